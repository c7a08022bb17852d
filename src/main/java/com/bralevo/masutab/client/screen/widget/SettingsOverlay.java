/*
 * Builds a fixed list of rows, two section headers and seven toggles bound to client config
 * booleans, and draws them as a panel centered over a host panel. layout must run before render or
 * mouseClicked, because it sets the position and size that both read; until then all four are
 * zero. render and mouseClicked walk the rows with the same vertical step, so a click lands on the
 * row drawn at that spot. A click on a toggle flips and saves its config value.
 */
package com.bralevo.masutab.client.screen.widget;

import com.bralevo.masutab.client.render.NineSliceRenderer;
import com.bralevo.masutab.config.MasuTabConfig;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * In-screen settings overlay. A centered sub-panel contains checkbox rows
 * bound directly to Client config values.
 */
public class SettingsOverlay {

    private static final int OVERLAY_BORDER = 0xFF3A3A5A;
    private static final int ACCENT = 0xFF9863E7;
    private static final int LABEL_COLOR = 0xFFCCCCCC;
    private static final int SECTION_COLOR = 0xFF888888;

    private static final int ROW_HEIGHT = 16;
    private static final int CHECKBOX_SIZE = 10;
    private static final int PANEL_PADDING = 12;
    private static final int SECTION_GAP = 8;
    private static final int TITLE_HEIGHT = 18;

    private int x, y, width, height;

    private final List<Row> rows = new ArrayList<>();

    public SettingsOverlay() {
        rows.add(new SectionRow("DISPLAY"));
        rows.add(new ToggleRow("Strip nickname colors", MasuTabConfig.CLIENT.stripNicknameColors));
        rows.add(new SectionRow("ACTION BUTTONS"));
        rows.add(new ToggleRow("MSG button", MasuTabConfig.CLIENT.showMsgButton));
        rows.add(new ToggleRow("TPA button", MasuTabConfig.CLIENT.showTpaButton));
        rows.add(new ToggleRow("PARTY button", MasuTabConfig.CLIENT.showPartyButton));
        rows.add(new ToggleRow("TRADE button", MasuTabConfig.CLIENT.showTradeButton));
        rows.add(new ToggleRow("LIVE button", MasuTabConfig.CLIENT.showLiveButton));
        rows.add(new ToggleRow("TRAVEL button", MasuTabConfig.CLIENT.showTravelButton));
    }

    public void layout(int panelX, int panelY, int panelWidth, int panelHeight) {
        // Width is fixed and ignores panelWidth, so a host narrower than 240 gives a negative
        // offset and the overlay spills past the panel's left edge.
        this.width = 240;
        // Height is the title bar, padding above and below, and the rows. With the nine rows and
        // one extra section gap that gives 18 + 24 + 152 = 194.
        this.height = TITLE_HEIGHT + PANEL_PADDING * 2 + computeContentHeight();
        // Centers with integer division, e.g. panelX 100 and panelWidth 400 give x = 100 + (400 -
        // 240) / 2 = 180.
        this.x = panelX + (panelWidth - this.width) / 2;
        this.y = panelY + (panelHeight - this.height) / 2;
    }

    /**
     * Adds 16 per row plus an 8 gap before each header except the first; render and mouseClicked
     * must use this same step or the drawn rows drift away from the panel height and the click
     * areas.
     */
    private int computeContentHeight() {
        int h = 0;
        for (int i = 0; i < rows.size(); i++) {
            Row r = rows.get(i);
            if (r instanceof SectionRow) {
                // The first header gets no gap, so content starts directly under the top padding.
                if (i > 0) h += SECTION_GAP;
                h += ROW_HEIGHT;
            } else {
                h += ROW_HEIGHT;
            }
        }
        return h;
    }

    public void render(PoseStack poseStack, int mouseX, int mouseY) {
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;

        NineSliceRenderer.renderPanel(poseStack, x, y, width, height);
        font.m_92750_(poseStack, "Player Tab Settings", x + PANEL_PADDING, y + 6, ACCENT);

        GuiComponent.m_93172_(poseStack, x + PANEL_PADDING, y + TITLE_HEIGHT - 2,
                x + width - PANEL_PADDING, y + TITLE_HEIGHT - 1, OVERLAY_BORDER);

        // Rows start below the title bar and padding, at y + 30.
        int rowY = y + TITLE_HEIGHT + PANEL_PADDING;
        for (int i = 0; i < rows.size(); i++) {
            Row r = rows.get(i);
            // Same gap rule as computeContentHeight, repeated in mouseClicked.
            if (r instanceof SectionRow && i > 0) rowY += SECTION_GAP;
            r.render(poseStack, font, x + PANEL_PADDING, rowY, width - PANEL_PADDING * 2, mouseX, mouseY);
            rowY += ROW_HEIGHT;
        }
    }

