/*
 * Checks cursor browsing on a list taller than the screen. join puts Steve on lobby and P1 to P150
 * on mine, so browsing has to place all 151 rows and scroll through them. leave ends browsing and
 * binds key.masutab.cursor back to grave, which undoes the mouse4 binding one test makes; the
 * class shares one session, so that binding would otherwise carry over to later tests.
 */
package com.bralevo.masutab.client.cursor;

import static com.bralevo.masutab.HostSession.act;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masutab.HostSession;
import com.bralevo.masutab.client.overlay.PlayerListOverlay;
import com.bralevo.masutab.client.overlay.RenderedFrame;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Browsing the list with the cursor key: 150 players, more than the screen holds. */
class CursorModeTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void join() throws Exception {
        HostSession.start(dir);
        act("proxy connect lobby:Hub mine:Mine", "proxy join Steve Steve lobby", "proxy status lobby 20 10 1 true",
                "proxy status mine 20 10 150 true");
        // One act call per join; the 150 players plus Steve make the 151 rows checked below.
        for (int i = 1; i <= 150; i++) {
            act("proxy join P" + i + " P" + i + " mine");
        }
        act("tick 2");
    }

    @AfterEach
    void leave() {
        CursorMode.endBrowsing();
        Minecraft.m_91087_().m_91152_(null);
        act("bind key.masutab.cursor grave", "ctick", "wait 200");
    }

    static boolean grabbed() {
        return Minecraft.m_91087_().f_91067_.m_91600_();
    }

    @Test
    void graveBrowsesEveryoneWithAScrollbarAndGraveOrEscLeaves() {
        act("key grave", "ctick", "wait 200");
        assertTrue(CursorMode.isActive());
        assertFalse(grabbed(), "the mouse is free");
        RenderedFrame frame = ListDriver.frame();
        // Getting 151 rows shows that browsing places every player and does not cut the list short
        // with a "+N more" line.
        assertEquals(151, frame.layout().allPlacedRows().size(), "every row, none cut to \"+N more\"");
        assertTrue(frame.scrollable());
        assertEquals(0, frame.scrollOffset());
        // One scroll of -1 moves the list by three rows (3 * rowHeight), and scroll 1 brings it
        // back to 0; the frame is read again each time because the one held in frame belongs to an
        // earlier draw.
        act("scroll -1");
        assertEquals(3 * frame.layout().rowHeight(), ListDriver.frame().scrollOffset());
        act("scroll 1");
        assertEquals(0, ListDriver.frame().scrollOffset());

        act("key grave", "ctick", "wait 200");
        assertFalse(CursorMode.isBrowsing());
        assertTrue(grabbed());
        assertNull(PlayerListOverlay.lastFrame());

        // Grave starts browsing again and Escape ends it, leaving no screen and no frame.
        act("key grave", "ctick", "key escape", "wait 200");
        assertFalse(CursorMode.isBrowsing());
        assertNull(Minecraft.m_91087_().f_91080_);
        assertNull(PlayerListOverlay.lastFrame());
    }

    @Test
    void aCursorKeyOnAMouseButtonTogglesBrowsing() {
        // Bound to mouse4, the same key toggles browsing with clicks instead of key presses.
        act("bind key.masutab.cursor mouse4", "click 10 10 mouse4", "ctick", "wait 200");
        assertTrue(CursorMode.isActive());
        assertNotNull(PlayerListOverlay.lastFrame());
        act("click 10 10 mouse4", "ctick");
        assertFalse(CursorMode.isBrowsing());
    }

    @Test
    void theTypedGraveDoesNotReachAChatOpenedInTheSameTick() {
        // Only the press is sent, so the grave is still held when the chat opens and the ` typed
        // then is swallowed; after the release and a ctick, a typed ` reaches the chat.
        act("key grave press");
        ChatScreen chat = new ChatScreen("");
        Minecraft.m_91087_().m_91152_(chat);
        act("type `");
        assertEquals("", chat.value());
        act("key grave release", "ctick", "type `");
        assertEquals("`", chat.value());
    }
}
