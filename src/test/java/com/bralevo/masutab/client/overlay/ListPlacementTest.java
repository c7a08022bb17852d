/*
 * Starts one host session whose layout.json docks the list on the left and stores a bottom-right
 * frame. It joins four players over two servers and holds TAB. It then reads the recorded frame at
 * several GUI sizes to check docking and the fallback to the stored frame.
 */
package com.bralevo.masutab.client.overlay;

import static com.bralevo.masutab.HostSession.act;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masutab.HostSession;
import com.bralevo.masutab.client.DrawnText;
import com.bralevo.masutab.client.layout.DockSide;
import com.bralevo.masutab.client.layout.HudZones;
import com.bralevo.masutab.client.settings.ListPreferencesStore;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Where the list goes: the side dock, else the frame stored in layout.json. */
class ListPlacementTest {
    @TempDir
    static Path dir;
    static DrawnText font;

    @BeforeAll
    static void join() throws Exception {
        // The file is written before the session starts, so the session begins with this dock and
        // frame.
        Files.createDirectories(dir.resolve("config/masutab"));
        Files.writeString(dir.resolve("config/masutab/layout.json"), "{\"version\": 2, \"dock\": \"LEFT\", \"frame\": "
                + "{\"anchor\": \"BOTTOM_RIGHT\", \"offsetX\": -10, \"offsetY\": -10, \"width\": 300, \"height\": 200}}");
        HostSession.start(dir);
        font = DrawnText.install();
        act("proxy connect hub:Hub vault:Vaults", "proxy join Steve Steve hub", "proxy join Alex Alex hub",
                "proxy join Zed Zed hub", "proxy join Bob Bob vault", "proxy status hub 20 10 3 true",
                "proxy status vault 20 10 1 true", "tick 2", "key tab press");
    }

    @AfterEach
    void restore() {
        // Tests change the dock or the GUI size, so both go back to the left dock at 640x360,
        // scale 2.
        ListPreferencesStore.update(preferences -> preferences.withDock(DockSide.LEFT));
        act("gui 640x360 2");
    }

    static RenderedFrame shownAt(String guiSize) {
        act("gui " + guiSize + " 2", "wait 200");
        return PlayerListOverlay.lastFrame();
    }

    @Test
    void sideDockIsAOneColumnBarBesideTheHudOrFallsBackToTheStoredFrame() {
        RenderedFrame left = shownAt("640x360");
        assertTrue(left.docked());
        // Docked on the left, the list sits at x 2, y 136 as a single column without server tabs,
        // clear of every HUD zone.
        assertEquals(List.of(2, 136, 1), List.of(left.box().x(), left.box().y(), left.layout().groupColumns()));
        assertTrue(left.layout().tabs().isEmpty());
        assertTrue(HudZones.overlapping(HudZones.zones(640, 360, false), left.box(), 1f).isEmpty());

        ListPreferencesStore.update(preferences -> preferences.withDock(DockSide.RIGHT));
        RenderedFrame right = shownAt("640x360");
        assertTrue(right.docked());
        assertEquals(List.of(577, 28), List.of(right.box().x() + right.box().width(), right.box().y()));
        assertTrue(HudZones.overlapping(HudZones.zones(640, 360, false), right.box(), 1f).isEmpty());
        // At 560 wide the right dock is refused and the stored frame is used instead.
        assertFalse(shownAt("560x360").docked(), "at the right edge it would cover the party list");

        RenderedFrame small = shownAt("400x240");
        assertFalse(small.docked());
        // With no usable dock, the frame's -10, -10 bottom-right offsets end it at 400 - 10 = 390
        // and 240 - 10 = 230.
        assertEquals(List.of(390, 230), List.of(small.box().x() + small.box().width(),
                small.box().y() + small.box().height()));
    }

    @Test
    void storedFramePlacesThePanel() {
        ListPreferencesStore.update(preferences -> preferences.withDock(DockSide.NONE));
        RenderedFrame frame = shownAt("640x360");
        assertEquals(List.of(630, 350), List.of(frame.box().x() + frame.box().width(),
                frame.box().y() + frame.box().height()));
        // With no network title set, the header reads "Players".
        assertTrue(font.strings().contains("Players"), "the title without a network title");
    }
}
