// Stand-in for Minecraft's ShaderInstance: a shader handle (the stand-in has no shaders).
package net.minecraft.client.renderer;

public class ShaderInstance {
}
