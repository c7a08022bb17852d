/*
 * Draws one player row of the tab list and its optional detail strip below it, and maps mouse
 * clicks back onto the same geometry. render lays text out left to right from x + 16, and lays
 * ping and buttons out right to left from the right edge. handleActionClick repeats that
 * right-to-left arithmetic so that hit areas line up with what was drawn, so the two methods must
 * be changed together. mouseClicked and setExpanded set the expanded and selected flags together,
 * and getTotalHeight reads expanded so a caller can stack rows. A click sends a
 * PlayerActionPacket, opens a chat screen prefilled with a /msg command, or opens a stream URL.
 */
package com.bralevo.masutab.client.screen.widget;

import com.bralevo.masutab.client.data.ClientPlayerCache;
import com.bralevo.masutab.client.layout.LegacyText;
import com.bralevo.masutab.client.render.NineSliceRenderer;
import com.bralevo.masutab.config.MasuTabConfig;
import com.bralevo.masutab.network.MasuTabNetwork;
import com.bralevo.masutab.network.data.TabPlayerData;
import com.bralevo.masutab.network.packets.PlayerActionPacket;
import com.bralevo.masutab.util.ColorUtil;
import com.bralevo.masutab.util.DifficultyUtil;
import com.mojang.blaze3d.vertex.PoseStack;

import java.net.URI;
import java.net.URISyntaxException;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;

/**
 * Renders a single player row.
 * Shows prefix, name, suffixes, vault info, and ping.
 * Click to expand for additional details.
 */
public class PlayerRowWidget {

    /**
     * Fixed height of the collapsed row; render, mouseClicked and handleActionClick all use it for
     * their vertical bounds.
     */
    public static final int ROW_HEIGHT = 14;

    /**
     * Row content source, read on every render and click, so new data shows on the next frame
     * without rebuilding the widget.
     */
    private final TabPlayerData playerData;
    /**
     * Kept equal to selected by mouseClicked and setExpanded; only expanded affects getTotalHeight
     * and handleDetailClick.
     */
    private boolean expanded = false;
    private boolean selected = false;

    public PlayerRowWidget(TabPlayerData playerData) {
        this.playerData = playerData;
    }

