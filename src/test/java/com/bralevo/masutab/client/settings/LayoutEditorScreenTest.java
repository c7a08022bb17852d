/*
 * Drives the layout editor through the settings screen with scripted input on one host session per
 * class, then checks three things: the drawn panel box, the strings captured by the installed
 * font, and what the preference store and config files hold. The class-wide setup joins two
 * players to a lobby and ticks twice, so both tests share that world. The after-each step resets
 * the layout preferences to defaults and text scale to 1.0, so each test starts with no saved
 * frame. Editor changes reach the store only through Done; Cancel drops them.
 */
package com.bralevo.masutab.client.settings;

import static com.bralevo.masutab.HostSession.act;
import static com.bralevo.masutab.client.cursor.ListDriver.frame;
import static com.bralevo.masutab.client.cursor.ListDriver.press;
import static com.bralevo.masutab.client.cursor.ListDriver.widgets;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masutab.HostSession;
import com.bralevo.masutab.client.DrawnText;
import com.bralevo.masutab.client.layout.DockSide;
import com.bralevo.masutab.client.layout.PanelFrame;
import com.bralevo.masutab.client.layout.PanelPlacement;
import com.bralevo.masutab.client.layout.ScreenAnchor;
import com.bralevo.masutab.client.layout.ListPreferences;
import com.bralevo.masutab.config.MasuTabConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The layout editor, opened from the settings screen's Layout tab. */
class LayoutEditorScreenTest {
    @TempDir
    static Path dir;
    static DrawnText font;

    @BeforeAll
    static void join() throws Exception {
        HostSession.start(dir);
        font = DrawnText.install();
        act("proxy connect lobby:Hub", "proxy join Steve Steve lobby", "proxy join Bob Bob lobby",
                "proxy status lobby 20 10 2 true", "tick 2");
    }

    @AfterEach
    void restore() {
        Minecraft.m_91087_().m_91152_(null);
        // Resetting to defaults also clears any saved frame, which the Cancel test relies on when
        // it asserts the frame is still null.
        ListPreferencesStore.update(preferences -> ListPreferences.defaults());
        MasuTabConfig.CLIENT.textScale.set(1.0);
    }

    /**
     * Reaches the editor the way a user does: Layout tab, then Edit position..., then a wait of
     * 200 so the screen can switch. It fails at once if the editor is not the current screen.
     */
    static void openEditor() {
        Minecraft.m_91087_().m_91152_(new MasuTabSettingsScreen(null));
        press("Layout");
        press("Edit position...");
        act("wait 200");
        assertInstanceOf(LayoutEditorScreen.class, Minecraft.m_91087_().f_91080_);
    }

    /** Drags the drawn panel so its left edge goes to x and its top to y (GUI units, scale 1). */
    static void dragPanelTo(int x, int y) {
        // Grabs the box 20 units inside its top-left corner and releases at the target plus the
        // same 20, so the corner lands on x,y when nothing snaps. Example: a box at 100,50 with
        // target 3,40 presses at 120,70 and drags to 23,60.
        PanelPlacement.PanelBox box = frame().box();
        act("press " + (box.x() + 20) + " " + (box.y() + 20), "drag " + (x + 20) + " " + (y + 20),
                "release " + (x + 20) + " " + (y + 20), "wait 50");
    }

    /**
     * Matches by prefix, so a status line that continues past the checked text still counts.
     */
    static boolean shown(String text) {
        return font.strings().stream().anyMatch(drawn -> drawn.startsWith(text));
    }

