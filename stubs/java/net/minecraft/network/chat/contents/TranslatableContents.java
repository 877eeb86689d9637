// Stand-in for Minecraft's net.minecraft.network.chat.contents.TranslatableContents (the host cannot be had here):
// a translation key with arguments; %s and %1$s are filled with the arguments' strings, %% is a percent sign.
package net.minecraft.network.chat.contents;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public final class TranslatableContents implements ComponentContents {
    private static final Pattern PLACEHOLDER = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String m_237508_() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }

    @Override
    public String text() {
        String format = Language.getInstance().getOrDefault(key);
        StringBuilder out = new StringBuilder();
        Matcher m = PLACEHOLDER.matcher(format);
        int at = 0;
        int next = 0;
        while (m.find()) {
            out.append(format, at, m.start());
            at = m.end();
            if (m.group(2).equals("%")) {
                out.append('%');
                continue;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (index >= 0 && index < args.length) {
                out.append(args[index] instanceof Component c ? c.getString() : String.valueOf(args[index]));
            } else {
                // A placeholder whose index is out of range stays as written; Minecraft then shows
                // the whole format string with no arguments filled in.
                out.append(m.group());
            }
        }
        return out.append(format.substring(at)).toString();
    }
}
