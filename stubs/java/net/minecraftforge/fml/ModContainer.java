// Stand-in for Forge's net.minecraftforge.fml.ModContainer (the host cannot be had here): a loaded mod.
package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModInfo;

public class ModContainer {

    private final IModInfo info;

    ModContainer(IModInfo info) {
        this.info = info;
    }

    public IModInfo getModInfo() {
        return info;
    }
}
