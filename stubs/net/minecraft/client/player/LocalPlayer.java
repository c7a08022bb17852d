// Stand-in for Minecraft's LocalPlayer: the client's own player. Its chat goes to the server in
// the same JVM: a "/command" runs as its server player, other text is broadcast as chat.
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.server.ServerLifecycleHooks;

public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ServerPlayer serverPlayer) {
        super(serverPlayer.m_142081_(), serverPlayer.m_7755_().getString());
        this.serverPlayer = serverPlayer;
    }

    /** displayClientMessage(Component, actionBar): printed as "[chat] text" (or "[actionbar] text"). */
    public void m_5661_(Component message, boolean actionBar) {
        String plain = message.getString().replaceAll("§.", "");
        System.out.println((actionBar ? "[actionbar] " : "[chat] ") + plain);
    }

    /** chat(String): sent to the server as the player's chat message. */
    public void m_108739_(String message) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }
        if (message.startsWith("/")) {
            server.m_129892_().m_82117_(serverPlayer.m_20203_(), message);
            return;
        }
        Component line = new TextComponent("<" + m_7755_().getString() + "> " + message);
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            player.m_6352_(line, m_142081_());
        }
    }
}
