/*
 * Builds a flat list of server headers and player rows from the client caches, draws the part that
 * fits in its box with a scrollbar, and routes clicks and wheel input to those entries. Rendering
 * and click handling only walk the stored entries and the cached total height, so rebuild() has to
 * run after any filter, search or collapse change. Collapse state lives in static
 * ServerGroupHeader objects keyed by server name, and row expansion lives in a static UUID set, so
 * both survive rebuilds and new list instances. Drawing and hit-testing share one top-down layout:
 * each entry starts where the previous one ended, shifted up by the integer scroll offset.
 */
package com.bralevo.masutab.client.screen.widget;

import com.bralevo.masutab.client.data.ClientPlayerCache;
import com.bralevo.masutab.client.data.ClientServerCache;
import com.bralevo.masutab.config.MasuTabConfig;
import com.bralevo.masutab.network.data.TabPlayerData;
import com.bralevo.masutab.network.data.TabServerData;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.util.Mth;

/**
 * Scrollable list that groups players by server with collapsible headers
 * and expandable player rows. Features smooth scrolling and scissor clipping.
 */
public class ScrollablePlayerList {

    /**
     * Fixed bounds of the list box; entries, clipping, scrollbar and the input hit area all use
     * these.
     */
    private final int x, y, width, height;
    /**
     * scrollOffset is what drawing and hit-testing use, while wheel input only sets
     * targetScrollOffset; render carries the first toward the second, and rebuild and row toggles
     * keep both at or below the current maxScroll.
     */
    private double scrollOffset = 0;
    private double targetScrollOffset = 0;
    /**
     * Sum of all entry heights, recomputed by rebuild and after a row toggle; the scroll clamp and
     * the scrollbar depend on it being current.
     */
    private int totalContentHeight = 0;

    /** Server filter: "ALL" for all servers */
    private String filterServer = "ALL";
    /**
     * A non-empty query takes priority over filterServer when choosing which players to load.
     */
    private String searchQuery = "";

    /** Current rendered entries */
    private final List<RenderEntry> entries = new ArrayList<>();

    /** Persistent state */
    private static final Map<String, ServerGroupHeader> groupHeaders = new LinkedHashMap<>();
    /**
     * UUIDs whose rows are recreated expanded on every rebuild; only the row toggle click in
     * mouseClicked adds or removes them.
     */
    private static final Set<UUID> expandedPlayers = new HashSet<>();

