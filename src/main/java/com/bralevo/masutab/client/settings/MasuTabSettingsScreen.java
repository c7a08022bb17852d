/*
 * Builds a tabbed settings panel beside the player list and rebuilds all of its widgets whenever
 * the tab changes. m_7856_ places the panel on the side away from the list, lays out the tab
 * strip, calls the init method for the selected tab, then adds Done. switchTo clears the widgets
 * and runs m_7856_ again, so any control that stores a value and then calls switchTo shows labels
 * built from fresh state. Controls write either to MasuTabConfig.CLIENT values or through
 * ListPreferencesStore.update, and m_7861_ flushes that store. Every layout helper derives from
 * panelLeft and the screen size, so panelLeft must be set before any widget is built.
 */
package com.bralevo.masutab.client.settings;

import com.bralevo.masugui.client.api.MasuGuiTheme;
import com.bralevo.masugui.client.api.ThemePainter;
import com.bralevo.masugui.client.api.ThemePart;
import com.bralevo.masugui.client.api.ThemeSetting;
import com.bralevo.masugui.client.api.WindowFrame;
import com.bralevo.masutab.client.keybind.TabKeybindHandler;
import com.bralevo.masutab.client.layout.DockSide;
import com.bralevo.masutab.client.layout.ListPreferences;
import com.bralevo.masutab.client.layout.NameDisplay;
import com.bralevo.masutab.client.layout.PanelFrame;
import com.bralevo.masutab.client.layout.PanelPlacement;
import com.bralevo.masutab.client.layout.PingStyle;
import com.bralevo.masutab.client.layout.PlayerMenu;
import com.bralevo.masutab.client.layout.SortMode;
import com.bralevo.masutab.client.overlay.ListHostScreen;
import com.bralevo.masutab.client.overlay.PlayerListOverlay;
import com.bralevo.masutab.config.MasuTabConfig;
import com.bralevo.masutab.config.OpenMode;
import com.bralevo.masutab.config.PlayerListStyle;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Settings screen for MasuTab: one panel with a tab strip, where each of the four tabs
 * fills the area below the strip with its own controls.
 */
public final class MasuTabSettingsScreen extends Screen implements ListHostScreen {
    private static final int PANEL_MARGIN = 6;
    private static final int PANEL_TOP = 6;
    private static final int PANEL_WIDTH = 236;
    private static final int MINIMUM_PANEL_WIDTH = 190;
    private static final int TAB_GAP = 2;
    /** Space between the settings panel and the list panel. */
    private static final int LIST_GAP = 6;
    private static final int CONTENT_INSET = 14;
    private static final int BODY_TOP = 31;
    private static final int TAB_TOP = 35;
    private static final int CONTENT_TOP = 55;
    private static final int ROW = 20;
    private static final int BOTTOM_ROW_FROM_BOTTOM = 34;

    /**
     * Has a label for each of the eight actions listed in initSections, so MENU_LABELS.get never
     * returns null there.
     */
    private static final Map<PlayerMenu.Action, String> MENU_LABELS = Map.of(
            PlayerMenu.Action.MESSAGE, "Message",
            PlayerMenu.Action.TELEPORT_REQUEST, "Teleport",
            PlayerMenu.Action.PARTY_INVITE, "Party",
            PlayerMenu.Action.TRADE, "Trade / shop",
            PlayerMenu.Action.TRAVEL, "Travel",
            PlayerMenu.Action.WATCH_STREAM, "Watch stream",
            PlayerMenu.Action.FRIEND, "Friend",
            PlayerMenu.Action.HIDE, "Hide player");

    enum Tab { COLUMNS, APPEARANCE, LAYOUT, SECTIONS }

    private final Screen parent;
    /**
     * The selected tab; it decides which init method m_7856_ calls and survives rebuilds because
     * switchTo sets it before rebuilding.
     */
    private Tab tab;
    /** Left edge of the body panel. The panel goes to the right when the list sits on the
     *  left half of the screen, and to the left otherwise. */
    private int panelLeft = PANEL_MARGIN;
    /** "Clear friends" is destructive, so it takes two clicks: the first arms it. */
    private boolean clearFriendsArmed;

    public MasuTabSettingsScreen(Screen parent) {
        this(parent, Tab.COLUMNS);
    }

