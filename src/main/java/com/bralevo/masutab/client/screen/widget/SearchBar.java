/*
 * Wraps an EditBox, draws a nine-slice background behind it and forwards input to it, so the owner
 * has to pass on mouse, key, char and tick events for the box to work. Every text change reaches
 * the listener set by setOnSearchChanged, if one has been set.
 */
package com.bralevo.masutab.client.screen.widget;

import com.bralevo.masutab.client.render.NineSliceRenderer;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.TextComponent;

/**
 * Search bar widget wrapping Minecraft's EditBox with instant filtering support.
 */
public class SearchBar {

    private final EditBox editBox;
    private final int x, y, width;
    /**
     * Optional; text changes made while it is null are not reported later.
     */
    private Consumer<String> onSearchChanged;

    public SearchBar(int x, int y, int width) {
        this.x = x;
        this.y = y;
        this.width = width;

        Font font = Minecraft.m_91087_().f_91062_;
        // The text area sits 6 pixels in from each side and 4 down, inside the background that
        // render draws at y-1 with height 18.
        this.editBox = new EditBox(font, x + 6, y + 4, width - 12, 12, new TextComponent("Search"));
        this.editBox.m_94199_(50); // Max 50 chars

        // Remove background - container states handle bg
        this.editBox.m_94182_(false);

        this.editBox.m_94194_(true); // Visible
        this.editBox.m_94202_(0xFFFFFFFF); // Text color
        this.editBox.m_94205_(0xFF888888); // Uneditable text color
        this.editBox.m_94167_("Search players...");

        // Show the hint only while empty and notify the listener
        this.editBox.m_94151_(text -> {
            this.editBox.m_94167_(text.isEmpty() ? "Search players..." : null);
            if (onSearchChanged != null) {
                onSearchChanged.accept(text);
            }
        });
    }

    public void setOnSearchChanged(Consumer<String> listener) {
        this.onSearchChanged = listener;
    }

    public void render(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        // Render search box background using 9-Slice Search
        NineSliceRenderer.renderSearchBox(poseStack, x, y - 1, width, 18);

        // Render the EditBox (text)
        editBox.m_6305_(poseStack, mouseX, mouseY, partialTick);
    }

    /**
     * Each input method forwards to one EditBox call and returns its result, so the caller knows
     * whether the event was consumed.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return editBox.m_6375_(mouseX, mouseY, button);
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return editBox.m_7933_(keyCode, scanCode, modifiers);
    }

    public boolean charTyped(char codePoint, int modifiers) {
        return editBox.m_5534_(codePoint, modifiers);
    }

    public void tick() {
        editBox.m_94120_();
    }

    public String getValue() {
        return editBox.m_94155_();
    }

    public void setFocus(boolean focus) {
        editBox.m_94178_(focus);
    }

    public boolean isFocused() {
        return editBox.m_93696_();
    }

    /**
     * Matches the 18-pixel background height used in render.
     */
    public int getHeight() {
        return 18;
    }

    public EditBox getEditBox() {
        return editBox;
    }
}
