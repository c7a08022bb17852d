package com.bralevo.masutab.server;

import com.bralevo.masucraftproxy.network.ProxyChannel;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.List;
import java.util.Map;

/**
 * Access to the server directory on
 * {@code com.bralevo.masucraftproxy.network.ProxyChannel}.
 *
 * <p>The directory methods may be missing from the installed proxy, so they
 * are looked up once through method handles instead of being called
 * directly. When they are missing, the directory answers with empty
 * collections.</p>
 */
final class ProxyServerDirectory {

    private final MethodHandle knownServers;
    private final MethodHandle serverDescriptions;

    private ProxyServerDirectory(MethodHandle knownServers, MethodHandle serverDescriptions) {
        this.knownServers = knownServers;
        this.serverDescriptions = serverDescriptions;
    }

    /**
     * Each method is resolved independently, so the proxy may offer one without the other.
     */
    static ProxyServerDirectory lookUp() {
        return new ProxyServerDirectory(
                findChannelMethod("getKnownServers", List.class),
                findChannelMethod("getServerDescriptions", Map.class));
    }

    boolean isAvailable() {
        return knownServers != null;
    }

    List<String> knownServers() {
        if (knownServers == null) {
            return List.of();
        }
        // The cast is unchecked; element types are not verified and only surface when the elements
        // are used.
        return (List<String>) invoke(knownServers, "getKnownServers");
    }

    Map<String, String> serverDescriptions() {
        if (serverDescriptions == null) {
            return Map.of();
        }
        return (Map<String, String>) invoke(serverDescriptions, "getServerDescriptions");
    }

    private static MethodHandle findChannelMethod(String methodName, Class<?> returnType) {
        try {
            // publicLookup sees only public members. A method that exists but is not public ends
            // in an IllegalStateException that fails lookUp, and with it ProxyModBridge.init,
            // instead of degrading to empty results.
            return MethodHandles.publicLookup().findStatic(
                    ProxyChannel.class, methodName, MethodType.methodType(returnType));
        } catch (NoSuchMethodException absentOnThisLine) {
            // The installed proxy does not offer this method.
            return null;
        } catch (IllegalAccessException inaccessible) {
            throw new IllegalStateException(
                    "ProxyChannel." + methodName + " exists but is not public", inaccessible);
        }
    }

    /**
     * Runtime exceptions and {@code Error}s are rethrown as they are; other
     * throwables are wrapped in an {@link IllegalStateException}.
     */
    private static Object invoke(MethodHandle method, String methodName) {
        try {
            // The handle takes no arguments, which matches the zero-parameter method type it was
            // found with.
            return method.invoke();
        } catch (RuntimeException | Error runtimeProblem) {
            throw runtimeProblem;
        } catch (Throwable checkedFromTheProxy) {
            throw new IllegalStateException(
                    "ProxyChannel." + methodName + " failed", checkedFromTheProxy);
        }
    }
}
