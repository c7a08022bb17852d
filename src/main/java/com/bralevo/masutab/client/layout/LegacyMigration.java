package com.bralevo.masutab.client.layout;

import java.util.EnumSet;
import java.util.OptionalDouble;
import java.util.Set;

/**
 * Converts the older settings - six menu-entry switches and a strip opacity - into hidden menu
 * actions and a background opacity.
 *
 * <p>Each switch that was off becomes a hidden menu action; the opacity carries over only when it
 * differs from the old default.
 */
public final class LegacyMigration {

    /** The old strip opacity's default. */
    public static final double LEGACY_DEFAULT_STRIP_OPACITY = 0.6;

    /** Tolerance for telling a changed opacity from the default. */
    private static final double OPACITY_EPSILON = 1.0E-6;

    /** The old settings' values. */
    public record LegacyValues(
            double stripOpacity,
            boolean showMessage,
            boolean showTeleport,
            boolean showParty,
            boolean showTrade,
            boolean showStream,
            boolean showTravel
    ) {
    }

    /**
     * The migration result. The set is copied, so it cannot be changed and may not hold null.
     */
    public record Result(Set<PlayerMenu.Action> hiddenMenuActions, OptionalDouble backgroundOpacity) {

        public Result {
            hiddenMenuActions = Set.copyOf(hiddenMenuActions);
        }
    }

    private LegacyMigration() {
    }

    public static Result migrate(LegacyValues legacy) {
        // Starts empty. Each old switch that was off adds its action, so switches that were on
        // leave nothing behind.
        Set<PlayerMenu.Action> hidden = EnumSet.noneOf(PlayerMenu.Action.class);
        hideUnless(legacy.showMessage(), PlayerMenu.Action.MESSAGE, hidden);
        hideUnless(legacy.showTeleport(), PlayerMenu.Action.TELEPORT_REQUEST, hidden);
        hideUnless(legacy.showParty(), PlayerMenu.Action.PARTY_INVITE, hidden);
        hideUnless(legacy.showTrade(), PlayerMenu.Action.TRADE, hidden);
        hideUnless(legacy.showStream(), PlayerMenu.Action.WATCH_STREAM, hidden);
        hideUnless(legacy.showTravel(), PlayerMenu.Action.TRAVEL, hidden);

        // 0.6000001 differs by 1e-7 and counts as the default, so it is dropped. 0.61 carries
        // over. A NaN opacity fails the comparison and is dropped.
        boolean opacityChanged = Math.abs(legacy.stripOpacity() - LEGACY_DEFAULT_STRIP_OPACITY) > OPACITY_EPSILON;
        return new Result(hidden, opacityChanged ? OptionalDouble.of(legacy.stripOpacity()) : OptionalDouble.empty());
    }

    private static void hideUnless(boolean shown, PlayerMenu.Action action, Set<PlayerMenu.Action> hidden) {
        if (!shown) {
            hidden.add(action);
        }
    }
}
