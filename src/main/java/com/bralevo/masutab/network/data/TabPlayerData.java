/*
 * Holds the values for one player's tab-list row: identity, server, rank text, vault, titles,
 * patron, emblem, greed, streaming, ping, sort key and travel flag. The constructor fills
 * defaults, and setters update fields afterwards. encode writes the fields to a FriendlyByteBuf in
 * a fixed order and decode reads them back in that same order into a fresh instance, so any added,
 * removed or reordered field must change in both methods at once. Setters for text and map fields
 * replace null with the constructor's default.
 */
package com.bralevo.masutab.network.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;

/**
 * All data needed to render one player's row in the tab list.
 */
public class TabPlayerData {

    // ── Identity ──────────────────────────────────────────
    private final UUID uuid;
    /**
     * Final and never null-checked here; getDisplayName falls back to it whenever the nickname is
     * empty.
     */
    private final String username;
    /** Nickname (empty if none). */
    private String nickname;

    // ── Server ────────────────────────────────────────────
    /** Origin server name. */
    private String server;
    /** Server color. */
    private String serverColor;

    // ── Rank ──────────────────────────────────────────────
    private String prefix;
    /**
     * Starts as the immutable Map.of(); decode stores a HashMap and setSuffixes stores whatever
     * map it is given.
     */
    private Map<String, String> suffixes;
    private String nameColor;
    private int weight;

    // ── Vault state ───────────────────────────────────────
    private int vaultLevel;
    /**
     * Like vaultLevel, starts at -1 from the constructor rather than 0.
     */
    private int localDifficulty;
    private boolean inVault;
    private int vaultTimeRemaining;

    // ── Titles ────────────────────────────────────────────
    private String vhTitlePrefix;
    private String vhTitleSuffix;

    // ── Patron ────────────────────────────────────────────
    private String patronEmblem;
    /** Color of the patron emblem. */
    private String patronEmblemColor;
    private String patronColor;

    // ── Emblem ────────────────────────────────────────────
    /** Emblem symbol string (empty if none). */
    private String emblemSymbol;
    private String emblemColor;

    // ── Greed ─────────────────────────────────────────────
    /** Integer tier. -1 = no data. */
    private int greedTier;
    /** Integer reputation level. -1 = no data. */
    private int greedReputation;

    // ── Streaming ─────────────────────────────────────────
    private boolean streaming;
    private String streamUrl;

    // ── Latency ───────────────────────────────────────────
    private int ping;

    // ── Sorting ───────────────────────────────────────────
    /** Sort key for list ordering. */
    private String sortKey;

    // ── Travel ────────────────────────────────────────────
    private boolean canTravel;

    // ── Shops ─────────────────────────────────────────────
    private boolean hasShop;

    // ── Constructor ───────────────────────────────────────

    public TabPlayerData(UUID uuid, String username) {
        // Neither argument is checked for null, and encode writes both directly.
        this.uuid = uuid;
        this.username = username;
        // Sensible defaults
        this.nickname = "";
        this.server = "";
        // The same "#AAAAAA" is what setServerColor substitutes for null, so the two values must
        // change together.
        this.serverColor = "#AAAAAA";
        this.prefix = "";
        this.suffixes = Map.of();
        // setNameColor also substitutes "white" for null.
        this.nameColor = "white";
        this.weight = 0;
        this.vaultLevel = -1;
        this.localDifficulty = -1;
        this.inVault = false;
        this.vaultTimeRemaining = 0;
        this.vhTitlePrefix = "";
        this.vhTitleSuffix = "";
        this.patronEmblem = "";
        this.patronEmblemColor = "";
        this.patronColor = "";
        this.emblemSymbol = "";
        this.emblemColor = "";
        // Both greed fields start at -1, the "no data" value noted on the fields.
        this.greedTier = -1;
        this.greedReputation = -1;
        this.streaming = false;
        this.streamUrl = "";
        this.ping = 0;
        this.sortKey = "";
        // hasShop is not assigned here and keeps Java's default false.
        this.canTravel = false;
    }

