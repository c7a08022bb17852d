/*
 * Feeds proxy messages into a hosted dedicated server through HostSession.act and checks the local
 * client's player and server caches. The messages cover joins, updates, nicknames, streaming,
 * leaves, sort keys, tags, server status, roster replacement, directory order and per-server
 * counts. One server is started for the whole class, so players and servers added by one test can
 * still be present in the next. For that reason each test uses its own player and server names.
 * The two helpers only read the client caches.
 */
package com.bralevo.masutab.server;

import static com.bralevo.masutab.HostSession.act;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masutab.HostSession;
import com.bralevo.masutab.client.data.ClientPlayerCache;
import com.bralevo.masutab.client.data.ClientServerCache;
import com.bralevo.masutab.network.data.TabPlayerData;
import com.bralevo.masutab.network.data.TabServerData;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What the proxy sends reaches the local client's caches (dedicated server with the proxy mod). */
class ProxyDataTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        HostSession.start(dir);
        act("tick"); // the client says hello
    }

    static TabPlayerData player(String name) {
        // Gives null when no cached player has exactly that user name; the leave and roster checks
        // rely on this.
        return ClientPlayerCache.getAll().stream().filter(p -> p.getUsername().equals(name)).findFirst().orElse(null);
    }

    static int count(String server) {
        return ClientServerCache.get(server).getPlayerCount();
    }

    @Test
    void playerDeltasReachTheClient() {
        // The nickname arrives before the join and is still applied once the player joins.
        act("proxy nick Ann \"§bAnnie\"", "proxy join Ann Ann survival {\"ping\":40}");
        assertEquals("§bAnnie", player("Ann").getNickname());
        assertEquals("survival", player("Ann").getServer());
        act("proxy update Ann {\"ping\":42}", "proxy stream Ann 1 https://twitch.tv/ann");
        assertEquals(42, player("Ann").getPing());
        assertTrue(player("Ann").isStreaming());
        assertEquals("https://twitch.tv/ann", player("Ann").getStreamUrl());
        act("proxy leave Ann");
        assertNull(player("Ann"));
    }

    @Test
    void sortKeysAndTagsReachTheClientInTheFullSync() {
        // The tab sync names the player in lower case, so sort keys are matched to user names
        // without regard to case.
        act("proxy join Bea Bea survival", "proxy tabsync bea=0002", "proxy tags playershops:shop Bea");
        assertEquals("0002", player("Bea").getSortKey());
        assertTrue(player("Bea").hasShop());
    }

    @Test
    void serverStatusReachesTheClient() {
        // The status names Mining, and the client finds it under the lower-case name.
        act("proxy status Mining 19.5 21 4 true \"Deep caves\"");
        TabServerData mining = ClientServerCache.get("mining");
        assertEquals(19.5f, mining.getTps());
        assertEquals(4, mining.getPlayerCount());
        assertTrue(mining.isReachable());
        assertEquals("Deep caves", mining.getDescription());
        // A later status with count -1 and reachable false marks the server down.
        act("proxy status Mining 0 0 -1 false");
        assertFalse(ClientServerCache.get("mining").isReachable());
    }

    @Test
    void rosterReplacesTheRoster() {
        // Roster fields are pipe-separated: name, server, JSON, server display name, colour,
        // nickname, streaming flag, stream URL and sort key.
        act("proxy join Cid Cid survival",
                "proxy roster \"Dee|creative|{}|Creative|#55FFFF|§aDee|1|https://x.tv/dee|0005\"");
        // Cid was known only through the proxy and is missing from the roster, so the roster drops
        // him.
        assertNull(player("Cid"));
        TabPlayerData dee = player("Dee");
        assertEquals("§aDee", dee.getNickname());
        assertEquals("0005", dee.getSortKey());
        assertTrue(dee.isStreaming());
        assertNotNull(player("Steve"), "a player online here stays");
    }

    @Test
    void serversFollowTheDirectoryOrder() {
        // The connect message gives the directory order and may add a description after a colon.
        act("proxy connect zeta \"alpha:Alpha world\" mid", "proxy status mid 20 50 0 true");
        // Other tests add servers as well, so the list is filtered to these three before its order
        // is compared.
        List<String> listed = ClientServerCache.getOrdered().stream().map(TabServerData::getName)
                .filter(List.of("zeta", "alpha", "mid")::contains).toList();
        assertEquals(List.of("zeta", "alpha", "mid"), listed);
        assertEquals("Alpha world", ClientServerCache.get("alpha").getDescription());
    }

    @Test
    void playerWhoMovesLeavesTheOldServersCount() {
        // A status with count -1 carries no reading, so the client sees the count the server
        // derives from tracked players; Eve's second join moves her from north to south.
        act("proxy status north -1 0 -1", "proxy status south -1 0 -1",
                "proxy join Eve Eve north", "proxy join Eve Eve south", "proxy status south -1 0 -1");
        assertEquals(0, count("north"));
        assertEquals(1, count("south"));
        // The roster puts Eve back on north, and the counts follow the roster rather than the
        // earlier joins.
        act("proxy roster Steve|hub Eve|north", "proxy status north -1 0 -1");
        assertEquals(1, count("north"));
        assertEquals(0, count("south"));
    }

    @Test
    void joinThatFirstNamesAServerCountsThePlayer() {
        // The join itself is the first mention of west, including its display name and colour, and
        // the player is still counted.
        act("proxy join Fay Fay west {} West #FFFF55", "proxy status west -1 0 -1");
        assertEquals(1, count("west"));
    }

    @Test
    void proxyDisplayNameOfThisBackendSurvivesLoginAndFullSync() {
        // Logging in again and ticking brings a full sync, which must not overwrite the display
        // name the proxy gave for this backend.
        act("proxy join Steve Steve hub {} \"The Hub\" #FFAA00", "client logout", "client login", "tick");
        assertEquals("The Hub", ClientServerCache.get("hub").getDisplayName());
    }
}
