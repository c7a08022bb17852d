/*
 * Drives one hosted dedicated server through HostSession.act and checks what reaches the local
 * client and player. It covers the hello that brings a full sync, the network title from the
 * common config, the op-only fake roster debug command, player actions and travel requests. The
 * server is started once for the class with a common config file and a fixed command list, so all
 * tests share its state. The action helper clears the player's rate limit before each packet so
 * that several actions in one test are not dropped.
 */
package com.bralevo.masutab.server;

import static com.bralevo.masutab.HostSession.act;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masutab.HostSession;
import com.bralevo.masutab.MasuTabMod;
import com.bralevo.masutab.client.data.ClientPlayerCache;
import com.bralevo.masutab.client.data.ClientServerCache;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What the client and an op ask of the dedicated server: hello, actions, the debug command. */
class PlayerRequestsTest {
    /**
     * The offline-mode UUID for the player named Steve, built from the "OfflinePlayer:" prefix and
     * the name; the action rate limiter is keyed by it.
     */
    private static final UUID STEVE = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8));

    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // The title is written with surrounding spaces so that the title test shows them trimmed
        // by the time it reaches the client.
        Files.writeString(dir.resolve("config/masutab-common.toml"), "[list]\nnetworkTitle = \" Bralevo Net \"\n");
        // This server has no /trade: TRADE falls back to /shop.
        HostSession.start(dir, "--commands", "msg,tpa,party,shop");
        // A first tick lets the client send its hello, so tests start with a synced client.
        act("tick");
    }

    static boolean holds(String name) {
        return ClientPlayerCache.getAll().stream().anyMatch(p -> p.getUsername().equals(name));
    }

    /** The action packet from the local client, a second after its last one. */
    static String action(String args) {
        // Forgetting the player in the limiter makes each call look like it came a second or more
        // after the previous one.
        ClientRequestLimiter.PLAYER_ACTIONS.forget(STEVE);
        return act("packet action " + args).strip();
    }

    @Test
    void helloRegistersTheClientOnceInFiveSeconds() {
        act("client logout", "client login");
        // Right after login the cache is still empty, because the hello only goes out on a tick.
        assertFalse(holds("Steve"));
        act("tick");
        assertTrue(holds("Steve"), "the hello brought a full sync");
        // Clearing the cache makes any sync from the next hello show up as a non-zero size.
        ClientPlayerCache.clear();
        act("packet hello");
        assertEquals(0, ClientPlayerCache.size(), "a second hello is dropped");
        act("proxy join Gus Gus survival");
        assertTrue(holds("Gus"), "the client gets deltas");
    }

    @Test
    void networkTitleFromTheCommonConfigReachesTheClient() {
        act("client logout", "client login", "tick");
        assertEquals("Bralevo Net", ClientServerCache.getNetworkTitle());
    }

    @Test
    void fakeRosterForOps() {
        // Only op level 4 reaches the debug subcommand; the count must be from 1 to 200.
        String out = act("run op=4 /masutab debug fakeroster 25");
        assertTrue(out.contains("[feedback] [MasuTab] Fake roster: 25 invented players"), out);
        int real = MasuTabMod.getCollector().getPlayerCount();
        // The fake roster adds exactly 25 entries on top of the real players the collector holds,
        // and the real local player stays listed.
        assertEquals(real + 25, ClientPlayerCache.size());
        assertTrue(holds("Steve"));
        assertTrue(act("run op=4 /masutab debug fakeroster off").contains("[feedback] [MasuTab] Fake roster off"));
        assertEquals(real, ClientPlayerCache.size());
    }

    @Test
    void fakeRosterRefusesNonOwnersAndCountsOutOfRange() {
        // At op level 3 the command is not in the sender's tree, so Brigadier reports it as
        // unknown rather than as denied.
        assertTrue(act("run op=3 /masutab debug fakeroster 25").contains("Unknown or incomplete command"));
        assertTrue(act("run op=4 /masutab debug fakeroster 0").contains("Integer must not be less than 1, found 0"));
        assertTrue(act("run op=4 /masutab debug fakeroster 500").contains("Integer must not be more than 200, found 500"));
    }

    @Test
    void actionsRunTheFirstUsableVariantAsThePlayer() {
        // Each action name maps to command variants, and the first one this server has is run as
        // the player with the target appended, so TRADE runs shop here.
        assertEquals("[command] Steve ran: tpa Alex", action("TPA Alex"));
        assertEquals("[command] Steve ran: party invite Alex", action("PARTY Alex"));
        assertEquals("[command] Steve ran: shop Alex", action("TRADE Alex"));
        // With the extra trade argument no usable variant is found, and the player gets the red
        // error message instead.
        assertEquals("[chat Steve] §c[MasuTab] That action is not available on this server.",
                action("TRADE Alex trade"));
        assertEquals("", action("TPA Alex;op"), "a bad name runs nothing");
    }

    @Test
    void moreThanOneActionASecondIsDropped() {
        action("TPA Alex");
        // Without forgetting the limiter, a second action straight after the first gives no output
        // at all.
        assertEquals("", act("packet action TPA Bob"));
    }

    @Test
    void travelAsksTheProxyForAReachableServerWhenAllowed() {
        // The join's JSON grants canTravel; Skyblock is reported reachable and Creative
        // unreachable.
        act("proxy join Steve Steve hub {\"canTravel\":true}", "proxy status Skyblock 20 50 3 true",
                "proxy status Creative 20 50 0 false");
        // The proxy is sent the server name in lower case; an unreachable target gets an offline
        // chat message instead.
        assertEquals("[to proxy masucraftproxy:travel Steve] skyblock", action("TRAVEL Skyblock"));
        assertEquals("[chat Steve] Server 'Creative' is currently offline.", action("TRAVEL Creative"));
        // An update with empty JSON leaves the player without canTravel, so the same travel
        // request then does nothing.
        act("proxy update Steve {}");
        assertEquals("", action("TRAVEL Skyblock"));
    }
}
