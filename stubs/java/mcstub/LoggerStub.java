/*
 * Stand-in for the log writer of the missing native library mc_viewer (not the real one):
 * net.dorvinex.Logger's natives. Open() opens getLogFileName() in the Cfg "LogDir" folder (the
 * SetDir folder when unset); Write appends "level message" lines to it.
 */
package mcstub;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public final class LoggerStub {
    private static Writer out;

    private LoggerStub() {
    }

    public static String getLogFileName() {
        return "mc_viewer.log";
    }

    public static synchronized int Open() {
        String dir = new String(CfgStub.GetValueStrSjis("LogDir"), CfgStub.MS932);
        try {
            if (out != null) {
                out.close();
            }
            out = new FileWriter(new File(dir.isEmpty() ? CfgStub.dir() : dir, getLogFileName()), true);
            return 0;
        } catch (IOException e) {
            out = null;
            return -1;
        }
    }

    /** False when no log is open or the write fails. */
    public static synchronized boolean Write(int level, String message) {
        if (out == null) {
            return false;
        }
        try {
            out.write(level + " " + message + "\n");
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
