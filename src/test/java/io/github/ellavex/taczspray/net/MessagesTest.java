/*
 * Round-trips each network message through a FriendlyByteBuf and checks the caps that decoders and
 * constructors enforce. trip encodes into a fresh buffer, decodes it back and requires that no
 * bytes are left over. refused writes hand-built bytes and requires decode to throw a
 * RuntimeException that is not an IndexOutOfBoundsException, so a limit check stops it, not the
 * end of the data. catalog and look write those payloads field by field in the order decode reads
 * them, so any one count can be pushed one past its cap. The gun item is registered once before
 * all tests because gun() builds stacks of it.
 */
package io.github.ellavex.taczspray.net;

import static org.junit.jupiter.api.Assertions.*;

import com.tacz.guns.item.ModernKineticGunItem;

import io.github.ellavex.taczspray.Anim;
import io.github.ellavex.taczspray.CustomLook;
import io.github.ellavex.taczspray.Finish;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Each message's encode and decode through a FriendlyByteBuf, and the caps decode enforces. */
class MessagesTest {

    @BeforeAll
    static void registerGun() {
        ModernKineticGunItem.register();
    }

    static FriendlyByteBuf buf() {
        return new FriendlyByteBuf();
    }

    static <T> T trip(Consumer<FriendlyByteBuf> encode, Function<FriendlyByteBuf, T> decode) {
        FriendlyByteBuf b = buf();
        encode.accept(b);
        T back = decode.apply(b);
        // Leftover bytes would mean encode and decode disagree on the layout, even if every field
        // that was read matched.
        assertEquals(0, b.readableBytes(), "decode reads all that encode wrote");
        return back;
    }

    /** Decode refuses these bytes by a check, not by running out of them. */
    static void refused(Consumer<FriendlyByteBuf> write, Function<FriendlyByteBuf, ?> decode) {
        FriendlyByteBuf b = buf();
        write.accept(b);
        assertFalse(assertThrows(RuntimeException.class, () -> decode.apply(b)) instanceof IndexOutOfBoundsException);
    }

    /** A whole catalog: series s0.. each with names in languages l0.., then custom finishes, then the bands. */
    static FriendlyByteBuf catalog(FriendlyByteBuf b, int series, int languages, int customs) {
        b.m_130130_(series);
        for (int i = 0; i < series; i++) {
            b.m_130072_("s" + i, 64).m_130130_(languages);
            for (int j = 0; j < languages; j++) b.m_130072_("l" + j, 8).m_130072_("n", 64);
        }
        b.m_130130_(customs);
        for (int i = 0; i < customs; i++) b.m_130072_("custom_" + i, 64);
        // The bands follow with no count of their own, so decode must know how many doubles to
        // read.
        for (double d : Finish.defaultBandUppers()) b.writeDouble(d);
        return b;
    }

    /** A whole custom look with no material and blank pixels. */
    static FriendlyByteBuf look(FriendlyByteBuf b, int languages, int effects, int size) {
        b.m_130072_("custom_dots", 64).m_130130_(languages);
        for (int j = 0; j < languages; j++) b.m_130072_("l" + j, 8).m_130072_("n", 64);
        // Two false flags, the double 1, then the effect count; each effect is the name flow and
        // six doubles, the same six numbers an Anim is built with.
        b.writeBoolean(false).writeBoolean(false).writeDouble(1).m_130130_(effects);
        for (int i = 0; i < effects; i++) b.m_130072_("flow", 8).writeDouble(1).writeDouble(0).writeDouble(0)
                .writeDouble(0).writeDouble(0).writeDouble(0);
        // false stands for no material, then the side length and side * side pixels written with
        // writeMedium, three bytes each, so no alpha byte is sent.
        b.writeBoolean(false).m_130130_(size);
        for (int i = 0; i < size * size; i++) b.writeMedium(0);
        return b;
    }

    static final Finish WON = new Finish("ak47_gold", "gold", 5, 2, 0.1, 999, 1);

