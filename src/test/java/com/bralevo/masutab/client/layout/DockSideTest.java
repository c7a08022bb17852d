/*
 * Checks the zone that each DockSide's frame resolves to at given screen sizes, in and out of a
 * vault, where a null frame means that side offers no dock at that size. Zones are compared as
 * left, top, right, bottom.
 */
package com.bralevo.masutab.client.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class DockSideTest {
    static PanelPlacement.Zone dock(DockSide side, int width, int height, boolean inVault) {
        PanelFrame frame = side.frame(width, height, inVault);
        // Resolves the frame at the same size that produced it; a side that yields no frame gives
        // null here.
        return frame == null ? null : frame.zone(width, height);
    }

    @Test
    void leftDockRunsFromBelowTheMinimapOrVaultXpToAboveTheHotbar() {
        assertEquals(new PanelPlacement.Zone(2, 136, 230, 317), dock(DockSide.LEFT, 640, 360, false));
        // Inside a vault the left dock starts at 70 instead of 136, while its bottom stays at 317.
        assertEquals(new PanelPlacement.Zone(2, 70, 230, 317), dock(DockSide.LEFT, 640, 360, true));
        // At 900 wide the right edge grows only to 238, which is 236 px from the left edge at 2.
        assertEquals(new PanelPlacement.Zone(2, 136, 238, 317), dock(DockSide.LEFT, 900, 360, false), "236 wide at most");
    }

    @Test
    void rightDockSitsBesideThePartyListElseNowhere() {
        assertEquals(new PanelPlacement.Zone(349, 28, 577, 317), dock(DockSide.RIGHT, 640, 360, false));
        // In a vault the right dock's top moves from 28 down to 43.
        assertEquals(new PanelPlacement.Zone(349, 43, 577, 317), dock(DockSide.RIGHT, 640, 360, true));
        // At 560 wide the right side yields no frame at all.
        assertNull(dock(DockSide.RIGHT, 560, 360, false), "at the edge it would cover the party list");
    }

    @Test
    void noDockWhereItWouldBeTooShortOrCoverTheCrosshair() {
        assertNull(dock(DockSide.NONE, 640, 360, false));
        assertNull(dock(DockSide.LEFT, 640, 280, false));
        // At 280 high the left dock is gone, but the right one still starts at 28.
        assertEquals(28, dock(DockSide.RIGHT, 640, 280, false).top());
        // At 470 wide neither side offers a dock.
        assertNull(dock(DockSide.LEFT, 470, 360, false));
        assertNull(dock(DockSide.RIGHT, 470, 360, false));
    }
}
