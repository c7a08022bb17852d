package com.bralevo.masutab.client.overlay;

import com.bralevo.masugui.client.api.MasuGuiTheme;
import com.bralevo.masugui.client.api.ThemeIcon;
import com.bralevo.masugui.client.api.ThemePainter;
import com.bralevo.masugui.client.api.ThemePart;
import com.bralevo.masugui.client.api.ThemeTextColors;
import com.bralevo.masutab.client.cursor.CursorMode;
import com.bralevo.masutab.client.data.ClientPlayerCache;
import com.bralevo.masutab.client.data.ClientServerCache;
import com.bralevo.masutab.client.layout.LayoutMetrics;
import com.bralevo.masutab.client.layout.ListHitTest;
import com.bralevo.masutab.client.layout.ListLayout;
import com.bralevo.masutab.client.layout.PlayerMenu;
import com.bralevo.masutab.client.layout.PopupPlacement;
import com.bralevo.masutab.network.data.TabPlayerData;
import com.bralevo.masutab.network.data.TabServerData;
import com.bralevo.masutab.util.ColorUtil;
import com.bralevo.masutab.util.DifficultyUtil;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.gui.Font;

/**
 * Paints the cursor popups that make the list interactive: hover highlights,
 * the settings and column tooltips, the hovered player's stat card (name,
 * server, difficulty, vault level, greed, vault timer, ping, Vault Hunters
 * title, streaming, shop) and the right-click menu.
 */
public final class CursorPopupRenderer {
    /** Z offset that lifts the popups above the list. */
    private static final int POPUP_Z = 300;

    /** Menu entry text's extra left inset inside its box. */
    private static final int MENU_TEXT_INSET = 3;

    private static final int CARD_PADDING = 5;
    private static final int CARD_TITLE_HEIGHT = 11;
    private static final int CARD_DIVIDER_GAP = 3;
    private static final int CARD_LINE_HEIGHT = 10;
    private static final int CARD_FACE_GAP = 4;
    private static final int LIVE_ICON_GAP = 2;
    private static final int TOOLTIP_PADDING = 4;
    private static final int TOOLTIP_HEIGHT = 15;

    /** Marks vault level and vault-timer values in the popup card. */
    private static final int LEVEL_COLOR = 0xFFD84A;
    private static final int VAULT_TIMER_COLOR = 0xFF7A3D;
    /** Ping thresholds for the good / fair / bad colors. */
    private static final int GOOD_PING = 80;
    private static final int FAIR_PING = 150;

    /** Greed tiers up to 10 print as roman numerals; higher tiers as digits. */
    private static final String[] ROMAN_NUMERALS = {"I", "II", "III", "IV", "V",
            "VI", "VII", "VIII", "IX", "X"};

    private CursorPopupRenderer() {
    }

    /** Semantic value tones, resolved to theme colors at paint time. */
    private enum ValueTone {INK, LEVEL, TIMER, PRICE, GOOD, BAD, MUTED, DATA}

    /** One card row: a static label plus a (possibly colored, possibly live)
     *  value drawn after it. */
    private record CardLine(String label, String value, ValueTone tone,
                            int dataRgb, boolean liveIcon) {
        CardLine(String label, String value, ValueTone tone) {
            this(label, value, tone, 0, false);
        }
    }

    /** The menu box's width: its widest label plus both paddings. */
    public static int menuWidth(Font font, List<PlayerMenu.Entry> entries) {
        int width = 0;
        for (PlayerMenu.Entry entry : entries) {
            width = Math.max(width, font.m_92895_(entry.label()));
        }
        // Each side adds the 4-unit box padding plus the text inset, e.g. a widest label of 60
        // gives 60 + 2 × (4 + 3) = 74.
        return width + 2 * (PlayerMenu.PADDING + MENU_TEXT_INSET);
    }

