package com.bralevo.masutab.client.settings;

import com.bralevo.masugui.client.api.MasuGuiTheme;
import com.bralevo.masugui.client.api.ThemeIcon;
import com.bralevo.masugui.client.api.ThemePainter;
import com.bralevo.masugui.client.api.ThemePart;
import com.bralevo.masutab.client.layout.ListColumn;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.TextComponent;

/**
 * Orders and toggles the columns shown on the list.
 *
 * <p>Each row is a checkbox, the name, and a grip: a click left of the name toggles the
 * checkbox, a click on the name or the grip picks the row up. Rows are fixed-height and
 * reordering is a drag.
 */
final class ColumnOrderWidget extends AbstractWidget {
    static final int ROW_HEIGHT = 11;

    private static final int TEXT_LEFT = 14;

    private final List<ListColumn> order = new ArrayList<>();
    private final Set<ListColumn> shown = EnumSet.noneOf(ListColumn.class);
    private final Consumer<List<ListColumn>> onChange;

    /** Index of the row being dragged, or -1. */
    private int draggedIndex = -1;

    ColumnOrderWidget(
            int x,
            int y,
            int width,
            List<ListColumn> shownColumns,
            Consumer<List<ListColumn>> onChange) {
        // Every editable column ends up in order, so the height always fits them all.
        super(x, y, width, editableColumns().size() * ROW_HEIGHT, new TextComponent("Columns"));
        this.onChange = onChange;
        // Columns not in the editable list are dropped from the saved preference; every column
        // kept starts out shown.
        order.addAll(shownColumns.stream().filter(editableColumns()::contains).toList());
        shown.addAll(order);
        // Columns missing from the saved preference land at the end, hidden until switched on.
        for (ListColumn column : editableColumns()) {
            if (!order.contains(column)) {
                order.add(column);
            }
        }
    }

    /**
     * The columns this list can reorder: everything but the server badge.
     */
    static List<ListColumn> editableColumns() {
        return Arrays.stream(ListColumn.values()).filter(column -> column != ListColumn.SERVER_BADGE).toList();
    }

    @Override
    public void m_6303_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.m_91087_().f_91062_;
        ThemePainter painter = MasuGuiTheme.painter(poseStack);
        int hovered = rowAt(mouseY);
        for (int index = 0; index < order.size(); index++) {
            ListColumn column = order.get(index);
            int rowY = f_93621_ + index * ROW_HEIGHT;
            if (index == draggedIndex) {
                // One pixel short of the row so adjacent highlights stay apart.
                painter.part(ThemePart.SELECTION, f_93620_, rowY, f_93618_, ROW_HEIGHT - 1);
            } else if (index == hovered && m_5953_(mouseX, mouseY)) {
                painter.part(ThemePart.HOVER, f_93620_, rowY, f_93618_, ROW_HEIGHT - 1);
            }
            if (column == ListColumn.NAME) {
                // The name is the only column that cannot be hidden, so a lock stands in
                // for its checkbox.
                painter.iconCentered(ThemeIcon.LOCK, f_93620_ + 2, rowY, ThemeIcon.CHECKBOX.width(), ROW_HEIGHT);
            } else {
                int boxY = rowY + (ROW_HEIGHT - ThemeIcon.CHECKBOX.height()) / 2;
                painter.icon(ThemeIcon.CHECKBOX, f_93620_ + 2, boxY);
                if (shown.contains(column)) {
                    painter.icon(ThemeIcon.CHECK, f_93620_ + 3, boxY + 1);
                }
            }
            int labelColor = shown.contains(column) ? painter.colors().ink() : painter.colors().muted();
            painter.bodyText(font, new TextComponent(column.title()), f_93620_ + TEXT_LEFT, rowY + 2, labelColor);
            painter.iconCentered(
                    ThemeIcon.GRIP, f_93620_ + f_93618_ - 10, rowY, ThemeIcon.GRIP.width(), ROW_HEIGHT);
        }
    }

    private int rowAt(double mouseY) {
        // Clamped to the first and last row, so a pointer above or below the list still targets an
        // end row. With the top at 40, a pointer at 62 gives floor(22 / 11) = row 2.
        return Math.max(0, Math.min(order.size() - 1, (int) Math.floor((mouseY - f_93621_) / ROW_HEIGHT)));
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93623_ || !f_93624_ || button != 0 || !m_5953_(mouseX, mouseY)) {
            return false;
        }
        int row = rowAt(mouseY);
        ListColumn column = order.get(row);
        // A press always ends any drag left over from before.
        draggedIndex = -1;
        if (mouseX < f_93620_ + TEXT_LEFT) {
            // The checkbox. The name stays visible no matter what.
            if (column != ListColumn.NAME && !shown.remove(column)) {
                shown.add(column);
            }
            changed();
        } else {
            // The grip, and the name beside it: both pick the row up for reordering.
            draggedIndex = row;
        }
        return true;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggedIndex < 0) {
            return false;
        }
        int target = rowAt(mouseY);
        if (target != draggedIndex) {
            // Removing first and then inserting at the target leaves the row exactly at the target
            // index: dragging row 1 to row 3 turns [a, b, c, d] into [a, c, d, b]. The index
            // follows so the next drag event starts from the new spot.
            order.add(target, order.remove(draggedIndex));
            draggedIndex = target;
            changed();
        }
        return true;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        boolean dragging = draggedIndex >= 0;
        draggedIndex = -1;
        // The release is claimed only when it ends a drag.
        return dragging;
    }

    private void changed() {
        // Listeners see only the shown columns, in the widget's order; hidden ones keep their
        // place here but are left out.
        onChange.accept(order.stream().filter(shown::contains).toList());
    }

    @Override
    public void m_142291_(NarrationElementOutput output) {
        output.m_169146_(NarratedElementType.TITLE, m_5646_());
    }
}
