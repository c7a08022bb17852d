package com.bralevo.masutab.config;

/** How a key opens the player list: hold the key or toggle it on each press. */
public enum OpenMode {
    /**
     * The config stores these by name, so renaming a constant drops saved choices.
     */
    HOLD,
    TOGGLE
}
