/*
 * Checks DifficultyUtil's names, initials and colours for difficulty levels 0 to 5, where -1 and 6
 * both fall outside as Unknown and ?. It also checks the exact and compact vault time formats.
 */
package com.bralevo.masutab.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class DifficultyUtilTest {
    @Test
    void difficultiesHaveNamesInitialsAndColoursUnknownOutsideTheRange() {
        List<Integer> levels = IntStream.rangeClosed(-1, 6).boxed().toList();
        assertEquals(List.of("Unknown", "Piece of Cake", "Easy", "Normal", "Hard", "Impossible", "Fragged", "Unknown"),
                levels.stream().map(DifficultyUtil::getDifficultyName).toList());
        assertEquals(List.of("?", "P", "E", "N", "H", "I", "F", "?"),
                levels.stream().map(DifficultyUtil::getDifficultyInitial).toList());
        // Levels -1 and 6 get the same colour, so out-of-range input on either side is treated
        // alike.
        assertEquals(List.of(0xFFAAAAAA, 0xFF55FFFF, 0xFFAA0000, 0xFFAAAAAA), List.of(-1, 0, 5, 6).stream()
                .map(DifficultyUtil::getDifficultyColor).toList());
    }

    @Test
    void vaultTimeReadsAsMinutesAndSeconds() {
        // 754 seconds is 12 minutes and 34 seconds; seconds are padded to two digits, but minutes
        // are not.
        assertEquals(List.of("12:34", "0:05"), List.of(DifficultyUtil.formatVaultTimeExact(754),
                DifficultyUtil.formatVaultTimeExact(5)));
        // From 60 seconds up the compact form shows whole minutes, so 754 gives 12m; below that it
        // shows seconds.
        assertEquals(List.of("12m", "1m", "59s"), List.of(DifficultyUtil.formatVaultTimeCompact(754),
                DifficultyUtil.formatVaultTimeCompact(60), DifficultyUtil.formatVaultTimeCompact(59)));
    }
}