    static ItemStack gun() {
        ItemStack gun = new ItemStack(ModernKineticGunItem.INSTANCE);
        gun.m_41784_().m_128359_("GunId", "tacz:ak47");
        // The finish goes onto the stack's tag, so the reveal test can compare whole tags after
        // the round trip.
        WON.writeTo(gun);
        return gun;
    }

    @Test
    void catalogRoundTripAndCaps() {
        // The empty language key and the series b with no names are edge cases that must survive
        // the trip unchanged.
        CatalogMessage m = new CatalogMessage(Map.of("metal", Map.of("en_us", "Metal", "", "M"), "b", Map.of()),
                Set.of("custom_dots", "custom_x"), Finish.defaultBandUppers());
        CatalogMessage back = trip(m::encode, CatalogMessage::decode);
        assertEquals(m.series(), back.series());
        assertEquals(m.custom(), back.custom());
        assertArrayEquals(m.bands(), back.bands());
        // 256 series of 16 names each, with 64 customs, decode to 256 * 16 = 4096 names, so these
        // counts are accepted; each refused call below raises one of them by one, to 257, 17 or
        // 65.
        assertEquals(256 * 16, CatalogMessage.decode(catalog(buf(), 256, 16, 64)).series().values().stream()
                .mapToInt(Map::size).sum());
        refused(b -> catalog(b, 257, 0, 0), CatalogMessage::decode);
        refused(b -> catalog(b, 1, 17, 0), CatalogMessage::decode);
        refused(b -> catalog(b, 0, 0, 65), CatalogMessage::decode);
        // One series whose name has 65 letters, written with 99 as the second argument, must still
        // be refused by decode.
        refused(b -> catalog(b.m_130130_(1).m_130072_("m".repeat(65), 99).m_130130_(0), 0, 0, 0), CatalogMessage::decode);
        // No series and no customs, then five bands of 0.2: a check must refuse them, which also
        // shows decode reads at most these five doubles.
        refused(b -> {
            b.m_130130_(0).m_130130_(0);
            for (int i = 0; i < 5; i++) b.writeDouble(0.2);
        }, CatalogMessage::decode);
    }

    @Test
    void catalogRefusesWhatItCouldNotSend() {
        Map<String, Map<String, String>> many = new HashMap<>();
        // Counting up to MAX_SERIES inclusive gives MAX_SERIES + 1 series, and 0..64 gives 65
        // customs, so each constructor call below is one over a cap, or breaks a rule that decode
        // also keeps.
        for (int i = 0; i <= CatalogMessage.MAX_SERIES; i++) many.put("s" + i, Map.of());
        Set<String> customs = new HashSet<>();
        for (int i = 0; i <= 64; i++) customs.add("custom_" + i);
        double[] bands = Finish.defaultBandUppers();
        for (Runnable r : List.<Runnable>of(() -> new CatalogMessage(many, Set.of(), bands),
                () -> new CatalogMessage(Map.of(), customs, bands),
                () -> new CatalogMessage(Map.of("metal", Map.of("en_us", "n".repeat(65))), Set.of(), bands),
                () -> new CatalogMessage(Map.of(), Set.of("dots"), bands),
                () -> new CatalogMessage(Map.of(), Set.of(), new double[] {0.1, 0.2, 0.3, 0.4}))) {
            assertThrows(IllegalArgumentException.class, r::run);
        }
    }

