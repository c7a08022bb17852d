/*
 * Draws one server's header row from the client caches and handles clicks on it. The status text
 * and the TRAVEL button are laid out right to left from the right edge, and mouseClicked repeats
 * that arithmetic to find the button, so the two must change together. A click on the button sends
 * a TRAVEL packet, and any other click in the row flips collapsed, which ScrollablePlayerList
 * reads on its next rebuild. collapsed is the only mutable state.
 */
package com.bralevo.masutab.client.screen.widget;

import com.bralevo.masutab.client.data.ClientPlayerCache;
import com.bralevo.masutab.client.data.ClientServerCache;
import com.bralevo.masutab.client.render.NineSliceRenderer;
import com.bralevo.masutab.config.MasuTabConfig;
import com.bralevo.masutab.network.MasuTabNetwork;
import com.bralevo.masutab.network.data.TabPlayerData;
import com.bralevo.masutab.network.data.TabServerData;
import com.bralevo.masutab.network.packets.PlayerActionPacket;
import com.bralevo.masutab.util.ColorUtil;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;

/**
 * Collapsible server group header widget.
 * Shows: [▶/▼] ServerName (Description) - PlayerCount    TPS / OFFLINE
 * Travel button on the right (if player can travel and isn't on this server).
 */
public class ServerGroupHeader {

    /**
     * ScrollablePlayerList uses this as the height of every header entry.
     */
    public static final int HEIGHT = 18;
    private static final int TRAVEL_BTN_H = 11;

    private final String serverName;
    private boolean collapsed;

    public ServerGroupHeader(String serverName, boolean defaultCollapsed) {
        this.serverName = serverName;
        this.collapsed = defaultCollapsed;
    }

    public void render(PoseStack poseStack, int x, int y, int width, int mouseX, int mouseY) {
        Font font = Minecraft.m_91087_().f_91062_;

        // The color string is parsed from the cache on every frame, so color changes show without
        // a rebuild.
        int serverColor = ColorUtil.parseColor(ClientServerCache.getServerColor(serverName));

        // Background
        int bgTint = ColorUtil.withAlpha(serverColor, 15);
        GuiComponent.m_93172_(poseStack, x, y, x + width, y + HEIGHT, bgTint);

        // Bottom separator
        GuiComponent.m_93172_(poseStack, x, y + HEIGHT - 1, x + width, y + HEIGHT, 0x0AFFFFFF);

        // Hover highlight
        boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + HEIGHT;
        if (hovered) {
            GuiComponent.m_93172_(poseStack, x, y, x + width, y + HEIGHT, 0x08FFFFFF);
        }

        // Centers the text in the row. Example: font.f_92710_ of 9 gives (18-9)/2 = 4 pixels down.
        int textY = y + (HEIGHT - font.f_92710_) / 2;

        // Collapse/expand arrow
        String arrow = collapsed ? "\u25B6" : "\u25BC";
        font.m_92750_(poseStack, arrow, x + 12, textY, 0xFFAAAAAA);

        // Server display name with color
        String displayName = ClientServerCache.getServerDisplayName(serverName);
        String description  = ClientServerCache.getServerDescription(serverName);
        int playerCount = ClientPlayerCache.getServerPlayerCount(serverName);

        int headerX = x + 24;

        // Colored server name
        String namePart = displayName.toUpperCase();
        // headerX advances by each drawn width, so the description and count follow directly after
        // the name.
        font.m_92750_(poseStack, namePart, headerX, textY, serverColor);
        headerX += font.m_92895_(namePart);

        // Description (if set)
        if (!description.isEmpty()) {
            String descPart = " (" + description + ")";
            font.m_92750_(poseStack, descPart, headerX, textY, 0xFF888888);
            headerX += font.m_92895_(descPart);
        }

        // Player count
        font.m_92750_(poseStack, " - " + playerCount, headerX, textY, serverColor);

        // Right side: TPS / OFFLINE status
        int rightX = x + width - 12;

        TabServerData serverData = ClientServerCache.get(serverName);
        String statusText = getStatusText(serverData);
        // No status text, because there is no server data or TPS is unknown, leaves rightX at the
        // edge, so the button moves right.
        if (statusText != null) {
            int statusColor = getStatusColor(serverData);
            int statusWidth = font.m_92895_(statusText);
            font.m_92750_(poseStack, statusText, rightX - statusWidth, textY, statusColor);
            // The 8-pixel gap keeps the status text clear of the TRAVEL button.
            rightX -= statusWidth + 8; // gap before travel button
        }

        // TRAVEL button (if conditions met)
        if (shouldShowTravelButton()) {
            // Six pixels of padding on each side of the label; the label is drawn at btnX+6.
            int btnW = font.m_92895_("TRAVEL") + 12;
            int btnX = rightX - btnW;
            int btnY = textY - 1;

            boolean btnHovered = mouseX >= btnX && mouseX < btnX + btnW &&
                                 mouseY >= btnY && mouseY < btnY + TRAVEL_BTN_H;

            NineSliceRenderer.renderButtonTravel(poseStack, btnX, btnY, btnW, TRAVEL_BTN_H, btnHovered);
            font.m_92750_(poseStack, "TRAVEL", btnX + 6, btnY + 2, 0xFF9B59B6);
        }
    }

