/*
 * Runs a screenshot session driven by the client tick. A counter starts on the first END tick that
 * has both a player and a level. At SETTLE, setUp is queued on the integrated server to build the
 * scene. After a 20-tick gap, each gun gets PER_GUN ticks for a low-look frame shot, a high-look
 * frame shot and a shot in the hand. A display-case shot comes last. Every world change goes
 * through onServer, so it runs later on the server thread, and the volatile stand, null until
 * setUp ends, holds the per-gun steps back until the scene exists.
 */
package io.github.ellavex.taczspray.dev;

import io.github.ellavex.taczspray.Finish;
import io.github.ellavex.taczspray.FinishTable;
import io.github.ellavex.taczspray.FinishTables;
import io.github.ellavex.taczspray.TaczSpray;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Dev-only visual check: launch with {@value #PROPERTY} and the world walks itself, taking
 * screenshots of each gun in an item frame at its low and high look and in the hand, plus a
 * display-case shot. Server state (item frames, the display case's block entity) is changed
 * from the client tick through the integrated server.
 * <p>
 * Needs a singleplayer world; run with {@code -Dtaczspray.gallery=true}.
 */
public final class Gallery {

    public static final String PROPERTY = "taczspray.gallery";

    private static final int SETTLE = 60; // client ticks before the wall is built
    private static final int PER_GUN = 90;
    /**
     * Looked up in the block registry in displayCase; if it is absent, the final shot still runs,
     * but the case is never placed.
     */
    private static final ResourceLocation DISPLAY_CASE = ResourceLocation.m_214293_("tacz", "gun_display_case");

    /**
     * low is shown first in the frame and high second; high is also the stack held in the hand.
     */
    private record Gun(String id, FinishTable.Entry low, FinishTable.Entry high) {}

    private final List<Gun> guns = new ArrayList<>();
    /**
     * Starts at -1 so the first counted tick makes it 0; the tick where it reaches SETTLE (60)
     * queues setUp.
     */
    private int ticks = -1;
    /**
     * Written on the server thread as the last step of setUp and read by the client tick. guns and
     * facing are filled before it is written, so a thread that sees it non-null also sees them.
     */
    private volatile BlockPos stand;
    private Direction facing;

    private Gallery() {}

    public static boolean enabled() {
        return Boolean.getBoolean(PROPERTY);
    }

    public static void start() {
        final Gallery gallery = new Gallery();
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent e) -> gallery.tick(e));
    }

    private void tick(final TickEvent.ClientTickEvent event) {
        final Minecraft mc = Minecraft.m_91087_();
        // Ticks are only counted in the END phase while a player and a level exist, so time spent
        // in menus does not advance the schedule.
        if (event.phase != TickEvent.Phase.END
                || mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }
        this.ticks++;

        // The equality check means setUp is queued exactly once.
        if (this.ticks == SETTLE) {
            onServer(mc, this::setUp);
            return;
        }
        // If setUp never runs, for example with no integrated server, stand stays null and the
        // schedule stops here on every later tick.
        if (this.ticks < SETTLE + 20 || this.stand == null) {
            return;
        }

        // Example: at ticks 275, step is 195, index is 2 and at is 15, which matches no case, so
        // nothing happens on that tick.
        final int step = (this.ticks - SETTLE - 20);
        final int index = step / PER_GUN;
        final int at = step % PER_GUN;

        if (index < this.guns.size()) {
            final Gun gun = this.guns.get(index);
            // Example: index 0 with "tacz:ak47" gives "01-ak47", so the screenshot files sort in
            // gun order.
            final String name = String.format("%02d-%s", index + 1, gun.id().replace("tacz:", ""));
            switch (at) {
                case 0 -> {
                    // First person with the GUI hidden.
                    mc.f_91066_.f_92062_ = true;
                    mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
                    // Queued on the server, so the frame appears on a later tick; the 25 ticks
                    // before the shot at 25 give it time to show.
                    onServer(mc, p -> show(p, gun, gun.low()));
                }
                case 25 -> shot(mc, name + "-frame-low");
                case 30 -> {
                    onServer(mc, p -> show(p, gun, gun.high()));
                }
                case 55 -> shot(mc, name + "-frame-high");
                // Removes the frame and shows the GUI again, so the hand shot at 85 has no frame
                // in view and the GUI showing.
                case 56 -> {
                    onServer(mc, p -> clearFrames(p.m_284548_()));
                    mc.f_91066_.f_92062_ = false;
                }
                case 85 -> {
                    shot(mc, name + "-hand");
                    if (PbrProbe.enabled()) {
                        PbrProbe.probe(mc.f_91074_.m_21205_());
                    }
                }
                default -> {
                }
            }
            return;
        }

        // Example: with 3 guns, after is 0 at step 270, when the display case is queued; its shot
        // comes 40 ticks later and the session ends at after 45.
        final int after = step - this.guns.size() * PER_GUN;
        if (after == 0) {
            onServer(mc, this::displayCase);
        } else if (after == 40) {
            mc.f_91066_.f_92062_ = true;
            shot(mc, "99-display-case");
        } else if (after == 45) {
            TaczSpray.LOG.info("[gallery] done, {} guns", this.guns.size());
            mc.f_91066_.f_92062_ = false;
            mc.m_91395_();
        }
    }

    private void setUp(final ServerPlayer player) {
        // Groups the table by gun. With two looks named, a gun lacking either is skipped;
        // otherwise each gun shows its lowest and highest grade.
        final Map<String, List<FinishTable.Entry>> byGun = new LinkedHashMap<>();
        // A LinkedHashMap keeps the order in which guns first appear in the table, and that order
        // sets the numbering of the screenshots.
        for (final FinishTable.Entry e : FinishTables.current().entries()) {
            byGun.computeIfAbsent(e.gun(), g -> new ArrayList<>()).add(e);
        }
        // An optional comma-separated list of exact gun ids keeps only those guns; if it is blank,
        // all guns are kept.
        final String only = System.getProperty(PROPERTY + ".guns", "");
        if (!only.isBlank()) {
            byGun.keySet().retainAll(List.of(only.split(",")));
        }
        // With the property unset, "" splits into a single empty element, so length is 1 and the
        // grade branch is used. "a,b" gives 2 and the look branch; three or more names also fall
        // back to grades.
        final String[] looks = System.getProperty(PROPERTY + ".looks", "").split(",");
        byGun.forEach((gun, entries) -> {
            if (looks.length == 2) {
                final Optional<FinishTable.Entry> lo = look(entries, looks[0]);
                final Optional<FinishTable.Entry> hi = look(entries, looks[1]);
                if (lo.isPresent() && hi.isPresent()) {
                    this.guns.add(new Gun(gun, lo.get(), hi.get()));
                }
            } else {
                // orElseThrow cannot fire, because computeIfAbsent creates a list only when adding
                // to it, so every list has at least one entry.
                guns.add(new Gun(gun,
                        entries.stream().min(Comparator.comparingInt(FinishTable.Entry::grade)).orElseThrow(),
                        entries.stream().max(Comparator.comparingInt(FinishTable.Entry::grade)).orElseThrow()));
            }
        });

        final ServerLevel level = player.m_284548_();
        level.m_45976_(ItemEntity.class,
                player.m_20191_().m_82400_(32.0)).forEach(Entity::m_146870_);
        // Does nothing on this first call, because stand is assigned only at the end of this
        // method.
        clearFrames(level);
        level.m_8615_(6000); // midday
        player.m_7292_(new MobEffectInstance(
                MobEffects.f_19611_, 36000, 0, false, false)); // night vision
        player.m_150109_().m_6211_();

        // A 3x3 wall two blocks ahead, with the space in front of it cleared.
        this.facing = player.m_6350_();
        final BlockPos stand = player.m_20183_();
        final Direction side = this.facing.m_122427_();
        for (int up = 0; up <= 2; up++) {
            for (int s = -1; s <= 1; s++) {
                final BlockPos row = stand.m_6630_(up).m_5484_(side, s);
                level.m_46597_(row.m_5484_(this.facing, 2), Blocks.f_50069_.m_49966_());  // wall
                level.m_46597_(row.m_5484_(this.facing, 1), Blocks.f_50016_.m_49966_());
                level.m_46597_(row, Blocks.f_50016_.m_49966_());
            }
        }
        // Assigned last, so the client's per-gun steps start only after guns and facing are
        // complete.
        this.stand = stand;
        lookAtWall(player);
        TaczSpray.LOG.info("[gallery] {} guns, wall facing {}", this.guns.size(), this.facing);
    }

    private void show(final ServerPlayer player, final Gun gun, final FinishTable.Entry entry) {
        final ServerLevel level = player.m_284548_();
        // Clearing first means only the frame for the current look stays on the wall.
        clearFrames(level);

        final ItemStack painted = painted(gun.id(), entry);

        // An invisible item frame on the wall holding the painted gun.
        final ItemFrame frame = new ItemFrame(level, this.stand.m_6630_(1).m_5484_(this.facing, 1),
                this.facing.m_122424_());
        frame.m_6842_(true);
        // The frame gets a copy, while the hand gets a separately built high-look stack.
        frame.m_31789_(painted.m_41777_(), false);
        level.m_7967_(frame);

        // The hand always holds the high look.
        player.m_21008_(InteractionHand.MAIN_HAND, painted(gun.id(), gun.high()));
        // The player is moved back to the same spot and view for every look, so every frame shot
        // has the same framing.
        lookAtWall(player);
        TaczSpray.LOG.info("[gallery] {}: {} (grade {})", gun.id(), entry.id(), entry.grade());
    }

    /**
     * Exact match on the look name; the first matching entry wins, and the result is empty when
     * the gun has no such look.
     */
    private static Optional<FinishTable.Entry> look(
            final List<FinishTable.Entry> entries, final String look) {
        return entries.stream().filter(e -> e.look().equals(look)).findFirst();
    }

    private void lookAtWall(final ServerPlayer player) {
        // Just off the block centre toward the wall, looking straight at it.
        final Vec3 at = Vec3.m_82539_(this.stand).m_82549_(Vec3.m_82528_(this.facing.m_122436_()).m_82490_(0.45));
        player.f_8906_.m_9774_(at.f_82479_, at.f_82480_, at.f_82481_, this.facing.m_122435_(), 0.0f);
    }

    private void clearFrames(final ServerLevel level) {
        // Null before setUp finishes, in which case there is no place to search around.
        if (this.stand == null) {
            return;
        }
        // Removes every item frame within 4 blocks of the stand block, whether or not this class
        // placed it.
        level.m_45976_(ItemFrame.class,
                new AABB(this.stand).m_82400_(4.0))
                .forEach(Entity::m_146870_);
    }

    /** Places the display case facing the player and fills slot 0 through its block entity. */
    private void displayCase(final ServerPlayer player) {
        final ServerLevel level = player.m_284548_();
        clearFrames(level);
        player.m_150109_().m_6211_();

        final Block block = ForgeRegistries.BLOCKS.getValue(DISPLAY_CASE);
        // Both null and the air block count as missing; an empty gun list also skips the case,
        // since it fills from the first gun.
        if (block == null || block == Blocks.f_50016_ || this.guns.isEmpty()) {
            TaczSpray.LOG.info("[gallery] no display case in this TaCZ release");
            return;
        }
        // One block ahead of the stand spot, where the frames hung.
        final BlockPos at = this.stand.m_5484_(this.facing, 1);
        BlockState state = block.m_49966_();
        // The state is rotated only if this block has that property; otherwise its default state
        // is placed as is.
        if (state.m_61138_(BlockStateProperties.f_61374_)) {
            state = state.m_61124_(BlockStateProperties.f_61374_, this.facing.m_122424_());
        }
        level.m_46597_(at, state);

        // The block entity's setItem is called reflectively; any failure is logged.
        final BlockEntity entity = level.m_7702_(at);
        final Gun gun = this.guns.get(0);
        // getMethod finds only public methods. A missing block entity throws a
        // NullPointerException here, which the RuntimeException branch catches, so the shot at
        // after 40 still happens.
        try {
            final Object placed = entity.getClass()
                    .getMethod("setItem", int.class, ItemStack.class)
                    .invoke(entity, 0, painted(gun.id(), gun.high()));
            // placed is whatever setItem returns, and null if it is void.
            TaczSpray.LOG.info("[gallery] display case holds {}: {}", gun.id(), placed);
        } catch (final ReflectiveOperationException | RuntimeException e) {
            TaczSpray.LOG.error("[gallery] could not fill the display case", e);
        }
        // Puts the player at the horizontal centre of the stand block with the same yaw as before
        // and a pitch of 50 instead of 0.
        player.f_8906_.m_9774_(this.stand.m_123341_() + 0.5, this.stand.m_123342_(),
                this.stand.m_123343_() + 0.5, this.facing.m_122435_(), 50.0f);
    }

    private static ItemStack painted(final String gunId, final FinishTable.Entry entry) {
        // A fresh stack per call, so the frame and hand stacks never share state.
        final ItemStack stack = DevGuns.make(gunId);
        // Setting the .plain property to true returns the gun without a finish, for comparing
        // against the bare gun.
        if (!Boolean.getBoolean(PROPERTY + ".plain")) {
            new Finish(entry.id(), entry.look(), entry.grade(), 1, entry.wearMin(), 500, 500).writeTo(stack);
        }
        return stack;
    }

    /** Runs server-side work on the integrated server's thread with the local player's server handle. */
    private static void onServer(final Minecraft mc, final Consumer<ServerPlayer> work) {
        // Without an integrated server, the work is logged and dropped on every call, so no scene
        // is ever built.
        final IntegratedServer server = mc.m_91092_();
        if (server == null) {
            TaczSpray.LOG.error("[gallery] needs a singleplayer world");
            return;
        }
        // The UUID is read on the client thread. The server player is looked up on the server
        // thread when the task runs, and the work is skipped if that player is gone.
        final UUID uuid = mc.f_91074_.m_20148_();
        server.execute(() -> {
            final ServerPlayer player = server.m_6846_().m_11259_(uuid);
            if (player != null) {
                work.accept(player);
            }
        });
    }

    private static void shot(final Minecraft mc, final String name) {
        // Every file name starts with "taczspray-gallery-"; the empty callback drops the result
        // message.
        Screenshot.m_92295_(mc.f_91069_, "taczspray-gallery-" + name + ".png", mc.m_91385_(), c -> { });
    }
}
