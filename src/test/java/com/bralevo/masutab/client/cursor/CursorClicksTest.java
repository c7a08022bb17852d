/*
 * Drives one shared host session through hovering, clicking and searching the browsed list, and
 * reads the results from the last rendered frame and from the font that notes what was drawn. join
 * starts the session once for the class and installs that font. It then puts Steve and Bob on
 * lobby and Alex on vault; Alex's JSON carries the vault stats his card shows, and Bob has a
 * stream and the shop tag. browse starts each test by pressing the cursor key. leave ends browsing
 * and clears the search text and the tab, so the next test sees all three players.
 */
package com.bralevo.masutab.client.cursor;

import static com.bralevo.masutab.HostSession.act;
import static com.bralevo.masutab.client.cursor.ListDriver.click;
import static com.bralevo.masutab.client.cursor.ListDriver.frame;
import static com.bralevo.masutab.client.cursor.ListDriver.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masutab.HostSession;
import com.bralevo.masutab.client.DrawnText;
import com.bralevo.masutab.client.layout.ListColumn;
import com.bralevo.masutab.client.layout.ListLayout;
import com.bralevo.masutab.client.overlay.PlayerListOverlay;
import com.bralevo.masutab.client.settings.MasuTabSettingsScreen;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Hovering and clicking the browsed list, and searching it. */
class CursorClicksTest {
    @TempDir
    static Path dir;
    static DrawnText font;

    @BeforeAll
    static void join() throws Exception {
        HostSession.start(dir);
        // Installed after start, since it replaces the font of the running game; every text drawn
        // from here on is noted in font.
        font = DrawnText.install();
        // Alex's localDifficulty 3 is meant to show as Hard and his vaultTimeRemaining of 300 as
        // 5:00 on the card, and Bob's stream and playershops:shop tag give the "Streaming: live"
        // and "Has a shop" lines.
        act("proxy connect lobby:Hub vault:Vault", "proxy join Steve Steve lobby",
                "proxy join Alex Alex vault {\"vaultLevel\":42,\"localDifficulty\":3,\"ping\":80,\"greedTier\":2,"
                        + "\"inVault\":true,\"vaultTimeRemaining\":300,\"vhTitlePrefix\":\"Sir\"}",
                "proxy join Bob Bob lobby", "proxy stream Bob 1 https://twitch.tv/bob",
                "proxy tags playershops:shop Bob", "proxy status lobby 20 10 2 true",
                "proxy status vault 19.5 30 1 true", "tick 2");
    }

    @BeforeEach
    void browse() {
        // The later actions in this call run before any test reads the frame; ListDriver.frame
        // fails if the list was not drawn.
        act("key grave", "ctick", "wait 200");
    }

    @AfterEach
    void leave() {
        Minecraft.m_91087_().m_91152_(null);
        // The search text and tab are reset because the tab test and the search test leave them
        // set; the search test ends with "bo" kept, which would show only Bob to the next test.
        CursorMode.endBrowsing();
        PlayerListOverlay.viewState().setSearchText("");
        PlayerListOverlay.viewState().clickTab("");
        act("ctick", "wait 200");
    }

    static List<String> shownNames() {
        // Names are compared with any "&#" plus six word characters removed, so a colour code in a
        // name does not break the equality checks.
        return frame().layout().allPlacedRows().stream().map(row -> row.player().name().replaceAll("&#\\w{6}", ""))
                .collect(Collectors.toList());
    }

    /** Frame pixels of a virtual box. */
    static int[] pixels(double x, double y, double width, double height) {
        // Virtual units turn into frame pixels through the list scale times the factor from
        // m_85449_; with scale 0.5 and factor 2, one unit is one pixel.
        double toPixels = frame().scale() * Minecraft.m_91087_().m_91268_().m_85449_();
        BufferedImage image = RenderSystem.frame();
        // Ceil starts sampling at the first whole pixel inside the box, and width and height each
        // lose a pixel; the scan size equals that width, so rows pack one after another in the
        // array.
        int left = (int) Math.ceil(x * toPixels);
        int top = (int) Math.ceil(y * toPixels);
        return image.getRGB(left, top, (int) (width * toPixels) - 1, (int) (height * toPixels) - 1, null, 0,
                (int) (width * toPixels) - 1);
    }

