/*
 * Renders a scaled, optionally scrollable panel that lists players grouped by server, with a title
 * bar, a footer and per-server sections. render works out a scale and a virtual screen size, gets
 * a ListLayout (rebuilt only when its LayoutKey changes, in one of two cache slots), places the
 * panel box, then draws chrome, footer and content, and returns a RenderedFrame holding the boxes
 * and scroll state it used. When showEveryone is set, the glance layout is always built first and
 * its width, name width and used columns cap the expanded layout through GlanceLimits. One text
 * cache is shared by layout measurement and painting, and it is trimmed only when a layout is
 * rebuilt.
 */
package com.bralevo.masutab.client.overlay;

import com.bralevo.masugui.client.api.MasuGuiTheme;
import com.bralevo.masugui.client.api.ThemeIcon;
import com.bralevo.masugui.client.api.ThemePainter;
import com.bralevo.masugui.client.api.ThemePart;
import com.bralevo.masugui.client.api.ThemeTextColors;
import com.bralevo.masugui.client.api.WindowFrame;
import com.bralevo.masutab.client.data.ClientPlayerCache;
import com.bralevo.masutab.client.data.ClientServerCache;
import com.bralevo.masutab.client.layout.DockSide;
import com.bralevo.masutab.client.layout.LayoutMetrics;
import com.bralevo.masutab.client.layout.ListColumn;
import com.bralevo.masutab.client.layout.ListLayout;
import com.bralevo.masutab.client.layout.ListLayoutEngine;
import com.bralevo.masutab.client.layout.ListPlayer;
import com.bralevo.masutab.client.layout.ListScroll;
import com.bralevo.masutab.client.layout.ListServer;
import com.bralevo.masutab.client.layout.ListSettings;
import com.bralevo.masutab.client.layout.ListViewState;
import com.bralevo.masutab.client.layout.PanelFrame;
import com.bralevo.masutab.client.layout.PanelPlacement;
import com.bralevo.masutab.client.layout.PingStyle;
import com.bralevo.masutab.client.layout.PopupPlacement;
import com.bralevo.masutab.client.layout.RowGeometry;
import com.bralevo.masutab.client.settings.ListPreferencesStore;
import com.bralevo.masutab.config.MasuTabConfig;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.gui.Font;

/// Draws the player list panel: window chrome, footer, server sections and player rows.
final class PlayerListRenderer {
    static final String DEFAULT_TITLE = "Players";
    private static final int LEVEL_COLOR = 0xFFD84A;
    private static final int VAULT_TIMER_COLOR = 0xFF7A3D;
    private static final int OFFLINE_WOOD_RGB = 0x3A2A1C;
    /**
     * Weight given to OFFLINE_WOOD_RGB when mix dims an offline server's color: 0.45 means 45%
     * wood and 55% of the readable server color.
     */
    private static final float OFFLINE_MIX = 0.45F;
    /**
     * Ping thresholds are exclusive upper bounds in litPingBars: 79 ms lights 4 bars, 80 ms lights
     * 3, 150 ms lights 2 and 300 ms or more lights 1.
     */
    private static final int GOOD_PING = 80;
    private static final int FAIR_PING = 150;
    private static final int POOR_PING = 300;
    /**
     * Distance from the panel's right edge to the gear button's x. drawChrome, the gear hit box in
     * render and the minimum width in layout all use it, so they stay aligned.
     */
    private static final int GEAR_RIGHT = 23;
    /**
     * Row cap per group for the everyone view. It is large enough that groups are in practice
     * never cut short there.
     */
    private static final int UNCAPPED_ROWS = 10_000;
    /**
     * Content height limit for the everyone layout. The real visible height is still capped by the
     * zone in render, and the rest is reached by scrolling.
     */
    private static final int UNCAPPED_HEIGHT = 1_000_000;
    private static final int SCROLLBAR_WIDTH = 3;
    private static final int SCROLLBAR_GAP = 1;
    /**
     * Smallest thumb length passed to ListScroll.thumb, so the thumb stays grabbable when content
     * is much taller than the viewport.
     */
    private static final int SCROLLBAR_MINIMUM_THUMB = 8;
    private static final int FOOTER_TEXT_TOP = 5;
    private static final int COLUMN_RULE_OFFSET = 5;
    static final int SEARCH_BOX_WIDTH = 96;
    static final int SEARCH_BOX_TOP = 2;
    static final int SEARCH_BOX_HEIGHT = 13;
    static final int SEARCH_TEXT_INSET = 4;
    private static final int FOOTER_ITEM_GAP = 8;
    private static final String SEARCH_PLACEHOLDER = "Search players";
    /**
     * Shared between the layout engine's text measurement and the painter. layout trims it before
     * each rebuild, never on a cache hit.
     */
    private final ListPainter.TextCache textCache = new ListPainter.TextCache();
    /**
     * The glance and everyone layouts have separate slots, so switching between the two views does
     * not evict the other one's cached layout.
     */
    private final CachedLayout glanceCache = new CachedLayout();
    private final CachedLayout everyoneCache = new CachedLayout();