    /**
     * Only stores the starting tab; no widgets exist until m_7856_ runs with the screen size
     * known.
     */
    MasuTabSettingsScreen(final Screen parent, final Tab tab) {
        super(new TextComponent("MasuTab settings"));
        this.parent = parent;
        this.tab = tab;
    }

    @Override
    protected void m_7856_() {
        // Set first because contentLeft, and so every widget position below, reads panelLeft.
        panelLeft = listOnLeftHalf()
                ? f_96543_ - panelWidth(f_96543_) - PANEL_MARGIN
                : PANEL_MARGIN;

        // Each tab is as wide as its label plus an equal share of the remaining strip width.
        final Tab[] tabs = Tab.values();
        int labelsWidth = 0;
        for (Tab target : tabs) {
            labelsWidth += f_96547_.m_92895_(tabLabel(target));
        }
        // For example, with contentWidth 208, three gaps of 2 and labels measuring 150 in total,
        // each tab gets (208 - 6 - 150) / 4 = 13 extra pixels. If the labels overflow the strip,
        // the padding is clamped to 0 instead of going negative.
        final int extraPerTab = Math.max(0, (contentWidth() - TAB_GAP * (tabs.length - 1) - labelsWidth) / tabs.length);
        int tabX = contentLeft();
        for (Tab target : tabs) {
            final int tabWidth = f_96547_.m_92895_(tabLabel(target)) + extraPerTab;
            // The button for the current tab is flagged as selected; each lambda captures its own
            // target, so a click switches to that tab.
            m_142416_(new ThemedTabButton(tabX, TAB_TOP, tabWidth, new TextComponent(tabLabel(target)),
                    target == tab, button -> switchTo(target)));
            tabX += tabWidth + TAB_GAP;
        }

        switch (tab) {
            case COLUMNS -> initColumns();
            case APPEARANCE -> initAppearance();
            case LAYOUT -> initLayout();
            case SECTIONS -> initSections();
        }
        // On the Columns tab, Done shares the bottom row with the Default button.
        final int doneLeft = tab == Tab.COLUMNS ? contentLeft() + halfWidth() + 4 : contentLeft();
        final int doneWidth = tab == Tab.COLUMNS ? halfWidth() : contentWidth();
        m_142416_(new ThemedButton(doneLeft, bottomRowTop(), doneWidth,
                new TextComponent("Done"), ThemePart.ButtonStyle.PRIMARY, button -> m_7379_()));
    }

    private static String tabLabel(final Tab target) {
        return switch (target) {
            case COLUMNS -> "Columns";
            case APPEARANCE -> "Look";
            case LAYOUT -> "Layout";
            case SECTIONS -> "Sections";
        };
    }

    private void switchTo(final Tab target) {
        // Leaving the Sections tab disarms "Clear friends", while the rebuild after an arming
        // click on that tab keeps the flag because the target equals the current tab.
        if (target != tab) {
            clearFriendsArmed = false;
        }
        tab = target;
        // Rebuild the widgets for the selected tab.
        m_169413_();
        m_7856_();
    }

    /**
     * Whether the list sits on the left half of the screen. An active dock decides outright;
     * otherwise the saved frame's zone is judged by its centre. Without a saved frame the
     * list does not count as left.
     */
    private boolean listOnLeftHalf() {
        final DockSide dock = PlayerListOverlay.activeDock(f_96541_, f_96543_, f_96544_);
        if (dock != DockSide.NONE) {
            return dock == DockSide.LEFT;
        }
        final PanelFrame frame = ListPreferencesStore.get().frame();
        if (frame == null) {
            return false;
        }
        final PanelPlacement.Zone zone = frame.zone(f_96543_, f_96544_);
        // Compares the zone's centre with half the screen width without dividing. For example, on
        // a 400-wide screen a zone from 10 to 150 gives 160 < 400, so the list counts as left.
        return zone.left() + zone.right() < f_96543_;
    }

    /** Left edge of the content column inside the panel. */
    private int contentLeft() {
        return panelLeft + CONTENT_INSET;
    }

    private int contentWidth() {
        return panelWidth(f_96543_) - 2 * CONTENT_INSET;
    }

    private int bottomRowTop() {
        return f_96544_ - BOTTOM_ROW_FROM_BOTTOM;
    }

