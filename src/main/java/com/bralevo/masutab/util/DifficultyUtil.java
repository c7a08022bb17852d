package com.bralevo.masutab.util;

import java.util.Locale;

/**
 * Vault Hunters' local difficulty (0 Piece of Cake up to 5 Fragged) and vault timer text.
 */
public final class DifficultyUtil {

    private static final String[] NAMES = {"Piece of Cake", "Easy", "Normal", "Hard", "Impossible", "Fragged"};
    /** ARGB, from aqua for the easiest up to dark red. */
    private static final int[] COLORS = {0xFF55FFFF, 0xFF55FF55, 0xFFFFFF55, 0xFFFFAA00, 0xFFFF5555, 0xFFAA0000};
    /** For a level past the known ones. */
    private static final int UNKNOWN_COLOR = 0xFFAAAAAA;

    private DifficultyUtil() {
    }

    /** The difficulty's name, or "Unknown". */
    public static String getDifficultyName(int difficulty) {
        return known(difficulty) ? NAMES[difficulty] : "Unknown";
    }

    /** The name's first letter, or "?". */
    public static String getDifficultyInitial(int difficulty) {
        return known(difficulty) ? NAMES[difficulty].substring(0, 1) : "?";
    }

    public static int getDifficultyColor(int difficulty) {
        return known(difficulty) ? COLORS[difficulty] : UNKNOWN_COLOR;
    }

    private static boolean known(int difficulty) {
        return difficulty >= 0 && difficulty < NAMES.length;
    }

    /** Seconds left as minutes and seconds: 754 gives "12:34". */
    public static String formatVaultTimeExact(int seconds) {
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** Seconds left in whole minutes ("12m"), or seconds under a minute ("45s"). */
    public static String formatVaultTimeCompact(int seconds) {
        return seconds >= 60 ? seconds / 60 + "m" : seconds + "s";
    }
}
