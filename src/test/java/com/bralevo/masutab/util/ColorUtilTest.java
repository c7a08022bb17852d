/*
 * Checks ColorUtil's colour parsing, the conversion of formatted text, alpha replacement and ping
 * colour bands, comparing ARGB ints where a parsed colour gets alpha FF.
 */
package com.bralevo.masutab.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class ColorUtilTest {
    @Test
    void coloursAreHexOrNamesAndWhiteOtherwise() {
        assertEquals(List.of(0xFF55FF55, 0xFFFFAA00, 0xFF555555), List.of(ColorUtil.parseColor("#55FF55"),
                ColorUtil.parseColor(" Gold "), ColorUtil.parseColor("dark_gray")));
        // Null, empty text, a five-digit hex, non-hex digits and an unknown name all give opaque
        // white.
        for (String unreadable : Arrays.asList(null, "", "#12345", "#GGGGGG", "orange")) {
            assertEquals(0xFFFFFFFF, ColorUtil.parseColor(unreadable), unreadable);
        }
    }

    @Test
    void ampersandCodesBecomeSectionCodesAndHexColoursStayExact() {
        Component text = ColorUtil.parseFormattedText("&CRed &#00AA11green \u00a7lbold &#AA11AAx &zplain");
        // Ampersand codes are read without regard to case and become section codes; &#RRGGBB codes
        // disappear from the plain string but colour the text; the unknown &z stays as written.
        assertEquals("\u00a7cRed green \u00a7lbold x &zplain", text.getString());
        // The stand-in's Font reads a Style's RGB colour as "\u00a7#RRGGBB".
        assertTrue(text.formatted().contains("\u00a7#00AA11green \u00a7lbold \u00a7r\u00a7#AA11AAx"), text.formatted());
    }

    @Test
    void alphaAndPingColours() {
        // Only the low byte of the alpha argument is used: 0x180 gives 0x80, which replaces the
        // existing 0x12.
        assertEquals(0x80345678, ColorUtil.withAlpha(0x12345678, 0x180));
        // The band edges are below 0, 0 to 79, 80 to 149, and 150 and up.
        assertEquals(List.of(0xFFAAAAAA, 0xFF55FF55, 0xFFFFFF55, 0xFFFFFF55, 0xFFFF5555),
                List.of(-1, 79, 80, 149, 150).stream().map(ColorUtil::getPingColor).toList());
    }
}
