package com.bralevo.masutab.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bralevo.masucraftproxy.network.PacketCodec;
import com.bralevo.masutab.MasuTabMod;
import com.bralevo.masutab.network.data.TabPlayerData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Decoding of the MasuTab packet bodies that arrive as raw payloads from
 * MasuCraft-Proxy. Results are returned as {@link TabPlayerData}, plain Java
 * types and the records declared here.
 */
final class ProxyPacketDecoder {

    /** Server color used when a PLAYER_JOIN carries none. */
    static final String UNKNOWN_SERVER_COLOR = "#AAAAAA";

    /** Wire value for an unknown player count, which decodes to -1. */
    private static final int UNKNOWN_PLAYER_COUNT_ON_WIRE = 65535;

    /** Upper bound on a PLAYER_TAGS_SYNC UUID array. */
    static final int MAXIMUM_TAGGED_PLAYERS = 60_000;

    /** PLAYER_TAGS_SYNC packet id, routed by raw id. */
    static final int PLAYER_TAGS_SYNC_ID = 118;

    /**
     * PLAYER_JOIN or roster entry: a populated player plus its server
     * metadata. {@code serverDisplayName} is empty (never null) when absent.
     */
    record PlayerWithServer(
            TabPlayerData player, String serverDisplayName, String serverColor) {
    }

    /** PLAYER_UPDATE: a raw tabDataJson blob plus its owner. */
    record PlayerUpdate(UUID playerUuid, String tabDataJson) {
    }

    record NicknameUpdate(UUID playerUuid, String nickname) {
    }

    record StreamingUpdate(UUID playerUuid, boolean streaming, String streamUrl) {
    }

    /** PLAYER_TAGS_SYNC: the full member set for one tag. */
    record PlayerTagSet(String tag, Set<UUID> players) {
    }

    /** SERVER_STATUS_BROADCAST, with the unknown-count sentinel resolved to -1. */
    record ServerStatus(
            String serverName, float tps, float mspt,
            int playerCount, boolean reachable, String description) {
    }

    private ProxyPacketDecoder() {
    }

    // ==================== Single-message handlers ====================

    /**
     * PLAYER_JOIN: UUID, name, server, tabData JSON, plus optional
     * serverDisplayName and serverColor.
     */
    static PlayerWithServer playerJoin(byte[] packet)
            throws IOException, PacketCodec.InvalidPacketException {
        PacketCodec.Reader reader = PacketCodec.Reader.fromBytes(packet);
        UUID playerUuid = reader.readUUID();
        String playerName = reader.readString();
        String serverName = reader.readString();
        String tabDataJson = reader.readString();

        // The trailing fields are optional and positional. A color is read only after a display
        // name, so a packet carrying only a display name gets UNKNOWN_SERVER_COLOR.
        String serverDisplayName = reader.available() > 0 ? reader.readString() : "";
        String serverColor = reader.available() > 0
                ? reader.readString() : UNKNOWN_SERVER_COLOR;

        TabPlayerData player = new TabPlayerData(playerUuid, playerName);
        player.setServer(serverName);
        player.setServerColor(serverColor);
        applyTabDataJson(player, tabDataJson);
        return new PlayerWithServer(player, serverDisplayName, serverColor);
    }

    /** PLAYER_LEAVE: just the leaving player's UUID. */
    static UUID playerLeave(byte[] packet)
            throws IOException, PacketCodec.InvalidPacketException {
        return PacketCodec.Reader.fromBytes(packet).readUUID();
    }

    /** PLAYER_UPDATE: UUID + raw tabDataJson blob. */
    static PlayerUpdate playerUpdate(byte[] packet)
            throws IOException, PacketCodec.InvalidPacketException {
        PacketCodec.Reader reader = PacketCodec.Reader.fromBytes(packet);
        UUID playerUuid = reader.readUUID();
        String tabDataJson = reader.readString();
        return new PlayerUpdate(playerUuid, tabDataJson);
    }

    /** TAB_SYNC: {@code Map<username, sortKey>}. */
    static Map<String, String> tabSync(byte[] packet)
            throws IOException, PacketCodec.InvalidPacketException {
        PacketCodec.Reader reader = PacketCodec.Reader.fromBytes(packet);
        int count = reader.readShort();
        Map<String, String> sortKeys = new HashMap<>(count);
        for (int i = 0; i < count; i++) {
            String username = reader.readString();
            // If a username repeats, the later sort key overwrites the earlier one.
            sortKeys.put(username, reader.readString());
        }
        return sortKeys;
    }