    public static void render(PoseStack pose, Font font, RenderedFrame frame,
                              float opacity, double mouseX, double mouseY,
                              CursorMode.OpenMenu menu) {
        // Scale first, then lift on Z; the Z scale is 1, so the lift stays POPUP_Z. The matching
        // pop closes this at the end.
        pose.m_85836_();
        pose.m_85841_(frame.scale(), frame.scale(), 1.0F);
        pose.m_85837_(0.0, 0.0, POPUP_Z);

        // Both painters share one text cache for this frame.
        ListPainter.TextCache textCache = new ListPainter.TextCache();
        ThemePainter popupTheme = MasuGuiTheme.painter(pose)
                .withSurfaceOpacity(opacity).withTextOpacity(opacity);
        ListPainter painter = new ListPainter(font, popupTheme,
                opacity, opacity, textCache);
        // Hover feedback paints in the list's own theme.
        ListPainter inList = PlayerListRenderer.listPainter(pose, font, opacity, textCache);

        int contentX = frame.box().contentX();
        int contentY = frame.contentTop();
        // No open menu means hover mode. An open menu replaces all hover feedback with its own row
        // highlight, menu and card.
        if (menu == null) {
            ListHitTest.Target target = frame.targetAt(mouseX, mouseY);
            // Clipped like the rows it paints: a hovered row may be partially
            // scrolled out at the frame edge.
            clipped(frame, () -> highlightTarget(inList, frame, target));

            highlightIfHovered(inList, frame.searchBox(), mouseX, mouseY);
            highlightIfHovered(inList, frame.hiddenLink(), mouseX, mouseY);
            PopupPlacement.Box gear = frame.gearBox();
            if (gear.contains(mouseX, mouseY)) {
                inList.theme().iconButton(ThemeIcon.GEAR, gear.x(), gear.y(), true);
                // The tooltip is painted after the gear highlight so it sits on top.
                drawTooltip(painter, frame, "Settings", (int) mouseX, (int) mouseY);
            }

            // Cards and tooltips come after every highlight, so they cover the hover fills.
            if (target instanceof ListHitTest.Row row) {
                drawCard(painter, frame, row.row().player().id(), null,
                        (int) mouseX, (int) mouseY);
            } else if (target instanceof ListHitTest.ColumnHeader header) {
                drawTooltip(painter, frame, header.column().title(),
                        (int) mouseX, (int) mouseY);
            }
        } else {
            // The row is looked up again each frame because the layout may have moved it. If the
            // player is gone, the highlight is skipped but the menu still draws.
            ListLayout.Section section = sectionOf(frame.layout(),
                    menu.playerId(), menu.sectionKind());
            ListLayout.PlacedRow row = rowOf(section, menu.playerId());
            if (row != null) {
                clipped(frame, () -> inList.part(ThemePart.HOVER,
                        contentX + row.x(), contentY + row.y(),
                        section.geometry().width(), frame.layout().rowHeight() - 1));
            }
            // The menu is painted before the card, and the card is placed beside the menu's box.
            drawMenu(painter, menu, mouseX, mouseY);
            drawCard(painter, frame, menu.playerId(), menu.box(),
                    (int) mouseX, (int) mouseY);
        }

        pose.m_85849_();
    }

    /** Runs a list-coordinate paint with the content clip active (if the list
     *  scrolls). */
    private static void clipped(RenderedFrame frame, Runnable drawing) {
        // Unscrolled lists skip the scissor entirely. The finally keeps each begin paired with one
        // end even if drawing throws.
        if (!frame.scrollable()) {
            drawing.run();
            return;
        }
        ContentClip.begin(frame);
        try {
            drawing.run();
        } finally {
            ContentClip.end();
        }
    }

