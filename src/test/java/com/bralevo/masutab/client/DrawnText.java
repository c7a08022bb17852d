package com.bralevo.masutab.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntUnaryOperator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;

/** Test support: the game's font, noting each text the last frame drew (codes removed) and where. */
public final class DrawnText extends Font {
    public record Text(String text, float x, float y, int argb) {
    }

    private final List<Text> texts = new ArrayList<>();
    private Object frame;

    /** Puts a noting font in the running game's place. */
    public static DrawnText install() throws ReflectiveOperationException {
        DrawnText font = new DrawnText();
        Field field = Minecraft.class.getDeclaredField("f_91062_");
        field.setAccessible(true);
        field.set(Minecraft.m_91087_(), font);
        return font;
    }

    @Override
    public int drawStyled(PoseStack pose, String text, float x, float y, int color, boolean shadow,
                          IntUnaryOperator codeColor) {
        if (RenderSystem.frame() != frame) {
            frame = RenderSystem.frame();
            texts.clear();
        }
        if (text != null) {
            texts.add(new Text(text.replaceAll("\u00a7(#[0-9A-F]{6}|.)", ""), x, y, color));
        }
        return super.drawStyled(pose, text, x, y, color, shadow, codeColor);
    }

    /** The texts of the last frame, in drawing order. */
    public List<Text> texts() {
        return RenderSystem.frame() == frame ? List.copyOf(texts) : List.of();
    }

    public List<String> strings() {
        return texts().stream().map(Text::text).toList();
    }
}
