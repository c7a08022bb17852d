/*
 * Draws the list's text, rules, icons and player faces through a ThemePainter, with Font, theme
 * and both alpha values fixed for the painter's life. Formatted strings become components through
 * a TextCache that callers supply and must trim with trimIfLarge(); clipped plain strings become
 * new TextComponents on each call. Textured draws set up render state with textAlpha as the last
 * argument of one call, then reset that call to four 1f values. surfaceAlpha only affects
 * ruleFill(). Text methods that return an int return the width measure of what they drew.
 */
package com.bralevo.masutab.client.overlay;

import com.bralevo.masugui.client.api.ThemeIcon;
import com.bralevo.masugui.client.api.ThemePainter;
import com.bralevo.masugui.client.api.ThemePart;
import com.bralevo.masugui.client.api.ThemeTextColors;
import com.bralevo.masutab.client.layout.LayoutMetrics;
import com.bralevo.masutab.util.ColorUtil;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/** Renders list primitives through the shared MasuGUI painter. */
final class ListPainter {
    /**
     * Appended after the kept head of truncated text, and its measured width is reserved out of
     * maxWidth.
     */
    static final String ELLIPSIS = "...";

    /** Skin textures are 64x64; the face and hat layers are 8x8 regions. */
    private static final int SKIN_TEXTURE_SIZE = 64;
    /**
     * These are texel offsets in the 64x64 skin: the face region starts at (8, 8) and the hat
     * region at (40, 8).
     */
    private static final float FACE_UV = 8.0f;
    private static final float HAT_U = 40.0f;

    private static final ResourceLocation VAULT_GREED_ICON =
            new ResourceLocation("the_vault", "textures/gui/greed/greed.png");
    /**
     * Used as both the region size and the whole texture size in the draw call.
     */
    private static final int VAULT_ICON_TEXELS = 16;
    /** Resolved once; the texture may be absent. */
    private static Boolean vaultGreedIconPresent;

    private final Font font;
    private final ThemePainter theme;
    private final float textAlpha;
    private final float surfaceAlpha;
    private final TextCache textCache;

    ListPainter(Font font, ThemePainter theme, float textAlpha, float surfaceAlpha, TextCache textCache) {
        this.font = font;
        this.theme = theme;
        this.textAlpha = textAlpha;
        this.surfaceAlpha = surfaceAlpha;
        this.textCache = textCache;
    }

    ThemePainter theme() {
        return theme;
    }

    ThemeTextColors colors() {
        return theme.colors();
    }

    PoseStack poseStack() {
        return theme.pose();
    }

    /**
     * Goes through the cache, so measuring a string also parses and keeps its component for a
     * later draw.
     */
    int width(String formattedText) {
        return font.m_92852_(textCache.component(formattedText));
    }

    int bodyText(String formattedText, int x, int y, int defaultArgb) {
        Component component = textCache.component(formattedText);
        theme.bodyText(font, component, x, y, defaultArgb);
        return font.m_92852_(component);
    }

    /**
     * Starts the text at right minus its width, so it ends at right.
     */
    void bodyTextRight(String formattedText, int right, int y, int defaultArgb) {
        bodyText(formattedText, right - width(formattedText), y, defaultArgb);
    }

    /**
     * Integer division rounds the half-width down: a width of 9 centered at 50 starts at x 46.
     */
    void bodyTextCentered(String formattedText, int centerX, int y, int defaultArgb) {
        bodyText(formattedText, centerX - width(formattedText) / 2, y, defaultArgb);
    }

    void truncatedBodyText(String formattedText, int x, int y, int defaultArgb, int maxWidth) {
        // Uses the cached truncation for this exact string and width, so the same text at two
        // widths is stored twice.
        theme.bodyText(font, textCache.truncated(formattedText, maxWidth, font), x, y, defaultArgb);
    }

    /** Draws plain text clipped on the right to the given pixel budget. */
    int clippedBodyText(String text, int x, int y, int argb, int maxWidth) {
        // Unlike truncatedBodyText, no ellipsis is added and the text is treated as plain, not
        // formatted.
        String shown = clipped(text, maxWidth);
        theme.bodyText(font, new TextComponent(shown), x, y, argb);
        return font.m_92895_(shown);
    }

    /** Wood-styled counterpart of {@link #bodyText}. */
    int woodText(String formattedText, int x, int y, int defaultArgb) {
        Component component = textCache.component(formattedText);
        theme.woodText(font, component, x, y, defaultArgb);
        return font.m_92852_(component);
    }

    /** Plain text clipped to the pixel budget, drawn as wood text. */
    int clippedWoodText(String text, int x, int y, int argb, int maxWidth) {
        String shown = clipped(text, maxWidth);
        theme.woodText(font, new TextComponent(shown), x, y, argb);
        return font.m_92895_(shown);
    }

    /** Wood text drawn at the given scale. */
    void scaledWoodText(String text, int x, int y, int argb, int scale) {
        theme.scaledWoodText(font, new TextComponent(text), x, y, argb, scale);
    }

    private String clipped(String text, int maxWidth) {
        // A zero or negative budget yields an empty string without measuring, and text that
        // already fits is returned unchanged.
        if (maxWidth <= 0) return "";
        return font.m_92895_(text) <= maxWidth ? text : font.m_92834_(text, maxWidth);
    }

