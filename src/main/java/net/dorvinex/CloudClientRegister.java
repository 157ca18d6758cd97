/*
 * A smaller holder for a native registration. Server address and credentials are byte arrays and
 * the port is an int, all set through setters and read back unchanged; regist is then called with
 * the two support flags and a Registry.
 */
package net.dorvinex;

public class CloudClientRegister {
    private byte[] fqdn;
    private byte[] name;
    private byte[] pass;
    private byte[] path;
    private int port;

    /**
     * Unlike ClientRegister.regist, this one takes no result array.
     */
    public native boolean regist(boolean supportPcInfo, boolean supportExAuthKey, Registry registry);

    public byte[] getFqdn() {
        return this.fqdn;
    }

    public byte[] getName() {
        return this.name;
    }

    public byte[] getPass() {
        return this.pass;
    }

    public byte[] getPath() {
        return this.path;
    }

    public int getPort() {
        return this.port;
    }

    public void setFqdn(byte[] fqdn) {
        this.fqdn = fqdn;
    }

    public void setName(byte[] name) {
        this.name = name;
    }

    public void setPass(byte[] pass) {
        this.pass = pass;
    }

    public void setPath(byte[] path) {
        this.path = path;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