    /**
     * Renders this player row.
     *
     * @param poseStack  The pose stack
     * @param x          Left X position
     * @param y          Top Y position
     * @param width      Row width
     * @param mouseX     Mouse X for hover detection
     * @param mouseY     Mouse Y for hover detection
     */
    public void render(PoseStack poseStack, int x, int y, int width,
                       int mouseX, int mouseY) {
        Font font = Minecraft.m_91087_().f_91062_;

        // Half-open bounds, so a pointer on the row's bottom edge (y + 14) already belongs to the
        // next row.
        boolean hovered = mouseX >= x && mouseX < x + width &&
                          mouseY >= y && mouseY < y + ROW_HEIGHT;

        // Background - selected gets highlight
        if (selected) {
            GuiComponent.m_93172_(poseStack, x, y, x + width, y + ROW_HEIGHT,
                             0x1F9863E7);
        } else if (hovered) {
            GuiComponent.m_93172_(poseStack, x, y, x + width, y + ROW_HEIGHT,
                    0x0FFFFFFF);
        }

        // Bottom separator
        GuiComponent.m_93172_(poseStack, x, y + ROW_HEIGHT - 1, x + width,
                y + ROW_HEIGHT, 0x05FFFFFF);

        // 9 = font line height
        int textY = y + (ROW_HEIGHT - 9) / 2;
        // Text starts 16 px in; the next 14 px are reserved for the difficulty initial.
        int drawX = x + 16;

        // Difficulty initial
        if (playerData.getLocalDifficulty() >= 0) {
            String diffInitial = DifficultyUtil.getDifficultyInitial(playerData.getLocalDifficulty());
            int diffColor = DifficultyUtil.getDifficultyColor(playerData.getLocalDifficulty());
            font.m_92750_(poseStack, diffInitial, drawX, textY, diffColor);
        }
        // Advanced even when difficulty is negative, so names stay aligned in a column whether or
        // not a difficulty is known.
        drawX += 14;

        // Prefix
        if (!playerData.getPrefix().isEmpty()) {
            Component prefixComp = ColorUtil.parseFormattedText(playerData.getPrefix());
            font.m_92744_(poseStack, prefixComp.m_7532_(), drawX, textY, 0xFFAAAAAA);
            // Each left-side segment advances drawX by its measured width plus a small gap, so
            // later segments shift when earlier ones are absent.
            drawX += font.m_92852_(prefixComp) + 3;
        }

        // Vault level when known — displayed in yellow
        if (playerData.getVaultLevel() >= 0) {
            String levelText = String.valueOf(playerData.getVaultLevel());
            font.m_92750_(poseStack, levelText, drawX, textY, 0xFFFFFF55);
            drawX += font.m_92895_(levelText) + 4;
        }

        // Emblem
        if (!playerData.getEmblemSymbol().isEmpty()) {
            int emblemColor = ColorUtil.parseColor(playerData.getEmblemColor());
            font.m_92750_(poseStack, playerData.getEmblemSymbol(), drawX, textY, emblemColor);
            drawX += font.m_92895_(playerData.getEmblemSymbol()) + 2;
        }

        // Player name (optional nickname color stripping)
        boolean strippedNickname = shouldStripNicknameColors(playerData);
        // When the nickname is being stripped, the patron color is skipped and the base name color
        // is used.
        int nameColor = ColorUtil.parseColor(playerData.getNameColor());
        if (!strippedNickname && !playerData.getPatronColor().isEmpty()) {
            nameColor = ColorUtil.parseColor(playerData.getPatronColor());
        }
        // With stripping on and a nickname set, the nickname with all codes removed replaces the
        // display name.
        String displayName = getRenderableDisplayName(playerData);
        Component nameComp = ColorUtil.parseFormattedText(displayName);
        font.m_92744_(poseStack, nameComp.m_7532_(), drawX, textY, nameColor);
        drawX += font.m_92852_(nameComp) + 6;

        // Suffixes in gold
        for (String suffixValue : playerData.getSuffixes().values()) {
            // Blank or whitespace-only suffixes are skipped, so they take no space; order follows
            // the map's values() iteration.
            suffixValue = suffixValue.strip();
            if (!suffixValue.isEmpty()) {
                Component suffixComp = ColorUtil.parseFormattedText(suffixValue);
                font.m_92744_(poseStack, suffixComp.m_7532_(), drawX, textY, 0xFFFFAA00);
                drawX += font.m_92852_(suffixComp) + 4;
            }
        }

        // The vault timer is drawn last on the left side and does not advance drawX, so long text
        // can run under the right-side ping or buttons.
        if (playerData.isInVault() && playerData.getVaultTimeRemaining() > 0) {
            font.m_92750_(poseStack, "|", drawX, textY, 0xFFFFAA00);
            String vaultText = " Vault - " + DifficultyUtil.formatVaultTimeExact(playerData.getVaultTimeRemaining());
            // The label is offset by the width of "|" so it sits right after the separator, which
            // is drawn in a different color.
            font.m_92750_(poseStack, vaultText, drawX + font.m_92895_("|"), textY, 0xFF888888);
        }

        // Right-aligned: Ping
        int rightX = x + width - 8;
        // Ping is right-aligned 8 px from the right edge; rightX then moves left past it plus an 8
        // px gap to become the right edge of the first button.
        String pingText = playerData.getPing() + "ms";
        int pingColor = ColorUtil.getPingColor(playerData.getPing());
        int pingWidth = font.m_92895_(pingText);
        font.m_92750_(poseStack, pingText, rightX - pingWidth, textY, pingColor);
        rightX -= pingWidth + 8;

        // ── Live button always, other action buttons only when hovering ──
        if (showLive() && playerData.isStreaming() && !playerData.getStreamUrl().isEmpty()) {
            // Drawn whether or not the row is hovered, unlike the buttons below; its width is the
            // label's m_92895_ value plus 12, the same rule renderOutlinedButton uses.
            int liveBtnW = font.m_92895_("LIVE") + 12;
            renderOutlinedButton(poseStack, "LIVE", rightX, textY - 1, 0xFFFF5555,
                    mouseX, mouseY, font);
            rightX -= liveBtnW + 4;
        }

        // The remaining buttons share the row's hover test, so they appear only while the pointer
        // is anywhere on this row.
        if (hovered) {
            renderActionButtons(poseStack, rightX, textY, mouseX, mouseY);
        }
    }

