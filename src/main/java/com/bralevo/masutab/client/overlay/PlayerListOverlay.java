/*
 * Paints the custom player list as a Forge HUD overlay registered above the vanilla player list.
 * On each render it asks ListVisibility for an opacity, builds the footer hints and the panel
 * frame, and draws through PlayerListRenderer. Static fields are shared between render and the
 * input-side methods: render stores the returned RenderedFrame, the opacity and the scroll offset,
 * and scrollList, isShowing and lastFrame read them back, so input acts on what was last drawn.
 * reset clears all of that state.
 */
package com.bralevo.masutab.client.overlay;

import com.bralevo.masutab.client.ClientSetup;
import com.bralevo.masutab.client.cursor.CursorMode;
import com.bralevo.masutab.client.cursor.ListSearchScreen;
import com.bralevo.masutab.client.keybind.TabKeybindHandler;
import com.bralevo.masutab.client.layout.DockSide;
import com.bralevo.masutab.client.layout.ListScroll;
import com.bralevo.masutab.client.layout.ListViewState;
import com.bralevo.masutab.client.layout.PanelFrame;
import com.bralevo.masutab.client.settings.ListPreferencesStore;
import com.bralevo.masutab.config.MasuTabConfig;
import com.bralevo.masutab.config.OpenMode;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.gui.ForgeIngameGui;
import net.minecraftforge.client.gui.IIngameOverlay;
import net.minecraftforge.client.gui.OverlayRegistry;

/**
 * The player list overlay: {@link ListVisibility} decides its opacity and {@link
 * PlayerListRenderer} paints it. The overlay keeps the last rendered frame for input handling.
 */
public final class PlayerListOverlay implements IIngameOverlay {

    /**
     * Below this opacity, render skips painting and clears lastFrame, so a list that has almost
     * faded out no longer takes input.
     */
    private static final float MIN_VISIBLE_OPACITY = 0.02f;
    private static final String VAULT_DIMENSION_MARKER = "the_vault";
    private static final List<PlayerListRenderer.HintPart> SEARCH_HINT = List.of(
            PlayerListRenderer.HintPart.key("Enter"), PlayerListRenderer.HintPart.label(" keep  "),
            PlayerListRenderer.HintPart.key("Esc"), PlayerListRenderer.HintPart.label(" clear"));

    private static final ListVisibility VISIBILITY = new ListVisibility();
    private static final ListViewState VIEW_STATE = new ListViewState();
    /**
     * Null whenever the last render drew nothing; scrollList and isShowing both treat null as
     * hidden.
     */
    private static RenderedFrame lastFrame;
    private static float lastOpacity;
    /**
     * Kept across renders only while browsing; render zeroes it otherwise and afterwards stores
     * the offset the renderer reports back.
     */
    private static int scrollOffset;

    private final PlayerListRenderer renderer = new PlayerListRenderer();

    private PlayerListOverlay() {
    }

    public static void register() {
        OverlayRegistry.registerOverlayAbove(ForgeIngameGui.PLAYER_LIST_ELEMENT,
                "MasuTab Player List", new PlayerListOverlay());
    }

    /** The single open-key step: ends browsing if on, otherwise drives the state machine. */
    public static void onOpenKeyPressed() {
        // When this press ended browsing, the toggle is closed as well and the state machine is
        // skipped, so one press both leaves the cursor and hides the list.
        if (CursorMode.endBrowsing()) {
            VISIBILITY.closeToggle();
            return;
        }
        VISIBILITY.onOpenKeyPressed(currentOpenMode());
    }

    /** True when the list is toggled open or being browsed. */
    public static boolean openByToggleOrBrowse() {
        return VISIBILITY.toggledOn() || CursorMode.isBrowsing();
    }

    /** Drops everything the overlay latched. */
    public static void reset() {
        VISIBILITY.reset();
        lastFrame = null;
        lastOpacity = 0f;
        scrollOffset = 0;
    }

    /** Scrolls the list when the last frame's content is taller than its viewport. */
    public static void scrollList(double notches) {
        RenderedFrame frame = lastFrame;
        if (frame == null || !frame.scrollable()) {
            return;
        }
        // Starts from the offset the last frame was drawn at, not from the static field, and steps
        // by notches times the layout's row height. The next render passes the result to the
        // renderer.
        scrollOffset = ListScroll.scrolled(frame.scrollOffset(), notches, frame.layout().rowHeight(),
                frame.layout().contentHeight(), frame.visibleContentHeight());
    }

    /** Forgets the skins fetched for players outside the tablist. */
    public static void forgetFetchedSkins() {
        PlayerSkins.clear();
    }

    public static ListViewState viewState() {
        return VIEW_STATE;
    }

    public static RenderedFrame lastFrame() {
        return lastFrame;
    }

    public static float lastOpacity() {
        return lastOpacity;
    }

    public static boolean isShowing(Minecraft minecraft) {
        // Needs both a drawn frame and the current show conditions, so a frame left over from
        // before those conditions changed doesn't count.
        return lastFrame != null && canShow(minecraft);
    }

    public static boolean canShow(Minecraft minecraft) {
        boolean hostScreen = minecraft.f_91080_ instanceof ListHostScreen;
        // Requires f_91074_ to be present, no screen or a ListHostScreen, f_92062_ of f_91066_ to
        // be false, and the tab keybind handler enabled unless a ListHostScreen hosts the list;
        // server support is required in every case.
        return minecraft.f_91074_ != null
                && (minecraft.f_91080_ == null || hostScreen)
                && !minecraft.f_91066_.f_92062_
                && (TabKeybindHandler.isEnabled() || hostScreen)
                && TabKeybindHandler.isServerSupported();
    }

