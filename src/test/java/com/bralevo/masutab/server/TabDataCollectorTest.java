/*
 * Exercises TabDataCollector directly, without a server, by calling its proxy event handlers and
 * reading back players and servers. Each test gets a new collector from the instance field, so
 * buffered nicknames and server entries never carry over between tests. The cases cover updates
 * that arrive before a join and sort keys that an empty value must not clear. They also cover
 * roster replacement, status messages without readings and the order servers are listed in.
 */
package com.bralevo.masutab.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.bralevo.masutab.network.data.TabPlayerData;
import com.bralevo.masutab.network.data.TabServerData;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class TabDataCollectorTest {
    private static final UUID A = new UUID(1, 1);
    private static final UUID B = new UUID(2, 2);
    private final TabDataCollector collector = new TabDataCollector(null);

    private static TabPlayerData player(UUID uuid, String name, String server, String sortKey) {
        TabPlayerData data = new TabPlayerData(uuid, name);
        data.setServer(server);
        data.setSortKey(sortKey);
        return data;
    }

    private TabServerData server(String name) {
        // Matched ignoring case, since hub and HUB count as one server in the collector.
        return collector.getAllServers().stream().filter(s -> s.getName().equalsIgnoreCase(name)).findFirst()
                .orElseThrow();
    }

    @Test
    void nicknameAndStreamSentBeforeTheJoinAreAppliedUntilALeave() {
        // Nickname and stream arrive before A has joined; they are held and override the nickname
        // carried by the join.
        collector.onNicknameUpdate(A, "§bAl");
        collector.onStreamingUpdate(A, true, "https://x.tv/al");
        TabPlayerData joined = player(A, "Alex", "hub", "");
        joined.setNickname("FromJoin");
        collector.onPlayerJoin(joined);
        assertEquals("§bAl", collector.getPlayer(A).getNickname());
        assertEquals("https://x.tv/al", collector.getPlayer(A).getStreamUrl());

        // A leave discards what was buffered for B, so B later joins with an empty nickname
        // instead of Stale.
        collector.onNicknameUpdate(B, "Stale");
        collector.onPlayerLeave(B);
        collector.onPlayerJoin(player(B, "Bo", "hub", ""));
        assertEquals("", collector.getPlayer(B).getNickname());
    }

    @Test
    void emptySortKeyKeepsThePreviousOne() {
        collector.onPlayerJoin(player(A, "Alex", "hub", "0001"));
        // An empty key in a later join counts as no key, not as a reset.
        collector.onPlayerJoin(player(A, "Alex", "hub", ""));
        assertEquals("0001", collector.getPlayer(A).getSortKey());
        collector.onPlayerJoin(player(B, "Bo", "hub", "0009"));
        // Tab sync keys match user names ignoring case, and players the sync leaves out keep their
        // key.
        collector.onTabSync(Map.of("ALEX", "0005"));
        assertEquals("0005", collector.getPlayer(A).getSortKey());
        assertEquals("0009", collector.getPlayer(B).getSortKey());
        // The roster entry's empty key also keeps 0005, while B, absent from the roster, is
        // removed.
        collector.replaceRoster(List.of(player(A, "Alex", "hub", "")));
        assertEquals("0005", collector.getPlayer(A).getSortKey());
        assertNull(collector.getPlayer(B));
    }

    @Test
    void rosterNicknameWinsOverABufferedOne() {
        collector.onNicknameUpdate(A, "Buffered");
        collector.onNicknameUpdate(B, "Buffered");
        TabPlayerData alex = player(A, "Alex", "hub", "");
        alex.setNickname("FromRoster");
        collector.replaceRoster(List.of(alex, player(B, "Bo", "hub", "")));
        assertEquals("FromRoster", collector.getPlayer(A).getNickname());
        // A's roster entry brought a nickname and wins; B's had none, so the buffered one is used.
        assertEquals("Buffered", collector.getPlayer(B).getNickname());
    }

    @Test
    void statusWithoutAReadingKeepsTheLastOne() {
        // The metadata creates hub before any status; joins on hub and HUB both count toward it.
        collector.updateServerMetadata("hub", "Hub", "#FFAA00");
        collector.onPlayerJoin(player(A, "Alex", "hub", ""));
        collector.onPlayerJoin(player(B, "Bo", "HUB", ""));
        assertEquals(2, server("hub").getPlayerCount());
        collector.onPlayerLeave(B);
        assertEquals(1, server("hub").getPlayerCount());

        collector.onServerStatusUpdate("hub", 19.5f, 30f, -1, true, "Lobby");
        // TPS -1, MSPT 0, count -1 and a blank description replace nothing, so 19.5, 30, the
        // derived 1 and Lobby remain.
        collector.onServerStatusUpdate("hub", -1f, 0f, -1, true, " ");
        TabServerData hub = server("hub");
        assertEquals(List.of(19.5f, 30f, 1, "Lobby"),
                List.of(hub.getTps(), hub.getMspt(), hub.getPlayerCount(), hub.getDescription()));
        // Reachable false hides the TPS even though 5 was sent.
        collector.onServerStatusUpdate("hub", 5f, 200f, -1, false, "");
        assertFalse(server("hub").isTpsKnown(), "a server that is down shows no TPS");
        // A non-negative count replaces the count derived from joins.
        collector.onServerStatusUpdate("hub", 20f, 50f, 7, true, "");
        assertEquals(7, server("hub").getPlayerCount());
    }

    @Test
    void serversSortByDirectoryThenFirstStatusThenName() {
        // Expected order: the directory's Survival and Hub first, then servers first seen in a
        // status in arrival order, then the rest by name, so Ant comes before Bee although Bee was
        // added first.
        collector.onServerStatusUpdate("Creative", 20f, 50f, 0, true, "");
        collector.onServerStatusUpdate("Zoo", 20f, 50f, 0, true, "");
        collector.updateServerMetadata("Bee", "Bee", "#FFFFFF");
        collector.updateServerMetadata("Ant", "Ant", "#FFFFFF");
        // The map gives Hub the description Lobby, which the later status with an empty
        // description does not clear.
        collector.updateKnownServers(List.of("Survival", "Hub"), Map.of("Hub", "Lobby"));
        collector.onServerStatusUpdate("Hub", 20f, 50f, 0, true, "");
        assertEquals(List.of("Survival", "Hub", "Creative", "Zoo", "Ant", "Bee"),
                collector.getAllServers().stream().map(TabServerData::getName).toList());
        assertEquals("Lobby", server("Hub").getDescription());
    }
}
