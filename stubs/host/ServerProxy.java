// Host stand-in, the proxy's part: "proxy ..." actions connect the proxy (with its server
// directory) and send it messages to the server, encoded with PacketCodec.Writer.
package host;

import com.bralevo.masucraftproxy.network.MessageType;
import com.bralevo.masucraftproxy.network.PacketCodec;
import com.bralevo.masucraftproxy.network.PacketHandler;
import com.bralevo.masucraftproxy.network.ProxyChannel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.ModList;

/**
 * Checks a "proxy ACTION ..." command against the usage table and the loaded mod list, then either
 * connects the proxy channel or encodes the arguments as one message and hands its bytes to
 * PacketHandler.dispatch, in place of a real proxy server.
 */
final class ServerProxy {
    private static final Map<String, String> USAGE = Map.of(
            "connect", "proxy connect [SERVER[:DESCRIPTION]]...",
            "join", "proxy join UUID|NAME NAME SERVER [JSON] [DISPLAY_NAME] [COLOR]",
            "leave", "proxy leave UUID|NAME",
            "update", "proxy update UUID|NAME JSON",
            "nick", "proxy nick UUID|NAME NICKNAME",
            "stream", "proxy stream UUID|NAME 0|1 [URL]",
            "tabsync", "proxy tabsync [NAME=SORTKEY]...",
            "status", "proxy status SERVER TPS MSPT COUNT [REACHABLE] [DESCRIPTION]",
            "roster", "proxy roster [NAME|SERVER[|JSON[|DISPLAY_NAME[|COLOR[|NICKNAME[|0|1[|URL[|SORTKEY]]]]]]]]...",
            "tags", "proxy tags TAG [UUID|NAME]...");

    private ServerProxy() {
    }

    static void handle(String[] w) {
        String action = w.length > 1 ? w[1] : "";
        if (!USAGE.containsKey(action)) {
            throw new ServerHost.Usage("usage: proxy " + String.join("|", USAGE.keySet().stream().sorted().toList()));
        }
        if (!ModList.get().isLoaded("masucraftproxy")) {
            throw new ServerHost.Usage("masucraftproxy is not installed (--no-proxy)");
        }
        try {
            send(action, w);
        } catch (ServerHost.Usage e) {
            throw e.getMessage() != null ? e : new ServerHost.Usage("usage: " + USAGE.get(action));
        } catch (NumberFormatException e) {
            throw new ServerHost.Usage("usage: " + USAGE.get(action));
        }
    }

    private static void send(String action, String[] w) {
        PacketCodec.Writer out = new PacketCodec.Writer();
        MessageType type;
        switch (action) {
            case "connect" -> {
                List<String> servers = new ArrayList<>();
                Map<String, String> descriptions = new LinkedHashMap<>();
                for (int i = 2; i < w.length; i++) {
                    String[] parts = w[i].split(":", 2);
                    servers.add(parts[0]);
                    if (parts.length > 1) {
                        descriptions.put(parts[0], parts[1]);
                    }
                }
                ProxyChannel.connect(servers, descriptions);
                return;
            }
            case "join" -> {
                type = MessageType.PLAYER_JOIN;
                out.writeUUID(ServerHost.uuidOf(arg(w, 2))).writeString(arg(w, 3)).writeString(arg(w, 4))
                        .writeString(w.length > 5 ? w[5] : "{}");
                for (int i = 6; i < Math.min(w.length, 8); i++) {
                    out.writeString(w[i]);
                }
            }
            case "leave" -> {
                type = MessageType.PLAYER_LEAVE;
                out.writeUUID(ServerHost.uuidOf(arg(w, 2)));
            }
            case "update" -> {
                type = MessageType.PLAYER_UPDATE;
                out.writeUUID(ServerHost.uuidOf(arg(w, 2))).writeString(arg(w, 3));
            }
            case "nick" -> {
                type = MessageType.NICKNAME_UPDATE;
                out.writeUUID(ServerHost.uuidOf(arg(w, 2))).writeString(arg(w, 3));
            }
            case "stream" -> {
                type = MessageType.STREAMING_UPDATE;
                out.writeUUID(ServerHost.uuidOf(arg(w, 2))).writeByte(Integer.parseInt(arg(w, 3)))
                        .writeString(w.length > 4 ? w[4] : "");
            }
            case "tabsync" -> {
                type = MessageType.TAB_SYNC;
                out.writeShort(w.length - 2);
                for (int i = 2; i < w.length; i++) {
                    String[] pair = w[i].split("=", 2);
                    out.writeString(pair[0]).writeString(pair.length > 1 ? pair[1] : "");
                }
            }
            case "status" -> {
                type = MessageType.SERVER_STATUS_BROADCAST;
                int count = Integer.parseInt(arg(w, 5));
                out.writeString(arg(w, 2)).writeFloat(Float.parseFloat(arg(w, 3)))
                        .writeFloat(Float.parseFloat(arg(w, 4))).writeShort(count < 0 ? 65535 : count);
                if (w.length > 6) {
                    out.writeBoolean(w[6].equals("true") || w[6].equals("1"));
                }
                if (w.length > 7) {
                    out.writeString(w[7]);
                }
            }
            case "roster" -> {
                type = MessageType.PLAYER_ROSTER_SYNC;
                out.writeShort(w.length - 2);
                for (int i = 2; i < w.length; i++) {
                    String[] f = (w[i] + "|||||||||").split("\\|", -1);
                    if (f[0].isEmpty() || f[1].isEmpty()) {
                        throw new ServerHost.Usage(null);
                    }
                    out.writeUUID(ServerHost.uuidOf(f[0])).writeString(f[0]).writeString(f[1])
                            .writeString(f[2].isEmpty() ? "{}" : f[2]).writeString(f[3]).writeString(f[4])
                            .writeString(f[5]).writeByte(f[6].equals("1") ? 1 : 0).writeString(f[7]).writeString(f[8]);
                }
            }
            default -> {
                type = MessageType.PLAYER_TAGS_SYNC;
                out.writeString(arg(w, 2)).writeInt(w.length - 3);
                for (int i = 3; i < w.length; i++) {
                    out.writeUUID(ServerHost.uuidOf(w[i]));
                }
            }
        }
        PacketHandler.dispatch(type, out.toBytes());
    }

    private static String arg(String[] w, int index) {
        return ServerHost.arg(w, index);
    }
}
