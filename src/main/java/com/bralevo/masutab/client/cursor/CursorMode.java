package com.bralevo.masutab.client.cursor;

import com.bralevo.masutab.MasuTabMod;
import com.bralevo.masutab.client.ClientSetup;
import com.bralevo.masutab.client.data.ClientPlayerCache;
import com.bralevo.masutab.client.data.ClientServerCache;
import com.bralevo.masutab.client.layout.ListHitTest;
import com.bralevo.masutab.client.layout.ListLayout;
import com.bralevo.masutab.client.layout.ListViewState;
import com.bralevo.masutab.client.layout.PlayerMenu;
import com.bralevo.masutab.client.layout.PopupPlacement;
import com.bralevo.masutab.client.overlay.CursorPopupRenderer;
import com.bralevo.masutab.client.overlay.PlayerListOverlay;
import com.bralevo.masutab.client.overlay.RenderedFrame;
import com.bralevo.masutab.client.settings.ListPreferencesStore;
import com.bralevo.masutab.client.settings.MasuTabSettingsScreen;
import com.bralevo.masutab.network.data.PlayerTagSets;
import com.bralevo.masutab.network.data.TabPlayerData;
import com.bralevo.masutab.network.data.TabServerData;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.settings.KeyModifier;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * Cursor browsing of the player list: frees the mouse, handles clicks on tabs,
 * headers and rows, and opens player menus.
 */
@Mod.EventBusSubscriber(modid = MasuTabMod.MOD_ID, value = Dist.CLIENT)
public final class CursorMode {

    private CursorMode() {
    }

    /**
     * A player's context menu, kept open between frames.
     */
    public record OpenMenu(UUID playerId, ListLayout.SectionKind sectionKind, List<PlayerMenu.Entry> entries, PopupPlacement.Box box) {}

    /**
     * This is the player's wish to browse. It stays true while the search screen is open, whereas
     * active also needs no screen to be open.
     */
    private static boolean browsing;

    /** Whether the current press of the cursor key was taken by this mode. */
    private static boolean pressTaken;

    /** Set when Escape ended browsing on key-down, so its repeats and release stay hidden from Minecraft. */
    private static boolean escapeTaken;

    /** Drops the next typed character. Set on a handled press, cleared at the end of the tick. */
    private static boolean dropNextCharacter;

    /** Whether the mouse is currently released for browsing. */
    private static boolean active;

    /**
     * This is null when no menu is shown. It is cleared by any list click, a scroll, logging out
     * and leaving the active state.
     */
    private static OpenMenu openMenu;

    public static boolean isActive() {
        return active;
    }

    /**
     * Returns whether the list is cursor-driven.
     */
    public static boolean isBrowsing() {
        return browsing;
    }

    /**
     * Leaves cursor browsing. Returns whether browsing was on.
     */
    public static boolean endBrowsing() {
        if (!browsing) {
            return false;
        }
        browsing = false;
        // Updating now returns mouse control within the same frame instead of at the next tick.
        update(Minecraft.m_91087_());
        return true;
    }

    /**
     * Clears the pending character drop at the end of each tick and refreshes the capture state.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so a drop flag set during a tick lasts until that tick
        // finishes.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        dropNextCharacter = false;
        update(Minecraft.m_91087_());
    }

    /**
     * Returns whether a raw key event belongs to cursor mode and should be hidden from Minecraft.
     *
     * <p>Escape ends browsing and the cursor key toggles it. Nothing is taken while a screen is open.
     */
    public static boolean takeCursorKey(int keyCode, int scanCode, int action) {
        if (Minecraft.m_91087_().f_91080_ != null) {
            return false;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            return takeEscape(action);
        }
        KeyMapping key = ClientSetup.CURSOR_KEY;
        InputConstants.Key pressed = InputConstants.m_84827_(keyCode, scanCode);
        // Only the cursor key's own binding is considered; every other key passes through.
        if (key.m_90862_() || !key.getKey().equals(pressed)) {
            return false;
        }
        return takeCursorInput(action);
    }

    /**
     * Escape leaves the list.
     *
     * <p>When it ends browsing, its press, repeats and release are all taken. A press
     * while not browsing is not taken and keeps its usual meaning.
     */
    private static boolean takeEscape(int action) {
        if (action == GLFW.GLFW_PRESS) {
            // The answer is fixed at key-down. For example, Escape pressed while browsing makes
            // the press, every repeat and the release return true, and the release clears the
            // flag.
            escapeTaken = browsing;
            if (escapeTaken) {
                endBrowsing();
            }
            return escapeTaken;
        }
        boolean taken = escapeTaken;
        if (action == GLFW.GLFW_RELEASE) {
            escapeTaken = false;
        }
        return taken;
    }

