// Stand-in for Minecraft's GuiComponent: filled rectangles and textured quads drawn into the frame.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

public abstract class GuiComponent {
    /** fill(PoseStack, x1, y1, x2, y2, argb) */
    public static void m_93172_(PoseStack pose, int x1, int y1, int x2, int y2, int argb) {
        RenderSystem.fill(pose, x1, y1, x2, y2, argb);
    }

    /** blit(PoseStack, x, y, w, h, u, v, uWidth, vHeight, texWidth, texHeight): a placeholder checker. */
    public static void m_93160_(PoseStack pose, int x, int y, int width, int height, float u, float v,
                                int uWidth, int vHeight, int textureWidth, int textureHeight) {
        RenderSystem.blitPlaceholder(pose, x, y, width, height);
    }
}
