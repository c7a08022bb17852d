package com.bralevo.masutab.client.layout;

/**
 * A bar docked to the left or right edge of the screen, running from below the top HUD elements of
 * that side down to above the hotbar, and never over the crosshair or the party list. If that
 * cannot be kept at the current resolution, the dock is not shown rather than mis-docking.
 */
public enum DockSide {

    NONE,
    LEFT,
    RIGHT;

    public static final int WIDTH = 236;

    /** Distance from the screen edge. */
    static final int EDGE_MARGIN = 2;
    static final int GAP = 4;
    /** Below this height the dock is not shown. */
    static final int MINIMUM_DOCK_HEIGHT = 111;

    /**
     * The docked frame on a screen of this size, or null when dock mode is off or cannot be kept.
     */
    public PanelFrame frame(int screenWidth, int screenHeight, boolean inVault) {
        if (this == NONE) {
            return null;
        }
        // Clamp the width to 228..236 from a third of the screen: 600 wide gives 200, raised to
        // 228; 900 gives 300, capped at 236. On narrow screens the dock is wider than a third.
        int width = Math.min(WIDTH, Math.max(PanelFrame.MINIMUM_WIDTH, screenWidth / 3));
        // Start below the top HUD elements on this side of the screen.
        int top = this == LEFT
                ? (inVault ? HudZones.VAULT_XP_BOTTOM : HudZones.MINIMAP_BOTTOM) + GAP
                : (inVault ? HudZones.OBJECTIVE_BOTTOM : HudZones.EVENT_BAR_BOTTOM) + GAP;
        // Clear the taller of the hotbar (39) and the vault timer (24), so the bottom is the same
        // in and out of a vault.
        int bottom = screenHeight - Math.max(HudZones.HOTBAR_HEIGHT, HudZones.VAULT_TIMER_HEIGHT) - GAP;
        // Left side out of a vault: top is 132 + 4 = 136 and bottom is height - 43, so the screen
        // must be at least 290 tall.
        if (bottom - top < MINIMUM_DOCK_HEIGHT) {
            return null;
        }
        int left = this == LEFT
                ? leftDockLeft(screenWidth, width)
                : rightDockLeft(screenWidth, screenHeight, width);
        // The helpers return -1 when no slot keeps clear of the crosshair and the party list.
        if (left < 0) {
            return null;
        }
        ScreenAnchor anchor = this == LEFT ? ScreenAnchor.TOP_LEFT : ScreenAnchor.TOP_RIGHT;
        return PanelFrame.at(anchor, left, top, width, bottom - top, screenWidth, screenHeight);
    }

    private static int leftDockLeft(int screenWidth, int width) {
        int naturalLeft = EDGE_MARGIN;
        // The right edge must stay 8 left of the centre. At width 228 that needs 230 <=
        // screenWidth / 2 - 8, so the screen must be at least 476 wide.
        boolean clearOfCrosshair = naturalLeft + width <= screenWidth / 2 - HudZones.CROSSHAIR_HALF_SIZE;
        return clearOfCrosshair ? naturalLeft : -1;
    }

    private static int rightDockLeft(int screenWidth, int screenHeight, int width) {
        int crosshairRight = screenWidth / 2 + HudZones.CROSSHAIR_HALF_SIZE;
        // The only slot is next to the party list.
        // The party list's left edge is screenWidth - 59, so this slot ends 4 short of it.
        int beside = HudZones.partyList(screenWidth, screenHeight).left() - GAP - width;
        if (beside >= crosshairRight) {
            return beside;
        }
        // The screen edge is no slot: a dock there would cover the party list.
        return -1;
    }
}
