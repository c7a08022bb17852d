// Stand-in for Forge's KeyModifier: a key mapping's modifier (only NONE, which is always satisfied).
package net.minecraftforge.client.settings;

public enum KeyModifier {
    NONE;

    public boolean isActive(IKeyConflictContext conflictContext) {
        return true;
    }
}