    /**
     * Vertical band of content in virtual coordinates that rows must touch to be drawn. ALL is
     * used when nothing is clipped.
     */
    private record VisibleRows(int top, int bottom) {
        static final VisibleRows ALL = new VisibleRows(Integer.MIN_VALUE, Integer.MAX_VALUE);

        /**
         * A row overlaps when its bottom edge is below top and its top edge is above bottom. With
         * top 100 and bottom 200, a row at y 90 of height 11 overlaps (101 > 100), but a row
         * starting at y 200 does not.
         */
        boolean overlaps(int y, int height) {
            return y + height > top && y < bottom;
        }
    }

    /**
     * Lays out and draws the whole panel for one frame and returns the geometry that was used.
     * Zone, layout, box and every draw call work in virtual units, that is, screen pixels divided
     * by scale.
     */
    RenderedFrame render(PoseStack poseStack, Font font, int screenWidth, int screenHeight, float fade,
                         boolean inVault, UUID ownPlayerId, ListViewState viewState, FooterState footer,
                         PanelFrame frame, DockSide dock, boolean showEveryone, int requestedScroll) {
        // Falls back to scale 1 when the client config spec has not been loaded yet.
        float configuredScale = MasuTabConfig.CLIENT_SPEC.isLoaded()
                ? MasuTabConfig.CLIENT.textScale.get().floatValue() : 1F;

        // With a frame, the frame's fittingScale decides the scale from the configured value and
        // the screen size; without one, the configured scale is used as is.
        float scale = frame != null ? frame.fittingScale(configuredScale, screenWidth, screenHeight) : configuredScale;
        // Virtual screen size. For example, a 960-pixel-wide screen at scale 1.5 gives 640 virtual
        // units.
        int virtualWidth = Math.round(screenWidth / scale);
        int virtualHeight = Math.round(screenHeight / scale);

        String title = ClientServerCache.getNetworkTitle().isEmpty() ? DEFAULT_TITLE : ClientServerCache.getNetworkTitle();
        // A frame's zone is computed from screen pixels and converted by 1/scale; the default zone
        // is computed directly from the virtual size, so both end up in virtual units.
        PanelPlacement.Zone zone = (frame != null ? frame.zone(screenWidth, screenHeight).scaled(1F / scale)
                : PanelPlacement.defaultZone(virtualWidth, virtualHeight, inVault));
        // The glance layout is always built, even for the everyone view, because GlanceLimits.of
        // reads its width, name widths and columns.
        ListLayout glance = layout(font, zone, inVault, ownPlayerId, title, viewState, dock, null);
        ListLayout layout = showEveryone ? layout(font, zone, inVault,
                ownPlayerId, title, viewState, dock, GlanceLimits.of(glance)) : glance;
        // The visible height is the content height capped by the zone. For example, content 400
        // tall with a zone cap of 250 shows 250, and the requested scroll is clamped against that
        // pair.
        int visibleHeight = Math.min(layout.contentHeight(), zone.maxContentHeight());
        int scroll = ListScroll.clamp(requestedScroll, layout.contentHeight(), visibleHeight);
        PanelPlacement.PanelBox box = (frame != null ? frame.place(zone, layout.contentWidth(), visibleHeight)
                : PanelPlacement.place(zone, virtualWidth, layout.contentWidth(), visibleHeight));

        poseStack.m_85836_();
        poseStack.m_85841_(scale, scale, 1F);
        ListPainter painter = listPainter(poseStack, font, fade, textCache);
        drawChrome(painter, box, title, layout.totalPlayers());
        Footer drawnFooter = drawFooter(painter, box, footer);
        // Hit box for the gear button, at the same right - GEAR_RIGHT, y + 4 position where
        // drawChrome draws it.
        PopupPlacement.Box gearBox = new PopupPlacement.Box(
                box.x() + box.width() - GEAR_RIGHT, box.y() + 4, LayoutMetrics.ICON_BUTTON_SIZE, LayoutMetrics.ICON_BUTTON_SIZE);

        RenderedFrame rendered = new RenderedFrame(layout, box, scale, virtualWidth, virtualHeight,
                drawnFooter.searchBox(), drawnFooter.hiddenLink(), gearBox,
                dock != DockSide.NONE, scroll, visibleHeight);
        // Clipping and row culling are only needed when the content is taller than the visible
        // area. Otherwise every row is drawn with VisibleRows.ALL.
        boolean clipped = rendered.scrollable();

        if (clipped) {
            ContentClip.begin(rendered);
        }

        PopupPlacement.Box visible = rendered.visibleContent();
        VisibleRows visibleRows = clipped
                ? new VisibleRows(visible.y(), visible.y() + visible.height()) : VisibleRows.ALL;
        drawContent(painter, layout, box.contentX(), rendered.contentTop(), box.contentWidth(), visibleRows);

        // The clip ends before the scrollbar is drawn, because drawScrollbar places the bar at
        // SCROLLBAR_GAP right of the visible content box, outside the clipped area.
        if (clipped) {
            ContentClip.end();
            drawScrollbar(painter, rendered);
        }

        poseStack.m_85849_();

        return rendered;
    }

