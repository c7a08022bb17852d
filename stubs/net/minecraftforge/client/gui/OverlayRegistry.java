// Stand-in for Forge's OverlayRegistry: the HUD elements in drawing order, each enabled or not.
package net.minecraftforge.client.gui;

import java.util.ArrayList;
import java.util.List;

public class OverlayRegistry {
    /** An element, its name and whether it draws. */
    public static final class OverlayEntry {
        private final IIngameOverlay overlay;
        private final String displayName;
        private boolean enabled = true;

        OverlayEntry(IIngameOverlay overlay, String displayName) {
            this.overlay = overlay;
            this.displayName = displayName;
        }

        public IIngameOverlay getOverlay() {
            return overlay;
        }

        public String getDisplayName() {
            return displayName;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    private static final List<OverlayEntry> ENTRIES = new ArrayList<>();

    /** Adds an element drawn after all others so far. */
    public static synchronized IIngameOverlay registerOverlayTop(String displayName, IIngameOverlay overlay) {
        ENTRIES.add(new OverlayEntry(overlay, displayName));
        return overlay;
    }

    /** Adds an element drawn right after {@code other}. */
    public static synchronized IIngameOverlay registerOverlayAbove(IIngameOverlay other, String displayName,
                                                                   IIngameOverlay overlay) {
        int index = indexOf(other);
        if (index < 0) {
            throw new IllegalArgumentException("Not a registered overlay: " + other);
        }
        ENTRIES.add(index + 1, new OverlayEntry(overlay, displayName));
        return overlay;
    }

    public static synchronized void enableOverlay(IIngameOverlay overlay, boolean enable) {
        int index = indexOf(overlay);
        if (index >= 0) {
            ENTRIES.get(index).enabled = enable;
        }
    }

    /** The elements in drawing order. */
    public static synchronized List<OverlayEntry> orderedEntries() {
        return List.copyOf(ENTRIES);
    }

    private static int indexOf(IIngameOverlay overlay) {
        for (int i = 0; i < ENTRIES.size(); i++) {
            if (ENTRIES.get(i).overlay == overlay) {
                return i;
            }
        }
        return -1;
    }
}