    public boolean mouseClicked(double mouseX, double mouseY, int x, int y, int width) {
        if (mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + HEIGHT) {

            // Check TRAVEL button click
            if (shouldShowTravelButton()) {
                Font font = Minecraft.m_91087_().f_91062_;
                int textY = y + (HEIGHT - font.f_92710_) / 2;
                int rightX = x + width - 12;

                TabServerData serverData = ClientServerCache.get(serverName);
                String statusText = getStatusText(serverData);
                if (statusText != null) {
                    // Must stay identical to the layout in render, or the click area drifts from
                    // the drawn button.
                    rightX -= font.m_92895_(statusText) + 8;
                }

                int btnW = font.m_92895_("TRAVEL") + 12;
                int btnX = rightX - btnW;
                int btnY = textY - 1;

                if (mouseX >= btnX && mouseX < btnX + btnW &&
                    mouseY >= btnY && mouseY < btnY + TRAVEL_BTN_H) {
                    // Sends this header's server name and returns without toggling collapse.
                    MasuTabNetwork.sendToServer(
                            new PlayerActionPacket(PlayerActionPacket.ActionType.TRAVEL, serverName));
                    return true;
                }
            }

            // Toggle collapse
            collapsed = !collapsed;
            // Returning true makes the list rebuild so the group's rows show or hide.
            return true;
        }
        return false;
    }

    /**
     * No data gives null, an unreachable server gives OFFLINE even when TPS is known, unknown TPS
     * gives null, and otherwise one decimal is shown, so 19.96 becomes "20.0 TPS".
     */
    private String getStatusText(TabServerData serverData) {
        if (serverData == null) return null;
        if (!serverData.isReachable()) return "OFFLINE";
        if (!serverData.isTpsKnown()) return null;
        return String.format("%.1f TPS", serverData.getTps());
    }

    private int getStatusColor(TabServerData serverData) {
        // Missing or unreachable servers are red; otherwise 18 and up is green, 15 up to 18 is
        // yellow (17.9 is yellow) and below 15 is red.
        if (serverData == null || !serverData.isReachable()) return 0xFFFF5555;
        return serverData.getTps() >= 18f ? 0xFF55FF55
             : serverData.getTps() >= 15f ? 0xFFFFFF55
             : 0xFFFF5555;
    }

    private boolean shouldShowTravelButton() {
        // The config check is skipped until the client config is loaded, so the button can show
        // before then.
        if (MasuTabConfig.CLIENT_SPEC.isLoaded() && !MasuTabConfig.CLIENT.showTravelButton.get()) return false;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return false;
        TabPlayerData local = ClientPlayerCache.get(mc.f_91074_.m_142081_());
        if (local == null || !local.isCanTravel()) return false;
        TabServerData serverData = ClientServerCache.get(serverName);
        if (serverData == null || !serverData.isReachable()) return false;
        // Every condition must hold, and the last one hides the button on the server the local
        // player is already on, compared case-insensitively.
        return !serverName.equalsIgnoreCase(local.getServer());
    }

    public boolean isCollapsed() { return collapsed; }
    public String getServerName() { return serverName; }
}