    /**
     * Renders action buttons: TPA, MSG, PARTY, TRADE.
     */
    private void renderActionButtons(PoseStack poseStack, int rightX, int textY,
                                      int mouseX, int mouseY) {
        Font font = Minecraft.m_91087_().f_91062_;
        // textY is y + 2 (integer division of 14 - 9 by 2), so buttons span y + 1 to y + 12 inside
        // the 14 px row.
        int btnY = textY - 1;

        // Skip action buttons for self
        if (isSelf()) return;

        // Server names are compared without regard to case; getServer() must not return null, or
        // equalsIgnoreCase throws.
        String localServer = getLocalServer();
        boolean differentServer = !playerData.getServer().equalsIgnoreCase(localServer);

        if (!differentServer) {
            // Same server: TPA, MSG, PARTY, TRADE
            if (showTpa()) {
                renderOutlinedButton(poseStack, "TPA", rightX, btnY, 0xFF2ECC71, mouseX, mouseY, font);
                // Each button moves rightX left by its width plus a 4 px gap, and
                // handleActionClick repeats these steps in the same order; reordering one without
                // the other misplaces hit areas.
                rightX -= font.m_92895_("TPA") + 12 + 4;
            }

            if (showMsg()) {
                renderOutlinedButton(poseStack, "MSG", rightX, btnY, 0xFF3498DB, mouseX, mouseY, font);
                rightX -= font.m_92895_("MSG") + 12 + 4;
            }

            if (showParty()) {
                renderOutlinedButton(poseStack, "PARTY", rightX, btnY, 0xFFFFAA32, mouseX, mouseY, font);
                rightX -= font.m_92895_("PARTY") + 12 + 4;
            }

            if (showTrade()) {
                // TRADE is leftmost, so rightX is not advanced after it.
                renderOutlinedButton(poseStack, "TRADE", rightX, btnY, 0xFFFFD700, mouseX, mouseY, font);
            }
        } else {
            // Different server: MSG only
            if (showMsg()) {
                renderOutlinedButton(poseStack, "MSG", rightX, btnY, 0xFF3498DB, mouseX, mouseY, font);
            }
        }

    }

    /**
     * rightX is the button's right edge; the button grows leftward from it.
     */
    private void renderOutlinedButton(PoseStack poseStack, String label, int rightX, int btnY,
                                       int color, int mouseX, int mouseY, Font font) {
        // Example: a label measuring 20 gives btnW 32 and btnX = rightX - 32, and the text is
        // drawn at btnX + 6, which leaves 6 px of padding on each side.
        int btnW = font.m_92895_(label) + 12;
        int btnH = 11;
        int btnX = rightX - btnW;
        boolean btnHovered = mouseX >= btnX && mouseX < btnX + btnW &&
                             mouseY >= btnY && mouseY < btnY + btnH;
        // The color value doubles as the key that chooses the nine-slice style, so a button drawn
        // with a color not listed here gets the renderButtonTravel style.
        if (color == 0xFF3498DB) {
            NineSliceRenderer.renderButtonMsg(poseStack, btnX, btnY, btnW, btnH, btnHovered);
        } else if (color == 0xFF2ECC71) {
            NineSliceRenderer.renderButtonTpa(poseStack, btnX, btnY, btnW, btnH, btnHovered);
        } else if (color == 0xFFFF5555) {
            NineSliceRenderer.renderButtonLive(poseStack, btnX, btnY, btnW, btnH, btnHovered);
        } else if (color == 0xFFFFAA32) {
            NineSliceRenderer.renderButtonParty(poseStack, btnX, btnY, btnW, btnH, btnHovered);
        } else if (color == 0xFFFFD700) {
            NineSliceRenderer.renderButtonTrade(poseStack, btnX, btnY, btnW, btnH, btnHovered);
        } else {
            NineSliceRenderer.renderButtonTravel(poseStack, btnX, btnY, btnW, btnH, btnHovered);
        }
        font.m_92750_(poseStack, label, btnX + 6, btnY + 2, color);
    }