    public boolean mouseClicked(double mouseX, double mouseY) {
        // Clicks outside the bounds return false, leaving them to the caller.
        if (mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + height) {
            return false;
        }
        int rowY = y + TITLE_HEIGHT + PANEL_PADDING;
        for (int i = 0; i < rows.size(); i++) {
            Row r = rows.get(i);
            if (r instanceof SectionRow && i > 0) rowY += SECTION_GAP;
            // Each row gets the same x, y and width it was drawn with, so its hit test matches
            // what is on screen.
            if (r.mouseClicked(mouseX, mouseY, x + PANEL_PADDING, rowY, width - PANEL_PADDING * 2)) {
                return true;
            }
            rowY += ROW_HEIGHT;
        }
        // Any click inside the panel is consumed, even one on a header, the title or padding.
        return true;
    }

    /**
     * Uses the same half-open bounds as mouseClicked: left and top edges count as inside, right
     * and bottom do not.
     */
    public boolean isClickInside(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private interface Row {
        void render(PoseStack poseStack, Font font, int rowX, int rowY, int rowWidth, int mouseX, int mouseY);
        /**
         * By default a row takes no clicks, so headers return false and the scan goes on to later
         * rows.
         */
        default boolean mouseClicked(double mouseX, double mouseY, int rowX, int rowY, int rowWidth) { return false; }
    }

    private static class SectionRow implements Row {
        private final String label;
        SectionRow(String label) { this.label = label; }
        @Override
        public void render(PoseStack poseStack, Font font, int rowX, int rowY, int rowWidth, int mouseX, int mouseY) {
            // Centers text in the row, e.g. a font height of 9 gives an offset of (16 - 9) / 2 =
            // 3.
            int textY = rowY + (ROW_HEIGHT - font.f_92710_) / 2;
            font.m_92750_(poseStack, label, rowX, textY, SECTION_COLOR);
        }
    }

    private static class ToggleRow implements Row {
        private final String label;
        private final ForgeConfigSpec.BooleanValue config;

        ToggleRow(String label, ForgeConfigSpec.BooleanValue config) {
            this.label = label;
            this.config = config;
        }

        @Override
        public void render(PoseStack poseStack, Font font, int rowX, int rowY, int rowWidth, int mouseX, int mouseY) {
            boolean enabled = config.get();
            int textY = rowY + (ROW_HEIGHT - font.f_92710_) / 2;
            int boxY = rowY + (ROW_HEIGHT - CHECKBOX_SIZE) / 2;
            // Right-aligns the box: with a row width of 240 - 24 = 216, boxX is rowX + 206.
            int boxX = rowX + rowWidth - CHECKBOX_SIZE;

            // Hover spans the whole row, the same area mouseClicked accepts, not just the
            // checkbox.
            boolean hovered = mouseX >= rowX && mouseX < rowX + rowWidth && mouseY >= rowY && mouseY < rowY + ROW_HEIGHT;
            int labelColor = hovered ? 0xFFFFFFFF : LABEL_COLOR;

            font.m_92750_(poseStack, label, rowX, textY, labelColor);
            NineSliceRenderer.renderCheckbox(poseStack, boxX, boxY, enabled);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int rowX, int rowY, int rowWidth) {
            if (mouseX < rowX || mouseX >= rowX + rowWidth || mouseY < rowY || mouseY >= rowY + ROW_HEIGHT) return false;
            // While the config spec is not loaded the click is consumed but nothing is set, saved
            // or played.
            if (!MasuTabConfig.CLIENT_SPEC.isLoaded()) return true;
            boolean current = config.get();
            // The value is read fresh from config each click and each frame, so no local copy can
            // go stale.
            config.set(!current);
            // The new value is saved right after it is set, not when the overlay closes.
            config.save();
            // The sound plays only after a toggle has been set and saved.
            Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12490_, 1.0f));
            return true;
        }
    }
}
