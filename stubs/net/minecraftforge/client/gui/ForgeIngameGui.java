// Stand-in for Forge's ForgeIngameGui: the HUD; draws the registered overlays in order, then posts
// RenderGameOverlayEvent.Post(ALL). Its only vanilla element is the player list, drawn as a marker.
package net.minecraftforge.client.gui;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

public class ForgeIngameGui {
    /** Minecraft's own player list: while its key is down, a plain box stands for it. */
    public static final IIngameOverlay PLAYER_LIST_ELEMENT = OverlayRegistry.registerOverlayTop("Player List",
            (gui, pose, partialTick, width, height) -> {
                Minecraft mc = gui.minecraft;
                if (mc.f_91066_.f_92062_ || !mc.f_91066_.f_92099_.m_90857_() || mc.m_91403_() == null) {
                    return;
                }
                Font font = mc.f_91062_;
                String title = "Vanilla player list";
                int boxWidth = font.m_92895_(title) + 40;
                int left = (width - boxWidth) / 2;
                GuiComponent.m_93172_(pose, left, 10, left + boxWidth, 10 + 3 * font.f_92710_, 0x80000000);
                font.m_92750_(pose, title, left + 20, 10 + font.f_92710_, 0xFFFFFFFF);
            });

    private final Minecraft minecraft;

    public ForgeIngameGui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** render(PoseStack, partialTick): the enabled overlays in order, then the ALL post event. */
    public void render(PoseStack pose, float partialTick) {
        Window window = minecraft.m_91268_();
        for (OverlayRegistry.OverlayEntry entry : OverlayRegistry.orderedEntries()) {
            if (entry.isEnabled()) {
                entry.getOverlay().render(this, pose, partialTick, window.m_85445_(), window.m_85446_());
            }
        }
        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(pose, RenderGameOverlayEvent.ElementType.ALL));
    }
}
