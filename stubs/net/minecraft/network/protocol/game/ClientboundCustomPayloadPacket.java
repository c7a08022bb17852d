// Stand-in for Minecraft's ClientboundCustomPayloadPacket: a plugin message on a named channel.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;

public class ClientboundCustomPayloadPacket implements Packet<Object> {
    private final ResourceLocation identifier;
    private final FriendlyByteBuf data;

    /**
     * No size limit here; Minecraft's constructor rejects payloads over 1048576 bytes.
     */
    public ClientboundCustomPayloadPacket(ResourceLocation identifier, FriendlyByteBuf data) {
        this.identifier = identifier;
        this.data = data;
    }

    public ResourceLocation getIdentifier() {
        return identifier;
    }

    public FriendlyByteBuf getData() {
        return data;
    }
}