    /**
     * Renders the expanded detail row.
     */
    public void renderExpanded(PoseStack poseStack, int x, int y, int width,
                                int mouseX, int mouseY) {
        Font font = Minecraft.m_91087_().f_91062_;
        // 32 px when a stream URL will show on a second line, else 20 px; see getDetailHeight.
        int detailH = getDetailHeight();

        // Detail background
        GuiComponent.m_93172_(poseStack, x, y, x + width, y + detailH, 0x0D9863E7);
        GuiComponent.m_93172_(poseStack, x, y + detailH - 1, x + width,
                y + detailH, 0x0DFFFFFF);

        // Details start at x + 46, further in than the row's text at x + 16.
        int drawX = x + 46;
        int textY = y + 6;

        // Local difficulty
        if (playerData.getLocalDifficulty() >= 0) {
            font.m_92750_(poseStack, "Difficulty:", drawX, textY, 0xFF555555);
            String diffName = DifficultyUtil.getDifficultyName(playerData.getLocalDifficulty());
            int diffColor = DifficultyUtil.getDifficultyColor(playerData.getLocalDifficulty());
            font.m_92750_(poseStack, diffName, drawX + font.m_92895_("Difficulty: "), textY, diffColor);
            // Each label/value pair advances drawX by the width of the combined text plus an 18 px
            // gap.
            drawX += font.m_92895_("Difficulty: " + diffName) + 18;
        }

        // Real username when a nickname is set
        if (!playerData.getNickname().isEmpty()) {
            font.m_92750_(poseStack, "Username:", drawX, textY, 0xFF555555);
            font.m_92750_(poseStack, playerData.getUsername(), drawX + font.m_92895_("Username: "), textY, 0xFFAAAAAA);
            // The real username is shown only when a nickname exists, since without one the row
            // already shows the username.
            drawX += font.m_92895_("Username: " + playerData.getUsername()) + 18;
        }

        // VH title (prefix + suffix)
        if (!playerData.getVhTitlePrefix().isEmpty() || !playerData.getVhTitleSuffix().isEmpty()) {
            // Joining with a space and then trimming avoids a stray space when only one of prefix
            // or suffix is set.
            String title = (playerData.getVhTitlePrefix() + " " + playerData.getVhTitleSuffix()).trim();
            Component titleComp = ColorUtil.parseFormattedText(title);
            font.m_92750_(poseStack, "Title:", drawX, textY, 0xFF555555);
            font.m_92744_(poseStack, titleComp.m_7532_(), drawX + font.m_92895_("Title: "), textY, 0xFFAAAAAA);
        }

        // Streaming URL on a second line (if streaming)
        if (playerData.isStreaming() && !playerData.getStreamUrl().isEmpty()) {
            // The second line sits at textY + 11 (y + 17), the same position handleDetailClick
            // tests; the 32 px streaming height leaves room for it.
            font.m_92750_(poseStack, "Streaming:", x + 46, textY + 9 + 2,
                    0xFF555555);
            font.m_92750_(poseStack, playerData.getStreamUrl(),
                    x + 46 + font.m_92895_("Streaming: "), textY + 9 + 2, 0xFFFF5555);
        }
    }

    /**
     * Handles a click on this row.
     *
     * @return true if the click was handled
     */
    public boolean mouseClicked(double mouseX, double mouseY, int x, int y,
                                 int width) {
        // A click anywhere on the row toggles it, and selected follows expanded, so collapsing
        // also removes the highlight.
        if (mouseX >= x && mouseX < x + width &&
            mouseY >= y && mouseY < y + ROW_HEIGHT) {
            // Toggle expanded/selected state
            expanded = !expanded;
            selected = expanded;
            return true;
        }
        return false;
    }

