/*
 * Stand-in for the barteksc PDF viewer, which no registry here serves. fromAsset(String) names an
 * asset; the configurator's load() opens it, counts its pages and tells the load and page listeners. It
 * renders nothing: the view shows only its background.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts configuring the document from the named asset. */
    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public int getPageCount() {
        return pageCount;
    }

    private int countPages(String assetName) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = getContext().getAssets().open(assetName)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        // Pages are counted by matching "/Type /Page" in the raw Latin-1 text, where the real
        // viewer decodes the document. The lookahead keeps "/Pages" from matching.
        Matcher matcher = PAGE.matcher(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1));
        int pages = 0;
        while (matcher.find()) {
            pages++;
        }
        return pages;
    }

    public class Configurator {

        private final String assetName;
        private int defaultPage;
        private OnLoadCompleteListener loadListener;
        private OnPageChangeListener pageListener;

        Configurator(String assetName) {
            this.assetName = assetName;
        }

        /** The page shown first. */
        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            pageListener = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            loadListener = listener;
            return this;
        }

        /** Annotation rendering: nothing is rendered. */
        public Configurator enableAnnotationRendering(boolean enabled) {
            return this;
        }

        /** Scroll handle: nothing scrolls. */
        public Configurator scrollHandle(DefaultScrollHandle handle) {
            return this;
        }

        /** Spacing between pages: nothing is rendered. */
        public Configurator spacing(int spacing) {
            return this;
        }

        /** Opens the document and tells the listeners. */
        public void load() {
            // This runs at once on the calling thread and throws when the asset can't be opened.
            // The real load() decodes in the background and reports failures to an error listener
            // instead.
            try {
                pageCount = countPages(assetName);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot open " + assetName, e);
            }
            if (loadListener != null) {
                loadListener.loadComplete(pageCount);
            }
            if (pageListener != null) {
                pageListener.onPageChanged(defaultPage, pageCount);
            }
        }
    }
}
