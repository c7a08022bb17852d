package com.bralevo.masutab;

import com.bralevo.masutab.config.MasuTabConfig;

import host.Host;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Runs the host stand-in in this JVM, the way a user drives it: one session a test class (each
 * test class gets its own JVM), host actions in, what a user would read out.
 */
public final class HostSession {
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static final Map<ForgeConfigSpec.ConfigValue<Object>, Object> CLIENT_CONFIG = new HashMap<>();

    private HostSession() {
    }

    /** Starts the mod, server and client with the game folder {@code dir} and the host flags. */
    public static String start(Path dir, String... flags) throws Exception {
        PrintStream console = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                OUT.write(b);
                console.write(b);
            }
        }, true, StandardCharsets.UTF_8));
        List<String> args = new ArrayList<>(List.of("--dir", dir.toString()));
        args.addAll(List.of(flags));
        Host.start(args.toArray(new String[0]));
        for (Field field : MasuTabConfig.Client.class.getFields()) {
            @SuppressWarnings("unchecked")
            var value = (ForgeConfigSpec.ConfigValue<Object>) field.get(MasuTabConfig.CLIENT);
            CLIENT_CONFIG.put(value, value.get());
        }
        return output(0);
    }

    /** Puts the client config back as it was at start. */
    public static void restoreClientConfig() {
        CLIENT_CONFIG.forEach((value, initial) -> {
            if (!value.get().equals(initial)) {
                value.set(initial);
            }
        });
    }

    /** Runs host action lines and returns what they printed. */
    public static String act(String... lines) {
        int mark = OUT.size();
        for (String line : lines) {
            Host.act(line);
        }
        return output(mark);
    }

    private static String output(int from) {
        System.out.flush();
        byte[] all = OUT.toByteArray();
        return new String(all, from, all.length - from, StandardCharsets.UTF_8);
    }
}
