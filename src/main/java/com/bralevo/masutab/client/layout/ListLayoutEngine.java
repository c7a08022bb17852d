/*
 * Turns a server list, a player roster and list settings into a finished `ListLayout`, measuring
 * all text through the injected `TextMetrics`. `layout` validates the box and returns a message
 * layout for an empty roster or a search with no matches. Otherwise it adds placeholder servers,
 * groups and sorts players per server, and runs up to three `layoutPass` rounds. Each round
 * measures row geometry, picks player-column counts, sizes width and tab chips, shrinks sections
 * to the height, and places rows. Between rounds the measured set narrows to the rows actually
 * placed. `SectionPlan` holds the mutable expanded flag, row cap and column fit shared by the
 * height-fitting, height-counting and placement steps, so its fit must be set before its rows or
 * height are read.
 */
package com.bralevo.masutab.client.layout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Computes the complete player-list layout: tabs, server and friends sections, column widths, multi-column packing and
 * height fitting. Every text measurement goes through a {@link TextMetrics}.
 */
public final class ListLayoutEngine {

    /**
     * Text constants: the All tab label and Friends title are measured when sizing width, and the
     * two messages become the only content of a message layout.
     */
    public static final String ALL_TAB_LABEL = "All";
    public static final String FRIENDS_TITLE = "Friends";
    public static final String WAITING_MESSAGE = "Waiting for player data...";
    public static final String NO_MATCHES_MESSAGE = "No players match";
    /** Chip colour for a server key that no known server describes. */
    public static final int UNKNOWN_SERVER_COLOR = 0xAAAAAA;

    /**
     * Horizontal space before a server's status text, counted in the header width only when that
     * text is non-empty.
     */
    private static final int GROUP_STATUS_GAP = 6;
    /**
     * Left offset of the Friends title, used only to size the Friends header.
     */
    private static final int FRIENDS_TITLE_LEFT = 24;
    /** Upper bound on the measure-and-place passes in {@link #layout}. */
    private static final int MEASURE_PASSES = 3;

    /** Columns dropped, in this order, while a row is too wide even with the name at its readable width. */
    private static final List<ListColumn> NARROW_ROW_DROP_ORDER = List.of(
            ListColumn.SHOP,
            ListColumn.GREED_TIER,
            ListColumn.PATRON_EMBLEM,
            ListColumn.VAULT_TIMER,
            ListColumn.STREAMING,
            ListColumn.SUPPORTER_SUFFIX,
            ListColumn.DIFFICULTY,
            ListColumn.RANK_PREFIX,
            ListColumn.SERVER_BADGE,
            ListColumn.VAULT_LEVEL);

    /**
     * Width source for every label, cell, header and message measured here.
     */
    private final TextMetrics text;

    public ListLayoutEngine(TextMetrics text) {
        this.text = text;
    }

    /**
     * The complete layout. With no players a message layout carrying the waiting message is returned; a search that
     * matches nobody returns a message layout as well.
     */
    public ListLayout layout(
            List<ListServer> servers,
            List<ListPlayer> players,
            ListSettings settings,
            int minimumContentWidth,
            int maxContentWidth,
            int maxContentHeight
    ) {
        // Only the maximum box is checked; `minimumContentWidth` may be anything and is clamped by
        // the maximum later.
        if (maxContentWidth < 1 || maxContentHeight < 1) {
            throw new IllegalArgumentException(
                    "Content box must be positive, got " + maxContentWidth + "x" + maxContentHeight);
        }
        // An empty roster reports a roster count of 0 alongside the waiting message.
        if (players.isEmpty()) {
            return messageLayout(WAITING_MESSAGE, 0, settings, minimumContentWidth, maxContentWidth);
        }
        int rosterCount = players.size();
        // The roster size is taken before the search narrows the players.
        players = PlayerSearch.filter(players, settings.searchQuery());
        // The reported roster count here is the size before the search, so the message layout
        // still shows how many players exist.
        if (players.isEmpty()) {
            return messageLayout(NO_MATCHES_MESSAGE, rosterCount, settings, minimumContentWidth, maxContentWidth);
        }
        // A filter aimed at a server that is no longer known is cleared.
        List<ListServer> allServers = withImplicitServers(servers, players);
        String filterKey = settings.filterServerKey();
        if (settings.filtered() && allServers.stream().noneMatch(server -> server.key().equals(filterKey))) {
            settings = settings.withFilter("");
        }

        // Every player's server key has a list here because `allServers` already covers them all.
        Map<String, List<ListPlayer>> playersByServer = groupByServer(allServers, players, settings.sortMode());
        // The first measured set is every player of every planned section, collapsed ones
        // included; a friend appears twice, once under Friends and once under its own server.
        List<ListPlayer> measuredPlayers = sectionPlans(allServers, playersByServer, players, settings).stream()
                .flatMap(section -> section.players.stream())
                .toList();
        // While searching, matches may all sit in skipped sections; show the message instead of an empty list.
        if (settings.searching() && measuredPlayers.isEmpty()) {
            return messageLayout(NO_MATCHES_MESSAGE, rosterCount, settings, minimumContentWidth, maxContentWidth);
        }
        // Starts empty so the first candidate is always accepted, whatever it covers.
        ListLayout best = null;
        // At most `MEASURE_PASSES` rounds, so `best` is set after the first and the result is
        // never null.
        for (int pass = 0; pass < MEASURE_PASSES; pass++) {
            ListLayout candidate = layoutPass(
                    allServers,
                    playersByServer,
                    players,
                    measuredPlayers,
                    settings,
                    rosterCount,
                    minimumContentWidth,
                    maxContentWidth,
                    maxContentHeight);
            // Rows that survived height fitting across all sections, in section then column order.
            List<ListPlayer> placedPlayers =
                    candidate.allPlacedRows().stream().map(ListLayout.PlacedRow::player).toList();
            // For example, a candidate with 3 group columns beats one with 2; with 2 columns each,
            // a width of 300 beats 320.
            boolean better = best == null
                    // Later candidates must give their placed rows full column widths; then more group columns win,
                    // and a narrower content width breaks ties.
                    || coversPlacedRows(candidate, settings, maxContentWidth)
                            && (candidate.groupColumns() > best.groupColumns()
                                    || candidate.groupColumns() == best.groupColumns()
                                            && candidate.contentWidth() < best.contentWidth());
            if (better) {
                best = candidate;
            }
            // Stops when nothing was placed or the placed count equals the measured count, since
            // another round would measure a set of the same size.
            if (placedPlayers.isEmpty() || placedPlayers.size() == measuredPlayers.size()) {
                break;
            }
            // The next pass measures only the rows that were actually placed.
            measuredPlayers = placedPlayers;
        }
        return best;
    }