    /**
     * Draws, in this order, an optional centered message, the tab chips, each section and an
     * optional "+N more" line for dropped players. All layout positions are offsets from contentX
     * and contentY.
     */
    private static void drawContent(ListPainter painter, ListLayout layout, int contentX, int contentY,
                                    int contentWidth, VisibleRows visibleRows) {
        if (layout.hasMessage()) {
            painter.bodyTextCentered(layout.message(), contentX + contentWidth / 2,
                    contentY + 2, painter.colors().muted());
        }

        for (ListLayout.TabChip tab : layout.tabs()) {
            drawTab(painter, contentX + tab.x(), contentY + tab.y(), tab);
        }

        for (ListLayout.Section section : layout.sections()) {
            drawSection(painter, contentX, contentY, contentWidth, layout, section, visibleRows);
        }

        if (layout.droppedPlayers() > 0) {
            painter.bodyTextCentered("+" + layout.droppedPlayers() + " more", contentX + contentWidth / 2,
                    contentY + layout.droppedLineY() + 2,
                    painter.colors().muted());
        }
    }

    /**
     * Track and thumb run the full height of the visible content. ListScroll.thumb returns the
     * thumb's offset from the track top in index 0 and its length in index 1.
     */
    private static void drawScrollbar(ListPainter painter, RenderedFrame frame) {
        PopupPlacement.Box visible = frame.visibleContent();
        int x = visible.right() + SCROLLBAR_GAP;
        int[] thumb = ListScroll.thumb(frame.scrollOffset(), frame.layout().contentHeight(),
                visible.height(), visible.height(), SCROLLBAR_MINIMUM_THUMB);
        painter.part(ThemePart.SCROLL_TRACK, x, visible.y(), SCROLLBAR_WIDTH, visible.height());
        painter.part(ThemePart.SCROLL_THUMB, x, visible.y() + thumb[0], SCROLLBAR_WIDTH, thumb[1]);
    }

    /**
     * Returns the cached layout for the matching slot when every input in the LayoutKey equals the
     * stored key; otherwise it rebuilds the server and player models and runs ListLayoutEngine. A
     * non-null glanceLimits selects the everyone slot and its limits.
     */
    private ListLayout layout(Font font, PanelPlacement.Zone zone, boolean inVault, UUID ownPlayerId,
                              String title, ListViewState viewState, DockSide dock, GlanceLimits glanceLimits) {
        boolean docked = dock != DockSide.NONE;
        boolean showEveryone = glanceLimits != null;
        ListSettings configured = ListModelBuilder.settings(inVault, viewState);
        // Docked panels are forced to a single player column, with no tabs and an empty filter,
        // before any everyone limits are applied.
        ListSettings dockedOrNot = docked ? configured.withMaxPlayerColumns(1).withShowTabs(false).withFilter("")
                : configured;
        ListSettings settings = showEveryone ? glanceLimits.applyTo(dockedOrNot) : dockedOrNot;
        // The everyone view keeps the glance width and only lifts the height limit, so the panel
        // grows taller and scrolls instead of getting wider.
        int maxContentWidth = showEveryone ? glanceLimits.contentWidth() : zone.maxContentWidth();
        int maxContentHeight = showEveryone ? UNCAPPED_HEIGHT : zone.maxContentHeight();
        Set<UUID> friendIds = ListPreferencesStore.get().friendIds();
        ListModelBuilder.NameOptions nameOptions = ListModelBuilder.nameOptions();
        // Data versions, the view state version, the friend set and the resolved settings are all
        // part of the key, so a change in any of them forces a rebuild on the next frame.
        LayoutKey key = new LayoutKey(ClientPlayerCache.getDataVersion(),
                ClientServerCache.getDataVersion(), zone, settings, nameOptions, ownPlayerId, title,
                viewState.version(), friendIds, docked, maxContentWidth);

        CachedLayout cache = showEveryone ? everyoneCache : glanceCache;
        if (key.equals(cache.key)) {
            return cache.layout;
        }

        textCache.trimIfLarge();
        List<ListServer> servers = ListModelBuilder.servers(ClientServerCache.getOrdered());

        if (docked) {
            // When docked, the list of servers is reordered by ListModelBuilder.ownServerFirst
            // using the viewer's own cached player entry.
            servers = ListModelBuilder.ownServerFirst(servers, ClientPlayerCache.get(ownPlayerId));
        }

        List<ListPlayer> players = ListModelBuilder.players(ClientPlayerCache.getAll(),
                ListModelBuilder.serverLabels(servers), ownPlayerId, nameOptions,
                viewState.hiddenPlayerIds(), friendIds);
        // The engine measures text through textCache's components with the given font, the same
        // cache the painter later draws from.
        ListLayoutEngine engine = new ListLayoutEngine(text -> font.m_92852_(textCache.component(text)));

        // Uses the same width + 14 rule as drawChrome's count chip, so the reserved space matches
        // the chip that gets drawn.
        int countChipWidth = font.m_92895_(countChipText(players.size())) + 14;
        // Minimum width that fits the title at TITLE_SCALE, the title-to-chip gap, the count chip,
        // a 4-unit gap and the gear area, less the chrome width. For example, a 40-wide title at
        // scale 2 needs 80 of that.
        int minimumContentWidth = LayoutMetrics.TITLE_LEFT + LayoutMetrics.TITLE_SCALE * font.m_92895_(title)
                + LayoutMetrics.TITLE_TO_CHIP + countChipWidth + 4 + GEAR_RIGHT - LayoutMetrics.CHROME_WIDTH;

        // The minimum is clamped to maxContentWidth, so a long title never asks for more width
        // than the zone or glance allows.
        cache.layout = engine.layout(servers, players, settings, Math.min(minimumContentWidth, maxContentWidth),
                maxContentWidth, maxContentHeight);
        // The key is stored only after the engine returns, so a layout call that throws leaves the
        // previous key and layout paired.
        cache.key = key;
        return cache.layout;
    }

