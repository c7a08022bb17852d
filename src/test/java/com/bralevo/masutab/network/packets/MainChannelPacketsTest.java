/*
 * Round-trips each message of the main channel through a FriendlyByteBuf and its handle method
 * with a client-side context, then reads the client caches. The player helper sets every field, so
 * a field dropped by encode or decode shows up as a mismatch. The tests also feed decode short or
 * odd input: a sync that ends after its two lists, a delta with an unknown kind byte, and an
 * action with an out-of-range type.
 */
package com.bralevo.masutab.network.packets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.bralevo.masutab.client.data.ClientPlayerCache;
import com.bralevo.masutab.client.data.ClientServerCache;
import com.bralevo.masutab.network.data.PlayerTagSets;
import com.bralevo.masutab.network.data.TabPlayerData;
import com.bralevo.masutab.network.data.TabServerData;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.Test;

/** masutab:main messages: encoded, decoded and handled on the client as the channel does. */
class MainChannelPacketsTest {
    private static final UUID A = new UUID(1, 1);
    private static final UUID B = new UUID(2, 2);
    /**
     * Each get builds a fresh Context from null; handle is called with it in place of a real
     * connection.
     */
    private static final Supplier<NetworkEvent.Context> ON_CLIENT = () -> new NetworkEvent.Context(null);

    private static FriendlyByteBuf buf() {
        return new FriendlyByteBuf(Unpooled.buffer());
    }

    private static TabPlayerData alex() {
        TabPlayerData alex = new TabPlayerData(A, "Alex");
        alex.setNickname("§bAl");
        alex.setServer("hub");
        alex.setSuffixes(Map.of("rank", "[VIP]"));
        alex.setVaultLevel(42);
        alex.setStreamUrl("https://x.tv/al");
        alex.setPing(35);
        alex.setSortKey("0003");
        alex.setCanTravel(true);
        return alex;
    }

    /**
     * Encodes into a new buffer, decodes from it, and passes the result to handle, so a delta goes
     * through the same three steps as on the channel.
     */
    private static void delta(PlayerDeltaPacket packet) {
        FriendlyByteBuf b = buf();
        PlayerDeltaPacket.encode(packet, b);
        PlayerDeltaPacket.handle(PlayerDeltaPacket.decode(b), ON_CLIENT);
    }

    @Test
    void fullSyncCarriesPlayersServersTitleAndTags() {
        TabServerData hub = new TabServerData("hub", "The Hub", "#FFAA00");
        hub.setReachable(true);
        hub.setTps(19.5f);
        hub.setPlayerCount(3);
        hub.setDescription("Lobby");
        FriendlyByteBuf b = buf();
        // Two servers are sent, mining first, and the tag set marks A as a shop.
        PlayerListSyncPacket.encode(new PlayerListSyncPacket(List.of(alex()),
                List.of(new TabServerData("mining", "Mining", "#AAAAAA"), hub), "Bralevo Net",
                new PlayerTagSets(Map.of(PlayerTagSets.SHOP, Set.of(A)))), b);
        PlayerListSyncPacket.handle(PlayerListSyncPacket.decode(b), ON_CLIENT);

        TabPlayerData got = ClientPlayerCache.get(A);
        // One list compares every field at once, so a failure shows all of them together. The
        // final true is hasShop, which comes from the SHOP tag rather than from the player data.
        assertEquals(List.of("§bAl", "hub", Map.of("rank", "[VIP]"), 42, "https://x.tv/al", 35, "0003", true, true),
                List.of(got.getNickname(), got.getServer(), got.getSuffixes(), got.getVaultLevel(),
                        got.getStreamUrl(), got.getPing(), got.getSortKey(), got.isCanTravel(), got.hasShop()));
        // The cache keeps the packet's server order, mining before hub, not name order.
        assertEquals(List.of("mining", "hub"), ClientServerCache.getOrdered().stream().map(TabServerData::getName).toList());
        TabServerData gotHub = ClientServerCache.get("hub");
        assertEquals(List.of("The Hub", "#FFAA00", true, 19.5f, true, 3, "Lobby"),
                List.of(gotHub.getDisplayName(), gotHub.getColor(), gotHub.isReachable(), gotHub.getTps(),
                        gotHub.isTpsKnown(), gotHub.getPlayerCount(), gotHub.getDescription()));
        assertEquals("Bralevo Net", ClientServerCache.getNetworkTitle());
    }

