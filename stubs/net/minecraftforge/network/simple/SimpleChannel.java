// Stand-in for Forge's SimpleChannel: encodes each message (id byte, then its encoder's bytes),
// carries it to the other side in this JVM, decodes it there and runs its handler. Only the
// local client is connected with the mod: messages to other players are dropped.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.IndexedMessageCodec.MessageHandler;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SimpleChannel {
    private static final Logger LOGGER = LogManager.getLogger("SimpleChannel");
    /** The server player of the local client while it is connected (set by the host), else null. */
    private static ServerPlayer connectedClient;

    private final ResourceLocation name;
    private final Map<Integer, MessageHandler<?>> byId = new HashMap<>();
    private final Map<Class<?>, MessageHandler<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public static void setConnectedClient(ServerPlayer player) {
        connectedClient = player;
    }

    public static ServerPlayer getConnectedClient() {
        return connectedClient;
    }

    public <M> MessageHandler<M> registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                                 Function<FriendlyByteBuf, M> decoder,
                                                 BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                                                 Optional<NetworkDirection> direction) {
        MessageHandler<M> message = new MessageHandler<>(index & 0xFF, type, encoder, decoder, handler, direction);
        byId.put(message.id(), message);
        byType.put(type, message);
        return message;
    }

    /** Server to client. */
    public void send(PacketDistributor.PacketTarget target, Object message) {
        if (connectedClient != null && target.player() == connectedClient) {
            deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
        }
    }

    /** Client to server; nothing happens while the client is not connected. */
    public void sendToServer(Object message) {
        if (connectedClient != null) {
            deliver(message, NetworkDirection.PLAY_TO_SERVER, connectedClient);
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object message, NetworkDirection direction, ServerPlayer sender) {
        MessageHandler<Object> outgoing = (MessageHandler<Object>) byType.get(message.getClass());
        if (outgoing == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        try {
            buf.writeByte(outgoing.id());
            outgoing.encoder().accept(message, buf);

            MessageHandler<Object> incoming = (MessageHandler<Object>) byId.get((int) buf.readUnsignedByte());
            if (incoming.direction().isPresent() && incoming.direction().get() != direction) {
                LOGGER.error("Dropped {} on {}: it is registered for {} only", incoming.type().getSimpleName(), name,
                        incoming.direction().get());
                return;
            }
            Object decoded = incoming.decoder().apply(buf);
            NetworkEvent.Context context = new NetworkEvent.Context(sender);
            // The handler runs at once on the calling thread, before send or sendToServer returns,
            // whereas Forge sends the bytes over the connection and the receiving side handles
            // them later on its own network thread.
            incoming.handler().accept(decoded, () -> context);
        } catch (RuntimeException e) {
            LOGGER.error("Error handling {} on {}", message.getClass().getSimpleName(), name, e);
        } finally {
            buf.release();
        }
    }
}
