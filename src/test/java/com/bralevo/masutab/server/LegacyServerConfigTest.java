/*
 * Checks how LegacyServerConfig.resyncInterval reads resyncIntervalSeconds from TOML text. The
 * value must be an unquoted number in the network section, and it must land in 5 to 60: 60.5 gives
 * 60, but 4.9 gives nothing.
 */
package com.bralevo.masutab.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.OptionalInt;

import org.junit.jupiter.api.Test;

class LegacyServerConfigTest {
    private static OptionalInt interval(String value) {
        // Wraps the value in a one-key network table, so each case differs only in the text after
        // the equals sign.
        return LegacyServerConfig.resyncInterval("[network]\nresyncIntervalSeconds = " + value + "\n");
    }

    @Test
    void resyncIntervalMustBeANumberFromFiveToSixty() {
        assertEquals(OptionalInt.of(60), interval("60.5"));
        assertEquals(OptionalInt.of(5), interval("5"));
        assertEquals(OptionalInt.empty(), interval("4.9"));
        assertEquals(OptionalInt.empty(), interval("61"));
        assertEquals(OptionalInt.empty(), interval("\"30\""));
        // Without the network header the same key is not picked up, so the section is part of the
        // rule.
        assertEquals(OptionalInt.empty(), LegacyServerConfig.resyncInterval("resyncIntervalSeconds = 30"));
    }
}