    void part(ThemePart part, int x, int y, int width, int height) {
        theme.part(part, x, y, width, height);
    }

    void icon(ThemeIcon icon, int x, int y) {
        theme.icon(icon, x, y);
    }

    void dottedRule(int x, int y, int width) {
        // A zero or negative width draws nothing.
        if (width > 0) {
            theme.part(ThemePart.DIVIDER_DOTTED, x, y, width, 1);
        }
    }

    /** Fills a rectangle in the theme's rule color, its alpha scaled by the surface alpha. */
    void ruleFill(int left, int top, int right, int bottom) {
        int argb = colors().rule();
        // Only the alpha is scaled and the RGB bits are kept: a rule alpha of 0x80 (128) with
        // surfaceAlpha 0.5 gives 64, that is 0x40.
        int alpha = Math.round((argb >>> 24) * surfaceAlpha);
        GuiComponent.m_93172_(poseStack(), left, top, right, bottom, (alpha << 24) | (argb & 0xFFFFFF));
    }

    /** Draws the Vault greed icon, if its texture is available. */
    void vaultGreedIcon(int x, int y) {
        // Returns before any render state is changed.
        if (!vaultGreedIconAvailable()) {
            return;
        }
        int size = 8;
        RenderSystem.m_157427_(GameRenderer::m_172817_);
        RenderSystem.m_157456_(0, VAULT_GREED_ICON);
        RenderSystem.m_69478_();
        RenderSystem.m_69453_();
        // The fourth argument is textAlpha, so the icon follows the text's fade.
        RenderSystem.m_157429_(1f, 1f, 1f, textAlpha);

        GuiComponent.m_93160_(poseStack(), x, y, size, size, 0, 0,
                VAULT_ICON_TEXELS, VAULT_ICON_TEXELS, VAULT_ICON_TEXELS, VAULT_ICON_TEXELS);

        // Reset before returning, so later draws do not pick up textAlpha from this one.
        RenderSystem.m_157429_(1f, 1f, 1f, 1f);
        RenderSystem.m_69461_();
    }

    private static boolean vaultGreedIconAvailable() {
        if (vaultGreedIconPresent == null) {
            vaultGreedIconPresent = Minecraft.m_91087_().m_91098_().m_7165_(VAULT_GREED_ICON);
        }
        return vaultGreedIconPresent;
    }

    void face(UUID playerId, int x, int y) {
        // Same render setup as vaultGreedIcon, but bound to the player's skin from PlayerSkins.
        ResourceLocation skin = PlayerSkins.skinOf(playerId);
        RenderSystem.m_157427_(GameRenderer::m_172817_);
        RenderSystem.m_157456_(0, skin);
        RenderSystem.m_69478_();
        RenderSystem.m_69453_();
        RenderSystem.m_157429_(1f, 1f, 1f, textAlpha);

        // Face layer, then hat layer.
        GuiComponent.m_93160_(poseStack(), x, y, LayoutMetrics.FACE_SIZE, LayoutMetrics.FACE_SIZE, FACE_UV, FACE_UV,
                8, 8, SKIN_TEXTURE_SIZE, SKIN_TEXTURE_SIZE);
        // Same position and size as the face, drawn second so the hat region lies over it.
        GuiComponent.m_93160_(poseStack(), x, y, LayoutMetrics.FACE_SIZE, LayoutMetrics.FACE_SIZE, HAT_U, FACE_UV,
                8, 8, SKIN_TEXTURE_SIZE, SKIN_TEXTURE_SIZE);

        RenderSystem.m_157429_(1f, 1f, 1f, 1f);
        RenderSystem.m_69461_();
    }

    /** Caches parsed and truncated text; cleared once it grows large. */
    static final class TextCache {
        /**
         * Counts component and truncation entries together.
         */
        private static final int MAXIMUM_ENTRIES = 4_096;

        private final Map<String, Component> components = new HashMap<>();
        private final Map<TruncationKey, FormattedCharSequence> truncations = new HashMap<>();

        Component component(String formattedText) {
            // Keyed by the exact formatted string, so strings that differ only in color codes are
            // separate entries.
            return components.computeIfAbsent(formattedText, ColorUtil::parseFormattedText);
        }

        FormattedCharSequence truncated(String formattedText, int maxWidth, Font font) {
            // Reuses component(), so the source text is parsed once even when it is truncated at
            // many widths.
            return truncations.computeIfAbsent(new TruncationKey(formattedText, maxWidth), key -> {
                FormattedText head = font.m_92854_(
                        component(formattedText), maxWidth - font.m_92895_(ELLIPSIS));
                return Language.m_128107_().m_5536_(FormattedText.m_130773_(head, FormattedText.m_130775_(ELLIPSIS)));
            });
        }

        void trimIfLarge() {
            // There is no eviction: passing the limit clears both maps at once, and they refill on
            // later lookups. Nothing is trimmed unless a caller invokes this.
            if (components.size() + truncations.size() > MAXIMUM_ENTRIES) {
                components.clear();
                truncations.clear();
            }
        }

        /**
         * Record equality lets the text and width pair act as a map key.
         */
        private record TruncationKey(String formattedText, int maxWidth) {
        }
    }
}
