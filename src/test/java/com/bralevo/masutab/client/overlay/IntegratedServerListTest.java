/*
 * On an integrated local server, holding TAB draws Minecraft's own list. No enhanced frame is
 * recorded, and DrawnText, installed before the key press, captures the vanilla list's title.
 */
package com.bralevo.masutab.client.overlay;

import static com.bralevo.masutab.HostSession.act;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masutab.HostSession;
import com.bralevo.masutab.client.DrawnText;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IntegratedServerListTest {
    @TempDir
    static Path dir;

    @Test
    void tabShowsMinecraftsOwnListOnALocalServer() throws Exception {
        HostSession.start(dir, "--integrated");
        DrawnText font = DrawnText.install();
        act("tick 2", "key tab press", "wait 200");
        assertNull(PlayerListOverlay.lastFrame());
        assertTrue(font.strings().contains("Vanilla player list"), font.strings().toString());
    }
}
