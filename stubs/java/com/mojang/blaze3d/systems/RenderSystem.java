// Stand-in for Mojang's com.mojang.blaze3d.systems.RenderSystem (the host cannot be had here): the global
// model-view stack; matrices are never uploaded anywhere.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.vertex.PoseStack;

public final class RenderSystem {

    private static final PoseStack MODEL_VIEW = new PoseStack();

    private RenderSystem() {
    }

    public static PoseStack getModelViewStack() {
        return MODEL_VIEW;
    }

    public static void applyModelViewMatrix() {
    }

    public static void backupProjectionMatrix() {
    }

    public static void restoreProjectionMatrix() {
    }
}
