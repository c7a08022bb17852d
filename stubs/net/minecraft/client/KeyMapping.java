// Stand-in for Minecraft's KeyMapping with Forge's additions: a named binding with held state and clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;

public class KeyMapping {
    /** Every mapping ever made, in creation order. */
    private static final List<KeyMapping> ALL = new ArrayList<>();
    /** Forge's UNIVERSAL context: always active. */
    private static final IKeyConflictContext UNIVERSAL = new IKeyConflictContext() {
        public boolean isActive() {
            return true;
        }

        public boolean conflicts(IKeyConflictContext other) {
            return true;
        }
    };

    private final String name;
    private final IKeyConflictContext context;
    private InputConstants.Key key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this(name, UNIVERSAL, type, keyCode, category);
    }

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode,
                      String category) {
        this.name = name;
        this.context = context;
        this.key = type.m_84895_(keyCode);
        ALL.add(this);
    }

    /** set(key, held): every mapping on that key. */
    public static void m_90837_(InputConstants.Key key, boolean held) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key.equals(key)) {
                mapping.down = held;
            }
        }
    }

    /** click(key): the first mapping on that key whose context and modifier are active. */
    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key.equals(key) && mapping.activeContext()) {
                mapping.clickCount++;
                return;
            }
        }
    }

    /** releaseAll(): a screen opened. */
    public static void releaseAll() {
        for (KeyMapping mapping : ALL) {
            mapping.down = false;
            mapping.clickCount = 0;
        }
    }

    /** setAll(): the keyboard mappings take the window's key state (the mouse was grabbed). */
    public static void setAll() {
        for (KeyMapping mapping : ALL) {
            if (mapping.key.getType() == InputConstants.Type.KEYSYM && !mapping.m_90862_()) {
                mapping.down = InputConstants.m_84830_(0L, mapping.key.getValue());
            }
        }
    }

    /** consumeClick() */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** isDown(): Forge also needs the context and modifier to be active. */
    public boolean m_90857_() {
        return down && activeContext();
    }

    /** getTranslatedKeyMessage() */
    public Component m_90863_() {
        return new TextComponent(key.displayName());
    }

    /** isUnbound() */
    public boolean m_90862_() {
        return key.getValue() == -1;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    /** setKey(key): the Controls screen rebinds it. */
    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public KeyModifier getKeyModifier() {
        return KeyModifier.NONE;
    }

    public boolean isActiveAndMatches(InputConstants.Key pressed) {
        return !m_90862_() && key.equals(pressed) && activeContext();
    }

    /** getName() */
    public String getName() {
        return name;
    }

    private boolean activeContext() {
        return context.isActive() && getKeyModifier().isActive(context);
    }
}
