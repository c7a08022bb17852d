/*
 * Exposes the player-list style as a masugui SettingsChoice row keyed "masutab:player_list". It
 * reads the current value from MasuTabConfig.CLIENT.playerList and applies each pick through
 * TabKeybindHandler.setPlayerList.
 */
package com.bralevo.masutab.client.settings;

import com.bralevo.masugui.client.api.SettingsChoice;
import com.bralevo.masutab.client.keybind.TabKeybindHandler;
import com.bralevo.masutab.config.MasuTabConfig;
import com.bralevo.masutab.config.PlayerListStyle;

import java.util.List;

/**
 * The {@code masutab:player_list} control as a masugui {@link SettingsChoice}, choosing which
 * player list TAB shows.
 */
public final class PlayerListChoice {
    private PlayerListChoice() {
    }

    public static SettingsChoice<PlayerListStyle> settingsRow() {
        return SettingsChoice.of(
                "masutab:player_list",
                "Player list",
                List.of(PlayerListStyle.values()),
                MasuTabConfig.CLIENT.playerList::get,
                PlayerListChoice::name,
                PlayerListChoice::description,
                TabKeybindHandler::setPlayerList);
    }

    /**
     * Package-private so the settings screen's Player list cycle uses these same labels.
     */
    static String name(final PlayerListStyle style) {
        return switch (style) {
            case ENHANCED -> "MasuGUI";
            case VANILLA -> "Vanilla";
        };
    }

    private static String description(final PlayerListStyle style) {
        return switch (style) {
            case ENHANCED -> "TAB shows the MasuTab list";
            case VANILLA -> "TAB shows Minecraft's own list";
        };
    }
}
