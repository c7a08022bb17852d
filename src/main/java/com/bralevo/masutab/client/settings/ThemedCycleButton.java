/*
 * Shows "label: name" for one entry of an unmodifiable copy of the given values and keeps an index
 * into it; m_5691_ moves that index one step with wrap-around, rewrites the message and passes the
 * new value to apply, while drawing goes through ThemedButton.drawFace with the SECONDARY style.
 */
package com.bralevo.masutab.client.settings;

import com.bralevo.masugui.client.api.MasuGuiTheme;
import com.bralevo.masugui.client.api.ThemePart;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.TextComponent;

/**
 * A pill that shows one of a few values and steps to the next when clicked; shift-click steps back.
 */
final class ThemedCycleButton<T> extends AbstractButton {
    private final String label;
    private final List<T> values;
    private final Function<T, String> name;
    private final Consumer<T> apply;
    private int index;

    ThemedCycleButton(int x, int y, int width, String label, List<T> values, T current,
                      Function<T, String> name, Consumer<T> apply) {
        super(x, y, width, 16, TextComponent.f_131282_);
        // An empty list is refused because values.get(index) in updateMessage would have nothing
        // to read.
        if (values.isEmpty()) {
            throw new IllegalArgumentException("A cycle button needs values: " + label);
        }
        this.label = label;
        // List.copyOf keeps later changes to the caller's list out of the cycle and rejects null
        // elements.
        this.values = List.copyOf(values);
        this.name = name;
        this.apply = apply;
        // A current value missing from the list gives indexOf -1, which is clamped to 0, so the
        // first value is shown and apply is not called.
        this.index = Math.max(0, this.values.indexOf(current));
        updateMessage();
    }

    @Override
    public void m_5691_() {
        int step = Screen.m_96638_() ? -1 : 1;
        // floorMod wraps in both directions: with 3 values, index 0 and step -1 gives 2.
        index = Math.floorMod(index + step, values.size());
        updateMessage();
        apply.accept(values.get(index));
    }

    private void updateMessage() {
        m_93666_(new TextComponent(label + ": " + name.apply(values.get(index))));
    }

    @Override
    public void m_6303_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        ThemedButton.drawFace(MasuGuiTheme.painter(poseStack), this, ThemePart.ButtonStyle.SECONDARY, m_6035_());
    }

    @Override
    public void m_142291_(NarrationElementOutput output) {
        m_168802_(output);
    }
}