    /**
     * One measure-fit-place round. Plans are rebuilt on every call, so collapsing, row caps and
     * removals made by an earlier round's height fit never leak into this one.
     */
    private ListLayout layoutPass(
            List<ListServer> allServers,
            Map<String, List<ListPlayer>> playersByServer,
            List<ListPlayer> players,
            List<ListPlayer> measuredPlayers,
            ListSettings settings,
            int rosterCount,
            int minimumContentWidth,
            int maxContentWidth,
            int maxContentHeight
    ) {
        // Friends rows get their own geometry, which always includes the server badge.
        List<SectionPlan> plans = sectionPlans(allServers, playersByServer, players, settings);
        // One row geometry, measured over the whole measured set, is shared by every server
        // section rather than sized per section.
        RowGeometry groupRow = measureRow(settings.columns(), measuredPlayers, settings);
        RowGeometry friendsRow = measureRow(friendsColumns(settings.columns()), measuredPlayers, settings);
        // Sizes of server sections, collapsed ones included, so the column count covers the
        // largest of them.
        List<Integer> groupSizes = plans.stream()
                .filter(section -> section.kind == ListLayout.SectionKind.SERVER)
                .map(section -> section.players.size())
                .toList();
        List<Integer> friendSizes = plans.stream()
                .filter(section -> section.kind == ListLayout.SectionKind.FRIENDS)
                .map(section -> section.players.size())
                .toList();
        // A total of zero makes the layout report 0 Friends columns even though a Friends fit was
        // computed.
        int friendCount = friendSizes.stream().mapToInt(Integer::intValue).sum();
        ColumnFit groupFit = fitColumns(groupRow, maxContentWidth, settings, groupSizes);
        ColumnFit friendsFit = fitColumns(friendsRow, maxContentWidth, settings, friendSizes);
        // Must run before width, height or placement, since `rows()`, `height()` and `usedWidth()`
        // all read `fit`.
        for (SectionPlan section : plans) {
            section.fit = section.kind == ListLayout.SectionKind.FRIENDS ? friendsFit : groupFit;
        }

        int contentWidth = contentWidth(
                plans, allServers, playersByServer, players.size(), settings.showTabs(), minimumContentWidth, maxContentWidth);
        // Tabs depend on the final content width, so they are laid out after it is known.
        List<ListLayout.TabChip> tabs = settings.showTabs()
                ? layoutTabs(allServers, playersByServer, players.size(), settings, contentWidth)
                : List.of();
        int tabsHeight = tabsHeight(tabs);
        int rowHeight = settings.rowHeight();
        // Mutates `plans` in place: may lower row caps, collapse sections or remove them outright.
        int droppedPlayers = fitHeight(plans, tabsHeight, maxContentHeight, rowHeight);
        return place(
                plans,
                tabs,
                tabsHeight,
                contentWidth,
                settings,
                rosterCount,
                droppedPlayers,
                groupFit.columns,
                friendCount > 0 ? friendsFit.columns : 0);
    }

    /**
     * Whether every section with placed rows shows each column its placed rows need, at least as wide as those rows
     * require.
     */
    private boolean coversPlacedRows(ListLayout layout, ListSettings settings, int maxContentWidth) {
        // Sections without placed rows, including collapsed ones, impose no requirement.
        for (ListLayout.Section section : layout.sections()) {
            if (section.placedRows().isEmpty()) {
                continue;
            }
            List<ListPlayer> placed = section.placedRows().stream()
                    .map(ListLayout.PlacedRow::player)
                    .toList();
            List<ListColumn> columns = section.geometry().cells().stream()
                    .map(RowGeometry.Cell::column)
                    .toList();
            List<ListColumn> wanted = section.kind() == ListLayout.SectionKind.FRIENDS
                    ? friendsColumns(settings.columns())
                    : settings.columns();
            // The requirement is measured over just this section's placed rows and narrowed to the
            // box exactly as `fitColumns` narrows, so both sides are compared on equal terms.
            RowGeometry required = fittedToWidth(measureRow(wanted, placed, settings), maxContentWidth);
            // Fails if any needed column is absent from the section's geometry or narrower there;
            // for example, placed rows needing 30 pixels of vault level against a given 24 reject
            // the candidate.
            for (RowGeometry.Cell needed : required.cells()) {
                RowGeometry.Cell given = section.geometry().cell(needed.column());
                if (columns.contains(needed.column()) && given.width() >= needed.width()) {
                    continue;
                }
                return false;
            }
        }
        return true;
    }

