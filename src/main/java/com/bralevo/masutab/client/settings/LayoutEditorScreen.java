package com.bralevo.masutab.client.settings;

import com.bralevo.masugui.client.api.MasuGuiTheme;
import com.bralevo.masugui.client.api.ThemePainter;
import com.bralevo.masugui.client.api.ThemePart;
import com.bralevo.masutab.client.layout.DockSide;
import com.bralevo.masutab.client.layout.HudZones;
import com.bralevo.masutab.client.layout.PanelFrame;
import com.bralevo.masutab.client.layout.PanelPlacement;
import com.bralevo.masutab.client.layout.PopupPlacement;
import com.bralevo.masutab.client.layout.ScreenAnchor;
import com.bralevo.masutab.client.overlay.ListHostScreen;
import com.bralevo.masutab.client.overlay.PlayerListOverlay;
import com.bralevo.masutab.client.overlay.RenderedFrame;
import com.bralevo.masutab.config.MasuTabConfig;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.TextComponent;

/**
 * Direct manipulation of the list's whereabouts: drag it anywhere, resize it from the
 * corner, and pick one of the nine screen anchors. Drag and the scroll wheel share one
 * number — the saved text scale — so scaling with the wheel moves the resize limits too.
 * It edits a draft and returns to the parent screen; Done saves, Cancel puts the scale back.
 */
final class LayoutEditorScreen extends Screen implements ListHostScreen {
    private static final int HANDLE_SIZE = 12;

    private static final int HANDLE_BORDER_ARGB = 0xE0201008;

    private static final int HANDLE_HOVER_ARGB = 0xFFFFF4C8;

    private static final int HANDLE_GRIP_ARGB = 0xFF5A3A12;

    private static final int HINT_LINE_HEIGHT = 11;

    private static final String ELLIPSIS = "...";

    /** Height of the button row. */
    private static final int TOOLBAR_HEIGHT = 20;

    /** Gap between the bottom of the toolbar and the bottom of the screen. */
    private static final int TOOLBAR_ABOVE_BOTTOM = 52;

    private static final int ANCHOR_BUTTON_SIZE = 10;

    private static final float SCALE_STEP = 0.05f;

    private static final float MINIMUM_SCALE = 0.5f;

    private static final float MAXIMUM_SCALE = 2.0f;

    /** Translucent fill for the HUD zones. */
    private static final int ZONE_ARGB = 0x30FFFFFF;

    private static final int ZONE_EDGE_ARGB = 0x90FFFFFF;

    /** Fill for HUD zones the panel overlaps. */
    private static final int COVERED_ZONE_ARGB = 0x50FF5555;

    private static final int COVERED_EDGE_ARGB = 0xFFFF5555;

    private static final int FRAME_EDGE_ARGB = 0xFFF2C14E;

    private static final int PANEL_EDGE_ARGB = 0xC0FFFFFF;

    private static final int ZONE_LABEL_COLOR = 0xFFFFFF;

    private static final int COVERED_LABEL_COLOR = 0xFF5555;

    /** Distance from the top of the hint lines to the top of the toolbar. */
    private static final int HINT_ABOVE_TOOLBAR = 23;

    private static final int TOOLBAR_PLAQUE_MARGIN = 6;

    /** Texture offset of the wood used for the toolbar plaque. */
    private static final int PLAQUE_WOOD_X = 40;

    private static final int PLAQUE_WOOD_Y = 262;

    private static final int BANNER_HEIGHT = 16;

    private final Screen parent;
    private final MasuTabConfig.Client config = MasuTabConfig.CLIENT;
    private final double originalScale;

    /** The panel's position and size as drawn right now; null means "use the default". */
    private PanelFrame draft;

    private boolean snap = true;
    private boolean saved;
    private boolean draftLoaded;
    private boolean vaultZones;
    private PopupPlacement.Box toolbarBox = new PopupPlacement.Box(0, 0, 0, 0);
    private int hintLeft;
    private int hintWidth;

    private Drag drag = Drag.NONE;
    private PanelFrame dragStartFrame;
    private double dragStartX;
    private double dragStartY;

    LayoutEditorScreen(Screen parent) {
        super(new TextComponent("MasuTab layout"));
        this.parent = parent;
        originalScale = config.textScale.get();
    }

    @Override
    public DockSide listDock(int screenWidth, int screenHeight) {
        // The editor always shows the panel as a floating rectangle, never docked.
        return DockSide.NONE;
    }

    /** The draft, so the panel is laid out exactly where Done would leave it. */
    @Override
    public PanelFrame listFrame(int screenWidth, int screenHeight) {
        return draft;
    }

