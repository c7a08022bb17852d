/*
 * Checks the context menu for a clicked player. entries derives the ordered entries from a Subject
 * and enables or disables each one. height, entryTop and entryAt share one vertical layout, so
 * drawing and clicking agree on where each entry sits.
 */
package com.bralevo.masutab.client.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class PlayerMenuTest {
    static final Set<String> ALL = Set.of("msg", "tpa", "party", "party invite", "trade", "shop", "travel");

    /**
     * Subject fields are positional. This helper varies only the second, the fourth, the shop
     * status and the command set, and always uses "Vault" as the server label.
     */
    static PlayerMenu.Subject subject(boolean sameServer, boolean online, PlayerMenu.ShopStatus shop,
                                      Set<String> commands) {
        return new PlayerMenu.Subject(false, sameServer, "Vault", online, false, false, shop, commands);
    }

    /** Each entry as "label" or "(label)" when disabled. */
    static List<String> shown(PlayerMenu.Subject subject) {
        return PlayerMenu.entries(subject).stream()
                .map(entry -> entry.enabled() ? entry.label() : "(" + entry.label() + ")").toList();
    }

    @Test
    void sameServerActionsAreGreyedElsewhereAndTravelOnlyGoesToAnotherOnlineServer() {
        // On the same server the teleport, party and trade entries work and travel is greyed;
        // elsewhere it is the reverse. Message stays enabled in both cases, and the travel entry
        // shows the label upper-cased.
        assertEquals(List.of("Message", "Teleport request", "Party invite", "Trade", "(Travel to VAULT)",
                "(Watch stream)", "Add to friends", "Hide player"),
                shown(subject(true, true, PlayerMenu.ShopStatus.UNKNOWN, ALL)));
        assertEquals(List.of("Message", "(Teleport request)", "(Party invite)", "(Trade)", "Travel to VAULT",
                "(Watch stream)", "Add to friends", "Hide player"),
                shown(subject(false, true, PlayerMenu.ShopStatus.UNKNOWN, ALL)));
        assertEquals("(Travel to VAULT)", shown(subject(false, false, PlayerMenu.ShopStatus.UNKNOWN, ALL)).get(4));
        // A blank label gives the generic "Travel to server". With the fifth and sixth flags set,
        // Watch stream is enabled and the friend entry becomes Remove from friends.
        List<String> unlabelled = shown(new PlayerMenu.Subject(false, false, " ", true, true, true,
                PlayerMenu.ShopStatus.UNKNOWN, ALL));
        assertEquals(List.of("Travel to server", "Watch stream", "Remove from friends"), unlabelled.subList(4, 7));
        // Setting the first flag yields no entries at all, whatever the other fields hold.
        assertEquals(List.of(), PlayerMenu.entries(new PlayerMenu.Subject(true, true, "Vault", true, true, false,
                PlayerMenu.ShopStatus.HAS_SHOP, ALL)));
    }

    @Test
    void entriesNeedTheirCommandAndTheShopVariantAShopNotKnownMissing() {
        // Only exact command names count. "party" without "party invite", and "msgx", produce
        // nothing, and travel is dropped too, leaving only the three entries that need no command.
        assertEquals(List.of("(Watch stream)", "Add to friends", "Hide player"),
                shown(subject(true, true, PlayerMenu.ShopStatus.UNKNOWN, Set.of("party", "msgx"))));
        Set<String> shopOnly = Set.of("shop");
        // With only "shop", the fourth slot is Visit shop unless the status is NO_SHOP. Whenever
        // "trade" is present, Trade takes that slot instead.
        assertEquals("Visit shop", shown(subject(true, true, PlayerMenu.ShopStatus.UNKNOWN, shopOnly)).get(0));
        assertEquals("Visit shop", shown(subject(true, true, PlayerMenu.ShopStatus.HAS_SHOP, shopOnly)).get(0));
        assertEquals("(Watch stream)", shown(subject(true, true, PlayerMenu.ShopStatus.NO_SHOP, shopOnly)).get(0));
        assertEquals("Trade",
                shown(subject(true, true, PlayerMenu.ShopStatus.NO_SHOP, Set.of("trade", "shop"))).get(0));
    }

    @Test
    void entriesStackWithAGapBeforeTheFriendGroupAndOnlyEntryBandsHit() {
        List<PlayerMenu.Entry> entries = PlayerMenu.entries(subject(true, true, PlayerMenu.ShopStatus.UNKNOWN,
                Set.of("msg")));
        // Message 4..16, Watch stream 16..28, gap, Add to friends 33..45, Hide player 45..57, padding to 61.
        assertEquals(61, PlayerMenu.height(entries));
        // Index 2, Add to friends, starts at 4 + 12 + 12 + 5 = 33.
        assertEquals(33, PlayerMenu.entryTop(entries, 2));
        assertNull(PlayerMenu.entryAt(entries, 3));
        assertEquals(PlayerMenu.Action.MESSAGE, PlayerMenu.entryAt(entries, 4).action());
        assertEquals(PlayerMenu.Action.WATCH_STREAM, PlayerMenu.entryAt(entries, 27).action());
        assertNull(PlayerMenu.entryAt(entries, 30));
        assertEquals(PlayerMenu.Action.FRIEND, PlayerMenu.entryAt(entries, 33).action());
        assertEquals(PlayerMenu.Action.HIDE, PlayerMenu.entryAt(entries, 56).action());
        assertNull(PlayerMenu.entryAt(entries, 57));
    }
}