    /** NICKNAME_UPDATE: UUID + nickname text. */
    static NicknameUpdate nicknameUpdate(byte[] packet)
            throws IOException, PacketCodec.InvalidPacketException {
        PacketCodec.Reader reader = PacketCodec.Reader.fromBytes(packet);
        UUID playerUuid = reader.readUUID();
        String nickname = reader.readString();
        return new NicknameUpdate(playerUuid, nickname);
    }

    /** STREAMING_UPDATE: UUID + streaming flag + stream URL. */
    static StreamingUpdate streamingUpdate(byte[] packet)
            throws IOException, PacketCodec.InvalidPacketException {
        PacketCodec.Reader reader = PacketCodec.Reader.fromBytes(packet);
        UUID playerUuid = reader.readUUID();
        // Only the byte value 1 means streaming; 0, 2 or any other value decodes as false.
        boolean streaming = reader.readByte() == 1;
        String streamUrl = reader.readString();
        return new StreamingUpdate(playerUuid, streaming, streamUrl);
    }

    /**
     * SERVER_STATUS_BROADCAST: server name, TPS, MSPT, player count (short;
     * {@value UNKNOWN_PLAYER_COUNT_ON_WIRE} = unknown → -1), optional
     * reachability (absent → reachable) and optional description (absent → "").
     */
    static ServerStatus serverStatus(byte[] packet)
            throws IOException, PacketCodec.InvalidPacketException {
        PacketCodec.Reader reader = PacketCodec.Reader.fromBytes(packet);
        String serverName = reader.readString();
        float tps = reader.readFloat();
        float mspt = reader.readFloat();

        int rawPlayerCount = reader.readShort();
        // Only the exact wire value 65535 becomes -1; every other value passes through, so a raw
        // 12 stays 12.
        int playerCount = rawPlayerCount == UNKNOWN_PLAYER_COUNT_ON_WIRE ? -1 : rawPlayerCount;

        // The short-circuit reads the boolean only when bytes remain, so an older packet without
        // it counts as reachable. The description can only follow the reachability byte.
        boolean reachable = reader.available() <= 0 || reader.readBoolean();
        String description = reader.available() > 0 ? reader.readString() : "";
        return new ServerStatus(serverName, tps, mspt, playerCount, reachable, description);
    }