    // ── Serialization ─────────────────────────────────────

    public void encode(FriendlyByteBuf buf) {
        // The order of these writes is the wire format; each line pairs with the read at the same
        // position in decode.
        buf.m_130077_(uuid);
        buf.m_130070_(username);
        buf.m_130070_(nickname);
        buf.m_130070_(server);
        buf.m_130070_(serverColor);
        buf.m_130070_(prefix);
        // The map goes out as its entry count followed by key and value for each entry, so two
        // entries give count 2, then k1, v1, k2, v2.
        buf.m_130130_(suffixes.size());
        for (Map.Entry<String, String> e : suffixes.entrySet()) {
            buf.m_130070_(e.getKey());
            buf.m_130070_(e.getValue());
        }
        buf.m_130070_(nameColor);
        buf.m_130130_(weight);
        buf.m_130130_(vaultLevel);
        buf.m_130130_(localDifficulty);
        // Booleans use writeBoolean here and readBoolean at the matching position in decode.
        buf.writeBoolean(inVault);
        buf.m_130130_(vaultTimeRemaining);
        buf.m_130070_(vhTitlePrefix);
        buf.m_130070_(vhTitleSuffix);
        buf.m_130070_(patronEmblem);
        buf.m_130070_(patronEmblemColor);
        buf.m_130070_(patronColor);
        buf.m_130070_(emblemSymbol);
        buf.m_130070_(emblemColor);
        buf.m_130130_(greedTier);
        buf.m_130130_(greedReputation);
        buf.writeBoolean(streaming);
        buf.m_130070_(streamUrl);
        buf.m_130130_(ping);
        buf.m_130070_(sortKey);
        buf.writeBoolean(canTravel);
    }

    public static TabPlayerData decode(FriendlyByteBuf buf) {
        UUID uuid = buf.m_130259_();
        String username = buf.m_130277_();
        // The constructor's defaults are overwritten by every read that follows, so a decoded row
        // carries only transmitted values, except hasShop.
        TabPlayerData d = new TabPlayerData(uuid, username);
        d.nickname = buf.m_130277_();
        d.server = buf.m_130277_();
        d.serverColor = buf.m_130277_();
        d.prefix = buf.m_130277_();
        int suffixCount = buf.m_130242_();
        // suffixCount serves only as a capacity hint; a repeated key would leave the later value.
        Map<String, String> suffixes = new HashMap<>(suffixCount);
        for (int si = 0; si < suffixCount; si++) {
            // Java evaluates arguments left to right, so the key string is read before its value,
            // matching the key-then-value order in encode.
            suffixes.put(buf.m_130277_(), buf.m_130277_());
        }
        // Fields are assigned directly here, bypassing the setters' null replacement.
        d.suffixes = suffixes;
        d.nameColor = buf.m_130277_();
        d.weight = buf.m_130242_();
        d.vaultLevel = buf.m_130242_();
        d.localDifficulty = buf.m_130242_();
        d.inVault = buf.readBoolean();
        d.vaultTimeRemaining = buf.m_130242_();
        d.vhTitlePrefix = buf.m_130277_();
        d.vhTitleSuffix = buf.m_130277_();
        d.patronEmblem = buf.m_130277_();
        d.patronEmblemColor = buf.m_130277_();
        d.patronColor = buf.m_130277_();
        d.emblemSymbol = buf.m_130277_();
        d.emblemColor = buf.m_130277_();
        d.greedTier = buf.m_130242_();
        d.greedReputation = buf.m_130242_();
        d.streaming = buf.readBoolean();
        d.streamUrl = buf.m_130277_();
        d.ping = buf.m_130242_();
        d.sortKey = buf.m_130277_();
        d.canTravel = buf.readBoolean();
        return d;
    }

    /**
     * hasShop is neither encoded nor decoded, so a decoded instance reports false until setHasShop
     * is called.
     */
    public boolean hasShop() { return hasShop; }
    public void setHasShop(boolean hasShop) { this.hasShop = hasShop; }

