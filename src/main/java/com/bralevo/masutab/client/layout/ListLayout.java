package com.bralevo.masutab.client.layout;

import java.util.List;

/**
 * Where everything inside the floating frame sits, in local pixels. Pure data: drawing and hit
 * testing both read this one result instead of re-deriving geometry.
 */
public record ListLayout(
        int contentWidth,
        int contentHeight,
        int rowHeight,
        PingStyle pingStyle,
        int totalPlayers,
        String message,
        int groupColumns,
        int friendsColumns,
        List<TabChip> tabs,
        List<Section> sections,
        int droppedPlayers,
        int droppedLineY
) {

    public enum SectionKind {
        FRIENDS,
        SERVER
    }

    /**
     * One server's chip in the top tab strip.
     */
    public record TabChip(
            String serverKey,
            String label,
            String countText,
            int colorRgb,
            boolean online,
            boolean active,
            int x,
            int y,
            int width,
            int padding
    ) {
    }

    /**
     * x and y are in the frame's local pixels, like everything in the layout.
     */
    public record PlacedRow(ListPlayer player, int x, int y, boolean lastInColumn, boolean nameTruncated) {
    }

    /**
     * One section of the list, with its own row geometry and player columns.
     */
    public record Section(
            SectionKind kind,
            ListServer server,
            int playerCount,
            int y,
            int height,
            boolean expanded,
            boolean ownSection,
            RowGeometry geometry,
            List<Integer> columnXs,
            int rows,
            List<PlacedRow> placedRows,
            int hiddenPlayers,
            int moreLineY
    ) {

        /**
         * Copied, so a section's lists cannot be changed and may not hold null.
         */
        public Section {
            columnXs = List.copyOf(columnXs);
            placedRows = List.copyOf(placedRows);
        }

        /** The column headers sit right below the section header. */
        public int columnHeaderY() {
            return y + LayoutMetrics.GROUP_HEADER_HEIGHT;
        }

        /** The width up to the end of the last player column. */
        public int usedWidth() {
            if (columnXs.isEmpty()) {
                return 0;
            }
            // With columnXs [0, 120] and a row width of 111, 120 + 111 = 231.
            return columnXs.get(columnXs.size() - 1) + geometry.width();
        }
    }

    public ListLayout {
        tabs = List.copyOf(tabs);
        sections = List.copyOf(sections);
    }

    public boolean hasMessage() {
        // An empty message means there is none. The message must not be null.
        return !message.isEmpty();
    }

    /** The section for this server key, or null when there is none. */
    public Section section(String serverKey) {
        // Sections without a server, such as friends, are skipped. The key must match exactly, and
        // the first match wins.
        return sections.stream()
                .filter(section -> section.server() != null && section.server().key().equals(serverKey))
                .findFirst()
                .orElse(null);
    }

    public Section friendsSection() {
        return sections.stream().filter(section -> section.kind() == SectionKind.FRIENDS).findFirst().orElse(null);
    }

    /** Every placed row, in section order. */
    public List<PlacedRow> allPlacedRows() {
        // Rows come section by section, in each section's placed order.
        return sections.stream().flatMap(section -> section.placedRows().stream()).toList();
    }
}
