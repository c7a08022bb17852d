package com.bralevo.masutab.client.layout;

/**
 * Fixed sizes and spacings of the panel's layout, in pixels.
 */
public final class LayoutMetrics {

    // ===== Rows =====

    /** One row per player. */
    public static final int ROW_HEIGHT = 11;

    /** The text's offset from the row's top. */
    public static final int ROW_TEXT_TOP = 2;

    /** The face's offset from the row's top. */
    public static final int FACE_TOP = 1;

    /**
     * With FACE_TOP 1 the face covers rows 1..8 of the 11-pixel row.
     */
    public static final int FACE_SIZE = 8;

    /**
     * Space between neighbouring cells in a row.
     */
    public static final int CELL_GAP = 4;

    /** Room on both ends of a player row. */
    public static final int ROW_SIDE_PADDING = 2;

    /** The air between two player columns. */
    public static final int PLAYER_COLUMN_GAP = 9;

    /** A header strip is exactly one row tall. */
    public static final int COLUMN_HEADER_HEIGHT = ROW_HEIGHT;

    // ===== Sections =====

    public static final int GROUP_HEADER_HEIGHT = 14;

    /** Free space between two sections. */
    public static final int GROUP_GAP = 3;

    public static final int COLLAPSED_GAP = 1;

    // ===== Group headers =====

    public static final int GROUP_CHIP_LEFT = FACE_SIZE + CELL_GAP;

    public static final int GROUP_CHIP_PADDING = 5;

    public static final int GROUP_CHIP_TO_REGION = 6;

    public static final int GROUP_HEADER_RIGHT_INSET = 2;

    // ===== Server tabs =====

    public static final int TAB_HEIGHT = 14;

    public static final int TAB_GAP = 3;

    public static final int TABS_BOTTOM_GAP = 4;

    public static final int TAB_PADDING = 6;

    public static final int TAB_PADDING_TIGHT = 4;

    // ===== Headers =====

    public static final int PING_BARS_WIDTH = 7;
    /**
     * Space between the ping bars and the ping text.
     */
    public static final int PING_BARS_TO_TEXT = 2;

    public static final int TIMER_ICON_WIDTH = 7;

    public static final int GREED_ICON_WIDTH = 8;

    public static final int SHOP_ICON_WIDTH = 9;

    // ===== Cell contents =====

    /** Padding on each side of the server badge. */
    public static final int SERVER_BADGE_PADDING = 3;

    /** The default cap on the name column's width. */
    public static final int DEFAULT_NAME_WIDTH_CAP = 112;

    /** The narrowest name width that stays readable. */
    public static final int READABLE_NAME_WIDTH = 72;

    /** The most player columns side by side. */
    public static final int MAXIMUM_PLAYER_COLUMNS = 4;

    // ===== Window chrome =====

    public static final int BODY_PADDING = 4;
    public static final int FRAME_BAND = 6;
    public static final int FRAME_CAP = 3;
    public static final int PLAQUE_OVERHANG = 4;
    public static final int HEADER_HEIGHT = 22;
    public static final int FOOTER_HEIGHT = 17;
    /**
     * These are literals, not sums of the bands, paddings and heights above. Changing one of those
     * does not update them.
     */
    public static final int CHROME_WIDTH = 28;
    public static final int CHROME_HEIGHT = 53;

    public static final int TITLE_SCALE = 2;

    /**
     * 6 + 3 + 6 = 15: past the frame band and cap, plus 6 of air.
     */
    public static final int TITLE_LEFT = FRAME_BAND + FRAME_CAP + 6;
    public static final int TITLE_TOP = 3;
    /**
     * One pixel below the title top, at 4.
     */
    public static final int HEADER_CHIP_TOP = TITLE_TOP + 1;
    public static final int HEADER_CHIP_HEIGHT = 14;
    public static final int HEADER_CHIP_PADDING = 7;
    public static final int TITLE_TO_CHIP = 8;
    /** The size of the title line's icon buttons. */
    public static final int ICON_BUTTON_SIZE = 14;

    public static final int ICON_BUTTON_RIGHT = 19;

    private LayoutMetrics() {}
}
