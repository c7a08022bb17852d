// Stand-in for Minecraft's Window: a screen of fixed pixel size with a GUI scale (no native window).
package com.mojang.blaze3d.platform;

public final class Window {
    private final int screenWidth;
    private final int screenHeight;
    private final double guiScale;

    public Window(int screenWidth, int screenHeight, double guiScale) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.guiScale = guiScale;
    }

    /** getWindow(): the GLFW handle; a constant here. */
    public long m_85439_() {
        return 1L;
    }

    /** getGuiScale() */
    public double m_85449_() {
        return guiScale;
    }

    /** getHeight(): framebuffer height in pixels. */
    public int m_85442_() {
        return screenHeight;
    }

    /** getScreenWidth() */
    public int m_85443_() {
        return screenWidth;
    }

    /** getScreenHeight() */
    public int m_85444_() {
        return screenHeight;
    }

    /** getGuiScaledWidth(): framebuffer width / scale, rounded up. */
    public int m_85445_() {
        return (int) Math.ceil(screenWidth / guiScale);
    }

    /** getGuiScaledHeight() */
    public int m_85446_() {
        return (int) Math.ceil(screenHeight / guiScale);
    }
}