    /**
     * Limits taken from the glance layout and applied to the everyone layout, so that expanding
     * the view does not widen names or add columns.
     */
    private record GlanceLimits(int contentWidth, int nameWidth, Set<ListColumn> columns) {
        static GlanceLimits of(ListLayout glance) {
            // Largest positive name width over all sections. With no positive width it is
            // Integer.MAX_VALUE, which leaves the settings' own cap unchanged in applyTo.
            int nameWidth = glance.sections().stream()
                    .mapToInt(section -> section.geometry().nameWidth())
                    .filter(width -> width > 0)
                    .max().orElse(Integer.MAX_VALUE);
            // Union of the columns that any glance section actually laid out.
            Set<ListColumn> columns = EnumSet.noneOf(ListColumn.class);
            glance.sections().forEach(section -> section.geometry().cells()
                    .forEach(cell -> columns.add(cell.column())));
            return new GlanceLimits(glance.contentWidth(), nameWidth, columns);
        }

        /**
         * Keeps the configured column order but drops columns the glance did not show; NAME is
         * always kept. For example, configured FACE, NAME, SHOP, PING with glance columns FACE and
         * PING gives FACE, NAME, PING. An empty glance set keeps every configured column.
         */
        ListSettings applyTo(ListSettings settings) {
            List<ListColumn> kept = columns.isEmpty() ? settings.columns()
                    : settings.columns().stream()
                    .filter(column -> columns.contains(column) || column == ListColumn.NAME).toList();
            return settings.withColumns(kept, settings.pingStyle())
                    .withMaxRowsPerGroup(UNCAPPED_ROWS)
                    .withNameWidthCap(Math.min(settings.nameWidthCap(), nameWidth));
        }
    }

    /**
     * Surface opacity is fade times the configured background opacity, while text opacity follows
     * fade alone. For example, fade 0.5 with opacity 0.8 gives surfaces 0.4 and text 0.5.
     */
    static ListPainter listPainter(PoseStack poseStack, Font font, float fade, ListPainter.TextCache textCache) {
        float surfaceAlpha = fade * backgroundOpacity();
        ThemePainter theme = MasuGuiTheme.painter(poseStack)
                .withSurfaceOpacity(surfaceAlpha)
                .withTextOpacity(fade);
        return new ListPainter(font, theme, fade, surfaceAlpha, textCache);
    }

    private static float backgroundOpacity() {
        return MasuTabConfig.CLIENT_SPEC.isLoaded()
                ? MasuTabConfig.CLIENT.backgroundOpacity.get().floatValue() : 1F;
    }

    /**
     * Singular wording is used only for exactly one player; zero gives "0 players".
     */
    private static String countChipText(int totalPlayers) {
        return totalPlayers == 1 ? "1 player" : totalPlayers + " players";
    }

    /**
     * Draws the window frame, the scaled title, the player count chip and the gear button. The
     * chip shows "N players" if it fits before gearX - 4, falls back to the bare number if not,
     * and is skipped when even the number does not fit.
     */
    private static void drawChrome(ListPainter painter, PanelPlacement.PanelBox box, String title,
                                   int totalPlayers) {
        ThemeTextColors colors = painter.colors();
        painter.theme().window(WindowFrame.ofOuterBox(box.x(), box.y(), box.width(), box.height(), true));

        int right = box.x() + box.width();
        int titleX = box.x() + LayoutMetrics.TITLE_LEFT;
        painter.scaledWoodText(title, titleX, box.y() + LayoutMetrics.TITLE_TOP, colors.onWood(), LayoutMetrics.TITLE_SCALE);

        int gearX = right - GEAR_RIGHT;
        int chipX = titleX + LayoutMetrics.TITLE_SCALE * painter.width(title) + LayoutMetrics.TITLE_TO_CHIP;
        String chipText = countChipText(totalPlayers);

        if (chipX + painter.width(chipText) + 14 > gearX - 4) {
            chipText = String.valueOf(totalPlayers);
        }

        int chipWidth = painter.width(chipText) + 14;
        if (chipX + chipWidth <= gearX - 4) {
            painter.part(ThemePart.CHIP, chipX, box.y() + LayoutMetrics.HEADER_CHIP_TOP, chipWidth, LayoutMetrics.HEADER_CHIP_HEIGHT);
            painter.woodText(chipText, chipX + LayoutMetrics.HEADER_CHIP_PADDING, box.y() + LayoutMetrics.HEADER_CHIP_TOP + 3, colors.onWood());
        }

        painter.theme().iconButton(ThemeIcon.GEAR, gearX, box.y() + 4, false);
    }

