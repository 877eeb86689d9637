// Stand-in for Minecraft's net.minecraft.client.Options (the host cannot be had here): the options the mod sets.
package net.minecraft.client;

public class Options {

    public boolean f_92062_;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public void m_92157_(CameraType type) {
        cameraType = type;
    }
}