    /** Best display name: nickname if set, else username. */
    public String getDisplayName() {
        // An empty nickname, the constructor default and what setNickname(null) stores, yields the
        // username; nickname "" with username "Steve" gives "Steve".
        return (nickname != null && !nickname.isEmpty()) ? nickname : username;
    }

    // ── Getters ───────────────────────────────────────────

    public UUID getUuid() { return uuid; }
    public String getUsername() { return username; }
    public String getNickname() { return nickname; }
    public String getServer() { return server; }
    public String getServerColor() { return serverColor; }
    public String getPrefix() { return prefix; }
    /**
     * Returns the stored map itself, so after setSuffixes the caller and this object share the
     * same map.
     */
    public Map<String, String> getSuffixes() { return suffixes; }
    public String getNameColor() { return nameColor; }
    public int getWeight() { return weight; }
    public int getVaultLevel() { return vaultLevel; }
    public int getLocalDifficulty() { return localDifficulty; }
    public boolean isInVault() { return inVault; }
    public int getVaultTimeRemaining() { return vaultTimeRemaining; }
    public String getVhTitlePrefix() { return vhTitlePrefix; }
    public String getVhTitleSuffix() { return vhTitleSuffix; }
    public String getPatronEmblem() { return patronEmblem; }
    public String getPatronEmblemColor() { return patronEmblemColor; }
    public String getPatronColor() { return patronColor; }
    public String getEmblemSymbol() { return emblemSymbol; }
    public String getEmblemColor() { return emblemColor; }
    public int getGreedTier() { return greedTier; }
    public int getGreedReputation() { return greedReputation; }
    public boolean isStreaming() { return streaming; }
    public String getStreamUrl() { return streamUrl; }
    public int getPing() { return ping; }
    public String getSortKey() { return sortKey; }
    public boolean isCanTravel() { return canTravel; }

    // ── Setters ───────────────────────────────────────────

    public void setNickname(String v) { this.nickname = v != null ? v : ""; }
    public void setServer(String v) { this.server = v != null ? v : ""; }
    /**
     * Unlike the other text setters, null here becomes "#AAAAAA" rather than "".
     */
    public void setServerColor(String v) { this.serverColor = v != null ? v : "#AAAAAA"; }
    public void setPrefix(String v) { this.prefix = v != null ? v : ""; }
    public void setSuffixes(Map<String, String> v) { this.suffixes = v != null ? v : Map.of(); }
    public void setNameColor(String v) { this.nameColor = v != null ? v : "white"; }
    /**
     * The int setters store any value without a range check, including negative ones.
     */
    public void setWeight(int v) { this.weight = v; }
    public void setVaultLevel(int v) { this.vaultLevel = v; }
    public void setLocalDifficulty(int v) { this.localDifficulty = v; }
    public void setInVault(boolean v) { this.inVault = v; }
    public void setVaultTimeRemaining(int v) { this.vaultTimeRemaining = v; }
    public void setVhTitlePrefix(String v) { this.vhTitlePrefix = v != null ? v : ""; }
    public void setVhTitleSuffix(String v) { this.vhTitleSuffix = v != null ? v : ""; }
    public void setPatronEmblem(String v) { this.patronEmblem = v != null ? v : ""; }
    public void setPatronEmblemColor(String v) { this.patronEmblemColor = v != null ? v : ""; }
    public void setPatronColor(String v) { this.patronColor = v != null ? v : ""; }
    public void setEmblemSymbol(String v) { this.emblemSymbol = v != null ? v : ""; }
    public void setEmblemColor(String v) { this.emblemColor = v != null ? v : ""; }
    public void setGreedTier(int v) { this.greedTier = v; }
    public void setGreedReputation(int v) { this.greedReputation = v; }
    public void setStreaming(boolean v) { this.streaming = v; }
    public void setStreamUrl(String v) { this.streamUrl = v != null ? v : ""; }
    public void setPing(int v) { this.ping = v; }
    public void setSortKey(String v) { this.sortKey = v != null ? v : ""; }
    public void setCanTravel(boolean v) { this.canTravel = v; }
}
