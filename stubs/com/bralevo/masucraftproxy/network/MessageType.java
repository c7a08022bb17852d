// Stand-in for MasuCraft-Proxy's MessageType: the proxy's message kinds and their wire ids.
package com.bralevo.masucraftproxy.network;

public enum MessageType {
    PLAYER_JOIN(110),
    PLAYER_LEAVE(111),
    PLAYER_UPDATE(112),
    TAB_SYNC(113),
    NICKNAME_UPDATE(114),
    STREAMING_UPDATE(115),
    SERVER_STATUS_BROADCAST(116),
    PLAYER_ROSTER_SYNC(117),
    PLAYER_TAGS_SYNC(118);

    private final int id;

    MessageType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
