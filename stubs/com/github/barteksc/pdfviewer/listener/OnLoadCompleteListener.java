/*
 * Stand-in for the PDF viewer's load listener: told the page count once a document is open.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {

    void loadComplete(int pageCount);
}
