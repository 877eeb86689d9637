// Stand-in for Minecraft's net.minecraft.client.Minecraft (the host cannot be had here): the one client, with
// its screen, textures, resources, font and a window image the hotbar and open screen are painted on once a tick.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.io.File;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {

    private static volatile Minecraft instance;

    public final Font f_91062_ = new Font();
    public final Gui f_91065_ = new Gui();
    public final Options f_91066_ = new Options();
    public final File f_91069_;
    @Nullable
    public ClientLevel f_91073_;
    @Nullable
    public LocalPlayer f_91074_;
    @Nullable
    public Screen f_91080_;
    /** Stand-in: the integrated server of a singleplayer world, set by the launcher. */
    @Nullable
    public IntegratedServer singleplayerServer;

    private final Thread thread = Thread.currentThread();
    private final Window window = new Window(854, 480, 2);
    private final RenderTarget mainRenderTarget = new RenderTarget(window.getWidth(), window.getHeight());
    private final ResourceManager resourceManager = new ResourceManager("assets");
    private final TextureManager textureManager = new TextureManager(resourceManager);
    private final LanguageManager languageManager = new LanguageManager("en_us");
    private final SoundManager soundManager = new SoundManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private volatile boolean running = true;

    public Minecraft(File gameDirectory) {
        this.f_91069_ = gameDirectory;
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public boolean m_18695_() {
        return Thread.currentThread() == thread;
    }

    /** Opens a screen at the window's GUI size (its init runs), or with null closes the open one. */
    public void m_91152_(@Nullable Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /**
     * Stand-in for one client tick and frame: posts ClientTickEvent START, ticks the open screen, posts
     * END, then paints the window image (a plain backdrop, the hotbar, the screen over them) through a
     * GuiGraphics.
     */
    public void runTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) {
            f_91080_.m_86600_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));

        GuiGraphics g = new GuiGraphics(mainRenderTarget.image(), window.getGuiScale());
        g.m_280509_(0, 0, window.getGuiScaledWidth(), window.getGuiScaledHeight(),
                f_91073_ != null ? 0xFF7BA4D8 : 0xFF202020);
        hotbar(g);
        Screen screen = f_91080_;
        if (screen != null) {
            screen.m_88315_(g, -1, -1, 0);
        }
        g.m_280262_();
    }

    /** The HUD: nine slots, their items as boxes, the selected one framed; hideGui or a cancelled overlay hides it. */
    private void hotbar(GuiGraphics g) {
        LocalPlayer player = f_91074_;
        if (player == null || f_91066_.f_92062_ || MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre())) {
            return;
        }
        Inventory inventory = player.m_150109_();
        int x = window.getGuiScaledWidth() / 2 - 91;
        int y = window.getGuiScaledHeight() - 22;
        g.m_280509_(x, y, x + 182, y + 22, 0x80000000);
        for (int i = 0; i < 9; i++) {
            int sx = x + i * 20;
            if (i == inventory.f_35977_) {
                g.m_280509_(sx, y, sx + 22, y + 22, 0xFFFFFFFF);
                g.m_280509_(sx + 2, y + 2, sx + 20, y + 20, 0xFF404040);
            }
            PoseStack pose = g.m_280168_();
            pose.m_85836_();
            pose.m_252880_(sx + 11, y + 11, 100);
            pose.m_85841_(20, -20, 20);
            pose.m_252781_(Axis.f_252529_.m_252977_(20));
            pose.m_252781_(Axis.f_252436_.m_252977_(30));
            itemRenderer.m_269128_(inventory.m_8020_(i), ItemDisplayContext.GUI, 15728880, OverlayTexture.f_118083_,
                    pose, g.m_280091_(), f_91073_, 0);
            pose.m_85849_();
        }
        g.m_280262_();
    }

    public void m_91395_() {
        running = false;
    }

    /** Stand-in: false once stop has been asked. */
    public boolean isRunning() {
        return running;
    }

    @Nullable
    public IntegratedServer m_91092_() {
        return singleplayerServer;
    }

    public TextureManager m_91097_() {
        return textureManager;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    public LanguageManager m_91102_() {
        return languageManager;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public Window m_91268_() {
        return window;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public RenderTarget m_91385_() {
        return mainRenderTarget;
    }
}
