/*
 * Starts a session on a layout.json whose dock holds an unknown value. It checks that the file is
 * set aside unchanged as exactly one file named layout.json.unreadable- followed by eight digits,
 * a dash and six digits. It also checks that the reason is logged and that the store holds the
 * defaults marked as migrated.
 */
package com.bralevo.masutab.client.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masutab.HostSession;
import com.bralevo.masutab.client.layout.ListPreferences;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UnreadableLayoutTest {
    @TempDir
    Path dir;

    @Test
    void anUnreadableLayoutIsSetAsideAndTheDefaultsUsed() throws Exception {
        Path layouts = Files.createDirectories(dir.resolve("config/masutab"));
        Files.writeString(layouts.resolve("layout.json"), "{\"version\": 2, \"dock\": \"UP\"}");
        // start returns the start-up log, which should name the rejected field and its value.
        String log = HostSession.start(dir);

        List<Path> kept;
        try (Stream<Path> files = Files.list(layouts)) {
            kept = files.filter(file -> file.getFileName().toString()
                    .matches("layout\\.json\\.unreadable-\\d{8}-\\d{6}")).toList();
        }
        assertEquals(1, kept.size());
        assertEquals("{\"version\": 2, \"dock\": \"UP\"}", Files.readString(kept.get(0)));
        assertTrue(log.contains("dock holds unknown value 'UP'"), log);
        // The fallback is the defaults with legacyMigrated set, not the bare defaults.
        assertEquals(ListPreferences.defaults().withLegacyMigrated(), ListPreferencesStore.get());
    }
}
