// Stand-in for Minecraft's SkinManager: a profile's skin "downloads" as a blank texture, reported
// on the client thread's next tick (as the real download answers later).
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class SkinManager {
    /** registerSkins(profile, callback, requireSecure) */
    public void m_118817_(GameProfile profile, SkinTextureCallback callback, boolean requireSecure) {
        String hash = profile.getId().toString().replace("-", "");
        MinecraftProfileTexture texture = new MinecraftProfileTexture();
        Minecraft.m_91087_().m_6937_(() -> callback.m_118856_(MinecraftProfileTexture.Type.SKIN,
                new ResourceLocation("minecraft", "skins/" + hash), texture));
    }

    public interface SkinTextureCallback {
        /** onSkinTextureAvailable(type, location, texture) */
        void m_118856_(MinecraftProfileTexture.Type type, ResourceLocation location, MinecraftProfileTexture texture);
    }
}
