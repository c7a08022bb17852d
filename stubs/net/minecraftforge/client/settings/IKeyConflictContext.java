// Stand-in for Forge's IKeyConflictContext: when a key mapping may fire.
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();

    boolean conflicts(IKeyConflictContext other);
}