    @Test
    void fullSyncEndingEarlyStillDecodes() {
        // Writing 0 twice gives empty player and server lists, and then the buffer ends. decode
        // must then fall back to an empty title and the NONE tag constant.
        FriendlyByteBuf b = buf().m_130130_(0).m_130130_(0);
        PlayerListSyncPacket bare = PlayerListSyncPacket.decode(b);
        assertEquals("", bare.networkTitle());
        assertSame(PlayerTagSets.NONE, bare.playerTags());
        // With a title written but no tags, only the tags fall back.
        PlayerListSyncPacket titled = PlayerListSyncPacket.decode(buf().m_130130_(0).m_130130_(0).m_130070_("Net"));
        assertEquals("Net", titled.networkTitle());
        assertSame(PlayerTagSets.NONE, titled.playerTags());
    }

    @Test
    void deltasJoinUpdateAndLeaveAndAnUnknownKindJoins() {
        TabPlayerData alex = alex();
        // Join, update and leave each go through the round trip; the update replaces ping 35 with
        // 80, and the leave removes the player from the cache.
        delta(PlayerDeltaPacket.join(alex));
        assertEquals("§bAl", ClientPlayerCache.get(A).getNickname());
        alex.setPing(80);
        delta(PlayerDeltaPacket.update(alex));
        assertEquals(80, ClientPlayerCache.get(A).getPing());
        delta(PlayerDeltaPacket.leave(A));
        assertNull(ClientPlayerCache.get(A));

        FriendlyByteBuf b = buf();
        // Kind 9 is not one of the known kinds; decode still reads an id and player data after it
        // and handles the result as a join.
        b.writeByte(9);
        b.m_130077_(B);
        new TabPlayerData(B, "Bo").encode(b);
        PlayerDeltaPacket.handle(PlayerDeltaPacket.decode(b), ON_CLIENT);
        assertEquals("Bo", ClientPlayerCache.get(B).getUsername());
    }

    @Test
    void serverStatusReplacesTheServersInPacketOrder() {
        // A server put in the cache before the packet is gone afterwards, because status replaces
        // the whole list in packet order.
        ClientServerCache.put(new TabServerData("gone", "Gone", "#AAAAAA"));
        FriendlyByteBuf b = buf();
        ServerStatusPacket.encode(new ServerStatusPacket(List.of(new TabServerData("zeta", "Zeta", "#FFFFFF"),
                new TabServerData("alpha", "Alpha", "#FFFFFF"))), b);
        ServerStatusPacket.handle(ServerStatusPacket.decode(b), ON_CLIENT);
        assertEquals(List.of("zeta", "alpha"), ClientServerCache.getOrdered().stream().map(TabServerData::getName).toList());
    }

    @Test
    void actionRoundTripAndFallbacks() {
        FriendlyByteBuf sent = buf();
        // Re-encoding a decoded packet must give the same bytes; copy leaves sent unread so it can
        // be compared.
        PlayerActionPacket.encode(new PlayerActionPacket(PlayerActionPacket.ActionType.TRADE, "Alex", "shop"), sent);
        FriendlyByteBuf again = buf();
        PlayerActionPacket.encode(PlayerActionPacket.decode(new FriendlyByteBuf(sent.copy())), again);
        assertEquals(sent, again);

        FriendlyByteBuf odd = buf();
        // Type 200 is out of range and decodes as TPA. Only the name follows it, so the missing
        // second string decodes as empty.
        odd.writeByte(200);
        odd.m_130072_("Alex", 32);
        FriendlyByteBuf decoded = buf();
        PlayerActionPacket.encode(PlayerActionPacket.decode(odd), decoded);
        assertEquals(PlayerActionPacket.ActionType.TPA.ordinal(), decoded.readByte());
        assertEquals("Alex", decoded.m_130136_(32));
        assertEquals("", decoded.m_130136_(64));
    }
}
