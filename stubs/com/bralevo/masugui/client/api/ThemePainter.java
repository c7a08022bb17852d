// Stand-in for MasuGui's ThemePainter: draws the theme's parts, icons, windows and text as plain shapes into the frame.
package com.bralevo.masugui.client.api;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class ThemePainter {
    private final PoseStack pose;
    private final ThemeTextColors colors;
    private final float surfaceOpacity;
    private final float textOpacity;

    ThemePainter(PoseStack pose, ThemeTextColors colors, float surfaceOpacity, float textOpacity) {
        this.pose = pose;
        this.colors = colors;
        this.surfaceOpacity = surfaceOpacity;
        this.textOpacity = textOpacity;
    }

    public ThemeTextColors colors() {
        return colors;
    }

    public PoseStack pose() {
        return pose;
    }

    /** A painter whose surfaces (parts, windows, icons) are drawn at this opacity. */
    public ThemePainter withSurfaceOpacity(float opacity) {
        return new ThemePainter(pose, colors, opacity, textOpacity);
    }

    /** A painter whose text is drawn at this opacity. */
    public ThemePainter withTextOpacity(float opacity) {
        return new ThemePainter(pose, colors, surfaceOpacity, opacity);
    }

    // -- Text ------------------------------------------------------------------------------------

    /**
     * Text on the body, no shadow; the default colour applies where the text has no § colour, and
     * § colours are made readable on the body (onBody).
     */
    public void bodyText(Font font, Component text, float x, float y, int defaultArgb) {
        drawText(font, text.formatted(), x, y, defaultArgb, false);
    }

    public void bodyText(Font font, FormattedCharSequence text, float x, float y, int defaultArgb) {
        drawText(font, text.formatted(), x, y, defaultArgb, false);
    }

    /** Text on wood, with a shadow; § colours are made readable on wood (onWood). */
    public void woodText(Font font, Component text, float x, float y, int defaultArgb) {
        drawText(font, text.formatted(), x, y, defaultArgb, true);
    }

    public void scaledWoodText(Font font, Component text, float x, float y, int defaultArgb, float scale) {
        pose.m_85836_();
        pose.m_85837_(x, y, 0);
        pose.m_85841_(scale, scale, 1);
        woodText(font, text, 0, 0, defaultArgb);
        pose.m_85849_();
    }

    /** A button label centred on centerX, in a colour readable on the face. */
    public void buttonLabel(Font font, Component label, ThemePart face, float centerX, float y) {
        int faceArgb = surface(face);
        double luminance = (0.299 * (faceArgb >> 16 & 0xFF) + 0.587 * (faceArgb >> 8 & 0xFF) + 0.114 * (faceArgb & 0xFF)) / 255;
        int color = luminance > 0.6 ? colors.ink() : colors.onWood();
        drawText(font, label.formatted(), centerX - font.m_92852_(label) / 2F, y, color, luminance <= 0.6);
    }

    private void drawText(Font font, String text, float x, float y, int argb, boolean shadow) {
        int color = (argb & 0xFC000000) == 0 ? argb | 0xFF000000 : argb;
        int alpha = Math.round((color >>> 24) * textOpacity);
        // Font draws an alpha below 4 opaque, so text faded that far is not drawn at all.
        if (alpha < 4) {
            return;
        }
        color = alpha << 24 | (color & 0xFFFFFF);
        font.drawStyled(pose, text, x, y, color, shadow, shadow ? colors::onWood : colors::onBody);
    }

    // -- Surfaces --------------------------------------------------------------------------------

    /** Fills a rectangle with the part's colour (DIVIDER_DOTTED as a dotted line). */
    public void part(ThemePart part, float x, float y, float width, float height) {
        int argb = surface(part);
        if (part == ThemePart.DIVIDER_DOTTED) {
            for (int i = 0; i < width; i += 2) {
                fill(x + i, y, Math.min(x + i + 1, x + width), y + height, argb);
            }
        } else {
            fill(x, y, x + width, y + height, argb);
        }
    }

    public void icon(ThemeIcon icon, float x, float y) {
        int main = icon.main == ThemeIcon.INK ? colors.ink() : icon.main == ThemeIcon.WOOD ? colors.onWood() : icon.main;
        for (int row = 0; row < icon.rows.length; row++) {
            String line = icon.rows[row];
            for (int column = 0; column < line.length(); column++) {
                char c = line.charAt(column);
                int argb = c == '#' ? main : c == '.' ? paper() : c == 'o' ? colors.muted() : 0;
                if (argb != 0) {
                    fill(x + column, y + row, x + column + 1, y + row + 1, argb);
                }
            }
        }
    }

    public void iconCentered(ThemeIcon icon, float x, float y, float width, float height) {
        icon(icon, x + (int) ((width - icon.width()) / 2), y + (int) ((height - icon.height()) / 2));
    }

    /** A 14×14 button holding an icon; lighter when hovered. */
    public void iconButton(ThemeIcon icon, float x, float y, boolean hovered) {
        fill(x, y, x + 14, y + 14, hovered ? 0x50FFFFFF : 0x30000000);
        iconCentered(icon, x, y, 14, 14);
    }

    /** A popup box: a dark edge around a paper face. */
    public void popup(float x, float y, float width, float height) {
        framed(x, y, width, height, edge(), colors.night ? 0xFF2E2A24 : 0xFFF7F0E0);
    }

    /** A window: wood title bar, wood bands on the sides and bottom (a footer when the frame has one), paper body. */
    public void window(WindowFrame frame) {
        float x = frame.x;
        float y = frame.y;
        float right = x + frame.width;
        float bottom = y + frame.height;
        float bodyTop = y + WindowFrame.HEADER;
        float bodyBottom = bottom - (frame.footer ? WindowFrame.FOOTER : WindowFrame.BAND);
        int wood = wood();
        fill(x, y, right, bodyTop, wood);
        fill(x, bodyBottom, right, bottom, wood);
        fill(x, bodyTop, x + WindowFrame.BAND, bodyBottom, wood);
        fill(right - WindowFrame.BAND, bodyTop, right, bodyBottom, wood);
        fill(x + WindowFrame.BAND, bodyTop, right - WindowFrame.BAND, bodyBottom, paper());
    }

    /** A plain wood panel (u, v name a spot of MasuGui's wood texture; unused here). */
    public void woodPanel(float x, float y, float width, float height, int u, int v) {
        framed(x, y, width, height, edge(), wood());
    }

    private void framed(float x, float y, float width, float height, int edge, int face) {
        float right = x + width;
        float bottom = y + height;
        fill(x, y, right, y + 1, edge);
        fill(x, bottom - 1, right, bottom, edge);
        fill(x, y + 1, x + 1, bottom - 1, edge);
        fill(right - 1, y + 1, right, bottom - 1, edge);
        fill(x + 1, y + 1, right - 1, bottom - 1, face);
    }

    private int surface(ThemePart part) {
        return colors.night ? part.night : part.light;
    }

    private int paper() {
        return colors.night ? 0xFF26221D : 0xFFEFE6D2;
    }

    private int wood() {
        return colors.night ? 0xFF3C2A1A : 0xFF6B4A2B;
    }

    private int edge() {
        return colors.night ? 0xFF120C06 : 0xFF3A2815;
    }

    private void fill(float x1, float y1, float x2, float y2, int argb) {
        int alpha = Math.round((argb >>> 24) * surfaceOpacity);
        if (alpha > 0) {
            RenderSystem.fill(pose, x1, y1, x2, y2, alpha << 24 | (argb & 0xFFFFFF));
        }
    }
}
