/*
 * Tests each entry of the player menu on the browsed list. pick clicks a player's row to open the
 * menu, then clicks the entry found by its drawn text through DrawnText, runs a tick, and returns
 * everything printed; tests look in that text for the host's "[command]" and "[open link]" lines.
 * join puts Steve and Bob on lobby and Alex on vault, and gives Bob a stream. Each test starts
 * browsing, and leave ends it.
 */
package com.bralevo.masutab.client.cursor;

import static com.bralevo.masutab.HostSession.act;
import static com.bralevo.masutab.client.cursor.ListDriver.click;
import static com.bralevo.masutab.client.cursor.ListDriver.frame;
import static com.bralevo.masutab.client.cursor.ListDriver.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masutab.HostSession;
import com.bralevo.masutab.client.DrawnText;
import com.bralevo.masutab.client.layout.ListLayout;
import com.bralevo.masutab.client.overlay.PlayerListOverlay;
import com.bralevo.masutab.client.settings.ListPreferencesStore;

import java.nio.file.Path;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The player menu's entries, picked on rows of the browsed list. */
class PlayerActionsTest {
    @TempDir
    static Path dir;
    static DrawnText font;

    @BeforeAll
    static void join() throws Exception {
        HostSession.start(dir);
        // The noting font must be in place before any menu is drawn, because pick finds entries by
        // their drawn text.
        font = DrawnText.install();
        act("proxy connect lobby:Hub vault:Vault", "proxy join Steve Steve lobby", "proxy join Alex Alex vault",
                "proxy join Bob Bob lobby", "proxy stream Bob 1 https://twitch.tv/bob",
                "proxy status lobby 20 10 2 true", "proxy status vault 20 10 1 true", "tick 2");
    }

    @BeforeEach
    void browse() {
        act("key grave", "ctick", "wait 200");
    }

    @AfterEach
    void leave() {
        Minecraft.m_91087_().m_91152_(null);
        CursorMode.endBrowsing();
        act("ctick", "wait 200");
    }

    /** Opens the player's menu and picks an entry. */
    static String pick(String player, String entry) {
        click(ListDriver.row(player));
        // The output of the tick is added to the output of the click, so the returned text covers
        // whatever either of them printed.
        return click(ListDriver.text(font, entry)) + act("tick");
    }

    @Test
    void messageOpensChatWithTheCommandTyped() {
        pick("Bob", "Message");
        // Message runs no command: it leaves the chat open with the MESSAGE path, the name and a
        // space typed in.
        assertEquals("/msg Bob ", assertInstanceOf(ChatScreen.class, Minecraft.m_91087_().f_91080_).value());
    }

    @Test
    void teleportPartyAndTradeRunOnTheServer() {
        // Each action prints the server's line for its ActionCommands path plus the name; the
        // waits of just over a second keep the three requests apart.
        assertTrue(pick("Bob", "Teleport request").contains("[command] Steve ran: tpa Bob"));
        act("wait 1010");
        assertTrue(pick("Bob", "Party invite").contains("[command] Steve ran: party invite Bob"));
        act("wait 1010");
        assertTrue(pick("Bob", "Trade").contains("[command] Steve ran: trade Bob"));
    }

    @Test
    void travelTypesTheTravelCommandForAnotherServer() {
        // Alex is on another server, so his menu offers travel: the entry is labelled with the
        // VAULT key, and the command uses the lower-case server name.
        assertTrue(pick("Alex", "Travel to VAULT").contains("[command] Steve ran: travel vault"));
    }

    @Test
    void watchStreamOpensTheLinkAskingFirstWhenChatLinksPrompt() {
        // With chat links set to prompt, the stream link first opens ConfirmLinkScreen; pressing
        // Yes opens the link and closes that screen.
        act("chatlinks prompt");
        pick("Bob", "Watch stream");
        assertInstanceOf(ConfirmLinkScreen.class, Minecraft.m_91087_().f_91080_);
        assertTrue(ListDriver.press("Yes").contains("[open link] https://twitch.tv/bob"));
        assertNull(Minecraft.m_91087_().f_91080_);

        // Browsing is started again before the next pick; with links on, the link opens with no
        // prompt.
        act("chatlinks on", "key grave", "ctick", "wait 200");
        assertTrue(pick("Bob", "Watch stream").contains("[open link] https://twitch.tv/bob"));
    }

    @Test
    void friendsGetTheirSectionAndHiddenPlayersLeave() {
        // Adding a friend puts Bob first in the friends section and in ListPreferencesStore's
        // friend ids; removing him makes the section disappear.
        pick("Bob", "Add to friends");
        act("ctick");
        ListLayout.Section friends = frame().layout().friendsSection();
        assertEquals(id("Bob"), friends.placedRows().get(0).player().id());
        assertEquals(Set.of(id("Bob")), ListPreferencesStore.get().friendIds());
        pick("Bob", "Remove from friends");
        act("ctick");
        assertNull(frame().layout().friendsSection());

        // A hidden player drops out of the placed rows and is counted by the "1 hidden" text.
        pick("Alex", "Hide player");
        act("ctick");
        assertFalse(frame().layout().allPlacedRows().stream().anyMatch(row -> row.player().id().equals(id("Alex"))));
        assertTrue(font.strings().contains("1 hidden"));
        // leave does not show hidden players again, and the class shares one session, so Alex is
        // restored here.
        PlayerListOverlay.viewState().showAllHidden();
    }
}
