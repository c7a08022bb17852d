/*
 * Checks the client's start-up migration. An unmigrated layout.json and a client toml with old
 * keys are written before the session starts; the test then reads the store, the overlay view
 * state and both files. The old stripOpacity ends up in backgroundOpacity, the two disabled
 * buttons become hidden menu actions, and the old toml keys are set back to their defaults. The
 * test then shows that later view changes reach layout.json only after a second of host time has
 * passed.
 */
package com.bralevo.masutab.client.settings;

import static com.bralevo.masutab.HostSession.act;
import static com.bralevo.masutab.client.cursor.ListDriver.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masutab.HostSession;
import com.bralevo.masutab.client.layout.DockSide;
import com.bralevo.masutab.client.layout.ListColumn;
import com.bralevo.masutab.client.layout.PlayerMenu;
import com.bralevo.masutab.client.overlay.PlayerListOverlay;
import com.bralevo.masutab.config.MasuTabConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A 3.0 layout.json not yet migrated, beside a 2.x client config with two buttons off. */
class ListPreferencesStoreTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(dir.resolve("config/masutab"));
        // The hidden player id comes from ListDriver.id, so it matches the id the assertion reads
        // back.
        Files.writeString(dir.resolve("config/masutab/layout.json"),
                "{\"version\": 2, \"columns\": [\"NAME\", \"PING\"],"
                + " \"dock\": \"right\", \"view\": {\"hiddenPlayers\": [\"" + id("Bob") + "\"]},"
                + " \"hiddenMenuEntries\": [\"HIDE\"]}");
        Files.writeString(dir.resolve("config/masutab-client.toml"),
                "[display]\nstripOpacity = 0.3\n[buttons]\nshowTpaButton = false\nshowLiveButton = false\n");
        HostSession.start(dir);
    }

    static String file() throws Exception {
        return Files.readString(dir.resolve("config/masutab/layout.json"));
    }

    @Test
    void readAtStartMigratedOnceAndWrittenASecondAfterAChange() throws Exception {
        assertEquals(List.of(ListColumn.NAME, ListColumn.PING), ListPreferencesStore.get().columns());
        assertEquals(DockSide.RIGHT, ListPreferencesStore.get().dock());
        assertEquals(Set.of(id("Bob")), PlayerListOverlay.viewState().hiddenPlayerIds());
        // HIDE comes from the file; TELEPORT_REQUEST and WATCH_STREAM are added because
        // showTpaButton and showLiveButton were false.
        assertEquals(Set.of(PlayerMenu.Action.HIDE, PlayerMenu.Action.TELEPORT_REQUEST,
                PlayerMenu.Action.WATCH_STREAM), ListPreferencesStore.get().hiddenMenuActions());
        assertEquals(0.3, MasuTabConfig.CLIENT.backgroundOpacity.get());
        String toml = Files.readString(dir.resolve("config/masutab-client.toml"));
        // Once their values have been moved, the old keys are rewritten as 0.6 and true.
        assertTrue(toml.contains("stripOpacity = 0.6") && toml.contains("showTpaButton = true")
                && toml.contains("showLiveButton = true"), toml);
        assertTrue(file().contains("\"legacyMigrated\": true"), file());

        PlayerListOverlay.viewState().clickTab("lobby");
        // The filter change is written on the tick that follows a wait of 1000.
        act("wait 1000", "ctick");
        assertTrue(file().contains("\"filter\": \"LOBBY\""), file());
        PlayerListOverlay.viewState().hide(id("Alex"));
        act("ctick");
        // One tick after the hide nothing is written yet. Only after a further wait of 1000 and
        // another tick does the id appear in the file.
        assertFalse(file().contains(id("Alex").toString()), "not before a second has passed");
        act("wait 1000", "ctick");
        assertTrue(file().contains(id("Alex").toString()), file());
    }
}
