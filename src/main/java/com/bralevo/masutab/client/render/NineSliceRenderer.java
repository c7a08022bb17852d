/*
 * Draws GUI pieces from one 256×256 texture atlas: stretchable panels, strips, search boxes and
 * buttons through nine-slice scaling, plus fixed-size cog and checkbox icons. Each nine-slice
 * method passes a fixed atlas rectangle and corner size to render9Slice. That method sets up the
 * shader and the atlas texture, cuts the source into corners, edges and centre, and draws each
 * piece through blit. Hover or checked state only moves the source u coordinate, because the
 * alternate sprites sit beside the normal ones.
 */
package com.bralevo.masutab.client.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;

public class NineSliceRenderer {

    /**
     * Bound to texture slot 0 by every drawing method here before blitting.
     */
    public static final ResourceLocation ATLAS =
        new ResourceLocation("masutab", "textures/gui/atlas.png");

    /**
     * Passed as both texture dimensions to the blit call, so every u, v and size below is a plain
     * texel coordinate in a 256×256 image.
     */
    private static final int TEX = 256;

    public static void renderPanel(PoseStack ps, int x, int y, int w, int h) {
        // The panel source is the 80×80 square at the atlas origin, with 12-texel corners.
        render9Slice(ps, x, y, w, h, 0, 0, 80, 80, 12);
    }

    public static void renderPanelDim(PoseStack ps, int x, int y, int w, int h, float alpha) {
        // Draws the panel shape with colour arguments 0,0,0,alpha and then resets them to all
        // ones, so later draws sharing the render state are not left darkened.
        RenderSystem.m_157429_(0f, 0f, 0f, alpha);
        render9Slice(ps, x, y, w, h, 0, 0, 80, 80, 12);
        RenderSystem.m_157429_(1f, 1f, 1f, 1f);
    }

    public static void renderStrip(PoseStack ps, int x, int y, int w, int h) {
        // The strip source is 48×24 at v=84 with 8-texel corners, so a strip keeps crisp 8-pixel
        // ends at any width.
        render9Slice(ps, x, y, w, h, 0, 84, 48, 24, 8);
    }

    public static void renderSearchBox(PoseStack ps, int x, int y, int w, int h) {
        render9Slice(ps, x, y, w, h, 0, 112, 48, 18, 5);
    }

    public static void renderButtonMsg(PoseStack ps, int x, int y, int w, int h, boolean hovered) {
        // Button sprites are 48×14 with 3-texel corners. The hovered copy sits 52 texels to the
        // right, which is 48 plus a 4-texel gap. Each button kind below uses its own row, 18
        // texels under the previous one.
        render9Slice(ps, x, y, w, h, hovered ? 52 : 0, 134, 48, 14, 3);
    }

    public static void renderButtonTpa(PoseStack ps, int x, int y, int w, int h, boolean hovered) {
        render9Slice(ps, x, y, w, h, hovered ? 52 : 0, 152, 48, 14, 3);
    }

    public static void renderButtonTravel(PoseStack ps, int x, int y, int w, int h, boolean hovered) {
        render9Slice(ps, x, y, w, h, hovered ? 52 : 0, 170, 48, 14, 3);
    }

    public static void renderButtonLive(PoseStack ps, int x, int y, int w, int h, boolean hovered) {
        render9Slice(ps, x, y, w, h, hovered ? 52 : 0, 188, 48, 14, 3);
    }

    public static void renderButtonParty(PoseStack ps, int x, int y, int w, int h, boolean hovered) {
        render9Slice(ps, x, y, w, h, hovered ? 52 : 0, 206, 48, 14, 3);
    }

    public static void renderButtonTrade(PoseStack ps, int x, int y, int w, int h, boolean hovered) {
        render9Slice(ps, x, y, w, h, hovered ? 52 : 0, 224, 48, 14, 3);
    }

    /**
     * Drawn unscaled at 14×14 from v=242. The hovered frame is at u=52, matching the button
     * offset.
     */
    public static void renderCog(PoseStack ps, int x, int y, boolean hovered) {
        RenderSystem.m_157427_(GameRenderer::m_172817_);
        RenderSystem.m_157456_(0, ATLAS);
        RenderSystem.m_69478_();
        RenderSystem.m_69453_();
        blit(ps, x, y, 14, 14, hovered ? 52 : 0, 242, 14, 14);
        RenderSystem.m_69461_();
    }

    public static void renderCheckbox(PoseStack ps, int x, int y, boolean checked) {
        RenderSystem.m_157427_(GameRenderer::m_172817_);
        RenderSystem.m_157456_(0, ATLAS);
        RenderSystem.m_69478_();
        RenderSystem.m_69453_();
        // A 10×10 icon, with unchecked at u=16 and checked at u=28. Both share row 242 with the
        // cog.
        blit(ps, x, y, 10, 10, checked ? 28 : 16, 242, 10, 10);
        RenderSystem.m_69461_();
    }

    /**
     * For example, renderPanel at w=100, h=60 gives c=12, mw=mh=56, dw=76 and dh=36. The corners
     * stay 12×12, the top edge stretches 56 texels over 76 pixels, and the side edges squash 56
     * texels into 36.
     */
    private static void render9Slice(PoseStack ps, int x, int y, int w, int h,
                                      int tx, int ty, int tw, int th, int c) {
        RenderSystem.m_157427_(GameRenderer::m_172817_);
        RenderSystem.m_157456_(0, ATLAS);
        RenderSystem.m_69478_();
        RenderSystem.m_69453_();

        // mw and mh are the source middle sizes, and dw and dh are the destination middle sizes. A
        // zero or negative dw or dh skips the pieces that depend on it.
        int mw = tw - c * 2;
        int mh = th - c * 2;
        int dw = w - c * 2;
        int dh = h - c * 2;

        // Corners
        blit(ps, x, y, c, c, tx, ty, c, c);
        // Corners are copied 1:1, so rounded corners never scale with the panel size.
        blit(ps, x + w - c, y, c, c, tx + tw - c, ty, c, c);
        blit(ps, x, y + h - c, c, c, tx, ty + th - c, c, c);
        blit(ps, x + w - c, y + h - c, c, c, tx + tw - c, ty + th - c, c, c);

        // Edges (only if there's destination space)
        if (dw > 0) {
            // The top and bottom edges stretch only horizontally. They keep height c, so their
            // thickness matches the corners.
            blit(ps, x + c, y, dw, c, tx + c, ty, mw, c);
            blit(ps, x + c, y + h - c, dw, c, tx + c, ty + th - c, mw, c);
        }
        if (dh > 0) {
            blit(ps, x, y + c, c, dh, tx, ty + c, c, mh);
            blit(ps, x + w - c, y + c, c, dh, tx + tw - c, ty + c, c, mh);
        }

        // Center
        if (dw > 0 && dh > 0) {
            blit(ps, x + c, y + c, dw, dh, tx + c, ty + c, mw, mh);
        }

        // Undoes the setup call made at the top, so state from this draw does not carry into the
        // caller's later rendering.
        RenderSystem.m_69461_();
    }

    private static void blit(PoseStack ps, int x, int y, int w, int h,
                              int u, int v, int uw, int vh) {
        // Scales the uw×vh source region onto a w×h destination, and TEX supplies the atlas size
        // for the UV maths.
        GuiComponent.m_93160_(ps, x, y, w, h, u, v, uw, vh, TEX, TEX);
    }
}
