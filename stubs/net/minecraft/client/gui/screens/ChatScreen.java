// Stand-in for Minecraft's ChatScreen: a chat line with initial text; Enter sends it as the player and closes.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.TextComponent;

public class ChatScreen extends Screen {
    private final String initial;
    private EditBox input;

    public ChatScreen(String initial) {
        super(new TextComponent("Chat screen"));
        this.initial = initial;
    }

    @Override
    protected void m_7856_() {
        input = new EditBox(f_96547_, 4, f_96544_ - 12, f_96543_ - 4, 12, new TextComponent("Chat"));
        input.m_94199_(256);
        input.m_94182_(false);
        input.m_94144_(initial);
        m_7787_(input);
        input.m_94178_(true);
        m_7522_(input);
    }

    /** The text typed so far. */
    public String value() {
        return input == null ? initial : input.m_94155_();
    }

    @Override
    public void m_96624_() {
        input.m_94120_();
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        // Unlike Minecraft, the sent line is not added to the chat history, and Up and Down do not
        // recall earlier lines.
        if (key == 257 || key == 335) {
            String text = input.m_94155_().trim();
            if (!text.isEmpty()) {
                Minecraft.m_91087_().f_91074_.m_108739_(text);
            }
            f_96541_.m_91152_(null);
            return true;
        }
        return super.m_7933_(key, scanCode, modifiers);
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        m_93172_(pose, 2, f_96544_ - 14, f_96543_ - 2, f_96544_ - 2, 0x80000000);
        input.m_6305_(pose, mouseX, mouseY, partialTick);
        super.m_6305_(pose, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public String toString() {
        return super.toString() + " value=\"" + value() + "\"";
    }
}
