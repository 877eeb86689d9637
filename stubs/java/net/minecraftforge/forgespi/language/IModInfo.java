// Stand-in for Forge's net.minecraftforge.forgespi.language.IModInfo (the host cannot be had here): a
// loaded mod's description.
package net.minecraftforge.forgespi.language;

import org.apache.maven.artifact.versioning.ArtifactVersion;

public interface IModInfo {

    ArtifactVersion getVersion();
}
