/*
 * Stand-in for the PDF viewer's default scroll handle. The stand-in viewer does not scroll.
 */
package com.github.barteksc.pdfviewer.c;

import android.content.Context;

public class a_2 {

    public a_2(Context context) {
    }
}
