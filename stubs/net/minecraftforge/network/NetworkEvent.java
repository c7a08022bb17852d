// Stand-in for Forge's NetworkEvent: the context a channel message is handled in.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** Runs the work on the main thread: the stand-in is single-threaded, so at once. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            return ParallelDispatchEvent.runNow(work);
        }

        /** The sending player for a message to the server; null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }
    }
}
