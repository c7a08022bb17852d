// Host stand-in, server half: the server (dedicated or integrated), its players, the local
// client's connection, and the server's host actions.
package host;

import com.bralevo.masutab.client.data.ClientPlayerCache;
import com.bralevo.masutab.client.data.ClientServerCache;
import com.bralevo.masutab.network.MasuTabNetwork;
import com.bralevo.masutab.network.data.TabPlayerData;
import com.bralevo.masutab.network.data.TabServerData;
import com.bralevo.masutab.network.packets.ClientHelloPacket;
import com.bralevo.masutab.network.packets.PlayerActionPacket;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

final class ServerHost {
    /** The local client's player. */
    static final String LOCAL_NAME = "Steve";
    private static final Logger LOGGER = LogManager.getLogger("Server");
    private static final Map<String, String> USAGE = Map.of(
            "login", "login NAME", "logout", "logout NAME", "tick", "tick [N]",
            "run", "run [NAME] [op=N] /command ...", "op", "op NAME LEVEL", "ping", "ping NAME MS",
            "packet", "packet hello | packet action TPA|TRAVEL|PARTY|TRADE TARGET [PATH]",
            "client", "client [login|logout]");

    private final MinecraftServer server;
    private final boolean integrated;
    private final Map<String, Integer> opLevels = new HashMap<>(Map.of(LOCAL_NAME, 4));
    private boolean stopped;

    ServerHost(Path worldDir, boolean integrated, Set<String> commands) {
        this.integrated = integrated;
        server = new MinecraftServer(!integrated, worldDir);
        ServerLifecycleHooks.setCurrentServer(server);
        ServerCommands.register(server.m_129892_().m_82094_(), commands);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        // Only ServerStartingEvent is posted; Forge also posts ServerAboutToStartEvent before it
        // and ServerStartedEvent after it.
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        LOGGER.info("Started the {} server", integrated ? "integrated" : "dedicated");
    }

    /** A stable UUID for a player name (or the UUID itself when given one). */
    static UUID uuidOf(String nameOrUuid) {
        try {
            return UUID.fromString(nameOrUuid);
        } catch (IllegalArgumentException notUuid) {
            return UUID.nameUUIDFromBytes(("OfflinePlayer:" + nameOrUuid).getBytes(StandardCharsets.UTF_8));
        }
    }

    boolean isStopped() {
        return stopped;
    }

    /** Runs a server host action; false when the first word is not one. */
    boolean handle(String[] w) {
        try {
            switch (w[0]) {
                case "login" -> login(arg(w, 1));
                case "logout" -> logout(arg(w, 1));
                case "tick" -> tick(w.length > 1 ? number(w, 1) : 1);
                case "run" -> run(w);
                case "op" -> setOp(arg(w, 1), number(w, 2));
                case "ping" -> online(arg(w, 1)).f_8943_ = number(w, 2);
                case "packet" -> packet(w);
                case "proxy" -> ServerProxy.handle(w);
                case "stop" -> stop();
                case "client" -> {
                    if (w.length == 1) {
                        printClient();
                    } else if (w[1].equals("login")) {
                        login(LOCAL_NAME);
                    } else if (w[1].equals("logout")) {
                        logout(LOCAL_NAME);
                    } else {
                        return false;
                    }
                }
                default -> {
                    return false;
                }
            }
        } catch (Usage e) {
            System.out.println(e.getMessage() != null ? e.getMessage() : "usage: " + USAGE.get(w[0]));
        }
        return true;
    }

    void clientLogin() {
        login(LOCAL_NAME);
    }

