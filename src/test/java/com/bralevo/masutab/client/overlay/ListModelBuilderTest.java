/*
 * Checks the step that turns network data into the list's models. servers maps TabServerData to
 * ListServer in the given order. players builds one ListPlayer with cell texts per visible player,
 * and ownServerFirst reorders servers for a docked list.
 */
package com.bralevo.masutab.client.overlay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.bralevo.masutab.client.layout.ListColumn;
import com.bralevo.masutab.client.layout.ListPlayer;
import com.bralevo.masutab.client.layout.ListServer;
import com.bralevo.masutab.client.layout.NameDisplay;
import com.bralevo.masutab.network.data.TabPlayerData;
import com.bralevo.masutab.network.data.TabServerData;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ListModelBuilderTest {
    static final ListModelBuilder.NameOptions NICKNAMES = new ListModelBuilder.NameOptions(NameDisplay.NICKNAME,
            false, true);

    static TabPlayerData player(String name, String server) {
        TabPlayerData player = new TabPlayerData(UUID.randomUUID(), name);
        player.setServer(server);
        return player;
    }

    @Test
    void serversKeepTheirOrderWithUpperCaseLabelsAndTpsOnlyWhileReachable() {
        TabServerData hub = new TabServerData("hub", "The Hub", "#55FF55");
        hub.setReachable(true);
        hub.setTps(19.96f);
        TabServerData vault = new TabServerData("vault", " ", "gold");
        vault.setTps(20f);
        // Keys are upper-cased, and a blank label falls back to the key. "#55FF55" and the named
        // colour "gold" both become RGB ints. TPS prints with one decimal, so 19.96 reads 20.0,
        // and an unreachable server shows OFFLINE whatever its TPS.
        List<ListServer> servers = ListModelBuilder.servers(List.of(hub, vault));
        assertEquals(List.of("HUB", "VAULT"), servers.stream().map(ListServer::key).toList());
        assertEquals(List.of("THE HUB", "VAULT"), servers.stream().map(ListServer::label).toList());
        assertEquals(List.of(0x55FF55, 0xFFAA00), servers.stream().map(ListServer::colorRgb).toList());
        assertEquals(List.of("20.0 TPS", "OFFLINE"), servers.stream().map(ListServer::statusText).toList());
    }

    @Test
    void rowsCarryTheirCellsAndSkipHiddenPlayers() {
        TabPlayerData alex = player("alex", "");
        alex.setNickname("&6Lexi");
        alex.setPatronColor("#ABCDEF");
        alex.setEmblemSymbol("*");
        alex.setEmblemColor("#112233");
        alex.setLocalDifficulty(3);
        alex.setSuffixes(Map.of("b", " B ", "a", "A", "c", " "));
        alex.setStreaming(true);
        alex.setHasShop(true);
        alex.setVaultLevel(42);
        alex.setInVault(true);
        alex.setVaultTimeRemaining(754);
        alex.setGreedTier(0);
        alex.setPing(87);
        TabPlayerData own = player("me", "hub");
        TabPlayerData friend = player("pal", "hub");
        TabPlayerData hidden = player("ghost", "hub");
        Set<UUID> friends = Set.of(own.getUuid(), friend.getUuid());
        // Arguments are the players, labels by upper-case server key, your own id, name options,
        // hidden ids and friend ids.
        List<ListPlayer> rows = ListModelBuilder.players(List.of(alex, own, friend, hidden), Map.of("HUB", "THE HUB"),
                own.getUuid(), NICKNAMES, Set.of(hidden.getUuid()), friends);

        // Input order survives and the hidden player is dropped. Your own id is flagged own but
        // not friend, even though it is in the friend set.
        assertEquals(List.of(alex.getUuid(), own.getUuid(), friend.getUuid()), rows.stream().map(ListPlayer::id).toList());
        assertEquals(List.of(false, true, false), rows.stream().map(ListPlayer::own).toList());
        assertEquals(List.of(false, false, true), rows.stream().map(ListPlayer::friend).toList());
        // Difficulty 3 shows as "&#FFAA00H", and the patron colour is prefixed to the nickname.
        // Suffixes are sorted by key, trimmed, stripped of blanks and joined by a space, giving "A
        // B". A timer of 754 seconds shows whole minutes, 12m, and no server gives UNKNOWN. Greed
        // tier 0, and streaming without a URL, leave no cell.
        assertEquals(Map.of(ListColumn.DIFFICULTY, "&#FFAA00H", ListColumn.RANK_PREFIX, "",
                ListColumn.PATRON_EMBLEM, "&#112233*", ListColumn.NAME, "&#ABCDEF&6Lexi",
                ListColumn.SUPPORTER_SUFFIX, "A B", ListColumn.SHOP, ListModelBuilder.SHOP_MARKER,
                ListColumn.SERVER_BADGE, "UNKNOWN", ListColumn.VAULT_LEVEL, "42", ListColumn.VAULT_TIMER, "12m",
                ListColumn.PING, "87ms"), rows.get(0).cellTexts());
        // The badge uses the label looked up by upper-cased server key, so "hub" shows THE HUB.
        assertEquals(List.of("UNKNOWN", "THE HUB"), List.of(rows.get(0).serverKey(), rows.get(1).cell(ListColumn.SERVER_BADGE)));

        alex.setStreamUrl("https://twitch.tv/lexi");
        ListModelBuilder.NameOptions stripped = new ListModelBuilder.NameOptions(NameDisplay.NICKNAME, true, true);
        ListPlayer live = ListModelBuilder.players(List.of(alex), Map.of(), null, stripped, Set.of(), Set.of()).get(0);
        // A stream URL adds the red LIVE cell. Stripping colours replaces both the patron colour
        // and &6 with plain white.
        assertEquals(List.of("&#FF5555LIVE", "&#FFFFFFLexi"), List.of(live.cell(ListColumn.STREAMING), live.name()));
    }

    @Test
    void aDockedListPutsYourOwnServerFirst() {
        List<ListServer> servers = List.of(new ListServer("HUB", "HUB", "", 0, true, 20f),
                new ListServer("VAULT", "VAULT", "", 0, true, 20f));
        assertEquals(List.of("VAULT", "HUB"), ListModelBuilder.ownServerFirst(servers, player("me", "vault")).stream()
                .map(ListServer::key).toList());
        // Without a server of its own, the player gets back the same list instance.
        assertSame(servers, ListModelBuilder.ownServerFirst(servers, player("me", "")));
    }
}
