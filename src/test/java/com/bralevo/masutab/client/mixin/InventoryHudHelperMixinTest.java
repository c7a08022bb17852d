/*
 * Drives a host session and reads the tab-list y offset that the "vaultoffset" command prints for
 * the Vault Hunters HUD. The offset is 0 only once the enhanced list is chosen, the client is
 * logged in and a tick has run; otherwise it is 10.
 */
package com.bralevo.masutab.client.mixin;

import static com.bralevo.masutab.HostSession.act;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masutab.HostSession;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InventoryHudHelperMixinTest {
    @TempDir
    Path dir;

    static void assertOffset(int expected) {
        String printed = act("vaultoffset");
        assertTrue(printed.contains("[vault hud] tab list y offset " + expected), printed);
    }

    @Test
    void vaultHuntersHudIsNotPushedDownOnlyWhileTheEnhancedListIsOnAndSupported() throws Exception {
        HostSession.start(dir);
        assertOffset(10);
        act("tick");
        assertOffset(0);
        act("settings set masutab:player_list Vanilla");
        assertOffset(10);
        // Choosing MasuGUI while logged out still leaves the offset at 10 until a login and a
        // tick.
        act("settings set masutab:player_list MasuGUI", "client logout");
        assertOffset(10);
        act("client login", "tick");
        assertOffset(0);
    }
}
