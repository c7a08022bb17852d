/*
 * Builds the rectangles, in vanilla GUI pixels, that HUD elements already occupy for a given
 * screen size and for in-vault or out-of-vault play. zones() always adds the hotbar, the crosshair
 * and the party list, plus the objective, vault XP and vault timer in a vault, or the minimap and
 * event bar outside one. partyList() is also called on its own by DockSide, which reads the same
 * package-private constants to keep docks clear. overlapping() scales a panel box into GUI pixels
 * and keeps the zones it touches, using HudZone's half-open overlap test.
 */
package com.bralevo.masutab.client.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * Every screen region that already belongs to something - the hotbar row, the crosshair, the
 * party list, the minimap, the vault HUD, the event bar. Pure rectangles in vanilla GUI pixels.
 */
public final class HudZones {

    /**
     * The crosshair zone's label is a public constant, while every other label is a literal inside
     * zones().
     */
    public static final String CROSSHAIR = "Crosshair";

    /**
     * The crosshair is a 16 x 16 square centred on the screen; DockSide uses the same half size to
     * keep docks clear of it.
     */
    static final int CROSSHAIR_HALF_SIZE = 8;
    static final int HOTBAR_HALF_WIDTH = 91;
    static final int HOTBAR_HEIGHT = 39;
    static final int OBJECTIVE_HALF_WIDTH = 100;
    static final int OBJECTIVE_BOTTOM = 39;
    static final int VAULT_XP_RIGHT = 128;
    static final int VAULT_XP_TOP = 15;
    static final int VAULT_XP_BOTTOM = 66;
    /**
     * Party list worked through partyList() on a 480 x 270 screen: right 476, left 421, bottom 135
     * + 14 = 149, top 85.
     */
    static final int PARTY_LIST_WIDTH = 55;
    static final int PARTY_LIST_RIGHT_MARGIN = 4;
    static final int PARTY_LIST_BELOW_MIDDLE = 14;
    static final int PARTY_LIST_HEIGHT = 64;
    static final int VAULT_TIMER_RIGHT = 70;
    static final int VAULT_TIMER_HEIGHT = 24;
    static final int MINIMAP_RIGHT = 122;
    static final int MINIMAP_BOTTOM = 132;
    static final int EVENT_BAR_HALF_WIDTH = 120;
    static final int EVENT_BAR_BOTTOM = 24;

    public record HudZone(String label, int left, int top, int right, int bottom) {
        public boolean overlaps(PanelPlacement.Zone zone) {
            // Edges are half-open, so zones that only touch do not overlap: a zone ending at 122
            // and a box starting at x 122 give 122 < 122, which is false.
            return zone.left() < right && left < zone.right()
                    && zone.top() < bottom && top < zone.bottom();
        }

        public boolean overlaps(PanelPlacement.PanelBox box) {
            // The box's right and bottom edges are derived as x + width and y + height, then
            // tested the same half-open way.
            return box.x() < right && left < box.x() + box.width()
                    && box.y() < bottom && top < box.y() + box.height();
        }
    }

    private HudZones() {
    }

    public static List<HudZone> zones(int screenWidth, int screenHeight, boolean inVault) {
        // Integer division rounds down on odd sizes, so a 427-wide screen centres at 213.
        int centerX = screenWidth / 2;
        List<HudZone> zones = new ArrayList<>();
        zones.add(new HudZone("Hotbar", centerX - HOTBAR_HALF_WIDTH,
                screenHeight - HOTBAR_HEIGHT, centerX + HOTBAR_HALF_WIDTH, screenHeight));
        int centerY = screenHeight / 2;
        zones.add(new HudZone(CROSSHAIR, centerX - CROSSHAIR_HALF_SIZE, centerY - CROSSHAIR_HALF_SIZE,
                centerX + CROSSHAIR_HALF_SIZE, centerY + CROSSHAIR_HALF_SIZE));
        if (inVault) {
            zones.add(new HudZone("Objective", centerX - OBJECTIVE_HALF_WIDTH, 0,
                    centerX + OBJECTIVE_HALF_WIDTH, OBJECTIVE_BOTTOM));
            zones.add(new HudZone("Vault XP", 0, VAULT_XP_TOP, VAULT_XP_RIGHT, VAULT_XP_BOTTOM));
            zones.add(new HudZone("Vault timer", 0, screenHeight - VAULT_TIMER_HEIGHT,
                    VAULT_TIMER_RIGHT, screenHeight));
        } else {
            zones.add(new HudZone("Minimap", 0, 0, MINIMAP_RIGHT, MINIMAP_BOTTOM));
            zones.add(new HudZone("Event bar", centerX - EVENT_BAR_HALF_WIDTH, 0,
                    centerX + EVENT_BAR_HALF_WIDTH, EVENT_BAR_BOTTOM));
        }
        // Added in both modes, after the mode-specific zones.
        zones.add(partyList(screenWidth, screenHeight));
        // The returned list is unmodifiable and keeps the insertion order.
        return List.copyOf(zones);
    }

    /**
     * The vault party list: 55 x 64, its right edge 4 from the screen edge, its bottom 14 below
     * the middle of the screen.
     */
    static HudZone partyList(int screenWidth, int screenHeight) {
        int right = screenWidth - PARTY_LIST_RIGHT_MARGIN;
        int bottom = screenHeight / 2 + PARTY_LIST_BELOW_MIDDLE;
        return new HudZone("Vault Party", right - PARTY_LIST_WIDTH, bottom - PARTY_LIST_HEIGHT,
                right, bottom);
    }

    /** The HUD zones the box touches, once the box is scaled into GUI pixels. */
    public static List<HudZone> overlapping(List<HudZone> zones, PanelPlacement.PanelBox box, float scale) {
        // Each field is scaled and rounded on its own; at scale 1.5 a width of 7 becomes
        // Math.round(10.5f) = 11.
        PanelPlacement.PanelBox guiBox = new PanelPlacement.PanelBox(
                Math.round(box.x() * scale), Math.round(box.y() * scale),
                Math.round(box.width() * scale), Math.round(box.height() * scale));
        return zones.stream().filter(zone -> zone.overlaps(guiBox)).toList();
    }
}