    /**
     * Lays out the footer from left to right: the search box, then the "N hidden" link at the
     * cursor, then the hint right-aligned against the right margin. An item that does not fit is
     * skipped, and its box in the returned Footer stays null.
     */
    private static Footer drawFooter(ListPainter painter, PanelPlacement.PanelBox box, FooterState footer) {
        ThemeTextColors colors = painter.colors();
        int footerTop = box.y() + box.height() - LayoutMetrics.FOOTER_HEIGHT;
        int textY = footerTop + FOOTER_TEXT_TOP;
        int left = box.x() + 15;
        int right = box.x() + box.width() - 15;
        PopupPlacement.Box searchBox = null;
        int cursor = left;

        if (footer.searchBoxShown()) {
            // The search box is at most SEARCH_BOX_WIDTH wide but shrinks to the space between the
            // 15-unit margins on narrow panels.
            int width = Math.min(SEARCH_BOX_WIDTH, right - left);
            searchBox = new PopupPlacement.Box(left, footerTop + SEARCH_BOX_TOP, width, SEARCH_BOX_HEIGHT);
            // While the search screen is open, a null text draws only the empty well.
            drawSearchBox(painter, searchBox, footer.searchScreenOpen() ? null : footer.searchText());
            cursor = searchBox.right() + FOOTER_ITEM_GAP;
        }

        PopupPlacement.Box hiddenLink = null;
        if (footer.hiddenCount() > 0) {
            String hiddenText = footer.hiddenCount() + " hidden";
            int width = painter.width(hiddenText);

            if (cursor + width <= right) {
                painter.woodText(hiddenText, cursor, textY,
                        footer.cursorActive() ? colors.onWoodKey() : colors.onWood());
                // Hit box for the hidden link, 11 units tall and starting 2 above the text
                // baseline y, so it covers the drawn text.
                hiddenLink = new PopupPlacement.Box(cursor, textY - 2, width, 11);
                cursor += width + FOOTER_ITEM_GAP;
            }
        }

        List<HintPart> hint = footer.hint();
        int hintWidth = hint.stream().mapToInt(hintPart -> hintPart.width(painter)).sum();

        // The hint is drawn whole or not at all. It needs hintWidth units to the left of the right
        // margin without overlapping whatever the cursor has already passed.
        if (right - hintWidth >= cursor) {
            int x = right - hintWidth;
            for (HintPart part : hint) {
                if (part.gearIcon()) {
                    painter.icon(ThemeIcon.GEAR, x, textY - 1);
                    // The gear part advances by the icon width plus its gap, and text parts
                    // advance by the value woodText returns. Both agree with HintPart.width, which
                    // was used to right-align the hint.
                    x += part.width(painter);
                } else {
                    x += painter.woodText(part.text(), x, textY,
                            part.keyName() ? colors.onWoodKey() : colors.onWood());
                }
            }
        }

        return new Footer(searchBox, hiddenLink);
    }

    /**
     * A null text draws only the well, an empty text draws the placeholder in placeholder color,
     * and anything else draws in key color. Text is clipped to the box width minus
     * SEARCH_TEXT_INSET on each side.
     */
    private static void drawSearchBox(ListPainter painter, PopupPlacement.Box searchBox, String searchText) {
        ThemeTextColors colors = painter.colors();
        painter.part(ThemePart.WELL, searchBox.x(), searchBox.y(), searchBox.width(), searchBox.height());

        if (searchText == null) {
            return;
        }

        int textX = searchBox.x() + SEARCH_TEXT_INSET;
        int textWidth = searchBox.width() - SEARCH_TEXT_INSET * 2;

        if (searchText.isEmpty()) {
            painter.clippedWoodText(SEARCH_PLACEHOLDER, textX, searchBox.y() + 3, colors.placeholder(), textWidth);
        } else {
            painter.clippedWoodText(searchText, textX, searchBox.y() + 3, colors.onWoodKey(), textWidth);
        }
    }


    /**
     * Input for drawFooter. searchText must not be null, because searchBoxShown calls isEmpty on
     * it.
     */
    record FooterState(List<HintPart> hint, boolean cursorActive, boolean searchScreenOpen, String searchText,
                       int hiddenCount) {
        /**
         * The box is shown while the cursor is active, while the search screen is open, or while a
         * non-empty search text remains.
         */
        boolean searchBoxShown() {
            return cursorActive || searchScreenOpen || !searchText.isEmpty();
        }
    }

    private record Footer(PopupPlacement.Box searchBox, PopupPlacement.Box hiddenLink) {
    }

    /**
     * One piece of the footer hint: highlighted key text, plain label text or the gear icon. The
     * gear piece carries empty text, and its width is the icon width plus GEAR_ICON_GAP.
     */
    record HintPart(String text, boolean keyName, boolean gearIcon) {
        private static final int GEAR_ICON_GAP = 3;

