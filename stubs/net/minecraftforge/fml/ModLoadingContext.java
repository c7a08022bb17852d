// Stand-in for Forge's ModLoadingContext: collects the configs a mod registers; the host loads them.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final List<ModConfig> configs = new ArrayList<>();
    /** The id of the mod being constructed (set by the host). */
    public String activeModId = "";

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** The stand-in knows one kind of spec, ForgeConfigSpec. */
    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) {
        configs.add(new ModConfig(type, (ForgeConfigSpec) spec, activeModId));
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }
}