    @Test
    void dragSnapResizeAndWheelThenDoneSavesTheFrameUndocked() throws Exception {
        // Docks left first, so the test can show that saving a dragged frame puts the dock back to
        // NONE.
        ListPreferencesStore.update(preferences -> preferences.withDock(DockSide.LEFT));
        openEditor();
        // With snap on, a target 3 units from the left edge is pulled to 0, and the panel then
        // overlaps the element named on the Covers line.
        dragPanelTo(3, 40);
        assertEquals(0, frame().box().x(), "snapped to the edge");
        assertTrue(shown("Covers: Minimap"), font.strings().toString());
        // The press turns snap off; the same kind of drag now keeps x at 3, and at y 150 no Covers
        // line is drawn.
        press("Snap: On");
        dragPanelTo(3, 150);
        assertEquals(3, frame().box().x());
        assertTrue(!shown("Covers:"), font.strings().toString());
        press("Done");
        PanelFrame moved = ListPreferencesStore.get().frame();
        assertNotNull(moved);
        assertEquals(DockSide.NONE, ListPreferencesStore.get().dock());
        // Done writes the frame to layout.json right away, before any later tick.
        assertTrue(Files.readString(dir.resolve("config/masutab/layout.json")).contains("\"frame\""));

        openEditor();
        // The resize grip is at the zone's bottom-right corner. The press lands 4 units inside it
        // and the drag moves by +30 in x and -20 in y, so the frame should come back 30 wider and
        // 20 shorter.
        PanelPlacement.Zone zone = moved.zone(640, 360);
        act("press " + (zone.right() - 4) + " " + (zone.bottom() - 4),
                "drag " + (zone.right() + 26) + " " + (zone.bottom() - 24),
                "release " + (zone.right() + 26) + " " + (zone.bottom() - 24));
        // One wheel step down lowers the scale by 0.05, from 1.00 to 0.95, and the editor shows
        // the new value before Done.
        act("scroll -1");
        assertTrue(shown("Scale 0.95x"), font.strings().toString());
        press("Done");
        assertEquals(moved.width() + 30, ListPreferencesStore.get().frame().width());
        assertEquals(moved.height() - 20, ListPreferencesStore.get().frame().height());
        // Scale is saved to the client config's textScale, not into the frame.
        assertEquals(0.95, MasuTabConfig.CLIENT.textScale.get());
    }

    @Test
    void anchorButtonsPinCancelPutsItBackAndDefaultForgets() {
        openEditor();
        // The anchor buttons are picked out as the widgets with an empty message. Their nine
        // follow the order of ScreenAnchor values, so button i pins ScreenAnchor.values()[i].
        List<AbstractWidget> anchors = widgets().stream()
                .filter(widget -> widget.m_6035_().getString().isEmpty()).toList();
        assertEquals(9, anchors.size());
        for (int i = 0; i < 9; i++) {
            act("click " + (anchors.get(i).f_93620_ + 5) + " " + (anchors.get(i).f_93621_ + 5));
            // Builds the expected status suffix from the enum name. For example, TOP_LEFT becomes
            // top left, giving Scale 1.00x, pinned top left.
            String anchor = ScreenAnchor.values()[i].name().toLowerCase(Locale.ROOT).replace('_', ' ');
            assertTrue(shown("Scale 1.00x, pinned " + anchor), font.strings().toString());
        }
        act("scroll -1");
        // The loop ends on the ninth anchor, bottom right, and the scroll changes only the scale.
        assertTrue(shown("Scale 0.95x, pinned bottom right"));
        // Cancel returns to the settings screen and drops both the pin and the scale change.
        press("Cancel");
        assertInstanceOf(MasuTabSettingsScreen.class, Minecraft.m_91087_().f_91080_);
        assertNull(ListPreferencesStore.get().frame());
        assertEquals(1.0, MasuTabConfig.CLIENT.textScale.get());

        openEditor();
        // The widgets in anchors come from the first editor. Clicking at their coordinates still
        // hits the new editor's first button because it lays its buttons out in the same places.
        act("click " + (anchors.get(0).f_93620_ + 5) + " " + (anchors.get(0).f_93621_ + 5));
        press("Done");
        assertEquals(ScreenAnchor.TOP_LEFT, ListPreferencesStore.get().frame().anchor());
        openEditor();
        // Default clears the pin, so after Done the store holds no frame.
        press("Default");
        assertTrue(shown("Scale 1.00x, default position"));
        press("Done");
        assertNull(ListPreferencesStore.get().frame());
    }
}
