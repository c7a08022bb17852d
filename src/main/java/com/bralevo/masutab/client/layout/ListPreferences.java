/*
 * Holds the player's list choices and the persisted view state as one immutable value. The compact
 * constructor rejects column lists without NAME or with repeats and a null dock, normalises server
 * keys through ListServer.keyOf, and copies every collection. Each with method builds a fresh
 * instance through that constructor, so validation and normalisation rerun on every change.
 * defaults() supplies the first instance.
 */
package com.bralevo.masutab.client.layout;

import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Everything the player picks, plus the view state that should survive a restart.
 */
public record ListPreferences(
        List<ListColumn> columns,
        PanelFrame frame,
        /** NONE when the panel floats. */
        DockSide dock,
        boolean friendsEnabled,
        boolean friendsCollapsed,
        /** Friends by player id. */
        Set<UUID> friendIds,
        /** The selected server tab by key. */
        String filterServerKey,
        /** Servers folded down to their header. */
        Set<String> collapsedServerKeys,
        /** Players hidden from the list. */
        Set<UUID> hiddenPlayerIds,
        /** Player-menu entries the player hid. */
        Set<PlayerMenu.Action> hiddenMenuActions,
        /** Whether the older settings were already migrated. */
        boolean legacyMigrated
) {

    /** The current file-format version. */
    public static final int FORMAT_VERSION = 2;

    /** The file-format version from before the shop column. */
    static final int FORMAT_VERSION_WITHOUT_SHOP = 1;

    /** The defaults a fresh install starts with. */
    public static ListPreferences defaults() {
        // Starts undocked with no frame, friends shown and expanded, and no filter, folds or
        // hidden players or actions; this call throws if ListSettings.DEFAULT_COLUMNS lacks NAME
        // or repeats a column.
        return new ListPreferences(ListSettings.DEFAULT_COLUMNS, null, DockSide.NONE,
                true, false, Set.of(),
                "",
                Set.of(),
                Set.of(),
                Set.of(),
                false);
    }

    public ListPreferences {
        // A list such as [PING] is rejected, since every list must include NAME.
        if (columns.isEmpty() || !columns.contains(ListColumn.NAME)) {
            throw new IllegalArgumentException("The list needs the NAME column, got " + columns);
        }
        // For [NAME, PING, PING], distinct() counts 2 against a size of 3, so the constructor
        // throws.
        if (columns.stream().distinct().count() != columns.size()) {
            throw new IllegalArgumentException("Columns listed twice: " + columns);
        }
        // dock must be non-null, while frame may be null, as defaults() passes.
        if (dock == null) {
            throw new IllegalArgumentException("dock must be set (NONE when off)");
        }
        // List.copyOf and Set.copyOf throw NullPointerException on null elements and yield
        // unmodifiable copies.
        columns = List.copyOf(columns);
        friendIds = Set.copyOf(friendIds);
        // A null filter becomes the empty string; any other key is normalised so it compares equal
        // to keys normalised elsewhere.
        filterServerKey = filterServerKey == null ? "" : ListServer.keyOf(filterServerKey);
        // Keys that normalise to the same value collapse into one entry, since Set.copyOf drops
        // duplicates.
        collapsedServerKeys = Set.copyOf(collapsedServerKeys.stream().map(ListServer::keyOf).toList());
        hiddenPlayerIds = Set.copyOf(hiddenPlayerIds);
        hiddenMenuActions = Set.copyOf(hiddenMenuActions);
    }

    /**
     * Goes through the validating constructor, so a new list without NAME throws here.
     */
    public ListPreferences withColumns(List<ListColumn> newColumns) {
        return new ListPreferences(newColumns, frame, dock, friendsEnabled, friendsCollapsed, friendIds,
                filterServerKey, collapsedServerKeys, hiddenPlayerIds, hiddenMenuActions, legacyMigrated);
    }

    /**
     * A null newFrame is accepted.
     */
    public ListPreferences withFrame(PanelFrame newFrame) {
        return new ListPreferences(columns, newFrame, dock, friendsEnabled, friendsCollapsed, friendIds,
                filterServerKey, collapsedServerKeys, hiddenPlayerIds, hiddenMenuActions, legacyMigrated);
    }

    public ListPreferences withDock(DockSide newDock) {
        return new ListPreferences(columns, frame, newDock, friendsEnabled, friendsCollapsed, friendIds,
                filterServerKey, collapsedServerKeys, hiddenPlayerIds, hiddenMenuActions, legacyMigrated);
    }

    public ListPreferences withFriends(boolean newFriendsEnabled, boolean newFriendsCollapsed) {
        return new ListPreferences(columns, frame, dock, newFriendsEnabled, newFriendsCollapsed, friendIds,
                filterServerKey, collapsedServerKeys, hiddenPlayerIds, hiddenMenuActions, legacyMigrated);
    }

    public ListPreferences withFriendIds(Set<UUID> newFriendIds) {
        return new ListPreferences(columns, frame, dock, friendsEnabled, friendsCollapsed, newFriendIds,
                filterServerKey, collapsedServerKeys, hiddenPlayerIds, hiddenMenuActions, legacyMigrated);
    }

    /** Filter, folds, the friends section's fold and hidden players in one call. */
    public ListPreferences withView(String newFilterServerKey, Set<String> newCollapsedServerKeys,
                                    boolean newFriendsCollapsed, Set<UUID> newHiddenPlayerIds) {
        // Sets the friends section's fold but keeps friendsEnabled as it was.
        return new ListPreferences(columns, frame, dock, friendsEnabled, newFriendsCollapsed, friendIds,
                newFilterServerKey, newCollapsedServerKeys, newHiddenPlayerIds, hiddenMenuActions, legacyMigrated);
    }

    public ListPreferences withHiddenMenuActions(Set<PlayerMenu.Action> newHiddenMenuActions) {
        return new ListPreferences(columns, frame, dock, friendsEnabled, friendsCollapsed, friendIds,
                filterServerKey, collapsedServerKeys, hiddenPlayerIds, newHiddenMenuActions, legacyMigrated);
    }

    /**
     * No method here sets the flag back to false; only a direct constructor call can.
     */
    public ListPreferences withLegacyMigrated() {
        return new ListPreferences(columns, frame, dock, friendsEnabled, friendsCollapsed, friendIds,
                filterServerKey, collapsedServerKeys, hiddenPlayerIds, hiddenMenuActions, true);
    }

    /** The chosen columns that the compact in-vault list keeps. */
    public List<ListColumn> vaultCompactColumns() {
        // Keeps the player's column order and drops only the columns keptInVaultCompact rejects.
        return columns.stream().filter(ListSettings::keptInVaultCompact).toList();
    }
}
