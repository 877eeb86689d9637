package io.github.ellavex.taczspray.net;

import io.github.ellavex.taczspray.TaczSpray;
import io.github.ellavex.taczspray.client.ClientCatalog;
import io.github.ellavex.taczspray.client.PickScreen;
import io.github.ellavex.taczspray.client.RevealScreen;
import io.github.ellavex.taczspray.item.TenPullChoices;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** The mod's one channel: four messages to the client, one back to the server. */
public final class Network {

    /** Both sides must run the same version; raise it whenever a message's bytes change. */
    private static final String VERSION = "1";

    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            TaczSpray.id("main"), () -> VERSION, VERSION::equals, VERSION::equals);

    private Network() {}

    /** Registers the messages; called once, at common setup. The order fixes each message's index. */
    public static void register() {
        // The handlers are lambdas, not method references, so the client classes they name are only
        // loaded when a message arrives, which never happens on a dedicated server.
        toClient(0, CatalogMessage.class, CatalogMessage::encode, CatalogMessage::decode,
                message -> ClientCatalog.accept(message));
        toClient(1, CustomLookMessage.class, CustomLookMessage::encode, CustomLookMessage::decode,
                message -> ClientCatalog.accept(message.look()));
        toClient(2, RevealMessage.class, RevealMessage::encode, RevealMessage::decode,
                message -> RevealScreen.open(message));
        toClient(3, ChoiceMessage.class, ChoiceMessage::encode, ChoiceMessage::decode,
                message -> PickScreen.open(message));
        CHANNEL.registerMessage(4, ChooseMessage.class, ChooseMessage::encode, ChooseMessage::decode,
                (message, context) -> {
                    ServerPlayer sender = context.get().getSender();
                    // Only a player can pick; the pull is looked up by its nonce in that player's inventory.
                    if (sender != null)
                        context.get().enqueueWork(
                                () -> TenPullChoices.choose(sender, message.nonce(), message.index()));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    /** A message the server sends; its handler runs on the client's main thread. */
    private static <M> void toClient(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encode,
            Function<FriendlyByteBuf, M> decode, Consumer<M> handle) {
        CHANNEL.registerMessage(index, type, encode, decode, (message, context) -> {
            context.get().enqueueWork(() -> handle.accept(message));
            context.get().setPacketHandled(true);
        }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void sendTo(ServerPlayer player, Object message) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    public static void sendToAll(Object message) {
        CHANNEL.send(PacketDistributor.ALL.noArg(), message);
    }

    public static void sendToServer(Object message) {
        CHANNEL.sendToServer(message);
    }
}
