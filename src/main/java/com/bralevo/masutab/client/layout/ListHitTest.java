/*
 * Resolves a local point against a finished ListLayout into one variant of the sealed Target type.
 * at() tests tab chips first, then walks the sections in order, trying each section's header band,
 * its column headers and its rows; the first match wins. Every miss yields the shared NOTHING
 * instance.
 */
package com.bralevo.masutab.client.layout;

/**
 * Maps a point in the floating list's local pixels to what sits there, using the positions the
 * layout already computed.
 */
public final class ListHitTest {

    public sealed interface Target
            permits ListHitTest.Nothing, ListHitTest.Tab, ListHitTest.SectionHeader,
            ListHitTest.ColumnHeader, ListHitTest.Row {
    }

    public record Nothing() implements Target {
    }

    /** A server tab chip. */
    public record Tab(ListLayout.TabChip chip) implements Target {
    }

    public record SectionHeader(ListLayout.Section section) implements Target {
    }

    public record ColumnHeader(ListLayout.Section section, ListColumn column,
                               int x, int y, int width) implements Target {
    }

    /** A player row, together with the section it sits in. */
    public record Row(ListLayout.Section section, ListLayout.PlacedRow row) implements Target {
    }

    /**
     * columnHeaderAt returns this same instance on a miss, which is what lets at() compare with !=
     * by reference.
     */
    public static final Target NOTHING = new Nothing();

    private ListHitTest() {
    }

    public static Target at(ListLayout layout, int x, int y) {
        // A shown message disables every hit; bounds are half-open, so x equal to contentWidth
        // misses.
        if (layout.hasMessage() || x < 0 || y < 0 || x >= layout.contentWidth() || y >= layout.contentHeight()) {
            return NOTHING;
        }
        // Tabs are tested before sections, so a tab wins wherever it shares pixels with a section.
        for (ListLayout.TabChip chip : layout.tabs()) {
            if (inside(x, y, chip.x(), chip.y(), chip.width(), LayoutMetrics.TAB_HEIGHT)) {
                return new Tab(chip);
            }
        }
        for (ListLayout.Section section : layout.sections()) {
            // The header band is matched on y alone, so any x inside the content width hits it.
            if (y >= section.y() && y < section.y() + LayoutMetrics.GROUP_HEADER_HEIGHT) {
                return new SectionHeader(section);
            }
            Target header = columnHeaderAt(section, x, y);
            if (header != NOTHING) {
                return header;
            }
            for (ListLayout.PlacedRow row : section.placedRows()) {
                // Rows are hit across the section's row-geometry width and the layout's row
                // height.
                if (inside(x, y, row.x(), row.y(), section.geometry().width(), layout.rowHeight())) {
                    return new Row(section, row);
                }
            }
        }
        return NOTHING;
    }

    private static Target columnHeaderAt(ListLayout.Section section, int x, int y) {
        // Collapsed sections have no column-header strip.
        if (!section.expanded()
                || y < section.columnHeaderY()
                || y >= section.columnHeaderY() + LayoutMetrics.COLUMN_HEADER_HEIGHT) {
            return NOTHING;
        }
        // Each player column repeats the headers; cell.x() is relative to the column's own x.
        for (int columnX : section.columnXs()) {
            for (RowGeometry.Cell cell : section.geometry().cells()) {
                // Headerless cells are not targets, so clicks there fall through to the row loop.
                if (cell.column().headerKind() == ListColumn.HeaderKind.NONE) {
                    continue;
                }
                int cellX = columnX + cell.x();
                if (inside(x, y, cellX, section.columnHeaderY(), cell.width(), LayoutMetrics.COLUMN_HEADER_HEIGHT)) {
                    return new ColumnHeader(section, cell.column(), cellX, section.columnHeaderY(), cell.width());
                }
            }
        }
        return NOTHING;
    }

    private static boolean inside(int x, int y, int left, int top, int width, int height) {
        return x >= left && x < left + width && y >= top && y < top + height;
    }
}
