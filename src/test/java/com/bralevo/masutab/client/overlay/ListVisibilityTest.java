/*
 * Checks ListVisibility, which turns key state into an opacity from 0 to 1. update takes the open
 * mode, whether the key is held, whether the list is forced open, whether it is blocked, and the
 * time. It fades toward shown or hidden over 120 time units, so 60 gives 0.5. onOpenKeyPressed,
 * closeToggle and reset change the stored toggle and clock.
 */
package com.bralevo.masutab.client.overlay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.bralevo.masutab.config.OpenMode;

import org.junit.jupiter.api.Test;

class ListVisibilityTest {
    final ListVisibility list = new ListVisibility();

    float hold(boolean held, long now) {
        return list.update(OpenMode.HOLD, held, false, false, now);
    }

    @Test
    void holdingFadesInOverAFadeAndReleasingFadesOut() {
        assertEquals(0f, hold(true, 1000), "the first update counts no time");
        assertEquals(0.5f, hold(true, 1060));
        assertEquals(1f, hold(true, 1500));
        assertEquals(0.5f, hold(false, 1560));
        // The backward clock leaves 0.5. Then, 100 later, the fade would pass below zero and stops
        // at 0.
        assertEquals(0.5f, hold(false, 1000), "a clock going back counts no time");
        assertEquals(0f, hold(false, 1100));
        list.reset();
        assertEquals(0f, hold(true, 5000));
    }

    @Test
    void togglePressesOpenAndCloseAndLeavingToggleModeCloses() {
        list.onOpenKeyPressed(OpenMode.HOLD);
        assertFalse(list.toggledOn());
        list.onOpenKeyPressed(OpenMode.TOGGLE);
        list.update(OpenMode.TOGGLE, false, false, false, 0);
        assertEquals(1f, list.update(OpenMode.TOGGLE, false, false, false, 120));
        list.onOpenKeyPressed(OpenMode.TOGGLE);
        // Toggled off, the list fades from 1 to 0 over 120 even though held is true.
        assertEquals(0f, list.update(OpenMode.TOGGLE, true, false, false, 240), "a held key does not keep it open");
        list.onOpenKeyPressed(OpenMode.TOGGLE);
        list.update(OpenMode.HOLD, false, false, false, 300);
        assertFalse(list.toggledOn());
        list.onOpenKeyPressed(OpenMode.TOGGLE);
        list.closeToggle();
        assertFalse(list.toggledOn());
    }

    @Test
    void blockingHidesAtOnceAndForcingOpenShowsWithoutTheKey() {
        hold(true, 0);
        hold(true, 120);
        assertEquals(0f, list.update(OpenMode.HOLD, true, false, true, 130));
        assertEquals(0.5f, hold(true, 190), "fades in again from nothing");
        // Forced open with the key up, the opacity climbs from 0.5 to full at 120 after 190.
        assertEquals(1f, list.update(OpenMode.HOLD, false, true, false, 310));
    }
}
