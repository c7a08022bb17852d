// Host stand-in, client half: the game client (Minecraft) and the client's host actions.
package host;

import com.bralevo.masugui.client.api.MasuGuiSettings;
import com.bralevo.masugui.client.api.SettingsChoice;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import iskallia.vault.client.render.hud.InventoryHudHelper;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.lwjgl.glfw.GLFW;

/**
 * Drives the one game client by hand in place of a real window and game loop: create and connect
 * set it up, tick and renderFrame step it, and handle turns text commands into synthetic
 * GLFW-style keyboard and mouse input for the client's handlers.
 */
public final class ClientHost {
    /** Host key names and their GLFW key codes. */
    private static final Map<String, Integer> KEYS = new HashMap<>();

    static {
        for (char c = 'a'; c <= 'z'; c++) {
            KEYS.put(String.valueOf(c), GLFW.GLFW_KEY_A + c - 'a');
        }
        for (char c = '0'; c <= '9'; c++) {
            KEYS.put(String.valueOf(c), GLFW.GLFW_KEY_0 + c - '0');
        }
        for (int f = 1; f <= 12; f++) {
            KEYS.put("f" + f, GLFW.GLFW_KEY_F1 + f - 1);
        }
        KEYS.put("tab", GLFW.GLFW_KEY_TAB);
        KEYS.put("grave", GLFW.GLFW_KEY_GRAVE_ACCENT);
        KEYS.put("escape", GLFW.GLFW_KEY_ESCAPE);
        KEYS.put("esc", GLFW.GLFW_KEY_ESCAPE);
        KEYS.put("enter", GLFW.GLFW_KEY_ENTER);
        KEYS.put("backspace", GLFW.GLFW_KEY_BACKSPACE);
        KEYS.put("space", GLFW.GLFW_KEY_SPACE);
        KEYS.put("left", GLFW.GLFW_KEY_LEFT);
        KEYS.put("right", GLFW.GLFW_KEY_RIGHT);
        KEYS.put("up", GLFW.GLFW_KEY_UP);
        KEYS.put("down", GLFW.GLFW_KEY_DOWN);
        KEYS.put("shift", GLFW.GLFW_KEY_LEFT_SHIFT);
    }

    private static final String USAGE = "client actions: key NAME [press|release|repeat] | ctick [N] | wait MS"
            + " | mouse X Y | click X Y [BUTTON] | press X Y [BUTTON] | release X Y [BUTTON] | drag X Y"
            + " | scroll DELTA | type TEXT | frame FILE.png | screen | bind [MAPPING KEY|none]"
            + " | dimension NS:PATH | hidegui on|off | chatlinks prompt|on|off | gui WIDTHxHEIGHT SCALE"
            + " | settings [set ID VALUE] | vaultoffset";

    private ClientHost() {
    }

    /** Creates the game client (Minecraft, options, window, font) before the mods are constructed. */
    public static void create(Path gameDir) {
        // gameDir is ignored here, and the window is always built as new Window(1280, 720, 2)
        // whatever the game directory holds.
        new Minecraft(new Window(1280, 720, 2));
    }