    private ListLayout messageLayout(
            String message,
            int rosterCount,
            ListSettings settings,
            int minimumContentWidth,
            int maxContentWidth
    ) {
        // Message width plus 4, raised to the minimum and then capped by the maximum: a 120-pixel
        // message with minimum 80 and maximum 300 gives 124, and a minimum above the maximum still
        // yields the maximum.
        int width = Math.min(maxContentWidth, Math.max(minimumContentWidth, text.width(message) + 4));
        // A message layout is one row high, with no tabs, sections or dropped players and zero
        // columns of either kind.
        return new ListLayout(
                width,
                settings.rowHeight(),
                settings.rowHeight(),
                settings.pingStyle(),
                rosterCount,
                message,
                0,
                0,
                List.of(),
                List.of(),
                0,
                0);
    }

    /** Players whose server key no known server has get a placeholder server, so they still land in a section. */
    private static List<ListServer> withImplicitServers(List<ListServer> servers, List<ListPlayer> players) {
        // Insertion order keeps the given server order; with duplicate keys the first server wins.
        Map<String, ListServer> byKey = new LinkedHashMap<>();
        for (ListServer server : servers) {
            byKey.putIfAbsent(server.key(), server);
        }
        for (ListPlayer player : players) {
            // Placeholders follow the known servers in the order their first player appears, using
            // the key as label, an empty status, grey colour and online set to true.
            byKey.computeIfAbsent(player.serverKey(),
                    key -> new ListServer(key, key, "", UNKNOWN_SERVER_COLOR, true, Float.NaN));
        }
        // Returns an unmodifiable copy of the map's values.
        return List.copyOf(byKey.values());
    }

    private static Map<String, List<ListPlayer>> groupByServer(
            List<ListServer> servers,
            List<ListPlayer> players,
            SortMode sortMode
    ) {
        // Every server gets a list, even an empty one, so later lookups by server key never return
        // null.
        Map<String, List<ListPlayer>> playersByServer = new LinkedHashMap<>();
        for (ListServer server : servers) {
            playersByServer.put(server.key(), new ArrayList<>());
        }
        for (ListPlayer player : players) {
            // Assumes every player's key is a server key in `servers`; otherwise `get` returns
            // null and this line throws.
            playersByServer.get(player.serverKey()).add(player);
        }
        // Within each server the own player comes first, then the chosen sort mode.
        Comparator<ListPlayer> order = ownPlayerFirst().thenComparing(comparator(sortMode));
        playersByServer.values().forEach(group -> group.sort(order));
        return playersByServer;
    }

    private static Comparator<ListPlayer> ownPlayerFirst() {
        // Sorts by the negated flag, and false orders before true, so the own player leads.
        return Comparator.comparing(player -> !player.own());
    }

    static Comparator<ListPlayer> comparator(SortMode sortMode) {
        // Players with an empty sort key go after all others; the rest order by sort-key string.
        Comparator<ListPlayer> byRank = Comparator.<ListPlayer>comparingInt(player -> player.sortKey().isEmpty() ? 1 : 0)
                .thenComparing(player -> player.sortKey());
        Comparator<ListPlayer> byName = Comparator.comparing(player -> LegacyText.plainLowerCase(player.name()));
        // The id string breaks ties between equal plain names, so the order is deterministic.
        Comparator<ListPlayer> stable = byName.thenComparing(player -> player.id().toString());
        return switch (sortMode) {
            case RANK -> byRank.thenComparing(stable);
            case NAME -> stable;
            // Negating the level sorts high to low: levels 12 and 40 become -12 and -40, so 40
            // comes first.
            case VAULT_LEVEL -> Comparator.<ListPlayer>comparingInt(player -> -player.vaultLevel())
                    .thenComparing(byRank)
                    .thenComparing(stable);
            // Ping sorts low to high, with rank and then name as tie-breakers.
            case PING -> Comparator.<ListPlayer>comparingInt(ListPlayer::ping)
                    .thenComparing(byRank)
                    .thenComparing(stable);
        };
    }

    /**
     * Sections in display order: Friends first unless a server filter is active, then one section per server. Servers
     * without players are skipped when online or while searching.
     */
    private static List<SectionPlan> sectionPlans(
            List<ListServer> servers,
            Map<String, List<ListPlayer>> byServer,
            List<ListPlayer> players,
            ListSettings settings
    ) {
        List<SectionPlan> plans = new ArrayList<>();
        // No Friends section while a server filter is active; friends are sorted by mode only,
        // without the own-player-first rule.
        if (settings.friendsEnabled() && !settings.filtered()) {
            List<ListPlayer> friends =
                    players.stream().filter(ListPlayer::friend).sorted(comparator(settings.sortMode())).toList();
            if (!friends.isEmpty()) {
                // Friends has no server, and is expanded unless the user collapsed it.
                plans.add(new SectionPlan(
                        ListLayout.SectionKind.FRIENDS,
                        null,
                        friends,
                        !settings.friendsCollapsed(),
                        settings.maxRowsPerGroup()));
            }
        }
        for (ListServer server : servers) {
            // Under a filter only the matching server's section is planned.
            if (settings.filtered() && !server.key().equals(settings.filterServerKey())) {
                continue;
            }
            List<ListPlayer> groupPlayers = byServer.get(server.key());
            // An empty server section is kept only when it is offline and no search is running, so
            // offline servers still show a header.
            if (groupPlayers.isEmpty() && (server.online() || settings.searching())) {
                continue;
            }
            // Offline, empty or user-collapsed sections start collapsed; the height fit may
            // collapse more later.
            boolean expanded = server.online()
                    && !groupPlayers.isEmpty()
                    && !settings.collapsedServerKeys().contains(server.key());
            plans.add(new SectionPlan(ListLayout.SectionKind.SERVER, server, groupPlayers, expanded, settings.maxRowsPerGroup()));
        }
        return plans;
    }

