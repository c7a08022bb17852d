package com.bralevo.masutab.client.settings;

import com.bralevo.masugui.client.api.MasuGuiTheme;
import com.bralevo.masugui.client.api.ThemePainter;
import com.bralevo.masugui.client.api.ThemePart;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;

/**
 * A button drawn with the masugui theme's button face in the given style.
 */
class ThemedButton extends Button {
    static final int HEIGHT = 16;

    /** Label inset from each end of the face. */
    private static final int LABEL_INSET = 3;
    private static final String ELLIPSIS = "...";

    private final ThemePart.ButtonStyle style;

    ThemedButton(final int x, final int y, final int width, final Component label,
                 final ThemePart.ButtonStyle style, final OnPress onPress) {
        // Default height is 16. Settings screen rows are 20 px apart, which leaves 4 px between
        // stacked buttons.
        this(x, y, width, HEIGHT, label, style, onPress);
    }

    ThemedButton(final int x, final int y, final int width, final int height, final Component label,
                 final ThemePart.ButtonStyle style, final OnPress onPress) {
        super(x, y, width, height, label, onPress);
        this.style = style;
    }

    @Override
    public void m_6303_(final PoseStack poseStack, final int mouseX, final int mouseY, final float partialTick) {
        drawFace(MasuGuiTheme.painter(poseStack), this, style, m_6035_());
    }

    /** Draws a themed button face and its centred label over the given widget's bounds. */
    static void drawFace(final ThemePainter painter, final AbstractWidget widget,
                         final ThemePart.ButtonStyle style, final Component label) {
        final ThemePart face = ThemePart.button(style, widget.m_198029_(), widget.f_93623_);
        painter.part(face, widget.f_93620_, widget.f_93621_, widget.m_5711_(), widget.m_93694_());
        // The label is centred on x. Its top is (height - 8) / 2 down, which is 4 px for a 16-px
        // button.
        painter.buttonLabel(Minecraft.m_91087_().f_91062_, fitted(label, widget.m_5711_() - 2 * LABEL_INSET), face,
                widget.f_93620_ + widget.m_5711_() / 2, widget.f_93621_ + (widget.m_93694_() - 8) / 2);
    }

    /**
     * Returns the label unchanged if it fits the width, otherwise its text clipped to fit
     * with a trailing "...".
     */
    private static Component fitted(final Component label, final int maxWidth) {
        final Font font = Minecraft.m_91087_().f_91062_;
        final String text = label.getString();
        // A label that fits is returned as is, keeping its style; a clipped one becomes plain
        // text.
        if (font.m_92895_(text) <= maxWidth) {
            return label;
        }
        // The text gets maxWidth minus the ellipsis width. A 60-px button allows 54 px in all for
        // text and ellipsis.
        return new TextComponent(font.m_92834_(text, maxWidth - font.m_92895_(ELLIPSIS)) + ELLIPSIS);
    }
}