    /** Draws the theme's hover fill behind the hovered row, tab, or header. */
    private static void highlightTarget(ListPainter painter, RenderedFrame frame,
                                        ListHitTest.Target target) {
        int contentX = frame.box().contentX();
        int contentY = frame.contentTop();
        if (target instanceof ListHitTest.Row row) {
            painter.part(ThemePart.HOVER, contentX + row.row().x(),
                    contentY + row.row().y(),
                    row.section().geometry().width(),
                    frame.layout().rowHeight() - 1);
        } else if (target instanceof ListHitTest.Tab tab) {
            painter.part(ThemePart.HOVER, contentX + tab.chip().x(),
                    contentY + tab.chip().y(), tab.chip().width(), LayoutMetrics.TAB_HEIGHT);
        } else if (target instanceof ListHitTest.SectionHeader header) {
            painter.part(ThemePart.HOVER, contentX,
                    contentY + header.section().y(),
                    frame.layout().contentWidth(), 13);
        } else if (target instanceof ListHitTest.ColumnHeader columnHeader) {
            painter.part(ThemePart.HOVER, contentX + columnHeader.x(),
                    contentY + columnHeader.y(), columnHeader.width(), 10);
        }
    }

    /** Fills a control box with the hover part when the mouse is over it. */
    private static void highlightIfHovered(ListPainter painter, PopupPlacement.Box box,
                                           double mouseX, double mouseY) {
        if (box != null && box.contains(mouseX, mouseY)) {
            painter.part(ThemePart.HOVER, box.x(), box.y(),
                    box.width(), box.height());
        }
    }

    private static void drawTooltip(ListPainter painter, RenderedFrame frame,
                                    String text, int mouseX, int mouseY) {
        int width = painter.width(text) + 2 * TOOLTIP_PADDING;
        PopupPlacement.Box box = PopupPlacement.atCursor(mouseX, mouseY,
                width, TOOLTIP_HEIGHT, frame.virtualWidth(), frame.virtualHeight());
        // The themed popup surface with the theme's ink on it.
        painter.theme().popup(box.x(), box.y(), box.width(), box.height());
        painter.bodyText(text, box.x() + TOOLTIP_PADDING,
                box.y() + TOOLTIP_PADDING, painter.colors().ink());
    }

    private static void drawMenu(ListPainter painter, CursorMode.OpenMenu menu,
                                 double mouseX, double mouseY) {
        ThemeTextColors colors = painter.colors();
        PopupPlacement.Box box = menu.box();
        painter.theme().popup(box.x(), box.y(), box.width(), box.height());

        List<PlayerMenu.Entry> entries = menu.entries();
        for (int i = 0; i < entries.size(); i++) {
            PlayerMenu.Entry entry = entries.get(i);
            int top = box.y() + PlayerMenu.entryTop(entries, i);
            // Dotted separators between the menu's logical groups.
            if (entry.separatorBefore() && i > 0) {
                // The rule sits 3 units above the entry. The first entry never gets one, even when
                // flagged.
                int lineY = top - 3;
                painter.dottedRule(box.x() + 4, lineY,
                        box.width() - 8);
            }
            // The hit band is 12 tall, matching the hover fill, and spans the full box width while
            // the fill is inset by 2. Disabled entries never highlight.
            boolean hovered = entry.enabled()
                    && mouseX >= box.x() && mouseX < box.right()
                    && mouseY >= top && mouseY < top + PlayerMenu.ENTRY_HEIGHT;
            if (hovered) {
                painter.part(ThemePart.HOVER, box.x() + 2, top,
                        box.width() - 4, PlayerMenu.ENTRY_HEIGHT);
            }
            painter.bodyText(entry.label(),
                    box.x() + PlayerMenu.PADDING + MENU_TEXT_INSET,
                    top + 2,
                    entry.enabled() ? colors.ink() : colors.muted());
        }
    }

