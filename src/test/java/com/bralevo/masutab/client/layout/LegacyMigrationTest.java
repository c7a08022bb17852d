/*
 * Checks LegacyMigration's mapping from old settings to new ones: each of the six old show flags
 * that is off hides one player-menu action, and the old strip opacity carries over only when it
 * differs from the default.
 */
package com.bralevo.masutab.client.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.OptionalDouble;
import java.util.Set;

import org.junit.jupiter.api.Test;

class LegacyMigrationTest {
    /**
     * The six booleans go, in order, into LegacyValues after the opacity; fewer than six throw
     * ArrayIndexOutOfBoundsException.
     */
    static LegacyMigration.Result migrate(double opacity, boolean... shown) {
        return LegacyMigration.migrate(new LegacyMigration.LegacyValues(opacity, shown[0], shown[1], shown[2],
                shown[3], shown[4], shown[5]));
    }

    @Test
    void eachButtonSwitchedOffHidesItsMenuEntry() {
        // Matches the position of each flag in LegacyValues to the menu action it controls.
        List<PlayerMenu.Action> order = List.of(PlayerMenu.Action.MESSAGE, PlayerMenu.Action.TELEPORT_REQUEST,
                PlayerMenu.Action.PARTY_INVITE, PlayerMenu.Action.TRADE, PlayerMenu.Action.WATCH_STREAM,
                PlayerMenu.Action.TRAVEL);
        // Turns off one flag at a time, so each case must hide exactly that one action.
        for (int off = 0; off < 6; off++) {
            boolean[] shown = {true, true, true, true, true, true};
            shown[off] = false;
            assertEquals(Set.of(order.get(off)), migrate(0.6, shown).hiddenMenuActions());
        }
        assertEquals(Set.of(), migrate(0.6, true, true, true, true, true, true).hiddenMenuActions());
    }

    @Test
    void onlyAStripOpacityOffTheOldDefaultCarriesOver() {
        boolean[] on = {true, true, true, true, true, true};
        // A value this close to 0.6 counts as the old default and carries nothing over.
        assertEquals(OptionalDouble.empty(), migrate(0.6000001, on).backgroundOpacity());
        assertEquals(OptionalDouble.of(0.61), migrate(0.61, on).backgroundOpacity());
        // Zero is kept as a real choice, not treated as absent.
        assertEquals(OptionalDouble.of(0.0), migrate(0.0, on).backgroundOpacity());
        // NaN never carries over.
        assertEquals(OptionalDouble.empty(), migrate(Double.NaN, on).backgroundOpacity());
    }
}
