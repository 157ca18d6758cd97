/*
 * Native logging entry points, plus a helper that creates the native log file in the app's private
 * file area if it is absent.
 */
package net.dorvinex;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Logger {
    public static native int Open();

    public static native boolean Write(int level, String message);

    private static native String getLogFileName();

    public static void createLogFile(Context context) {
        String fileName = getLogFileName();
        // Opening and at once closing the stream leaves an empty private file. Exceptions are
        // caught and not rethrown.
        if (!context.getFileStreamPath(fileName).exists()) {
            try {
                context.openFileOutput(fileName, Context.MODE_PRIVATE).close();
            } catch (FileNotFoundException e) {
                e.getMessage();
            } catch (IOException e2) {
                e2.getMessage();
            }
        }
    }
}
