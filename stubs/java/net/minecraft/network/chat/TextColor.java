// Stand-in for Minecraft's net.minecraft.network.chat.TextColor (the host cannot be had here): an RGB text colour.
package net.minecraft.network.chat;

public final class TextColor {
    private final int value;

    private TextColor(int value) {
        this.value = value;
    }

    public static TextColor m_131266_(int rgb) {
        return new TextColor(rgb & 0xFFFFFF);
    }

    /** 0xRRGGBB. */
    public int getValue() {
        return value;
    }
}