    @Override
    protected void m_7856_() {
        // The guard keeps the draft across repeated calls, so rebuilding the widgets cannot
        // replace unsaved edits with the stored frame.
        if (!draftLoaded) {
            draft = ListPreferencesStore.get().frame();
            draftLoaded = true;
        }
        // Re-read on every call, so a HUD choice made with the toggle does not outlive a rebuild.
        vaultZones = PlayerListOverlay.isInVault(f_96541_);

        int buttonWidth = 64;
        int padding = 4;
        int buttons = 5;
        // Five 64-wide buttons with 4-pixel gaps: 5 * 64 + 4 * 4 = 336.
        int toolbarWidth = buttons * buttonWidth + padding * (buttons - 1);
        int left = (f_96543_ - toolbarWidth) / 2;
        int top = toolbarTop();
        int row = top + 2;

        // The HUD toggle previews the hub or the vault set of HUD zones.
        m_142416_(new ThemedCycleButton<>(
                left,
                row,
                buttonWidth,
                "Snap",
                List.of(Boolean.TRUE, Boolean.FALSE),
                snap,
                value -> value ? "On" : "Off",
                value -> snap = value));
        m_142416_(new ThemedCycleButton<>(
                left + buttonWidth + padding,
                row,
                buttonWidth,
                "HUD",
                List.of(Boolean.FALSE, Boolean.TRUE),
                vaultZones,
                value -> value ? "Vault" : "Hub",
                value -> vaultZones = value));
        // Default forgets the draft entirely, so Done stores no saved frame.
        m_142416_(new ThemedButton(left + 2 * (buttonWidth + padding), row, buttonWidth, new TextComponent("Default"),
                ThemePart.ButtonStyle.SECONDARY, btn -> draft = null));
        m_142416_(new ThemedButton(left + 3 * (buttonWidth + padding), row, buttonWidth, new TextComponent("Cancel"),
                ThemePart.ButtonStyle.SECONDARY, btn -> m_7379_()));
        m_142416_(new ThemedButton(left + 4 * (buttonWidth + padding), row, buttonWidth, new TextComponent("Done"),
                ThemePart.ButtonStyle.PRIMARY, btn -> save()));
        hintLeft = left;
        hintWidth = toolbarWidth;

        // A 3x3 grid of anchor buttons right of the toolbar, centred on the hint lines and buttons.
        int gridLeft = left + toolbarWidth + padding * 2;
        int hintY = top - HINT_ABOVE_TOOLBAR;
        int grid = 3 * ANCHOR_BUTTON_SIZE + 2;
        // Centres the 32-pixel grid in the band from the first hint line to the toolbar bottom:
        // (23 + 20 - 32) / 2 = 5 pixels below the hints.
        int gridTop = hintY + (HINT_ABOVE_TOOLBAR + TOOLBAR_HEIGHT - grid) / 2;
        for (ScreenAnchor anchor : ScreenAnchor.values()) {
            // Each anchor button re-pins the current frame, or one built from the drawn panel, to
            // that anchor.
            m_142416_(new ThemedButton(
                    gridLeft + anchor.column() * (ANCHOR_BUTTON_SIZE + 1),
                    gridTop + anchor.row() * (ANCHOR_BUTTON_SIZE + 1),
                    ANCHOR_BUTTON_SIZE,
                    ANCHOR_BUTTON_SIZE,
                    TextComponent.f_131282_,
                    ThemePart.ButtonStyle.SECONDARY,
                    btn -> draft = editableFrame().reanchored(anchor, f_96543_, f_96544_)));
        }

        int plaqueLeft = left - TOOLBAR_PLAQUE_MARGIN;
        int plaqueTop = hintY - TOOLBAR_PLAQUE_MARGIN;
        int plaqueRight = gridLeft + 3 * (ANCHOR_BUTTON_SIZE + 1) - 1 + TOOLBAR_PLAQUE_MARGIN;
        // The plaque reaches whichever is lower, the toolbar or the anchor grid, plus the margin.
        int plaqueBottom =
                Math.max(top + TOOLBAR_HEIGHT, gridTop + 3 * (ANCHOR_BUTTON_SIZE + 1) - 1) + TOOLBAR_PLAQUE_MARGIN;
        toolbarBox = new PopupPlacement.Box(
                plaqueLeft, plaqueTop, plaqueRight - plaqueLeft, plaqueBottom - plaqueTop);
    }

