/*
 * Stand-in for the PDF viewer's page listener: told the current page and the page count.
 */
package com.github.barteksc.pdfviewer.a;

public interface d_2 {

    void a(int page, int pageCount);
}
