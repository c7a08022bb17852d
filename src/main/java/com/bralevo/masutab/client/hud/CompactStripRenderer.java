/*
 * Draws a one-line summary strip across the top of the screen while Tab is held. It shows a title,
 * each server's upper-cased name and player count from ClientPlayerCache, the total online count,
 * and a hint naming the key bound to ClientSetup.CURSOR_KEY. onRenderOverlay checks the game state
 * and then calls renderStrip. renderStrip first measures every piece to size and centre the
 * background, then draws the pieces left to right with the same gaps, so the measuring and drawing
 * sequences must stay in step.
 */
package com.bralevo.masutab.client.hud;

import com.bralevo.masutab.MasuTabMod;
import com.bralevo.masutab.client.ClientSetup;
import com.bralevo.masutab.client.data.ClientPlayerCache;
import com.bralevo.masutab.client.data.ClientServerCache;
import com.bralevo.masutab.client.keybind.TabKeybindHandler;
import com.bralevo.masutab.client.render.NineSliceRenderer;
import com.bralevo.masutab.config.MasuTabConfig;
import com.bralevo.masutab.util.ColorUtil;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = MasuTabMod.MOD_ID, value = Dist.CLIENT)
public class CompactStripRenderer {

    /**
     * Height of the strip, which starts at y 0; the text is vertically centred inside it.
     */
    private static final int STRIP_HEIGHT = 16;
    private static final int PADDING_H = 16;
    private static final int SERVER_GAP = 10;
    private static final int DIVIDER_GAP = 8;

    @SubscribeEvent
    public static void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        // Reacting only to the ALL pass draws the strip once per frame instead of once per overlay
        // element.
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) return;

        Minecraft mc = Minecraft.m_91087_();
        // Skips drawing when there is no local player or when a screen is open.
        if (mc.f_91074_ == null || mc.f_91080_ != null) return;

        if (!TabKeybindHandler.isEnabled()) return;
        if (!TabKeybindHandler.isServerSupported()) return;
        // An empty cache leaves nothing to summarise, so no strip is drawn.
        if (ClientPlayerCache.size() == 0) return;

        // Only show while Tab is held
        long window = mc.m_91268_().m_85439_();
        // Polls the physical Tab key on the window each frame, so this check stays on Tab whatever
        // the key bindings are.
        if (!InputConstants.m_84830_(window, GLFW.GLFW_KEY_TAB)) return;

        renderStrip(event.getMatrixStack(), mc);
    }

    private static void renderStrip(PoseStack poseStack, Minecraft mc) {
        int screenWidth = mc.m_91268_().m_85445_();
        Font font = mc.f_91062_;

        String title = "STARFALL HUB";
        int totalPlayers = ClientPlayerCache.size();

        // Collect server info
        Set<String> serverNames = ClientPlayerCache.getDistinctServers();
        // Entries keep the iteration order of the set returned by getDistinctServers, and that
        // order is the order shown on screen.
        List<ServerEntry> entries = new ArrayList<>();
        for (String server : serverNames) {
            int count = ClientPlayerCache.getServerPlayerCount(server);
            String displayName = ClientServerCache.getServerDisplayName(server);
            int color = ColorUtil.parseColor(ClientServerCache.getServerColor(server));
            // The name is upper-cased once here, so measuring and drawing both use the same text.
            entries.add(new ServerEntry(displayName.toUpperCase(), count, color));
        }

        // Calculate total content width (without padding)
        int contentWidth = font.m_92895_(title) + DIVIDER_GAP + font.m_92895_("|") + DIVIDER_GAP;
        for (ServerEntry entry : entries) {
            // Each entry adds name width, 2, count width and SERVER_GAP. For example, widths 30
            // and 12 add 54. The last entry's trailing gap is also counted, which matches the
            // drawing loop.
            contentWidth += font.m_92895_(entry.name) + 2 + font.m_92895_(String.valueOf(entry.count)) + SERVER_GAP;
        }
        // Total players
        String totalText = totalPlayers + " online";
        contentWidth += font.m_92895_("|") + DIVIDER_GAP + font.m_92895_(totalText);
        // Hint
        String hint = ClientSetup.CURSOR_KEY.m_90863_().getString() + " player list";
        contentWidth += DIVIDER_GAP + font.m_92895_(hint);

        // Strip background centered on the content
        int stripX = (screenWidth - contentWidth) / 2 - PADDING_H;
        int stripW = contentWidth + PADDING_H * 2;
        int stripY = 0;

        // Apply strip opacity from config
        float opacity = 1.0f;
        // Until the client config spec is loaded, full opacity is used instead of the configured
        // value.
        if (MasuTabConfig.CLIENT_SPEC.isLoaded()) {
            opacity = MasuTabConfig.CLIENT.stripOpacity.get().floatValue();
        }
        RenderSystem.m_157429_(1.0f, 1.0f, 1.0f, opacity);
        NineSliceRenderer.renderStrip(poseStack, stripX, stripY, stripW, STRIP_HEIGHT);
        // Resets the shader colour to opaque white so the opacity tint does not carry into the
        // text drawn next.
        RenderSystem.m_157429_(1.0f, 1.0f, 1.0f, 1.0f);

        // Draw content
        int textY = stripY + (STRIP_HEIGHT - font.f_92710_) / 2;
        int drawX = stripX + PADDING_H;

        // Title (soft purple)
        font.m_92750_(poseStack, title, drawX, textY, 0xFF9863E7);
        drawX += font.m_92895_(title) + DIVIDER_GAP;

        // Divider
        font.m_92750_(poseStack, "|", drawX, textY, 0xFF333333);
        drawX += font.m_92895_("|") + DIVIDER_GAP;

        // Server entries
        for (ServerEntry entry : entries) {
            font.m_92750_(poseStack, entry.name, drawX, textY, entry.color);
            drawX += font.m_92895_(entry.name) + 2;

            font.m_92750_(poseStack, String.valueOf(entry.count), drawX, textY, 0xFFFFFFFF);
            drawX += font.m_92895_(String.valueOf(entry.count)) + SERVER_GAP;
        }

        // Divider before total
        font.m_92750_(poseStack, "|", drawX, textY, 0xFF333333);
        drawX += font.m_92895_("|") + DIVIDER_GAP;

        // Total
        font.m_92750_(poseStack, totalText, drawX, textY, 0xFF888888);
        drawX += font.m_92895_(totalText) + DIVIDER_GAP;

        // Hint
        font.m_92750_(poseStack, hint, drawX, textY, 0xFF555555);
    }

    private record ServerEntry(String name, int count, int color) { }
}
