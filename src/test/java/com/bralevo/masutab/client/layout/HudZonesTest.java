/*
 * Checks the labelled HUD boxes that HudZones reports for a 427×240 screen in and out of a vault,
 * and how a panel box is tested against them. Edges only touching do not count as an overlap, and
 * a panel's box is scaled before it is compared.
 */
package com.bralevo.masutab.client.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class HudZonesTest {
    static List<String> labels(List<HudZones.HudZone> zones) {
        // Reduces zones to their labels, so list order is part of each comparison.
        return zones.stream().map(HudZones.HudZone::label).toList();
    }

    @Test
    void zonesDifferInAndOutOfAVault() {
        List<HudZones.HudZone> hub = HudZones.zones(427, 240, false);
        assertEquals(List.of("Hotbar", "Crosshair", "Minimap", "Event bar", "Vault Party"), labels(hub));
        // In a vault, Objective, Vault XP and Vault timer take the place of Minimap and Event bar.
        assertEquals(List.of("Hotbar", "Crosshair", "Objective", "Vault XP", "Vault timer", "Vault Party"),
                labels(HudZones.zones(427, 240, true)));
        assertEquals(List.of(new HudZones.HudZone("Hotbar", 122, 201, 304, 240),
                new HudZones.HudZone("Crosshair", 205, 112, 221, 128)), hub.subList(0, 2));
        assertEquals(new HudZones.HudZone("Vault Party", 368, 70, 423, 134), hub.get(4));
    }

    @Test
    void boxesOverlapOnlyPastAnEdgeAndAreMeasuredAtTheirScale() {
        HudZones.HudZone crosshair = new HudZones.HudZone("Crosshair", 205, 112, 221, 128);
        // A 25×12 box at (180, 100) ends exactly at 205 and 112, so it only touches the crosshair;
        // one pixel more each way, to 206 and 113, overlaps it.
        assertFalse(crosshair.overlaps(new PanelPlacement.PanelBox(180, 100, 25, 12)));
        assertTrue(crosshair.overlaps(new PanelPlacement.PanelBox(180, 100, 26, 13)));
        // A zone that starts at the crosshair's far corner (221, 128) only touches it.
        assertFalse(crosshair.overlaps(new PanelPlacement.Zone(221, 128, 300, 200)));
        List<HudZones.HudZone> zones = HudZones.zones(427, 240, false);
        PanelPlacement.PanelBox box = new PanelPlacement.PanelBox(110, 60, 10, 10);
        assertEquals(List.of("Minimap"), labels(HudZones.overlapping(zones, box, 1f)));
        // At scale 2 the position and the size both double, to 220..240 by 120..140, which leaves
        // the minimap and reaches into the crosshair's corner.
        assertEquals(List.of("Crosshair"), labels(HudZones.overlapping(zones, box, 2f)));
    }
}
