// Stand-in for Forge's event bus: calls @SubscribeEvent methods by priority, and listeners added
// with addListener, for each event posted.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

/**
 * Forge's bus resolves a lambda listener's event type when it is added, but this one hands every
 * posted event to every addListener lambda and relies on a failed cast to skip the wrong types.
 */
public class EventBus implements IEventBus {
    private record Listener(Object owner, Method method, Consumer<Event> consumer, EventPriority priority,
                            boolean receiveCanceled) {
    }

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public synchronized void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            // Forge throws IllegalArgumentException for a @SubscribeEvent method with the wrong
            // static-ness for the target or with other than one parameter, but this stub silently
            // passes it over.
            if (subscribe == null || Modifier.isStatic(method.getModifiers()) != statics
                    || method.getParameterCount() != 1) {
                continue;
            }
            method.setAccessible(true);
            listeners.add(new Listener(target, method, null, subscribe.priority(), subscribe.receiveCanceled()));
        }
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    @Override
    public synchronized void unregister(Object target) {
        listeners.removeIf(listener -> listener.owner == target);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add(new Listener(listener, null, (Consumer<Event>) listener, EventPriority.NORMAL, false));
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (Listener listener : snapshot) {
            if (event.isCanceled() && !listener.receiveCanceled) {
                continue;
            }
            if (listener.method != null) {
                if (!listener.method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                try {
                    listener.method.invoke(listener.owner instanceof Class<?> ? null : listener.owner, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            } else {
                try {
                    listener.consumer.accept(event);
                } catch (ClassCastException e) {
                    // A lambda's event type is erased: a listener for another event type fails its
                    // cast in the lambda's own frame (hidden from stack traces since Java 15, so the
                    // top frame is then this method), and is passed over.
                    String top = e.getStackTrace()[0].getClassName();
                    if (!top.contains("$$Lambda") && !top.equals(EventBus.class.getName())) {
                        throw e;
                    }
                }
            }
        }
        return event.isCanceled();
    }
}
