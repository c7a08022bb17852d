/*
 * Builds ListLayout values by hand, with one tab, an expanded HUB section of three rows in two
 * columns, and a folded ARENA section, and then checks what ListHitTest.at reports at chosen
 * points. Hits are tabs, full-width section headers, column titles of titled cells, and rows that
 * span the row geometry's width and the layout's row height; anything else is ListHitTest.NOTHING.
 */
package com.bralevo.masutab.client.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ListHitTestTest {
    /** Difficulty at 2, name at 12 (30 wide), level at 46; 58 wide. */
    static final RowGeometry ROW = RowGeometry.of(
            List.of(ListColumn.DIFFICULTY, ListColumn.NAME, ListColumn.VAULT_LEVEL), List.of(6, 30, 10));
    /**
     * The test expects a hit on this chip at (29, 13).
     */
    static final ListLayout.TabChip TAB = new ListLayout.TabChip("", "All", "3", 0, true, true, 0, 0, 30, 6);

    static ListLayout.PlacedRow row(String name, int x, int y) {
        // Each player has only a name cell, placed at the given x and y; the random id keeps every
        // row distinct.
        return new ListLayout.PlacedRow(new ListPlayer(UUID.randomUUID(), "HUB", "", 0, 0, false, false,
                Map.of(ListColumn.NAME, name), List.of(name)), x, y, false, false);
    }

    static ListLayout.Section section(String key, int y, boolean expanded, List<ListLayout.PlacedRow> rows) {
        // Both sections share ROW and player columns starting at x 0 and x 67.
        return new ListLayout.Section(ListLayout.SectionKind.SERVER, new ListServer(key, key, "", 0, true, 20f),
                rows.size(), y, 0, expanded, false, ROW, List.of(0, 67), 2, rows, 0, 0);
    }

    /** Rows 14 high: HUB's header at 20, its column titles at 34 and rows at 45 and 59; ARENA folded at 80. */
    static ListLayout layout(String message) {
        // The layout is 130×100 with rows 14 high; a non-empty message replaces all hits.
        return new ListLayout(130, 100, 14, PingStyle.BARS, 3, message, 2, 0, List.of(TAB),
                List.of(section("HUB", 20, true, List.of(row("P1", 0, 45), row("P2", 67, 45), row("P3", 0, 59))),
                        section("ARENA", 80, false, List.of())), 0, 0);
    }

    static String rowName(int x, int y) {
        // Casts the hit to a row, so a point that hits anything else fails with
        // ClassCastException.
        return ((ListHitTest.Row) ListHitTest.at(layout(""), x, y)).row().player().name();
    }

    @Test
    void findsTabsFullWidthHeadersColumnTitlesOfEachColumnAndRowsOfTheLayoutsHeight() {
        ListLayout layout = layout("");
        assertEquals(new ListHitTest.Tab(TAB), ListHitTest.at(layout, 29, 13));
        // x 129 is the last pixel of the 130-wide layout, and y 33 the last of HUB's header from
        // 20, so headers span the full width.
        assertEquals("HUB", ((ListHitTest.SectionHeader) ListHitTest.at(layout, 129, 33)).section().server().key());
        assertEquals("ARENA", ((ListHitTest.SectionHeader) ListHitTest.at(layout, 5, 80)).section().server().key());

        // 67 + 13 falls in the second column's name cell, which starts at 67 + 12 = 79 and is 30
        // wide; the title band starts at 34.
        var title = (ListHitTest.ColumnHeader) ListHitTest.at(layout, 67 + 13, 36);
        assertEquals(List.of(ListColumn.NAME, 79, 34, 30),
                List.of(title.column(), title.x(), title.y(), title.width()));
        // y 44 is the last pixel of the title band, just above the rows at 45.
        assertEquals(ListColumn.VAULT_LEVEL, ((ListHitTest.ColumnHeader) ListHitTest.at(layout, 46, 44)).column());
        assertSame(ListHitTest.NOTHING, ListHitTest.at(layout, 3, 36), "the difficulty column has no title");
        // y 95 lies below ARENA's header at 80, where a folded section draws no titles and no
        // rows.
        assertSame(ListHitTest.NOTHING, ListHitTest.at(layout, 13, 95), "a folded section has no titles or rows");

        assertEquals("P1", rowName(0, 45));
        // (57, 58) is the far corner of P1's 58×14 box at (0, 45).
        assertEquals("P1", rowName(57, 58));
        assertEquals("P2", rowName(67, 50));
        assertEquals("P3", rowName(13, 59));
    }

    @Test
    void missesBetweenColumnsPastTheEdgesAndWhileAMessageShows() {
        ListLayout layout = layout("");
        // x 58 is one past the 58-wide row and inside the gap before the column at 67.
        assertSame(ListHitTest.NOTHING, ListHitTest.at(layout, 58, 45));
        assertSame(ListHitTest.NOTHING, ListHitTest.at(layout, 67 + 58, 45));
        // Rows at 59 end at 72, and the first column holds only P1 and P3.
        assertSame(ListHitTest.NOTHING, ListHitTest.at(layout, 13, 73));
        assertSame(ListHitTest.NOTHING, ListHitTest.at(layout, -1, 25));
        // x 130 and, below, y 100 are each one past the layout's edge.
        assertSame(ListHitTest.NOTHING, ListHitTest.at(layout, 130, 25));
        assertSame(ListHitTest.NOTHING, ListHitTest.at(layout, 5, 100));
        // While a message shows, even a point over the tab misses.
        assertSame(ListHitTest.NOTHING, ListHitTest.at(layout("No players match"), 5, 5));
    }
}
