// Stand-in for Minecraft's net.minecraft.client.server.IntegratedServer (the host cannot be had here): the
// singleplayer server, run in the client's JVM.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
}
