// Stand-in for fastutil's BooleanConsumer (Minecraft's ConfirmLinkScreen callback type); fastutil is not on the classpath.
package it.unimi.dsi.fastutil.booleans;

@FunctionalInterface
public interface BooleanConsumer {
    void accept(boolean value);
}
