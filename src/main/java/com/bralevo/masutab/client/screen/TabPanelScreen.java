/*
 * Shows a centred panel listing players from ClientPlayerCache, with a title, a search box, a cog
 * that opens a settings overlay, a server tab bar, a scrollable list and a footer hint. Layout is
 * computed in the init override. The tab bar and search box feed their choices into the player
 * list through callbacks that set a filter or query and rebuild it. Each tick compares the cache's
 * data version with the last one seen and rebuilds the tab bar and the list when it changes. While
 * settingsOpen is set, clicks, scrolls, characters and Escape go to the overlay or close it
 * instead of reaching the widgets behind.
 */
package com.bralevo.masutab.client.screen;

import com.bralevo.masutab.client.data.ClientPlayerCache;
import com.bralevo.masutab.client.render.NineSliceRenderer;
import com.bralevo.masutab.client.screen.widget.ScrollablePlayerList;
import com.bralevo.masutab.client.screen.widget.SearchBar;
import com.bralevo.masutab.client.screen.widget.ServerTabBar;
import com.bralevo.masutab.client.screen.widget.SettingsOverlay;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.TextComponent;
import org.lwjgl.glfw.GLFW;

public class TabPanelScreen extends Screen {

    // Panel colors - solid borders
    private static final int PANEL_BG         = 0xF812121C;  // near-black, ~97% alpha
    private static final int PANEL_BORDER     = 0xFF3A3A5A;  // solid, visible blue-gray
    private static final int HEADER_BORDER    = 0xFF2A2A3A;  // subtle separator line
    private static final int ACCENT           = 0xFF9863E7;  // muted purple

    /**
     * The cog's hit test and drawing both use this size, which must match the 14×14 sprite
     * NineSliceRenderer.renderCog draws.
     */
    private static final int COG_SIZE = 14;
    private static final int COG_SEARCH_GAP = 6;

    private int panelX, panelY, panelWidth, panelHeight;
    private int cogX, cogY;
    private ServerTabBar tabBar;
    private SearchBar searchBar;
    private ScrollablePlayerList playerList;
    private SettingsOverlay settingsOverlay;
    private boolean settingsOpen = false;
    /**
     * Starts at -1, so the first tick rebuilds unless the cache reports -1 as its version.
     */
    private long lastDataVersion = -1;

    public TabPanelScreen() {
        super(new TextComponent("MasuTab"));
    }

    @Override
    protected void m_7856_() {
        // The panel takes 70% of the width and 85% of the height, capped at 620×510, and is
        // centred. For example, 854×480 gives a 597×408 panel at (128, 36).
        panelWidth = Math.min(620, (int)(this.f_96543_ * 0.70));
        panelHeight = Math.min(510, (int)(this.f_96544_ * 0.85));
        panelX = (this.f_96543_ - panelWidth) / 2;
        panelY = (this.f_96544_ - panelHeight) / 2;

        int cx = panelX + 1;
        int cw = panelWidth - 2;
        int headerH = 28;
        int tabH = 18;
        int searchW = 170;
        // Header 28 plus tabs 18 plus the 1-pixel separator line gives 47, where the list begins.
        int contentTop = headerH + tabH + 1;

        // Tab bar
        tabBar = new ServerTabBar(cx, panelY + headerH, cw);
        tabBar.rebuild();
        // The lambda reads playerList when it runs, not when it is created, so it sees the list
        // assigned further down, provided it runs after init finishes.
        tabBar.setOnTabChanged(server -> { playerList.setFilter(server); playerList.rebuild(); });

        // Search bar (right side of header)
        int searchX = panelX + panelWidth - searchW - 12;
        // searchX is the panel's right edge minus the box width minus a 12-pixel margin. For the
        // 597-wide panel at x=128, that is 543.
        searchBar = new SearchBar(searchX, panelY + 7, searchW);
        searchBar.setOnSearchChanged(query -> { playerList.setSearchQuery(query); playerList.rebuild(); });
        // Registers the edit box as a child of the screen. The search bar is still drawn
        // explicitly in the render method.
        this.m_7787_(searchBar.getEditBox());

        // Cog Button
        cogX = searchX - COG_SEARCH_GAP - COG_SIZE;
        cogY = panelY + 7;

        // Player list
        int listTop = panelY + contentTop;
        // For the example panel, listTop=83 and listH=36+408-83-20=341. The footer band is left
        // below the list.
        int listH = panelY + panelHeight - listTop - 20; // 20px footer
        playerList = new ScrollablePlayerList(cx, listTop, cw, listH);
        playerList.rebuild();

        // Settings Overlay
        settingsOverlay = new SettingsOverlay();
        // Laid out here and again each time the cog opens it, so it follows the current panel
        // bounds.
        settingsOverlay.layout(panelX, panelY, panelWidth, panelHeight);
    }

