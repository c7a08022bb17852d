// Stand-in for authlib's MinecraftProfileTexture: a profile's texture (skin).
package com.mojang.authlib.minecraft;

public class MinecraftProfileTexture {
    public enum Type {
        SKIN
    }
}