    /** The panel never outgrows its cap and leaves room for the list beside it, but never
     *  shrinks below its minimum width. */
    private static int panelWidth(final int screenWidth) {
        // room is the screen width minus 246. At width 480, room is 234, so the panel is 234 wide.
        // At width 400, room is 154, and the minimum of 190 wins.
        final int room = screenWidth - 228 - 12 - PANEL_MARGIN;
        return Math.max(MINIMUM_PANEL_WIDTH, Math.min(PANEL_WIDTH, room));
    }

    private int halfWidth() {
        // Two halves plus a 4-pixel gap fill the column; a content width of 208 gives halves of
        // 102, and an odd remainder pixel is dropped.
        return (contentWidth() - 4) / 2;
    }

    // -- COLUMNS -------------------------------------------------------------------------

    private void initColumns() {
        final MasuTabConfig.Client client = MasuTabConfig.CLIENT;
        int y = CONTENT_TOP;

        // The reorder list takes one row per editable column above the shared option row.
        m_142416_(new ColumnOrderWidget(contentLeft(), y, contentWidth(),
                ListPreferencesStore.get().columns(),
                columns -> ListPreferencesStore.update(preferences -> preferences.withColumns(columns))));
        // The ping and compact toggle row sits below the reorder list, 6 pixels past its last row.
        y += ColumnOrderWidget.editableColumns().size() * ColumnOrderWidget.ROW_HEIGHT + 6;

        m_142416_(cycle(contentLeft(), y, halfWidth(), "Ping", List.of(PingStyle.values()),
                client.pingStyle.get(), MasuTabSettingsScreen::pingLabel, client.pingStyle::set));
        m_142416_(toggle(contentLeft() + halfWidth() + 4, y, halfWidth(),
                "Vault compact", client.vaultCompactColumns));

        m_142416_(new ThemedButton(contentLeft(), bottomRowTop(), halfWidth(),
                new TextComponent("Default"), ThemePart.ButtonStyle.SECONDARY, button -> {
            // Only the column order is reset to the defaults; the switchTo call rebuilds the
            // reorder widget so it shows the new order.
            ListPreferencesStore.update(preferences ->
                    preferences.withColumns(ListPreferences.defaults().columns()));
            switchTo(Tab.COLUMNS);
        }));
    }

    // -- APPEARANCE ----------------------------------------------------------------------

    private void initAppearance() {
        final MasuTabConfig.Client client = MasuTabConfig.CLIENT;
        final int left = contentLeft();
        final int right = contentLeft() + halfWidth() + 4;
        int y = CONTENT_TOP;

        // Uses the same names and setter as PlayerListChoice.settingsRow, so this cycle and that
        // row label and apply styles identically.
        m_142416_(cycle(left, y, contentWidth(), "Player list",
                List.of(PlayerListStyle.values()), client.playerList.get(),
                PlayerListChoice::name, TabKeybindHandler::setPlayerList));
        y += ROW;
        m_142416_(cycle(left, y, contentWidth(), "Theme", List.of(ThemeSetting.values()),
                MasuGuiTheme.setting(), MasuTabSettingsScreen::themeLabel, MasuGuiTheme::setSetting));
        y += ROW;
        // Open and Sort share a row.
        m_142416_(cycle(left, y, halfWidth(), "Open", List.of(OpenMode.values()),
                client.openMode.get(), mode -> mode == OpenMode.HOLD ? "Hold" : "Toggle",
                mode -> {
                    // The mode is stored before PlayerListOverlay.reset runs.
                    client.openMode.set(mode);
                    PlayerListOverlay.reset();
                }));
        m_142416_(cycle(right, y, halfWidth(), "Sort", List.of(SortMode.values()),
                client.sortMode.get(), MasuTabSettingsScreen::sortLabel, client.sortMode::set));
        y += ROW;
        m_142416_(cycle(left, y, contentWidth(), "Show others as", List.of(NameDisplay.values()),
                client.showOtherPlayersAs.get(), MasuTabSettingsScreen::nameLabel,
                client.showOtherPlayersAs::set));
        y += ROW;
        m_142416_(toggle(left, y, halfWidth(), "Plain nicks", client.stripNicknameColors));
        m_142416_(toggle(right, y, halfWidth(), "No bold", client.stripNicknameBoldAndObfuscated));
    }

