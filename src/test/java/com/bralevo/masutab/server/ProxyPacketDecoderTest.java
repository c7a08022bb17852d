/*
 * Builds proxy message bodies with PacketCodec.Writer and checks the ProxyPacketDecoder functions
 * that read them back. It checks field order, which trailing fields may be missing and their
 * defaults, how the tab data JSON fills a player, and where short or out-of-range bodies fail.
 * Each test writes bytes in the order the decoder reads them. A change to the order on either side
 * therefore shows up as wrong values or an EOFException.
 */
package com.bralevo.masutab.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masucraftproxy.network.PacketCodec.Writer;
import com.bralevo.masutab.network.data.TabPlayerData;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ProxyPacketDecoderTest {
    private static final UUID A = new UUID(1, 1);
    private static final UUID B = new UUID(2, 2);

    /**
     * Writes the four fields every join needs: UUID, user name, server and the tab data JSON;
     * callers may append the server display name and colour.
     */
    private static Writer join(String json) {
        return new Writer().writeUUID(A).writeString("Alex").writeString("survival").writeString(json);
    }

    @Test
    void playerJoinReadsTheOptionalServerFieldsInOrder() throws Exception {
        // The JSON supplies nickname, canTravel and ping; the two trailing strings are the
        // server's display name and colour.
        var full = ProxyPacketDecoder.playerJoin(join("{\"nickname\":\"Al\",\"canTravel\":true,\"ping\":7}")
                .writeString("Survival").writeString("#55FF55").toBytes());
        TabPlayerData alex = full.player();
        assertEquals(List.of(A, "Alex", "survival", "Al", true, 7, "#55FF55"), List.of(alex.getUuid(),
                alex.getUsername(), alex.getServer(), alex.getNickname(), alex.isCanTravel(), alex.getPing(),
                alex.getServerColor()));
        assertEquals("Survival", full.serverDisplayName());

        // With only the display name appended, the colour falls back to #AAAAAA; with neither
        // appended, the display name is empty.
        var nameOnly = ProxyPacketDecoder.playerJoin(join("{}").writeString("Survival").toBytes());
        assertEquals("#AAAAAA", nameOnly.serverColor());
        var bare = ProxyPacketDecoder.playerJoin(join("{}").toBytes());
        assertEquals("", bare.serverDisplayName());
        // Leaving out the JSON string makes a required field missing, and that surfaces as
        // EOFException rather than a default.
        assertThrows(EOFException.class, () -> ProxyPacketDecoder.playerJoin(
                new Writer().writeUUID(A).writeString("Alex").writeString("survival").toBytes()));
    }

    @Test
    void tabDataJsonFillsFieldsAndABadBlobIsIgnored() {
        TabPlayerData p = new TabPlayerData(A, "Alex");
        // A null entry inside suffixes is left out, and when the suffixes map is present it wins
        // over the flat suffix.
        ProxyPacketDecoder.applyTabDataJson(p, "{\"suffixes\":{\"rank\":\"[VIP]\",\"x\":null},\"suffix\":\"flat\"}");
        assertEquals(Map.of("rank", "[VIP]"), p.getSuffixes());
        // A blob with only the flat suffix replaces the earlier map with a single entry keyed
        // suffix.
        ProxyPacketDecoder.applyTabDataJson(p, "{\"suffix\":\"flat\",\"vaultLevel\":12}");
        assertEquals(Map.of("suffix", "flat"), p.getSuffixes());
        // An unparsable blob changes nothing, so the vault level set by the previous call
        // survives.
        ProxyPacketDecoder.applyTabDataJson(p, "not json");
        assertEquals(12, p.getVaultLevel());
    }

    @Test
    void smallBodies() throws Exception {
        assertEquals(A, ProxyPacketDecoder.playerLeave(new Writer().writeUUID(A).toBytes()));
        assertEquals(new ProxyPacketDecoder.PlayerUpdate(A, "{}"),
                ProxyPacketDecoder.playerUpdate(new Writer().writeUUID(A).writeString("{}").toBytes()));
        assertEquals(new ProxyPacketDecoder.NicknameUpdate(A, "Al"),
                ProxyPacketDecoder.nicknameUpdate(new Writer().writeUUID(A).writeString("Al").toBytes()));
        assertTrue(ProxyPacketDecoder.streamingUpdate(new Writer().writeUUID(A).writeByte(1).writeString("u")
                .toBytes()).streaming());
        assertFalse(ProxyPacketDecoder.streamingUpdate(new Writer().writeUUID(A).writeByte(2).writeString("u")
                .toBytes()).streaming(), "only 1 means streaming");
        // A tab sync is an unsigned short count followed by that many name and sort key pairs; an
        // empty key stays an empty string in the map.
        assertEquals(Map.of("Alex", "b", "Bo", ""), ProxyPacketDecoder.tabSync(new Writer().writeShort(2)
                .writeString("Alex").writeString("b").writeString("Bo").writeString("").toBytes()));
        // Fifteen bytes are one short of a UUID's sixteen, so the leave body runs out.
        assertThrows(EOFException.class, () -> ProxyPacketDecoder.playerLeave(new byte[15]));
    }

    @Test
    void serverStatusSentinelAndOptionalTail() throws Exception {
        // A status begins with the name, TPS and MSPT as floats, then an unsigned short player
        // count.
        Writer head = new Writer().writeString("hub").writeFloat(19.5f).writeFloat(30f);
        // A count of 65535 is read as -1 (no reading); with nothing after it, reachable defaults
        // to true and the description to empty.
        var oldStyle = ProxyPacketDecoder.serverStatus(head.writeShort(65535).toBytes());
        assertEquals(new ProxyPacketDecoder.ServerStatus("hub", 19.5f, 30f, -1, true, ""), oldStyle);
        // 65534 stays an ordinary count, so only the top value is special; the optional reachable
        // flag and description follow it.
        var full = ProxyPacketDecoder.serverStatus(new Writer().writeString("hub").writeFloat(0).writeFloat(0)
                .writeShort(65534).writeBoolean(false).writeString("down").toBytes());
        assertEquals(65534, full.playerCount());
        assertFalse(full.reachable());
        assertEquals("down", full.description());
    }

    @Test
    void rosterEntriesNeedEveryField() throws Exception {
        // A roster is a short entry count, then per entry: UUID, user name, server, tab JSON,
        // server display name, colour, nickname, streaming byte, stream URL and sort key.
        Writer w = new Writer().writeShort(1).writeUUID(A).writeString("Alex").writeString("hub")
                .writeString("{\"nickname\":\"FromJson\"}").writeString("Hub").writeString("")
                .writeString("").writeByte(1).writeString("https://x.tv/a").writeString("k");
        TabPlayerData alex = ProxyPacketDecoder.playerRoster(w.toBytes()).get(0).player();
        // The nickname field is empty, so the JSON nickname stays; the empty colour is kept as
        // empty rather than replaced by a default.
        assertEquals(List.of("FromJson", "", true, "k"),
                List.of(alex.getNickname(), alex.getServerColor(), alex.isStreaming(), alex.getSortKey()));
        // Cutting the last byte shortens the sort key; unlike the join's optional tail, every
        // roster field is required.
        byte[] cut = w.toBytes();
        assertThrows(EOFException.class, () -> ProxyPacketDecoder.playerRoster(
                Arrays.copyOf(cut, cut.length - 1)));
    }

    @Test
    void tagCountIsBounded() throws Exception {
        // A tag body is the tag name, an int count and that many UUIDs; 60,000 is accepted, and
        // repeated UUIDs collapse into a set of two.
        Writer most = new Writer().writeString("playershops:shop").writeInt(60_000);
        for (int i = 0; i < 60_000; i++) {
            most.writeUUID(i % 2 == 0 ? A : B);
        }
        assertEquals(Set.of(A, B), ProxyPacketDecoder.playerTags(most.toBytes()).players());
        // Both bodies hold no UUIDs, yet the error names the range rather than running out of
        // bytes, so the count is checked before any UUID is read.
        for (int count : new int[] {-1, 60_001}) {
            IOException e = assertThrows(IOException.class, () -> ProxyPacketDecoder.playerTags(
                    new Writer().writeString("t").writeInt(count).toBytes()));
            assertTrue(e.getMessage().contains("out of range"), e.getMessage());
        }
    }
}
