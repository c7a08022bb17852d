/*
 * A full-width row that keeps its own boolean: m_5691_ flips it and hands the new value to apply,
 * drawing puts the label on the left and a SWITCH_ON or SWITCH_OFF part on the right, and
 * narration speaks the label followed by ": on" or ": off". The boolean comes from the constructor
 * and is not read back from the setting afterwards.
 */
package com.bralevo.masutab.client.settings;

import com.bralevo.masugui.client.api.MasuGuiTheme;
import com.bralevo.masugui.client.api.ThemePainter;
import com.bralevo.masugui.client.api.ThemePart;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.TextComponent;

/**
 * An on/off row with the theme's switch: the label fills the left, the track sits at the
 * right. Clicking anywhere on the row flips the setting.
 */
final class ThemedSwitch extends AbstractButton {
    private static final int SWITCH_WIDTH = 20;
    private static final int SWITCH_HEIGHT = 12;

    private final Consumer<Boolean> apply;
    private boolean on;

    ThemedSwitch(int x, int y, int width, String label, boolean on, Consumer<Boolean> apply) {
        super(x, y, width, 16, new TextComponent(label));
        this.on = on;
        this.apply = apply;
    }

    @Override
    public void m_5691_() {
        on = !on;
        apply.accept(on);
    }

    @Override
    public void m_6303_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        ThemePainter painter = MasuGuiTheme.painter(poseStack);
        if (m_198029_()) {
            painter.part(ThemePart.HOVER, f_93620_, f_93621_, f_93618_, f_93619_);
        }
        // The room for text is the width minus the switch, its 2-unit right margin and a further
        // 4-unit gap, so a 200-wide row leaves 174 units for the label string.
        int labelWidth = f_93618_ - SWITCH_WIDTH - 2 - 4;
        String clipped = Minecraft.m_91087_().f_91062_.m_92834_(m_6035_().getString(), labelWidth);
        // Text starts 2 units in from the left and is centred on an 8-unit line, so a 16-high row
        // puts it 4 units below the top.
        painter.bodyText(Minecraft.m_91087_().f_91062_, new TextComponent(clipped), f_93620_ + 2,
                f_93621_ + (f_93619_ - 8) / 2.0F, painter.colors().ink());
        // The switch's left edge sits width - 22 from x, and on a 16-high row its top is (16 - 12)
        // / 2 = 2 units down.
        painter.part(on ? ThemePart.SWITCH_ON : ThemePart.SWITCH_OFF, f_93620_ + f_93618_ - SWITCH_WIDTH - 2,
                f_93621_ + (f_93619_ - SWITCH_HEIGHT) / 2, SWITCH_WIDTH, SWITCH_HEIGHT);
    }

    @Override
    public void m_142291_(NarrationElementOutput output) {
        output.m_169146_(NarratedElementType.TITLE, new TextComponent(m_6035_().getString() + (on ? ": on" : ": off")));
    }
}
