/*
 * Exercises three of the app's local stores under Robolectric after loading the mc_viewer native
 * library. Cfg is opened with SetDir, createConfigFile and LoadConfig, in that order, in the app's
 * files directory. Logger writes into a LogDir held in that Cfg. Registry keeps auth keys in the
 * ExAuth SQLite database, which the test also opens directly to count rows.
 */
package net.dorvinex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The config store, the log file and the auth-key store, as Login sets them up. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    static {
        // Loads the native library as the class is initialised; if it cannot be found, no test in
        // the class runs.
        System.loadLibrary("mc_viewer");
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the directory so a test can point Cfg at it again and reload what it saved.
     */
    private String openConfig() {
        String dir = context.getFilesDir().getAbsolutePath();
        Cfg.SetDir(dir);
        Cfg.createConfigFile(context);
        Cfg.LoadConfig();
        return dir;
    }

    @Test
    public void configValuesSurviveSaveAndReload() {
        String dir = openConfig();
        // Both a known key that was never set and an unknown key read back as the empty string.
        assertEquals("", Cfg.getValueString("Name"));
        assertEquals("", Cfg.getValueString("NoSuchKey"));
        Cfg.setValueString("Name", "山田");
        Cfg.SetValueInt("MCServerPort", 8443);
        Cfg.SetValueBool("Hints", false);
        Cfg.SaveConfig();
        // Pointing Cfg at the same directory and loading again reads the saved file, checking that
        // text with non-ASCII characters, an int and a boolean all round-trip.
        Cfg.SetDir(dir);
        Cfg.LoadConfig();
        assertEquals("山田", Cfg.getValueString("Name"));
        assertEquals(8443, Cfg.GetValueInt("MCServerPort"));
        assertFalse(Cfg.GetValueBool("Hints"));
    }

    @Test
    public void resetAllKeepsMacAddress() {
        openConfig();
        Cfg.setValueString("MacAddr", "02:11:22:33:44:55");
        Cfg.setValueString("Name", "someone");
        Cfg.SetValueBool("Hints", false);
        // As the asserts show, this resets the other values to their defaults (Name empty, Hints
        // true) and leaves MacAddr as it was.
        Cfg.keepMacAddress();
        assertEquals("02:11:22:33:44:55", Cfg.getValueString("MacAddr"));
        assertEquals("", Cfg.getValueString("Name"));
        assertTrue(Cfg.GetValueBool("Hints"));
    }

    @Test
    public void logWritesGoToTheLogFile() throws Exception {
        String dir = openConfig();
        // LogDir is given with a trailing separator.
        Cfg.setValueString("LogDir", dir + File.separator);
        Logger.createLogFile(context);
        Logger.Open();
        assertTrue(Logger.Write(5, "x-marks-the-spot"));
        // Exactly one file ending in .log must have appeared in the directory, and it must hold
        // the written text.
        File[] logs = new File(dir).listFiles((d, n) -> n.endsWith(".log"));
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("x-marks-the-spot"));
    }

    @Test
    public void authKeyStoreKeepsOneRowPerTriple() {
        Registry registry = new Registry(context);
        assertNull(registry.read("mc.example", "user", "rsa"));
        registry.write("mc.example", "user", "rsa", new byte[] {1});
        // A second write for the same host, user and key type replaces the first, rather than
        // adding a row.
        registry.write("mc.example", "user", "rsa", new byte[] {2, 3});
        assertArrayEquals(new byte[] {2, 3}, registry.read("mc.example", "user", "rsa"));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("ExAuth").getPath(), null, 0);
        // The ExAuth database's exauth table holds one row, which confirms the replacement.
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(db, "exauth"));
        db.close();
        // delete returns the number of rows it removed; after that, read gives null again.
        assertEquals(1, registry.delete("mc.example", "user", "rsa"));
        assertNull(registry.read("mc.example", "user", "rsa"));
    }
}
