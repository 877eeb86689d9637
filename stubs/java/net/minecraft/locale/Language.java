// Stand-in for Minecraft's net.minecraft.locale.Language (the host cannot be had here): the en_us translations
// of every assets/<ns>/lang/en_us.json on the classpath, loaded once; a missing key reads as the key.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.packs.resources.ResourceManager;

public final class Language {
    private static Language instance;

    private final Map<String, String> entries;

    private Language(Map<String, String> entries) {
        this.entries = entries;
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language(load());
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }

    private static Map<String, String> load() {
        Map<String, String> entries = new HashMap<>();
        // Reads the en_us file of every namespace; the host's default language reads only the
        // minecraft one.
        new ResourceManager("assets").listResources("lang", id -> id.getPath().equals("lang/en_us.json"))
                .forEach((id, resource) -> {
                    try (InputStream in = resource.m_215507_()) {
                        JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                                .entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
                    } catch (Exception e) {
                        // Unreadable files throw here; the host logs and goes on.
                        throw new IllegalStateException("Could not read language file " + id, e);
                    }
                });
        return entries;
    }
}
