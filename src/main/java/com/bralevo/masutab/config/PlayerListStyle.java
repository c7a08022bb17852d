package com.bralevo.masutab.config;

/** Which player list is shown on TAB: MasuTab's own, or Minecraft's built-in one. */
public enum PlayerListStyle {
    /**
     * The config stores these by name; ENHANCED is the default.
     */
    ENHANCED,
    VANILLA
}
