// Stand-in for Minecraft's net.minecraft.network.chat.Component (the host cannot be had here):
// contents, a style and siblings; getString() is the contents' text (translated) followed by the siblings'.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

import java.util.List;

import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends Message, FormattedText {
    ComponentContents m_214077_();

    Style m_7383_();

    List<Component> getSiblings();

    MutableComponent m_6881_();

    @Override
    default String getString() {
        StringBuilder text = new StringBuilder(m_214077_().text());
        for (Component sibling : getSiblings()) {
            text.append(sibling.getString());
        }
        return text.toString();
    }

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(new LiteralContents(text));
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(new TranslatableContents(key, new Object[0]));
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }

    static MutableComponent m_237119_() {
        return m_237113_("");
    }
}
