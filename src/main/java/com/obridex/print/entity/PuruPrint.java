/*
 * Holds one print request's settings, read through getters, and maps its page size to the ISO
 * media name used in print attributes.
 */
package com.obridex.print.entity;

import javax.print.attribute.standard.MediaSizeName;

public class PuruPrint {

    private String url;
    private int copies;
    private boolean colored;
    private int width;
    private int height;
    private PageSize pageSize;

    public String getUrl() {
        return url;
    }

    public int getCopies() {
        return copies;
    }

    public boolean getColored() {
        return colored;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setPageSize(PageSize pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * The switch has no default, so it must cover every PageSize constant to compile; a null
     * pageSize, as when setPageSize was never called, throws NullPointerException.
     */
    public MediaSizeName resolvePageSize() {
        return switch (pageSize) {
            case A0 -> MediaSizeName.ISO_A0;
            case A1 -> MediaSizeName.ISO_A1;
            case A2 -> MediaSizeName.ISO_A2;
            case A3 -> MediaSizeName.ISO_A3;
            case A4 -> MediaSizeName.ISO_A4;
            case A5 -> MediaSizeName.ISO_A5;
        };
    }
}
