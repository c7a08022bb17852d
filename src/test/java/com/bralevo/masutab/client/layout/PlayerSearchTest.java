/*
 * Checks the list search. normalize turns the typed query into a comparable key, and filter keeps
 * each player any of whose names, with codes removed, contains that key.
 */
package com.bralevo.masutab.client.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class PlayerSearchTest {
    static ListPlayer player(String... names) {
        return new ListPlayer(UUID.randomUUID(), "HUB", "", 0, 0, false, false, Map.of(), List.of(names));
    }

    @Test
    void theQueryLosesCodesSpacesAndCaseAndIsCutTo32() {
        assertEquals("", PlayerSearch.normalize(null));
        // § and & codes, including &#RRGGBB colours, are dropped. The spaces left at the ends are
        // trimmed, and the rest is lower-cased.
        assertEquals("al x", PlayerSearch.normalize("\u00a7c  &lAL X &#FF00AA"));
        assertEquals("a&z", PlayerSearch.normalize("A&Z"));
        assertEquals("x".repeat(32), PlayerSearch.normalize("X".repeat(40)));
    }

    @Test
    void playersMatchOnAnyOfTheirNamesWithoutCodes() {
        ListPlayer alex = player("&cAlexander &lthe Great", "Alex");
        ListPlayer bob = player("", "Bob");
        List<ListPlayer> players = List.of(alex, bob);
        assertEquals(List.of(alex), PlayerSearch.filter(players, "der the"));
        assertEquals(List.of(alex), PlayerSearch.filter(players, "alex"));
        // filter compares against an already normalized query, so the caller normalizes first.
        assertEquals(List.of(bob), PlayerSearch.filter(players, PlayerSearch.normalize("BO")));
        assertEquals(List.of(), PlayerSearch.filter(players, "carl"));
        // An empty query returns the very same list instance, not a copy.
        assertSame(players, PlayerSearch.filter(players, ""));
    }
}
