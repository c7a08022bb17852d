// Stand-in for Minecraft's ConfirmLinkScreen: asks before opening a link; Yes/No (and Escape) answer the callback.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.vertex.PoseStack;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.TextComponent;

public class ConfirmLinkScreen extends Screen {
    private final BooleanConsumer callback;
    private final String link;
    private final boolean trusted;

    public ConfirmLinkScreen(BooleanConsumer callback, String link, boolean trusted) {
        super(new TextComponent("Do you want to open the following website?"));
        this.callback = callback;
        this.link = link;
        this.trusted = trusted;
    }

    @Override
    protected void m_7856_() {
        int y = f_96544_ / 6 + 96;
        // Only Yes and No are offered; Minecraft's screen also has a button that copies the link
        // to the clipboard.
        m_142416_(new Button(f_96543_ / 2 - 155, y, 150, 20, new TextComponent("Yes"), b -> callback.accept(true)));
        m_142416_(new Button(f_96543_ / 2 + 5, y, 150, 20, new TextComponent("No"), b -> callback.accept(false)));
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (key == 256) {
            callback.accept(false);
            return true;
        }
        return super.m_7933_(key, scanCode, modifiers);
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        m_93172_(pose, 0, 0, f_96543_, f_96544_, 0xC0101010);
        centred(pose, m_96636_().getString(), 70, 0xFFFFFF);
        centred(pose, link, 90, 0xFFFFFF);
        if (!trusted) {
            centred(pose, "Never open links from people that you don't trust!", 110, 0xFF5555);
        }
        super.m_6305_(pose, mouseX, mouseY, partialTick);
    }

    private void centred(PoseStack pose, String text, int y, int color) {
        f_96547_.m_92750_(pose, text, (f_96543_ - f_96547_.m_92895_(text)) / 2F, y, color);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public String toString() {
        return super.toString() + " link=" + link;
    }
}
