/*
 * Runs the enhanced player list end to end in one host session: a dedicated server behind the
 * proxy with three servers, five players, a nickname, tab-sync keys and status lines. Tests press
 * keys and change client config and GUI settings. They then read back the last recorded frame, its
 * opacity and every string DrawnText captured. restore undoes key, HUD, dimension, config and
 * screen changes so that one test's changes do not reach the next.
 */
package com.bralevo.masutab.client.overlay;

import static com.bralevo.masutab.HostSession.act;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masugui.client.api.MasuGuiSettings;
import com.bralevo.masutab.HostSession;
import com.bralevo.masutab.client.DrawnText;
import com.bralevo.masutab.client.data.ClientPlayerCache;
import com.bralevo.masutab.client.data.ClientServerCache;
import com.bralevo.masutab.client.layout.ListColumn;
import com.bralevo.masutab.client.layout.ListLayout;
import com.bralevo.masutab.client.layout.NameDisplay;
import com.bralevo.masutab.client.layout.PingStyle;
import com.bralevo.masutab.client.layout.SortMode;
import com.bralevo.masutab.client.settings.MasuTabSettingsScreen;
import com.bralevo.masutab.config.MasuTabConfig;
import com.bralevo.masutab.config.OpenMode;
import com.bralevo.masutab.config.PlayerListStyle;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.DefaultPlayerSkin;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The enhanced list on TAB, joined as a player on a dedicated server behind the proxy. */
class PlayerListOverlayTest {
    @TempDir
    static Path dir;
    static DrawnText font;

    @BeforeAll
    static void join() throws Exception {
        HostSession.start(dir);
        font = DrawnText.install();
        // The network title is set before the joins, and it appears as the list header.
        MasuTabConfig.COMMON.networkTitle.set("Skyvault");
        // In each status line, the first number after the server is its TPS and the last flag is
        // its reachability, as the 20.0 TPS, 19.5 TPS and OFFLINE strings checked below show.
        act("proxy connect hub:Hub vault:Vaults arena:Arena", "proxy join Steve Steve hub",
                "proxy join Alex Alex hub {\"greedTier\":3}", "proxy join Zed Zed hub", "proxy join Mia Mia hub",
                "proxy join Bob Bob vault", "proxy nick Alex '&cAlexander the &lGreat'",
                "proxy tabsync Zed=a Mia=b Alex=c", "proxy status hub 20 10 4 true",
                "proxy status vault 19.5 12 1 true", "proxy status arena 0 0 0 false", "tick 2");
    }

    @AfterEach
    void restore() {
        act("key tab release", "hidegui off", "dimension minecraft:overworld");
        HostSession.restoreClientConfig();
        Minecraft.m_91087_().m_91152_(null);
        act("ctick");
    }

    static UUID id(String name) {
        // Rebuilds the version 3 UUID made from "OfflinePlayer:" plus the name, so tests can find
        // the joined players by name.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    static ListLayout shown() {
        RenderedFrame frame = PlayerListOverlay.lastFrame();
        assertNotNull(frame, "the list is not shown");
        return frame.layout();
    }

    static List<String> hubRows() {
        return shown().section("HUB").placedRows().stream()
                .map(row -> ClientPlayerCache.get(row.player().id()).getUsername()).toList();
    }

    @Test
    void holdingTabShowsTheListAndReleasingFadesItOut() {
        act("key tab press", "wait 200");
        ListLayout layout = shown();
        assertEquals(1f, PlayerListOverlay.lastOpacity());
        // The header counts all five players across servers. The hints name the Tab key and the
        // hold and browse actions.
        assertTrue(font.strings().containsAll(List.of("Skyvault", "5 players", "20.0 TPS", "19.5 TPS", "OFFLINE",
                "Tab", " hold", " browse")), font.strings().toString());
        assertFalse(font.strings().contains("Vanilla player list"));
        assertEquals(List.of("HUB", "VAULT", "ARENA"), layout.sections().stream().map(s -> s.server().key()).toList());
        assertEquals(List.of(4, 1, 0), layout.sections().stream().map(ListLayout.Section::playerCount).toList());
        // Steve, who has no tab-sync key, leads; Zed, Mia and Alex follow in the order of their
        // keys a, b, c.
        assertEquals(List.of("Steve", "Zed", "Mia", "Alex"), hubRows());
        assertTrue(layout.groupColumns() > 1);

        act("key tab release");
        // Right after release the opacity is still above 0. After the 200 wait the frame is gone.
        assertTrue(PlayerListOverlay.lastOpacity() > 0f, "fades rather than vanishing");
        act("wait 200");
        assertNull(PlayerListOverlay.lastFrame());
        assertEquals(0f, PlayerListOverlay.lastOpacity());
    }

