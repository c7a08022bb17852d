/*
 * Checks the two scroll helpers. scrolled turns wheel input into a pixel offset held between 0 and
 * the content height less the view height. thumb turns that offset into the scrollbar thumb's top
 * and length on the track.
 */
package com.bralevo.masutab.client.layout;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ListScrollTest {
    @Test
    void aNotchMovesThreeRowsFractionsCountAsOneAndTheOffsetStaysInRange() {
        // A notch of -1 moves down three 11-pixel rows, 3 × 11 = 33. A negative delta grows the
        // offset.
        assertEquals(33, ListScroll.scrolled(0, -1, 11, 500, 200));
        assertEquals(33, ListScroll.scrolled(0, -0.2, 11, 500, 200));
        assertEquals(84, ListScroll.scrolled(0, -2, 14, 500, 200));
        assertEquals(67, ListScroll.scrolled(100, 1, 11, 500, 200));
        assertEquals(0, ListScroll.scrolled(20, 1, 11, 500, 200));
        // 290 + 33 = 323 is held to 500 - 200 = 300, the content height less the view.
        assertEquals(300, ListScroll.scrolled(290, -1, 11, 500, 200));
        assertEquals(0, ListScroll.scrolled(0, -1, 11, 150, 200), "content that fits does not scroll");
    }

    @Test
    void theThumbShowsTheVisibleShareAtTheScrolledPlace() {
        assertArrayEquals(new int[] {25, 50}, ListScroll.thumb(75, 300, 150, 100, 8));
        assertArrayEquals(new int[] {50, 50}, ListScroll.thumb(400, 300, 150, 100, 8));
        assertArrayEquals(new int[] {0, 8}, ListScroll.thumb(0, 100_000, 150, 100, 8));
        assertArrayEquals(new int[] {0, 100}, ListScroll.thumb(0, 150, 150, 100, 8));
    }
}
