// Stand-in for Minecraft's net.minecraft.network.chat.Style (the host cannot be had here):
// an immutable colour, bold flag, click and hover event; unset parts are null.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style f_131099_ = new Style(null, null, null, null);

    private final TextColor color;
    private final Boolean bold;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    private Style(TextColor color, Boolean bold, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public TextColor getColor() {
        return color;
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }

    public Style m_131148_(TextColor color) {
        return new Style(color, bold, clickEvent, hoverEvent);
    }

    public Style m_131140_(ChatFormatting colour) {
        return m_131148_(TextColor.m_131266_(colour.getColor()));
    }

    public Style m_131162_(Boolean bold) {
        return new Style(color, bold, clickEvent, hoverEvent);
    }

    public Style m_131142_(ClickEvent event) {
        return new Style(color, bold, event, hoverEvent);
    }

    public Style m_131144_(HoverEvent event) {
        return new Style(color, bold, clickEvent, event);
    }

    /** This style's set parts over base's. */
    Style applyTo(Style base) {
        // Always builds a new Style here, while Minecraft's applyTo, which is public, returns base
        // or this when either style is empty.
        return new Style(color != null ? color : base.color, bold != null ? bold : base.bold,
                clickEvent != null ? clickEvent : base.clickEvent, hoverEvent != null ? hoverEvent : base.hoverEvent);
    }
}
