package com.bralevo.masutab.client.overlay;

import com.bralevo.masutab.client.layout.ListHitTest;
import com.bralevo.masutab.client.layout.ListLayout;
import com.bralevo.masutab.client.layout.PanelPlacement;
import com.bralevo.masutab.client.layout.PopupPlacement;

/**
 * What the last rendered frame put on screen, so input works from the pixels the player saw.
 *
 * @param box virtual-coordinate placement of the panel
 * @param scale the list's scale: divide GUI mouse coordinates by this to get virtual ones
 * @param hiddenLink position of the hidden-players link
 * @param scrollOffset the scroll position this frame rendered at
 * @param visibleContentHeight the height of the visible content area
 */
public record RenderedFrame(ListLayout layout, PanelPlacement.PanelBox box, float scale,
                            int virtualWidth, int virtualHeight,
                            PopupPlacement.Box searchBox, PopupPlacement.Box hiddenLink,
                            PopupPlacement.Box gearBox,
                            boolean docked,
                            int scrollOffset, int visibleContentHeight) {

    /** Converts a GUI mouse coordinate into the frame's virtual coordinate space. */
    public double toVirtual(double guiCoordinate) {
        // With scale 2, a GUI coordinate of 300 becomes 150.
        return guiCoordinate / scale;
    }

    /** Virtual y of content row zero after scrolling. */
    public int contentTop() {
        // With contentY 20 and scrollOffset 40, row zero sits at -20, above the visible area.
        return box.contentY() - scrollOffset;
    }

    /** The visible part of the content area. */
    public PopupPlacement.Box visibleContent() {
        return new PopupPlacement.Box(box.contentX(), box.contentY(), box.contentWidth(),
                visibleContentHeight);
    }

    /**
     * The translation from a pointer position to whatever sits there, or nothing outside the
     * visible content.
     */
    public ListHitTest.Target targetAt(double virtualX, double virtualY) {
        // The visible area is checked first, so rows scrolled out of view are never hit.
        if (!visibleContent().contains(virtualX, virtualY)) {
            return ListHitTest.NOTHING;
        }
        // Coordinates become integer offsets from the content origin. The y offset uses contentTop
        // so it includes the scroll.
        return ListHitTest.at(layout, (int) Math.floor(virtualX) - box.contentX(),
                (int) Math.floor(virtualY) - contentTop());
    }

    /** True when the content is taller than the visible area. */
    public boolean scrollable() {
        // Content exactly as tall as the visible area is not scrollable.
        return layout.contentHeight() > visibleContentHeight;
    }
}
