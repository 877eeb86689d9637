package io.github.ellavex.taczspray.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

/**
 * A wear bar split into tier bands, and the tooltip that carries it.
 *
 * <p>The current tier's band is drawn in full colour, the others in a dimmed
 * shade of theirs.</p>
 */
public final class WearBar {

    /** Tooltip data for the bar. */
    public record Tooltip(int band, double wear) implements TooltipComponent {
    }

    /**
     * One colour per band, so the bands array must not be longer than this.
     */
    private static final int[] COLOURS = {
            0x3FAE5A, 0x9CCB3B, 0xE6C440, 0xE58A35, 0xD9443A
    };

    private WearBar() {
    }

    static final class Line implements ClientTooltipComponent {

        private static final int WIDTH = 100;

        private final Tooltip bar;

        Line(Tooltip bar) {
            this.bar = bar;
        }

        @Override
        public int m_142103_() {
            // Ten rows hold the marker, which spans from y up to y + 9 around the 3-tall bar drawn
            // at y + 4.
            return 10;
        }

        @Override
        public int m_142069_(Font font) {
            // The bar is drawn 96 wide from x + 2, so the marker's 2-pixel overhang stays inside
            // these 100 columns.
            return WIDTH;
        }

        @Override
        public void m_183452_(Font font, int x, int y, GuiGraphics g) {
            WearBar.draw(g, x + 2, y + 4, WIDTH - 4, 3,
                    bar.band(), bar.wear(), ClientCatalog.bands());
        }
    }

    /** Paint the bar w wide and h tall, with a marker at the wear value. */
    public static void draw(GuiGraphics g, int x, int y, int w, int h, int band, double wear, double[] bands) {
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF000000);
        double lower = 0;
        for (int i = 0; i < bands.length; i++) {
            int x0 = x + (int) Math.round(lower * w);
            int x1 = x + (int) Math.round(bands[i] * w);
            int c = i + 1 == band ? COLOURS[i] : dim(COLOURS[i]);
            g.m_280509_(x0, y, x1, y + h, 0xFF000000 | c);
            lower = bands[i];
        }
        // Scaling by w - 1 keeps a wear of 1 on the bar's last column.
        int mx = x + (int) Math.round(Math.max(0, Math.min(1, wear)) * (w - 1));
        g.m_280509_(mx - 2, y - 4, mx + 3, y + h + 2, 0xFF000000);
        g.m_280509_(mx - 1, y - 3, mx + 2, y - 1, 0xFFFFFFFF);
        g.m_280509_(mx, y - 1, mx + 1, y + h + 1, 0xFFFFFFFF);
    }

    private static int dim(int rgb) {
        // Each channel goes to 2/5 plus 20, so 255 becomes 122 and the result stays within a byte.
        int r = ((rgb >> 16) & 0xFF) * 2 / 5 + 20;
        int gr = ((rgb >> 8) & 0xFF) * 2 / 5 + 20;
        int b = (rgb & 0xFF) * 2 / 5 + 20;
        return r << 16 | gr << 8 | b;
    }
}
