// Stand-in for MasuGui's WindowFrame: the outer box of a themed window (title bar, body, optional footer).
package com.bralevo.masugui.client.api;

public final class WindowFrame {
    /** The wood title bar's height. */
    static final int HEADER = 22;
    /** The footer's height in a window that has one. */
    static final int FOOTER = 17;
    /** The wood band on the sides and the bottom. */
    static final int BAND = 6;

    final int x;
    final int y;
    final int width;
    final int height;
    final boolean footer;

    private WindowFrame(int x, int y, int width, int height, boolean footer) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.footer = footer;
    }

    /** A frame filling the box; footer adds the 17-px footer band (the list has one, settings not). */
    public static WindowFrame ofOuterBox(int x, int y, int width, int height, boolean footer) {
        return new WindowFrame(x, y, width, height, footer);
    }

    public int left() {
        return x;
    }

    public int right() {
        return x + width;
    }

    /** Top of a double-size title. */
    public int titleY() {
        return y + 3;
    }

    /** Top of a 14-px icon button in the title bar. */
    public int iconButtonY() {
        return y + 4;
    }
}