        static HintPart key(String text) {
            return new HintPart(text, true, false);
        }

        static HintPart label(String text) {
            return new HintPart(text, false, false);
        }

        static HintPart gear() {
            return new HintPart("", false, true);
        }

        int width(ListPainter painter) {
            return gearIcon ? ThemeIcon.GEAR.width() + GEAR_ICON_GAP : painter.width(text);
        }
    }

    /**
     * The active tab uses the accent button and a plain onWood label. Other tabs with a server key
     * color their label from the server color, dimmed when offline, while the count that follows
     * is always onWood.
     */
    private static void drawTab(ListPainter painter, int x, int y, ListLayout.TabChip tab) {
        ThemeTextColors colors = painter.colors();
        painter.part(tab.active() ? ThemePart.BUTTON_ACCENT : ThemePart.CHIP, x, y, tab.width(),
                LayoutMetrics.TAB_HEIGHT);
        int labelColor = tab.serverKey().isEmpty() || tab.active()
                ? colors.onWood() : serverChipColor(colors, tab.colorRgb(), tab.online());
        int labelWidth = painter.woodText(tab.label(), x + tab.padding(), y + 3, labelColor);
        painter.woodText(" " + tab.countText(), x + tab.padding() + labelWidth, y + 3, colors.onWood());
    }

    /**
     * Draws the caret, the friends or group header and a dotted rule, and stops there for a
     * collapsed section. Expanded sections then get column headers, vertical rules between
     * side-by-side columns, the rows that overlap visibleRows and an optional "+N more" line.
     */
    private static void drawSection(ListPainter painter, int contentX, int contentY,
                                    int contentWidth, ListLayout layout, ListLayout.Section section,
                                    VisibleRows visibleRows) {
        int x = contentX;
        int y = contentY + section.y();

        if (section.expanded()) {
            painter.icon(ThemeIcon.CARET_DOWN, x + 2, y + 5);
        } else {
            painter.icon(ThemeIcon.CARET_RIGHT, x + 3, y + 3);
        }

        if (section.kind() == ListLayout.SectionKind.FRIENDS) {
            drawFriendsHeader(painter, x, y, section);
        } else {
            drawGroupHeader(painter, x, y, contentWidth, section);
        }

        painter.dottedRule(x + 2, y + LayoutMetrics.GROUP_HEADER_HEIGHT - 1, contentWidth - 4);
        if (!section.expanded()) {
            return;
        }

        // Bottom of the row area: the column header top plus its height plus rows times rowHeight.
        // For example, header y 20, header height 12, 5 rows of 11 gives 87 below contentY.
        int rowsBottom = contentY + section.columnHeaderY()
                + LayoutMetrics.COLUMN_HEADER_HEIGHT + section.rows() * layout.rowHeight();
        for (int index = 0; index < section.columnXs().size(); index++) {
            int columnX = contentX + section.columnXs().get(index);
            drawColumnHeader(painter, columnX, contentY + section.columnHeaderY(),
                    section.geometry(), layout.pingStyle());

            // Rules are drawn only between columns, COLUMN_RULE_OFFSET left of each column after
            // the first, running from just below the header top to one unit above rowsBottom.
            if (index > 0) {
                int ruleX = columnX - COLUMN_RULE_OFFSET;
                painter.ruleFill(ruleX, contentY + section.columnHeaderY() + 1,
                        ruleX + 1, rowsBottom - 1);
            }
        }

        for (ListLayout.PlacedRow row : section.placedRows()) {
            int rowY = contentY + row.y();
            // Rows outside the visible band are skipped. Headers and rules are still drawn and are
            // cut off by the content clip.
            if (!visibleRows.overlaps(rowY, layout.rowHeight())) {
                continue;
            }

            drawRow(painter, contentX + row.x(), rowY, layout, section.geometry(), row);
        }

        if (section.hiddenPlayers() > 0) {
            // The "+N more" line is centered on the section's used width rather than the full
            // content width.
            painter.bodyTextCentered("+" + section.hiddenPlayers() + " more",
                    x + section.usedWidth() / 2,
                    contentY + section.moreLineY() + 2,
                    painter.colors().muted());
        }
    }

    private static void drawFriendsHeader(ListPainter painter, int x, int y, ListLayout.Section section) {
        ThemeTextColors colors = painter.colors();
        painter.icon(ThemeIcon.STAR, x + 12, y + 2);
        int titleWidth = painter.bodyText(ListLayoutEngine.FRIENDS_TITLE + " ", x + 24, y + 3, colors.title());
        painter.bodyText(ListLayoutEngine.friendsCountText(section.playerCount()),
                x + 24 + titleWidth, y + 3, colors.muted());
    }