    // -- LAYOUT --------------------------------------------------------------------------

    private void initLayout() {
        final MasuTabConfig.Client client = MasuTabConfig.CLIENT;
        int y = CONTENT_TOP;

        m_142416_(new ThemedButton(contentLeft(), y, contentWidth(),
                new TextComponent("Edit position..."), ThemePart.ButtonStyle.SECONDARY,
                button -> f_96541_.m_91152_(new LayoutEditorScreen(this))));
        y += ROW;
        final ThemedButton defaultPlacement = new ThemedButton(contentLeft(), y, contentWidth(),
                new TextComponent("Default position"), ThemePart.ButtonStyle.SECONDARY, button -> {
            ListPreferencesStore.update(preferences -> preferences.withFrame(null).withDock(DockSide.NONE));
            switchTo(Tab.LAYOUT);
        });
        // f_93623_ is true only when a saved frame or a dock exists, and drawFace passes it to
        // ThemePart.button, so the face reflects whether there is anything to reset.
        defaultPlacement.f_93623_ = ListPreferencesStore.get().frame() != null
                || ListPreferencesStore.get().dock() != DockSide.NONE;
        m_142416_(defaultPlacement);
        y += ROW;

        // 0 is stored as a real value and shown as "Auto"; 1 to 4 show as their numbers.
        m_142416_(cycle(contentLeft(), y, contentWidth(), "Player columns",
                List.of(0, 1, 2, 3, 4), client.maxPlayerColumns.get(),
                count -> count == 0 ? "Auto" : String.valueOf(count), client.maxPlayerColumns::set));
        y += ROW;
        m_142416_(cycle(contentLeft(), y, contentWidth(), "Side dock", List.of(DockSide.values()),
                ListPreferencesStore.get().dock(), this::dockLabel, dock -> {
                    ListPreferencesStore.update(preferences -> preferences.withDock(dock));
                    // The rebuild refreshes the "Default position" button, which depends on the
                    // dock value just stored.
                    switchTo(Tab.LAYOUT);
                }));
        y += ROW;

        initSizeSliders(y);
    }

    /** Size and spacing sliders of the Layout tab. */
    private void initSizeSliders(final int y) {
        final MasuTabConfig.Client client = MasuTabConfig.CLIENT;
        final int left = contentLeft();
        final int right = contentLeft() + halfWidth() + 4;

        // The formatter shows a fraction as a percentage; for example, 0.35 displays as "35%".
        m_142416_(new ValueSlider(left, y, halfWidth(), "Opacity", 0.0D, 1.0D, 0.05D,
                client.backgroundOpacity.get(), value -> Math.round(value * 100.0D) + "%",
                client.backgroundOpacity::set));
        // Locale.ROOT keeps the decimal point a dot everywhere; for example, 1.5 displays as
        // "1.50x".
        m_142416_(new ValueSlider(right, y, halfWidth(), "Scale", 0.5D, 2.0D, 0.05D,
                client.textScale.get(), value -> String.format(Locale.ROOT, "%.2fx", value),
                client.textScale::set));
        int row = y + ROW;
        // The integer settings round the slider value before storing; for example, 3.6 is stored
        // and shown as 4.
        m_142416_(new ValueSlider(left, row, halfWidth(), "Spacing", 0.0D, 6.0D, 1.0D,
                client.rowSpacing.get(), value -> String.valueOf(Math.round(value)),
                value -> client.rowSpacing.set((int) Math.round(value))));
        m_142416_(new ValueSlider(right, row, halfWidth(), "Rows", 1.0D, 64.0D, 1.0D,
                client.maxRowsPerGroup.get(), value -> String.valueOf(Math.round(value)),
                value -> client.maxRowsPerGroup.set((int) Math.round(value))));
        row += ROW;
        m_142416_(new ValueSlider(left, row, contentWidth(), "Name width", 40.0D, 400.0D, 4.0D,
                client.nameWidthCap.get(), value -> String.valueOf(Math.round(value)),
                value -> client.nameWidthCap.set((int) Math.round(value))));
    }

    // -- SECTIONS ------------------------------------------------------------------------
    // The friends section and the player menu entries.

