/*
 * Writes an old per-world server config with a 30-second resync interval before start-up. The
 * tests then check that start-up renames it with a .moved-to-config suffix and copies the interval
 * into the common config. They also check that full syncs then follow that interval.
 */
package com.bralevo.masutab.server;

import static com.bralevo.masutab.HostSession.act;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masutab.HostSession;
import com.bralevo.masutab.client.data.ClientPlayerCache;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The 2.x world config's resync interval (30 s) moves into the common config and is in force. */
class LegacyConfigMigrationTest {
    @TempDir
    static Path dir;
    static Path legacy;

    @BeforeAll
    static void start() throws Exception {
        legacy = dir.resolve("world/serverconfig/masutab-server.toml");
        Files.createDirectories(legacy.getParent());
        Files.writeString(legacy, "[network]\nresyncIntervalSeconds = 30\n");
        HostSession.start(dir);
    }

    @Test
    void legacyIntervalMovesIntoTheCommonConfig() throws Exception {
        assertFalse(Files.exists(legacy));
        assertTrue(Files.exists(legacy.resolveSibling("masutab-server.toml.moved-to-config")));
        assertTrue(Files.readString(dir.resolve("config/masutab-common.toml")).contains("resyncIntervalSeconds = 30"));
    }

    @Test
    void fullSyncFollowsEveryThirtySeconds() {
        // Sort keys from the proxy reach clients only with a full sync.
        act("tick", "proxy join Ivy Ivy survival", "proxy tabsync Ivy=0007", "tick 598");
        assertEquals("", sortKey(), "tick 599");
        act("tick");
        assertEquals("0007", sortKey(), "tick 600");
    }

    static String sortKey() {
        // Finds the joined player by name; orElseThrow fails the test if the join never reached
        // the client cache.
        return ClientPlayerCache.getAll().stream().filter(p -> p.getUsername().equals("Ivy")).findFirst()
                .orElseThrow().getSortKey();
    }
}
