// Stand-in for MasuCraft-Proxy's ProxyChannel: the connection to the proxy, its callbacks fired on
// each (re)connect, and the proxy's server directory (set by the host when it connects).
package com.bralevo.masucraftproxy.network;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProxyChannel {
    private static final List<Runnable> CONNECTION_CALLBACKS = new CopyOnWriteArrayList<>();
    private static volatile List<String> knownServers = List.of();
    private static volatile Map<String, String> serverDescriptions = Map.of();

    public static void addConnectionCallback(Runnable callback) {
        CONNECTION_CALLBACKS.add(callback);
    }

    /** The backend servers the proxy knows, in its order. */
    public static List<String> getKnownServers() {
        return knownServers;
    }

    /** Server name to description. */
    public static Map<String, String> getServerDescriptions() {
        return serverDescriptions;
    }

    /** The proxy (re)connects with this directory: each connection callback runs. */
    public static void connect(List<String> servers, Map<String, String> descriptions) {
        knownServers = List.copyOf(servers);
        serverDescriptions = new LinkedHashMap<>(descriptions);
        CONNECTION_CALLBACKS.forEach(Runnable::run);
    }
}