    @Test
    void toggleModeOpensAndClosesOnEachPress() {
        MasuTabConfig.CLIENT.openMode.set(OpenMode.TOGGLE);
        // "key tab" presses and releases, so only the toggle, not a held key, keeps the list open.
        act("key tab", "wait 200");
        assertNotNull(PlayerListOverlay.lastFrame());
        assertTrue(font.strings().contains(" toggle"));
        act("key tab", "wait 200");
        assertNull(PlayerListOverlay.lastFrame());
    }

    @Test
    void hiddenWithTheHud() {
        act("key tab press", "wait 200");
        assertTrue(PlayerListOverlay.isShowing(Minecraft.m_91087_()));
        act("hidegui on", "wait 50");
        assertFalse(PlayerListOverlay.isShowing(Minecraft.m_91087_()));
        // With the HUD hidden, nothing at all is drawn.
        assertTrue(font.strings().isEmpty());
    }

    @Test
    void masuGuiRowSwitchesBetweenTheListsAndMinecraftsOwnFollows() {
        // The MasuGUI settings row and the client config share one value. Setting the row to
        // Vanilla changes the config and swaps in Minecraft's own list.
        act("key tab press", "settings set masutab:player_list Vanilla", "ctick", "wait 200");
        assertEquals(PlayerListStyle.VANILLA, MasuTabConfig.CLIENT.playerList.get());
        assertNull(PlayerListOverlay.lastFrame());
        assertTrue(font.strings().contains("Vanilla player list"));

        act("settings set masutab:player_list MasuGUI", "ctick", "wait 200");
        assertEquals("MasuGUI", MasuGuiSettings.find("masutab:player_list").currentName());
        assertNotNull(PlayerListOverlay.lastFrame());
        assertFalse(font.strings().contains("Vanilla player list"));
    }

    @Test
    void toggleKeySwapsTheListsWithAChatLine() {
        // Binding the toggle key to k and pressing it turns the enhanced list off with a chat
        // line. act returns that line with the rest of the printed output.
        String off = act("bind key.masutab.toggle k", "key k", "ctick", "ctick", "key tab press", "wait 200");
        assertTrue(off.contains("[chat] [MasuTab] disabled (vanilla list)"), off);
        assertNull(PlayerListOverlay.lastFrame());
        assertTrue(font.strings().contains("Vanilla player list"));

        String on = act("key k", "ctick", "ctick", "wait 200");
        assertTrue(on.contains("[chat] [MasuTab] enabled"), on);
        assertNotNull(PlayerListOverlay.lastFrame());
        assertFalse(font.strings().contains("Vanilla player list"));
    }

    @Test
    void settingsKeyOpensTheSettingsScreen() {
        act("bind key.masutab.settings j", "key j", "ctick");
        assertInstanceOf(MasuTabSettingsScreen.class, Minecraft.m_91087_().f_91080_);
    }

    @Test
    void listOptionsShapeTheLayout() {
        act("key tab press", "wait 200");
        // The pixel is sampled at full background opacity so that the later translucent panel can
        // be compared against it.
        int[] box = pixelOf(PlayerListOverlay.lastFrame());
        int opaque = RenderSystem.frame().getRGB(box[0], box[1]);
        var config = MasuTabConfig.CLIENT;
        // With name sort, one column and two rows per group, Steve stays first and Alex follows.
        // The other two hub players are counted in "+2 more".
        config.sortMode.set(SortMode.NAME);
        config.maxPlayerColumns.set(1);
        config.maxRowsPerGroup.set(2);
        config.rowSpacing.set(3);
        config.nameWidthCap.set(40);
        config.backgroundOpacity.set(0.3);
        act("ctick");
        ListLayout layout = shown();
        assertEquals(List.of("Steve", "Alex"), hubRows());
        assertEquals(1, layout.groupColumns());
        assertEquals(2, layout.section("HUB").hiddenPlayers());
        assertTrue(font.strings().contains("+2 more"));
        assertEquals(14, layout.rowHeight());
        assertEquals(40, layout.section("HUB").geometry().nameWidth());
        // The 40-pixel name cap truncates Alex's long nickname in the second row.
        assertTrue(layout.section("HUB").placedRows().get(1).nameTruncated());
        assertNotEquals(opaque, RenderSystem.frame().getRGB(box[0], box[1]), "translucent panel");

        config.textScale.set(1.5);
        act("ctick");
        assertEquals(1.5f, PlayerListOverlay.lastFrame().scale());
    }