    /**
     * Handles a click on the action buttons for this row.
     *
     * @return true if an action button was clicked
     */
    public boolean handleActionClick(double mouseX, double mouseY, int x, int y, int width) {
        // Rejects clicks outside the row first, which matches render showing the buttons only
        // while the row is hovered.
        if (mouseY < y || mouseY >= y + ROW_HEIGHT) return false;
        if (mouseX < x || mouseX >= x + width) return false;

        Font font = Minecraft.m_91087_().f_91062_;
        // Repeats render's right-side layout: the right edge minus 8, then minus the ping width
        // and an 8 px gap.
        int rightX = x + width - 8;
        String pingText = playerData.getPing() + "ms";
        rightX -= font.m_92895_(pingText) + 8;
        int textY = y + (ROW_HEIGHT - 9) / 2;
        int btnY = textY - 1;
        int btnH = 11;

        // ── Live button (only if streaming AND config enabled) ──
        if (showLive() && playerData.isStreaming() && !playerData.getStreamUrl().isEmpty()) {
            // LIVE is tested before the self check, so a player's own stream button can be clicked
            // even though their other buttons are hidden.
            int liveBtnW = font.m_92895_("LIVE") + 12;
            int liveBtnX = rightX - liveBtnW;
            if (mouseX >= liveBtnX && mouseX < liveBtnX + liveBtnW &&
                mouseY >= btnY && mouseY < btnY + btnH) {
                openStreamUrl(playerData.getStreamUrl());
                return true;
            }
            // Shifts past LIVE exactly as render does, so the next button's hit area matches its
            // drawn position.
            rightX -= liveBtnW + 4;
        }

        // Skip action buttons for self
        if (isSelf()) return false;

        String localServer = getLocalServer();
        boolean differentServer = !playerData.getServer().equalsIgnoreCase(localServer);

        if (!differentServer) {
            // TPA button — same server only
            if (showTpa()) {
                int tpaBtnW = font.m_92895_("TPA") + 12;
                int tpaBtnX = rightX - tpaBtnW;
                if (mouseX >= tpaBtnX && mouseX < tpaBtnX + tpaBtnW &&
                    mouseY >= btnY && mouseY < btnY + btnH) {
                    MasuTabNetwork.sendToServer(new PlayerActionPacket(
                            PlayerActionPacket.ActionType.TPA, playerData.getUsername()));
                    return true;
                }
                // After a miss, each button shifts rightX by width + 4 before the next test, in
                // render's order: TPA, MSG, PARTY, TRADE.
                rightX -= tpaBtnW + 4;
            }

            // MSG button — both modes
            if (showMsg()) {
                int msgBtnW = font.m_92895_("MSG") + 12;
                int msgBtnX = rightX - msgBtnW;
                if (mouseX >= msgBtnX && mouseX < msgBtnX + msgBtnW &&
                    mouseY >= btnY && mouseY < btnY + btnH) {
                    // Opens the chat screen with "/msg <username> " prefilled; nothing is sent
                    // until the user submits it.
                    Minecraft.m_91087_().m_91152_(
                            new ChatScreen("/msg " + playerData.getUsername() + " "));
                    return true;
                }
                rightX -= msgBtnW + 4;
            }

            // PARTY button — same server only
            if (showParty()) {
                int partyBtnW = font.m_92895_("PARTY") + 12;
                int partyBtnX = rightX - partyBtnW;
                if (mouseX >= partyBtnX && mouseX < partyBtnX + partyBtnW &&
                    mouseY >= btnY && mouseY < btnY + btnH) {
                    MasuTabNetwork.sendToServer(new PlayerActionPacket(
                            PlayerActionPacket.ActionType.PARTY, playerData.getUsername()));
                    return true;
                }
                rightX -= partyBtnW + 4;
            }

            // TRADE button — same server only
            if (showTrade()) {
                int tradeBtnW = font.m_92895_("TRADE") + 12;
                int tradeBtnX = rightX - tradeBtnW;
                if (mouseX >= tradeBtnX && mouseX < tradeBtnX + tradeBtnW &&
                    mouseY >= btnY && mouseY < btnY + btnH) {
                    MasuTabNetwork.sendToServer(new PlayerActionPacket(
                            PlayerActionPacket.ActionType.TRADE, playerData.getUsername()));
                    return true;
                }
            }
        } else {
            // Different server: MSG only
            if (showMsg()) {
                int msgBtnW = font.m_92895_("MSG") + 12;
                int msgBtnX = rightX - msgBtnW;
                if (mouseX >= msgBtnX && mouseX < msgBtnX + msgBtnW &&
                    mouseY >= btnY && mouseY < btnY + btnH) {
                    Minecraft.m_91087_().m_91152_(
                            new ChatScreen("/msg " + playerData.getUsername() + " "));
                    return true;
                }
            }
        }

        // A click on the row outside every button returns false, so the caller can treat it as a
        // row click instead.
        return false;
    }

    // ── Client Config Helpers ──

    private static boolean showMsg() {
        // Each show helper returns false until the client config spec is loaded, which hides its
        // button.
        return MasuTabConfig.CLIENT_SPEC.isLoaded() && MasuTabConfig.CLIENT.showMsgButton.get();
    }

    private static boolean showTpa() {
        return MasuTabConfig.CLIENT_SPEC.isLoaded() && MasuTabConfig.CLIENT.showTpaButton.get();
    }

    private static boolean showParty() {
        return MasuTabConfig.CLIENT_SPEC.isLoaded() && MasuTabConfig.CLIENT.showPartyButton.get();
    }

    private static boolean showTrade() {
        return MasuTabConfig.CLIENT_SPEC.isLoaded() && MasuTabConfig.CLIENT.showTradeButton.get();
    }

