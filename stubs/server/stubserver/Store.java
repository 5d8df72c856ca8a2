package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The stub server's data: one JSON file per name under stubs/data. A file is read again when it
 * changes on disk, so its state can be changed while the server runs; what the app posts is kept
 * in memory over the file (put), until reset().
 */
public final class Store {
    private final File dir;
    private final Map<String, JsonElement> kept = new HashMap<>();
    private final Map<String, JsonElement> read = new HashMap<>();
    private final Map<String, Long> readAt = new HashMap<>();

    Store(File dir) {
        this.dir = dir;
    }

    /** The current data of name (stubs/data/name.json), or null when there is none. */
    public synchronized JsonElement get(String name) throws IOException {
        if (kept.containsKey(name)) return kept.get(name);
        File file = new File(dir, name + ".json");
        if (!file.isFile()) return null;
        Long at = readAt.get(name);
        if (at == null || at != file.lastModified()) {
            read.put(name, JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
            readAt.put(name, file.lastModified());
        }
        return read.get(name).deepCopy();
    }

    /** Keeps data for name in memory, over the file. */
    public synchronized void put(String name, JsonElement data) {
        kept.put(name, data);
    }

    /** Forgets everything kept in memory: the files answer again. */
    public synchronized void reset() {
        kept.clear();
    }
}
