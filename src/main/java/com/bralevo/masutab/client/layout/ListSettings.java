/*
 * Holds an immutable snapshot of the player list settings. The compact constructor checks every
 * numeric and column rule, then normalizes the collections and strings. Each withX method rebuilds
 * the record through that constructor, so every copy is checked and normalized again. defaults and
 * vaultCompact are the starting points, and the small query methods derive flags and sizes from
 * the fields.
 */
package com.bralevo.masutab.client.layout;

import java.util.List;
import java.util.Set;

/**
 * Everything about the player list a player can change: which text elements a row
 * shows, where pings go, how wide names may get, how many player columns to use, and
 * how rows are grouped and filtered.
 */
public record ListSettings(
    List<ListColumn> columns,
    PingStyle pingStyle,
    int nameWidthCap,
    int maxPlayerColumns,
    int maxRowsPerGroup,
    SortMode sortMode,
    String filterServerKey,
    Set<String> collapsedServerKeys,
    boolean friendsEnabled,
    boolean friendsCollapsed,
    boolean showTabs,
    int rowSpacing,
    String searchQuery
) {
    /**
     * This must stay declared above VAULT_COMPACT_COLUMNS: static initializers run in textual
     * order, and the filter reads this list. It contains NAME, as the constructor demands. Shop
     * sits right after Streaming, the same spot withShopColumn picks when upgrading old layouts.
     */
    public static final List<ListColumn> DEFAULT_COLUMNS = List.of(
        ListColumn.DIFFICULTY,
        ListColumn.FACE,
        ListColumn.RANK_PREFIX,
        ListColumn.PATRON_EMBLEM,
        ListColumn.NAME,
        ListColumn.SUPPORTER_SUFFIX,
        ListColumn.STREAMING,
        ListColumn.SHOP,
        ListColumn.VAULT_LEVEL,
        ListColumn.GREED_TIER,
        ListColumn.VAULT_TIMER,
        ListColumn.PING
    );

    /** What the small pop-out list shows: the default columns minus those it sheds. */
    public static final List<ListColumn> VAULT_COMPACT_COLUMNS = DEFAULT_COLUMNS.stream()
        .filter(ListSettings::keptInVaultCompact)
        .toList();

    /** Whether the pop-out keeps a column; it sheds the Greed tier and Shop columns. */
    public static boolean keptInVaultCompact(ListColumn column) {
        // Applied to DEFAULT_COLUMNS, this leaves 10 of the 12 columns, in the same order.
        return column != ListColumn.GREED_TIER && column != ListColumn.SHOP;
    }

    /** The default number of rows a group shows. */
    public static final int DEFAULT_MAX_ROWS_PER_GROUP = 8;

    /**
     * This also runs for every withX copy. The checks come first, and the reassigned parameters
     * below become the stored fields.
     */
    public ListSettings {
        // A list without NAME is rejected, and that includes an empty list.
        if (columns.isEmpty() || !columns.contains(ListColumn.NAME)) {
            throw new IllegalArgumentException("The list needs the NAME column, got " + columns);
        }
        if (nameWidthCap < 1) {
            throw new IllegalArgumentException("nameWidthCap must be positive, got " + nameWidthCap);
        }
        // 0 stands for Auto. Example: 4 passes, while 5 or -1 throws.
        if (maxPlayerColumns < 0 || maxPlayerColumns > LayoutMetrics.MAXIMUM_PLAYER_COLUMNS) {
            throw new IllegalArgumentException("maxPlayerColumns must be 0 (Auto) to 4, got " + maxPlayerColumns);
        }
        if (maxRowsPerGroup < 1) {
            throw new IllegalArgumentException("maxRowsPerGroup must be at least 1, got " + maxRowsPerGroup);
        }
        if (rowSpacing < 0) {
            throw new IllegalArgumentException("rowSpacing must not be negative, got " + rowSpacing);
        }
        // List.copyOf makes an unmodifiable copy, so later changes to the caller's list do not
        // reach these settings.
        columns = List.copyOf(columns);
        // null becomes "". Any other key is upper-cased by keyOf, so "alpha" and "ALPHA" select
        // the same server.
        filterServerKey = filterServerKey == null ? "" : ListServer.keyOf(filterServerKey);
        // Unlike the filter, these keys are not upper-cased here; they are only copied into an
        // unmodifiable set, which also merges duplicates.
        collapsedServerKeys = Set.copyOf(collapsedServerKeys);
        // searching() tests this normalized text, not the raw query.
        searchQuery = PlayerSearch.normalize(searchQuery);
    }

    public static ListSettings defaults() {
        // The values are Auto player columns (0), no filter, nothing collapsed, Friends enabled
        // and expanded, tabs shown, no extra row spacing and an empty search.
        return new ListSettings(DEFAULT_COLUMNS, PingStyle.BARS, LayoutMetrics.DEFAULT_NAME_WIDTH_CAP, 0, DEFAULT_MAX_ROWS_PER_GROUP,
            SortMode.RANK, "", Set.of(), true, false, true, 0, "");
    }

    /** A copy of {@link #defaults()} shaped for the small pop-out list. */
    public static ListSettings vaultCompact() {
        // Keeps every other default and resets the ping style to BARS.
        return defaults().withColumns(VAULT_COMPACT_COLUMNS, PingStyle.BARS);
    }

    /**
     * Each withX changes only its named fields. Because it goes through the constructor, an
     * invalid value throws here: for example, withNameWidthCap(0) or a column list without NAME.
     */
    public ListSettings withColumns(List<ListColumn> newColumns, PingStyle newPingStyle) {
        return new ListSettings(newColumns, newPingStyle, nameWidthCap, maxPlayerColumns, maxRowsPerGroup,
            sortMode, filterServerKey, collapsedServerKeys, friendsEnabled, friendsCollapsed, showTabs, rowSpacing,
            searchQuery);
    }

    public ListSettings withNameWidthCap(int newNameWidthCap) {
        return new ListSettings(columns, pingStyle, newNameWidthCap, maxPlayerColumns, maxRowsPerGroup,
            sortMode, filterServerKey, collapsedServerKeys, friendsEnabled, friendsCollapsed, showTabs, rowSpacing,
            searchQuery);
    }

    /**
     * Example: withMaxPlayerColumns(5) throws, while withMaxPlayerColumns(0) switches to Auto.
     */
    public ListSettings withMaxPlayerColumns(int newMaxPlayerColumns) {
        return new ListSettings(columns, pingStyle, nameWidthCap, newMaxPlayerColumns, maxRowsPerGroup,
            sortMode, filterServerKey, collapsedServerKeys, friendsEnabled, friendsCollapsed, showTabs, rowSpacing,
            searchQuery);
    }

    public ListSettings withMaxRowsPerGroup(int newMaxRowsPerGroup) {
        return new ListSettings(columns, pingStyle, nameWidthCap, maxPlayerColumns, newMaxRowsPerGroup,
            sortMode, filterServerKey, collapsedServerKeys, friendsEnabled, friendsCollapsed, showTabs, rowSpacing,
            searchQuery);
    }

    public ListSettings withSortMode(SortMode newSortMode) {
        return new ListSettings(columns, pingStyle, nameWidthCap, maxPlayerColumns, maxRowsPerGroup,
            newSortMode, filterServerKey, collapsedServerKeys, friendsEnabled, friendsCollapsed, showTabs, rowSpacing,
            searchQuery);
    }

    /**
     * The new key is upper-cased by the constructor, and null clears the filter.
     */
    public ListSettings withFilter(String newFilterServerKey) {
        return new ListSettings(columns, pingStyle, nameWidthCap, maxPlayerColumns, maxRowsPerGroup,
            sortMode, newFilterServerKey, collapsedServerKeys, friendsEnabled, friendsCollapsed, showTabs, rowSpacing,
            searchQuery);
    }

    /**
     * The server keys and the Friends flag change together, as one view update.
     */
    public ListSettings withCollapsed(Set<String> newCollapsedServerKeys, boolean newFriendsCollapsed) {
        return new ListSettings(columns, pingStyle, nameWidthCap, maxPlayerColumns, maxRowsPerGroup,
            sortMode, filterServerKey, newCollapsedServerKeys, friendsEnabled, newFriendsCollapsed, showTabs, rowSpacing,
            searchQuery);
    }

    public ListSettings withFriendsEnabled(boolean newFriendsEnabled) {
        return new ListSettings(columns, pingStyle, nameWidthCap, maxPlayerColumns, maxRowsPerGroup,
            sortMode, filterServerKey, collapsedServerKeys, newFriendsEnabled, friendsCollapsed, showTabs, rowSpacing,
            searchQuery);
    }

    public ListSettings withShowTabs(boolean newShowTabs) {
        return new ListSettings(columns, pingStyle, nameWidthCap, maxPlayerColumns, maxRowsPerGroup,
            sortMode, filterServerKey, collapsedServerKeys, friendsEnabled, friendsCollapsed, newShowTabs, rowSpacing,
            searchQuery);
    }

    public ListSettings withRowSpacing(int newRowSpacing) {
        return new ListSettings(columns, pingStyle, nameWidthCap, maxPlayerColumns, maxRowsPerGroup,
            sortMode, filterServerKey, collapsedServerKeys, friendsEnabled, friendsCollapsed, showTabs, newRowSpacing,
            searchQuery);
    }

    /**
     * The query is normalized again by the constructor.
     */
    public ListSettings withSearch(String newSearchQuery) {
        return new ListSettings(columns, pingStyle, nameWidthCap, maxPlayerColumns, maxRowsPerGroup,
            sortMode, filterServerKey, collapsedServerKeys, friendsEnabled, friendsCollapsed, showTabs, rowSpacing,
            newSearchQuery);
    }

    /** Whether a search query is in effect. */
    public boolean searching() {
        return !searchQuery.isEmpty();
    }

    /** Whether a filter is in effect. */
    public boolean filtered() {
        return !filterServerKey.isEmpty();
    }

    /** How many player columns to distribute rows over. Auto (0) means 4. */
    public int effectiveMaxPlayerColumns() {
        // Example: 0 gives MAXIMUM_PLAYER_COLUMNS, and 2 gives 2.
        return maxPlayerColumns == 0 ? LayoutMetrics.MAXIMUM_PLAYER_COLUMNS : maxPlayerColumns;
    }

    /** The height of one row. */
    public int rowHeight() {
        // Example: rowSpacing 2 adds two to ROW_HEIGHT, and 0 leaves it unchanged.
        return LayoutMetrics.ROW_HEIGHT + rowSpacing;
    }
}