    private static boolean showLive() {
        return MasuTabConfig.CLIENT_SPEC.isLoaded() && MasuTabConfig.CLIENT.showLiveButton.get();
    }

    /**
     * Applies only when the option is on and a nickname exists; otherwise the normal display name
     * and colors are used.
     */
    private static boolean shouldStripNicknameColors(TabPlayerData playerData) {
        return MasuTabConfig.CLIENT_SPEC.isLoaded()
                && MasuTabConfig.CLIENT.stripNicknameColors.get()
                && !playerData.getNickname().isEmpty();
    }

    private static String getRenderableDisplayName(TabPlayerData playerData) {
        if (shouldStripNicknameColors(playerData)) {
            return LegacyText.stripAllCodes(playerData.getNickname());
        }
        return playerData.getDisplayName();
    }

    /**
     * Handles a click on the expanded detail row.
     * Opens the stream URL when it is clicked.
     *
     * @return true if a clickable area inside the detail row was clicked
     */
    public boolean handleDetailClick(double mouseX, double mouseY, int x, int detailY, int width) {
        // Only an expanded row has a detail strip, so clicks are ignored while collapsed.
        if (!expanded) return false;
        if (mouseY < detailY || mouseY >= detailY + getDetailHeight()) return false;

        if (playerData.isStreaming() && !playerData.getStreamUrl().isEmpty()) {
            Font font = Minecraft.m_91087_().f_91062_;
            int urlX = x + 46 + font.m_92895_("Streaming: ");
            // Matches renderExpanded: detail top, plus 6 for the first text line, plus 9 for the
            // line height, plus 2 for the gap.
            int urlY = detailY + 6 + 9 + 2;
            // Only the drawn URL text is clickable, not the "Streaming:" label or the empty space
            // after the URL.
            int urlW = font.m_92895_(playerData.getStreamUrl());
            if (mouseX >= urlX && mouseX < urlX + urlW &&
                mouseY >= urlY && mouseY < urlY + 9) {
                openStreamUrl(playerData.getStreamUrl());
                return true;
            }
        }

        return false;
    }

    /**
     * Opens a stream URL in the browser if it uses the http or https scheme.
     */
    private static void openStreamUrl(String url) {
        // A malformed URL throws URISyntaxException, which is ignored, so the click does nothing.
        try {
            String scheme = new URI(url).getScheme();
            // Only http and https schemes are opened; a URL with no scheme gives null, which
            // matches neither, so nothing opens.
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                Util.m_137581_().m_137646_(url);
            }
        } catch (URISyntaxException ignored) {
        }
    }

    /**
     * Gets the local (self) player's server from cache.
     */
    private static String getLocalServer() {
        var mc = Minecraft.m_91087_();
        // Without a local player, or when the local player is not in ClientPlayerCache, the result
        // is an empty string, which feeds the server comparison.
        if (mc.f_91074_ == null) return "";
        var self = ClientPlayerCache.get(mc.f_91074_.m_142081_());
        return self != null ? self.getServer() : "";
    }

    /**
     * Checks if the viewing player has canTravel permission.
     */
    private static boolean viewerCanTravel() {
        var mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return false;
        var self = ClientPlayerCache.get(mc.f_91074_.m_142081_());
        return self != null && self.isCanTravel();
    }

    /**
     * Checks if this row belongs to the local player.
     */
    private boolean isSelf() {
        var mc = Minecraft.m_91087_();
        // Matches by UUID and is false when there is no local player.
        return mc.f_91074_ != null && playerData.getUuid().equals(mc.f_91074_.m_142081_());
    }

    public boolean isExpanded() { return expanded; }
    /**
     * Keeps selected in step with expanded, as mouseClicked does, so a caller collapsing other
     * rows also clears their highlight.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        this.selected = expanded;
    }
    public TabPlayerData getPlayerData() { return playerData; }

    public int getDetailHeight() {
        // Must agree with renderExpanded, which draws the URL line only when streaming with a
        // non-empty URL.
        return playerData.isStreaming() && !playerData.getStreamUrl().isEmpty()
                ? PlayerDetailRow.DETAIL_HEIGHT_STREAMING
                : PlayerDetailRow.DETAIL_HEIGHT;
    }

    public int getTotalHeight() {
        // Example: an expanded streaming row is 14 + 32 = 46 px tall; a collapsed row is 14 px.
        return ROW_HEIGHT + (expanded ? getDetailHeight() : 0);
    }
}
