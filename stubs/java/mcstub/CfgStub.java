/*
 * Stand-in for the config store of the missing native library mc_viewer (not the real one).
 * net.dorvinex.Cfg's natives reach these methods through stubs/native/mc_viewer.c.
 * Values live in memory as text; LoadConfig/SaveConfig read and write "key=value" lines in the
 * file GetConfigFileName() of the SetDir folder; defaults come from stubs/data/mcstub/defaults.cfg.
 * Strings cross as MS932 bytes; a trailing NUL is stripped; an unset key reads as "".
 */
package mcstub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CfgStub {
    static final Charset MS932 = Charset.forName("MS932");
    private static final String FILE_NAME = "mc_viewer.cfg";
    /** Number of RDP parameter sets kept, one per (server host, user), most recent at [0]. */
    private static final int RDP_SLOTS = 5;
    private static final Map<String, String> values = new LinkedHashMap<>();
    private static String dir = ".";

    private CfgStub() {
    }

    public static synchronized int SetDir(String d) {
        dir = d;
        return 0;
    }

    static synchronized String dir() {
        return dir;
    }

    public static String GetConfigFileName() {
        return FILE_NAME;
    }

    /** Defaults, then the saved file on top; a missing or empty file leaves the defaults. */
    public static synchronized int LoadConfig() {
        LoadDefault();
        File f = new File(dir, FILE_NAME);
        if (!f.exists()) {
            return 0;
        }
        try {
            values.putAll(parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public static synchronized int SaveConfig() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue().replace("\\", "\\\\").replace("\n", "\\n")).append('\n');
        }
        try {
            Files.write(new File(dir, FILE_NAME).toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public static synchronized void LoadDefault() {
        values.clear();
        values.putAll(defaults());
    }

    public static synchronized boolean GetValueBool(String key) {
        String v = get(key);
        return v.equals("1") || v.equalsIgnoreCase("true");
    }

    public static synchronized void SetValueBool(String key, boolean value) {
        values.put(key, value ? "1" : "0");
    }

    public static synchronized int GetValueInt(String key) {
        try {
            return Integer.parseInt(get(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static synchronized void SetValueInt(String key, int value) {
        values.put(key, Integer.toString(value));
    }

    public static synchronized byte[] GetValueStrSjis(String key) {
        return get(key).getBytes(MS932);
    }

    public static synchronized void SetValueStrSjis(String key, byte[] value) {
        values.put(key, sjis(value));
    }

    public static synchronized void ClearValueStr(String key) {
        values.put(key, "");
    }

    /**
     * Makes the RDP parameter set of (host, user) the current one, [0]: a set kept for them moves
     * up, otherwise a set of defaults is put in front. True when [0] changed.
     */
    public static synchronized boolean ResortRdpParamsSjis(byte[] host, byte[] user) {
        String owner = sjis(host) + "\t" + sjis(user);
        int found = -1;
        for (int i = 0; i < RDP_SLOTS && found < 0; i++) {
            if (owner.equals(get("RDPOwner[" + i + "]"))) {
                found = i;
            }
        }
        if (found == 0) {
            return false;
        }
        List<String> keys = rdpKeys();
        keys.add("RDPOwner");
        int last = found < 0 ? RDP_SLOTS - 1 : found;
        Map<String, String> moved = new LinkedHashMap<>();
        for (String k : keys) {
            moved.put(k, found < 0 ? defaults().getOrDefault(k + "[0]", "") : get(k + "[" + found + "]"));
        }
        for (int i = last; i > 0; i--) {
            for (String k : keys) {
                values.put(k + "[" + i + "]", get(k + "[" + (i - 1) + "]"));
            }
        }
        for (String k : keys) {
            values.put(k + "[0]", moved.get(k));
        }
        values.put("RDPOwner[0]", owner);
        return true;
    }

    /** Puts back the default of each RDP setting of [0] that holds no value; true when any did. */
    public static synchronized boolean ResetRdpDefaults() {
        boolean changed = false;
        Map<String, String> d = defaults();
        for (String k : rdpKeys()) {
            String def = d.get(k + "[0]");
            if (get(k + "[0]").isEmpty() && !def.isEmpty()) {
                values.put(k + "[0]", def);
                changed = true;
            }
        }
        return changed;
    }

    private static List<String> rdpKeys() {
        List<String> keys = new ArrayList<>();
        for (String k : defaults().keySet()) {
            if (k.startsWith("RDP") && k.endsWith("[0]")) {
                keys.add(k.substring(0, k.length() - 3));
            }
        }
        return keys;
    }

    private static String get(String key) {
        String v = values.get(key);
        return v == null ? "" : v;
    }

    private static String sjis(byte[] b) {
        int n = 0;
        while (n < b.length && b[n] != 0) {
            n++;
        }
        return new String(b, 0, n, MS932);
    }

    static Map<String, String> defaults() {
        try (InputStream in = CfgStub.class.getResourceAsStream("defaults.cfg")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return parse(out.toString(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String line : text.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0 && !line.startsWith("#")) {
                m.put(line.substring(0, eq).trim(), line.substring(eq + 1).replace("\\n", "\n").replace("\\\\", "\\"));
            }
        }
        return m;
    }
}