    private void initSections() {
        final ListPreferences preferences = ListPreferencesStore.get();
        int y = CONTENT_TOP;

        // Changing Friends passes the current collapsed flag back through unchanged.
        m_142416_(new ThemedSwitch(contentLeft(), y, halfWidth(), "Friends",
                preferences.friendsEnabled(), enabled -> ListPreferencesStore.update(current ->
                current.withFriends(enabled, current.friendsCollapsed()))));
        // Unlike the Friends switch, this one reads and writes PlayerListOverlay.viewState rather
        // than the preference store.
        m_142416_(new ThemedSwitch(contentLeft() + halfWidth() + 4, y, halfWidth(), "Collapsed",
                PlayerListOverlay.viewState().friendsCollapsed(),
                collapsed -> PlayerListOverlay.viewState().setFriendsCollapsed(collapsed)));
        // Moves y past the friends row and the heading. The offset is ROW + 4 + 13 = 37, so y
        // becomes 92, while the heading is drawn at 81.
        y += menuEntriesLabelTop() - CONTENT_TOP + 11 + 2;

        // The menu's entries are toggles, two to a row, in the menu's own order.
        final List<PlayerMenu.Action> actions = List.of(
                PlayerMenu.Action.MESSAGE, PlayerMenu.Action.TELEPORT_REQUEST,
                PlayerMenu.Action.PARTY_INVITE, PlayerMenu.Action.TRADE, PlayerMenu.Action.TRAVEL,
                PlayerMenu.Action.WATCH_STREAM, PlayerMenu.Action.FRIEND, PlayerMenu.Action.HIDE);
        for (int index = 0; index < actions.size(); index++) {
            final PlayerMenu.Action action = actions.get(index);
            final int column = index % 2;
            final int x = column == 0 ? contentLeft() : contentLeft() + halfWidth() + 4;
            // Even indexes go in the left half and odd indexes in the right. With y at 92, the
            // eight actions fill rows at 92, 112, 132 and 152.
            final int rowY = y + (index / 2) * ROW;
            m_142416_(new ThemedSwitch(x, rowY, halfWidth(), MENU_LABELS.get(action),
                    !preferences.hiddenMenuActions().contains(action),
                    shown -> setMenuEntryShown(action, shown)));
        }
        // Rounds up, so an odd count still reserves a row for its last entry; eight actions give 4
        // rows and put the danger row at 92 + 80 + 4 = 176.
        final int menuRows = (actions.size() + 1) / 2;
        final int dangerRowY = y + menuRows * ROW + 4;
        final int friendCount = preferences.friendIds().size();
        final ThemedButton clearFriends = new ThemedButton(contentLeft(), dangerRowY, contentWidth(),
                new TextComponent(clearFriendsArmed ? "Click again to clear " + friendCount + " friends"
                        : "Clear friends (" + friendCount + ")"),
                clearFriendsArmed ? ThemePart.ButtonStyle.DANGER : ThemePart.ButtonStyle.SECONDARY,
                button -> {
                    // The first click only arms the button, and the rebuild relabels it with the
                    // danger style. The second click clears the friend ids and disarms it. The
                    // toggle comes after the check, so the clear runs only while armed.
                    if (clearFriendsArmed) {
                        ListPreferencesStore.update(current -> current.withFriendIds(Set.of()));
                    }
                    clearFriendsArmed = !clearFriendsArmed;
                    switchTo(Tab.SECTIONS);
                });
        // Set from friendCount > 0 and passed by drawFace to ThemePart.button, so the face differs
        // when there are no friends to clear.
        clearFriends.f_93623_ = friendCount > 0;
        m_142416_(clearFriends);
    }

    /** y of the "Player menu entries" heading - just under the friends pair. */
    private static int menuEntriesLabelTop() {
        // Evaluates to 79, one row plus 4 below CONTENT_TOP.
        return CONTENT_TOP + ROW + 4;
    }

    private static void setMenuEntryShown(final PlayerMenu.Action action, final boolean shown) {
        ListPreferencesStore.update(preferences -> {
            // Builds a new set from the stored entries and edits that, rather than changing the
            // set held by the preferences. Adding an already hidden action or removing an absent
            // one leaves the set unchanged.
            final Set<PlayerMenu.Action> hidden = EnumSet.noneOf(PlayerMenu.Action.class);
            hidden.addAll(preferences.hiddenMenuActions());
            if (shown) {
                hidden.remove(action);
            } else {
                hidden.add(action);
            }
            return preferences.withHiddenMenuActions(hidden);
        });
    }

