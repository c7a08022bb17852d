// Stand-in for MasuGui's MasuGuiSettings: the rows of MasuGui's settings screen (its theme row, then those mods add).
package com.bralevo.masugui.client.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MasuGuiSettings {
    private static final List<SettingsChoice<?>> ROWS = new ArrayList<>(List.of(SettingsChoice.of(
            "masugui:theme", "Theme", List.of(ThemeSetting.values()), MasuGuiTheme::setting, ThemeSetting::name,
            setting -> "The look of MasuGui screens", MasuGuiTheme::setSetting)));

    private MasuGuiSettings() {
    }

    /** Adds a row to MasuGui's settings screen. */
    public static void addChoice(SettingsChoice<?> choice) {
        ROWS.add(choice);
    }

    /** The rows, in order (read by the host). */
    public static List<SettingsChoice<?>> rows() {
        return Collections.unmodifiableList(ROWS);
    }

    /** The row with this id, or null. */
    public static SettingsChoice<?> find(String id) {
        return ROWS.stream().filter(row -> row.id().equals(id)).findFirst().orElse(null);
    }
}
