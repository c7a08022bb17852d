/*
 * Turns synced server and player records into the ListServer and ListPlayer values the list draws,
 * and reads client config and saved preferences into ListSettings and NameOptions. Labels built by
 * servers() and collected by serverLabels() feed players(), which fills a per-column cell map for
 * each visible player. Colored cells carry the "&#RRGGBB" prefix built by colored(). Methods that
 * read config fall back to fixed defaults while MasuTabConfig.CLIENT_SPEC is not loaded, so they
 * still return a result then. All members are static and the class keeps no state.
 */
package com.bralevo.masutab.client.overlay;

import com.bralevo.masutab.client.layout.ListColumn;
import com.bralevo.masutab.client.layout.ListPlayer;
import com.bralevo.masutab.client.layout.ListPreferences;
import com.bralevo.masutab.client.layout.ListServer;
import com.bralevo.masutab.client.layout.ListSettings;
import com.bralevo.masutab.client.layout.ListViewState;
import com.bralevo.masutab.client.layout.NameDisplay;
import com.bralevo.masutab.client.layout.PlayerNames;
import com.bralevo.masutab.client.settings.ListPreferencesStore;
import com.bralevo.masutab.config.MasuTabConfig;
import com.bralevo.masutab.network.data.TabPlayerData;
import com.bralevo.masutab.network.data.TabServerData;
import com.bralevo.masutab.util.ColorUtil;
import com.bralevo.masutab.util.DifficultyUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

/** Converts synced tab data and client settings into list rendering input. */
final class ListModelBuilder {
    /**
     * Used in place of an empty server name on a player, so that player still gets a server key
     * and a badge.
     */
    static final String UNKNOWN_SERVER = "Unknown";

    /**
     * Written in the same "&#" plus six hex digits prefix form that colored() produces.
     */
    private static final String STREAMING_LABEL = "&#FF5555LIVE";

    /** Cell value marking a player that has a shop. */
    static final String SHOP_MARKER = "shop";

    private ListModelBuilder() {
    }

    /**
     * Keeps input order. The color is cut to its low 24 bits, and TPS is NaN unless the server is
     * both reachable and reports a known TPS.
     */
    static List<ListServer> servers(List<TabServerData> servers) {
        List<ListServer> listServers = new ArrayList<>(servers.size());
        for (TabServerData server : servers) {
            listServers.add(new ListServer(ListServer.keyOf(server.getName()), label(server),
                    server.getDescription(), ColorUtil.parseColor(server.getColor()) & 0xFFFFFF,
                    server.isReachable(),
                    server.isReachable() && server.isTpsKnown() ? server.getTps() : Float.NaN));
        }
        return listServers;
    }

    /**
     * Output order follows the iteration order of players, and ids in hiddenPlayerIds are dropped
     * entirely rather than marked. If ownId is null, no row is marked as own.
     */
    static List<ListPlayer> players(Collection<TabPlayerData> players, Map<String, String> serverLabels,
                                    UUID ownId, NameOptions nameOptions, Set<UUID> hiddenPlayerIds,
                                    Set<UUID> friendIds) {
        List<ListPlayer> listPlayers = new ArrayList<>(players.size());
        for (TabPlayerData player : players) {
            if (hiddenPlayerIds.contains(player.getUuid())) {
                continue;
            }
            // The local player is never flagged as a friend.
            boolean friend = friendIds.contains(player.getUuid()) && !player.getUuid().equals(ownId);
            listPlayers.add(player(player, serverLabels, ownId, nameOptions, friend));
        }
        return listPlayers;
    }

    /** Float the local player's server to the front of the server-group order. */
    static List<ListServer> ownServerFirst(List<ListServer> servers, TabPlayerData ownPlayer) {
        // A missing own player or an empty server name returns the input list itself, not a copy.
        if (ownPlayer == null || ownPlayer.getServer().isEmpty()) {
            return servers;
        }
        String ownKey = ListServer.keyOf(ownPlayer.getServer());
        List<ListServer> ordered = new ArrayList<>(servers.size());
        // The two passes make a stable partition: [A, B, C] with own key B gives [B, A, C]. Every
        // server with that key moves up, and if none matches the result is a copy in the same
        // order.
        servers.stream().filter(server -> server.key().equals(ownKey)).forEach(ordered::add);
        servers.stream().filter(server -> !server.key().equals(ownKey)).forEach(ordered::add);
        return ordered;
    }

