/*
 * Every column carries an alignment, a header kind, a header label and a display title, all fixed
 * per constant. Hit testing skips cells whose header kind is NONE, and droppedWhenEmpty() derives
 * from the header kind.
 */
package com.bralevo.masutab.client.layout;

/**
 * Everything a player-list row can show.
 */
public enum ListColumn {

    /**
     * Declaration order does not set the row order; rows follow the chosen column list.
     */
    DIFFICULTY(Alignment.LEFT, HeaderKind.NONE, "", "Difficulty"),

    FACE(Alignment.LEFT, HeaderKind.NONE, "", "Face"),

    RANK_PREFIX(Alignment.LEFT, HeaderKind.NONE, "", "Rank glyph"),

    PATRON_EMBLEM(Alignment.LEFT, HeaderKind.NONE, "", "Patron emblem"),

    NAME(Alignment.LEFT, HeaderKind.LABEL, "Player", "Player"),

    SUPPORTER_SUFFIX(Alignment.LEFT, HeaderKind.NONE, "", "Supporter glyphs"),

    STREAMING(Alignment.LEFT, HeaderKind.NONE, "", "Live"),

    SHOP(Alignment.LEFT, HeaderKind.SHOP_ICON, "", "Has a shop"),

    SERVER_BADGE(Alignment.LEFT, HeaderKind.NONE, "", "Server"),

    /**
     * VAULT_LEVEL through PING are right-aligned; every earlier constant is left-aligned.
     */
    VAULT_LEVEL(Alignment.RIGHT, HeaderKind.LABEL, "Lv", "Vault level"),

    VAULT_TIMER(Alignment.RIGHT, HeaderKind.TIMER_ICON, "", "Vault time left"),

    GREED_TIER(Alignment.RIGHT, HeaderKind.GREED_ICON, "", "Greed tier"),

    PING(Alignment.RIGHT, HeaderKind.PING, "Ping", "Ping");

    public enum Alignment {
        LEFT,
        RIGHT
    }

    public enum HeaderKind {
        NONE,
        LABEL,
        TIMER_ICON,
        GREED_ICON,
        SHOP_ICON,
        PING
    }

    private final Alignment alignment;
    private final HeaderKind headerKind;
    private final String headerLabel;
    private final String title;

    /**
     * Only NAME, VAULT_LEVEL and PING have a non-empty header label.
     */
    ListColumn(Alignment alignment, HeaderKind headerKind, String headerLabel, String title) {
        this.alignment = alignment;
        this.headerKind = headerKind;
        this.headerLabel = headerLabel;
        this.title = title;
    }

    /** The column's display name. */
    public String title() {
        return title;
    }

    public Alignment alignment() {
        return alignment;
    }

    public HeaderKind headerKind() {
        return headerKind;
    }

    public String headerLabel() {
        return headerLabel;
    }

    /** Headerless columns other than FACE, and SHOP, are dropped when empty. */
    public boolean droppedWhenEmpty() {
        // && binds tighter than ||, so this reads (NONE and not FACE) or SHOP: true for
        // DIFFICULTY, RANK_PREFIX, PATRON_EMBLEM, SUPPORTER_SUFFIX, STREAMING, SERVER_BADGE and
        // SHOP.
        return headerKind == HeaderKind.NONE && this != FACE || this == SHOP;
    }
}
