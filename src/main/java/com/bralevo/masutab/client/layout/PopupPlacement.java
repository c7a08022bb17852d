package com.bralevo.masutab.client.layout;

/**
 * Coordinate choices for popups such as the context menu. Screen-space rules only, no Minecraft
 * types.
 */
public final class PopupPlacement {

  /** Cursor-anchored popups sit a little off the cursor. */
  public static final int CURSOR_OFFSET = 6;
  public static final int POPUP_GAP = 3;
  /** Popups never touch the very screen edge. */
  public static final int SCREEN_MARGIN = 2;

  public record Box(int x, int y, int width, int height) {

    public int right() {
      return this.x + this.width;
    }

    public boolean contains(double pointX, double pointY) {
      // Half-open: points on the right and bottom edges are outside.
      return pointX >= this.x && pointX < this.x + this.width && pointY >= this.y && pointY < this.y + this.height;
    }
  }

  private PopupPlacement() {
  }

  /** Right of the cursor, flipped to its left when the screen runs out, then clamped onto the screen. */
  public static Box atCursor(int mouseX, int mouseY, int width, int height, int screenWidth, int screenHeight) {
    int x = mouseX + PopupPlacement.CURSOR_OFFSET;

    // After flipping, x can be negative near the left edge; clamped() brings it back.
    if (x + width > screenWidth - PopupPlacement.SCREEN_MARGIN) {
      x = mouseX - PopupPlacement.CURSOR_OFFSET - width;
    }

    // Vertically the popup starts at the cursor; only the clamp moves it up.
    return PopupPlacement.clamped(x, mouseY, width, height, screenWidth, screenHeight);
  }

  /** Right of a box, flipped to its left when the screen runs out, then clamped onto the screen. */
  public static Box beside(Box anchor, int width, int height, int screenWidth, int screenHeight) {
    int x = anchor.right() + PopupPlacement.POPUP_GAP;

    if (x + width > screenWidth - PopupPlacement.SCREEN_MARGIN) {
      x = anchor.x() - PopupPlacement.POPUP_GAP - width;
    }

    return PopupPlacement.clamped(x, anchor.y(), width, height, screenWidth, screenHeight);
  }

  private static Box clamped(int x, int y, int width, int height, int screenWidth, int screenHeight) {
    // Math.max runs last, so a popup wider than the screen minus margins sits at the left margin
    // and runs past the right edge. Example: screen 100, width 120 gives x 2.
    x = Math.max(PopupPlacement.SCREEN_MARGIN, Math.min(x, screenWidth - PopupPlacement.SCREEN_MARGIN - width));
    y = Math.max(PopupPlacement.SCREEN_MARGIN, Math.min(y, screenHeight - PopupPlacement.SCREEN_MARGIN - height));
    return new Box(x, y, width, height);
  }

}