    private int toolbarTop() {
        // The toolbar's top edge sits 72 pixels above the screen bottom, counting its own 20.
        return f_96544_ - TOOLBAR_HEIGHT - TOOLBAR_ABOVE_BOTTOM;
    }

    private float scale() {
        return config.textScale.get().floatValue();
    }

    /** The draft, or a frame built from where the panel is drawn right now. */
    private PanelFrame editableFrame() {
        if (draft != null) {
            return draft;
        }
        PanelPlacement.Zone zone = defaultZone();
        // Start from the panel's last drawn box, or from the default zone if it has not been drawn.
        RenderedFrame rendered = PlayerListOverlay.lastFrame();
        PanelPlacement.PanelBox box = rendered == null
                ? new PanelPlacement.PanelBox(zone.left(), zone.top(), zone.width(), zone.height())
                : guiBox(rendered);
        // Measured from the box's horizontal centre and its top. Only the column of the nearest
        // anchor is kept; the constant at that index becomes the anchor.
        ScreenAnchor nearest = ScreenAnchor.nearest(box.x() + box.width() / 2, box.y(), f_96543_, f_96544_);
        ScreenAnchor top = ScreenAnchor.values()[nearest.column()];
        // The height runs from the box's top to the default zone's bottom, not the drawn box's own
        // height.
        return PanelFrame.at(top, box.x(), box.y(), box.width(), zone.bottom() - box.y(), f_96543_, f_96544_);
    }

    private PanelPlacement.Zone defaultZone() {
        float scale = scale();
        // The default zone is computed in text-scale units and scaled back up: a 480-wide screen
        // at scale 1.5 is laid out as 320 wide.
        return PanelPlacement.defaultZone(
                        Math.round(f_96543_ / scale), Math.round(f_96544_ / scale), PlayerListOverlay.isInVault(f_96541_))
                .scaled(scale);
    }

    private PanelPlacement.Zone frameZone() {
        return draft != null ? draft.zone(f_96543_, f_96544_) : defaultZone();
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        RenderedFrame lastFrame = PlayerListOverlay.lastFrame();
        PanelPlacement.PanelBox live = lastFrame == null ? null : guiBox(lastFrame);
        List<HudZones.HudZone> avoid = HudZones.zones(f_96543_, f_96544_, vaultZones);
        // Overlap is tested against the rendered box in its own units together with its scale, not
        // against the converted live box.
        List<HudZones.HudZone> covered =
                lastFrame == null ? List.of() : HudZones.overlapping(avoid, lastFrame.box(), lastFrame.scale());
        for (HudZones.HudZone zone : avoid) {
            boolean hit = covered.contains(zone);
            m_93172_(
                    poseStack,
                    zone.left(),
                    zone.top(),
                    zone.right(),
                    zone.bottom(),
                    hit ? COVERED_ZONE_ARGB : ZONE_ARGB);
            outline(poseStack, zone.left(), zone.top(), zone.right(), zone.bottom(), hit ? COVERED_EDGE_ARGB : ZONE_EDGE_ARGB);
            f_96547_.m_92750_(poseStack, zone.label(), zone.left() + 2, zone.top() + 2, hit ? COVERED_LABEL_COLOR : ZONE_LABEL_COLOR);
        }

        PanelPlacement.Zone frame = frameZone();
        outline(poseStack, frame.left(), frame.top(), frame.right(), frame.bottom(), FRAME_EDGE_ARGB);
        // The box the list really occupies right now.
        if (live != null) {
            outline(
                    poseStack,
                    live.x(),
                    live.y(),
                    live.x() + live.width(),
                    live.y() + live.height(),
                    PANEL_EDGE_ARGB);
        }

        String anchor = draft == null
                ? "default position"
                : "pinned " + draft.anchor().name().toLowerCase(Locale.ROOT).replace('_', ' ');
        String status = String.format(Locale.ROOT, "Scale %.2fx, %s", scale(), anchor);
        ThemePainter painter = MasuGuiTheme.painter(poseStack);
        // Painted after the zone overlays so the plaque sits on top of them.
        painter.woodPanel(toolbarBox.x(), toolbarBox.y(), toolbarBox.width(), toolbarBox.height(),
                PLAQUE_WOOD_X, PLAQUE_WOOD_Y);
        int hintY = toolbarTop() - HINT_ABOVE_TOOLBAR;
        drawHintLine(painter, "Drag to move, corner to resize, scroll to scale", hintY, painter.colors().onWood());
        drawHintLine(painter, status, hintY + HINT_LINE_HEIGHT, painter.colors().onWoodKey());

        if (!covered.isEmpty()) {
            // Lists only the HUD zones the panel actually overlaps.
            String warning = "Covers: " + covered.stream()
                    .map(HudZones.HudZone::label)
                    .collect(Collectors.joining(", "));
            int warningWidth = f_96547_.m_92895_(warning) + 12;
            // The banner sits just above the plaque, 2 pixels clear of it.
            int warningY = toolbarBox.y() - BANNER_HEIGHT - 2;
            painter.part(ThemePart.BANNER_BAD, (f_96543_ - warningWidth) / 2, warningY,
                    warningWidth, BANNER_HEIGHT);
            painter.woodText(f_96547_, new TextComponent(warning),
                    (f_96543_ - f_96547_.m_92895_(warning)) / 2.0f, warningY + 4, painter.colors().onWood());
        }

        // Widgets are drawn after the plaque and banner so the buttons sit on top of the plaque.
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
        // Drawn last, over the zone tints and the outlines.
        drawResizeHandle(poseStack, frame, drag == Drag.RESIZE || onHandle(frame, mouseX, mouseY));
    }

