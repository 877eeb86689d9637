// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager (the host cannot be had here):
// the files <root>/<ns>/<path> of every classpath root (directories and jars); root is "data" for the
// server, "assets" for the client. Where several roots hold a file, the first on the classpath wins.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final String root;

    public ResourceManager(String root) {
        this.root = root;
    }

    public Optional<Resource> m_213713_(ResourceLocation id) {
        URL url = ResourceManager.class.getClassLoader().getResource(root + "/" + id.getNamespace() + "/" + id.getPath());
        return url == null ? Optional.empty() : Optional.of(new Resource(url));
    }

    /** Every file under <root>/<ns>/<path>/ (any namespace) whose location passes the filter, sorted by location. */
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        // Sorted by the "namespace:path" string, so namespace first; Minecraft's map uses
        // ResourceLocation order, which compares the path first.
        Map<ResourceLocation, Resource> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        try {
            for (URL url : Collections.list(ResourceManager.class.getClassLoader().getResources(root))) {
                if (url.getProtocol().equals("file")) {
                    Path base = Path.of(url.toURI());
                    try (Stream<Path> files = Files.walk(base)) {
                        files.filter(Files::isRegularFile)
                                .forEach(f -> add(found, base.relativize(f).toString().replace('\\', '/'), path, filter));
                    }
                } else if (url.openConnection() instanceof JarURLConnection jar) {
                    try (JarFile file = new JarFile(Path.of(jar.getJarFileURL().toURI()).toFile())) {
                        for (JarEntry e : Collections.list(file.entries())) {
                            if (!e.isDirectory() && e.getName().startsWith(root + "/")) {
                                add(found, e.getName().substring(root.length() + 1), path, filter);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private void add(Map<ResourceLocation, Resource> found, String file, String path, Predicate<ResourceLocation> filter) {
        int slash = file.indexOf('/');
        if (slash < 0 || !file.startsWith(path + "/", slash + 1)) return;
        ResourceLocation id = ResourceLocation.m_214293_(file.substring(0, slash), file.substring(slash + 1));
        if (id != null && !found.containsKey(id) && filter.test(id)) {
            m_213713_(id).ifPresent(r -> found.put(id, r));
        }
    }
}
