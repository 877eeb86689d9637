// Stand-in for Minecraft's net.minecraft.client.Screenshot (the host cannot be had here): writes a render
// target's image as a PNG under <gameDirectory>/screenshots/.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Screenshot {

    private static final Logger LOG = LoggerFactory.getLogger(Screenshot.class);

    private Screenshot() {
    }

    public static void m_92295_(File gameDirectory, String fileName, RenderTarget target,
            Consumer<Component> callback) {
        File file = new File(new File(gameDirectory, "screenshots"), fileName);
        // Writes at once on the calling thread, with literal messages; Minecraft writes on a
        // background I/O thread and sends translatable ones.
        try {
            file.getParentFile().mkdirs();
            target.image().writeToFile(file);
            callback.accept(Component.m_237113_("Saved screenshot as " + fileName));
        } catch (IOException | RuntimeException e) {
            LOG.warn("Couldn't save screenshot {}", file, e);
            callback.accept(Component.m_237113_("Couldn't save screenshot: " + e.getMessage()));
        }
    }
}