    /**
     * Friends can be on any server, so their rows always carry the server badge, inserted before the first column that
     * is not left-aligned.
     */
    private static List<ListColumn> friendsColumns(List<ListColumn> columns) {
        // The same list is returned unchanged when it already contains the badge.
        if (columns.contains(ListColumn.SERVER_BADGE)) {
            return columns;
        }
        List<ListColumn> withBadge = new ArrayList<>(columns);
        int firstRightAligned = 0;
        // Scans for the first column that is not left-aligned. If every column is left-aligned,
        // the badge goes at the end; if the first two are left-aligned and the third is not, the
        // badge becomes the third column.
        while (firstRightAligned < withBadge.size()
                && withBadge.get(firstRightAligned).alignment() == ListColumn.Alignment.LEFT) {
            firstRightAligned++;
        }
        withBadge.add(firstRightAligned, ListColumn.SERVER_BADGE);
        return withBadge;
    }

    /** Measures each column over the given players; empty columns that may be dropped are left out. */
    RowGeometry measureRow(List<ListColumn> columns, List<ListPlayer> players, ListSettings settings) {
        List<ListColumn> shownColumns = new ArrayList<>(columns.size());
        List<Integer> widths = new ArrayList<>(columns.size());
        for (ListColumn column : columns) {
            int width = columnWidth(column, players, settings);
            // Only droppable columns vanish at zero width; other zero-width columns stay in the
            // row with width 0.
            if (width == 0 && column.droppedWhenEmpty()) {
                continue;
            }
            shownColumns.add(column);
            widths.add(width);
        }
        return RowGeometry.of(shownColumns, widths);
    }

    private int columnWidth(ListColumn column, List<ListPlayer> players, ListSettings settings) {
        return switch (column) {
            // The name width is at least the header width and at most the cap, and the cap wins
            // when lower: with a 30-pixel header, a 140-pixel widest name and a cap of 100, the
            // result is 100.
            case NAME -> Math.min(
                    settings.nameWidthCap(),
                    Math.max(minimumNameWidth(), widestCell(column, players)));
            case FACE -> LayoutMetrics.FACE_SIZE;
            case SERVER_BADGE -> {
                int widest = widestCell(column, players);
                // The badge reserves nothing when no row has one.
                yield widest == 0 ? 0 : widest + 6;
            }
            case VAULT_LEVEL ->
                // The header label has to fit as well as the widest value.
                Math.max(text.width(column.headerLabel()), widestCell(column, players));
            // Icon widths act as floors, so these columns keep their icon size even when every
            // cell is empty.
            case VAULT_TIMER -> Math.max(LayoutMetrics.TIMER_ICON_WIDTH, widestCell(column, players));
            case GREED_TIER -> Math.max(LayoutMetrics.GREED_ICON_WIDTH, widestCell(column, players));
            // A fixed-width mark, shown only when some row has one.
            case SHOP -> widestCell(column, players) == 0 ? 0 : LayoutMetrics.SHOP_ICON_WIDTH;
            case PING -> pingWidth(players, settings.pingStyle());
            // Zero when every cell is empty, which lets `measureRow` drop the column if it is
            // droppable.
            default -> widestCell(column, players);
        };
    }

    /** The ping column's width under the given style. */
    private int pingWidth(List<ListPlayer> players, PingStyle pingStyle) {
        return switch (pingStyle) {
            // The bars style has a fixed width that ignores the players.
            case BARS -> LayoutMetrics.PING_BARS_WIDTH;
            case MILLISECONDS -> Math.max(text.width(ListColumn.PING.headerLabel()), widestCell(ListColumn.PING, players));
            // Adds 9 to the widest value before comparing with the header width.
            case BARS_AND_MILLISECONDS -> Math.max(text.width(ListColumn.PING.headerLabel()),
                    9 + widestCell(ListColumn.PING, players));
        };
    }

    private int minimumNameWidth() {
        // The header label's width is the smallest a name column may become.
        return text.width(ListColumn.NAME.headerLabel());
    }

    private int widestCell(ListColumn column, List<ListPlayer> players) {
        int widest = 0;
        for (ListPlayer player : players) {
            String cell = player.cell(column);
            // Empty cells are skipped, so an all-empty column measures 0.
            if (!cell.isEmpty()) {
                widest = Math.max(widest, text.width(cell));
            }
        }
        return widest;
    }

