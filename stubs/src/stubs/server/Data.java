/*
 * Part of the replacement server for the app's outside backends (see ReplacementServer): the data
 * files the endpoints answer from, under stubs/server/data (or the folder named by the system
 * property launcher.server.data). JSON files are read once and kept.
 */
package stubs.server;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Data {
    public static final String DATA_PROPERTY = "launcher.server.data";
    private static final String DEFAULT_FOLDER = "stubs/server/data";

    private final Path dir;
    private final Map<String, Object> json = new ConcurrentHashMap<>();

    public Data(Path dir) {
        this.dir = dir.toAbsolutePath().normalize();
    }

    /**
     * The folder named by launcher.server.data, else stubs/server/data under the working
     * directory or the nearest parent that has one.
     */
    public static Data locate() throws IOException {
        String named = System.getProperty(DATA_PROPERTY);
        if (named != null && !named.isEmpty()) {
            Path dir = Paths.get(named);
            if (!Files.isDirectory(dir)) {
                throw new FileNotFoundException(DATA_PROPERTY + " names no folder: " + dir);
            }
            return new Data(dir);
        }
        for (Path at = Paths.get("").toAbsolutePath(); at != null; at = at.getParent()) {
            Path dir = at.resolve(DEFAULT_FOLDER);
            if (Files.isDirectory(dir)) {
                return new Data(dir);
            }
        }
        throw new FileNotFoundException("no " + DEFAULT_FOLDER + " here or above; set -D" + DATA_PROPERTY);
    }

    public Path dir() {
        return dir;
    }

    /** The file at name (a path relative to the data folder), or null if there is none. */
    public Path file(String name) {
        Path file = dir.resolve(name).normalize();
        if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
            return null;
        }
        return file;
    }

    public byte[] bytes(String name) throws IOException {
        Path file = file(name);
        return file == null ? null : Files.readAllBytes(file);
    }

    /** The parsed JSON file at name; fails if it is missing. */
    public Object json(String name) {
        return json.computeIfAbsent(name, key -> {
            Path file = file(key);
            if (file == null) {
                throw new UncheckedIOException(new FileNotFoundException(dir.resolve(key).toString()));
            }
            try {
                return Json.parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
