/*
 * Exercises each tab of the settings screen against a session with four players in the lobby and
 * one in vault. Results are read from three places: the list frame drawn beside the screen, the
 * client toml and layout.json. Widgets are reached by label through ListDriver, or by clicks
 * computed from a widget's position and size. After each test the step ends cursor browsing,
 * expands friends, restores the client config, resets layout preferences and runs a client tick.
 * Tests share the class-wide session, so any setting a test changes must be undone by that step or
 * by the test itself.
 */
package com.bralevo.masutab.client.settings;

import static com.bralevo.masutab.HostSession.act;
import static com.bralevo.masutab.client.cursor.ListDriver.frame;
import static com.bralevo.masutab.client.cursor.ListDriver.id;
import static com.bralevo.masutab.client.cursor.ListDriver.press;
import static com.bralevo.masutab.client.cursor.ListDriver.widget;
import static com.bralevo.masutab.client.cursor.ListDriver.widgets;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masugui.client.api.MasuGuiSettings;
import com.bralevo.masugui.client.api.MasuGuiTheme;
import com.bralevo.masugui.client.api.ThemeSetting;
import com.bralevo.masutab.HostSession;
import com.bralevo.masutab.client.DrawnText;
import com.bralevo.masutab.client.cursor.CursorMode;
import com.bralevo.masutab.client.cursor.ListDriver;
import com.bralevo.masutab.client.layout.DockSide;
import com.bralevo.masutab.client.layout.ListColumn;
import com.bralevo.masutab.client.layout.ListPreferences;
import com.bralevo.masutab.client.layout.ListSettings;
import com.bralevo.masutab.client.layout.PlayerMenu;
import com.bralevo.masutab.client.overlay.PlayerListOverlay;
import com.bralevo.masutab.config.MasuTabConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings screen's four tabs, with the list drawn beside it. */
class MasuTabSettingsScreenTest {
    @TempDir
    static Path dir;
    static DrawnText font;

    @BeforeAll
    static void join() throws Exception {
        HostSession.start(dir);
        font = DrawnText.install();
        // tabsync gives three lobby players sort values, which the Sort: Rank check depends on.
        act("proxy connect lobby:Hub vault:Vault", "proxy join Steve Steve lobby", "proxy join Zoe Zoe lobby",
                "proxy join Amy Amy lobby", "proxy join Bob Bob lobby", "proxy join Alex Alex vault",
                "proxy tabsync Zoe=a Amy=b Bob=c", "proxy status lobby 20 10 4 true",
                "proxy status vault 20 10 1 true", "tick 2");
    }

    @AfterEach
    void restore() {
        Minecraft.m_91087_().m_91152_(null);
        CursorMode.endBrowsing();
        PlayerListOverlay.viewState().setFriendsCollapsed(false);
        HostSession.restoreClientConfig();
        ListPreferencesStore.update(preferences -> ListPreferences.defaults());
        // The client tick lets the reset preferences reach the drawn frame before the next test.
        act("ctick");
    }

    static void open() {
        Minecraft.m_91087_().m_91152_(new MasuTabSettingsScreen(null));
        act("wait 200");
    }

    static String toml() throws IOException {
        return Files.readString(dir.resolve("config/masutab-client.toml"));
    }

    static String layoutJson() throws IOException {
        return Files.readString(dir.resolve("config/masutab/layout.json"));
    }

    static List<String> lobbyRows() {
        // Strips each &# plus six word characters from names, so colour codes in nicknames don't
        // break the list comparison.
        return frame().layout().section("LOBBY").placedRows().stream()
                .map(row -> row.player().name().replaceAll("&#\\w{6}", "")).toList();
    }

    /** Clicks a slider of the open screen at a fraction of its travel. */
    static void slide(String label, double at) {
        AbstractWidget slider = widget(label);
        // Clicks 4 units in from the left edge plus a fraction of the width less 8, so 0 hits the
        // low end and 1 the high end, at 8 below the top. Example: a slider at x 100 that is 158
        // wide, clicked at 0.5, gets a click at 100+4+75 = 179.
        act("click " + (slider.f_93620_ + 4 + at * (slider.m_5711_() - 8)) + " " + (slider.f_93621_ + 8));
    }