    /**
     * Picks the number of player columns for sections sharing this row geometry: as many as the widest of the given
     * sections uses, within what fits the width and the configured maximum.
     */
    private ColumnFit fitColumns(
            RowGeometry row,
            int maxContentWidth,
            ListSettings settings,
            List<Integer> sectionSizes
    ) {
        // Solves n·w + (n−1)·gap ≤ max for n: with a maximum of 400, a row of 120 and a gap of 10,
        // 410 / 130 gives 3, taking 380 pixels.
        int fitting = Math.floorDiv(maxContentWidth + LayoutMetrics.PLAYER_COLUMN_GAP, row.width() + LayoutMetrics.PLAYER_COLUMN_GAP);
        // At least 1 even when a single row overflows, and never above the configured maximum.
        int allowed = Math.max(1, Math.min(fitting, settings.effectiveMaxPlayerColumns()));
        int columns = 1;
        // The busiest section decides the count; with no sections the count stays 1.
        for (int sectionSize : sectionSizes) {
            columns = Math.max(columns, columnsUsed(sectionSize, allowed, settings.maxRowsPerGroup()));
        }
        // The count is computed from the unnarrowed width, while the stored geometry is narrowed
        // to the box.
        return new ColumnFit(fittedToWidth(row, maxContentWidth), columns);
    }

    private RowGeometry fittedToWidth(RowGeometry row, int maxContentWidth) {
        if (row.width() <= maxContentWidth) {
            return row;
        }
        // Drop low-priority columns until the name fits at its readable width, then shrink the name to the space left.
        RowGeometry narrowed = withoutColumnsHidingNames(row, maxContentWidth);
        // The overflow comes off the name, but never below the header width, so the row can still
        // exceed the box: a 520-pixel row with a 160-pixel name in a 480-pixel box gives a
        // 120-pixel name.
        int shrunkName = Math.max(minimumNameWidth(), narrowed.nameWidth() - (narrowed.width() - maxContentWidth));
        return narrowed.withNameWidth(shrunkName);
    }

    private RowGeometry withoutColumnsHidingNames(RowGeometry row, int maxContentWidth) {
        // The target name width never exceeds the current name width, and is at least the header
        // width.
        int readableNameWidth = Math.min(row.nameWidth(), Math.max(minimumNameWidth(), LayoutMetrics.READABLE_NAME_WIDTH));
        RowGeometry fitted = row;
        for (ListColumn column : NARROW_ROW_DROP_ORDER) {
            // Stop once the row fits with the name at its readable width.
            if (fitted.width() - fitted.nameWidth() + readableNameWidth <= maxContentWidth) {
                break;
            }
            // Columns go strictly in `NARROW_ROW_DROP_ORDER`, from shop first to vault level last;
            // if the row still overflows after all of them, it is returned as is.
            fitted = fitted.without(column);
        }
        return fitted;
    }

    /**
     * Counts the columns a section fills once its rows are capped at `maxRows`, for use in
     * `fitColumns`.
     */
    static int columnsUsed(int size, int allowed, int maxRows) {
        // Empty sections count as one column.
        if (size <= 0) {
            return 1;
        }
        // Only as many columns as the shown players actually fill.
        int rows = Math.min((size + allowed - 1) / allowed, maxRows);
        int shown = Math.min(size, rows * allowed);
        // Column count is the ceiling of shown over rows: 5 players with 4 allowed give 2 rows and
        // then 3 columns, not 4.
        return (shown + rows - 1) / rows;
    }

    private int contentWidth(
            List<SectionPlan> plans,
            List<ListServer> servers,
            Map<String, List<ListPlayer>> playersByServer,
            int totalPlayers,
            boolean showTabs,
            int minimumContentWidth,
            int maxContentWidth
    ) {
        // The width only grows from the minimum, taking the widest requirement of any section or
        // tab.
        int width = minimumContentWidth;
        for (SectionPlan section : plans) {
            // Collapsed sections count too, since every plan carries a fit.
            width = Math.max(width, section.fit.usedWidth());
            width = Math.max(width, section.kind == ListLayout.SectionKind.FRIENDS
                    ? friendsHeaderMinimumWidth(section.players.size())
                    : groupHeaderMinimumWidth(section.server, section.players.size()));
        }
        // Every shown tab is measured at the narrow 4-pixel padding, so a single chip always fits
        // its own row; hidden tabs take no room.
        if (showTabs) {
            width = Math.max(width, tabWidth(ALL_TAB_LABEL, String.valueOf(totalPlayers), LayoutMetrics.TAB_PADDING_TIGHT));
            for (ListServer server : servers) {
                width = Math.max(width, tabWidth(
                        server.label(), tabCountText(server, playersByServer), LayoutMetrics.TAB_PADDING_TIGHT));
            }
        }
        // The cap is applied last, so the result can fall below the requested minimum when the
        // minimum exceeds the box.
        return Math.min(width, maxContentWidth);
    }

    public int groupChipWidth(ListServer server) {
        // A chip is its label width plus 10 pixels.
        return text.width(server.label()) + 10;
    }

    public static String groupCountText(int playerCount) {
        return "- " + playerCount;
    }

    public static String friendsCountText(int friendCount) {
        return "- " + friendCount + " online";
    }

    /** Narrowest width that fits a server section's header: chip, player count and status text. */
    private int groupHeaderMinimumWidth(ListServer server, int playerCount) {
        String status = server.statusText();
        // Sums insets, chip, count and optional status; every term is fixed except the measured
        // text.
        return LayoutMetrics.GROUP_CHIP_LEFT
                + groupChipWidth(server)
                + LayoutMetrics.GROUP_CHIP_TO_REGION
                + text.width(groupCountText(playerCount))
                + (status.isEmpty() ? 0 : GROUP_STATUS_GAP + text.width(status))
                + LayoutMetrics.GROUP_HEADER_RIGHT_INSET;
    }

