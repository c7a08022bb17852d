// Stand-in for Minecraft's client (Minecraft): the one game client, its player, level, screen and
// input handlers; the host drives it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.gui.ForgeIngameGui;

public class Minecraft {
    private static Minecraft instance;

    /** player */
    public LocalPlayer f_91074_;
    /** level */
    public ClientLevel f_91073_;
    /** screen */
    public Screen f_91080_;
    /** font */
    public final Font f_91062_ = new Font();
    /** options */
    public final Options f_91066_ = new Options();
    /** mouseHandler */
    public final MouseHandler f_91067_ = new MouseHandler(this);
    /** keyboardHandler */
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    /** gui: the in-game HUD. */
    public final ForgeIngameGui gui = new ForgeIngameGui(this);

    private Window window;
    private ClientPacketListener connection;
    private boolean localServer;
    /** Assets are looked up on the class path, so the mod's own resources exist and other mods' do not. */
    private final ResourceManager resourceManager = location -> Minecraft.class.getClassLoader()
            .getResource("assets/" + location.getNamespace() + "/" + location.getPath()) != null;
    private final SkinManager skinManager = new SkinManager();
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public Minecraft(Window window) {
        this.window = window;
        instance = this;
    }

    /** getInstance() */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** getConnection(): null when not connected. */
    public ClientPacketListener m_91403_() {
        return connection;
    }

    /** isLocalServer(): playing on an integrated server. */
    public boolean m_91091_() {
        return localServer;
    }

    /** Host: the client joined (a connection) or left (null). */
    public void setConnection(ClientPacketListener connection, boolean localServer) {
        this.connection = connection;
        this.localServer = connection != null && localServer;
    }

    /** setScreen(screen): null closes; the old screen is told it was removed. */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) {
            f_91080_.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) {
            f_91067_.m_91602_();
            KeyMapping.releaseAll();
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        } else {
            f_91067_.m_91601_();
        }
    }

    /** getWindow() */
    public Window m_91268_() {
        return window;
    }

    /** Host: a window of another size or GUI scale; the open screen is laid out again. */
    public void setWindow(Window window) {
        this.window = window;
        if (f_91080_ != null) {
            f_91080_.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    /** getResourceManager() */
    public ResourceManager m_91098_() {
        return resourceManager;
    }

    /** getSkinManager() */
    public SkinManager m_91109_() {
        return skinManager;
    }

    /** getSoundManager() */
    public SoundManager m_91106_() {
        return soundManager;
    }

    /** tell(task): runs on the client thread with the next tick's queued tasks. */
    public void m_6937_(Runnable task) {
        tasks.add(task);
    }

    /** Host: runs the tasks queued so far (runAllTasks). */
    public void runTasks() {
        for (int n = tasks.size(); n > 0; n--) {
            tasks.poll().run();
        }
    }
}