    @Override
    public void render(ForgeIngameGui gui, PoseStack poseStack, float partialTick,
                       int screenWidth, int screenHeight) {
        Minecraft minecraft = Minecraft.m_91087_();
        OpenMode mode = currentOpenMode();
        boolean searching = minecraft.f_91080_ instanceof ListSearchScreen;
        boolean cursorActive = CursorMode.isActive();

        // Passes the open key's m_90857_ state, whether something holds the list open (an active
        // cursor or a host screen), whether it must hide, and the time from Util.m_137550_. Every
        // later step depends on the returned opacity.
        float opacity = VISIBILITY.update(mode, minecraft.f_91066_.f_92099_.m_90857_(),
                cursorActive || minecraft.f_91080_ instanceof ListHostScreen, !canShow(minecraft),
                Util.m_137550_());
        lastOpacity = opacity;
        if (opacity < MIN_VISIBLE_OPACITY) {
            lastFrame = null;
            return;
        }

        // While searching, the footer shows only the Enter and Esc hints; otherwise footerHint
        // picks hints from the open mode and the cursor state.
        List<PlayerListRenderer.HintPart> hint = searching ? SEARCH_HINT
                : footerHint(minecraft, mode, cursorActive);
        PlayerListRenderer.FooterState footer = new PlayerListRenderer.FooterState(hint,
                cursorActive, searching, VIEW_STATE.searchText(), VIEW_STATE.hiddenPlayerIds().size());

        ListHostScreen host = minecraft.f_91080_ instanceof ListHostScreen hostScreen ? hostScreen : null;
        // A host screen supplies its own frame and dock; without one, the stored preferences
        // decide both.
        PanelFrame frame = host != null ? host.listFrame(screenWidth, screenHeight) : configuredFrame(minecraft, screenWidth, screenHeight);
        DockSide dock = host != null ? host.listDock(screenWidth, screenHeight) : activeDock(minecraft, screenWidth, screenHeight);
        boolean browsing = CursorMode.isBrowsing();
        // Outside browsing, the list always renders from the top.
        if (!browsing) {
            scrollOffset = 0;
        }
        lastFrame = renderer.render(poseStack, minecraft.f_91062_, screenWidth, screenHeight, opacity,
                isInVault(minecraft), minecraft.f_91074_.m_142081_(), VIEW_STATE, footer,
                frame, dock, browsing, scrollOffset);
        scrollOffset = lastFrame.scrollOffset();
    }

    public static PanelFrame configuredFrame(Minecraft minecraft, int screenWidth, int screenHeight) {
        // When the dock yields no frame for this screen size and vault state, the frame() stored
        // in the preferences is used instead.
        var dockFrame = ListPreferencesStore.get().dock().frame(screenWidth, screenHeight, isInVault(minecraft));
        return dockFrame != null ? dockFrame : ListPreferencesStore.get().frame();
    }

    public static DockSide activeDock(Minecraft minecraft, int screenWidth, int screenHeight) {
        var dock = ListPreferencesStore.get().dock();
        // Reports NONE exactly when the dock yields no frame, so it agrees with the choice
        // configuredFrame makes for the same inputs.
        return dock.frame(screenWidth, screenHeight, isInVault(minecraft)) != null
                ? dock : DockSide.NONE;
    }

    private static List<PlayerListRenderer.HintPart> footerHint(Minecraft minecraft,
                                                                          OpenMode mode, boolean cursorActive) {
        String openKey = minecraft.f_91066_.f_92099_.m_90863_().getString();
        String cursorKey = ClientSetup.CURSOR_KEY.m_90863_().getString();
        // The cursor key appears in the hints only when this is true; otherwise only Esc is
        // offered as the way out.
        boolean cursorKeyBound = !ClientSetup.CURSOR_KEY.m_90862_();

        if (cursorActive) {
            return cursorKeyBound
                    ? List.of(PlayerListRenderer.HintPart.key(cursorKey), PlayerListRenderer.HintPart.label(" or "),
                    PlayerListRenderer.HintPart.key("Esc"), PlayerListRenderer.HintPart.label(" to exit"))
                    : List.of(PlayerListRenderer.HintPart.key("Esc"),
                    PlayerListRenderer.HintPart.label(" to exit"));
        }

        // Example in HOLD mode with the cursor key bound: open key, " hold", gap, cursor key, "
        // browse", gap, gear, "settings". A mutable list is used because parts are appended after
        // this.
        List<PlayerListRenderer.HintPart> hint = new ArrayList<>(List.of(
                PlayerListRenderer.HintPart.key(openKey),
                PlayerListRenderer.HintPart.label(mode == OpenMode.HOLD ? " hold" : " toggle")));
        if (cursorKeyBound) {
            hint.add(PlayerListRenderer.HintPart.label("  "));
            hint.add(PlayerListRenderer.HintPart.key(cursorKey));
            hint.add(PlayerListRenderer.HintPart.label(" browse"));
        }
        hint.add(PlayerListRenderer.HintPart.label("  "));
        hint.add(PlayerListRenderer.HintPart.gear());
        hint.add(PlayerListRenderer.HintPart.label("settings"));
        return hint;
    }

    /**
     * Returns false when there is no f_91073_; otherwise any id whose string contains the marker
     * anywhere counts as the vault.
     */
    public static boolean isInVault(Minecraft minecraft) {
        // Matched on the dimension id.
        return minecraft.f_91073_ != null
                && minecraft.f_91073_.m_46472_().m_135782_().toString()
                .contains(VAULT_DIMENSION_MARKER);
    }

    private static OpenMode currentOpenMode() {
        // Falls back to HOLD until the client config spec is loaded, so the config value is read
        // only after loading.
        return MasuTabConfig.CLIENT_SPEC.isLoaded() ? MasuTabConfig.CLIENT.openMode.get() : OpenMode.HOLD;
    }
}
