// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType (the host cannot be had here): a named
// kind of geometry; nothing of GL state is behind it.
package net.minecraft.client.renderer;

public class RenderType {

    private static final RenderType SOLID = new RenderType("solid");

    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    public static RenderType solid() {
        return SOLID;
    }

    @Override
    public String toString() {
        return name;
    }
}
