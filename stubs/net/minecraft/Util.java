// Stand-in for Minecraft's Util: the nil UUID, a millisecond clock and opening links.
package net.minecraft;

import java.util.UUID;

public class Util {
    /** NIL_UUID */
    public static final UUID f_137441_ = new UUID(0L, 0L);

    /** getMillis(): a monotonic clock in milliseconds. */
    public static long m_137550_() {
        return System.nanoTime() / 1_000_000L;
    }

    /** getPlatform() */
    public static OS m_137581_() {
        return OS.UNKNOWN;
    }

    /** The operating system; the stand-in only prints the links it is asked to open. */
    public enum OS {
        UNKNOWN;

        /** openUri(String) */
        public void m_137646_(String uri) {
            System.out.println("[open link] " + uri);
        }
    }
}