    /**
     * Maps server key to label. When two servers share a key the first label wins, instead of
     * toMap throwing on the duplicate.
     */
    static Map<String, String> serverLabels(List<ListServer> servers) {
        return servers.stream().collect(Collectors.toMap(
                ListServer::key,
                ListServer::label,
                (first, second) -> first
        ));
    }

    private static ListPlayer player(TabPlayerData player, Map<String, String> serverLabels,
                                     UUID ownId, NameOptions nameOptions, boolean friend) {
        // The key is computed from the substituted name, so all players with no server share the
        // key of UNKNOWN_SERVER.
        String server = player.getServer().isEmpty() ? UNKNOWN_SERVER : player.getServer();
        String serverKey = ListServer.keyOf(server);
        // Only the rank prefix, name, suffix, server badge and ping cells are always set. The
        // other columns are left out of the map when their condition fails, not stored as empty
        // strings.
        Map<ListColumn, String> cells = new EnumMap<>(ListColumn.class);

        // Difficulty: colored initial of the local difficulty, when known.
        if (player.getLocalDifficulty() >= 0) {
            int color = DifficultyUtil.getDifficultyColor(player.getLocalDifficulty());
            cells.put(ListColumn.DIFFICULTY, colored(color, DifficultyUtil.getDifficultyInitial(player.getLocalDifficulty())));
        }
        // Rank prefix.
        cells.put(ListColumn.RANK_PREFIX, player.getPrefix().strip());
        // Emblem: patron emblem, else emblem symbol.
        String emblem = emblemCell(player);
        if (!emblem.isEmpty()) {
            cells.put(ListColumn.PATRON_EMBLEM, emblem);
        }
        // Name, colored and shown according to the name options.
        cells.put(ListColumn.NAME, colored(nameColor(player, nameOptions), PlayerNames.listName(player.getNickname(),
                player.getUsername(), nameOptions.display(), nameOptions.stripColors(),
                nameOptions.stripBoldAndObfuscated())));
        // Supporter suffixes, ordered by key.
        cells.put(ListColumn.SUPPORTER_SUFFIX, suffixText(player.getSuffixes()));
        // Streaming: only when the player is live AND a stream URL is set.
        if (player.isStreaming() && !player.getStreamUrl().isEmpty()) {
            cells.put(ListColumn.STREAMING, STREAMING_LABEL);
        }
        // Shop: only when the player has a shop.
        if (player.hasShop()) {
            cells.put(ListColumn.SHOP, SHOP_MARKER);
        }
        // Server badge: server label, else the uppercase server name.
        cells.put(ListColumn.SERVER_BADGE, serverLabels.getOrDefault(serverKey, server.toUpperCase(Locale.ROOT)));
        // Vault level: only when known.
        if (player.getVaultLevel() >= 0) {
            cells.put(ListColumn.VAULT_LEVEL, String.valueOf(player.getVaultLevel()));
        }
        // Vault timer: remaining time while inside a vault.
        if (player.isInVault() && player.getVaultTimeRemaining() > 0) {
            cells.put(ListColumn.VAULT_TIMER, DifficultyUtil.formatVaultTimeCompact(player.getVaultTimeRemaining()));
        }
        // Greed tier: only when above zero.
        if (player.getGreedTier() > 0) {
            cells.put(ListColumn.GREED_TIER, String.valueOf(player.getGreedTier()));
        }
        // Ping number.
        cells.put(ListColumn.PING, player.getPing() + "ms");

        // The own flag compares against ownId, so it is false on every row when ownId is null.
        // Nickname and username are also passed as a separate two-element list beside the cells.
        return new ListPlayer(player.getUuid(), serverKey, player.getSortKey(),
                player.getVaultLevel(), player.getPing(), player.getUuid().equals(ownId), friend, cells,
                List.of(player.getNickname(), player.getUsername()));
    }

    /** The player's colored name, shown as nickname. */
    static String fullName(TabPlayerData player) {
        // Display is forced to NICKNAME here whatever the config says, while the strip flags and
        // the color choice still follow the config.
        NameOptions nameOptions = nameOptions();
        return colored(nameColor(player, nameOptions), PlayerNames.listName(player.getNickname(), player.getUsername(),
                NameDisplay.NICKNAME, nameOptions.stripColors(), nameOptions.stripBoldAndObfuscated()));
    }