    /** The local client joins: `player` is its server-side player; localServer says integrated. */
    public static void connect(ServerPlayer player, boolean localServer) {
        Minecraft mc = Minecraft.m_91087_();
        mc.setConnection(new ClientPacketListener(player), localServer);
        mc.f_91074_ = new LocalPlayer(player);
        mc.f_91073_ = new ClientLevel(ResourceKey.of(new ResourceLocation("minecraft", "overworld")));
        mc.m_91152_(null);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggedInEvent());
    }

    /** The local client leaves the server. */
    public static void disconnect() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggedOutEvent());
        mc.f_91074_ = null;
        mc.f_91073_ = null;
        mc.setConnection(null, false);
        mc.m_91152_(null);
        mc.f_91067_.m_91602_();
    }

    /** One client tick (START and END), after the server's tick; a frame is drawn after it. */
    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        mc.runTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (mc.f_91080_ != null) {
            mc.f_91080_.m_96624_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        renderFrame();
    }

    /**
     * Draws a frame as Minecraft's game renderer does: the HUD (overlays in order, then
     * RenderGameOverlayEvent.Post(ALL)) unless hidden, then the open screen.
     */
    public static void renderFrame() {
        Minecraft mc = Minecraft.m_91087_();
        Window window = mc.m_91268_();
        RenderSystem.beginFrame(window);
        if (mc.f_91073_ != null && (!mc.f_91066_.f_92062_ || mc.f_91080_ != null)) {
            mc.gui.render(new PoseStack(), 0f);
        }
        if (mc.f_91080_ != null) {
            int mouseX = (int) (mc.f_91067_.m_91589_() * window.m_85445_() / window.m_85443_());
            int mouseY = (int) (mc.f_91067_.m_91594_() * window.m_85446_() / window.m_85444_());
            mc.f_91080_.m_6305_(new PoseStack(), mouseX, mouseY, 0f);
        }
    }

    /** A client host action; false when the first word is not one. */
    public static boolean handle(String[] words) {
        try {
            if (!run(words)) {
                return false;
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            System.out.println("[client] " + (e.getMessage() == null ? "bad arguments" : e.getMessage())
                    + "; " + USAGE);
            return true;
        }
        return true;
    }

    private static boolean run(String[] w) {
        Minecraft mc = Minecraft.m_91087_();
        switch (w[0]) {
            case "key" -> key(w[1], w.length > 2 ? w[2] : "tap");
            case "ctick" -> {
                int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                for (int i = 0; i < n; i++) {
                    tick();
                }
            }
            case "wait" -> waitMillis(Long.parseLong(w[1]));
            case "mouse", "drag" -> moveTo(w[1], w[2]);
            case "click" -> {
                moveTo(w[1], w[2]);
                int button = button(w.length > 3 ? w[3] : "left");
                mc.f_91067_.onPress(button, GLFW.GLFW_PRESS);
                mc.f_91067_.onPress(button, GLFW.GLFW_RELEASE);
            }
            case "press", "release" -> {
                moveTo(w[1], w[2]);
                mc.f_91067_.onPress(button(w.length > 3 ? w[3] : "left"),
                        w[0].equals("press") ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE);
            }
            case "scroll" -> mc.f_91067_.onScroll(Double.parseDouble(w[1]));
            case "type" -> {
                String text = String.join(" ", java.util.Arrays.copyOfRange(w, 1, w.length));
                // Only character events are sent, without the key press and release events that a
                // real keyboard under GLFW reports before each typed character.
                text.codePoints().forEach(c -> mc.keyboardHandler.charTyped(c, 0));
            }
            case "frame" -> {
                renderFrame();
                RenderSystem.saveFrame(Path.of(w[1]));
                System.out.println("[frame] " + w[1] + " " + RenderSystem.frame().getWidth() + "x"
                        + RenderSystem.frame().getHeight());
                return true;
            }
            case "screen" -> {
                Screen screen = mc.f_91080_;
                System.out.println("[screen] " + (screen == null ? "none" : screen.toString()));
                if (screen != null) {
                    screen.children().forEach(widget -> System.out.println("[screen]   " + widget));
                }
                return true;
            }
            case "bind" -> bind(w);
            case "dimension" -> {
                if (mc.f_91073_ == null) {
                    throw new IllegalArgumentException("not in a world");
                }
                mc.f_91073_.setDimension(ResourceKey.<Level>of(new ResourceLocation(w[1])));
                System.out.println("[client] dimension " + w[1]);
            }
            case "hidegui" -> mc.f_91066_.f_92062_ = onOff(w[1]);
            case "chatlinks" -> {
                if (!w[1].matches("prompt|on|off")) {
                    throw new IllegalArgumentException("chatlinks prompt|on|off");
                }
                mc.f_91066_.f_92039_ = !w[1].equals("off");
                mc.f_91066_.f_92040_ = w[1].equals("prompt");
            }
            case "gui" -> {
                String[] size = w[1].toLowerCase(Locale.ROOT).split("x");
                double scale = Double.parseDouble(w[2]);
                mc.setWindow(new Window((int) Math.round(Integer.parseInt(size[0]) * scale),
                        (int) Math.round(Integer.parseInt(size[1]) * scale), scale));
                System.out.println("[client] window " + mc.m_91268_().m_85443_() + "x" + mc.m_91268_().m_85444_()
                        + ", GUI " + mc.m_91268_().m_85445_() + "x" + mc.m_91268_().m_85446_() + " at scale " + scale);
            }
            case "settings" -> settings(w);
            case "vaultoffset" -> {
                System.out.println("[vault hud] tab list y offset " + InventoryHudHelper.getTabListYOffset());
                return true;
            }
            default -> {
                return false;
            }
        }
        // The game keeps drawing: a frame follows each input, as input handlers read the last one.
        renderFrame();
        return true;
    }

    /** A key through the keyboard callbacks: the window's key state first, then keyPress, then the typed character. */
    private static void key(String name, String how) {
        Integer code = KEYS.get(name.toLowerCase(Locale.ROOT));
        if (code == null) {
            throw new IllegalArgumentException("unknown key " + name);
        }
        switch (how) {
            case "press" -> keyEvent(code, GLFW.GLFW_PRESS);
            case "release" -> keyEvent(code, GLFW.GLFW_RELEASE);
            case "repeat" -> keyEvent(code, GLFW.GLFW_REPEAT);
            case "tap" -> {
                keyEvent(code, GLFW.GLFW_PRESS);
                keyEvent(code, GLFW.GLFW_RELEASE);
            }
            default -> throw new IllegalArgumentException("key NAME [press|release|repeat]");
        }
    }

    private static void keyEvent(int code, int action) {
        Minecraft mc = Minecraft.m_91087_();
        InputConstants.setHeld(code, action != GLFW.GLFW_RELEASE);
        if (code == GLFW.GLFW_KEY_LEFT_SHIFT) {
            Screen.shiftDown = action != GLFW.GLFW_RELEASE;
        }
        int mods = Screen.shiftDown ? GLFW.GLFW_MOD_SHIFT : 0;
        // The scancode is always 0 here, whereas GLFW passes the platform's scancode with every
        // key event.
        mc.keyboardHandler.m_90893_(mc.m_91268_().m_85439_(), code, 0, action, mods);
        // GLFW reports a typed character after the press (and repeats) of a printable key.
        if (action != GLFW.GLFW_RELEASE) {
            int c = typedChar(code);
            if (c != 0) {
                mc.keyboardHandler.charTyped(c, mods);
            }
        }
    }

    /**
     * Shift changes only letters here: a digit key always types its digit, where GLFW on a real US
     * layout would report the shifted symbol, such as '!' for Shift+1; and only the left Shift key
     * is known, so Screen.shiftDown follows that key alone.
     */
    private static int typedChar(int code) {
        if (code >= GLFW.GLFW_KEY_A && code <= GLFW.GLFW_KEY_Z) {
            return Screen.shiftDown ? code : Character.toLowerCase(code);
        }
        if (code >= GLFW.GLFW_KEY_0 && code <= GLFW.GLFW_KEY_9 || code == GLFW.GLFW_KEY_SPACE) {
            return code;
        }
        return code == GLFW.GLFW_KEY_GRAVE_ACCENT ? '`' : 0;
    }

    /** Moves the cursor to a GUI position (the window's pixels are GUI units times the GUI scale). */
    private static void moveTo(String x, String y) {
        Minecraft mc = Minecraft.m_91087_();
        double scale = mc.m_91268_().m_85449_();
        mc.f_91067_.onMove(Double.parseDouble(x) * scale, Double.parseDouble(y) * scale);
    }

    /** left, right, middle, or mouseN (Minecraft's "Button N"). */
    private static int button(String name) {
        return switch (name.toLowerCase(Locale.ROOT)) {
            case "left" -> GLFW.GLFW_MOUSE_BUTTON_LEFT;
            case "right" -> GLFW.GLFW_MOUSE_BUTTON_RIGHT;
            case "middle" -> GLFW.GLFW_MOUSE_BUTTON_MIDDLE;
            default -> {
                if (!name.toLowerCase(Locale.ROOT).matches("mouse[1-8]")) {
                    throw new IllegalArgumentException("unknown button " + name);
                }
                yield name.charAt(5) - '1';
            }
        };
    }

    /** The Controls screen's part: lists the key mappings, or binds one to a key, a mouse button or none. */
    private static void bind(String[] w) {
        Minecraft mc = Minecraft.m_91087_();
        if (w.length == 1) {
            for (KeyMapping mapping : mc.f_91066_.keyMappings) {
                System.out.println("[bind] " + mapping.getName() + " = " + mapping.m_90863_().getString());
            }
            return;
        }
        KeyMapping mapping = mc.f_91066_.keyMappings.stream().filter(m -> m.getName().equals(w[1])).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no key mapping " + w[1]));
        String keyName = w[2].toLowerCase(Locale.ROOT);
        InputConstants.Key key;
        if (keyName.equals("none")) {
            key = InputConstants.Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_UNKNOWN);
        } else if (keyName.matches("mouse[1-8]")) {
            key = InputConstants.Type.MOUSE.m_84895_(button(keyName));
        } else if (KEYS.containsKey(keyName)) {
            key = InputConstants.Type.KEYSYM.m_84895_(KEYS.get(keyName));
        } else {
            throw new IllegalArgumentException("unknown key " + w[2]);
        }
        mapping.setKey(key);
        System.out.println("[bind] " + mapping.getName() + " = " + mapping.m_90863_().getString());
    }

    private static void settings(String[] w) {
        if (w.length == 1) {
            MasuGuiSettings.rows().forEach(row -> System.out.println("[settings] " + row));
            return;
        }
        if (!w[1].equals("set") || w.length < 4) {
            throw new IllegalArgumentException("settings [set ID VALUE]");
        }
        SettingsChoice<?> row = MasuGuiSettings.find(w[2]);
        if (row == null) {
            throw new IllegalArgumentException("no settings row " + w[2]);
        }
        if (!row.setByName(w[3])) {
            throw new IllegalArgumentException(w[3] + " is not one of " + row.valueNames());
        }
        System.out.println("[settings] " + row);
    }

    /** Waits in real time while the game keeps drawing (about 60 frames a second), without ticks. */
    private static void waitMillis(long millis) {
        // No client ticks run while this waits, unlike the real game loop, which keeps ticking
        // about 20 times a second as real time passes.
        long end = System.nanoTime() + millis * 1_000_000L;
        while (System.nanoTime() < end) {
            renderFrame();
            try {
                Thread.sleep(Math.max(0, Math.min(16, (end - System.nanoTime()) / 1_000_000L)));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static boolean onOff(String word) {
        if (!word.matches("on|off")) {
            throw new IllegalArgumentException("on or off");
        }
        return word.equals("on");
    }
}
