/*
 * Data of the stand-in servers (not part of the app): the records of stubs/data/standin.data
 * (accounts, PCs, certificate, magic-packet address), re-read when the file changes, and an
 * in-process map for what the servers hand each other (issued tokens and the like).
 */
package mcstub.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInData {
    public static final Path DEFAULT_FILE = Paths.get("stubs", "data", "standin.data");

    /** Shared between the servers of one process, e.g. token -> user. */
    public final Map<String, String> shared = new ConcurrentHashMap<>();
    private final Path file;
    private long stamp = -1;
    private List<String> lines = new ArrayList<>();

    public StandInData(Path file) {
        this.file = file;
    }

    /** The records of one kind, fields without the kind; re-read when the file changed. */
    public synchronized List<String[]> rows(String kind) {
        reload();
        List<String[]> out = new ArrayList<>();
        for (String line : lines) {
            String[] f = line.split("\\|", -1);
            if (f[0].equals(kind)) {
                out.add(java.util.Arrays.copyOfRange(f, 1, f.length));
            }
        }
        return out;
    }

    /** The first record of the kind whose field equals value, or null. */
    public synchronized String[] find(String kind, int field, String value) {
        for (String[] r : rows(kind)) {
            if (r[field].equals(value)) {
                return r;
            }
        }
        return null;
    }

    /** Sets one field of the records whose key field matches, and writes the file. */
    public synchronized void update(String kind, int keyField, String key, int field, String value) {
        reload();
        for (int i = 0; i < lines.size(); i++) {
            String[] f = lines.get(i).split("\\|", -1);
            if (f[0].equals(kind) && f[keyField + 1].equals(key)) {
                f[field + 1] = value;
                lines.set(i, String.join("|", f));
            }
        }
        save();
    }

    /** True when the file changed since the last read. */
    public synchronized boolean changed() {
        return stampNow() != stamp;
    }

    private void reload() {
        long now = stampNow();
        if (now == stamp) {
            return;
        }
        try {
            lines = new ArrayList<>();
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    lines.add(line);
                }
            }
            stamp = now;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void save() {
        try {
            Files.write(file, lines, StandardCharsets.UTF_8);
            stamp = stampNow();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private long stampNow() {
        try {
            return Files.getLastModifiedTime(file).toMillis() ^ Files.size(file);
        } catch (IOException e) {
            return -2;
        }
    }
}
