package com.bralevo.masutab.client.cursor;

import com.bralevo.masugui.client.api.MasuGuiTheme;
import com.bralevo.masutab.client.layout.ListViewState;
import com.bralevo.masutab.client.layout.PlayerSearch;
import com.bralevo.masutab.client.layout.PopupPlacement;
import com.bralevo.masutab.client.overlay.ListHostScreen;
import com.bralevo.masutab.client.overlay.PlayerListOverlay;
import com.bralevo.masutab.client.overlay.RenderedFrame;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.TextComponent;

import org.lwjgl.glfw.GLFW;

/**
 * Filters the player list live while it is open.
 *
 * <p>A screen holding a single text box placed over the list's search box, so typed
 * characters reach it. Enter closes it keeping the filter, Escape clears the filter and
 * closes it, and a click outside the search chip closes it.
 */
public final class ListSearchScreen extends Screen implements ListHostScreen {

    private EditBox searchBox;

    ListSearchScreen() {
        super(new TextComponent("Search players"));
    }

    @Override
    protected void m_7856_() {
        ListViewState viewState = PlayerListOverlay.viewState();
        PopupPlacement.Box area = searchArea();
        searchBox = new EditBox(
                f_96547_,
                area.x() + TEXT_INSET,
                area.y(),
                area.width() - TEXT_INSET,
                area.height(),
                m_96636_()
        );
        searchBox.m_94182_(false);
        // The mask keeps the low 24 bits and drops alpha, so 0x80AABBCC becomes 0xAABBCC.
        searchBox.m_94202_(MasuGuiTheme.current().colors().onWoodKey() & 0xFFFFFF);
        searchBox.m_94199_(PlayerSearch.MAXIMUM_QUERY_LENGTH);
        // Prefill with what is already typed.
        searchBox.m_94144_(viewState.searchText());
        searchBox.m_94151_(viewState::setSearchText);
        m_142416_(searchBox);
        searchBox.m_94178_(true);
        m_7522_(searchBox);
    }

    // --------------------------------------------------------------- Geometry

    /**
     * The text area: the chip's position and width, one line tall, vertically centred in the chip.
     */
    private PopupPlacement.Box searchArea() {
        PopupPlacement.Box chip = chipArea();
        // A chip 13 high with a 9-high line puts the text top at chip y + 2, using integer
        // division.
        int textTop = chip.y() + (chip.height() - f_96547_.f_92710_) / 2;
        return new PopupPlacement.Box(chip.x(), textTop, chip.width(), f_96547_.f_92710_);
    }

    /**
     * The rectangle this screen claims, in GUI coordinates.
     *
     * <p>Taken from where the list last drew its search box, scaled to GUI space.
     */
    private PopupPlacement.Box chipArea() {
        RenderedFrame frame = PlayerListOverlay.lastFrame();
        if (frame == null || frame.searchBox() == null) {
            // No drawn search box to follow: use a centred fallback.
            return new PopupPlacement.Box((f_96543_ - FALLBACK_WIDTH) / 2, f_96544_ / 2, FALLBACK_WIDTH,
                    FALLBACK_HEIGHT);
        }
        PopupPlacement.Box box = frame.searchBox();
        // Frame boxes are in virtual units. A box x of 50 at scale 1.5 becomes 75, and rounding
        // can shift edges by one pixel.
        float scale = frame.scale();
        return new PopupPlacement.Box(
                Math.round(box.x() * scale),
                Math.round(box.y() * scale),
                Math.round(box.width() * scale),
                Math.round(box.height() * scale)
        );
    }

    private static final int FALLBACK_WIDTH = 96;

    private static final int FALLBACK_HEIGHT = 13;

    private static final int TEXT_INSET = 4;

    // ----------------------------------------------------------------- Render

    @Override
    public void m_96624_() {
        searchBox.m_94120_();
    }

    @Override
    public void m_6305_(PoseStack ms, int mouseX, int mouseY, float partialTick) {
        PopupPlacement.Box area = searchArea();
        // The position is recomputed every frame, so the text box follows the list if it moves or
        // changes scale.
        searchBox.f_93620_ = area.x() + TEXT_INSET;
        searchBox.f_93621_ = area.y();
        // The text starts one inset in, so the box is one inset narrower.
        searchBox.m_93674_(area.width() - TEXT_INSET);
        super.m_6305_(ms, mouseX, mouseY, partialTick);
    }

    // --------------------------------------------------------------- Closing

    /**
     * Enter closes the screen keeping the filter; Escape clears the filter and closes it.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode != GLFW.GLFW_KEY_ENTER && keyCode != GLFW.GLFW_KEY_KP_ENTER) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                // The filter is cleared before closing, so the list is unfiltered afterwards.
                PlayerListOverlay.viewState().setSearchText("");
                m_7379_();
                return true;
            }
            return super.m_7933_(keyCode, scanCode, modifiers);
        }
        // Enter keeps the filter.
        m_7379_();
        return true;
    }

    /**
     * A click outside the search chip closes the screen; a click inside goes to the text box.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!chipArea().contains(mouseX, mouseY)) {
            // An outside click is consumed and keeps the current filter.
            m_7379_();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Never pauses the game.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_7861_() {
        // The close is reported to cursor mode, which re-evaluates the mouse state on a later
        // task.
        CursorMode.afterSearchScreenClosed();
    }
}