    private int friendsHeaderMinimumWidth(int friendCount) {
        // The title is measured with a trailing space separating it from the count.
        return FRIENDS_TITLE_LEFT
                + text.width(FRIENDS_TITLE + " ")
                + text.width(friendsCountText(friendCount))
                + LayoutMetrics.GROUP_HEADER_RIGHT_INSET;
    }

    private static String tabCountText(ListServer server, Map<String, List<ListPlayer>> playersByServer) {
        // Offline servers show "-" instead of a count; the server's key must have a group in the
        // map.
        return server.online() ? String.valueOf(playersByServer.get(server.key()).size()) : "-";
    }

    private int tabWidth(String label, String countText, int padding) {
        // Label, a space-prefixed count, and the padding on both sides.
        return text.width(label)
                + text.width(" " + countText)
                + 2 * padding;
    }

    /**
     * Lays out the tab chips in order, wrapping whole chips. The wider padding is used when all chips fit on one row,
     * otherwise the narrower one.
     */
    private List<ListLayout.TabChip> layoutTabs(
            List<ListServer> servers,
            Map<String, List<ListPlayer>> playersByServer,
            int totalPlayers,
            ListSettings settings,
            int contentWidth
    ) {
        List<TabSpec> specs = new ArrayList<>();
        // The All tab has an empty key, colour 0, counts as online, and is active only when no
        // filter is set.
        specs.add(new TabSpec("", ALL_TAB_LABEL, String.valueOf(totalPlayers), 0, true, !settings.filtered()));
        for (ListServer server : servers) {
            String countText = tabCountText(server, playersByServer);
            // A server tab is active when its key equals the filter key, which may already have
            // been cleared in `layout`.
            specs.add(new TabSpec(server.key(), server.label(), countText, server.colorRgb(), server.online(),
                    server.key().equals(settings.filterServerKey())));
        }
        // The wide padding is tried first, then the tight one; the first that fits all chips on
        // one row is used.
        int[] paddings = {LayoutMetrics.TAB_PADDING, LayoutMetrics.TAB_PADDING_TIGHT};
        for (int padding : paddings) {
            // One gap between each pair of chips: chips of 60, 70 and 80 with a gap of 4 take 218
            // pixels.
            int rowWidth = (specs.size() - 1) * LayoutMetrics.TAB_GAP;
            for (TabSpec spec : specs) {
                rowWidth += tabWidth(spec.label, spec.countText, padding);
            }
            if (rowWidth <= contentWidth) {
                return placeTabs(specs, padding, contentWidth);
            }
        }
        // When even tight chips overflow one row, they wrap in `placeTabs`.
        return placeTabs(specs, LayoutMetrics.TAB_PADDING_TIGHT, contentWidth);
    }

    private List<ListLayout.TabChip> placeTabs(List<TabSpec> specs, int padding, int contentWidth) {
        List<ListLayout.TabChip> chips = new ArrayList<>(specs.size());
        int x = 0;
        int y = 0;
        for (TabSpec spec : specs) {
            int width = tabWidth(spec.label, spec.countText, padding);
            // A chip wraps only if it is not first on its row, so a chip wider than the content
            // still takes a row to itself.
            if (x > 0 && x + width > contentWidth) {
                x = 0;
                // Each wrapped row sits 17 pixels below the one before.
                y += 17;
            }
            chips.add(new ListLayout.TabChip(
                    spec.serverKey, spec.label, spec.countText, spec.colorRgb, spec.online, spec.active, x, y, width, padding));
            x += width + LayoutMetrics.TAB_GAP;
        }
        return chips;
    }

    private static int tabsHeight(List<ListLayout.TabChip> tabs) {
        if (tabs.isEmpty()) {
            return 0;
        }
        // Rows only move down, so the last chip lies on the bottom row.
        int lastRowY = tabs.get(tabs.size() - 1).y();
        return lastRowY + LayoutMetrics.TAB_HEIGHT + LayoutMetrics.TABS_BOTTOM_GAP;
    }

    /**
     * Shrinks the sections until the body fits, returning the number of players dropped. Order: trim the tallest
     * sections down to two rows, collapse other servers' sections, trim down to one row, drop other servers' sections,
     * collapse Friends, collapse any section, and finally drop sections from the end.
     */
    private static int fitHeight(
            List<SectionPlan> plans,
            int tabsHeight,
            int maxContentHeight,
            int rowHeight
    ) {
        int droppedPlayers = 0;
        // Server sections that do not hold the own player are sacrificed before any other.
        Predicate<SectionPlan> otherServerGroup = section ->
                section.kind == ListLayout.SectionKind.SERVER && !section.containsOwnPlayer();
        // Each step makes exactly one change, so the loop stops once the body fits or nothing is
        // left to drop.
        while (contentHeight(plans, tabsHeight, rowHeight, droppedPlayers) > maxContentHeight) {
            // The first step trims rows but keeps at least two in each section.
            if (reduceTallestSection(plans, 2)) {
                continue;
            }
            if (collapseLastSection(plans, otherServerGroup)) {
                continue;
            }
            if (reduceTallestSection(plans, 1)) {
                continue;
            }
            int otherGroupIndex = lastIndexOf(plans, otherServerGroup);
            if (otherGroupIndex >= 0) {
                // Removing a section counts its players as dropped, which makes `contentHeight`
                // reserve one extra row for the dropped line.
                droppedPlayers += plans.remove(otherGroupIndex).players.size();
                continue;
            }
            if (collapseLastSection(plans, section -> section.kind == ListLayout.SectionKind.FRIENDS)) {
                continue;
            }
            if (collapseLastSection(plans, section -> true)) {
                continue;
            }
            // With no sections left the loop ends even if the tabs alone still exceed the height.
            if (plans.isEmpty()) {
                break;
            }
            droppedPlayers += plans.remove(plans.size() - 1).players.size();
        }
        // Give leftover height back to expanded sections, up to each one's maximum rows.
        growRows(plans, tabsHeight, maxContentHeight, rowHeight, droppedPlayers);
        return droppedPlayers;
    }