    @Test
    void customLookRoundTripAndCaps() {
        int[] rgb = new int[64];
        // The largest value, 63 * 0x030507 = 0xBE3CB9, still fits in 24 bits, so these pixels come
        // back unchanged.
        for (int i = 0; i < 64; i++) rgb[i] = i * 0x030507;
        // The top byte is set here to show that only the low 24 bits travel: 0xFF123456 comes back
        // as 0x123456.
        rgb[9] = 0xFF123456;
        CustomLook look = new CustomLook("custom_dots", Map.of("en_us", "Dots", "zh_cn", "D"), true, false, 0.5,
                List.of(new Anim("flow", -3, 0, 0, 0, 0, 0), new Anim("sweep", 0, 2, 0, 0, 4, 0.5)),
                new CustomLook.Material(0.8, true), 8, rgb);
        CustomLook back = trip(new CustomLookMessage(look)::encode, CustomLookMessage::decode).look();
        assertEquals(List.of(look.look(), look.names(), look.full(), look.side(), look.pixel(), look.anim(), look.material()),
                List.of(back.look(), back.names(), back.full(), back.side(), back.pixel(), back.anim(), back.material()));
        assertEquals(8, back.size());
        rgb[9] = 0x123456;
        assertArrayEquals(rgb, back.rgb());
        // Side 128 with a null material round-trips and material stays null; together with the
        // side of 8 above and the refused sides of 7 and 129 below, this marks the accepted range.
        CustomLook bare = new CustomLook("custom_bare", Map.of(), false, true, 2, List.of(), null, 128, new int[128 * 128]);
        assertNull(trip(new CustomLookMessage(bare)::encode, CustomLookMessage::decode).look().material());
        // 16 names and 8 effects decode, while 17 and 9 are refused below.
        assertEquals(16, CustomLookMessage.decode(look(buf(), 16, 8, 8)).look().names().size());
        refused(b -> look(b, 17, 0, 8), CustomLookMessage::decode);
        refused(b -> look(b, 0, 9, 8), CustomLookMessage::decode);
        refused(b -> look(b, 0, 0, 129), CustomLookMessage::decode);
        refused(b -> look(b, 0, 0, 7), CustomLookMessage::decode);
    }

    static List<RevealMessage.Cell> cells(int n) {
        List<RevealMessage.Cell> cells = new ArrayList<>();
        for (int i = 0; i < n; i++) cells.add(new RevealMessage.Cell("ak47_c" + i, "c" + i, 1 + i % 5));
        return cells;
    }

    @Test
    void revealRoundTripAndCaps() {
        // Exactly MAX_CELLS cells are accepted, with winAt 38 and land -0.5.
        RevealMessage m = new RevealMessage(gun(), WON, cells(RevealMessage.MAX_CELLS), 38, -0.5);
        RevealMessage back = trip(m::encode, RevealMessage::decode);
        assertSame(ModernKineticGunItem.INSTANCE, back.gun().m_41720_());
        assertEquals(gun().m_41783_(), back.gun().m_41783_());
        assertEquals(List.of(m.won(), m.reel(), m.winAt(), m.land()), List.of(back.won(), back.reel(), back.winAt(), back.land()));
        refused(b -> {
            b.m_130055_(gun());
            RevealMessage.writeFinish(b, WON);
            b.m_130130_(RevealMessage.MAX_CELLS + 1);
            // Each cell is written as id, look and rarity, then winAt 0 and land 0 follow, so only
            // the count of MAX_CELLS + 1 is wrong.
            for (RevealMessage.Cell c : cells(RevealMessage.MAX_CELLS + 1)) b.m_130072_(c.id(), 64).m_130072_(c.look(), 64).m_130130_(1);
            b.m_130130_(0).writeDouble(0);
        }, RevealMessage::decode);
        // Refused when built: no cells, winAt 3 with only 3 cells, land 0.51 while -0.5 passes,
        // and rarity 6 while cells() uses 1 to 5.
        for (Runnable r : List.<Runnable>of(() -> new RevealMessage(gun(), WON, cells(0), 0, 0),
                () -> new RevealMessage(gun(), WON, cells(3), 3, 0), () -> new RevealMessage(gun(), WON, cells(3), 0, 0.51),
                () -> new RevealMessage(gun(), WON, List.of(new RevealMessage.Cell("a", "a", 6)), 0, 0))) {
            assertThrows(IllegalArgumentException.class, r::run);
        }
    }

    @Test
    void chooseRoundTripAndCaps() {
        // Long.MIN_VALUE checks the extreme of the first field, and 9 is the highest second value
        // that decode accepts.
        ChooseMessage m = new ChooseMessage(Long.MIN_VALUE, 9);
        assertEquals(m, trip(m::encode, ChooseMessage::decode));
        // The constructor and encode accept 10 and -1, since the method reference builds the
        // message eagerly, so only decode refuses them.
        refused(new ChooseMessage(1, 10)::encode, ChooseMessage::decode);
        refused(new ChooseMessage(1, -1)::encode, ChooseMessage::decode);
    }
}
