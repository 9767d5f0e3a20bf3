package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

/** Stand-in for Minecraft's resource/ResourceManager. */
public interface class_3300 extends class_5912 {
    Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPathPredicate);

    /** Host: the resources of one kind ("assets" or "data") read from the class path, /KIND/NAMESPACE/PATH. */
    static class_3300 ofClassPath(String kind) {
        return new ClassPath(kind, Thread.currentThread().getContextClassLoader() != null
            ? Thread.currentThread().getContextClassLoader() : class_3300.class.getClassLoader());
    }

    /** Host: a resource manager over one class loader; every class path root is one pack. */
    record ClassPath(String kind, ClassLoader loader) implements class_3300 {
        @Override
        public Optional<class_3298> method_14486(class_2960 id) {
            // The class loader gives the first class path root that holds this path, while
            // Minecraft's resource manager gives the file from the highest pack in its pack order.
            URL url = loader.getResource(kind + "/" + id.method_12836() + "/" + id.method_12832());
            return url == null ? Optional.empty() : Optional.of(new class_3298(url));
        }

        @Override
        public Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPathPredicate) {
            Map<class_2960, class_3298> found = new TreeMap<>();
            try {
                Enumeration<URL> roots = loader.getResources(kind);
                for (URL root : Collections.list(roots)) {
                    try (Stream<Path> namespaces = Files.list(toPath(root))) {
                        for (Path namespace : namespaces.toList()) {
                            Path start = namespace.resolve(startingPath);
                            if (!Files.isDirectory(start)) {
                                continue;
                            }
                            try (Stream<Path> files = Files.walk(start)) {
                                files.filter(Files::isRegularFile).forEach(file -> {
                                    String ns = namespace.getFileName().toString().replace("/", "");
                                    class_2960 id = class_2960.method_60655(ns, startingPath + "/" + start.relativize(file).toString().replace('\\', '/'));
                                    if (allowedPathPredicate.test(id)) {
                                        // On a duplicate id, the first class path root listed
                                        // keeps its file; Minecraft keeps the file from the pack
                                        // highest in the pack order.
                                        found.putIfAbsent(id, new class_3298(toUrl(file)));
                                    }
                                });
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return found;
        }

        private static Path toPath(URL url) throws IOException {
            try {
                URI uri = url.toURI();
                if ("jar".equals(uri.getScheme())) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException ignored) {
                        // opened for an earlier lookup
                    }
                }
                return Path.of(uri);
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        }

        private static URL toUrl(Path file) {
            try {
                return file.toUri().toURL();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