    private static boolean reduceTallestSection(List<SectionPlan> plans, int rowFloor) {
        SectionPlan tallest = null;
        for (SectionPlan section : plans) {
            // Only expanded sections above the row floor can shrink.
            if (!section.expanded || section.rows() <= rowFloor) {
                continue;
            }
            // Among equally tall sections, one without the own player replaces the current pick,
            // so the own player's section is trimmed last.
            if (tallest == null || section.rows() > tallest.rows()
                    || section.rows() == tallest.rows() && !section.containsOwnPlayer()) {
                tallest = section;
            }
        }
        if (tallest == null) {
            return false;
        }
        // `rows()` is already at most `rowCap`, so this lowers it by exactly one: 5 rows become a
        // cap of 4.
        tallest.rowCap = tallest.rows() - 1;
        return true;
    }

    private static int lastIndexOf(List<SectionPlan> plans, Predicate<SectionPlan> eligible) {
        for (int index = plans.size() - 1; index >= 0; index--) {
            if (eligible.test(plans.get(index))) {
                return index;
            }
        }
        return -1;
    }

    private static boolean collapseLastSection(List<SectionPlan> plans, Predicate<SectionPlan> eligible) {
        for (int index = plans.size() - 1; index >= 0; index--) {
            SectionPlan section = plans.get(index);
            // Scans from the end, collapsing the last expanded match; returns false when none is
            // left.
            if (section.expanded && eligible.test(section)) {
                section.expanded = false;
                return true;
            }
        }
        return false;
    }

    private static void growRows(
            List<SectionPlan> plans,
            int tabsHeight,
            int maxContentHeight,
            int rowHeight,
            int droppedPlayers
    ) {
        List<SectionPlan> growOrder = new ArrayList<>(plans);
        // The stable sort puts the own player's section first, then Friends, then the rest in plan
        // order.
        growOrder.sort(Comparator
                .comparingInt((SectionPlan section) -> section.containsOwnPlayer() ? 0 : 1)
                .thenComparingInt(section -> section.kind == ListLayout.SectionKind.FRIENDS ? 0 : 1));
        boolean grew = true;
        while (grew) {
            grew = false;
            for (SectionPlan section : growOrder) {
                // Skips collapsed sections and those already at their maximum row count.
                if (!section.expanded || section.rowCap >= section.maximumRows) {
                    continue;
                }
                // Keep the extra row only if the body still fits.
                section.rowCap++;
                // Raising the cap past a section's natural row count adds no height, so such
                // sections keep rising until they reach `maximumRows`.
                if (contentHeight(plans, tabsHeight, rowHeight, droppedPlayers) <= maxContentHeight) {
                    grew = true;
                } else {
                    section.rowCap--;
                }
            }
        }
    }

    private static int contentHeight(
            List<SectionPlan> plans,
            int tabsHeight,
            int rowHeight,
            int droppedPlayers
    ) {
        // Starts below the tabs; each section height already includes its own trailing gap.
        int height = tabsHeight;
        int lastGap = 0;
        for (SectionPlan section : plans) {
            height += section.height(rowHeight);
            lastGap = section.expanded
                    ? LayoutMetrics.GROUP_GAP
                    : LayoutMetrics.COLLAPSED_GAP;
        }
        // With dropped players, the final gap stays and one row is added for the dropped line.
        if (droppedPlayers > 0) {
            return height + rowHeight;
        }
        // Otherwise the final section's trailing gap is removed: the group gap if it is expanded,
        // or the collapsed gap if not.
        return height - lastGap;
    }

    private ListLayout place(
            List<SectionPlan> plans,
            List<ListLayout.TabChip> tabs,
            int tabsHeight,
            int contentWidth,
            ListSettings settings,
            int rosterCount,
            int droppedPlayers,
            int groupColumns,
            int friendsColumns
    ) {
        int rowHeight = settings.rowHeight();
        List<ListLayout.Section> sections = new ArrayList<>(plans.size());
        // Sections are stacked directly below the tabs in plan order.
        int y = tabsHeight;
        for (SectionPlan plan : plans) {
            ListLayout.Section section = placeSection(plan, y, rowHeight);
            sections.add(section);
            y += section.height();
        }
        int contentHeight = contentHeight(plans, tabsHeight, rowHeight, droppedPlayers);
        // The dropped-players line sits right after the last section.
        int droppedLineY = y;
        return new ListLayout(
                contentWidth,
                contentHeight,
                rowHeight,
                settings.pingStyle(),
                rosterCount,
                "",
                groupColumns,
                friendsColumns,
                tabs,
                sections,
                droppedPlayers,
                droppedLineY);
    }

