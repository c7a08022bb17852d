// Stand-in for Minecraft's RenderSystem: draws into an in-memory frame image instead of OpenGL.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    /** The colour of the world behind the GUI. */
    private static final int WORLD_ARGB = 0xFF303438;

    private static BufferedImage frame;
    private static int[] pixels;
    private static double guiScale = 1;
    /** Scissor box in top-origin pixels {left, top, right, bottom}, or null. */
    private static int[] scissor;
    private static final float[] shaderColor = {1, 1, 1, 1};

    private RenderSystem() {
    }

    /** Starts a new frame of the window's size, cleared to the world colour. */
    public static void beginFrame(Window window) {
        frame = new BufferedImage(window.m_85443_(), window.m_85444_(), BufferedImage.TYPE_INT_ARGB);
        pixels = ((DataBufferInt) frame.getRaster().getDataBuffer()).getData();
        Arrays.fill(pixels, WORLD_ARGB);
        guiScale = window.m_85449_();
        scissor = null;
        m_157429_(1, 1, 1, 1);
    }

    /** The current frame (null before the first beginFrame). */
    public static BufferedImage frame() {
        return frame;
    }

    /** Writes the current frame as a PNG. */
    public static void saveFrame(Path file) {
        try {
            if (file.toAbsolutePath().getParent() != null) {
                Files.createDirectories(file.toAbsolutePath().getParent());
            }
            ImageIO.write(frame, "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** enableScissor(x, y, w, h): framebuffer pixels, origin at the bottom. */
    public static void m_69488_(int x, int y, int width, int height) {
        int bottom = frame == null ? y + height : frame.getHeight() - y;
        scissor = new int[] {x, bottom - height, x + width, bottom};
    }

    /** disableScissor() */
    public static void m_69471_() {
        scissor = null;
    }

    /** setShader(Supplier): accepted; the stand-in has one way of drawing. */
    public static void m_157427_(Supplier<ShaderInstance> shader) {
    }

    /** setShaderTexture(unit, texture): accepted; textures are blank placeholders. */
    public static void m_157456_(int unit, ResourceLocation texture) {
    }

    /** enableBlend(): the stand-in always blends. */
    public static void m_69478_() {
    }

    /** defaultBlendFunc() */
    public static void m_69453_() {
    }

    /** disableBlend() */
    public static void m_69461_() {
    }

    /** setShaderColor(r, g, b, a): multiplies every colour drawn. */
    public static void m_157429_(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    /**
     * The pixel edges {left, top, right, bottom} of a GUI rectangle under the pose (a pixel is
     * covered when its centre is inside), or null when there is no frame.
     */
    public static int[] pixelBox(PoseStack pose, double x1, double y1, double x2, double y2) {
        if (frame == null) {
            return null;
        }
        double ax = pose.guiX(x1) * guiScale;
        double bx = pose.guiX(x2) * guiScale;
        double ay = pose.guiY(y1) * guiScale;
        double by = pose.guiY(y2) * guiScale;
        return new int[] {edge(Math.min(ax, bx)), edge(Math.min(ay, by)), edge(Math.max(ax, bx)), edge(Math.max(ay, by))};
    }

    private static int edge(double pixel) {
        return (int) Math.ceil(pixel - 0.5);
    }

    /** Fills a GUI rectangle with an ARGB colour (blended, scissored, times the shader colour). */
    public static void fill(PoseStack pose, double x1, double y1, double x2, double y2, int argb) {
        int[] box = pixelBox(pose, x1, y1, x2, y2);
        if (box == null) {
            return;
        }
        for (int py = box[1]; py < box[3]; py++) {
            for (int px = box[0]; px < box[2]; px++) {
                blend(px, py, argb);
            }
        }
    }

    /** Draws a textured quad as a pale checker: textures are blank placeholders here. */
    public static void blitPlaceholder(PoseStack pose, double x, double y, double width, double height) {
        int[] box = pixelBox(pose, x, y, x + width, y + height);
        if (box == null) {
            return;
        }
        int cell = Math.max(1, (int) Math.round(2 * guiScale));
        for (int py = box[1]; py < box[3]; py++) {
            for (int px = box[0]; px < box[2]; px++) {
                boolean light = ((px - box[0]) / cell + (py - box[1]) / cell) % 2 == 0;
                blend(px, py, light ? 0xFFB4B4B4 : 0xFF9C9C9C);
            }
        }
    }

    /** Blends one ARGB pixel into the frame, inside the frame and the scissor box only. */
    public static void blend(int px, int py, int argb) {
        if (frame == null || px < 0 || py < 0 || px >= frame.getWidth() || py >= frame.getHeight()) {
            return;
        }
        if (scissor != null && (px < scissor[0] || py < scissor[1] || px >= scissor[2] || py >= scissor[3])) {
            return;
        }
        float a = ((argb >>> 24) / 255F) * shaderColor[3];
        if (a <= 0) {
            return;
        }
        int index = py * frame.getWidth() + px;
        int dst = pixels[index];
        float da = (dst >>> 24) / 255F;
        float outA = a + da * (1 - a);
        int rgb = 0;
        for (int shift = 16, channel = 0; shift >= 0; shift -= 8, channel++) {
            float s = ((argb >> shift) & 0xFF) * shaderColor[channel];
            float d = (dst >> shift) & 0xFF;
            int c = Math.round((s * a + d * da * (1 - a)) / outA);
            rgb |= Math.min(255, c) << shift;
        }
        pixels[index] = Math.round(outA * 255) << 24 | rgb;
    }
}
