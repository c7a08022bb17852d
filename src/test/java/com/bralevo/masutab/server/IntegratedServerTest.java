/*
 * Starts the host with --integrated and checks that the server side switches itself off. This
 * shows both in the start-up log and in the feedback to the debug fakeroster command run at op
 * level 4. The log is kept in a static field, so both tests read the one session.
 */
package com.bralevo.masutab.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masutab.HostSession;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IntegratedServerTest {
    @TempDir
    static Path dir;
    static String started;

    @BeforeAll
    static void start() throws Exception {
        started = HostSession.start(dir, "--integrated");
    }

    @Test
    void serverSideIsDisabled() {
        assertTrue(started.contains("MasuTab server-side disabled on integrated/LAN server"), started);
    }

    @Test
    void fakeRosterSaysItNeedsADedicatedServer() {
        String out = HostSession.act("run op=4 /masutab debug fakeroster 25");
        assertTrue(out.contains("[feedback] MasuTab's server side runs only on a dedicated server"), out);
    }
}
