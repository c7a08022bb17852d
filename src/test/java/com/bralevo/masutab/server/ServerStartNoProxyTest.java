/*
 * Starts a dedicated server once without the proxy mod, after placing a broken legacy
 * masutab-server.toml in the world's serverconfig folder. The tests then check the start log and
 * the files: the server still initialises, the file is renamed aside, and nothing from it reaches
 * the common config.
 */
package com.bralevo.masutab.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masutab.HostSession;
import com.bralevo.masutab.config.MasuTabConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A dedicated server without the proxy mod, whose world holds an unreadable 2.x server config. */
class ServerStartNoProxyTest {
    @TempDir
    static Path dir;
    static Path legacy;
    static String started;

    @BeforeAll
    static void start() throws Exception {
        legacy = dir.resolve("world/serverconfig/masutab-server.toml");
        Files.createDirectories(legacy.getParent());
        // The section header lacks its closing bracket, so the file cannot be parsed at all.
        Files.writeString(legacy, "[network\nresyncIntervalSeconds = 30\n");
        started = HostSession.start(dir, "--no-proxy");
    }

    @Test
    void startsWithoutTheProxy() {
        assertTrue(started.contains("ProxyMod not present"), started);
        assertTrue(started.contains("MasuTab server initialized"), started);
    }

    @Test
    void unreadableLegacyConfigIsSetAside() {
        assertTrue(started.contains("Ignoring unreadable masutab-server.toml"), started);
        assertFalse(Files.exists(legacy));
        assertTrue(Files.exists(legacy.resolveSibling("masutab-server.toml.moved-to-config")));
        // Nothing was taken from the broken file, so the common interval keeps 15 instead of the
        // 30 written there.
        assertEquals(15, MasuTabConfig.COMMON.resyncIntervalSeconds.get());
    }
}
