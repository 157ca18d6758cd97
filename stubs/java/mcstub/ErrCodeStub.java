/*
 * Stand-in for the error-code split of the missing native library mc_viewer (not the real one):
 * net.dorvinex.ErrCode's natives. A combined code holds the base code in its low 16 bits and the
 * sub code above them: code = base | (sub << 16).
 */
package mcstub;

public final class ErrCodeStub {
    private ErrCodeStub() {
    }

    public static int getBaseCode(int code) {
        return code & 0xFFFF;
    }

    public static int getExCode(int code) {
        return code >>> 16;
    }
}
