// Host stand-in, Mixin's part: no Mixin runtime runs here, so the stand-in targets call this at
// their head; it runs the @Inject(at = @At("HEAD")) handlers of the mixins that
// masutab.mixins.json names, and the caller honours cancel() and setReturnValue().
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class ClientMixins {
    private static final String CONFIG = "masutab.mixins.json";
    private static final Logger LOGGER = LogManager.getLogger("Mixin");

    private record Handler(String target, String method, Method handler, Object instance) {
    }

    private static List<Handler> handlers;

    private ClientMixins() {
    }

    /** Runs the HEAD injections into target#method in order, until one cancels the callback. */
    public static void head(Class<?> target, String method, CallbackInfo callback, Object... args) {
        for (Handler handler : handlers()) {
            if (!handler.target.equals(target.getName()) || !handler.method.equals(method)) {
                continue;
            }
            Object[] callArgs;
            if (handler.handler.getParameterCount() == 1) {
                callArgs = new Object[] {callback};
            } else {
                callArgs = new Object[args.length + 1];
                System.arraycopy(args, 0, callArgs, 0, args.length);
                callArgs[args.length] = callback;
            }
            try {
                handler.handler.invoke(handler.instance, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
            } catch (IllegalAccessException | IllegalArgumentException e) {
                throw new IllegalStateException("Bad injection " + handler.handler, e);
            }
            if (callback.isCancelled()) {
                return;
            }
        }
    }

    private static synchronized List<Handler> handlers() {
        if (handlers == null) {
            handlers = new ArrayList<>();
            try {
                load();
            } catch (IOException | ReflectiveOperationException | RuntimeException e) {
                LOGGER.error("Could not apply the mixins of {}", CONFIG, e);
            }
        }
        return handlers;
    }

    private static void load() throws IOException, ReflectiveOperationException {
        ClassLoader loader = ClientMixins.class.getClassLoader();
        JsonObject config;
        try (InputStream in = loader.getResourceAsStream(CONFIG)) {
            if (in == null) {
                LOGGER.warn("No {} on the class path: no mixins applied", CONFIG);
                return;
            }
            config = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String pkg = config.get("package").getAsString();
        // Both lists apply: this is a client.
        for (String list : new String[] {"mixins", "client"}) {
            if (!config.has(list)) {
                continue;
            }
            for (JsonElement name : config.getAsJsonArray(list)) {
                String className = pkg + "." + name.getAsString();
                List<String> targets = targets(loader, className);
                Class<?> mixin = Class.forName(className, false, loader);
                Object instance = null;
                for (Method method : mixin.getDeclaredMethods()) {
                    Inject inject = method.getAnnotation(Inject.class);
                    if (inject == null || inject.at().length == 0 || !"HEAD".equals(inject.at()[0].value())) {
                        continue;
                    }
                    method.setAccessible(true);
                    if (!Modifier.isStatic(method.getModifiers()) && instance == null) {
                        Constructor<?> constructor = mixin.getDeclaredConstructor();
                        constructor.setAccessible(true);
                        instance = constructor.newInstance();
                    }
                    for (String target : targets) {
                        for (String targetMethod : inject.method()) {
                            int descriptorStart = targetMethod.indexOf('(');
                            // The descriptor after the name is dropped, so the handler runs for
                            // every overload with that name, while Mixin uses a given descriptor
                            // to pick a single method.
                            String plain = descriptorStart < 0 ? targetMethod : targetMethod.substring(0, descriptorStart);
                            handlers.add(new Handler(target, plain, method, instance));
                            LOGGER.info("Mixin {}: {}#{} at HEAD", name.getAsString(), target, plain);
                        }
                    }
                }
            }
        }
    }

    /** The targets of a mixin class: @Mixin is kept only in the class file, so it is read with ASM. */
    private static List<String> targets(ClassLoader loader, String className) throws IOException {
        List<String> targets = new ArrayList<>();
        ClassNode node = new ClassNode();
        try (InputStream in = loader.getResourceAsStream(className.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new IOException("Missing mixin class " + className);
            }
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        if (node.invisibleAnnotations == null) {
            return targets;
        }
        for (AnnotationNode annotation : node.invisibleAnnotations) {
            if (!annotation.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;") || annotation.values == null) {
                continue;
            }
            for (int i = 0; i + 1 < annotation.values.size(); i += 2) {
                Object key = annotation.values.get(i);
                if (!"value".equals(key) && !"targets".equals(key)) {
                    continue;
                }
                for (Object value : (List<?>) annotation.values.get(i + 1)) {
                    if ("value".equals(key)) {
                        targets.add(((Type) value).getClassName());
                    } else if ("targets".equals(key)) {
                        targets.add(((String) value).replace('/', '.'));
                    }
                }
            }
        }
        return targets;
    }
}