    /**
     * The stat card: name with prefix and suffixes, a dotted rule, then the
     * info lines, built fresh each frame from the client cache. Placed beside
     * {@code anchor} for menus, at the cursor for bare hovers.
     */
    private static void drawCard(ListPainter painter, RenderedFrame frame,
                                 UUID playerId, PopupPlacement.Box anchor,
                                 int mouseX, int mouseY) {
        TabPlayerData player = ClientPlayerCache.get(playerId);
        // A player missing from the cache draws no card at all.
        if (player == null) {
            return;
        }
        ThemeTextColors colors = painter.colors();
        // Parts are stripped and empty ones dropped, so an empty prefix or suffix leaves no stray
        // space.
        String title = Stream.of(player.getPrefix().strip(),
                        ListModelBuilder.fullName(player), ListModelBuilder.suffixes(player))
                .filter(part -> !part.isEmpty())
                .collect(Collectors.joining(" "));
        List<CardLine> lines = cardLines(player);

        // The 8 is the face width, since the face is drawn at left and the title at left + 8 +
        // gap. E.g. a 50-wide title needs 8 + 4 + 50 = 62.
        int width = LayoutMetrics.FACE_SIZE + CARD_FACE_GAP + painter.width(title);
        for (CardLine line : lines) {
            width = Math.max(width, painter.width(line.label()) + valueWidth(painter, line));
        }
        width += 2 * CARD_PADDING;
        // E.g. 6 lines: 10 + 11 + 3 + 60 = 84.
        int height = 2 * CARD_PADDING + CARD_TITLE_HEIGHT + CARD_DIVIDER_GAP
                + lines.size() * CARD_LINE_HEIGHT;

        PopupPlacement.Box box = anchor == null
                ? PopupPlacement.atCursor(mouseX, mouseY, width, height,
                frame.virtualWidth(), frame.virtualHeight())
                : PopupPlacement.beside(anchor, width, height,
                frame.virtualWidth(), frame.virtualHeight());
        painter.theme().popup(box.x(), box.y(), box.width(), box.height());

        int left = box.x() + CARD_PADDING;
        int top = box.y() + CARD_PADDING;
        painter.face(playerId, left, top);
        painter.bodyText(title, left + LayoutMetrics.FACE_SIZE + CARD_FACE_GAP, top, colors.ink());
        int dividerY = top + CARD_TITLE_HEIGHT;
        painter.dottedRule(left, dividerY, box.width() - 2 * CARD_PADDING);

        int lineY = dividerY + CARD_DIVIDER_GAP;
        for (CardLine line : lines) {
            // The label's returned width puts the value right after it.
            int valueX = left + painter.bodyText(line.label(), left, lineY, colors.label());
            if (line.liveIcon()) {
                painter.icon(ThemeIcon.LIVE, valueX, lineY + 1);
                valueX += ThemeIcon.LIVE.width() + LIVE_ICON_GAP;
            }
            painter.bodyText(line.value(), valueX, lineY, valueColor(colors, line));
            lineY += CARD_LINE_HEIGHT;
        }
    }

    private static int valueWidth(ListPainter painter, CardLine line) {
        return painter.width(line.value()) + (line.liveIcon()
                ? ThemeIcon.LIVE.width() + LIVE_ICON_GAP : 0);
    }

    private static int valueColor(ThemeTextColors colors, CardLine line) {
        return switch (line.tone()) {
            case INK -> colors.ink();
            case LEVEL -> colors.onBody(LEVEL_COLOR);
            case TIMER -> colors.onBody(VAULT_TIMER_COLOR);
            case PRICE -> colors.price();
            case GOOD -> colors.good();
            case BAD -> colors.bad();
            case MUTED -> colors.muted();
            case DATA -> colors.onBody(line.dataRgb());
        };
    }