    /** One toolbar line, clipped to the toolbar width with an ellipsis and centred. */
    private void drawHintLine(ThemePainter painter, String text, int y, int color) {
        // Text wider than the toolbar is cut so that the cut text plus the ellipsis still fits in
        // hintWidth.
        String clipped = f_96547_.m_92895_(text) <= hintWidth
                ? text
                : f_96547_.m_92834_(text, hintWidth - f_96547_.m_92895_(ELLIPSIS)) + ELLIPSIS;
        painter.woodText(f_96547_, new TextComponent(clipped),
                hintLeft + (hintWidth - f_96547_.m_92895_(clipped)) / 2.0f, y, color);
    }

    private static boolean onHandle(PanelPlacement.Zone frame, double mouseX, double mouseY) {
        // Half-open bounds: the grip covers the HANDLE_SIZE pixels just inside the frame's
        // bottom-right corner.
        return mouseX >= frame.right() - HANDLE_SIZE
                && mouseX < frame.right()
                && mouseY >= frame.bottom() - HANDLE_SIZE
                && mouseY < frame.bottom();
    }

    /** Draws the solid bottom-right resize grip. */
    private void drawResizeHandle(PoseStack poseStack, PanelPlacement.Zone frame, boolean hovered) {
        int left = frame.right() - HANDLE_SIZE;
        int top = frame.bottom() - HANDLE_SIZE;
        m_93172_(poseStack, left, top, frame.right(), frame.bottom(), HANDLE_BORDER_ARGB);
        m_93172_(poseStack, left + 1, top + 1, frame.right() - 1, frame.bottom() - 1, hovered ? HANDLE_HOVER_ARGB : FRAME_EDGE_ARGB);
        // Three stepped diagonal bars, the conventional resize symbol.
        for (int bar = 1; bar <= 3; bar++) {
            // Bars are 3, 6 and 9 pixels long, each ending 2 pixels in from the corner; the first
            // runs from (right - 2, bottom - 4) to (right - 4, bottom - 2).
            int length = bar * 3;
            for (int step = 0; step < length; step++) {
                int x = frame.right() - 2 - step;
                int y = frame.bottom() - 2 - length + 1 + step;
                m_93172_(poseStack, x, y, x + 1, y + 1, HANDLE_GRIP_ARGB);
            }
        }
    }

    private static PanelPlacement.PanelBox guiBox(RenderedFrame frame) {
        PanelPlacement.PanelBox box = frame.box();
        float guiScale = frame.scale();
        // The rendered box is in the overlay's own scaled units; multiplying gives screen pixels.
        // x = 100 at scale 0.8 becomes 80.
        return new PanelPlacement.PanelBox(
                Math.round(box.x() * guiScale),
                Math.round(box.y() * guiScale),
                Math.round(box.width() * guiScale),
                Math.round(box.height() * guiScale));
    }

