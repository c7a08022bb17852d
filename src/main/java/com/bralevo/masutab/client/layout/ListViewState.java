package com.bralevo.masutab.client.layout;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The changing part of where the list is looking: which server it shows, which sections
 * are folded, which players are hidden, and what is typed in the search box.
 */
public final class ListViewState {

    private String filterServerKey = "";

    private final Set<String> collapsedServerKeys = new LinkedHashSet<>();

    private boolean friendsCollapsed;

    private String searchText = "";

    /** Players the list is to stop showing. */
    private final Set<UUID> hiddenPlayerIds = new LinkedHashSet<>();

    /** Counts every change to this state. */
    private long version;

    /** Replace all of it, for when the saved layout is (re)read. */
    public void restore(String savedFilterServerKey, Set<String> savedCollapsedServerKeys,
                        boolean savedFriendsCollapsed, Set<UUID> savedHiddenPlayerIds) {
        // Saved keys are normalised so that they match ListServer keys however they were written.
        // The version moves even when nothing differs.
        this.filterServerKey = savedFilterServerKey.isEmpty() ? "" : ListServer.keyOf(savedFilterServerKey);
        this.collapsedServerKeys.clear();
        savedCollapsedServerKeys.forEach(key -> this.collapsedServerKeys.add(ListServer.keyOf(key)));
        this.friendsCollapsed = savedFriendsCollapsed;
        this.hiddenPlayerIds.clear();
        this.hiddenPlayerIds.addAll(savedHiddenPlayerIds);
        // The search text is left as it is.
        this.version++;
    }

    /** The settings with the view applied, ready for the layout. */
    public ListSettings applyTo(ListSettings settings) {
        // Each step copies the collections into the new settings, so later changes to this state
        // do not reach a layout already built.
        return settings.withFilter(filterServerKey)
            .withCollapsed(collapsedServerKeys, friendsCollapsed)
            .withSearch(searchText);
    }

    /** Click a tab: filter to that server, or clear the filter when it was already on. */
    public void clickTab(String serverKey) {
        String key = serverKey.isEmpty() ? "" : ListServer.keyOf(serverKey);
        // Clicking the active tab clears the filter, whatever the case of the key passed in. An
        // empty key always clears it.
        filterServerKey = key.equals(filterServerKey) ? "" : key;
        version++;
    }

    /**
     * Click a section header. A server header folds that server when it is expanded,
     * unfolds it when it was folded, and otherwise switches the filter to it; an
     * OFFLINE server is left alone. The Friends header only folds and unfolds.
     */
    public void clickSectionHeader(ListLayout.Section section) {
        if (section.kind() == ListLayout.SectionKind.FRIENDS) {
            // Only a click that changes something counts as a change.
            if (section.expanded() || friendsCollapsed) {
                friendsCollapsed = !friendsCollapsed;
                version++;
            }
            return;
        }
        ListServer server = section.server();
        if (!server.online()) {
            return;
        }
        if (section.expanded()) {
            collapsedServerKeys.add(server.key());
        } else if (!collapsedServerKeys.remove(server.key())) {
            filterServerKey = server.key();
        }
        // This is reached even when the filter already pointed at this server.
        version++;
    }

    /**
     * A header click in the docked panel. A section shown folded only because it did not
     * fit opens by folding every other online server section; any other click acts as
     * {@link #clickSectionHeader}.
     */
    public void clickDockedSectionHeader(ListLayout.Section section, List<ListLayout.Section> sections) {
        // True when the section is shown folded but the user's own fold state says it is open.
        boolean fitCollapsed = !section.expanded() && (section.kind() == ListLayout.SectionKind.FRIENDS
            ? !friendsCollapsed
            : !collapsedServerKeys.contains(section.server().key()));
        if (!fitCollapsed) {
            clickSectionHeader(section);
            return;
        }
        for (ListLayout.Section other : sections) {
            // The Friends section and offline servers are never folded here. Identity comparison
            // keeps the clicked section itself open.
            if (other.kind() == ListLayout.SectionKind.SERVER && other != section && other.server().online()) {
                collapsedServerKeys.add(other.server().key());
            }
        }
        if (section.kind() == ListLayout.SectionKind.SERVER) {
            collapsedServerKeys.remove(section.server().key());
        }
        version++;
    }

    /** Folds or unfolds the Friends section. */
    public void setFriendsCollapsed(boolean collapsed) {
        if (collapsed != friendsCollapsed) {
            friendsCollapsed = collapsed;
            version++;
        }
    }

    /** What is typed in the search box. */
    public void setSearchText(String searchText) {
        String newValue = searchText == null ? "" : searchText;
        // Null counts as empty. Only an actual change moves the version.
        if (!newValue.equals(this.searchText)) {
            this.searchText = newValue;
            version++;
        }
    }

    public String searchText() {
        return searchText;
    }

    public void hide(UUID playerId) {
        // A duplicate id leaves the set unchanged and does not move the version.
        if (hiddenPlayerIds.add(playerId)) {
            version++;
        }
    }

    /** Puts every hidden player back. */
    public void showAllHidden() {
        if (!hiddenPlayerIds.isEmpty()) {
            hiddenPlayerIds.clear();
            version++;
        }
    }

    public Set<UUID> hiddenPlayerIds() {
        // The returned view is read-only, but it reflects later hide and show calls.
        return Collections.unmodifiableSet(hiddenPlayerIds);
    }

    /** The server filter by key, or empty for all servers. */
    public String filterServerKey() {
        return filterServerKey;
    }

    /** The folded servers' keys. */
    public Set<String> collapsedServerKeys() {
        return Collections.unmodifiableSet(collapsedServerKeys);
    }

    public boolean friendsCollapsed() {
        return friendsCollapsed;
    }

    /** A number that moves whenever any of this does. */
    public long version() {
        return version;
    }
}