    @Override
    public void m_96624_() {
        super.m_96624_();
        searchBar.tick();
        long dv = ClientPlayerCache.getDataVersion();
        // Rebuilds only when the cache's version changes, rather than re-sorting every tick.
        if (dv != lastDataVersion) {
            lastDataVersion = dv;
            tabBar.rebuild();
            playerList.rebuild();
        }
    }

    @Override
    public void m_6305_(PoseStack ps, int mouseX, int mouseY, float partialTick) {
        // Panel bg (nine-slice)
        NineSliceRenderer.renderPanel(ps, panelX, panelY, panelWidth, panelHeight);

        // Header separator
        int headerBottom = panelY + 28;
        GuiComponent.m_93172_(ps, panelX + 1, headerBottom, panelX + panelWidth - 1, headerBottom + 1, HEADER_BORDER);

        // Title - "WOLD'S NEXUS - X Players"
        String title = "WOLD'S NEXUS - " + ClientPlayerCache.size() + " Players";
        f_96547_.m_92750_(ps, title, panelX + 16, panelY + 10, ACCENT);

        // Search bar
        searchBar.render(ps, mouseX, mouseY, partialTick);

        // Cog Button
        boolean cogHovered = mouseX >= cogX && mouseX < cogX + COG_SIZE && mouseY >= cogY && mouseY < cogY + COG_SIZE;
        // The cog stays in its highlighted frame for as long as the overlay is open, even without
        // the mouse over it.
        NineSliceRenderer.renderCog(ps, cogX, cogY, cogHovered || settingsOpen);

        // Tab bar separator + tabs
        int tabY = headerBottom;
        int tabH = tabBar.getHeight();
        // A 1-pixel line just below the tab area, at tabY+tabH+1. It matches the extra 1 added to
        // contentTop in init.
        GuiComponent.m_93172_(ps, panelX + 1, tabY + tabH + 1, panelX + panelWidth - 1, tabY + tabH + 1 + 1, HEADER_BORDER);
        tabBar.render(ps, mouseX, mouseY);

        // Player list
        playerList.render(ps, mouseX, mouseY, partialTick);

        // Footer separator
        int footerY = panelY + panelHeight - 20;
        GuiComponent.m_93172_(ps, panelX + 1, footerY, panelX + panelWidth - 1, footerY + 1, HEADER_BORDER);
        String footer = "Scroll to browse | Click player for details | ESC to close";
        int fw = f_96547_.m_92895_(footer);
        // Centred by halving the leftover width. The float x allows a half-pixel offset when the
        // leftover width is odd.
        f_96547_.m_92750_(ps, footer, panelX + (panelWidth - fw) / 2f, footerY + 6, 0xFF444444);

        // Settings overlay (on top of everything)
        if (settingsOpen) {
            // Dim the background
            renderRoundedDim(ps);
            settingsOverlay.render(ps, mouseX, mouseY);
        }

        super.m_6305_(ps, mouseX, mouseY, partialTick);
    }

    private void renderRoundedDim(PoseStack ps) {
        NineSliceRenderer.renderPanelDim(ps, panelX, panelY, panelWidth, panelHeight, 0.69f);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Settings overlay intercepts clicks when open
        if (settingsOpen) {
            // Any click while the overlay is open is consumed. A click the overlay does not handle
            // only closes it and never reaches the widgets behind.
            if (settingsOverlay.mouseClicked(mouseX, mouseY)) return true;
            // Click outside overlay closes it
            settingsOpen = false;
            return true;
        }

        // Cog button
        if (mouseX >= cogX && mouseX < cogX + COG_SIZE && mouseY >= cogY && mouseY < cogY + COG_SIZE) {
            settingsOpen = true;
            settingsOverlay.layout(panelX, panelY, panelWidth, panelHeight);
            return true;
        }

        // Checked in order: tab bar, search bar, then list. The first widget that handles the
        // click stops the search.
        if (tabBar.mouseClicked(mouseX, mouseY, button)) return true;
        if (searchBar.mouseClicked(mouseX, mouseY, button)) return true;
        if (playerList.mouseClicked(mouseX, mouseY, button)) return true;
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (settingsOpen) return true; // Block scroll when settings open
        if (playerList.mouseScrolled(mouseX, mouseY, delta)) return true;
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // While the overlay is open, Escape closes only the overlay and leaves the screen open, and
        // the search box behind it gets no keys.
        if (settingsOpen && keyCode == GLFW.GLFW_KEY_ESCAPE) { settingsOpen = false; return true; }
        // With the overlay closed, the search bar sees keys before the base screen does.
        if (!settingsOpen && searchBar.keyPressed(keyCode, scanCode, modifiers)) return true;
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Characters are swallowed while the overlay is open, so typing cannot change the hidden
        // search query.
        if (settingsOpen) return true;
        if (searchBar.charTyped(codePoint, modifiers)) return true;
        return super.m_5534_(codePoint, modifiers);
    }

    /**
     * Returns false unconditionally, replacing the base Screen's answer for this query.
     */
    @Override
    public boolean m_7043_() { return false; }
}