    private static boolean takeCursorInput(int action) {
        Minecraft mc = Minecraft.m_91087_();
        // Releases are handled before the screen check, so pressTaken is reset even if a screen
        // opened while the key was held.
        if (action == GLFW.GLFW_RELEASE) {
            boolean held = pressTaken;
            pressTaken = false;
            if (held) {
                // Clear the key's pressed state for the taken press.
                KeyMapping.m_90837_(ClientSetup.CURSOR_KEY.getKey(), false);
            }
            // A release arriving while a screen is open is left to the screen.
            return held && mc.f_91080_ == null;
        }
        if (mc.f_91080_ != null) {
            return false;
        }
        // Repeats follow whatever the initial press decided.
        if (action != GLFW.GLFW_PRESS) {
            if (pressTaken) {
                // Repeats of a taken press also drop their character.
                dropNextCharacter = true;
            }
            return pressTaken;
        }

        KeyMapping key = ClientSetup.CURSOR_KEY;
        // The binding's modifier, if it has one, must be held.
        boolean modifierMatches = key.getKeyModifier() == KeyModifier.NONE
                || key.getKeyModifier().isActive(null);

        // The key only opens the list when the list can be shown.
        pressTaken = modifierMatches
                && (browsing || PlayerListOverlay.canShow(mc));
        if (!pressTaken) {
            return false;
        }
        browsing = !browsing;
        // The default key types a character, and this keeps it out of any screen that receives
        // characters before the tick ends.
        dropNextCharacter = true;
        update(mc);
        return true;
    }

    /**
     * Swallows the character typed by a handled cursor key press.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onCharacterTyped(ScreenEvent.KeyboardCharTypedEvent.Pre event) {
        if (!dropNextCharacter) {
            return;
        }
        dropNextCharacter = false;
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onKeyInput(InputEvent.KeyInputEvent event) {
        // Every key or mouse input rechecks the state, so a screen opened by that input ends the
        // active state promptly.
        update(Minecraft.m_91087_());
    }

    @SubscribeEvent
    public static void onMouseInput(InputEvent.MouseInputEvent event) {
        update(Minecraft.m_91087_());
    }

    /** Resets cursor mode when leaving a world. */
    @SubscribeEvent
    public static void onLoggedOut(ClientPlayerNetworkEvent.LoggedOutEvent event) {
        browsing = false;
        active = false;
        openMenu = null;
    }

    /**
     * Routes mouse buttons while browsing.
     *
     * <p>A mouse button bound to the cursor key toggles the list. While the cursor is active,
     * presses are kept from the world: side buttons go to their key bindings, the others
     * click the list.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRawMouse(InputEvent.RawMouseEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        KeyMapping key = ClientSetup.CURSOR_KEY;
        InputConstants.Key button = InputConstants.Type.MOUSE.m_84895_(event.getButton());
        // A cursor key bound to a mouse button is handled here even when not active.
        if (key.getKey().equals(button) && takeCursorInput(event.getAction())) {
            event.setCanceled(true);
            return;
        }

        // Only presses are taken; releases always reach Minecraft.
        if (!active || mc.f_91080_ != null || event.getAction() != GLFW.GLFW_PRESS) {
            return;
        }
        event.setCanceled(true);
        // Buttons 0 to 2 (left, right, middle) click the list. Higher numbers are side buttons.
        if (event.getButton() > GLFW.GLFW_MOUSE_BUTTON_MIDDLE) {
            passSideButton(mc, button);
            return;
        }
        handleClick(mc);
    }

    /** Passes a side-button press to its key bindings, and to the list when it is the player list key. */
    private static void passSideButton(Minecraft mc, InputConstants.Key button) {
        // The event is cancelled above, so the press is forwarded to the bindings by hand. The
        // later release is not cancelled and reaches them normally.
        KeyMapping.m_90835_(button);
        KeyMapping.m_90837_(button, true);
        if (mc.f_91066_.f_92099_.isActiveAndMatches(button)) {
            PlayerListOverlay.onOpenKeyPressed();
        }
    }

