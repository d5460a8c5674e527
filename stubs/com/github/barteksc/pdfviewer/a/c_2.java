/*
 * Stand-in for the PDF viewer's load listener: told the page count once a document is open.
 */
package com.github.barteksc.pdfviewer.a;

public interface c_2 {

    void a(int pageCount);
}