    /**
     * PLAYER_ROSTER_SYNC: the complete current roster. An empty nickname
     * leaves the one from the tabData JSON in place.
     */
    static List<PlayerWithServer> playerRoster(byte[] packet)
            throws IOException, PacketCodec.InvalidPacketException {
        PacketCodec.Reader reader = PacketCodec.Reader.fromBytes(packet);
        int count = reader.readShort();
        List<PlayerWithServer> roster = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            UUID playerUuid = reader.readUUID();
            String playerName = reader.readString();
            String serverName = reader.readString();
            String tabDataJson = reader.readString();
            // Every roster field is required, unlike PLAYER_JOIN. A missing one makes the reader
            // fail and discards the whole packet.
            String serverDisplayName = reader.readString();
            String serverColor = reader.readString();
            String nickname = reader.readString();
            boolean streaming = reader.readByte() == 1;
            String streamUrl = reader.readString();
            String sortKey = reader.readString();

            TabPlayerData player = new TabPlayerData(playerUuid, playerName);
            player.setServer(serverName);
            // The roster color is taken as sent, with no UNKNOWN_SERVER_COLOR fallback, so it can
            // be empty.
            player.setServerColor(serverColor);
            applyTabDataJson(player, tabDataJson);
            // This runs after applyTabDataJson, so a non-empty packet nickname overrides the JSON
            // one, and an empty one keeps it.
            if (!nickname.isEmpty()) {
                player.setNickname(nickname);
            }
            player.setStreaming(streaming);
            player.setStreamUrl(streamUrl);
            player.setSortKey(sortKey);

            roster.add(new PlayerWithServer(player, serverDisplayName, serverColor));
        }
        return roster;
    }

    /**
     * PLAYER_TAGS_SYNC: tag string, then an int-prefixed UUID array.
     */
    static PlayerTagSet playerTags(byte[] packet)
            throws IOException, PacketCodec.InvalidPacketException {
        PacketCodec.Reader reader = PacketCodec.Reader.fromBytes(packet);
        String tag = reader.readString();
        int count = reader.readInt();
        // The bound is checked before the set is sized from the count. 60000 is accepted, 60001 is
        // rejected, and a negative count is rejected instead of reaching the HashSet constructor.
        if (count < 0 || count > MAXIMUM_TAGGED_PLAYERS) {
            throw new IOException("Player tag count out of range: " + count);
        }
        Set<UUID> players = new HashSet<>(count);
        for (int i = 0; i < count; i++) {
            players.add(reader.readUUID());
        }
        // Duplicate UUIDs collapse into one entry, and the returned set is unmodifiable.
        return new PlayerTagSet(tag, Set.copyOf(players));
    }

    // ==================== tabDataJson application ====================

    /**
     * Fill the tabDataJson-sourced fields of the UI model from a tabDataJson
     * blob. Missing or null fields are set to their empty/zero/false value,
     * except the nickname, which only a non-empty value replaces;
     * a blob that fails to parse is logged and ignored.
     */
    static void applyTabDataJson(TabPlayerData target, String tabDataJson) {
        try {
            // Malformed JSON and non-object JSON both throw RuntimeExceptions that the catch below
            // handles. Because fields are set in order, a bad value such as "weight":"abc" leaves
            // the prefix, suffixes and name color applied while weight and everything after it
            // stay untouched.
            JsonObject tabData = JsonParser.parseString(tabDataJson).getAsJsonObject();

            // Only a non-empty nickname is applied.
            String nicknameFromJson = optString(tabData, "nickname");
            if (!nicknameFromJson.isEmpty()) {
                target.setNickname(nicknameFromJson);
            }
            target.setPrefix(optString(tabData, "prefix"));
            target.setSuffixes(readSuffixes(tabData));
            target.setNameColor(optString(tabData, "nameColor"));
            target.setWeight(optInt(tabData, "weight"));
            target.setPing(optInt(tabData, "ping"));

            // Vault
            target.setVaultLevel(optInt(tabData, "vaultLevel"));
            target.setLocalDifficulty(optInt(tabData, "localDifficulty"));
            target.setInVault(optBoolean(tabData, "inVault"));
            target.setVaultTimeRemaining(optInt(tabData, "vaultTimeRemaining"));
            target.setVhTitlePrefix(optString(tabData, "vhTitlePrefix"));
            target.setVhTitleSuffix(optString(tabData, "vhTitleSuffix"));

            // Patron
            target.setPatronEmblem(optString(tabData, "patronEmblem"));
            target.setPatronEmblemColor(optString(tabData, "patronEmblemColor"));
            target.setPatronColor(optString(tabData, "patronColor"));

            // Greed
            target.setGreedTier(optInt(tabData, "greedTier"));
            target.setGreedReputation(optInt(tabData, "greedReputation"));
            target.setEmblemSymbol(optString(tabData, "emblemSymbol"));
            target.setEmblemColor(optString(tabData, "emblemColor"));

            target.setCanTravel(optBoolean(tabData, "canTravel"));
        } catch (RuntimeException e) {
            MasuTabMod.LOGGER.warn("Failed to parse tabDataJson: {}", e.getMessage());
        }
    }

    /**
     * Copy object {@code suffixes} into an ordered suffix map, skipping null
     * values. Without that object, a non-empty single {@code suffix} is
     * stored under the "suffix" key.
     */
    private static Map<String, String> readSuffixes(JsonObject tabData) {
        Map<String, String> suffixes = new LinkedHashMap<>();
        // A "suffixes" value that is not an object, such as an array, falls through to the flat
        // "suffix" key.
        if (tabData.has("suffixes") && tabData.get("suffixes").isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : tabData.getAsJsonObject("suffixes")
                    .entrySet()) {
                if (entry.getValue() != null && !entry.getValue().isJsonNull()) {
                    // A nested object or array value makes getAsString throw, which aborts the
                    // rest of applyTabDataJson.
                    suffixes.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
            // Once a "suffixes" object is present, the flat "suffix" is ignored, even when that
            // object yields no entries.
            return suffixes;
        }
        String flat = optString(tabData, "suffix");
        if (!flat.isEmpty()) {
            suffixes.put("suffix", flat);
        }
        return suffixes;
    }

    private static String optString(JsonObject json, String key) {
        if (!json.has(key)) {
            return "";
        }
        JsonElement element = json.get(key);
        // A number comes back as its text, so 5 becomes "5".
        return element.isJsonNull() ? "" : element.getAsString();
    }

    private static int optInt(JsonObject json, String key) {
        if (!json.has(key)) {
            return 0;
        }
        JsonElement element = json.get(key);
        return element.isJsonNull() ? 0 : element.getAsInt();
    }

    private static boolean optBoolean(JsonObject json, String key) {
        if (!json.has(key)) {
            return false;
        }
        JsonElement element = json.get(key);
        // A non-boolean primitive goes through Boolean.parseBoolean on its text, so 1 gives false
        // and "TRUE" gives true.
        return !element.isJsonNull() && element.getAsBoolean();
    }
}
