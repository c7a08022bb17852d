/*
 * Checks ListPreferencesJson: a full round trip of every preference, stable sorted output, the
 * version 1 to 2 migration of the column list, and that every malformed input raises
 * IllegalArgumentException. The checks work on the JSON text itself, through indexOf order and the
 * trailing newline.
 */
package com.bralevo.masutab.client.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ListPreferencesJsonTest {
    /**
     * Fixed ids make A's text sort before B's, which the order checks below rely on.
     */
    static final UUID A = new UUID(0, 1);
    static final UUID B = new UUID(0, 2);

    @Test
    void everyPartRoundTripsInASortedFileEndingInANewline() {
        ListPreferences prefs = new ListPreferences(List.of(ListColumn.PING, ListColumn.NAME),
                new PanelFrame(ScreenAnchor.BOTTOM_RIGHT, -4, -8, 300, 150), DockSide.LEFT, false, true,
                Set.of(B, A), "HUB", Set.of("VAULT", "ARENA"), Set.of(B),
                Set.of(PlayerMenu.Action.TRAVEL, PlayerMenu.Action.HIDE), true);
        String json = ListPreferencesJson.write(prefs);
        assertEquals(prefs, ListPreferencesJson.read(json));
        assertTrue(json.endsWith("}\n"));
        // The test expects sets written in sorted order: ids, server keys and menu actions alike.
        assertTrue(json.indexOf(A.toString()) < json.indexOf(B.toString()));
        assertTrue(json.indexOf("\"ARENA\"") < json.indexOf("\"VAULT\""));
        assertTrue(json.indexOf("\"HIDE\"") < json.indexOf("\"TRAVEL\""));
        assertEquals(ListPreferences.defaults(), ListPreferencesJson.read(ListPreferencesJson.write(
                ListPreferences.defaults())));
    }

    static List<ListColumn> columnsOf(int version, String columns) {
        // Builds a minimal file that has only the version and the column names.
        return ListPreferencesJson.read("{\"version\": " + version + ", \"columns\": [" + columns + "]}").columns();
    }

    @Test
    void versionOneGainsTheShopColumnAfterStreamingElseBeforeTheLevelElseLast() {
        // Version 1 gains SHOP right after STREAMING when STREAMING is present.
        assertEquals(List.of(ListColumn.NAME, ListColumn.STREAMING, ListColumn.SHOP, ListColumn.VAULT_LEVEL),
                columnsOf(1, "\"NAME\", \"STREAMING\", \"VAULT_LEVEL\""));
        // Without STREAMING, SHOP goes right before VAULT_LEVEL.
        assertEquals(List.of(ListColumn.NAME, ListColumn.SHOP, ListColumn.VAULT_LEVEL),
                columnsOf(1, "\"NAME\", \"VAULT_LEVEL\""));
        // With neither, SHOP is appended; the lower-case "name" is also accepted.
        assertEquals(List.of(ListColumn.NAME, ListColumn.SHOP), columnsOf(1, "\"name\""));
        // Version 2 columns are read as written.
        assertEquals(List.of(ListColumn.NAME, ListColumn.PING), columnsOf(2, "\"NAME\", \"PING\""));
        // A version 1 file without columns reads as the defaults.
        assertEquals(ListPreferences.defaults(), ListPreferencesJson.read("{\"version\": 1}"));
    }

    @Test
    void anythingMalformedIsAnIllegalArgument() {
        // The cases cover bad syntax, a non-object root, a missing, unknown or non-numeric
        // version, columns without NAME, duplicated or not an array, an unknown dock or menu
        // entry, ids that are not UUIDs, a wrong type for enabled, a frame without height, and a
        // 227×97 frame.
        for (String json : List.of("{not json", "[]", "{}", "{\"version\": 3}", "{\"version\": \"two\"}",
                "{\"version\": 2, \"columns\": [\"PING\"]}",
                "{\"version\": 2, \"columns\": [\"NAME\", \"NAME\"]}",
                "{\"version\": 2, \"columns\": \"NAME\"}",
                "{\"version\": 2, \"dock\": \"UP\"}",
                "{\"version\": 2, \"hiddenMenuEntries\": [\"FLY\"]}",
                "{\"version\": 2, \"friends\": {\"players\": [\"someone\"]}}",
                "{\"version\": 2, \"view\": {\"hiddenPlayers\": [\"" + A + "x\"]}}",
                "{\"version\": 2, \"friends\": {\"enabled\": []}}",
                "{\"version\": 2, \"frame\": {\"anchor\": \"CENTER\", \"offsetX\": 0, \"offsetY\": 0, \"width\": 300}}",
                "{\"version\": 2, \"frame\": {\"anchor\": \"CENTER\", \"offsetX\": 0, \"offsetY\": 0,"
                        + " \"width\": 227, \"height\": 97}}")) {
            // Only IllegalArgumentException passes, and the offending JSON becomes the failure
            // message.
            assertThrows(IllegalArgumentException.class, () -> ListPreferencesJson.read(json), json);
        }
    }
}
