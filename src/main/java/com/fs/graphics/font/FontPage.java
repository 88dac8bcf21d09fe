/*
 * Holds one texture page of a loaded font: the page id read from the descriptor, the image file
 * name, and the position given by the loader.
 */
package com.fs.graphics.font;

public class FontPage {

    private int pageIndex;
    /**
     * FontLoader sets this to 0, the page's position in the Font's page array.
     */
    private int pageId;
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
