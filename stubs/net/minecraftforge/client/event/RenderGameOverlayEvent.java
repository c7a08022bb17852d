// Stand-in for Forge's RenderGameOverlayEvent: posted around the HUD each frame.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraftforge.eventbus.api.Event;

public class RenderGameOverlayEvent extends Event {
    public enum ElementType {
        ALL
    }

    private final PoseStack poseStack;
    private final ElementType type;

    public RenderGameOverlayEvent(PoseStack poseStack, ElementType type) {
        this.poseStack = poseStack;
        this.type = type;
    }

    public PoseStack getMatrixStack() {
        return poseStack;
    }

    public ElementType getType() {
        return type;
    }

    /** After the element (ALL: the whole HUD) was drawn. */
    public static class Post extends RenderGameOverlayEvent {
        public Post(PoseStack poseStack, ElementType type) {
            super(poseStack, type);
        }
    }
}
