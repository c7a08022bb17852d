/*
 * A slider whose position lives in the inherited fraction f_93577_ from 0 to 1; actualValue maps
 * that fraction onto minimum..maximum, snaps it to step counted from minimum and clamps it.
 * m_5695_ writes "label: formatted value" and m_5697_ passes the same snapped value to apply, so
 * the shown text and the applied value agree. Drawing paints a WELL, a SECONDARY knob placed by
 * the raw fraction and the message centred over both.
 */
package com.bralevo.masutab.client.settings;

import com.bralevo.masugui.client.api.MasuGuiTheme;
import com.bralevo.masugui.client.api.ThemePainter;
import com.bralevo.masugui.client.api.ThemePart;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.TextComponent;

/**
 * A data slider: an inset well with a button knob and the value written across it.
 * It snaps to a step and is drawn with the theme's parts.
 */
final class ValueSlider extends AbstractSliderButton {
    private static final int KNOB_WIDTH = 8;

    private final String label;
    private final double minimum;
    private final double maximum;
    private final double step;
    private final DoubleFunction<String> format;
    private final DoubleConsumer apply;

    ValueSlider(int x, int y, int width, String label, double minimum, double maximum, double step,
                double current, DoubleFunction<String> format, DoubleConsumer apply) {
        super(x, y, width, 16, TextComponent.f_131282_,
                Math.max(0.0D, Math.min(1.0D, (current - minimum) / (maximum - minimum))));
        this.label = label;
        this.minimum = minimum;
        this.maximum = maximum;
        this.step = step;
        this.format = format;
        this.apply = apply;
        // The super constructor receives an empty message, so this call writes the starting text.
        m_5695_();
    }

    private double actualValue() {
        double raw = minimum + this.f_93577_ * (maximum - minimum);
        // Steps are counted from minimum: with minimum 1 and step 0.5, raw 2.3 gives round(2.6) =
        // 3 steps, so 2.5.
        double stepped = minimum + Math.round((raw - minimum) / step) * step;
        // Rounding can land past maximum: with minimum 0, maximum 10 and step 4, raw 10 becomes 12
        // and is clamped back to 10.
        return Math.max(minimum, Math.min(maximum, stepped));
    }

    @Override
    protected void m_5695_() {
        m_93666_(new TextComponent(label + ": " + format.apply(actualValue())));
    }

    @Override
    protected void m_5697_() {
        apply.accept(actualValue());
    }

    @Override
    public void m_6303_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        ThemePainter painter = MasuGuiTheme.painter(poseStack);
        painter.part(ThemePart.WELL, f_93620_, f_93621_, f_93618_, f_93619_);
        // The knob moves over the width minus KNOB_WIDTH, so at fraction 1 a 100-wide slider
        // places it at x + 92, flush with the right edge.
        int knobX = f_93620_ + (int) Math.round(this.f_93577_ * (f_93618_ - KNOB_WIDTH));
        painter.part(ThemePart.button(ThemePart.ButtonStyle.SECONDARY, m_198029_(), f_93623_),
                knobX, f_93621_, KNOB_WIDTH, f_93619_);
        Font font = Minecraft.m_91087_().f_91062_;
        painter.woodText(font, m_6035_(), f_93620_ + (f_93618_ - font.m_92852_(m_6035_())) / 2.0F,
                f_93621_ + (f_93619_ - 8) / 2.0F, painter.colors().onWood());
    }
}
