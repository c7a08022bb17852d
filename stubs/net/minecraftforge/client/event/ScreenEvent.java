// Stand-in for Forge's ScreenEvent: input reaching an open screen.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
    private final Screen screen;

    public ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public static class KeyboardCharTypedEvent extends ScreenEvent {
        private final char codePoint;

        public KeyboardCharTypedEvent(Screen screen, char codePoint) {
            super(screen);
            this.codePoint = codePoint;
        }

        public char getCodePoint() {
            return codePoint;
        }

        /** Before the screen gets the character; cancel to drop it. */
        public static class Pre extends KeyboardCharTypedEvent {
            public Pre(Screen screen, char codePoint) {
                super(screen, codePoint);
            }
        }
    }
}
