/*
 * Stand-in for the barteksc PDF viewer, which no registry here serves. a(String) names an asset;
 * the configurator's a() opens it, counts its pages and tells the load and page listeners. It
 * renders nothing: the view shows only its background.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.a.c_2;
import com.github.barteksc.pdfviewer.a.d_2;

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
    public Configurator a(String assetName) {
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
        private c_2 loadListener;
        private d_2 pageListener;

        Configurator(String assetName) {
            this.assetName = assetName;
        }

        /** The page shown first. */
        public Configurator a(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator a(d_2 listener) {
            pageListener = listener;
            return this;
        }

        public Configurator a(c_2 listener) {
            loadListener = listener;
            return this;
        }

        /** Annotation rendering: nothing is rendered. */
        public Configurator a(boolean enabled) {
            return this;
        }

        /** Scroll handle: nothing scrolls. */
        public Configurator a(com.github.barteksc.pdfviewer.c.a_2 handle) {
            return this;
        }

        /** Spacing between pages: nothing is rendered. */
        public Configurator b(int spacing) {
            return this;
        }

        /** Opens the document and tells the listeners. */
        public void a() {
            try {
                pageCount = countPages(assetName);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot open " + assetName, e);
            }
            if (loadListener != null) {
                loadListener.a(pageCount);
            }
            if (pageListener != null) {
                pageListener.a(defaultPage, pageCount);
            }
        }
    }
}