    /** The colored patron emblem, else the colored emblem symbol, else nothing. */
    static String emblemCell(TabPlayerData player) {
        // The patron emblem takes precedence and uses its own color, not the emblem color.
        if (!player.getPatronEmblem().isEmpty()) {
            return colored(ColorUtil.parseColor(player.getPatronEmblemColor()), player.getPatronEmblem());
        }
        if (!player.getEmblemSymbol().isEmpty()) {
            return colored(ColorUtil.parseColor(player.getEmblemColor()), player.getEmblemSymbol());
        }
        return "";
    }

    /** Joined supporter suffixes, ordered by key. */
    static String suffixes(TabPlayerData player) {
        return suffixText(player.getSuffixes());
    }

    static String label(TabServerData server) {
        // A null or blank display name falls back to the raw name. The result is upper-cased in
        // the root locale, so "hub" becomes "HUB".
        String displayName = server.getDisplayName() == null || server.getDisplayName().isBlank()
                ? server.getName()
                : server.getDisplayName();
        return displayName.toUpperCase(Locale.ROOT);
    }

    private static String suffixText(Map<String, String> suffixes) {
        // TreeMap orders values by key whatever the input map's order is. Each value is stripped
        // and blank ones are dropped before joining with single spaces, so {b=" X ", a="Y", c=" "}
        // gives "Y X".
        return new TreeMap<>(suffixes).values().stream()
                .map(String::strip)
                .filter(suffix -> !suffix.isEmpty())
                .collect(Collectors.joining(" "));
    }

    private static int nameColor(TabPlayerData player, NameOptions nameOptions) {
        // When nickname colors are stripped and a nickname exists, the patron color is skipped too
        // and the plain name color is used. With no nickname, the patron color still applies.
        boolean nicknameColorsStripped = nameOptions.stripColors() && !player.getNickname().isEmpty();
        if (!nicknameColorsStripped && !player.getPatronColor().isEmpty()) {
            return ColorUtil.parseColor(player.getPatronColor());
        }
        return ColorUtil.parseColor(player.getNameColor());
    }

    private static String colored(int argb, String text) {
        // Alpha is dropped and six uppercase hex digits are always produced: 0xFF00AA11 gives
        // "&#00AA11".
        return String.format(Locale.ROOT, "&#%06X", argb & 0xFFFFFF) + text;
    }

    /**
     * Builds the list settings from the client config and saved preferences, then applies the
     * view state. In a vault the compact column preference is used when enabled.
     */
    static ListSettings settings(boolean inVault, ListViewState viewState) {
        return viewState.applyTo(configuredSettings(inVault));
    }

    private static ListSettings configuredSettings(boolean inVault) {
        // Before the config loads, saved preferences are not read either, and only the built-in
        // default or vault-compact settings are returned.
        if (!MasuTabConfig.CLIENT_SPEC.isLoaded()) {
            return inVault ? ListSettings.vaultCompact() : ListSettings.defaults();
        }

        MasuTabConfig.Client config = MasuTabConfig.CLIENT;
        ListPreferences preferences = ListPreferencesStore.get();
        ListSettings settings = ListSettings.defaults()
                .withColumns(preferences.columns(), config.pingStyle.get())
                .withFriendsEnabled(preferences.friendsEnabled())
                .withNameWidthCap(config.nameWidthCap.get())
                .withMaxPlayerColumns(config.maxPlayerColumns.get())
                .withMaxRowsPerGroup(config.maxRowsPerGroup.get())
                .withSortMode(config.sortMode.get())
                .withRowSpacing(config.rowSpacing.get());

        // In a vault with this option on, the columns come from the vault-compact preference and
        // the ping style from ListSettings.vaultCompact() instead of config.pingStyle.
        if (inVault && config.vaultCompactColumns.get()) {
            settings = settings.withColumns(preferences.vaultCompactColumns(),
                    ListSettings.vaultCompact().pingStyle());
        }
        return settings;
    }

    static NameOptions nameOptions() {
        if (!MasuTabConfig.CLIENT_SPEC.isLoaded()) {
            return new NameOptions(NameDisplay.NICKNAME, false, true);
        }
        MasuTabConfig.Client config = MasuTabConfig.CLIENT;
        return new NameOptions(
                config.showOtherPlayersAs.get(),
                config.stripNicknameColors.get(),
                config.stripNicknameBoldAndObfuscated.get()
        );
    }

    /**
     * Carries how other players' names are shown and which nickname formatting to strip. It is
     * built by nameOptions() and passed through players() to each row.
     */
    record NameOptions(NameDisplay display, boolean stripColors, boolean stripBoldAndObfuscated) {
    }
}
