// Stand-in for Forge's net.minecraftforge.fml.loading.FMLEnvironment (the host cannot be had here): the
// side this JVM runs; the launcher sets it.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {

    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
