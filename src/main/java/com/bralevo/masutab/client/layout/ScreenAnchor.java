package com.bralevo.masutab.client.layout;

/**
 * One of nine points on the screen: the corners, the edge midpoints and the centre. Declared
 * row by row from the top left, so {@code values()[column]} is the top row.
 *
 * <p>A box pinned to an anchor keeps the matching point of its own: a {@code TOP_RIGHT} box
 * is measured from its top-right corner.
 */
public enum ScreenAnchor {
  TOP_LEFT, TOP_CENTER, TOP_RIGHT,
  CENTER_LEFT, CENTER, CENTER_RIGHT,
  BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT;

  /** 0 left, 1 centre, 2 right. */
  public int column() {
    return ordinal() % 3;
  }

  /** 0 top, 1 middle, 2 bottom. */
  public int row() {
    return ordinal() / 3;
  }

  /** The anchor's x on a screen of the given width. */
  public int pointX(int screenWidth) {
    return screenWidth * column() / 2;
  }

  public int pointY(int screenHeight) {
    return screenHeight * row() / 2;
  }

  /** Left edge of a box of the given width whose anchored point is at {@code x}. */
  public int boxLeft(int x, int width) {
    return x - width * column() / 2;
  }

  public int boxTop(int y, int height) {
    return y - height * row() / 2;
  }

  /** The anchor whose point is closest to (x, y); on a tie the one nearer the top left. */
  public static ScreenAnchor nearest(int x, int y, int screenWidth, int screenHeight) {
    return values()[nearestIndex(y, screenHeight) * 3 + nearestIndex(x, screenWidth)];
  }

  /** Which of 0, size / 2 and size lies nearest {@code value}: 0, 1 or 2. */
  private static int nearestIndex(int value, int size) {
    int best = 0;
    for (int i = 1; i < 3; i++) {
      if (Math.abs(value - size * i / 2) < Math.abs(value - size * best / 2)) {
        best = i;
      }
    }
    return best;
  }
}
