/*
 * Stand-in for the PDF viewer's default scroll handle. The stand-in viewer does not scroll.
 */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {

    /**
     * The context is ignored here, while the real handle is a view that draws a draggable page
     * indicator.
     */
    public DefaultScrollHandle(Context context) {
    }
}
