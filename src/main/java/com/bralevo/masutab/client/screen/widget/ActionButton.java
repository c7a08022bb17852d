package com.bralevo.masutab.client.screen.widget;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;

public class ActionButton {

    private final int x, y, width, height;
    private final String label;
    private final int color;
    private final Runnable onClick;

    /**
     * Creates a new action button.
     *
     * @param x        X position
     * @param y        Y position
     * @param label    Button label text
     * @param color    Accent line color
     * @param onClick  Click handler
     */
    public ActionButton(int x, int y, String label, int color, Runnable onClick) {
        Font font = Minecraft.m_91087_().f_91062_;
        // Width is label width plus 4 pixels of padding on each side, matching the text drawn at x
        // + 4 in render.
        this.width = font.m_92895_(label) + 8;
        this.height = 12;
        this.x = x;
        this.y = y;
        this.label = label;
        this.color = color;
        this.onClick = onClick;
    }

    /**
     * Renders the action button.
     */
    public void render(PoseStack poseStack, int mouseX, int mouseY) {
        Font font = Minecraft.m_91087_().f_91062_;
        boolean hovered = mouseX >= x && mouseX < x + width &&
                          mouseY >= y && mouseY < y + height;

        // Hover background
        int bgColor = hovered ? 0xCC555555 : 0x88333333;
        GuiComponent.m_93172_(poseStack, x, y, x + width, y + height, bgColor);

        // Bottom accent line
        GuiComponent.m_93172_(poseStack, x, y + height - 1, x + width, y + height, color);

        // Button label (9 = font line height)
        float textX = x + 4;
        // Integer division centres the 9-pixel line: (12 - 9) / 2 = 1, so text sits one pixel
        // below the top.
        float textY = y + (height - 9) / 2;
        font.m_92750_(poseStack, label, textX, textY, hovered ? 0xFFFFFFFF : 0xFFCCCCCC);
    }

    /**
     * Handles a mouse click on this button.
     *
     * @return true if the click was handled
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only button 0 (the primary button) triggers the handler; any other button falls through
        // unhandled.
        if (button != 0) return false;
        // Hit test uses half-open bounds, the same as the hover test in render, so hover and click
        // always agree.
        if (mouseX >= x && mouseX < x + width &&
            mouseY >= y && mouseY < y + height) {
            onClick.run();
            return true;
        }
        return false;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
