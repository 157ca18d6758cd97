/*
 * Stand-in for the version strings of the missing native library mc_viewer (not the real one):
 * net.dorvinex.VerInfo's natives answer the stand-in library's own version.
 */
package mcstub;

public final class VerInfoStub {
    static final String VERSION = "1.0.0";

    private VerInfoStub() {
    }

    public static String getVersion() {
        return VERSION + ".0";
    }

    public static String getVersionSimple() {
        return VERSION;
    }
}
