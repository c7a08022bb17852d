/*
 * Starts a dedicated server in a temporary folder and checks the start and stop log lines; the
 * folder is fresh for each test because it is an instance field.
 */
package com.bralevo.masutab.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masutab.HostSession;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerStartTest {
    @TempDir
    Path dir;

    @Test
    void dedicatedServerStartsAndStops() throws Exception {
        String started = HostSession.start(dir);
        assertTrue(started.contains("MasuTab server initialized"), started);
        String stopped = HostSession.act("stop");
        assertTrue(stopped.contains("MasuTab server shut down"), stopped);
    }
}