    void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        LOGGER.info("Stopping the server");
        // Only ServerStoppingEvent is posted, and nothing is saved; Forge posts ServerStoppedEvent
        // too once shutdown completes.
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        if (SimpleChannel.getConnectedClient() != null) {
            ClientHost.disconnect();
            SimpleChannel.setConnectedClient(null);
        }
        ServerLifecycleHooks.setCurrentServer(null);
    }

    /** A player joins; the local client's player also connects the client. */
    private void login(String name) {
        // Joining here only adds the player to the list and posts PlayerLoggedInEvent, with no
        // network handshake, unlike a real login.
        if (server.m_6846_().m_11259_(uuidOf(name)) != null) {
            throw new Usage(name + " is already online");
        }
        ServerPlayer player = new ServerPlayer(server, uuidOf(name), name, opLevels.getOrDefault(name, 0));
        server.m_6846_().m_11314_().add(player);
        LOGGER.info("{} joined the game", name);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        if (name.equals(LOCAL_NAME)) {
            SimpleChannel.setConnectedClient(player);
            ClientHost.connect(player, integrated);
        }
    }

    private void logout(String name) {
        ServerPlayer player = online(name);
        if (player == SimpleChannel.getConnectedClient()) {
            ClientHost.disconnect();
            SimpleChannel.setConnectedClient(null);
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().m_11314_().remove(player);
        LOGGER.info("{} left the game", name);
    }

    /** N game ticks: each a server tick, then a client tick. */
    private void tick(int count) {
        // Only the tick events are posted and no game logic runs; server and client ticks
        // alternate one for one on this thread, where a real game ticks them on separate threads
        // at their own pace.
        for (int i = 0; i < count; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
            ClientHost.tick();
        }
    }

    /** run [NAME] [op=N] /command: the player runs the command (with op level N just this once). */
    private void run(String[] w) {
        int i = 1;
        String name = i < w.length && !w[i].startsWith("/") && !w[i].startsWith("op=") ? w[i++] : LOCAL_NAME;
        ServerPlayer player = online(name);
        int level = player.permissionLevel;
        if (i < w.length && w[i].startsWith("op=")) {
            try {
                player.permissionLevel = Integer.parseInt(w[i++].substring(3));
            } catch (NumberFormatException e) {
                throw new Usage(null);
            }
        }
        String command = String.join(" ", Arrays.copyOfRange(w, Math.min(i, w.length), w.length));
        if (command.isEmpty()) {
            throw new Usage(null);
        }
        try {
            server.m_129892_().m_82117_(player.m_20203_(), command);
        } finally {
            player.permissionLevel = level;
        }
    }

    /** The local client sends a MasuTab packet to the server (as the mod's client would). */
    private static void packet(String[] w) {
        if (arg(w, 1).equals("hello")) {
            MasuTabNetwork.sendToServer(new ClientHelloPacket());
        } else if (w[1].equals("action")) {
            PlayerActionPacket.ActionType type;
            try {
                type = PlayerActionPacket.ActionType.valueOf(arg(w, 2).toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                throw new Usage(null);
            }
            MasuTabNetwork.sendToServer(new PlayerActionPacket(type, arg(w, 3), w.length > 4 ? w[4] : ""));
        } else {
            throw new Usage(null);
        }
    }

    private void setOp(String name, int level) {
        opLevels.put(name, level);
        ServerPlayer player = server.m_6846_().m_11259_(uuidOf(name));
        if (player != null) {
            player.permissionLevel = level;
        }
        LOGGER.info("{} has op level {}", name, level);
    }

    private ServerPlayer online(String name) {
        ServerPlayer player = server.m_6846_().m_11259_(uuidOf(name));
        if (player == null) {
            throw new Usage(name + " is not online");
        }
        return player;
    }

    /** Prints what the local client holds: the network title, players and servers. */
    private static void printClient() {
        System.out.println("network title: \"" + ClientServerCache.getNetworkTitle() + "\"");
        List<TabPlayerData> players = ClientPlayerCache.getSorted();
        Map<String, Set<UUID>> tags = ClientPlayerCache.playerTags().holdersByTag();
        System.out.println("players: " + players.size());
        for (TabPlayerData p : players) {
            StringBuilder line = new StringBuilder("  " + p.getUsername() + " server=" + p.getServer()
                    + " nickname=\"" + p.getNickname() + "\" ping=" + p.getPing() + " sort=\"" + p.getSortKey() + "\"");
            if (p.isStreaming()) {
                line.append(" streaming=").append(p.getStreamUrl());
            }
            tags.forEach((tag, holders) -> {
                if (holders.contains(p.getUuid())) {
                    line.append(" tag=").append(tag);
                }
            });
            System.out.println(line);
        }
        List<TabServerData> servers = ClientServerCache.getOrdered();
        System.out.println("servers: " + servers.size());
        for (TabServerData s : servers) {
            System.out.println("  " + s.getName() + " \"" + s.getDisplayName() + "\" players=" + s.getPlayerCount()
                    + " tps=" + (s.isTpsKnown() ? String.format("%.1f mspt=%.1f", s.getTps(), s.getMspt()) : "?")
                    + " reachable=" + s.isReachable() + " description=\"" + s.getDescription() + "\"");
        }
    }

    static String arg(String[] w, int index) {
        if (index >= w.length) {
            throw new Usage(null);
        }
        return w[index];
    }

    static int number(String[] w, int index) {
        try {
            return Integer.parseInt(arg(w, index));
        } catch (NumberFormatException e) {
            throw new Usage(null);
        }
    }

    /** A host action given wrongly: prints its message, or the action's usage when null. */
    static final class Usage extends RuntimeException {
        Usage(String message) {
            super(message, null, false, false);
        }
    }
}
