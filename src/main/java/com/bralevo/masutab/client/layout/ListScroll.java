package com.bralevo.masutab.client.layout;

/**
 * Scrolling of the player list body: the wheel moves a few rows at a time and the
 * offset clamps at either end.
 */
public final class ListScroll {
    /** Rows moved per wheel notch. */
    public static final int ROWS_PER_NOTCH = 3;

    private ListScroll() {
    }

    /** The largest scrolled-past height, 0 when everything already fits. */
    public static int maxOffset(int contentHeight, int visibleHeight) {
        // Example: content 200 and visible 150 give 50. Content 100 and visible 150 give 0.
        return Math.max(0, contentHeight - visibleHeight);
    }

    public static int clamp(int offset, int contentHeight, int visibleHeight) {
        return Math.max(0, Math.min(offset, maxOffset(contentHeight, visibleHeight)));
    }

    /** {@code offset} after scrolling by {@code wheelNotches} (positive scrolls up). */
    public static int scrolled(int offset, double wheelNotches, int rowHeight, int contentHeight, int visibleHeight) {
        // Some wheels report fractions of a notch; those count as one whole notch.
        double notches = Math.abs(wheelNotches) >= 1.0 ? wheelNotches : Math.signum(wheelNotches);
        // A positive step lowers the offset. One notch with 11-pixel rows moves 33 pixels.
        int step = (int) Math.round(notches * ROWS_PER_NOTCH * rowHeight);
        return clamp(offset - step, contentHeight, visibleHeight);
    }

    /**
     * The scrollbar: thumb {@code [top, height]} within a track of {@code trackHeight}.
     * Content that fits the visible height gets a thumb filling the whole track.
     */
    public static int[] thumb(int offset, int contentHeight, int visibleHeight, int trackHeight, int minimumThumb) {
        int maxOffset = maxOffset(contentHeight, visibleHeight);
        if (maxOffset == 0) {
            return new int[]{0, trackHeight};
        }
        // The thumb's share of the track matches the visible share of the content, kept between
        // minimumThumb and the track height. Example: track 100, visible 150, content 300 gives
        // 50.
        int height = Math.min(trackHeight, Math.max(minimumThumb, trackHeight * visibleHeight / contentHeight));
        // Continuing the example: offset 75 of maxOffset 150 gives (100 - 50) * 75 / 150 = 25.
        int top = (trackHeight - height) * clamp(offset, contentHeight, visibleHeight) / maxOffset;
        return new int[]{top, height};
    }
}