    @Test
    void columnsTabHidesAndOrdersColumnsAndSetsPingAndVaultCompact() throws IOException {
        open();
        AbstractWidget columns = widgets().stream()
                .filter(ColumnOrderWidget.class::isInstance).findFirst().orElseThrow();
        int level = ListSettings.DEFAULT_COLUMNS.indexOf(ListColumn.VAULT_LEVEL);
        int ping = ListSettings.DEFAULT_COLUMNS.indexOf(ListColumn.PING);
        // A click 4 in from the left of the VAULT_LEVEL row turns that column off, so the lobby
        // section has no cell for it.
        act("click " + (columns.f_93620_ + 4) + " " + (columns.f_93621_ + level * ColumnOrderWidget.ROW_HEIGHT + 5));
        assertNull(frame().layout().section("LOBBY").geometry().cell(ListColumn.VAULT_LEVEL));
        int x = columns.f_93620_ + 40;
        // Dragging the PING row, 40 units in, up to the first row moves PING to the front.
        act("press " + x + " " + (columns.f_93621_ + ping * ColumnOrderWidget.ROW_HEIGHT + 5), "drag " + x + " " + (columns.f_93621_ + 5),
                "release " + x + " " + (columns.f_93621_ + 5));
        assertEquals(ListColumn.PING, frame().layout().section("LOBBY").geometry().cells().get(0).column());

        // Each button is pressed by its current label, and the press steps the option on to its
        // next value. Here that is BARS_AND_MILLISECONDS, which the toml and the drawn 0ms show.
        press("Ping: Bars");
        assertTrue(toml().contains("pingStyle = \"BARS_AND_MILLISECONDS\""));
        assertTrue(font.strings().contains("0ms"));
        press("Vault compact");
        assertTrue(toml().contains("vaultCompactColumns = false"));
        // Done leaves no current screen and saves the column list to layout.json, without
        // VAULT_LEVEL and with PING first.
        press("Done");
        assertNull(Minecraft.m_91087_().f_91080_);
        assertFalse(layoutJson().contains("VAULT_LEVEL"));
        assertTrue(layoutJson().contains("\"columns\": [\n    \"PING\""), layoutJson());

        open();
        // Default on the opening tab puts the columns back to DEFAULT_COLUMNS.
        press("Default");
        assertEquals(ListSettings.DEFAULT_COLUMNS, ListPreferencesStore.get().columns());
    }

    @Test
    void lookTabSetsTheThemeThroughMasuGuiAndTheListsOptions() throws IOException {
        open();
        press("Look");
        // The theme is stored by MasuGuiTheme, so the choice is read back both from it and from
        // the masugui:theme setting.
        press("Theme: Auto");
        assertEquals(ThemeSetting.LEDGER, MasuGuiTheme.setting());
        assertEquals("LEDGER", MasuGuiSettings.find("masugui:theme").currentName());
        assertEquals(List.of("Steve", "Zoe", "Amy", "Bob"), lobbyRows());
        // Sort: Rank reorders the drawn lobby rows at once, before any Done.
        press("Sort: Rank");
        assertEquals(List.of("Steve", "Amy", "Bob", "Zoe"), lobbyRows());
        // Each of these six presses steps one option away from its start, and the toml then holds
        // the stepped value of each.
        press("Open: Hold");
        press("Show others as");
        press("Plain nicks");
        press("No bold");
        press("Player list");
        assertTrue(toml().contains("sortMode = \"NAME\""));
        assertTrue(toml().contains("openMode = \"TOGGLE\""));
        assertTrue(toml().contains("showOtherPlayersAs = \"USERNAME\""));
        assertTrue(toml().contains("stripNicknameColors = true"));
        assertTrue(toml().contains("stripNicknameBoldAndObfuscated = false"));
        assertTrue(toml().contains("playerList = \"VANILLA\""));
        // The after-each step does not cover the theme, so it is set back to AUTO here.
        MasuGuiTheme.setSetting(ThemeSetting.AUTO);
    }

