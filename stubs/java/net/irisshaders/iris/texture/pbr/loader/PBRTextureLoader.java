// Stand-in for Iris's net.irisshaders.iris.texture.pbr.loader.PBRTextureLoader (Oculus cannot be had here):
// makes the PBR maps of one kind of texture.
package net.irisshaders.iris.texture.pbr.loader;

import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.server.packs.resources.ResourceManager;

public interface PBRTextureLoader<T extends AbstractTexture> {

    void load(T texture, ResourceManager resourceManager, PBRTextureConsumer pbrTextureConsumer);

    interface PBRTextureConsumer {
        void acceptNormalTexture(AbstractTexture texture);

        void acceptSpecularTexture(AbstractTexture texture);
    }
}
