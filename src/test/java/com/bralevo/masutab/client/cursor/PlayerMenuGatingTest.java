/*
 * Starts one host session for the whole class, with Steve, Bob and Cara on lobby, Dan on vault,
 * and a shop tag on Cara and Dan only. It then opens the menu on each player's row through
 * ListDriver and compares the drawn entry texts and their colours. The menu helper and the colour
 * lookup both read what DrawnText captured from the most recent draw, so each assertion depends on
 * the click made just before it.
 */
package com.bralevo.masutab.client.cursor;

import static com.bralevo.masutab.HostSession.act;
import static com.bralevo.masutab.client.cursor.ListDriver.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masutab.HostSession;
import com.bralevo.masutab.client.DrawnText;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Which entries the menu offers, on a server that has only /msg and /shop. */
class PlayerMenuGatingTest {
    @TempDir
    static Path dir;
    /**
     * Installed once in join and read by both helpers; it holds the texts of the latest drawn
     * frame.
     */
    static DrawnText font;

    @BeforeAll
    static void join() throws Exception {
        // Only msg and shop exist on this server, so entries tied to any other command should not
        // appear in any menu below.
        HostSession.start(dir, "--commands", "msg,shop");
        font = DrawnText.install();
        // The playershops:shop tag goes to Cara and Dan only, which is what separates Bob's menu
        // from theirs; Dan joins on vault, so his shop lies on another server.
        act("proxy connect lobby vault", "proxy join Steve Steve lobby", "proxy join Bob Bob lobby",
                "proxy join Cara Cara lobby", "proxy join Dan Dan vault", "proxy tags playershops:shop Cara Dan",
                "proxy status lobby 20 10 3 true", "proxy status vault 20 10 1 true", "tick 2",
                "key grave", "ctick", "wait 200");
    }

    /** The texts of the menu opened on a player's row (everything drawn from "Message" on). */
    static List<String> menu(String player) {
        // A click at (1, 1) comes before every row click, so each call starts with a click away
        // from the rows.
        act("click 1 1");
        click(ListDriver.row(player));
        List<String> drawn = font.strings();
        // Keeps the drawn texts from "Message" through "Hide player" inclusive; when no "Message"
        // is drawn, as on your own row, the result is an empty list.
        return drawn.contains("Message") ? drawn.subList(drawn.indexOf("Message"), drawn.indexOf("Hide player") + 1)
                : List.of();
    }

    static int color(String text) {
        // Takes the first drawn text with exactly this string, and fails with
        // NoSuchElementException if none was drawn.
        return font.texts().stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow().argb();
    }

    @Test
    void entriesFollowTheServersCommandsTheShopTagAndTheTargetsServer() {
        // Bob has no shop tag, so no "Visit shop" entry appears between "Message" and "Watch
        // stream".
        assertEquals(List.of("Message", "Watch stream", "Add to friends", "Hide player"), menu("Bob"));
        assertEquals(List.of("Message", "Visit shop", "Watch stream", "Add to friends", "Hide player"), menu("Cara"));
        // Cara is on Steve's own server, so the shop entry runs "shop Cara" as Steve.
        assertTrue(click(ListDriver.text(font, "Visit shop")).contains("[command] Steve ran: shop Cara"));

        assertTrue(menu("Dan").contains("Visit shop"));
        // Dan's shop is on vault, so the entry is still listed but drawn in the greyed colour that
        // "Watch stream" also has here, and clicking it runs no command.
        assertNotEquals(color("Message"), color("Visit shop"), "another server's shop is greyed out");
        assertEquals(color("Watch stream"), color("Visit shop"));
        assertFalse(click(ListDriver.text(font, "Visit shop")).contains("[command]"));

        // Your own row opens no menu, so menu returns the empty list.
        assertEquals(List.of(), menu("Steve"));
    }
}
