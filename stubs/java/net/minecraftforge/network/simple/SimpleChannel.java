// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel (the host cannot be had here): each
// message sent is encoded into a FriendlyByteBuf behind its index, and its bytes are decoded on the
// receiving side and handed to its handler. Client and server share this JVM: a client-bound message
// reaches the client when it goes to the client's own player (others have no client here), and a
// server-bound one arrives from that player's server counterpart.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {

    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
        Message<M> message = new Message<>(index, encoder, decoder, handler);
        byType.put(type, message);
        byIndex.put(index, message);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ServerPlayer client = clientPlayer();
        // One packet for every target, as the host sends it.
        byte[] bytes = encode(message);
        for (ServerPlayer player : target.players()) {
            if (player == client)
                receive(bytes, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
        }
    }

    public <M> void sendToServer(M message) {
        byte[] bytes = encode(message);
        receive(bytes, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, clientPlayer()));
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M message) {
        Message<M> type = (Message<M>) byType.get(message.getClass());
        if (type == null)
            throw new IllegalArgumentException("No message " + message.getClass().getName() + " on channel " + name);
        FriendlyByteBuf bytes = new FriendlyByteBuf();
        bytes.m_130130_(type.index());
        type.encoder().accept(message, bytes);
        return bytes.toByteArray();
    }

    private void receive(byte[] wire, NetworkEvent.Context context) {
        FriendlyByteBuf bytes = new FriendlyByteBuf(wire);
        decodeAndHandle(byIndex.get(bytes.m_130242_()), bytes, context);
    }

    private static <M> void decodeAndHandle(Message<M> type, FriendlyByteBuf bytes, NetworkEvent.Context context) {
        type.handler().accept(type.decoder().apply(bytes), () -> context);
    }

    /** The server counterpart of the client's player, or null without a client in a world or a server. */
    @Nullable
    private static ServerPlayer clientPlayer() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (FMLEnvironment.dist != Dist.CLIENT || server == null)
            return null;
        Minecraft mc = Minecraft.m_91087_();
        return mc == null || mc.f_91074_ == null ? null : server.m_6846_().m_11259_(mc.f_91074_.m_20148_());
    }
}
