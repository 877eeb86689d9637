// Stand-in for Minecraft's net.minecraft.ChatFormatting (the host cannot be had here): the colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GOLD(0xFFAA00),
    GRAY(0xAAAAAA),
    DARK_GRAY(0x555555),
    GREEN(0x55FF55),
    AQUA(0x55FFFF),
    RED(0xFF5555);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    /** The RGB colour (0xRRGGBB), null for a format that is not a colour. */
    public Integer getColor() {
        return color;
    }
}
