/*
 * Keeps a toggle-mode open flag and fades the list opacity toward 1 or 0 from the time elapsed
 * between update() calls, going end to end over FADE_DURATION_MILLIS. In hold mode the held key
 * decides visibility, forcedOpen overrides both modes, and blocked drops opacity to 0 at once.
 */
package com.bralevo.masutab.client.overlay;

import com.bralevo.masutab.config.OpenMode;

/** Tracks hold/toggle state and the list's fading opacity. */
public final class ListVisibility {
    public static final long FADE_DURATION_MILLIS = 120L;

    private boolean toggledOn;
    private float opacity;
    private long lastUpdateMillis = -1L;

    public void onOpenKeyPressed(OpenMode openMode) {
        if (openMode == OpenMode.TOGGLE) {
            toggledOn = !toggledOn;
        }
    }

    public void closeToggle() {
        toggledOn = false;
    }

    public boolean toggledOn() {
        return toggledOn;
    }

    public void reset() {
        toggledOn = false;
        opacity = 0f;
        lastUpdateMillis = -1L;
    }

    public float update(OpenMode openMode, boolean openKeyHeld, boolean forcedOpen, boolean blocked, long nowMillis) {
        if (openMode != OpenMode.TOGGLE) {
            toggledOn = false;
        }
        // The first call after reset counts as zero elapsed, and a clock going backwards is
        // clamped to zero.
        long elapsedMillis = lastUpdateMillis < 0L ? 0L : Math.max(0L, nowMillis - lastUpdateMillis);
        lastUpdateMillis = nowMillis;

        // The clock has already advanced, so time spent blocked is not counted as fade time once
        // unblocked.
        if (blocked) {
            opacity = 0f;
            return opacity;
        }

        boolean wantsVisible = forcedOpen || (openMode == OpenMode.HOLD ? openKeyHeld : toggledOn);
        // Each step is a share of the full fade: 30 ms moves opacity by 0.25, so a rising 0.5
        // becomes 0.75.
        float fadeStep = elapsedMillis / (float) FADE_DURATION_MILLIS;
        opacity = wantsVisible
                ? Math.min(1f, opacity + fadeStep)
                : Math.max(0f, opacity - fadeStep);
        return opacity;
    }
}