    /**
     * Card lines in order: username, server, difficulty, vault level, greed,
     * vault timer, ping, title, streaming, shop — each conditional line
     * added only when its datapoint is present.
     */
    private static List<CardLine> cardLines(TabPlayerData player) {
        List<CardLine> lines = new ArrayList<>();
        lines.add(new CardLine("Username: ", player.getUsername(), ValueTone.INK));

        lines.add(new CardLine("Server: ", serverText(player), ValueTone.INK));
        // A negative value means the datapoint is absent, for difficulty and vault level alike.
        if (player.getLocalDifficulty() >= 0) {
            lines.add(new CardLine("Difficulty: ",
                    DifficultyUtil.getDifficultyName(player.getLocalDifficulty()),
                    ValueTone.DATA,
                    DifficultyUtil.getDifficultyColor(player.getLocalDifficulty()) & 0xFFFFFF,
                    false));
        }
        if (player.getVaultLevel() >= 0) {
            lines.add(new CardLine("Vault level: ",
                    String.valueOf(player.getVaultLevel()), ValueTone.LEVEL));
        }
        // Greed needs a tier of at least 1 because greedText indexes tier - 1.
        if (player.getGreedTier() > 0) {
            lines.add(new CardLine("Greed: ", greedText(player.getGreedTier()), ValueTone.PRICE));
        }
        // A vault timer appears only while in a vault with time still left.
        if (player.isInVault() && player.getVaultTimeRemaining() > 0) {
            lines.add(new CardLine("In vault: ",
                    DifficultyUtil.formatVaultTimeExact(player.getVaultTimeRemaining()),
                    ValueTone.TIMER));
        }
        lines.add(new CardLine("Ping: ",
                player.getPing() < 0 ? "-" : player.getPing() + "ms", pingTone(player.getPing())));

        String vhTitle = Stream.of(player.getVhTitlePrefix().strip(),
                        player.getVhTitleSuffix().strip())
                .filter(part -> !part.isEmpty())
                .collect(Collectors.joining(" "));
        if (!vhTitle.isEmpty()) {
            lines.add(new CardLine("Title: ", vhTitle, ValueTone.INK));
        }
        if (player.isStreaming()) {
            lines.add(new CardLine("Streaming: ", "live", ValueTone.BAD, 0, true));
        }
        if (player.hasShop()) {
            // This line has no value, so only the label is drawn.
            lines.add(new CardLine("Has a shop", "", ValueTone.INK));
        }
        return lines;
    }

    /** The server line text: the server's colored label followed by its
     *  description in gray parentheses; unknown servers fall back to the
     *  upper-cased server name, or "-" when it is empty. */
    private static String serverText(TabPlayerData player) {
        TabServerData server = ClientServerCache.get(player.getServer());
        if (server == null) {
            return player.getServer().isEmpty() ? "-"
                    : player.getServer().toUpperCase(Locale.ROOT);
        }
        // The alpha is masked off and the RGB is printed as six hex digits, e.g. 0x3FA0C0 becomes
        // "&#3FA0C0". "&7" starts the gray description.
        int rgb = ColorUtil.parseColor(server.getColor()) & 0xFFFFFF;
        String label = String.format(Locale.ROOT, "&#%06X", rgb) + ListModelBuilder.label(server);
        String region = server.getDescription().isBlank()
                ? "" : "&7 (" + server.getDescription().strip() + ")";
        return label + region;
    }

    private static String greedText(int greedTier) {
        // Tiers 1–10 map to numerals, e.g. 4 → "IV", and anything higher stays digits, e.g. 12 →
        // "12". Tier 0 or below would index out of range.
        return greedTier <= ROMAN_NUMERALS.length
                ? ROMAN_NUMERALS[greedTier - 1] : String.valueOf(greedTier);
    }

    private static ValueTone pingTone(int ping) {
        if (ping < 0) {
            return ValueTone.MUTED;
        }
        // E.g. 79 ms is good, 80–149 ms is fair (price tone), and 150 ms or more is bad.
        return ping < GOOD_PING ? ValueTone.GOOD
                : ping < FAIR_PING ? ValueTone.PRICE : ValueTone.BAD;
    }

    /** Finds the section of the given kind that currently contains the row. */
    private static ListLayout.Section sectionOf(ListLayout layout, UUID playerId,
                                                ListLayout.SectionKind kind) {
        for (ListLayout.Section section : layout.sections()) {
            // The first section of that kind holding the player wins.
            if (section.kind() == kind && rowOf(section, playerId) != null) {
                return section;
            }
        }
        return null;
    }

    /** Finds the placed row for a player inside a section, if present. */
    private static ListLayout.PlacedRow rowOf(ListLayout.Section section,
                                              UUID playerId) {
        if (section == null) {
            return null;
        }
        for (ListLayout.PlacedRow placed : section.placedRows()) {
            if (placed.player().id().equals(playerId)) {
                return placed;
            }
        }
        return null;
    }
}
