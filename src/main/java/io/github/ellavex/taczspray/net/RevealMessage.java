/*
 * Sends the outcome of a pull along with the reel of cells. The constructor taking a
 * FinishTable.Reel flattens its entries into Cells and delegates to the canonical constructor,
 * which checks the reel. decode reads the fields in encode's order and ends in that same
 * constructor. writeFinish and readFinish hold the finish layout that ChoiceMessage shares.
 */
package io.github.ellavex.taczspray.net;

import io.github.ellavex.taczspray.Finish;
import io.github.ellavex.taczspray.FinishTable;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

/**
 * The pull's result sent whole: the finish won, the reel of cells to spin
 * through, the index of the winning cell and where on it the reel lands.
 */
public record RevealMessage(ItemStack gun, Finish won, List<Cell> reel, int winAt, double land) {

    /** One labelled window of the strip. */
    public record Cell(String id, String look, int grade) {
    }

    /** The most cells a reel may carry across the wire. */
    static final int MAX_CELLS = 64;

    /**
     * Caps each id and look string, both in cells and in finishes.
     */
    private static final int MAX_NAME = 64;

    public RevealMessage(ItemStack gun, Finish won, FinishTable.Reel reel) {
        this(gun, won, reel.cells().stream()
                .map(e -> new Cell(e.id(), e.look(), e.grade())).toList(),
                reel.winAt(), reel.land());
    }

    public RevealMessage {
        gun = gun.m_41777_();
        // List.copyOf leaves an unmodifiable list that later changes to the caller's list cannot
        // reach.
        reel = List.copyOf(reel);
        // A 5-cell reel accepts winAt 0 to 4 and land from -0.5 to 0.5. An empty reel or one over
        // 64 cells throws.
        if (reel.isEmpty() || reel.size() > MAX_CELLS || winAt < 0 || winAt >= reel.size()
                || Math.abs(land) > 0.5) {
            throw new IllegalArgumentException("bad reel");
        }
        for (Cell c : reel) {
            if (c.grade() < 1 || c.grade() > Finish.GRADES) {
                throw new IllegalArgumentException("bad grade");
            }
        }
    }

    void encode(FriendlyByteBuf buf) {
        buf.m_130055_(gun);
        writeFinish(buf, won);
        buf.m_130130_(reel.size());
        for (Cell c : reel) {
            buf.m_130072_(c.id(), MAX_NAME);
            buf.m_130072_(c.look(), MAX_NAME);
            buf.m_130130_(c.grade());
        }
        buf.m_130130_(winAt);
        buf.writeDouble(land);
    }

    static RevealMessage decode(FriendlyByteBuf buf) {
        ItemStack gun = buf.m_130267_();
        Finish won = readFinish(buf);
        int n = buf.m_130242_();
        // The length is bounded before cells are read. winAt and land follow the cells and are
        // checked by the constructor.
        if (n < 1 || n > MAX_CELLS) {
            throw new IllegalArgumentException("bad reel length " + n);
        }
        List<Cell> cells = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            cells.add(new Cell(buf.m_130136_(MAX_NAME), buf.m_130136_(MAX_NAME), buf.m_130242_()));
        }
        return new RevealMessage(gun, won, cells, buf.m_130242_(), buf.readDouble());
    }

    /**
     * The field order is id, look, grade, band, wear, patternNo, wearNo. readFinish relies on
     * left-to-right argument evaluation to take them back in that order, so the two methods must
     * change together.
     */
    static void writeFinish(FriendlyByteBuf buf, Finish f) {
        buf.m_130072_(f.id(), MAX_NAME);
        buf.m_130072_(f.look(), MAX_NAME);
        buf.m_130130_(f.grade());
        buf.m_130130_(f.band());
        buf.writeDouble(f.wear());
        buf.m_130130_(f.patternNo());
        buf.m_130130_(f.wearNo());
    }

    static Finish readFinish(FriendlyByteBuf buf) {
        return new Finish(buf.m_130136_(MAX_NAME), buf.m_130136_(MAX_NAME), buf.m_130242_(),
                buf.m_130242_(), buf.readDouble(), buf.m_130242_(), buf.m_130242_());
    }

    /** The cell the pointer actually stopped on. */
    public Cell wonCell() {
        // This cannot go out of range, because the constructor already held winAt inside the reel.
        return reel.get(winAt);
    }
}