    /**
     * While browsing, the mouse wheel scrolls the list instead of the hotbar.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onScroll(InputEvent.MouseScrollEvent event) {
        if (!active || Minecraft.m_91087_().f_91080_ != null) {
            return;
        }
        event.setCanceled(true);
        // Scrolling closes any open menu.
        openMenu = null;
        PlayerListOverlay.scrollList(event.getScrollDelta());
    }

    /**
     * Draws the cursor popups and the open menu over the finished HUD.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onOverlayDrawn(RenderGameOverlayEvent.Post event) {
        // ALL fires once per frame after the whole HUD, and the lowest priority draws on top of
        // other listeners.
        if (!active || event.getType() != RenderGameOverlayEvent.ElementType.ALL) {
            return;
        }
        RenderedFrame frame = PlayerListOverlay.lastFrame();
        // The frame is null until the list has been drawn once.
        if (frame == null) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        CursorPopupRenderer.render(
                event.getMatrixStack(),
                mc.f_91062_,
                frame,
                PlayerListOverlay.lastOpacity(),
                frame.toVirtual(guiMouseX(mc)),
                frame.toVirtual(guiMouseY(mc)),
                openMenu
        );
    }

    private static void update(Minecraft mc) {
        boolean searchOwned = mc.f_91080_ instanceof ListSearchScreen;
        // The search screen belongs to this mode and keeps browsing on. Any other screen, or the
        // list becoming unavailable, ends it. && binds tighter than ||.
        if (browsing && (mc.f_91080_ != null && !searchOwned || !PlayerListOverlay.canShow(mc))) {
            // Another screen opened, or the list can no longer be shown.
            browsing = false;
        }

        // With the search screen open, browsing stays true but active becomes false.
        boolean wanted = browsing && mc.f_91080_ == null;
        if (wanted == active) {
            if (active && mc.f_91067_.m_91600_()) {
                mc.f_91067_.m_91602_();
            }
            return;
        }

        active = wanted;
        if (active) {
            mc.f_91067_.m_91602_();
            return;
        }

        // Leaving the active state always closes the menu.
        openMenu = null;
        // When a screen is open, the mouse is left to that screen.
        if (mc.f_91080_ == null) {
            mc.f_91067_.m_91601_();
            if (pressTaken) {
                // Clear the pressed state of the taken cursor key.
                KeyMapping.m_90837_(ClientSetup.CURSOR_KEY.getKey(), false);
            }
        }
    }

    /**
     * Re-evaluates the capture state after the search screen closes, deferred to the
     * client's task queue.
     */
    public static void afterSearchScreenClosed() {
        Minecraft mc = Minecraft.m_91087_();
        // Deferred so the update sees the screen state after the close has finished, not the
        // search screen still current.
        mc.m_6937_(() -> update(mc));
    }

    /**
     * Handles a click on the list: an open menu takes it first, then the gear, the search
     * box, the hidden-players link, tabs, section headers and rows.
     */
    private static void handleClick(Minecraft mc) {
        RenderedFrame frame = PlayerListOverlay.lastFrame();
        if (frame == null) {
            return;
        }
        // Hit boxes are in the frame's virtual space, so the GUI mouse position is converted
        // first.
        double virtualX = frame.toVirtual(guiMouseX(mc));
        double virtualY = frame.toVirtual(guiMouseY(mc));

        // Any click closes an open menu. A click outside it does nothing more and does not reach
        // the list below.
        if (openMenu != null) {
            OpenMenu menu = openMenu;
            openMenu = null;
            if (!menu.box().contains(virtualX, virtualY)) {
                return;
            }
            PlayerMenu.Entry entry = PlayerMenu.entryAt(
                    menu.entries(), (int) Math.floor(virtualY) - menu.box().y());
            if (entry != null && entry.enabled()) {
                PlayerActions.perform(mc, entry, menu.playerId());
            }
            return;
        }

        ListViewState viewState = PlayerListOverlay.viewState();
        // The gear, search box and hidden link are checked before tabs, headers and rows, so they
        // win where areas overlap.
        if (frame.gearBox().contains(virtualX, virtualY)) {
            mc.m_91152_(new MasuTabSettingsScreen(null));
            return;
        }
        if (frame.searchBox() != null && frame.searchBox().contains(virtualX, virtualY)) {
            mc.m_91152_(new ListSearchScreen());
            return;
        }
        if (frame.hiddenLink() != null && frame.hiddenLink().contains(virtualX, virtualY)) {
            viewState.showAllHidden();
            return;
        }

        ListHitTest.Target target = frame.targetAt(virtualX, virtualY);
        if (target instanceof ListHitTest.Tab tab) {
            viewState.clickTab(tab.chip().serverKey());
        } else if (target instanceof ListHitTest.SectionHeader header) {
            if (frame.docked()) {
                viewState.clickDockedSectionHeader(header.section(), frame.layout().sections());
            } else {
                viewState.clickSectionHeader(header.section());
            }
        } else if (target instanceof ListHitTest.Row row) {
            // The casts truncate toward zero. A null result leaves no menu open.
            openMenu = menuFor(
                    mc, frame, row.row().player().id(), row.section().kind(), (int) virtualX, (int) virtualY);
        }
    }

