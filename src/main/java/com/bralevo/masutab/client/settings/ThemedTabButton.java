/*
 * A fixed 14-high button whose selected flag, set once at construction, chooses the face:
 * BUTTON_ACCENT when selected, CHIP otherwise. Only unselected tabs get the HOVER part when
 * m_198029_() is true, and the label is centred across the width, 3 units below the top.
 */
package com.bralevo.masutab.client.settings;

import com.bralevo.masugui.client.api.MasuGuiTheme;
import com.bralevo.masugui.client.api.ThemePainter;
import com.bralevo.masugui.client.api.ThemePart;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** One tab of the settings menu. The selected tab is drawn as an accent button, the others as chips. */
final class ThemedTabButton extends Button {
    static final int HEIGHT = 14;

    private final boolean selected;

    ThemedTabButton(int x, int y, int width, Component label, boolean selected, OnPress onPress) {
        super(x, y, width, HEIGHT, label, onPress);
        this.selected = selected;
    }

    @Override
    public void m_6303_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        ThemePainter painter = MasuGuiTheme.painter(poseStack);
        painter.part(selected ? ThemePart.BUTTON_ACCENT : ThemePart.CHIP, f_93620_, f_93621_, f_93618_, f_93619_);
        if (m_198029_() && !selected) {
            painter.part(ThemePart.HOVER, f_93620_, f_93621_, f_93618_, f_93619_);
        }
        // The measured label width centres the text: a 60-wide tab with a 40-unit label starts it
        // at x + 10.
        int labelWidth = Minecraft.m_91087_().f_91062_.m_92852_(m_6035_());
        painter.woodText(Minecraft.m_91087_().f_91062_, m_6035_(),
                f_93620_ + (f_93618_ - labelWidth) / 2.0F, f_93621_ + 3, painter.colors().onWood());
    }
}