    private static <T> ThemedCycleButton<T> cycle(int x, int y, int width, String label, List<T> values,
                                                  T current, Function<T, String> name, Consumer<T> apply) {
        return new ThemedCycleButton<>(x, y, width, label, values, current, name, apply);
    }

    private static ThemedSwitch toggle(int x, int y, int width, String label, ForgeConfigSpec.BooleanValue value) {
        // The switch takes the config value once as its starting state and writes every change
        // straight back through set.
        return new ThemedSwitch(x, y, width, label, value.get(), value::set);
    }

    private String dockLabel(final DockSide dock) {
        final String side = switch (dock) {
            case NONE -> "Off";
            case LEFT -> "Left";
            case RIGHT -> "Right";
        };
        // A dock that has no frame on this screen is labelled as such.
        final boolean fits = dock == DockSide.NONE
                || dock.frame(f_96543_, f_96544_, PlayerListOverlay.isInVault(f_96541_)) != null;
        // For example, a left dock with no frame on this screen is labelled "Left (screen too
        // small)"; "Off" never gets the suffix.
        return fits ? side : side + " (screen too small)";
    }

    private static String themeLabel(final ThemeSetting setting) {
        return switch (setting) {
            case AUTO -> "Auto";
            case LEDGER -> "Ledger";
            case LEDGER_NIGHT -> "Ledger Night";
        };
    }

    private static String pingLabel(final PingStyle style) {
        return switch (style) {
            case BARS -> "Bars";
            case MILLISECONDS -> "ms";
            case BARS_AND_MILLISECONDS -> "Bars + ms";
        };
    }

    private static String nameLabel(final NameDisplay display) {
        return switch (display) {
            case NICKNAME -> "Nickname";
            case USERNAME -> "Username";
            case NICKNAME_AND_USERNAME -> "Both";
        };
    }

    private static String sortLabel(final SortMode mode) {
        return switch (mode) {
            case RANK -> "Rank";
            case NAME -> "Name";
            case VAULT_LEVEL -> "Level";
            case PING -> "Ping";
        };
    }

    // -- Painting ------------------------------------------------------------------------

    @Override
    public void m_6305_(final PoseStack poseStack, final int mouseX, final int mouseY, final float partialTick) {
        final ThemePainter painter = MasuGuiTheme.painter(poseStack);
        // The panel spans the screen height less PANEL_TOP at the top and bottom, and the same
        // panelLeft and width that positioned the widgets.
        final WindowFrame frame = WindowFrame.ofOuterBox(panelLeft, PANEL_TOP, panelWidth(f_96543_),
                f_96544_ - 2 * PANEL_TOP, false);
        painter.window(frame);
        // The title is drawn at double scale when it fits, otherwise at normal scale.
        final Component title = m_96636_();
        final int titleX = frame.left() + 15;
        final int titleRoom = frame.right() - 15 - titleX;
        // Double scale is chosen only when twice the title's measured width fits between the
        // insets; otherwise the title falls back to scale 1 at a lower y taken from iconButtonY.
        final float titleScale = f_96547_.m_92852_(title) * 2 <= titleRoom ? 2.0F : 1.0F;
        final int titleY = titleScale > 1.0F ? frame.titleY() : frame.iconButtonY() + 3;
        painter.scaledWoodText(f_96547_, title, titleX, titleY, painter.colors().onWood(), titleScale);
        if (tab == Tab.SECTIONS) {
            painter.bodyText(f_96547_, new TextComponent("Player menu entries"),
                    contentLeft(), menuEntriesLabelTop() + 2, painter.colors().label());
        }
        // Widgets are drawn over the panel.
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_7861_() {
        // Persist pending list preferences when the screen goes away.
        ListPreferencesStore.flush();
    }

    @Override
    public void m_7379_() {
        // Done calls this, and LayoutEditorScreen receives this screen as its parent, so returning
        // always goes back to the screen given at construction.
        this.f_96541_.m_91152_(this.parent);
    }
}
