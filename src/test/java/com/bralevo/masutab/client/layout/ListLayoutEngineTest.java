/*
 * Checks ListLayoutEngine end to end with a font that measures 6 px per visible character: the
 * messages for empty lists, how players fill columns and overflow into a "more" line, how cell
 * widths are measured and trimmed to fit, how sort modes order rows, how sections and tabs follow
 * the servers and settings, and what survives when the list is too tall. Helpers build servers and
 * players with ids derived from names, so repeated calls give the same players.
 */
package com.bralevo.masutab.client.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class ListLayoutEngineTest {
    /** 6 px a visible character, as the stand-in font. */
    static final ListLayoutEngine ENGINE = new ListLayoutEngine(text -> LegacyText.stripAllCodes(text).length() * 6);
    static final ListSettings NAME_AND_PING = ListSettings.defaults()
            .withColumns(List.of(ListColumn.NAME, ListColumn.PING), PingStyle.BARS).withShowTabs(false);

    static ListServer server(String key, boolean online) {
        // An offline server carries NaN where an online one carries 20f.
        return new ListServer(key, key, "", 0xFFFFFF, online, online ? 20f : Float.NaN);
    }

    static ListPlayer player(String name, String serverKey, Map<ListColumn, String> cells) {
        return player(name, serverKey, false, "", 0, 0, cells);
    }

    static ListPlayer player(String name, String serverKey, boolean own, String sortKey, int level, int ping,
                             Map<ListColumn, String> cells) {
        // An EnumMap keeps cells in ListColumn order, and the name cell always takes the name
        // argument, even over one in cells.
        Map<ListColumn, String> all = new java.util.EnumMap<>(ListColumn.class);
        all.putAll(cells);
        all.put(ListColumn.NAME, name);
        // The id comes from the name bytes, so the same name gives the same player on every call.
        return new ListPlayer(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), serverKey, sortKey, level,
                ping, own, false, all, List.of(name));
    }

    /** Players P01..Pn on HUB, P01 your own. */
    static List<ListPlayer> hub(int count) {
        // Two-digit names keep text order the same as number order.
        return IntStream.rangeClosed(1, count).mapToObj(i -> player(String.format("P%02d", i), "HUB", i == 1, "", 0, 0,
                Map.of())).toList();
    }

    static ListLayout layout(List<ListServer> servers, List<ListPlayer> players, ListSettings settings, int width,
                             int height) {
        // Every helper call passes 0 as the engine's fourth argument.
        return ENGINE.layout(servers, players, settings, 0, width, height);
    }

    static List<String> names(ListLayout.Section section) {
        return section.placedRows().stream().map(row -> row.player().name()).toList();
    }

    @Test
    void messagesStandInForAnEmptyListOrASearchWithoutMatches() {
        ListLayout waiting = layout(List.of(server("HUB", true)), List.of(), NAME_AND_PING, 300, 300);
        // With no players at all, the waiting message is shown.
        assertEquals(ListLayoutEngine.WAITING_MESSAGE, waiting.message());
        ListLayout none = layout(List.of(server("HUB", true)), hub(3), NAME_AND_PING.withSearch("zz"), 300, 300);
        // A search matching nobody gives the no-matches message and no sections, while the total
        // still counts all 3 players.
        assertEquals(List.of(ListLayoutEngine.NO_MATCHES_MESSAGE, 3, List.of()),
                List.of(none.message(), none.totalPlayers(), none.sections()));
    }

    @Test
    void playersFillAsManyColumnsAsFitUpToTheMaximumThenShowMore() {
        // A row is 2 + 36 (the "Player" header) + 4 + 7 (bars) + 2 = 51 px; columns are 9 px apart.
        ListLayout auto = layout(List.of(server("HUB", true)), hub(8), NAME_AND_PING, 300, 1000);
        ListLayout.Section section = auto.section("HUB");
        // Four columns are used even though five would fit in 300 px (5 × 51 + 4 × 9 = 291), so
        // the settings' maximum is what stops them; 8 players over 4 columns gives 2 rows.
        assertEquals(List.of(4, 2, List.of(0, 60, 120, 180)),
                List.of(auto.groupColumns(), section.rows(), section.columnXs()));
        assertEquals(List.of("P01", "P02", "P03"), names(section).subList(0, 3));
        // P03 starts the second column at x 60, so players fill each column top to bottom before
        // the next, and the first row sits 25 px below the section's top.
        assertEquals(List.of(60, 25), List.of(section.placedRows().get(2).x(), section.placedRows().get(2).y() - section.y()));
        assertEquals(2, layout(List.of(server("HUB", true)), hub(8), NAME_AND_PING.withMaxPlayerColumns(2), 300, 1000)
                .groupColumns());
        // At 100 px two columns need 2 × 51 + 9 = 111 px, so only one fits.
        assertEquals(1, layout(List.of(server("HUB", true)), hub(8), NAME_AND_PING, 100, 1000).groupColumns());

        ListLayout capped = layout(List.of(server("HUB", true)), hub(8),
                NAME_AND_PING.withMaxPlayerColumns(1).withMaxRowsPerGroup(3), 300, 1000);
        ListLayout.Section more = capped.section("HUB");
        // One column capped at 3 rows shows P01..P03, hides the other 5, and puts the "more" line
        // right under the third row: 25 + 3 × 11 = 58.
        assertEquals(List.of(3, 5, 25 + 3 * 11), List.of(more.rows(), more.hiddenPlayers(), more.moreLineY() - more.y()));
    }

    @Test
    void columnWidthsFollowTheirContentHeadersAndCaps() {
        List<ListPlayer> players = List.of(
                player("Alexander the Great", "HUB", Map.of(ListColumn.PING, "120ms", ListColumn.SERVER_BADGE, "HUB",
                        ListColumn.SHOP, "shop")),
                player("Bo", "HUB", Map.of(ListColumn.PING, "5ms")));
        List<ListColumn> columns = List.of(ListColumn.FACE, ListColumn.NAME, ListColumn.SERVER_BADGE,
                ListColumn.SHOP, ListColumn.STREAMING, ListColumn.PING);
        RowGeometry row = ENGINE.measureRow(columns, players, ListSettings.defaults());
        assertEquals(List.of(ListColumn.FACE, ListColumn.NAME, ListColumn.SERVER_BADGE, ListColumn.SHOP, ListColumn.PING),
                row.cells().stream().map(RowGeometry.Cell::column).toList(), "empty Live column dropped");
        // "Alexander the Great" measures 19 × 6 = 114 px but gets 112 under the default settings.
        assertEquals(List.of(8, 112, 24, 9, 7), row.cells().stream().map(RowGeometry.Cell::width).toList());
        assertEquals(List.of(2, 14), List.of(row.cells().get(0).x(), row.cells().get(1).x()));
        // 2 px at each end and four 4 px gaps between the five cells give 182 px in all.
        assertEquals(2 + 8 + 112 + 24 + 9 + 7 + 4 * 4 + 2, row.width());

        ListSettings narrow = ListSettings.defaults().withNameWidthCap(40);
        assertEquals(40, ENGINE.measureRow(columns, players, narrow).nameWidth());
        // With only "Bo" (12 px), the name cell still takes the 36 px of its "Player" header.
        assertEquals(36, ENGINE.measureRow(columns, players.subList(1, 2), narrow).nameWidth(), "header width");
        // The millisecond style is as wide as "120ms" (5 × 6 = 30); bars plus milliseconds add 9
        // px to that, giving 39.
        assertEquals(30, ENGINE.measureRow(List.of(ListColumn.NAME, ListColumn.PING), players,
                narrow.withColumns(List.of(ListColumn.NAME, ListColumn.PING), PingStyle.MILLISECONDS))
                .cell(ListColumn.PING).width());
        assertEquals(39, ENGINE.measureRow(List.of(ListColumn.NAME, ListColumn.PING), players,
                narrow.withColumns(List.of(ListColumn.NAME, ListColumn.PING), PingStyle.BARS_AND_MILLISECONDS))
                .cell(ListColumn.PING).width());
    }

    @Test
    void tooWideRowsShedColumnsInOrderBeforeSqueezingTheName() {
        ListPlayer wide = player("Alexander the Great", "HUB", Map.of(ListColumn.DIFFICULTY, "N", ListColumn.SHOP,
                "shop", ListColumn.VAULT_LEVEL, "42"));
        RowGeometry row = layout(List.of(server("HUB", true)), List.of(wide), ListSettings.defaults(), 130, 1000)
                .section("HUB").geometry();
        // In 130 px the shop column is shed while the other columns remain.
        assertEquals(List.of(ListColumn.DIFFICULTY, ListColumn.FACE, ListColumn.NAME, ListColumn.VAULT_LEVEL,
                ListColumn.PING), row.cells().stream().map(RowGeometry.Cell::column).toList());
        // The name then takes what is left: 2 + 6 + 4 + 8 + 4 + 77 + 4 + 12 + 4 + 7 + 2 = 130,
        // with "N" at 6 px and "42" at 12 px.
        assertEquals(List.of(77, 130), List.of(row.nameWidth(), row.width()));
    }

    @Test
    void sortModesOrderGroupsAfterYourOwnRow() {
        ListPlayer alice = player("alice", "HUB", false, "b", 5, 20, Map.of());
        ListPlayer bob = player("Bob", "HUB", false, "", 9, 10, Map.of());
        ListPlayer carl = player("&cCarl", "HUB", false, "a", 5, 50, Map.of());
        // RANK puts sort keys "a" and "b" before the empty key; NAME ignores case and the colour
        // code; VAULT_LEVEL is descending, with the tie at 5 keeping carl's rank "a" before
        // alice's "b"; PING is ascending.
        Map<SortMode, List<ListPlayer>> expected = Map.of(SortMode.RANK, List.of(carl, alice, bob),
                SortMode.NAME, List.of(alice, bob, carl), SortMode.VAULT_LEVEL, List.of(bob, carl, alice),
                SortMode.PING, List.of(bob, alice, carl));
        expected.forEach((mode, order) -> {
            List<ListPlayer> sorted = new ArrayList<>(List.of(carl, bob, alice));
            sorted.sort(ListLayoutEngine.comparator(mode));
            assertEquals(order, sorted, mode.name());
        });
        ListPlayer zed = player("Zed", "HUB", true, "z", 0, 999, Map.of());
        // Zed is your own player, so he leads even though his name sorts last.
        ListLayout layout = layout(List.of(server("HUB", true)), List.of(alice, bob, carl, zed),
                NAME_AND_PING.withSortMode(SortMode.NAME), 100, 1000);
        assertEquals(List.of("Zed", "alice", "Bob", "&cCarl"), names(layout.section("HUB")));
    }

    @Test
    void sectionsFollowServerOrderFoldOfflineServersAndFilter() {
        List<ListServer> servers = List.of(server("HUB", true), server("VAULT", false), server("ARENA", true),
                server("MINE", false));
        // Ann is on the offline VAULT, Ben on LOST, which is not in the server list, and Cy on
        // HUB.
        List<ListPlayer> players = List.of(player("Ann", "VAULT", Map.of()), player("Ben", "LOST", Map.of()),
                player("Cy", "HUB", Map.of()));
        ListLayout layout = layout(servers, players, NAME_AND_PING.withShowTabs(true), 300, 1000);
        // ARENA is online but empty and gets no section, while the offline MINE still gets one;
        // the unknown LOST comes last.
        assertEquals(List.of("HUB", "VAULT", "MINE", "LOST"),
                layout.sections().stream().map(section -> section.server().key()).toList());
        // Offline servers are folded, while HUB and LOST stay open.
        assertEquals(List.of(true, false, false, true),
                layout.sections().stream().map(ListLayout.Section::expanded).toList());
        // Tabs list every server in order after "All", plus LOST at the end.
        assertEquals(List.of("All", "HUB", "VAULT", "ARENA", "MINE", "LOST"),
                layout.tabs().stream().map(ListLayout.TabChip::label).toList());
        // The offline VAULT shows "-" as its count.
        assertEquals("-", layout.tabs().get(2).countText());

        // Collapsing HUB in the settings folds it even though it is online.
        assertEquals(false, layout(servers, players, NAME_AND_PING.withCollapsed(Set.of("HUB"), false), 300, 1000)
                .section("HUB").expanded());
        // The filter "vault" matches the VAULT key despite the case, keeps only that section and
        // marks its tab active.
        ListLayout filtered = layout(servers, players, NAME_AND_PING.withShowTabs(true).withFilter("vault"), 300, 1000);
        assertEquals(List.of("VAULT"), filtered.sections().stream().map(section -> section.server().key()).toList());
        assertTrue(filtered.tabs().get(2).active());
        // A filter that matches no server leaves all four sections in place.
        assertEquals(4, layout(servers, players, NAME_AND_PING.withFilter("gone"), 300, 1000).sections().size());
    }

    @Test
    void tabsUseWidePaddingOnOneRowElseWrapNarrow() {
        List<ListServer> servers = List.of(server("HUB", true), server("VAULT", true));
        List<ListPlayer> players = List.of(player("Ann", "HUB", Map.of()), player("Ben", "VAULT", Map.of()));
        ListSettings tabs = NAME_AND_PING.withShowTabs(true);
        List<ListLayout.TabChip> wide = ENGINE.layout(servers, players, tabs, 200, 300, 1000).tabs();
        // With room, tabs get 6 px padding and all sit on row 0.
        assertEquals(List.of(6, 0, 45), List.of(wide.get(0).padding(), wide.get(2).y(), wide.get(1).x()));
        List<ListLayout.TabChip> narrow = layout(servers, players, tabs, 100, 1000).tabs();
        // At 100 px wide the padding drops to 4, and the third tab wraps to x 0 on a second row at
        // y 17.
        assertEquals(List.of(4, 41, 0, 17), List.of(narrow.get(0).padding(), narrow.get(1).x(), narrow.get(2).x(),
                narrow.get(2).y()));
    }

    @Test
    void aTooTallListKeepsYourOwnServerAndCountsTheDroppedPlayers() {
        List<ListPlayer> players = new ArrayList<>(hub(4));
        for (String server : List.of("VAULT", "ARENA")) {
            IntStream.range(0, 4).forEach(i -> players.add(player(server + i, server, Map.of())));
        }
        ListLayout layout = layout(List.of(server("HUB", true), server("VAULT", true), server("ARENA", true)),
                players, NAME_AND_PING, 60, 61);
        ListLayout.Section own = layout.section("HUB");
        // Only your own HUB section is kept: the 8 VAULT and ARENA players are dropped, and HUB
        // shows 1 row and hides 3.
        assertEquals(List.of(1, 8, 1, 3), List.of(layout.sections().size(), layout.droppedPlayers(), own.rows(),
                own.hiddenPlayers()));
        assertEquals("P01", names(own).get(0));
        assertTrue(layout.contentHeight() <= 61);
        // The line counting dropped players sits right under the kept section.
        assertEquals(own.y() + own.height(), layout.droppedLineY());
    }
}