    @Test
    void layoutTabSetsColumnsDockAndSizesAndDefaultPositionUndocks() throws IOException {
        open();
        press("Layout");
        // f_93623_ is false while there is no frame or dock to reset.
        assertFalse(widget("Default position").f_93623_, "nothing to reset yet");
        press("Player columns: Auto");
        // Stepping from Auto sets the limit to 1, both in the drawn layout and as maxPlayerColumns
        // in the toml.
        assertEquals(1, frame().layout().groupColumns());
        assertTrue(toml().contains("maxPlayerColumns = 1"));
        // Side dock steps from Off to LEFT and the frame is drawn docked; Default position then
        // sets the dock to NONE.
        press("Side dock: Off");
        assertEquals(DockSide.LEFT, ListPreferencesStore.get().dock());
        assertTrue(frame().docked());
        press("Default position");
        assertEquals(DockSide.NONE, ListPreferencesStore.get().dock());
        assertFalse(frame().docked());

        // Each slider is clicked at one end of its travel. This gives opacity 0.0, scale 0.5,
        // spacing 6, one row per group and name width 40, as the toml checks below confirm.
        slide("Opacity", 0);
        slide("Scale", 0);
        slide("Spacing", 1);
        slide("Rows", 0);
        slide("Name width", 0);
        assertEquals(0.5f, frame().scale());
        assertEquals(17, frame().layout().rowHeight());
        // With one row per group, the four-player lobby shows one row plus a +3 more line.
        assertTrue(font.strings().contains("+3 more"));
        assertTrue(toml().contains("backgroundOpacity = 0.0"));
        assertTrue(toml().contains("textScale = 0.5"));
        assertTrue(toml().contains("rowSpacing = 6"));
        assertTrue(toml().contains("maxRowsPerGroup = 1"));
        assertTrue(toml().contains("nameWidthCap = 40"));
    }

    @Test
    void sectionsTabSwitchesFriendsAndMenuEntriesAndClearsFriendsOnTheSecondClick() throws IOException {
        // One player is made a friend before opening, so the friends section exists and the clear
        // button counts 1.
        ListPreferencesStore.update(preferences -> preferences.withFriendIds(Set.of(id("Bob"))));
        open();
        press("Sections");
        // Collapsed steps the section to collapsed; Friends then turns the section off, so the
        // layout has no friends section at all.
        press("Collapsed");
        assertFalse(frame().layout().friendsSection().expanded());
        press("Friends");
        assertNull(frame().layout().friendsSection());
        // Message hides that entry from the player menu.
        press("Message");
        // Clearing takes two presses: the first only relabels the button as a confirmation and
        // leaves the friend in place.
        press("Clear friends (1)");
        assertEquals(Set.of(id("Bob")), ListPreferencesStore.get().friendIds());
        press("Click again to clear 1 friends");
        assertEquals(Set.of(), ListPreferencesStore.get().friendIds());
        // With no friends left, the button reads 0 and its f_93623_ is false.
        assertFalse(widget("Clear friends (0)").f_93623_);
        press("Done");
        // The saved file holds the section turned off, an empty players list, and MESSAGE as the
        // first hidden menu entry.
        String json = layoutJson();
        assertTrue(json.contains("\"enabled\": false"), json);
        assertTrue(json.contains("\"players\": []"), json);
        assertTrue(json.contains("\"hiddenMenuEntries\": [\n    \"MESSAGE\""), json);

        // The grave key, a client tick and a wait bring up the list. Clicking a row then opens its
        // menu, which shows Teleport request but not Message.
        act("key grave", "ctick", "wait 200");
        ListDriver.click(ListDriver.row("Bob"));
        assertTrue(font.strings().contains("Teleport request"));
        assertFalse(font.strings().contains("Message"));
        assertEquals(Set.of(PlayerMenu.Action.MESSAGE), ListPreferencesStore.get().hiddenMenuActions());
    }
}
