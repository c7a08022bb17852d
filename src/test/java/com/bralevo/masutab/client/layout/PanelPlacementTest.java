/*
 * Checks panel geometry. defaultZone gives the screen area a panel may use, and place fits padded
 * content into that zone, centred on the screen. PanelFrame stores a rectangle relative to a
 * screen anchor and re-derives its zone and box for any screen size. Zones read as left, top,
 * right, bottom, and boxes as x, y, width, height.
 */
package com.bralevo.masutab.client.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class PanelPlacementTest {
    @Test
    void defaultZoneLeavesTheHudFreeAndWidensOnNarrowScreens() {
        assertEquals(new PanelPlacement.Zone(128, 26, 632, 320), PanelPlacement.defaultZone(640, 360, false));
        assertEquals(new PanelPlacement.Zone(134, 42, 580, 320), PanelPlacement.defaultZone(640, 360, true));
        assertEquals(new PanelPlacement.Zone(4, 26, 296, 320), PanelPlacement.defaultZone(300, 360, false));
        PanelPlacement.Zone tiny = new PanelPlacement.Zone(0, 0, 20, 40);
        assertEquals(1, tiny.maxContentWidth());
        assertEquals(1, tiny.maxContentHeight());
    }

    @Test
    void panelIsCentredOnTheScreenWithinTheZone() {
        PanelPlacement.Zone zone = PanelPlacement.defaultZone(640, 360, false);
        // Content 200 wide plus 28 of padding gives 228, centred as (640 - 228) / 2 = 206. The
        // height is 100 + 53 = 153, and the top sits on the zone's top.
        assertEquals(new PanelPlacement.PanelBox(206, 26, 228, 153), PanelPlacement.place(zone, 640, 200, 100));
        // Centring 528 would start at 56, left of the zone, so x moves to the zone's left edge,
        // 128. Zero content height leaves only the 53 of padding.
        assertEquals(new PanelPlacement.PanelBox(128, 26, 528, 53), PanelPlacement.place(zone, 640, 500, 0));
        PanelPlacement.PanelBox box = new PanelPlacement.PanelBox(10, 20, 100, 80);
        assertEquals(java.util.List.of(24, 49, 72), java.util.List.of(box.contentX(), box.contentY(), box.contentWidth()));
    }

    @Test
    void storedFramesStayOnScreenAndAlignThePanelByTheirAnchor() {
        assertThrows(IllegalArgumentException.class, () -> new PanelFrame(ScreenAnchor.CENTER, 0, 0, 227, 200));
        // 330 + 300 = 630 ends 10 short of the 640 right edge, and 150 + 200 = 350 ends 10 short
        // of the 360 bottom, so a bottom-right anchor stores -10, -10.
        PanelFrame corner = PanelFrame.at(ScreenAnchor.BOTTOM_RIGHT, 330, 150, 300, 200, 640, 360);
        assertEquals(new PanelFrame(ScreenAnchor.BOTTOM_RIGHT, -10, -10, 300, 200), corner);
        assertEquals(new PanelPlacement.Zone(330, 150, 630, 350), corner.zone(640, 360));
        assertEquals(new PanelPlacement.Zone(0, 0, 280, 190), corner.zone(280, 190), "clamped onto a small screen");
        PanelPlacement.Zone zone = corner.zone(640, 360);
        // The box is 172 + 28 = 200 wide and 153 high, pushed into the frame's bottom-right
        // corner: 630 - 200 = 430 and 350 - 153 = 197.
        assertEquals(new PanelPlacement.PanelBox(430, 197, 200, 153), corner.place(zone, 172, 100));
        assertEquals(new PanelPlacement.PanelBox(330, 150, 300, 253), corner.place(zone, 400, 200), "width capped");
        PanelFrame centre = PanelFrame.at(ScreenAnchor.CENTER, 330, 150, 300, 200, 640, 360);
        // Centred in the frame: 330 + (300 - 200) / 2 = 380, and 150 + (200 - 153) / 2 gives 173
        // after rounding down.
        assertEquals(new PanelPlacement.PanelBox(380, 173, 200, 153), centre.place(zone, 172, 100));
    }

    @Test
    void scaleIsLoweredToFitTheFrameButNotBelowHalf() {
        PanelFrame frame = new PanelFrame(ScreenAnchor.TOP_LEFT, 0, 0, 456, 194);
        assertEquals(2f, frame.fittingScale(3f, 640, 360));
        assertEquals(1f, frame.fittingScale(1f, 640, 360));
        assertEquals(0.5f, frame.fittingScale(1f, 100, 40));
    }
}
