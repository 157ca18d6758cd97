/*
 * Mutable parameter holder for a native client registration. The caller fills in server address,
 * credentials and optional HTTP proxy settings through setters, then calls the native regist or
 * delete with a Registry. Each setter keeps the array reference it receives and each getter
 * returns that same reference, so changing an array after setting it changes what the object
 * holds. Text fields are raw byte arrays; their encoding is not fixed in this class.
 */
package net.dorvinex;

import net.dorvinex.protocol.OnCertErrListener;
import net.dorvinex.protocol.OnUploadedClientDataListener;

public class ClientRegister {
    /**
     * Listener fields stay null until set, and no Java code in this class invokes them.
     */
    private OnCertErrListener certErr;
    private byte[] company_id;
    private byte[] fqdn;
    private byte[] httpProxyDomain;
    private byte[] httpProxyHost;
    private byte[] httpProxyName;
    private byte[] httpProxyPass;
    private byte[] name;
    private byte[] pass;
    private byte[] path;
    /**
     * Ports default to 0 and both proxy switches default to false until set.
     */
    private int port;
    private byte[] proxyHost;
    private int proxyPort;
    private OnUploadedClientDataListener uploaded;
    private boolean useHttpProxy;
    private boolean useHttpProxyAuth;

    /**
     * These four static natives return strings directly, with no byte-array decoding on the Java
     * side.
     */
    public static native String getExpirationDate();

    public static native String getFingerprint();

    public static native String getIssueCn();

    public static native String getToConnectCn();

    /**
     * Takes the same Registry type as regist and reports its outcome as a boolean.
     */
    public native boolean delete(Registry registry);

    /**
     * The two support flags and the Registry go in and the boolean reports the outcome. result is
     * a caller-allocated array passed straight to native code.
     */
    public native boolean regist(boolean supportPcInfo, boolean supportExAuthKey, Registry registry, int[] result);

    public OnCertErrListener getCertErr() {
        return this.certErr;
    }

    public byte[] getCompany_id() {
        return this.company_id;
    }

    public byte[] getFqdn() {
        return this.fqdn;
    }

    public byte[] getHttpProxyDomain() {
        return this.httpProxyDomain;
    }

    public byte[] getHttpProxyHost() {
        return this.httpProxyHost;
    }

    public byte[] getHttpProxyName() {
        return this.httpProxyName;
    }

    public byte[] getHttpProxyPass() {
        return this.httpProxyPass;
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

    public byte[] getProxyHost() {
        return this.proxyHost;
    }

    public int getProxyPort() {
        return this.proxyPort;
    }

    public OnUploadedClientDataListener getUploaded() {
        return this.uploaded;
    }

    public boolean isUseHttpProxy() {
        return this.useHttpProxy;
    }

    public boolean isUseHttpProxyAuth() {
        return this.useHttpProxyAuth;
    }

    public void setCertErr(OnCertErrListener certErr) {
        this.certErr = certErr;
    }

    public void setCompany_id(byte[] company_id) {
        this.company_id = company_id;
    }

    public void setFqdn(byte[] fqdn) {
        this.fqdn = fqdn;
    }

    public void setHttpProxyDomain(byte[] httpProxyDomain) {
        this.httpProxyDomain = httpProxyDomain;
    }

    public void setHttpProxyHost(byte[] httpProxyHost) {
        this.httpProxyHost = httpProxyHost;
    }

    public void setHttpProxyName(byte[] httpProxyName) {
        this.httpProxyName = httpProxyName;
    }

    public void setHttpProxyPass(byte[] httpProxyPass) {
        this.httpProxyPass = httpProxyPass;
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

    public void setProxyHost(byte[] proxyHost) {
        this.proxyHost = proxyHost;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public void setUploaded(OnUploadedClientDataListener uploaded) {
        this.uploaded = uploaded;
    }

    public void setUseHttpProxy(boolean useHttpProxy) {
        this.useHttpProxy = useHttpProxy;
    }

    public void setUseHttpProxyAuth(boolean useHttpProxyAuth) {
        this.useHttpProxyAuth = useHttpProxyAuth;
    }
}
