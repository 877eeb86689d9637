// Stand-in for Mojang's com.mojang.blaze3d.platform.Window (the host cannot be had here): a window size and
// GUI scale, with no real window behind it.
package com.mojang.blaze3d.platform;

public final class Window {

    private final int width;
    private final int height;
    private final int guiScale;

    public Window(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    /** The handle GLFW's stand-in is asked with. */
    public long m_85439_() {
        return 1L;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getGuiScale() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        return width / guiScale;
    }

    public int getGuiScaledHeight() {
        return height / guiScale;
    }
}
