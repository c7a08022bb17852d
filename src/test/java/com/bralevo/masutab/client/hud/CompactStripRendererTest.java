/*
 * Drives a host session with three players on two servers and checks the summary strip drawn while
 * TAB is held: its texts and colour, its centring measured both from text positions and from the
 * pixels of the rendered frame, and the cases where it is not drawn. A single test runs in order,
 * so each step relies on the state left by the steps before it.
 */
package com.bralevo.masutab.client.hud;

import static com.bralevo.masutab.HostSession.act;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.bralevo.masutab.HostSession;
import com.bralevo.masutab.client.DrawnText;
import com.bralevo.masutab.config.MasuTabConfig;
import com.bralevo.masutab.config.PlayerListStyle;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The 2.x strip across the top while TAB is held, beside the 3.0 list. */
class CompactStripRendererTest {
    @TempDir
    static Path dir;

    @Test
    void stripSumsUpTheNetworkWhileTabIsHeldOverTheEnhancedList() throws Exception {
        HostSession.start(dir);
        DrawnText font = DrawnText.install();
        // Steve's join carries the name and colour for his server, which show up below as "THE
        // HUB" in 0xFF55FF55.
        act("proxy connect hub vault", "proxy join Steve Steve hub {} 'The Hub' #55FF55",
                "proxy join Alex Alex hub", "proxy join Bob Bob vault", "key tab press", "wait 20");
        assertFalse(font.strings().contains("STARFALL HUB"), "no strip before the server sent MasuTab data");

        // Only after the session ticks does the strip appear, with the same key still held.
        act("tick 2", "wait 20");
        List<DrawnText.Text> texts = font.texts();
        // The strip is everything drawn from "STARFALL HUB" up to the last text of the frame.
        List<DrawnText.Text> strip = texts.subList(texts.indexOf(texts.stream()
                .filter(t -> t.text().equals("STARFALL HUB")).findFirst().orElseThrow()), texts.size());
        // The counts come from the joins: Steve and Alex on hub give 2, Bob on vault gives 1, for
        // 3 online in all.
        assertEquals(List.of("STARFALL HUB", "|", "THE HUB", "2", "VAULT", "1", "|", "3 online", "` player list"),
                strip.stream().map(DrawnText.Text::text).toList());
        assertEquals(0xFF55FF55, strip.get(2).argb());
        // Centred: 16 px of strip on either side of the content.
        DrawnText.Text hint = strip.get(strip.size() - 1);
        int left = (int) strip.get(0).x();
        // The strip's content runs from the first text's x to the end of the hint text, measured
        // with the font's width.
        int right = (int) hint.x() + font.m_92895_(hint.text());
        // Centred on a 640-wide screen means the two edges mirror each other, for example 200 on
        // the left with 440 on the right.
        assertEquals(640, left + right);
        BufferedImage frame = RenderSystem.frame();
        int world = frame.getRGB(0, 1);
        // Starting from the colour at x = 0 on row 1, the two scans below move inward from each
        // side until a pixel differs, which finds where the strip's background begins and ends.
        int stripLeft = 0;
        while (frame.getRGB(stripLeft, 1) == world) {
            stripLeft++;
        }
        int stripRight = frame.getWidth();
        while (frame.getRGB(stripRight - 1, 1) == world) {
            stripRight--;
        }
        // The frame is twice the GUI size, so halving the pixel edges gives GUI units, and each
        // edge must sit 16 px outside the content.
        assertEquals(List.of(left - 16, right + 16), List.of(stripLeft / 2, stripRight / 2));

        // With the settings screen opened through its bound key, the strip is no longer drawn.
        act("bind key.masutab.settings j", "key j", "ctick");
        assertFalse(font.strings().contains("STARFALL HUB"), "not over a screen");
        Minecraft.m_91087_().m_91152_(null);
        // With the vanilla list style selected, the strip is not drawn either.
        MasuTabConfig.CLIENT.playerList.set(PlayerListStyle.VANILLA);
        act("ctick");
        assertFalse(font.strings().contains("STARFALL HUB"), "not with Minecraft's own list");
    }
}
