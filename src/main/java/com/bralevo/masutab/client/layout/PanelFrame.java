package com.bralevo.masutab.client.layout;

/**
 * Where a panel lives on a screen of any size.
 *
 * <h2>Position</h2>
 * A {@link ScreenAnchor anchor} names a point on the screen and the panel sits at a signed
 * offset from it, so the frame follows that point when the screen size changes.
 *
 * <h2>Size</h2>
 * The frame is a rectangle in screen pixels, never smaller than {@link #MINIMUM_WIDTH} x
 * {@link #MINIMUM_HEIGHT}. {@link #zone(int, int)} clamps it to the current screen, so a frame
 * larger than the screen still shows up fully. Content scale comes from
 * {@link #fittingScale(float, int, int)}.
 *
 * <p>Pure data and arithmetic, no Minecraft types.
 */
public record PanelFrame(ScreenAnchor anchor, int offsetX, int offsetY, int width, int height) {

  /** Smallest allowed frame width in pixels. */
  public static final int MINIMUM_WIDTH = 228;

  /**
   * Smallest allowed frame height in pixels.
   */
  public static final int MINIMUM_HEIGHT = 97;

  /** Edges within this many pixels of a screen edge or centre line snap to it. */
  public static final int SNAP_DISTANCE = 6;

  /** Lower bound for {@link #fittingScale}. */
  public static final float MINIMUM_SCALE = 0.5f;

  /**
   * Offsets are not checked and may be negative or off screen; zone() resolves them.
   */
  public PanelFrame {
    if (anchor == null) {
      throw new IllegalArgumentException("A frame needs an anchor");
    }
    if (width < MINIMUM_WIDTH || height < MINIMUM_HEIGHT) {
      throw new IllegalArgumentException(
        "Frame " + width + "x" + height + " is smaller than " + MINIMUM_WIDTH + "x" + MINIMUM_HEIGHT);
    }
  }

  /**
   * A frame whose box has the given top-left corner on the given screen, with its offsets
   * measured from the anchor point. The size is raised to the minimum frame size.
   */
  public static PanelFrame at(
    ScreenAnchor anchor, int left, int top, int width, int height, int screenWidth, int screenHeight
  ) {
    width = Math.max(MINIMUM_WIDTH, width);
    height = Math.max(MINIMUM_HEIGHT, height);
    // Measures the box's anchored point, width * column / 2 from its left, against the anchor's
    // screen point. Integer division applies: with column 1, width 229 adds 114.
    int offsetX = left + width * anchor.column() / 2 - anchor.pointX(screenWidth);
    int offsetY = top + height * anchor.row() / 2 - anchor.pointY(screenHeight);
    return new PanelFrame(anchor, offsetX, offsetY, width, height);
  }

  /** The frame as a rectangle on the given screen, clamped so it is always fully visible. */
  public PanelPlacement.Zone zone(int screenWidth, int screenHeight) {
    int clampedWidth = Math.min(this.width, screenWidth);
    int clampedHeight = Math.min(this.height, screenHeight);
    int left = this.anchor.boxLeft(this.anchor.pointX(screenWidth) + this.offsetX, this.width);
    int top = this.anchor.boxTop(this.anchor.pointY(screenHeight) + this.offsetY, this.height);
    // The box is positioned with the full size, then pushed back so the clamped size fits.
    // Example: on a 300 px screen a 400 px frame gets clamped width 300 and left 0, wherever its
    // anchor puts it.
    left = Math.max(0, Math.min(left, screenWidth - clampedWidth));
    top = Math.max(0, Math.min(top, screenHeight - clampedHeight));
    return new PanelPlacement.Zone(left, top, left + clampedWidth, top + clampedHeight);
  }

  /** Moved by a drag delta and clamped onto the screen. */
  public PanelFrame moved(int deltaX, int deltaY, int screenWidth, int screenHeight) {
    PanelPlacement.Zone zone = this.zone(screenWidth, screenHeight);
    int left = Math.max(0, Math.min(zone.left() + deltaX, screenWidth - zone.width()));
    int top = Math.max(0, Math.min(zone.top() + deltaY, screenHeight - zone.height()));
    // The position comes from the clamped zone, but the stored size stays the full width and
    // height.
    return PanelFrame.at(this.anchor, left, top, this.width, this.height, screenWidth, screenHeight);
  }

  /**
   * Resized from its current top-left corner, clamped to the minimum size and to the screen.
   */
  public PanelFrame resized(int width, int height, int screenWidth, int screenHeight) {
    PanelPlacement.Zone zone = this.zone(screenWidth, screenHeight);
    // The minimum wins over the room left, so a frame near the right edge can end up wider than
    // the space; zone() pulls it back onto the screen.
    width = Math.max(MINIMUM_WIDTH, Math.min(width, screenWidth - zone.left()));
    height = Math.max(MINIMUM_HEIGHT, Math.min(height, screenHeight - zone.top()));
    return PanelFrame.at(this.anchor, zone.left(), zone.top(), width, height, screenWidth, screenHeight);
  }