    /** A frame pixel on the panel's edge. */
    static int[] pixelOf(RenderedFrame frame) {
        // Box coordinates are in scaled GUI units. Multiplying by the frame scale and the scale
        // factor read from the client gives framebuffer pixels, and the 2 moves the sample inside
        // the edge.
        double toPixels = frame.scale() * Minecraft.m_91087_().m_91268_().m_85449_();
        return new int[] {(int) ((frame.box().x() + 2) * toPixels), (int) ((frame.box().y() + 2) * toPixels)};
    }

    @Test
    void namesPingAndVaultColumnsFollowTheOptions() {
        var config = MasuTabConfig.CLIENT;
        act("key tab press", "wait 200");
        // By default the nickname keeps its colour but loses bold.
        assertEquals("&cAlexander the Great", alexName());
        config.showOtherPlayersAs.set(NameDisplay.NICKNAME_AND_USERNAME);
        config.stripNicknameBoldAndObfuscated.set(false);
        config.pingStyle.set(PingStyle.MILLISECONDS);
        act("ctick");
        assertEquals("&cAlexander the &lGreat\u00a7r\u00a77 (Alex)", alexName());
        assertEquals(PingStyle.MILLISECONDS, shown().pingStyle());
        assertTrue(font.strings().contains("0ms"));
        config.stripNicknameColors.set(true);
        act("ctick");
        assertEquals("Alexander the Great\u00a7r\u00a77 (Alex)", alexName());
        config.showOtherPlayersAs.set(NameDisplay.USERNAME);
        act("ctick");
        assertEquals("Alex", alexName());

        // In a vault dimension the compact columns drop greed tier and force bar pings despite the
        // millisecond setting. Turning compact columns off brings the greed tier back.
        act("dimension the_vault:vault_1", "ctick");
        assertNull(shown().section("HUB").geometry().cell(ListColumn.GREED_TIER));
        assertEquals(PingStyle.BARS, shown().pingStyle());
        config.vaultCompactColumns.set(false);
        act("ctick");
        assertNotNull(shown().section("HUB").geometry().cell(ListColumn.GREED_TIER));
    }

    /** Alex's name cell without its leading name colour. */
    static String alexName() {
        return shown().allPlacedRows().stream().filter(row -> row.player().id().equals(id("Alex")))
                .findFirst().orElseThrow().player().name().replaceFirst("^&#\\p{XDigit}{6}", "");
    }

    @Test
    void rowsShowTablistSkinsOrFetchedOnesWithTheDefaultMeanwhile() {
        UUID steve = id("Steve");
        UUID bob = id("Bob");
        // After relogging, Steve's skin comes from the tablist, while Bob, who is on the vault
        // server, first shows the default skin.
        act("client logout", "client login", "tick 2", "key tab press", "wait 50");
        assertEquals("minecraft:skins/tablist/" + steve, PlayerSkins.skinOf(steve).toString());
        assertEquals(DefaultPlayerSkin.m_118627_(bob), PlayerSkins.skinOf(bob));
        // Fetches start at most four a second: the answer comes on a tick after the request.
        for (int i = 0; i < 12 && PlayerSkins.skinOf(bob).equals(DefaultPlayerSkin.m_118627_(bob)); i++) {
            act("ctick", "wait 100");
        }
        // The fetched skin is stored under the UUID without dashes.
        assertEquals("minecraft:skins/" + bob.toString().replace("-", ""), PlayerSkins.skinOf(bob).toString());

        act("client logout");
        // Logout drops fetched skins, and the final login restores the session for later tests.
        assertEquals(DefaultPlayerSkin.m_118627_(bob), PlayerSkins.skinOf(bob));
        act("client login", "tick 2");
    }

    @Test
    void logoutClearsTheListAndTheNextLoginSaysHelloAgain() {
        act("key tab press", "wait 200");
        assertNotNull(PlayerListOverlay.lastFrame());
        act("client logout");
        assertEquals(0, ClientPlayerCache.size());
        assertTrue(ClientServerCache.getOrdered().isEmpty());
        assertNull(PlayerListOverlay.lastFrame());

        act("client login", "wait 200");
        // After login the list stays hidden until a tick brings MasuTab data; then all five
        // players are back.
        assertNull(PlayerListOverlay.lastFrame(), "no list before the server sent MasuTab data");
        act("tick 1", "wait 200");
        assertEquals(5, ClientPlayerCache.size());
        assertEquals(5, shown().totalPlayers());
    }
}