    private ListLayout.Section placeSection(SectionPlan section, int y, int rowHeight) {
        RowGeometry geometry = section.fit.row;
        int height = section.height(rowHeight);
        // A collapsed section carries its player count and header but no columns, rows or hidden
        // count.
        if (!section.expanded) {
            return new ListLayout.Section(
                    section.kind,
                    section.server,
                    section.players.size(),
                    y,
                    height,
                    false,
                    section.containsOwnPlayer(),
                    geometry,
                    List.of(),
                    0,
                    List.of(),
                    0,
                    0);
        }
        int rows = section.rows();
        // For example, 7 players with 3 rows and 4 fit columns show all 7 and use 3 columns.
        int shown = Math.min(section.players.size(), rows * section.fit.columns);
        int columnsUsed = Math.max(1, (shown + rows - 1) / rows);
        int columnStep = geometry.width() + LayoutMetrics.PLAYER_COLUMN_GAP;
        List<Integer> columnXs = new ArrayList<>(columnsUsed);
        for (int column = 0; column < columnsUsed; column++) {
            columnXs.add(column * columnStep);
        }
        int rowsTop = y + LayoutMetrics.GROUP_HEADER_HEIGHT + LayoutMetrics.COLUMN_HEADER_HEIGHT;
        List<ListLayout.PlacedRow> placedRows = new ArrayList<>(shown);
        for (int index = 0; index < shown; index++) {
            // Players fill column by column: with 3 rows, index 4 lands in column 1, row 1.
            int column = index / rows;
            int row = index % rows;
            ListPlayer player = section.players.get(index);
            // Marks the bottom cell of each column, including a shorter final column.
            boolean lastInColumn = row == rows - 1 || index == shown - 1;
            // The full name is compared with the shared name width, so names wider than a narrowed
            // name column are flagged.
            boolean nameTruncated = text.width(player.name()) > geometry.nameWidth();
            placedRows.add(new ListLayout.PlacedRow(
                    player, columnXs.get(column), rowsTop + row * rowHeight, lastInColumn, nameTruncated));
        }
        // Players beyond rows times columns; they are counted here, not placed.
        int hidden = section.players.size() - shown;
        return new ListLayout.Section(
                section.kind,
                section.server,
                section.players.size(),
                y,
                height,
                true,
                section.containsOwnPlayer(),
                geometry,
                columnXs,
                rows,
                placedRows,
                hidden,
                rowsTop + rows * rowHeight);
    }

    /**
     * A tab's content and state before it is given a position and width.
     */
    private record TabSpec(String serverKey, String label, String countText, int colorRgb, boolean online, boolean active) {}

    /** A chosen column split: the geometry every shown column shares, and how many of them run side by side. */
    private record ColumnFit(RowGeometry row, int columns) {
        int usedWidth() {
            // Columns plus the gaps between them: 3 columns of 120 with a gap of 10 take 380
            // pixels.
            return columns * row.width() + (columns - 1) * LayoutMetrics.PLAYER_COLUMN_GAP;
        }
    }

    /** Per-section sizing decisions the height fit may adjust before placement freezes everything. */
    private static final class SectionPlan {
        private final ListLayout.SectionKind kind;
        /**
         * Null for the Friends section.
         */
        private final ListServer server;
        private final List<ListPlayer> players;
        private final int maximumRows;

        /**
         * Set by `sectionPlans`, then changed by the height fit; placement reads the final value.
         */
        private boolean expanded;
        /**
         * Starts at `maximumRows`; `reduceTallestSection` lowers it one at a time, and `growRows`
         * raises it back, never above `maximumRows`.
         */
        private int rowCap;
        /**
         * Null until `layoutPass` assigns it; `rows()`, `hiddenPlayers()` and `height()` fail
         * before then.
         */
        private ColumnFit fit;

        private SectionPlan(
                ListLayout.SectionKind kind,
                ListServer server,
                List<ListPlayer> players,
                boolean expanded,
                int maximumRows
        ) {
            this.kind = kind;
            this.server = server;
            this.players = players;
            this.expanded = expanded;
            this.maximumRows = maximumRows;
            this.rowCap = maximumRows;
        }

        boolean containsOwnPlayer() {
            // Rescanned on every call rather than cached.
            for (ListPlayer player : players) {
                if (player.own()) {
                    return true;
                }
            }
            return false;
        }

        int rows() {
            // The natural row count is capped and is never below 1: 10 players over 3 columns need
            // 4 rows, so a cap of 3 gives 3, and an empty section still gets 1.
            int naturalRows = (players.size() + fit.columns - 1) / fit.columns;
            return Math.max(1, Math.min(naturalRows, rowCap));
        }

        int hiddenPlayers() {
            // Players beyond the grid: 10 players in a 3 by 3 grid leave 1 hidden.
            return players.size() - Math.min(players.size(), rows() * fit.columns);
        }

        int height(int rowHeight) {
            if (!expanded) {
                // A collapsed section is a fixed 15 pixels.
                return 15;
            }
            int moreLine = hiddenPlayers() > 0 ? rowHeight : 0;
            // A header of 25 pixels, the rows, one extra row when players are hidden, and the
            // group gap: with row height 10, 3 rows and 1 hidden, that is 25 + 30 + 10 plus the
            // gap.
            return 25
                    + rows() * rowHeight
                    + moreLine
                    + LayoutMetrics.GROUP_GAP;
        }
    }
}
