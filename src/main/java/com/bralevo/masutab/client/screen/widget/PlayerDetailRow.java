package com.bralevo.masutab.client.screen.widget;

/**
 * Heights of the expanded detail row that appears below a selected player.
 */
public class PlayerDetailRow {

    public static final int DETAIL_HEIGHT = 20;
    /**
     * Taller variant leaves room for the second line holding the stream URL.
     */
    public static final int DETAIL_HEIGHT_STREAMING = 32;

}
