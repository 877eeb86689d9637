// Stand-in for Minecraft's net.minecraft.client.StringSplitter (the host cannot be had here): word wrap by
// the stand-in font's fixed character width.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class StringSplitter {

    private final int charWidth;

    public StringSplitter(int charWidth) {
        this.charWidth = charWidth;
    }

    public List<FormattedText> m_92414_(FormattedText text, int maxWidth, Style style) {
        int perLine = Math.max(1, maxWidth / charWidth);
        List<FormattedText> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                if (line.length() > 0 && line.length() + 1 + word.length() > perLine) {
                    lines.add(Component.m_237113_(line.toString()).m_130948_(style));
                    line.setLength(0);
                }
                if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word);
                // A word longer than a whole line is broken where the line ends.
                while (line.length() > perLine) {
                    lines.add(Component.m_237113_(line.substring(0, perLine)).m_130948_(style));
                    line.delete(0, perLine);
                }
            }
            lines.add(Component.m_237113_(line.toString()).m_130948_(style));
        }
        return lines;
    }
}
