/*
 * Builds tab entries from the client caches in rebuild and lays them out left to right starting at
 * x+8. Each tab's width comes from its label and count text, and render and mouseClicked compute
 * it the same way, so they must change together. A click stores the tab's key as the selection and
 * passes it to the listener; the ALL tab's key is "ALL". Counts and names are a snapshot until
 * rebuild runs again.
 */
package com.bralevo.masutab.client.screen.widget;

import com.bralevo.masutab.client.data.ClientPlayerCache;
import com.bralevo.masutab.client.data.ClientServerCache;
import com.bralevo.masutab.network.data.TabServerData;
import com.bralevo.masutab.util.ColorUtil;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;

/**
 * Horizontal tab bar showing an ALL tab followed by one tab per server.
 * Shows all registered servers plus any unregistered server that has players.
 */
public class ServerTabBar {

    private static final int TAB_HEIGHT = 18;
    private static final int TAB_PADDING = 10;
    private static final String ALL_TAB = "ALL";

    private final int x, y, width;
    /**
     * Holds a raw server name or "ALL" and is matched case-insensitively against tab keys.
     */
    private String selectedServer = ALL_TAB;
    private Consumer<String> onTabChanged;
    private final List<TabEntry> tabs = new ArrayList<>();

    public ServerTabBar(int x, int y, int width) {
        this.x = x;
        this.y = y;
        this.width = width;
    }

    public void setOnTabChanged(Consumer<String> listener) {
        this.onTabChanged = listener;
    }

    /** Rebuild tab list from the known server list */
    public void rebuild() {
        tabs.clear();

        // The ALL tab shows the total cache size in a fixed color.
        tabs.add(new TabEntry(ALL_TAB, ALL_TAB, ClientPlayerCache.size(), 0xFF9863E7, -1));

        List<TabServerData> knownServers = new ArrayList<>(ClientServerCache.getOrdered());
        // Sorts a copy by sortOrder; List.sort is stable, so servers with equal orders keep the
        // cache order.
        knownServers.sort(Comparator.comparingInt(TabServerData::getSortOrder));

        // Add all registered servers
        Set<String> addedServers = new HashSet<>();
        for (TabServerData serverData : knownServers) {
            String server = serverData.getName();
            int count = ClientPlayerCache.getServerPlayerCount(server);
            int color = ColorUtil.parseColor(serverData.getColor());
            tabs.add(new TabEntry(server, serverData.getDisplayName().toUpperCase(), count, color, serverData.getSortOrder()));
            // Uppercase names make the unregistered-server check below case-insensitive.
            addedServers.add(server.toUpperCase());
        }

        // Add servers that have players but aren't registered
        for (String server : ClientPlayerCache.getDistinctServers()) {
            // Servers with players but no registered entry get a tab labelled with the uppercased
            // raw name, placed after all registered ones.
            if (!addedServers.contains(server.toUpperCase())) {
                int count = ClientPlayerCache.getServerPlayerCount(server);
                int color = ColorUtil.parseColor(ClientServerCache.getServerColor(server));
                tabs.add(new TabEntry(server, server.toUpperCase(), count, color, Integer.MAX_VALUE));
            }
        }
    }

    public void render(PoseStack poseStack, int mouseX, int mouseY) {
        Font font = Minecraft.m_91087_().f_91062_;
        int drawX = x + 8;

        for (TabEntry tab : tabs) {
            String label = tab.displayName;
            String countStr = String.valueOf(tab.count);
            int labelWidth = font.m_92895_(label);
            int countWidth = font.m_92895_(countStr);
            // Example: a label 30 wide and a count 6 wide give 30 + 4 + 6 + 2*10 = 60.
            int tabWidth = labelWidth + 4 + countWidth + TAB_PADDING * 2;

            // Case-insensitive, so a selection stored with other casing still highlights its tab.
            boolean selected = tab.key.equalsIgnoreCase(selectedServer);
            boolean hovered = mouseX >= drawX && mouseX < drawX + tabWidth &&
                              mouseY >= y && mouseY < y + TAB_HEIGHT;

            // Hover bg
            if (hovered && !selected) {
                GuiComponent.m_93172_(poseStack, drawX, y, drawX + tabWidth, y + TAB_HEIGHT, 0x08FFFFFF);
            }

            // Selected underline
            if (selected) {
                GuiComponent.m_93172_(poseStack, drawX, y + TAB_HEIGHT - 2,
                        drawX + tabWidth, y + TAB_HEIGHT, tab.color);
            }

            // Tab name
            int textColor = selected ? 0xFFFFFFFF : 0xFF666666;
            int textY = y + (TAB_HEIGHT - font.f_92710_) / 2;
            font.m_92750_(poseStack, label, drawX + TAB_PADDING, textY, textColor);

            // Count
            int countColor = 0xFF555555;
            // The count follows the label after a 4-pixel gap, the same 4 counted in tabWidth.
            font.m_92750_(poseStack, countStr, drawX + TAB_PADDING + labelWidth + 4, textY, countColor);

            drawX += tabWidth;
        }
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0) return false;
        // Only left clicks within the bar's height count; clicks right of the last tab fall
        // through and return false.
        if (mouseY < y || mouseY >= y + TAB_HEIGHT) return false;

        Font font = Minecraft.m_91087_().f_91062_;
        int drawX = x + 8;

        for (TabEntry tab : tabs) {
            String label = tab.displayName;
            String countStr = String.valueOf(tab.count);
            int tabWidth = font.m_92895_(label) + 4 + font.m_92895_(countStr) + TAB_PADDING * 2;

            if (mouseX >= drawX && mouseX < drawX + tabWidth) {
                // The listener fires on every click, even on the tab that is already selected.
                selectedServer = tab.key;
                if (onTabChanged != null) {
                    onTabChanged.accept(selectedServer);
                }
                return true;
            }
            drawX += tabWidth;
        }
        return false;
    }

    public String getSelectedServer() {
        return selectedServer;
    }

    public int getHeight() {
        return TAB_HEIGHT;
    }

    private record TabEntry(String key, String displayName, int count, int color, int sortOrder) {}
}
