/*
 * Pairs a boolean flag, set at construction and changeable later, with a text field that stays
 * null until setS is called.
 */
package com.obridex.print.entity;

public class PuruResult {

    private boolean b;
    private String s;

    public PuruResult(boolean b) {
        this.b = b;
    }

    public boolean isB() {
        return b;
    }

    public void setB(boolean b) {
        this.b = b;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }
}
