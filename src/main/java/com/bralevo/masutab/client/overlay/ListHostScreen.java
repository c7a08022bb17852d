package com.bralevo.masutab.client.overlay;

import com.bralevo.masutab.client.layout.DockSide;
import com.bralevo.masutab.client.layout.PanelFrame;

import net.minecraft.client.Minecraft;

/**
 * A screen that hosts the player list. The defaults resolve the list's dock
 * and frame from the overlay's configuration.
 */
public interface ListHostScreen {
    /** Where the list docks for this screen size. */
    default DockSide listDock(int screenWidth, int screenHeight) {
        // Both defaults fetch the client instance on each call instead of keeping it, so they
        // reflect the current configuration.
        return PlayerListOverlay.activeDock(Minecraft.m_91087_(),
                screenWidth, screenHeight);
    }

    /** The list's configured frame for this screen size. */
    default PanelFrame listFrame(int screenWidth, int screenHeight) {
        return PlayerListOverlay.configuredFrame(Minecraft.m_91087_(),
                screenWidth, screenHeight);
    }
}
