// Stand-in for MasuGui's ThemeIcon: small marks drawn from tiny bitmaps ('#' main colour, '.' paper, 'o' muted).
package com.bralevo.masugui.client.api;

public final class ThemeIcon {
    /** Main colour: the theme's ink. */
    static final int INK = 0;
    /** Main colour: the theme's text on wood. */
    static final int WOOD = 1;

    public static final ThemeIcon CARET_DOWN = new ThemeIcon(INK, "#####", " ### ", "  #  ");
    public static final ThemeIcon CARET_RIGHT = new ThemeIcon(INK, "#  ", "## ", "###", "## ", "#  ");
    public static final ThemeIcon STAR = new ThemeIcon(0xFFE0A820,
            "   #   ", "  ###  ", "#######", " ##### ", "  ###  ", " ## ## ", "#     #");
    public static final ThemeIcon HOURGLASS = new ThemeIcon(INK,
            "#######", " #...# ", "  #.#  ", "   #   ", "  #.#  ", " #...# ", "#######");
    public static final ThemeIcon SHOP = new ThemeIcon(0xFFB07A10,
            "#########", "# # # # #", "#########", " #.....# ", " #.###.# ", " #.#.#.# ", " ####### ");
    public static final ThemeIcon SIGNAL_LABEL = new ThemeIcon(INK,
            "      #", "      #", "    # #", "    # #", "  # # #", "  # # #", "# # # #");
    public static final ThemeIcon GEAR = new ThemeIcon(WOOD,
            "  # # #  ", " ####### ", "###   ###", " ##   ## ", "###   ###", " ####### ", "  # # #  ");
    public static final ThemeIcon LIVE = new ThemeIcon(0xFFE53935, " ### ", "#####", "#####", "#####", " ### ");
    public static final ThemeIcon LOCK = new ThemeIcon(INK,
            "  ###  ", " #   # ", " #   # ", "#######", "#######", "### ###", "### ###", "#######");
    public static final ThemeIcon CHECKBOX = new ThemeIcon(INK,
            "#########", "#.......#", "#.......#", "#.......#", "#.......#", "#.......#", "#.......#", "#.......#",
            "#########");
    public static final ThemeIcon CHECK = new ThemeIcon(0xFF2E7D32,
            "      #", "     ##", "#   ## ", "## ##  ", " ###   ", "  #    ", "       ");
    public static final ThemeIcon GRIP = new ThemeIcon(INK, "## ##", "     ", "## ##", "     ", "## ##");

    private static final ThemeIcon[] SIGNALS = new ThemeIcon[5];

    final int main;
    final String[] rows;

    private ThemeIcon(int main, String... rows) {
        this.main = main;
        this.rows = rows;
    }

    public int width() {
        return rows[0].length();
    }

    public int height() {
        return rows.length;
    }

    /** Four ping bars (7 px wide), the first `lit` of them in the main colour. */
    public static ThemeIcon signal(int lit) {
        int shown = Math.max(0, Math.min(4, lit));
        if (SIGNALS[shown] == null) {
            String[] rows = new String[7];
            for (int y = 0; y < 7; y++) {
                StringBuilder row = new StringBuilder();
                for (int bar = 0; bar < 4; bar++) {
                    int top = 6 - 2 * bar;
                    row.append(y < top ? ' ' : bar < shown ? '#' : 'o');
                    if (bar < 3) {
                        row.append(' ');
                    }
                }
                rows[y] = row.toString();
            }
            SIGNALS[shown] = new ThemeIcon(0xFF3E9A4F, rows);
        }
        return SIGNALS[shown];
    }
}