    @Test
    void hoverHighlightsTheRowAndShowsItsCardAndColumnTitlesTheirName() {
        double[] alex = ListDriver.row("Alex");
        ListLayout.PlacedRow row = frame().layout().allPlacedRows().stream()
                .filter(placed -> placed.player().id().equals(id("Alex"))).findFirst().orElseThrow();
        double left = frame().box().contentX() + row.x();
        // A strip 9 units tall around the row's middle, from the row's left edge to 2 units short
        // of the hover point, is captured before hovering so that the highlight shows up as
        // changed pixels.
        int[] before = pixels(left, alex[1] - 4, alex[0] - 2 - left, 9);
        ListDriver.hover(alex);
        assertTrue(!java.util.Arrays.equals(before, pixels(left, alex[1] - 4, alex[0] - 2 - left, 9)), "highlight");
        // lines joins runs drawn at the same y, so a label and its value still match as one entry
        // even when they are drawn apart.
        assertTrue(ListDriver.lines(font).containsAll(List.of("Username: Alex", "Server: VAULT (Vault)",
                "Difficulty: Hard", "Vault level: 42", "Greed: II", "In vault: 5:00", "Ping: 80ms", "Title: Sir")),
                ListDriver.lines(font).toString());

        ListDriver.hover(ListDriver.row("Bob"));
        assertTrue(ListDriver.lines(font).containsAll(List.of("Username: Bob", "Streaming: live", "Has a shop")),
                ListDriver.lines(font).toString());

        ListLayout.Section vault = frame().layout().section("VAULT");
        // The timer column's header sits at the section's first column x plus the VAULT_TIMER cell
        // offset; the hover goes 2 units in from it and 5 below the header's top.
        int timerX = vault.columnXs().get(0) + vault.geometry().cell(ListColumn.VAULT_TIMER).x();
        ListDriver.hover(new double[] {frame().box().contentX() + timerX + 2,
                frame().contentTop() + vault.columnHeaderY() + 5});
        assertTrue(font.strings().contains("Vault time left"), font.strings().toString());
    }

    @Test
    void tabsFilterHeadersFoldHiddenLinkGearAndSearchBoxOpen() {
        click(ListDriver.tab("VAULT"));
        assertEquals(List.of("Alex"), shownNames());
        // The tab with key "" covers every server and brings all three rows back.
        click(ListDriver.tab(""));
        assertEquals(3, shownNames().size());

        // Clicking the LOBBY header folds it, which leaves only Alex from VAULT; a second click
        // unfolds it.
        click(ListDriver.header("LOBBY"));
        assertEquals(List.of("Alex"), shownNames());
        click(ListDriver.header("LOBBY"));
        assertEquals(3, shownNames().size());

        // Bob is hidden through the view state, and the next ctick draws the "1 hidden" link;
        // clicking that link shows him again and removes the link.
        PlayerListOverlay.viewState().hide(id("Bob"));
        act("ctick");
        assertTrue(font.strings().contains("1 hidden"));
        click(ListDriver.middle(frame().hiddenLink()));
        assertEquals(3, shownNames().size());
        assertNull(frame().hiddenLink());

        click(ListDriver.middle(frame().searchBox()));
        assertInstanceOf(ListSearchScreen.class, Minecraft.m_91087_().f_91080_);
        // Escape closes the search screen first, so the next click lands on the list's gear.
        act("key escape", "ctick", "wait 200");
        click(ListDriver.middle(frame().gearBox()));
        assertInstanceOf(MasuTabSettingsScreen.class, Minecraft.m_91087_().f_91080_);
    }

    @Test
    void searchFiltersLiveEnterKeepsEscClearsAndAClickOutsideCloses() {
        click(ListDriver.middle(frame().searchBox()));
        // Typing filters as it goes: "al" leaves only Alex, and the added "zz" ("alzz") matches no
        // one.
        act("type al");
        assertEquals(List.of("Alex"), shownNames());
        act("type zz");
        assertTrue(font.strings().contains("No players match"));
        // Two backspaces bring the text back to "al", and Enter closes the search screen while
        // keeping both the filter and browsing.
        act("key backspace", "key backspace", "key enter", "ctick");
        assertNull(Minecraft.m_91087_().f_91080_);
        assertTrue(CursorMode.isActive());
        assertEquals(List.of("Alex"), shownNames());

        click(ListDriver.middle(frame().searchBox()));
        // Escape closes the screen and also clears the search, so all three rows return.
        act("key escape", "ctick");
        assertNull(Minecraft.m_91087_().f_91080_);
        assertEquals(3, shownNames().size());

        click(ListDriver.middle(frame().searchBox()));
        // A click at 2,2, outside the search box, closes the screen but keeps "bo", so only Bob
        // shows until leave clears it.
        act("type bo", "click 2 2", "ctick");
        assertNull(Minecraft.m_91087_().f_91080_);
        assertEquals(List.of("Bob"), shownNames());
    }
}
