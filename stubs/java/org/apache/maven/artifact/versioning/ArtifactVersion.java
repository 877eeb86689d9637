// Stand-in for Maven's org.apache.maven.artifact.versioning.ArtifactVersion, which Forge hands out as a
// mod's version (the host cannot be had here): toString() gives the version as written.
package org.apache.maven.artifact.versioning;

public interface ArtifactVersion {
}
