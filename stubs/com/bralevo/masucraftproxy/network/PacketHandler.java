// Stand-in for MasuCraft-Proxy's PacketHandler: passes each message body from the proxy to the
// raw listeners (the host plays the proxy and calls dispatch).
package com.bralevo.masucraftproxy.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public class PacketHandler {
    private static final List<BiConsumer<MessageType, byte[]>> RAW_LISTENERS = new CopyOnWriteArrayList<>();

    public static void addRawPacketListener(BiConsumer<MessageType, byte[]> listener) {
        RAW_LISTENERS.add(listener);
    }

    public static void removeRawPacketListener(BiConsumer<MessageType, byte[]> listener) {
        RAW_LISTENERS.remove(listener);
    }

    /** A message from the proxy arrives. */
    public static void dispatch(MessageType type, byte[] body) {
        for (BiConsumer<MessageType, byte[]> listener : RAW_LISTENERS) {
            listener.accept(type, body.clone());
        }
    }
}
