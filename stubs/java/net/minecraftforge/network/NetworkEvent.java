// Stand-in for Forge's net.minecraftforge.network.NetworkEvent (the host cannot be had here): its Context is
// what a message handler gets.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.server.ServerLifecycleHooks;

public class NetworkEvent extends Event {

    public static class Context {

        private final NetworkDirection direction;
        @Nullable
        private final ServerPlayer sender;
        private boolean handled;

        public Context(NetworkDirection direction, @Nullable ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        /** The sending player for a message to the server; null on the client. */
        @Nullable
        public ServerPlayer getSender() {
            return sender;
        }

        /**
         * Runs the work on the receiving side's main thread: server-bound work is queued for the next
         * server tick, client-bound work runs at once (the host is single-threaded).
         */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (direction == NetworkDirection.PLAY_TO_SERVER && server != null) {
                CompletableFuture<Void> done = new CompletableFuture<>();
                server.execute(() -> {
                    work.run();
                    done.complete(null);
                });
                return done;
            }
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean handled) {
            this.handled = handled;
        }
    }
}
