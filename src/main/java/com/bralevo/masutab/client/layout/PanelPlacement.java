package com.bralevo.masutab.client.layout;

/**
 * Default placement of the panel: the zone it may occupy on the screen and where a panel box of
 * a given content size goes inside it.
 */
public final class PanelPlacement {

  // Default zone insets, in the hub and in the vault.

  static final int HUB_LEFT = 128;
  static final int HUB_TOP = 26;

  static final int VAULT_LEFT = 134;
  static final int VAULT_TOP = 42;

  static final int HUB_RIGHT_MARGIN = 8;
  static final int VAULT_RIGHT_MARGIN = 60;

  static final int BOTTOM_MARGIN = 40;
  /** Left and right margin of the fallback zone on narrow screens. */
  static final int NARROW_SCREEN_MARGIN = 4;

  /** Narrower default zones fall back to nearly the full screen width. */
  static final int MINIMUM_ZONE_WIDTH = PanelFrame.MINIMUM_WIDTH;

  /** A rectangle on the screen in which a panel is placed. */
  public record Zone(int left, int top, int right, int bottom) {

    public int width() {
      return this.right - this.left;
    }

    public int height() {
      return this.bottom - this.top;
    }

    /** Room left for content inside the zone after the panel's paddings, at least 1. */
    public int maxContentWidth() {
      // The panel's paddings, as in PanelBox and both place methods.
      return Math.max(1, this.width() - LayoutMetrics.CHROME_WIDTH);
    }

    public int maxContentHeight() {
      return Math.max(1, this.height() - LayoutMetrics.CHROME_HEIGHT);
    }

    /** The same rectangle in content-scaled pixels. */
    public Zone scaled(float scale) {
      // Each edge is rounded on its own, so the width can differ from width * scale by one.
      // Example: left 1, right 4 at scale 0.5 gives 1 to 2, width 1.
      return new Zone(
        Math.round(this.left * scale),
        Math.round(this.top * scale),
        Math.round(this.right * scale),
        Math.round(this.bottom * scale)
      );
    }
  }

  public static Zone defaultZone(int screenWidth, int screenHeight, boolean inVault) {
    int right = screenWidth - (inVault ? VAULT_RIGHT_MARGIN : HUB_RIGHT_MARGIN);
    Zone zone = inVault
      ? new Zone(VAULT_LEFT, VAULT_TOP, right, screenHeight - BOTTOM_MARGIN)
      : new Zone(HUB_LEFT, HUB_TOP, right, screenHeight - BOTTOM_MARGIN);

    // Only the width falls back; top and bottom stay. Example: the hub on a 300 px screen gives
    // width 164, so the zone becomes 4 to 296.
    if (zone.width() < MINIMUM_ZONE_WIDTH) {
      // Narrow screen: use the full width minus small margins.
      zone = new Zone(NARROW_SCREEN_MARGIN, zone.top(), screenWidth - NARROW_SCREEN_MARGIN, zone.bottom());
    }
    return zone;
  }

  /** The panel's rectangle on the screen. */
  public record PanelBox(int x, int y, int width, int height) {

    /** Top-left of the content area inside the panel. */
    public int contentX() {
      // 14 px is half the 28 px horizontal padding, so content is centred; 29 of the 53 px
      // vertical padding lie above it.
      return this.x + 4 + 6 + 4;
    }

    public int contentY() {
      return this.y + 22 + 3 + 4;
    }

    public int contentWidth() {
      return this.width - LayoutMetrics.CHROME_WIDTH;
    }
  }

  /**
   * Centers a panel for {@code contentWidth x contentHeight} content horizontally on the screen,
   * clamped into the zone's horizontal extent, at the zone's top.
   */
  public static PanelBox place(Zone zone, int screenWidth, int contentWidth, int contentHeight) {
    int boxWidth = contentWidth + LayoutMetrics.CHROME_WIDTH;
    int boxHeight = contentHeight + LayoutMetrics.CHROME_HEIGHT;
    int boxX = (screenWidth - boxWidth) / 2;
    // Math.max runs last, so a box wider than the zone starts at its left edge and overhangs the
    // right.
    boxX = Math.max(zone.left(), Math.min(boxX, zone.right() - boxWidth));
    return new PanelBox(boxX, zone.top(), boxWidth, boxHeight);
  }

  private PanelPlacement() {}

}