    private void outline(PoseStack poseStack, int left, int top, int right, int bottom, int argb) {
        // Four one-pixel strips; the side strips skip the corner pixels already drawn by the top
        // and bottom strips.
        m_93172_(poseStack, left, top, right, top + 1, argb);
        m_93172_(poseStack, left, bottom - 1, right, bottom, argb);
        m_93172_(poseStack, left, top + 1, left + 1, bottom - 1, argb);
        m_93172_(poseStack, right - 1, top + 1, right, bottom - 1, argb);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        PanelPlacement.Zone frame = frameZone();
        // The resize grip takes the click before the widgets do.
        if (button == 0 && onHandle(frame, mouseX, mouseY)) {
            // As with a move, the snapshot is taken on the first real movement, so pressing the
            // grip without dragging leaves the draft untouched.
            dragStartFrame = null;
            dragStartX = mouseX;
            dragStartY = mouseY;
            drag = Drag.RESIZE;
            return true;
        }
        if (super.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        // Buttons other than the left one are claimed here, even off the panel.
        if (button != 0) {
            return true;
        }
        boolean inFrame = mouseX >= frame.left()
                && mouseX < frame.right()
                && mouseY >= frame.top()
                && mouseY < frame.bottom();
        if (!inFrame) {
            return false;
        }
        // The draft is not started here: a click on the panel without movement is not an
        // edit, and turning one into a draft would pin a panel the player never moved.
        dragStartFrame = null;
        dragStartX = mouseX;
        dragStartY = mouseY;
        drag = Drag.MOVE;
        return true;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Compare the pointer against where the press landed, in whole pixels, rather than
        // accumulating the per-event fractions.
        int offsetX = (int) Math.round(mouseX - dragStartX);
        int offsetY = (int) Math.round(mouseY - dragStartY);
        // The draft starts with the first real movement: a stationary press changes nothing.
        if (drag != Drag.NONE && dragStartFrame == null) {
            if (offsetX == 0 && offsetY == 0) {
                return true;
            }
            // Both drags apply the offset to this one snapshot, so the result depends only on the
            // total pointer travel since the press.
            dragStartFrame = editableFrame();
        }
        switch (drag) {
            case MOVE -> draft = dragStartFrame.moved(offsetX, offsetY, f_96543_, f_96544_);
            case RESIZE -> {
                PanelPlacement.Zone started = dragStartFrame.zone(f_96543_, f_96544_);
                // The same 228 per unit of scale bounds the scroll wheel, so a larger scale raises
                // the minimum width: at scale 1.5 it is 342. Only the width is floored here.
                int minimumWidth = Math.round(PanelFrame.MINIMUM_WIDTH * scale());
                draft = dragStartFrame.resized(
                        Math.max(minimumWidth, started.width() + offsetX),
                        started.height() + offsetY,
                        f_96543_,
                        f_96544_);
            }
            default -> {
                // With no active drag the event belongs to the widgets.
                return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
            }
        }
        return true;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        RenderedFrame rendered = PlayerListOverlay.lastFrame();
        // Only a move is re-pinned; a resize keeps the draft as computed. Without a drawn frame
        // the draft is left unsnapped.
        if (drag == Drag.MOVE && dragStartFrame != null && rendered != null) {
            // Re-pin the frame around where the panel was drawn, snapping if enabled.
            PanelPlacement.Zone draftZone = draft.zone(f_96543_, f_96544_);
            // Keeps the draft's width and height but places them around the box actually drawn.
            draft = PanelFrame.pinnedAround(
                    guiBox(rendered), draftZone.width(), draftZone.height(), f_96543_, f_96544_, snap);
        }
        drag = Drag.NONE;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Clamped between the minimum scale and the largest scale the frame width fits.
        float frameWidth = frameZone().width();
        // With a 342-pixel frame the ceiling is 342 / 228 = 1.5. A frame under 114 pixels would
        // push the ceiling below the minimum, so the minimum wins.
        float fittingMaximum = Math.min(MAXIMUM_SCALE, frameWidth / PanelFrame.MINIMUM_WIDTH);
        // Only the wheel's direction counts: every notch moves the scale by exactly 0.05.
        float oriented = scale() + (float) Math.signum(delta) * SCALE_STEP;
        float clamped = Math.max(MINIMUM_SCALE, Math.min(Math.max(MINIMUM_SCALE, fittingMaximum), oriented));
        // Rounded to two decimals so repeated steps do not drift: 1.0 + 0.05 is stored as 1.05.
        config.textScale.set(Math.round(clamped * 100) / 100.0);
        return true;
    }

    private void save() {
        // Saving also sets the dock to none. A null draft saves no frame, leaving the default
        // position.
        PanelFrame frame = draft;
        ListPreferencesStore.update(preferences -> preferences.withFrame(frame).withDock(DockSide.NONE));
        ListPreferencesStore.flush();
        saved = true;
        f_96541_.m_91152_(parent);
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }

    @Override
    public void m_7861_() {
        // The wheel writes the live config directly, so any exit other than Done puts the scale
        // back.
        if (!saved) {
            config.textScale.set(originalScale);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private enum Drag {
        NONE,
        MOVE,
        RESIZE
    }
}
