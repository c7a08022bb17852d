// Stand-in for Minecraft's InputConstants: keyboard and mouse keys, and the window's held keys.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.lwjgl.glfw.GLFW;

public class InputConstants {
    /** The keys held on the window (what glfwGetKey reads); the host keeps it as it presses and releases. */
    private static final Set<Integer> HELD = new HashSet<>();
    private static final Map<Integer, String> KEY_NAMES = new HashMap<>();

    static {
        for (char c = 'A'; c <= 'Z'; c++) {
            KEY_NAMES.put((int) c, String.valueOf(c));
        }
        for (char c = '0'; c <= '9'; c++) {
            KEY_NAMES.put((int) c, String.valueOf(c));
        }
        for (int f = 1; f <= 12; f++) {
            KEY_NAMES.put(GLFW.GLFW_KEY_F1 + f - 1, "F" + f);
        }
        KEY_NAMES.put(GLFW.GLFW_KEY_UNKNOWN, "Not bound");
        KEY_NAMES.put(GLFW.GLFW_KEY_GRAVE_ACCENT, "`");
        KEY_NAMES.put(GLFW.GLFW_KEY_TAB, "Tab");
        KEY_NAMES.put(GLFW.GLFW_KEY_ESCAPE, "Escape");
        KEY_NAMES.put(GLFW.GLFW_KEY_ENTER, "Enter");
        KEY_NAMES.put(GLFW.GLFW_KEY_BACKSPACE, "Backspace");
        KEY_NAMES.put(GLFW.GLFW_KEY_SPACE, "Space");
        KEY_NAMES.put(GLFW.GLFW_KEY_LEFT, "Left Arrow");
        KEY_NAMES.put(GLFW.GLFW_KEY_RIGHT, "Right Arrow");
        KEY_NAMES.put(GLFW.GLFW_KEY_UP, "Up Arrow");
        KEY_NAMES.put(GLFW.GLFW_KEY_DOWN, "Down Arrow");
        KEY_NAMES.put(GLFW.GLFW_KEY_LEFT_SHIFT, "Left Shift");
    }

    /** getKey(keyCode, scanCode) */
    public static Key m_84827_(int keyCode, int scanCode) {
        // The scan code is ignored and the key is always KEYSYM, unlike Minecraft, which gives a
        // SCANCODE key when keyCode is -1.
        return Type.KEYSYM.m_84895_(keyCode);
    }

    /** isKeyDown(window, key) */
    public static boolean m_84830_(long window, int key) {
        // Reads the held set and ignores the window handle, unlike Minecraft's isKeyDown, which
        // asks GLFW for the key's state on that window.
        return HELD.contains(key);
    }

    /** Host: the key goes down or up on the window. */
    public static void setHeld(int key, boolean down) {
        if (down) {
            HELD.add(key);
        } else {
            HELD.remove(key);
        }
    }

    public enum Type {
        KEYSYM, MOUSE;

        /** getOrCreate(value) */
        public Key m_84895_(int value) {
            return new Key(this, value);
        }
    }

    /** A key or mouse button; equal when type and value are. */
    public static final class Key {
        private final Type type;
        private final int value;

        Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        /** The name the Controls screen shows. */
        public String displayName() {
            if (type == Type.MOUSE) {
                return switch (value) {
                    case 0 -> "Left Button";
                    case 1 -> "Right Button";
                    case 2 -> "Middle Button";
                    default -> "Button " + (value + 1);
                };
            }
            return KEY_NAMES.getOrDefault(value, "Key " + value);
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Key key && key.type == type && key.value == value;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, value);
        }

        @Override
        public String toString() {
            return displayName();
        }
    }
}
