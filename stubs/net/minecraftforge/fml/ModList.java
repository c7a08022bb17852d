// Stand-in for Forge's ModList: which mods are installed (set by the host).
package net.minecraftforge.fml;

import java.util.HashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> modIds = new HashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }

    /** The host's list of installed mod ids. */
    public void setLoaded(Set<String> ids) {
        modIds.clear();
        modIds.addAll(ids);
    }
}
