// Stand-in for MasuGui's MasuGuiTheme: the chosen theme and painters for it.
package com.bralevo.masugui.client.api;

import com.mojang.blaze3d.vertex.PoseStack;

public final class MasuGuiTheme {
    private static ThemeSetting setting = ThemeSetting.AUTO;

    private MasuGuiTheme() {
    }

    /** A painter for the current theme at full opacity. */
    public static ThemePainter painter(PoseStack pose) {
        return new ThemePainter(pose, current().colors(), 1F, 1F);
    }

    /** The theme in force: AUTO resolves to LEDGER. */
    public static Theme current() {
        return new Theme(setting == ThemeSetting.LEDGER_NIGHT ? ThemeTextColors.LEDGER_NIGHT : ThemeTextColors.LEDGER);
    }

    public static ThemeSetting setting() {
        return setting;
    }

    /** Applies the setting (kept in memory by the stand-in). */
    public static void setSetting(ThemeSetting value) {
        setting = value;
    }

    /** A resolved theme. */
    public record Theme(ThemeTextColors colors) {
    }
}
