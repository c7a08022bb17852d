// Stand-in for Minecraft's EditBox: a one-line text field (typing, backspace/delete, arrows, home/end, responder).
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private int displayPos;
    private int frame;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    private int textColorUneditable = 0x707070;
    private String suggestion;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setBordered(boolean) */
    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    /** setTextColor(rgb) */
    public void m_94202_(int color) {
        this.textColor = color;
    }

    /** setTextColorUneditable(rgb) */
    public void m_94205_(int color) {
        this.textColorUneditable = color;
    }

    /** setMaxLength(int): cuts the value when it is longer. */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            changed();
        }
    }

    /** setValue(String): replaces the text, cursor at the end, tells the responder. */
    public void m_94144_(String text) {
        // No filter predicate is tested here, unlike Minecraft's setValue, which ignores text its
        // filter rejects.
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }

    /** getValue() */
    public String m_94155_() {
        return value;
    }

    /** setResponder(Consumer) */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    /** setFocus(boolean) */
    public void m_94178_(boolean focused) {
        m_93692_(focused);
    }

    /** setVisible(boolean) */
    public void m_94194_(boolean visible) {
        this.f_93624_ = visible;
    }

    /** setSuggestion(String or null): grey text shown after the cursor at the end. */
    public void m_94167_(String suggestion) {
        this.suggestion = suggestion;
    }

    /** tick(): the cursor blink. */
    public void m_94120_() {
        frame++;
    }

    /**
     * Gates on the active flag, where Minecraft gates on a separate editable flag that this stub
     * lacks.
     */
    private boolean canConsumeInput() {
        return f_93624_ && m_93696_() && f_93623_;
    }

    private void changed() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    /**
     * Inserts at the cursor only; Minecraft replaces a selected range and filters the text, but
     * this stub keeps no selection.
     */
    private void insert(String text) {
        int room = maxLength - value.length();
        if (room <= 0) {
            return;
        }
        String added = text.length() > room ? text.substring(0, room) : text;
        value = value.substring(0, cursor) + added + value.substring(cursor);
        cursor += added.length();
        changed();
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        // Minecraft's allowed chat characters: no §, no control characters, no DEL.
        if (!canConsumeInput() || c == '\u00a7' || c < ' ' || c == 127) {
            return false;
        }
        insert(String.valueOf(c));
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        // Only these six keys act; Minecraft also handles select-all, copy, cut, paste, Shift
        // selection and Ctrl word moves.
        switch (key) {
            case 259 -> { // backspace
                if (cursor > 0) {
                    value = value.substring(0, cursor - 1) + value.substring(cursor);
                    cursor--;
                    changed();
                }
            }
            case 261 -> { // delete
                if (cursor < value.length()) {
                    value = value.substring(0, cursor) + value.substring(cursor + 1);
                    changed();
                }
            }
            case 262 -> cursor = Math.min(value.length(), cursor + 1);
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93624_) {
            return false;
        }
        boolean inside = mouseX >= f_93620_ && mouseX < f_93620_ + f_93618_
                && mouseY >= f_93621_ && mouseY < f_93621_ + f_93619_;
        m_93692_(inside);
        if (inside && button == 0) {
            int offset = (int) Math.floor(mouseX) - f_93620_ - (bordered ? 4 : 0);
            String shown = font.m_92834_(value.substring(displayPos), innerWidth());
            cursor = displayPos + font.m_92834_(shown, offset).length();
            return true;
        }
        return false;
    }

    @Override
    public boolean m_5755_(boolean forward) {
        return f_93624_ && f_93623_ && super.m_5755_(forward);
    }

    private int innerWidth() {
        return bordered ? f_93618_ - 8 : f_93618_;
    }

    @Override
    public void m_6303_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) {
            return;
        }
        if (bordered) {
            m_93172_(pose, f_93620_ - 1, f_93621_ - 1, f_93620_ + f_93618_ + 1, f_93621_ + f_93619_ + 1,
                    m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
            m_93172_(pose, f_93620_, f_93621_, f_93620_ + f_93618_, f_93621_ + f_93619_, 0xFF000000);
        }
        // Keep the cursor inside the shown part of the text.
        displayPos = Math.min(displayPos, Math.min(cursor, value.length()));
        while (font.m_92895_(value.substring(displayPos, cursor)) > innerWidth() && displayPos < cursor) {
            displayPos++;
        }
        String shown = font.m_92834_(value.substring(displayPos), innerWidth());
        int textX = bordered ? f_93620_ + 4 : f_93620_;
        int textY = bordered ? f_93621_ + (f_93619_ - 8) / 2 : f_93621_;
        int color = f_93623_ ? textColor : textColorUneditable;
        font.m_92750_(pose, shown, textX, textY, color);
        int cursorX = textX + font.m_92895_(shown.substring(0, Math.min(shown.length(), cursor - displayPos)));
        boolean atEnd = cursor == value.length();
        if (atEnd && suggestion != null) {
            font.m_92750_(pose, suggestion, cursorX - 1, textY, 0xFF808080);
        }
        // At the end of the text the cursor is always "_" here; Minecraft draws the bar instead
        // when the text is at its maximum length.
        if (m_93696_() && frame / 6 % 2 == 0) {
            if (atEnd) {
                font.m_92750_(pose, "_", cursorX, textY, color);
            } else {
                m_93172_(pose, cursorX, textY - 1, cursorX + 1, textY + 1 + font.f_92710_, 0xFFD0D0D0);
            }
        }
    }

    @Override
    public void m_142291_(NarrationElementOutput output) {
        output.m_169146_(NarratedElementType.TITLE, new TextComponent(m_6035_().getString() + ": " + value));
    }

    @Override
    public String toString() {
        return super.toString() + " value=\"" + value + "\"";
    }
}
