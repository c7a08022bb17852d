// Host stand-in, main: does Forge's part (mods, configs, setup), starts the server, connects the
// local client, then reads host actions from standard input, one a line.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

public final class Host {
    private static final String USAGE =
            "usage: Host [--debug] [--integrated] [--no-proxy] [--dir DIR]"
                    + " [--commands msg,tpa,party,trade,shop,travel]";

    private Host() {
    }

    private static ServerHost server;

    public static void main(String[] args) throws Exception {
        start(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!server.isStopped() && (line = in.readLine()) != null) {
            act(line);
        }
        server.stop();
        System.exit(0);
    }

    /** Loads the mods, starts the server and connects the local client (tests call it too). */
    public static ServerHost start(String... args) throws Exception {
        System.setProperty("org.apache.logging.log4j.level", "INFO");
        if (List.of(args).contains("--debug")) {
            Configurator.setLevel("MasuTab", Level.DEBUG);
        }
        boolean integrated = false;
        Set<String> mods = new HashSet<>(Set.of("minecraft", "forge", "masutab", "masugui", "masucraftproxy"));
        Path gameDir = Path.of("run");
        Set<String> commands = ServerCommands.ALL;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--debug" -> { }
                case "--integrated" -> integrated = true;
                case "--no-proxy" -> mods.remove("masucraftproxy");
                case "--dir" -> gameDir = Path.of(i + 1 < args.length ? args[++i] : "");
                case "--commands" -> commands = new HashSet<>(List.of(i + 1 < args.length ? args[++i].split(",")
                        : new String[0]));
                default -> i = args.length;
            }
            if (i >= args.length || gameDir.toString().isEmpty()) {
                System.err.println(USAGE);
                System.exit(2);
            }
        }
        ModList.get().setLoaded(mods);
        FMLPaths.setGameDir(gameDir);
        ClientHost.create(gameDir);
        loadMods();
        // Every registered config, of any type, is loaded from the config directory here; Forge
        // loads SERVER configs per world, from its serverconfig folder, when the server starts.
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            config.getSpec().load(FMLPaths.CONFIGDIR.get().resolve(config.getFileName()));
        }
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Both setup events are posted once, on this thread and in this order, while Forge
        // dispatches them to mods on parallel loading workers.
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());

        server = new ServerHost(gameDir.resolve("world"), integrated, commands);
        server.clientLogin();
        return server;
    }

    /** Runs one host action line. */
    public static void act(String line) {
        String[] words = words(line);
        if (words.length == 0 || words[0].startsWith("#")) {
            return;
        }
        if (!server.handle(words) && !ClientHost.handle(words)) {
            System.out.println("unknown action: " + words[0]);
        }
    }

    /**
     * Splits a line into words: "double quoted" (with \" and \\) or 'single quoted' text is one
     * word, a word starting with { runs to its matching } (JSON), and a word starting with / takes
     * the rest of the line as it is (a command).
     */
    static String[] words(String line) {
        List<String> words = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (c == ' ' || c == '\t') {
                i++;
                continue;
            }
            if (c == '/') {
                words.add(line.substring(i).strip());
                break;
            }
            StringBuilder word = new StringBuilder();
            int depth = 0;
            for (; i < line.length() && (depth > 0 || (line.charAt(i) != ' ' && line.charAt(i) != '\t')); i++) {
                char ch = line.charAt(i);
                if (ch == '"' || ch == '\'') {
                    int end = i + 1;
                    for (; end < line.length() && line.charAt(end) != ch; end++) {
                        if (ch == '"' && line.charAt(end) == '\\' && end + 1 < line.length()) {
                            end++;
                        }
                    }
                    String quoted = line.substring(i + 1, Math.min(end, line.length()));
                    // Inside JSON the quotes stay; elsewhere they only group.
                    word.append(depth > 0 ? ch + quoted + ch
                            : ch == '"' ? quoted.replaceAll("\\\\(.)", "$1") : quoted);
                    i = end;
                    continue;
                }
                if (ch == '{' && (depth > 0 || word.length() == 0)) {
                    depth++;
                } else if (ch == '}' && depth > 0) {
                    depth--;
                }
                word.append(ch);
            }
            words.add(word.toString());
        }
        return words.toArray(new String[0]);
    }

    /** Constructs the @Mod classes and registers the client's @Mod.EventBusSubscriber classes. */
    private static void loadMods() throws IOException, URISyntaxException, ReflectiveOperationException {
        ClassLoader loader = Host.class.getClassLoader();
        List<Class<?>> classes = new ArrayList<>();
        // Mods are found only by scanning the class files under com/bralevo/masutab on the class
        // path, where Forge reads mods.toml from each mod file and scans its classes.
        for (URL modPackage : Collections.list(loader.getResources("com/bralevo/masutab"))) {
            Path root = Path.of(modPackage.toURI()).getParent().getParent().getParent();
            try (Stream<Path> files = Files.walk(root.resolve("com/bralevo/masutab"))) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    String name = root.relativize(file).toString().replace('\\', '/').replace('/', '.');
                    try {
                        classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
                    } catch (LinkageError e) {
                        System.err.println("[host] cannot load " + name + ": " + e);
                    }
                }
            }
        }
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null) {
                ModLoadingContext.get().activeModId = mod.value();
                type.getDeclaredConstructor().newInstance();
            }
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD
                        ? FMLJavaModLoadingContext.get().getModEventBus() : MinecraftForge.EVENT_BUS).register(type);
            }
        }
    }
}