    /**
     * Draws the server chip (label width + 10), the right-aligned status text, then the region and
     * the player count after the chip. The region is clipped to the space left over once the count
     * and the status, with its 6-unit gap, are reserved.
     */
    private static void drawGroupHeader(ListPainter painter, int x, int y,
                                        int contentWidth, ListLayout.Section section) {
        ThemeTextColors colors = painter.colors();
        ListServer server = section.server();
        int chipX = x + LayoutMetrics.GROUP_CHIP_LEFT;
        int chipWidth = painter.width(server.label()) + 10;
        painter.part(ThemePart.CHIP, chipX, y + 1, chipWidth, 12);
        painter.woodText(server.label(), chipX + LayoutMetrics.GROUP_CHIP_PADDING, y + 3,
                serverChipColor(colors, server.colorRgb(), server.online()));

        String status = server.statusText();
        int right = x + contentWidth - LayoutMetrics.GROUP_HEADER_RIGHT_INSET;
        int statusWidth = status.isEmpty() ? 0 : painter.width(status) + 6;

        if (!status.isEmpty()) {
            painter.bodyTextRight(status, right, y + 3, statusColor(colors, server));
        }

        String countText = ListLayoutEngine.groupCountText(section.playerCount());
        int cursor = chipX + chipWidth + LayoutMetrics.GROUP_CHIP_TO_REGION;
        // Space for the region. For example, right 300, status 40 wide (46 with gap), count 30
        // wide and cursor 120 leaves 300 - 46 - 30 - 120 = 104.
        int regionSpace = right - statusWidth - painter.width(countText) - cursor;
        if (!server.region().isBlank()) {
            cursor += painter.clippedBodyText(server.region() + " ", cursor, y + 3,
                    colors.label(), regionSpace);
        }

        painter.bodyText(countText, cursor, y + 3, colors.ink());
    }

    /**
     * An offline server uses the bad color; an online one uses good at or above
     * ListServer.GOOD_TPS and the price color below it.
     */
    private static int statusColor(ThemeTextColors colors, ListServer server) {
        if (!server.online()) {
            return colors.bad();
        }

        return server.tps() >= ListServer.GOOD_TPS ? colors.good() : colors.price();
    }

    /**
     * Draws each cell's header from its column's header kind: text aligned like the column, or an
     * icon placed at the cell's right or left edge. A dotted rule follows, spanning the column's
     * geometry width.
     */
    private static void drawColumnHeader(ListPainter painter, int columnX, int y, RowGeometry geometry,
                                         PingStyle pingStyle) {
        int label = painter.colors().label();
        int textY = y + 2;

        for (RowGeometry.Cell cell : geometry.cells()) {
            int left = columnX + cell.x();
            int right = columnX + cell.right();

            switch (cell.column().headerKind()) {
                case LABEL -> {
                    if (cell.column().alignment() == ListColumn.Alignment.RIGHT) {
                        painter.bodyTextRight(cell.column().headerLabel(), right, textY, label);
                    } else {
                        painter.bodyText(cell.column().headerLabel(), left, textY, label);
                    }
                }

                case TIMER_ICON -> painter.icon(ThemeIcon.HOURGLASS, right - ThemeIcon.HOURGLASS.width(), y + 1);
                case GREED_ICON -> painter.vaultGreedIcon(right - LayoutMetrics.GREED_ICON_WIDTH, y + 1);
                case SHOP_ICON -> painter.icon(ThemeIcon.SHOP, left, y + 1);

                case PING -> {
                    // With milliseconds shown, the ping header is the text label; otherwise it is
                    // a signal icon aligned where the bars sit in the rows.
                    if (pingStyle.showsMilliseconds()) {
                        painter.bodyTextRight(cell.column().headerLabel(), right, textY, label);
                    } else {
                        painter.icon(ThemeIcon.SIGNAL_LABEL, right - LayoutMetrics.PING_BARS_WIDTH, textY - 1);
                    }
                }

                default -> {
                }
            }
        }

        painter.dottedRule(columnX + 2, y + LayoutMetrics.COLUMN_HEADER_HEIGHT - 1,
                geometry.width() - 4);
    }

    /**
     * The viewer's own row is highlighted with a selection part and gets no dotted separator.
     * Other rows get a separator unless they are last in their column.
     */
    private static void drawRow(ListPainter painter, int rowX, int rowY, ListLayout layout,
                                RowGeometry geometry, ListLayout.PlacedRow row) {
        int rowHeight = layout.rowHeight();
        ListPlayer player = row.player();

        if (player.own()) {
            painter.part(ThemePart.SELECTION, rowX, rowY, geometry.width(),
                    rowHeight - 1);
        } else if (!row.lastInColumn()) {
            painter.dottedRule(rowX + 2, rowY + rowHeight - 1, geometry.width() - 4);
        }

        int textY = rowY + LayoutMetrics.ROW_TEXT_TOP;
        for (RowGeometry.Cell cell : geometry.cells()) {
            drawCell(painter, rowX, rowY, textY, cell, row, layout.pingStyle());
        }
    }

