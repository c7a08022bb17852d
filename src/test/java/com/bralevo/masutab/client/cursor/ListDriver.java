package com.bralevo.masutab.client.cursor;

import static com.bralevo.masutab.HostSession.act;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.bralevo.masutab.client.DrawnText;
import com.bralevo.masutab.client.layout.ListLayout;
import com.bralevo.masutab.client.layout.PopupPlacement;
import com.bralevo.masutab.client.overlay.PlayerListOverlay;
import com.bralevo.masutab.client.overlay.RenderedFrame;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;

/** Test support: points at what the list drew (in its virtual units) and moves or clicks there. */
public final class ListDriver {
    private ListDriver() {
    }

    public static UUID id(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public static RenderedFrame frame() {
        RenderedFrame frame = PlayerListOverlay.lastFrame();
        assertNotNull(frame, "the list is not shown");
        return frame;
    }

    /** A host action ("click", "mouse", ...) at a point of the list's virtual space. */
    public static String at(String action, double x, double y) {
        float scale = frame().scale();
        return act(action + " " + x * scale + " " + y * scale);
    }

    /** The middle of a player's row. */
    public static double[] row(String name) {
        RenderedFrame frame = frame();
        ListLayout.PlacedRow row = frame.layout().allPlacedRows().stream()
                .filter(placed -> placed.player().id().equals(id(name))).findFirst().orElseThrow();
        return new double[] {frame.box().contentX() + row.x() + 24, frame.contentTop() + row.y() + 5};
    }

    public static double[] tab(String serverKey) {
        RenderedFrame frame = frame();
        ListLayout.TabChip chip = frame.layout().tabs().stream()
                .filter(tab -> tab.serverKey().equals(serverKey)).findFirst().orElseThrow();
        return new double[] {frame.box().contentX() + chip.x() + chip.width() / 2.0,
                frame.contentTop() + chip.y() + 7};
    }

    public static double[] header(String serverKey) {
        RenderedFrame frame = frame();
        int top = frame.contentTop() + frame.layout().section(serverKey).y();
        return new double[] {frame.box().contentX() + 60, top + 7};
    }

    public static double[] middle(PopupPlacement.Box box) {
        assertNotNull(box, "not drawn");
        return new double[] {box.x() + box.width() / 2.0, box.y() + box.height() / 2.0};
    }

    /** The start of a drawn text (a menu entry, say). */
    public static double[] text(DrawnText font, String text) {
        DrawnText.Text drawn = font.texts().stream().filter(t -> t.text().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError(text + " not drawn in " + font.strings()));
        return new double[] {drawn.x() + 3, drawn.y() + 4};
    }

    public static String click(double[] point) {
        return at("click", point[0], point[1]);
    }

    public static String hover(double[] point) {
        return at("mouse", point[0], point[1]);
    }

    /** The open screen's widgets, in the order they were added. */
    public static List<AbstractWidget> widgets() {
        return Minecraft.m_91087_().f_91080_.children().stream().map(AbstractWidget.class::cast).toList();
    }

    /** The open screen's widget whose label starts with {@code label}. */
    public static AbstractWidget widget(String label) {
        return widgets().stream()
                .filter(widget -> widget.m_6035_().getString().startsWith(label)).findFirst()
                .orElseThrow(() -> new AssertionError(label + " not in " + widgets()));
    }

    /** Clicks a widget of the open screen (a point a little inside its left edge). */
    public static String press(String label) {
        AbstractWidget widget = widget(label);
        return act("click " + (widget.f_93620_ + 4) + " " + (widget.f_93621_ + widget.m_93694_() / 2));
    }

    /** The last frame's texts, runs drawn one after another on the same line joined. */
    public static List<String> lines(DrawnText font) {
        List<String> lines = new ArrayList<>();
        float y = Float.NaN;
        for (DrawnText.Text text : font.texts()) {
            if (text.y() == y) {
                lines.set(lines.size() - 1, lines.get(lines.size() - 1) + text.text());
            } else {
                lines.add(text.text());
            }
            y = text.y();
        }
        return lines;
    }
}
