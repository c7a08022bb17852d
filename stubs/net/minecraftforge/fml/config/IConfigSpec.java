// Stand-in for Forge's IConfigSpec: a config's specification (ForgeConfigSpec is the one the mod uses).
package net.minecraftforge.fml.config;

public interface IConfigSpec<T extends IConfigSpec<T>> {
}