    /**
     * Draws one cell. Name, face, ping, shop and server badge have their own drawing; every other
     * column is text colored by defaultColor and aligned by the column's alignment.
     */
    private static void drawCell(ListPainter painter, int rowX, int rowY, int textY,
                                 RowGeometry.Cell cell, ListLayout.PlacedRow row, PingStyle pingStyle) {
        ThemeTextColors colors = painter.colors();
        ListPlayer player = row.player();
        int left = rowX + cell.x();
        int right = rowX + cell.right();
        String cellText = player.cell(cell.column());

        switch (cell.column()) {
            case FACE -> painter.face(player.id(), left, rowY + LayoutMetrics.FACE_TOP);
            case NAME -> {
                // Truncation uses the cell width only when the layout marked this row's name as
                // truncated.
                if (row.nameTruncated()) {
                    painter.truncatedBodyText(cellText, left, textY, colors.ink(), cell.width());
                } else {
                    painter.bodyText(cellText, left, textY, colors.ink());
                }
            }

            case PING -> drawPing(painter, player.ping(), cellText, right, textY, pingStyle);
            case SHOP -> {
                // The shop icon only marks that the cell text is non-empty; the text itself is not
                // drawn.
                if (!cellText.isEmpty()) {
                    painter.icon(ThemeIcon.SHOP, left, rowY + 1);
                }
            }

            case SERVER_BADGE -> {
                if (!cellText.isEmpty()) {
                    painter.part(ThemePart.CHIP, left, rowY, cell.width(), 10);
                    painter.woodText(cellText, left + LayoutMetrics.SERVER_BADGE_PADDING, textY - 1, colors.onWood());
                }
            }

            default -> {
                // An empty value returns from drawCell, leaving the cell blank.
                if (cellText.isEmpty()) {
                    return;
                }

                int color = defaultColor(colors, cell.column());
                if (cell.column().alignment() == ListColumn.Alignment.RIGHT) {
                    painter.bodyTextRight(cellText, right, textY, color);
                } else {
                    painter.bodyText(cellText, left, textY, color);
                }
            }
        }
    }

    /**
     * Bars sit at the cell's right edge unless milliseconds are shown. In that case they move left
     * of the text: right 200, text 20 wide, gap 2 and bars 10 wide give barsX 168.
     */
    private static void drawPing(ListPainter painter, int ping, String millisecondsText, int right, int textY,
                                 PingStyle pingStyle) {
        int barsX = right - LayoutMetrics.PING_BARS_WIDTH;

        if (pingStyle.showsMilliseconds()) {
            painter.bodyTextRight(millisecondsText, right, textY, painter.colors().ink());
            barsX = right - painter.width(millisecondsText) - LayoutMetrics.PING_BARS_TO_TEXT - LayoutMetrics.PING_BARS_WIDTH;
        }

        if (pingStyle.showsBars()) {
            painter.icon(ThemeIcon.signal(litPingBars(ping)), barsX, textY - 1);
        }
    }

    /**
     * Negative ping counts as unknown and lights no bars. For example, 120 ms gives 3 bars and 300
     * ms gives 1.
     */
    static int litPingBars(int ping) {
        return ping < 0 ? 0
                : ping < GOOD_PING ? 4
                : ping < FAIR_PING ? 3
                : ping < POOR_PING ? 2 : 1;
    }

    private static int defaultColor(ThemeTextColors colors, ListColumn column) {
        return switch (column) {
            case VAULT_LEVEL -> colors.onBody(LEVEL_COLOR);
            case VAULT_TIMER -> colors.onBody(VAULT_TIMER_COLOR);
            case GREED_TIER -> colors.price();
            default -> colors.ink();
        };
    }

    /**
     * Drops the alpha byte from the readable server color, blends it toward wood when offline and
     * forces full alpha. For example, a red channel of 255 mixed with 0x3A at 0.45 gives
     * round(140.25 + 26.1) = 166.
     */
    private static int serverChipColor(ThemeTextColors colors, int rgb, boolean online) {
        int readable = colors.onWood(rgb) & 0xFFFFFF;
        return 0xFF000000 | (online ? readable : mix(readable, OFFLINE_WOOD_RGB, OFFLINE_MIX));
    }

    /// Blends two RGB colors channel by channel; towardB = 0 gives rgbA, 1 gives rgbB.
    private static int mix(int rgbA, int rgbB, float towardB) {
        // Channels are pulled out with shifts and masks, so any alpha byte in the inputs is
        // ignored and the result carries zero alpha.
        int red = Math.round(((rgbA >> 16) & 0xFF) * (1F - towardB) + ((rgbB >> 16) & 0xFF) * towardB);
        int green = Math.round(((rgbA >> 8) & 0xFF) * (1F - towardB) + ((rgbB >> 8) & 0xFF) * towardB);
        int blue = Math.round((rgbA & 0xFF) * (1F - towardB) + (rgbB & 0xFF) * towardB);
        return red << 16 | green << 8 | blue;
    }

    /**
     * Record equality compares every component, so a cached layout is reused only when all of
     * these inputs are equal to those it was built from.
     */
    private record LayoutKey(long playerDataVersion, long serverDataVersion, PanelPlacement.Zone zone,
                             ListSettings settings, ListModelBuilder.NameOptions nameOptions, UUID ownPlayerId,
                             String title, long viewStateVersion, Set<UUID> friendIds, boolean docked,
                             int maxContentWidth) {
    }

    /**
     * Mutable cache slot. Its key starts null, so key.equals(cache.key) is false and the first
     * call always builds.
     */
    private static final class CachedLayout {
        private LayoutKey key;
        private ListLayout layout;
    }
}
