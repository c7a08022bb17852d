package com.bralevo.masutab.client.overlay;

import com.bralevo.masutab.client.layout.PopupPlacement;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;

/** Client-only: scissors drawing to the list's visible content area so
 *  scrolled-out rows and headers can't spill past the frame. */
final class ContentClip {
    private ContentClip() {
    }

    /** Starts clipping to the frame's visible content. Each {@code begin} is
     *  closed by exactly one {@code end}. */
    static void begin(RenderedFrame frame) {
        Window window = Minecraft.m_91087_().m_91268_();
        // The window's scale factor times the frame's scale gives physical pixels per list unit,
        // e.g. 2 × 0.75 = 1.5.
        double px = window.m_85449_() * frame.scale();
        PopupPlacement.Box visible = frame.visibleContent();
        // Near edges floor and far edges ceil, so the rectangle grows outward and never cuts a
        // partly covered pixel.
        int left = (int) Math.floor(visible.x() * px);
        int top = (int) Math.floor(visible.y() * px);
        int right = (int) Math.ceil(visible.right() * px);
        int bottom = (int) Math.ceil((visible.y() + visible.height()) * px);
        // The scissor rectangle is counted from the physical screen's bottom.
        RenderSystem.m_69488_(left, window.m_85442_() - bottom, right - left, bottom - top);
    }

    static void end() {
        RenderSystem.m_69471_();
    }
}