    private static OpenMenu menuFor(
            Minecraft mc,
            RenderedFrame frame,
            UUID playerId,
            ListLayout.SectionKind sectionKind,
            int virtualX,
            int virtualY
    ) {
        TabPlayerData target = ClientPlayerCache.get(playerId);
        // subject() reads the local player, so no menu is built without one.
        if (target == null || mc.f_91074_ == null) {
            return null;
        }

        Set<PlayerMenu.Action> switchedOff =
                ListPreferencesStore.get().hiddenMenuActions();
        List<PlayerMenu.Entry> entries = PlayerMenu.entries(subject(mc, target)).stream()
                .filter(entry -> !switchedOff.contains(entry.action()))
                .toList();
        // If every action is switched off in preferences, no menu opens.
        if (entries.isEmpty()) {
            return null;
        }
        int width = CursorPopupRenderer.menuWidth(mc.f_91062_, entries);
        PopupPlacement.Box box = PopupPlacement.atCursor(
                virtualX,
                virtualY,
                width,
                PlayerMenu.height(entries),
                frame.virtualWidth(),
                frame.virtualHeight()
        );
        return new OpenMenu(playerId, sectionKind, entries, box);
    }

    private static PlayerMenu.Subject subject(Minecraft mc, TabPlayerData target) {
        UUID viewerId = mc.f_91074_.m_142081_();
        TabPlayerData viewer = ClientPlayerCache.get(viewerId);
        boolean local = target.getUuid().equals(viewerId);
        // This is false when the target has no server, or when the viewer is not in the cache.
        // Server names are compared ignoring case.
        boolean sameServer = viewer != null
                && !target.getServer().isEmpty()
                && target.getServer().equalsIgnoreCase(viewer.getServer());
        TabServerData server = ClientServerCache.get(target.getServer());
        // A server missing from the cache is treated as reachable.
        boolean serverOnline = server == null || server.isReachable();
        // Without a usable display name, the raw server key is shown.
        String serverLabel = server == null || server.getDisplayName() == null || server.getDisplayName().isBlank()
                ? target.getServer()
                : server.getDisplayName();

        boolean streamLink = target.isStreaming() && PlayerActions.isWebLink(target.getStreamUrl());
        boolean friend = ListPreferencesStore.get().friendIds().contains(target.getUuid());

        return new PlayerMenu.Subject(
                local,
                sameServer,
                serverLabel,
                serverOnline,
                streamLink,
                friend,
                shopStatus(target),
                availableCommandPaths(mc)
        );
    }

    /** Shop state, known only when the server reports the playershops:shop tag. */
    private static PlayerMenu.ShopStatus shopStatus(TabPlayerData target) {
        // Without the tag, the status is UNKNOWN rather than NO_SHOP.
        if (!ClientPlayerCache.playerTags().reports(PlayerTagSets.SHOP)) {
            return PlayerMenu.ShopStatus.UNKNOWN;
        }
        return target.hasShop()
                ? PlayerMenu.ShopStatus.HAS_SHOP
                : PlayerMenu.ShopStatus.NO_SHOP;
    }

    /**
     * Collects registered command paths one level deep for menu gating.
     */
    private static Set<String> availableCommandPaths(Minecraft mc) {
        ClientPacketListener connection = mc.m_91403_();
        if (connection == null) {
            return Set.of();
        }
        // A root literal "shop" with a literal child "open" gives "shop" and "shop open". Argument
        // nodes are skipped, and so are the children of non-literal roots.
        CommandNode<SharedSuggestionProvider> root = connection.m_105146_().getRoot();
        Set<String> paths = new HashSet<>();
        for (CommandNode<SharedSuggestionProvider> node : root.getChildren()) {
            if (!(node instanceof LiteralCommandNode)) {
                continue;
            }
            paths.add(node.getName());
            for (CommandNode<SharedSuggestionProvider> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode) {
                    paths.add(node.getName() + " " + child.getName());
                }
            }
        }
        return paths;
    }

    /**
     * Mouse position in scaled GUI coordinates.
     */
    private static double guiMouseX(Minecraft mc) {
        Window window = mc.m_91268_();
        // The raw cursor position is scaled by the ratio of the two window widths: 960 × 480 /
        // 1920 = 240.
        return mc.f_91067_.m_91589_() * window.m_85445_() / window.m_85443_();
    }

    private static double guiMouseY(Minecraft mc) {
        Window window = mc.m_91268_();
        return mc.f_91067_.m_91594_() * window.m_85446_() / window.m_85444_();
    }
}
