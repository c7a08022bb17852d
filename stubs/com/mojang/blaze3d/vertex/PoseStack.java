// Stand-in for Minecraft's PoseStack: a stack of 2D transforms (translate and scale; z is ignored).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    /** Each entry is {scaleX, scaleY, translateX, translateY}: gui = translate + scale * local. */
    private final Deque<double[]> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new double[] {1, 1, 0, 0});
    }

    /** pushPose() */
    public void m_85836_() {
        stack.push(stack.peek().clone());
    }

    /** popPose() */
    public void m_85849_() {
        if (stack.size() > 1) {
            stack.pop();
        }
    }

    /** translate(x, y, z) */
    public void m_85837_(double x, double y, double z) {
        double[] top = stack.peek();
        top[2] += top[0] * x;
        top[3] += top[1] * y;
    }

    /** scale(x, y, z) */
    public void m_85841_(float x, float y, float z) {
        double[] top = stack.peek();
        top[0] *= x;
        top[1] *= y;
    }

    /** A local x in GUI coordinates (the stand-in's drawing reads this). */
    public double guiX(double x) {
        double[] top = stack.peek();
        return top[2] + top[0] * x;
    }

    /** A local y in GUI coordinates. */
    public double guiY(double y) {
        double[] top = stack.peek();
        return top[3] + top[1] * y;
    }
}
