// Stand-in for Minecraft's GameRenderer: only the shader getter the mod passes to RenderSystem.setShader.
package net.minecraft.client.renderer;

public class GameRenderer {
    private static final ShaderInstance POSITION_TEX = new ShaderInstance();

    /** getPositionTexShader() */
    public static ShaderInstance m_172817_() {
        return POSITION_TEX;
    }
}