    public ScrollablePlayerList(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Each setter triggers a full rebuild, so the new filter or query shows on the next frame.
     */
    public void setFilter(String server) {
        this.filterServer = server;
        rebuild();
    }

    public void setSearchQuery(String query) {
        this.searchQuery = query;
        rebuild();
    }

    /** Rebuild the entire list from cached data */
    public void rebuild() {
        entries.clear();

        // Get players based on filter/search
        List<TabPlayerData> players;
        // Search wins first, then a specific server filter compared case-insensitively against
        // "ALL", otherwise every player in sorted order.
        if (searchQuery != null && !searchQuery.isEmpty()) {
            players = ClientPlayerCache.search(searchQuery);
        } else if (!"ALL".equalsIgnoreCase(filterServer)) {
            players = ClientPlayerCache.getByServer(filterServer);
        } else {
            players = ClientPlayerCache.getSorted();
        }

        // Group by server
        Map<String, List<TabPlayerData>> grouped = new LinkedHashMap<>();
        for (TabPlayerData player : players) {
            String server = player.getServer();
            // Players with a null or empty server name all end up in one "Unknown" group.
            if (server == null || server.isEmpty()) server = "Unknown";
            grouped.computeIfAbsent(server, k -> new ArrayList<>()).add(player);
        }

        // Check config for default collapsed
        boolean defaultCollapsed = MasuTabConfig.CLIENT_SPEC.isLoaded() &&
                MasuTabConfig.CLIENT.defaultCollapsed.get();

        // Collect all server names in the right order:
        // "ALL" filter  → show ALL registered servers (even empty ones)
        // specific filter → just the matching server with its players
        boolean showAll = (searchQuery == null || searchQuery.isEmpty()) && "ALL".equalsIgnoreCase(filterServer);

        // Uppercase keys dedupe servers case-insensitively while keeping first insertion order.
        // Example: known "hub" (sortOrder 0) and "survival" (1) with players on "Survival" and
        // "minigames" gives HUB, SURVIVAL, MINIGAMES.
        LinkedHashSet<String> orderedServers = new LinkedHashSet<>();
        // Known servers are added only with no search and the ALL filter, which is how empty
        // registered servers still get a header.
        if (showAll) {
            // Start with all known servers from the server cache (sorted by sortOrder)
            List<TabServerData> known = new ArrayList<>(ClientServerCache.getOrdered());
            known.sort(Comparator.comparingInt(TabServerData::getSortOrder));
            for (TabServerData sd : known) {
                orderedServers.add(sd.getName().toUpperCase());
            }
        }
        // Add any server that has players but isn't in the known list
        for (String s : grouped.keySet()) {
            orderedServers.add(s.toUpperCase());
        }

        for (String serverUpper : orderedServers) {
            // Find the original-case key in grouped map
            String server = serverUpper;
            // Recovers the grouped map's own casing for the key; a known server with no players
            // finds no match, keeps the uppercase name and gets an empty player list.
            for (String key : grouped.keySet()) {
                if (key.equalsIgnoreCase(serverUpper)) {
                    server = key;
                    break;
                }
            }

            List<TabPlayerData> serverPlayers = grouped.getOrDefault(server, Collections.emptyList());

            // Headers are reused across rebuilds so their collapsed flag persists;
            // defaultCollapsed only applies the first time a server name is seen.
            ServerGroupHeader header = groupHeaders.computeIfAbsent(server,
                    k -> new ServerGroupHeader(k, defaultCollapsed));

            entries.add(new RenderEntry(header, null));

            // A collapsed group contributes only its header entry and height.
            if (!header.isCollapsed()) {
                for (TabPlayerData player : serverPlayers) {
                    // Row widgets are recreated on every rebuild, so expansion has to be reapplied
                    // from expandedPlayers.
                    PlayerRowWidget row = new PlayerRowWidget(player);
                    if (expandedPlayers.contains(player.getUuid())) {
                        row.setExpanded(true);
                    }
                    entries.add(new RenderEntry(null, row));
                }
            }
        }

        // Calculate total content height
        totalContentHeight = 0;
        for (RenderEntry entry : entries) {
            totalContentHeight += entry.getHeight();
        }

        // Clamp scroll
        int maxScroll = Math.max(0, totalContentHeight - height);
        // Only the upper bound needs clamping because content can shrink. Example: content 300 and
        // height 200 give maxScroll 100, so an offset of 150 becomes 100; content that fits gives
        // 0.
        if (targetScrollOffset > maxScroll) targetScrollOffset = maxScroll;
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;
    }

    public void render(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        // Smooth scrolling
        boolean smooth = MasuTabConfig.CLIENT_SPEC.isLoaded() && MasuTabConfig.CLIENT.smoothScrolling.get();
        if (smooth) {
            scrollOffset = Mth.m_14139_(0.3, scrollOffset, targetScrollOffset);
        } else {
            // Without smooth scrolling, or before the client config is loaded, the drawn offset
            // jumps straight to the target.
            scrollOffset = targetScrollOffset;
        }

        // Enable scissor to clip content
        enableScissor(x, y, x + width, y + height);

        // mouseClicked uses the same starting point and integer truncation, so click areas line up
        // with what is drawn.
        int drawY = y - (int) scrollOffset;

        for (RenderEntry entry : entries) {
            int entryHeight = entry.getHeight();

            // Only render if visible
            if (drawY + entryHeight > y && drawY < y + height) {
                if (entry.header != null) {
                    entry.header.render(poseStack, x, drawY, width, mouseX, mouseY);
                } else if (entry.playerRow != null) {
                    entry.playerRow.render(poseStack, x, drawY, width, mouseX, mouseY);
                    if (entry.playerRow.isExpanded()) {
                        // Details go directly under the base row; getTotalHeight covers both
                        // parts, so the next entry starts below them.
                        entry.playerRow.renderExpanded(poseStack, x, drawY + PlayerRowWidget.ROW_HEIGHT, width, mouseX, mouseY);
                    }
                }
            }

            // Advances for skipped entries as well, otherwise everything below would shift.
            drawY += entryHeight;
        }

        // Turned off before the scrollbar, leaving later drawing unclipped.
        disableScissor();

        // Scrollbar
        if (totalContentHeight > height) {
            // Thumb size is the visible fraction of the track, at least 20. Example: height 200
            // and content 800 give 50; content 4000 gives 10, raised to 20.
            int scrollbarHeight = Math.max(20, (int) ((float) height / totalContentHeight * height));
            int maxScroll = totalContentHeight - height;
            // maxScroll is positive here because of the content > height guard. Example: offset
            // 300 of 600 with height 200 and thumb 50 places the thumb at y+75.
            int scrollbarY = y + (int) (scrollOffset / maxScroll * (height - scrollbarHeight));
            // A 6-pixel strip on the right edge, drawn over the entries.
            int scrollbarX = x + width - 6;

            // Track
            GuiComponent.m_93172_(poseStack, scrollbarX, y, scrollbarX + 6, y + height, 0x26FFFFFF);
            // Thumb
            GuiComponent.m_93172_(poseStack, scrollbarX, scrollbarY, scrollbarX + 6, scrollbarY + scrollbarHeight, 0x40FFFFFF);
        }
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Clicks outside the box are left for other widgets.
        if (mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + height) {
            return false;
        }

        if (button != 0) return false;

        int drawY = y - (int) scrollOffset;

        for (RenderEntry entry : entries) {
            int entryHeight = entry.getHeight();
            // Same layout walk as render, so the entry under the cursor is the one drawn there.
            if (mouseY >= drawY && mouseY < drawY + entryHeight) {

                if (entry.header != null) {
                    if (entry.header.mouseClicked(mouseX, mouseY, x, drawY, width)) {
                        // Any true from a header, whether a collapse toggle or a travel click,
                        // rebuilds so rows appear or vanish.
                        rebuild(); // Rebuild to show/hide players
                        return true;
                    }
                } else if (entry.playerRow != null) {
                    // Check action button first
                    if (entry.playerRow.handleActionClick(mouseX, mouseY, x, drawY, width)) {
                        return true;
                    }
                    // Check expanded buttons
                    if (entry.playerRow.isExpanded()) {
                        int detailY = drawY + PlayerRowWidget.ROW_HEIGHT;
                        if (entry.playerRow.handleDetailClick(mouseX, mouseY, x, detailY, width)) {
                            return true;
                        }
                    }
                    // Toggle expand
                    if (entry.playerRow.mouseClicked(mouseX, mouseY, x, drawY, width)) {
                        UUID uuid = entry.playerRow.getPlayerData().getUuid();
                        if (entry.playerRow.isExpanded()) {
                            // Recorded so the expansion survives the next rebuild, which makes new
                            // row widgets.
                            expandedPlayers.add(uuid);
                        } else {
                            expandedPlayers.remove(uuid);
                        }
                        // Recalculate content height for the expanded state, and clamp scroll to it
                        totalContentHeight = 0;
                        // No rebuild here; the toggled row already reports its new height, so only
                        // the total and the clamp need updating.
                        for (RenderEntry e : entries) totalContentHeight += e.getHeight();
                        int maxScroll = Math.max(0, totalContentHeight - height);
                        targetScrollOffset = Math.min(targetScrollOffset, maxScroll);
                        scrollOffset = Math.min(scrollOffset, maxScroll);
                        return true;
                    }
                }
            }
            drawY += entryHeight;
        }

        // Any left click inside the box is consumed, even when it hits no entry.
        return true;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        if (mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + height) {
            return false;
        }

        int maxScroll = Math.max(0, totalContentHeight - height);
        // Moves the target by delta times 20, so positive delta scrolls up; the result goes
        // through Mth.m_14008_ with bounds 0 and maxScroll. Example: target 100 with delta 1 gives
        // 80.
        targetScrollOffset = Mth.m_14008_(targetScrollOffset - delta * 20, 0, maxScroll);
        return true;
    }

    /**
     * Converts GUI coordinates to framebuffer pixels by the window scale, measuring y from the
     * bottom edge. Example: scale 2 and box (10,20)-(110,70) give sx 20, sw 200, sh 100.
     */
    private static void enableScissor(int x1, int y1, int x2, int y2) {
        Minecraft mc = Minecraft.m_91087_();
        Window window = mc.m_91268_();
        double scale = window.m_85449_();
        int sx = (int) (x1 * scale);
        int sy = (int) ((window.m_85446_() - y2) * scale); // Flip Y for OpenGL
        int sw = (int) ((x2 - x1) * scale);
        int sh = (int) ((y2 - y1) * scale);
        RenderSystem.m_69488_(sx, sy, sw, sh);
    }

    private static void disableScissor() {
        RenderSystem.m_69471_();
    }

    /** Entry in the render list - either a header or a player row */
    private static class RenderEntry {
        final ServerGroupHeader header;
        final PlayerRowWidget playerRow;

        RenderEntry(ServerGroupHeader header, PlayerRowWidget playerRow) {
            this.header = header;
            this.playerRow = playerRow;
        }

        /**
         * rebuild sets exactly one of the two fields, so the height comes from whichever is
         * present; both null gives 0.
         */
        int getHeight() {
            if (header != null) return ServerGroupHeader.HEIGHT;
            if (playerRow != null) return playerRow.getTotalHeight();
            return 0;
        }
    }
}
