// Stand-in for Forge's ScreenEvent: input reaching an open screen.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
    public static class KeyboardCharTypedEvent extends ScreenEvent {
        /** Before the screen gets the character; cancel to drop it. */
        public static class Pre extends KeyboardCharTypedEvent {
        }
    }
}