  /** Reassigning the anchor keeps the on-screen rectangle (offsets are recomputed, not moved). */
  public PanelFrame reanchored(ScreenAnchor anchor, int screenWidth, int screenHeight) {
    PanelPlacement.Zone zone = this.zone(screenWidth, screenHeight);
    // Takes the clamped on-screen position but the unclamped size, so a frame that was shown
    // clamped is stored where it was seen.
    return PanelFrame.at(anchor, zone.left(), zone.top(), this.width, this.height, screenWidth, screenHeight);
  }

  /**
   * A frame around the given panel box, optionally snapped to the screen edges and centre lines,
   * anchored at the anchor nearest the panel's centre.
   */
  public static PanelFrame pinnedAround(
    PanelPlacement.PanelBox panel, int defaultWidth, int defaultHeight, int screenWidth, int screenHeight,
    boolean snap
  ) {
    int panelX = panel.x();
    int panelY = panel.y();
    if (snap) {
      // Snapping runs first so the anchor is chosen from the snapped position.
      panelX = snapAxis(panelX, panel.width(), screenWidth);
      panelY = snapAxis(panelY, panel.height(), screenHeight);
    }
    // Anchor nearest to the panel's centre.
    ScreenAnchor anchor = ScreenAnchor.nearest(
      panelX + panel.width() / 2,
      panelY + panel.height() / 2,
      screenWidth,
      screenHeight
    );
    // The frame is never smaller than the panel itself.
    int width = Math.max(Math.max(MINIMUM_WIDTH, defaultWidth), panel.width());
    int height = Math.max(Math.max(MINIMUM_HEIGHT, defaultHeight), panel.height());
    // Places the frame so the panel keeps the anchored side when the frame is larger. Example: a
    // 200 px panel in a 300 px frame with column 2 puts left 100 px before the panel.
    int left = panelX - (width - panel.width()) * anchor.column() / 2;
    int top = panelY - (height - panel.height()) * anchor.row() / 2;
    return PanelFrame.at(anchor, left, top, width, height, screenWidth, screenHeight);
  }

  /**
   * Shifts {@code start} so that the nearest of the box's start, centre or end lands on a screen
   * edge or the centre line, if it is within {@link #SNAP_DISTANCE}. Returns the start coordinate,
   * possibly nudged.
   */
  private static int snapAxis(int start, int size, int screenSize) {
    // Strict less-than keeps the first pair found at equal distance, so the box start beats its
    // centre and end, and screen start beats the centre line. Example: start 3, size 100, screen
    // 400 snaps start to 0.
    int[] targets = {0, screenSize / 2, screenSize};
    int[] edges = {start, start + size / 2, start + size};
    int bestShift = 0;
    int bestDistance = SNAP_DISTANCE + 1;
    for (int edge : edges) {
      for (int target : targets) {
        int distance = Math.abs(target - edge);
        if (distance < bestDistance) {
          bestDistance = distance;
          bestShift = target - edge;
        }
      }
    }
    return bestDistance <= SNAP_DISTANCE ? start + bestShift : start;
  }

  /**
   * The preferred content scale, lowered so that a minimum-size panel still fits the zone and
   * floored at {@link #MINIMUM_SCALE}.
   */
  public float fittingScale(float preferredScale, int screenWidth, int screenHeight) {
    PanelPlacement.Zone zone = this.zone(screenWidth, screenHeight);
    // Example: a 456x194 zone fits scale 2.0, so a preferred 3.0 becomes 2.0; a zone below the
    // minimum size fits less than 1, floored at 0.5.
    float fitWidth = zone.width() / (float) MINIMUM_WIDTH;
    float fitHeight = zone.height() / (float) MINIMUM_HEIGHT;
    float fit = Math.min(fitWidth, fitHeight);
    return Math.max(MINIMUM_SCALE, Math.min(preferredScale, fit));
  }

  /**
   * Where the panel goes when a layout needs {@code contentWidth x contentHeight}: aligned by the
   * anchor inside the zone, its width limited to the zone's width.
   */
  public PanelPlacement.PanelBox place(PanelPlacement.Zone zone, int contentWidth, int contentHeight) {
    // The panel paddings match Zone.maxContentWidth and maxContentHeight. Only
    // the width is capped; a taller box stays at the zone top and extends below it.
    int boxWidth = Math.min(zone.width(), contentWidth + LayoutMetrics.CHROME_WIDTH);
    int boxHeight = contentHeight + LayoutMetrics.CHROME_HEIGHT;
    int boxX = zone.left() + (zone.width() - boxWidth) * this.anchor.column() / 2;
    int boxY = zone.top() + Math.max(0, zone.height() - boxHeight) * this.anchor.row() / 2;
    return new PanelPlacement.PanelBox(boxX, boxY, boxWidth, boxHeight);
  }
}
