// Stand-in for Minecraft's AbstractSliderButton: a widget holding a value 0..1 set by clicking, dragging or arrow keys.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    /** value, 0..1 */
    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    /** updateMessage() */
    protected abstract void m_5695_();

    /** applyValue() */
    protected abstract void m_5697_();

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) {
        setValueFromMouse(mouseX);
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        // Left and right arrows step by one pixel of travel.
        if (key == 263 || key == 262) {
            float step = key == 263 ? -1.0F : 1.0F;
            setValue(f_93577_ + step / (f_93618_ - 8));
            return true;
        }
        return false;
    }

    private void setValueFromMouse(double mouseX) {
        setValue((mouseX - (f_93620_ + 4)) / (f_93618_ - 8));
    }

    private void setValue(double value) {
        double old = f_93577_;
        f_93577_ = Math.max(0.0, Math.min(1.0, value));
        if (old != f_93577_) {
            m_5697_();
        }
        m_5695_();
    }

    /**
     * Fills a flat track and an 8-pixel knob, where Minecraft blits the slider textures.
     */
    @Override
    public void m_6303_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        m_93172_(pose, f_93620_, f_93621_, f_93620_ + f_93618_, f_93621_ + f_93619_, 0xFF202020);
        int knob = f_93620_ + (int) (f_93577_ * (f_93618_ - 8));
        m_93172_(pose, knob, f_93621_, knob + 8, f_93621_ + f_93619_, m_198029_() ? 0xFFB0B0D0 : 0xFF909090);
        FONT.m_92750_(pose, m_6035_().formatted(), f_93620_ + (f_93618_ - FONT.m_92852_(m_6035_())) / 2F,
                f_93621_ + (f_93619_ - 8) / 2F, 0xFFFFFF);
    }

    /**
     * Gives only the title; Minecraft also adds a usage hint while the slider is active.
     */
    @Override
    public void m_142291_(NarrationElementOutput output) {
        output.m_169146_(NarratedElementType.TITLE, m_5646_());
    }
}
