/*
 * Tests FinishTable against one small table and checks every result against hand-traced numbers.
 * The table has two guns, four finishes, five grade weights and five wear bands. seq replaces
 * randomness with fixed draws, so each pick, wear and band can be followed through the weights.
 * The tests cover which bad tables parse refuses, how a grade and then a finish are picked, how
 * wear is drawn by band overlap, how pools narrow looks and grades, how withOdds overrides
 * weights, how withCustom adds custom finishes, and how the reel is built.
 */
package io.github.ellavex.taczspray;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.DoubleSupplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class FinishTableTest {

    /**
     * Grade weights 50, 30, 15, 4 and 1 belong to grades 1 to 5. ak47 has two grade-1 finishes and
     * one grade-4 finish, and m4a1 has a single grade-2 finish. Only a4 has a narrow wear range,
     * 0.1 to 0.2, which crosses the boundary between bands 2 and 3.
     */
    static final String JSON = "{'v':1,'grades':[50,30,15,4,1],'bands':[{'upper':0.07,'weight':3},"
            + "{'upper':0.15,'weight':24},{'upper':0.38,'weight':33},{'upper':0.45,'weight':24},{'upper':1.0,'weight':16}],"
            + "'finishes':[{'id':'a1','gun':'tacz:ak47','look':'red','grade':1,'wear_min':0,'wear_max':1},"
            + "{'id':'a2','gun':'tacz:ak47','look':'blue','grade':1,'wear_min':0,'wear_max':1},"
            + "{'id':'a4','gun':'tacz:ak47','look':'gold','grade':4,'wear_min':0.1,'wear_max':0.2},"
            + "{'id':'m2','gun':'tacz:m4a1','look':'red','grade':2,'wear_min':0,'wear_max':1}]}";

    static FinishTable table(String json) {
        // Every single quote becomes a double quote, so no value in these test strings can hold an
        // apostrophe.
        return FinishTable.parse(JsonParser.parseString(json.replace('\'', '"')).getAsJsonObject());
    }

    /**
     * This one table is shared by all tests here and also read by OwnerFilesTest. Tests only read
     * it or derive new tables from it.
     */
    static final FinishTable T = table(JSON);

    /** The given draws in turn, the last one repeated. */
    static DoubleSupplier seq(double... v) {
        // A one-element array is a counter the lambda can change. The index is clamped to the last
        // slot, so seq(0.92, 0.49) yields 0.92, then 0.49 on every later call.
        int[] i = {0};
        return () -> v[Math.min(i[0]++, v.length - 1)];
    }

    /**
     * Throws when no entry has the id, so a misspelt id fails the test instead of passing
     * silently.
     */
    static FinishTable.Entry entry(String id) {
        return T.entries().stream().filter(e -> e.id().equals(id)).findFirst().orElseThrow();
    }

    @Test
    void parseReadsTheTable() {
        assertEquals(4, T.size());
        assertArrayEquals(new double[] {0.07, 0.15, 0.38, 0.45, 1.0}, T.bandUppers());
        assertEquals(Set.of("tacz:ak47", "tacz:m4a1"), T.guns());
        assertEquals(Set.of("blue", "gold", "red"), T.looks());
        assertEquals(new FinishTable.Entry("a4", "tacz:ak47", "gold", 4, 0.1, 0.2), entry("a4"));
        assertTrue(T.paints("tacz:ak47"));
        assertFalse(T.paints("tacz:glock_17"));
        // A gun with no finishes rolls empty, and so does any gun on the EMPTY table.
        assertTrue(T.roll("tacz:glock_17", seq(0)).isEmpty());
        assertTrue(FinishTable.EMPTY.roll("tacz:ak47", seq(0)).isEmpty());
    }

    @ParameterizedTest
    @ValueSource(strings = {"'v':1=>'v':2", "[50,30,15,4,1]=>[50,30,15,4]", "[50,30,15,4,1]=>[50,30,0,4,1]",
        "'upper':0.15=>'upper':0.07", "'upper':1.0=>'upper':0.9", "{'upper':0.45,'weight':24},=>",
        "'weight':3=>'weight':0", "'wear_min':0.1=>'wear_min':0.3", "'grade':4=>'grade':6",
        "'id':'a1'=>'id':'A1'", "'look':'gold'=>'look':'custom_gold'"})
    void parseRefuses(String change) {
        // Each case is written as "old=>new". The -1 limit keeps a trailing empty string, so
        // "...=>" deletes the old text, which is how one band is removed. The cases are a wrong
        // version, four grades, a zero grade weight, bands whose uppers do not rise or do not end
        // at 1.0, a zero band weight, wear_min above wear_max, grade 6, an uppercase id, and a
        // look with the custom_ prefix.
        String[] c = change.split("=>", -1);
        assertThrows(IllegalArgumentException.class, () -> table(JSON.replace(c[0], c[1])));
    }

    @Test
    void rollPicksAGradeByWeightAmongTheGunsGradesThenEvenly() {
        // ak47 has grades 1 and 4 only: weights 50 + 4, so 0.92 * 54 still falls in grade 1.
        assertEquals("a1", T.pick("tacz:ak47", FinishTable.Pool.ALL, seq(0.92, 0.49)).orElseThrow().id());
        // The second draw chooses evenly between a1 and a2. A draw of 1.0 lands on the last of
        // them rather than past the end.
        assertEquals("a2", T.pick("tacz:ak47", FinishTable.Pool.ALL, seq(0.92, 1.0)).orElseThrow().id());
        // 0.93 × 54 = 50.22 passes grade 1's 50, so the pick lands in grade 4, whose only finish
        // is a4.
        assertEquals("a4", T.pick("tacz:ak47", FinishTable.Pool.ALL, seq(0.93, 0)).orElseThrow().id());
        // m4a1 has only m2, so any draw returns it, and roll carries the entry's look into the
        // Finish.
        Finish f = T.roll("tacz:m4a1", seq(0.5)).orElseThrow();
        assertEquals("m2", f.id());
        assertEquals("red", f.look());
    }

    @Test
    void wearIsDrawnFromTheBandsByTheirOverlapWithTheRange() {
        // a4 wears 0.1..0.2: band 2 overlaps it by 0.05 of 0.08 (weight 15), band 3 by 0.05 of 0.23 (7.17).
        Finish f = T.finishOf(entry("a4"), seq(0.6, 0.5, 0, 1.0));
        // The weights total 22.17. The first draw gives 0.6 × 22.17 = 13.3, which is under band
        // 2's 15. The second draw, 0.5, places the wear midway through the overlap 0.1..0.15. A
        // draw of 0 gives pattern 1 and a draw of 1.0 gives wear number SEEDS.
        assertEquals(2, f.band());
        assertEquals(0.125, f.wear(), 1e-9);
        assertEquals(1, f.patternNo());
        assertEquals(FinishTable.SEEDS, f.wearNo());
        // 0.7 × 22.17 = 15.5 passes band 2's 15 and lands in band 3. The wear is then midway
        // through 0.15..0.2.
        f = T.finishOf(entry("a4"), seq(0.7, 0.5));
        assertEquals(3, f.band());
        assertEquals(0.175, f.wear(), 1e-9);
    }

    @Test
    void aWearOnABandTopBelongsToTheNextBand() {
        // A zero-width range pins the wear at 0.07, which is band 1's upper. A band therefore
        // holds its lower bound but not its upper.
        Finish f = T.finishOf(new FinishTable.Entry("x", "tacz:ak47", "red", 1, 0.07, 0.07), seq(0.5));
        assertEquals(0.07, f.wear());
        assertEquals(2, f.band());
        // A wear of 1.0 stays in band 5, since no band follows it.
        assertEquals(5, T.finishOf(new FinishTable.Entry("x", "tacz:ak47", "red", 1, 1, 1), seq(0.5)).band());
    }

    @Test
    void wearStaysInTheRangeWhenNoWeightedBandOverlapsIt() {
        // Only band 1 weighs anything: its 0..0.07 is scaled into the finish's 0.2..0.4.
        FinishTable t = T.withOdds(null, new double[] {1, 0, 0, 0, 0});
        Finish f = t.finishOf(new FinishTable.Entry("x", "tacz:ak47", "red", 1, 0.2, 0.4), seq(0.5, 0.5, 0));
        // The drawn 0.035 maps linearly from 0..1 onto 0.2..0.4, giving 0.207. The band is then
        // read from that final wear, so it is band 3 rather than band 1, where the draw was made.
        assertEquals(0.2 + 0.035 * 0.2, f.wear(), 1e-9);
        assertEquals(3, f.band());
    }

    @Test
    void aPoolLimitsTheLooksAndDropsItsZeroWeightGrades() {
        // With only gold allowed, a4 is ak47's only candidate whatever the draw.
        assertEquals("a4", T.pick("tacz:ak47", new FinishTable.Pool(Set.of("gold"), null), seq(0)).orElseThrow().id());
        FinishTable.Pool own = new FinishTable.Pool(null, new double[] {0, 0, 0, 1, 0});
        assertEquals("a4", T.pick("tacz:ak47", own, seq(0)).orElseThrow().id());
        // Grade 1 has weight 0 and red and blue are grade 1 on ak47, so nothing is left for that
        // gun. m4a1's red is grade 2 and still paints.
        FinishTable.Pool none = new FinishTable.Pool(Set.of("red", "blue"), new double[] {0, 1, 1, 1, 1});
        assertFalse(T.paints("tacz:ak47", none));
        assertTrue(T.roll("tacz:ak47", none, seq(0)).isEmpty());
        assertTrue(T.paints("tacz:m4a1", none));
        // Pool grades must be five finite numbers.
        for (double[] bad : new double[][] {{1, 1, 1, 1}, {1, Double.NaN, 1, 1, 1}}) {
            assertThrows(IllegalArgumentException.class, () -> new FinishTable.Pool(null, bad));
        }
    }

    @Test
    void withOddsReplacesTheWeightsAndRefusesBadOnes() {
        // The first array replaces the grade weights and the second the band weights. Only grade 4
        // is left, so ak47 gets a4, and m4a1, whose finish is grade 2, paints nothing. Only band 5
        // is weighted, so a1 with a draw of 0 wears 0.45, band 5's lower bound.
        FinishTable t = T.withOdds(new double[] {0, 0, 0, 1, 0}, new double[] {0, 0, 0, 0, 1});
        assertEquals("a4", t.roll("tacz:ak47", seq(0)).orElseThrow().id());
        assertFalse(t.paints("tacz:m4a1"));
        Finish f = t.finishOf(entry("a1"), seq(0));
        assertEquals(5, f.band());
        assertEquals(0.45, f.wear(), 1e-9);
        // Refused weights are all zeros, four values, a negative value, NaN and an oversized 1e9.
        for (double[] bad : new double[][] {{0, 0, 0, 0, 0}, {1, 1, 1, 1}, {-1, 1, 1, 1, 1},
                {Double.NaN, 1, 1, 1, 1}, {1e9, 1, 1, 1, 1}}) {
            assertThrows(IllegalArgumentException.class, () -> T.withOdds(bad, null));
            assertThrows(IllegalArgumentException.class, () -> T.withOdds(null, bad));
        }
        // EMPTY refuses new weights even when they are valid.
        assertThrows(IllegalArgumentException.class, () -> FinishTable.EMPTY.withOdds(null, new double[] {1, 1, 1, 1, 1}));
    }

    /**
     * A grade-3 custom finish with wear 0.2..0.3. Null guns means every gun that has a stock
     * finish, as the next test expects.
     */
    static CustomFinish custom(String folder, Set<String> guns) {
        CustomLook look = new CustomLook(CustomLook.PREFIX + folder, Map.of(), false, false, 0.25, List.of(), null, 8, new int[64]);
        return new CustomFinish(look, 3, 0.2, 0.3, guns, true);
    }

    @Test
    void withCustomAddsToGunsWithStockFinishesAndReportsTheRest() {
        // The long gun's path is 30 characters. Joined by "_" to the 37-character long look it
        // makes 68, which passes the 64 limit.
        String longGun = "tacz:" + "g".repeat(30);
        FinishTable t = table(JSON.replace("'gun':'tacz:m4a1'", "'gun':'" + longGun + "'"));
        Map<String, Set<String>> skipped = new TreeMap<>();
        FinishTable out = t.withCustom(List.of(custom("dots", null), custom("x".repeat(30), Set.of("tacz:ak47", "tacz:awp")),
                custom("stripes", Set.of("tacz:ak47"))), skipped);
        assertTrue(out.entries().contains(new FinishTable.Entry("ak47_custom_dots", "tacz:ak47", "custom_dots", 3, 0.2, 0.3)));
        assertTrue(out.entries().stream().anyMatch(e -> e.gun().equals(longGun) && e.look().equals("custom_dots")));
        assertTrue(out.entries().stream().anyMatch(e -> e.id().equals("ak47_custom_stripes")));
        // The count is the 4 stock finishes, plus dots on both guns, plus the long look on ak47
        // only, plus stripes, which makes 8.
        assertEquals(8, out.size());
        // "tacz:awp" has no stock finish; the long gun's path and the long look are over 64 together.
        assertEquals(Map.of("custom_" + "x".repeat(30), Set.of("tacz:awp")), skipped);
        // withCustom adds to the map it is given, so the map is cleared before reuse.
        skipped.clear();
        t.withCustom(List.of(custom("x".repeat(30), null)), skipped);
        assertEquals(Set.of(longGun), skipped.get("custom_" + "x".repeat(30)));
    }

    @Test
    void theReelStopsOnTheWinnerWithARarerGradeJustAfter() {
        Finish won = new Finish("a1", "red", 1, 1, 0.5, 1, 1);
        // With all-zero draws the near miss after the winner is grade 4, the only rarer grade ak47
        // has.
        FinishTable.Reel reel = T.reel("tacz:ak47", won, seq(0));
        assertEquals(FinishTable.Reel.CELLS, reel.cells().size());
        assertEquals(FinishTable.Reel.WIN_AT, reel.winAt());
        assertEquals("a1", reel.cells().get(FinishTable.Reel.WIN_AT).id());
        assertEquals(4, reel.cells().get(FinishTable.Reel.WIN_AT + 1).grade());
        assertEquals(-FinishTable.Reel.LAND, reel.land(), 1e-9);
        // 43 other cells take two draws each; then a near-miss draw of 0.6 deals no rarer grade.
        int[] n = {0};
        reel = T.reel("tacz:ak47", won, () -> n[0]++ < 86 ? 0 : 0.6);
        assertEquals(1, reel.cells().get(FinishTable.Reel.WIN_AT + 1).grade());
        assertEquals(0.2 * FinishTable.Reel.LAND, reel.land(), 1e-9);
        // The near miss is one of the two next rarer grades: 0.99 deals grade 3 of 2, 3 and 4.
        FinishTable four = table(JSON.replace("tacz:m4a1", "tacz:ak47")
                .replace("]}", ",{'id':'a3','gun':'tacz:ak47','look':'x','grade':3,'wear_min':0,'wear_max':1}]}"));
        int[] k = {0};
        // Draw 86 is 0, so a near miss is dealt. Draw 87, 0.99, then picks which rarer grade it
        // is.
        reel = four.reel("tacz:ak47", won, () -> k[0]++ == 87 ? 0.99 : 0);
        assertEquals(3, reel.cells().get(FinishTable.Reel.WIN_AT + 1).grade());
    }

    @Test
    void aGunWithOneFinishSpinsOnlyTheWinner() {
        // With a single finish the reel is just the winner, whatever the draws.
        FinishTable.Reel reel = T.reel("tacz:m4a1", new Finish("m2", "red", 2, 1, 0.5, 1, 1), seq(0.3));
        assertEquals(List.of(entry("m2")), reel.cells());
        assertEquals(0, reel.winAt());
        assertEquals(0, reel.land());
    }
}
