/*
 * Checks popup placement. atCursor puts a popup beside the cursor, and beside puts a submenu next
 * to a box. Both flip to the left when the right side lacks room and keep a 2-pixel margin inside
 * the screen.
 */
package com.bralevo.masutab.client.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PopupPlacementTest {
    static PopupPlacement.Box box(int x, int y, int width, int height) {
        return new PopupPlacement.Box(x, y, width, height);
    }

    @Test
    void atTheCursorRightOfItElseLeftAndAlwaysTwoInsideTheScreen() {
        assertEquals(box(106, 50, 60, 40), PopupPlacement.atCursor(100, 50, 60, 40, 300, 200));
        // 232 + 6 = 238 and 238 + 60 = 298, exactly the 300 width less the margin. One pixel
        // further flips the popup to 233 - 6 - 60 = 167.
        assertEquals(box(238, 50, 60, 40), PopupPlacement.atCursor(232, 50, 60, 40, 300, 200), "just fits");
        assertEquals(box(167, 50, 60, 40), PopupPlacement.atCursor(233, 50, 60, 40, 300, 200), "flipped left");
        // Neither side fits a 70-wide screen, so x falls back to 2. 190 + 40 runs past the bottom,
        // so y becomes 200 - 2 - 40 = 158.
        assertEquals(box(2, 158, 60, 40), PopupPlacement.atCursor(30, 190, 60, 40, 70, 200), "clamped");
        assertEquals(box(2, 2, 400, 300), PopupPlacement.atCursor(50, 50, 400, 300, 300, 200), "too big");
    }

    @Test
    void besideABoxRightOfItElseLeftAtItsTop() {
        PopupPlacement.Box menu = box(100, 80, 50, 60);
        // Right of the menu is 100 + 50 + 3 = 153. On a 200-wide screen, 223 is too far, so the
        // popup goes to 100 - 3 - 70 = 27.
        assertEquals(box(153, 80, 70, 90), PopupPlacement.beside(menu, 70, 90, 300, 200));
        assertEquals(box(27, 80, 70, 90), PopupPlacement.beside(menu, 70, 90, 200, 200));
        assertEquals(box(153, 108, 70, 90), PopupPlacement.beside(box(100, 150, 50, 40), 70, 90, 300, 200));
    }

    @Test
    void boxesAreHalfOpen() {
        PopupPlacement.Box box = box(10, 20, 5, 5);
        assertTrue(box.contains(10, 20) && box.contains(14.9, 24.9));
        assertFalse(box.contains(15, 22) || box.contains(12, 25) || box.contains(9.9, 22));
    }
}
