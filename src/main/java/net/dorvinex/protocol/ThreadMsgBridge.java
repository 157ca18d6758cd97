/*
 * Passes connection settings from Java to native code. HostInfo, SrvInfo and UsrInfo are plain
 * mutable holders with one getter and one setter per field. Callers fill a holder and hand it to
 * the static native methods OpenReq, ServerSet or UserAuthSet; EndReq takes no argument at all.
 * The holders do no validation and keep no invariants. Every field keeps its Java default (0,
 * false or null) until its setter runs, and no call order between the native methods is enforced
 * in Java.
 */
package net.dorvinex.protocol;

import net.dorvinex.Registry;

public class ThreadMsgBridge {

    /**
     * Groups the ports, the sd and sendSd values, the source and target Vid values, and the
     * lbGroup, lbgVid and reconnect settings into the one argument OpenReq takes.
     */
    public static class HostInfo {
        private int listenPort;
        private int sd;
        private int sendSd;
        private int srcPort;
        /**
         * The Vid fields are long while the port and sd fields are int, and no setter checks a
         * range. A port set to 70000 is stored unchanged.
         */
        private long srcVid;
        private int targetPort;
        private long targetVid;

        /**
         * lbGroup and lbgVid are set independently. Nothing here clears lbgVid when lbGroup is
         * false, so only the callers that set the pair keep it consistent.
         */
        private boolean lbGroup;
        private long lbgVid;
        private boolean reconnect;

        public long getLbgVid() {
            return lbgVid;
        }

        public int getListenPort() {
            return listenPort;
        }

        public int getSd() {
            return sd;
        }

        public int getSendSd() {
            return sendSd;
        }

        public int getSrcPort() {
            return srcPort;
        }

        public long getSrcVid() {
            return srcVid;
        }

        public int getTargetPort() {
            return targetPort;
        }

        public long getTargetVid() {
            return targetVid;
        }

        public boolean isLbGroup() {
            return lbGroup;
        }

        public boolean isReconnect() {
            return reconnect;
        }

        public void setLbGroup(boolean lbGroup) {
            this.lbGroup = lbGroup;
        }

        public void setLbgVid(long lbgVid) {
            this.lbgVid = lbgVid;
        }

        public void setListenPort(int listenPort) {
            this.listenPort = listenPort;
        }

        public void setReconnect(boolean reconnect) {
            this.reconnect = reconnect;
        }

        public void setSd(int sd) {
            this.sd = sd;
        }

        public void setSendSd(int sendSd) {
            this.sendSd = sendSd;
        }

        public void setSrcPort(int srcPort) {
            this.srcPort = srcPort;
        }

        public void setSrcVid(long srcVid) {
            this.srcVid = srcVid;
        }

        public void setTargetPort(int targetPort) {
            this.targetPort = targetPort;
        }

        public void setTargetVid(long targetVid) {
            this.targetVid = targetVid;
        }

    }

    /**
     * Holds the server host and port, a separate proxy host and port, the HTTP proxy host, name,
     * password and domain, and two flags, as the argument to ServerSet. Hosts and credentials are
     * raw byte arrays, so whoever fills them decides their character encoding.
     */
    public static class SrvInfo {
        private byte[] httpProxyDomain;
        private byte[] httpProxyHost;
        private byte[] httpProxyName;
        private byte[] httpProxyPass;
        private byte[] proxyHost;
        private int proxyPort;
        private byte[] serverHost;
        private int serverPort;
        /**
         * The two flags are not tied to the arrays. useHttpProxy or useHttpProxyAuth can be true
         * while the matching host or credential arrays are still null.
         */
        private boolean useHttpProxy;
        private boolean useHttpProxyAuth;

        public byte[] getHttpProxyDomain() {
            return httpProxyDomain;
        }

        public byte[] getHttpProxyHost() {
            return httpProxyHost;
        }

        public byte[] getHttpProxyName() {
            return httpProxyName;
        }

        public byte[] getHttpProxyPass() {
            return httpProxyPass;
        }

        public byte[] getProxyHost() {
            return proxyHost;
        }

        public int getProxyPort() {
            return proxyPort;
        }

        public byte[] getServerHost() {
            return serverHost;
        }

        public int getServerPort() {
            return serverPort;
        }

        public boolean isUseHttpProxy() {
            return useHttpProxy;
        }

        public boolean isUseHttpProxyAuth() {
            return useHttpProxyAuth;
        }

        /**
         * Array setters store the caller's reference and getters return that same reference.
         * Changing the array after setting it therefore changes what the holder passes on.
         */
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

        public void setProxyHost(byte[] proxyHost) {
            this.proxyHost = proxyHost;
        }

        public void setProxyPort(int proxyPort) {
            this.proxyPort = proxyPort;
        }

        public void setServerHost(byte[] serverHost) {
            this.serverHost = serverHost;
        }

        public void setServerPort(int serverPort) {
            this.serverPort = serverPort;
        }

        public void setUseHttpProxy(boolean useHttpProxy) {
            this.useHttpProxy = useHttpProxy;
        }

        public void setUseHttpProxyAuth(boolean useHttpProxyAuth) {
            this.useHttpProxyAuth = useHttpProxyAuth;
        }

    }

    /**
     * Holds the user name and password, CompanyID, the server FQDN, RDP option bytes, USB password
     * bytes and two support flags. It is passed with a Registry to UserAuthSet.
     */
    public static class UsrInfo {
        /**
         * CompanyID is the only field that starts with a capital letter. Its setter assigns it
         * without "this" because the parameter companyID differs in case.
         */
        private byte[] CompanyID;
        private byte[] rdpOpt;
        /**
         * rdpOptSize and usbPassSize are stored apart from their arrays and never checked against
         * the array lengths. An 8-byte rdpOpt with rdpOptSize 12 is kept as given, so callers must
         * keep each size in step with its array.
         */
        private int rdpOptSize;
        private byte[] serverFqdn;
        private boolean supportExAuthKey;
        private boolean supportPcInfo;
        private byte[] usbPass;
        private int usbPassSize;
        private byte[] usrName;
        private byte[] usrPass;

        public byte[] getCompanyID() {
            return CompanyID;
        }

        public byte[] getRdpOpt() {
            return rdpOpt;
        }

        public int getRdpOptSize() {
            return rdpOptSize;
        }

        public byte[] getServerFqdn() {
            return serverFqdn;
        }

        public byte[] getUsbPass() {
            return usbPass;
        }

        public int getUsbPassSize() {
            return usbPassSize;
        }

        public byte[] getUsrName() {
            return usrName;
        }

        public byte[] getUsrPass() {
            return usrPass;
        }

        public boolean isSupportExAuthKey() {
            return supportExAuthKey;
        }

        public boolean isSupportPcInfo() {
            return supportPcInfo;
        }

        public void setCompanyID(byte[] companyID) {
            CompanyID = companyID;
        }

        public void setRdpOpt(byte[] rdpOpt) {
            this.rdpOpt = rdpOpt;
        }

        public void setRdpOptSize(int rdpOptSize) {
            this.rdpOptSize = rdpOptSize;
        }

        public void setServerFqdn(byte[] serverFqdn) {
            this.serverFqdn = serverFqdn;
        }

        public void setSupportExAuthKey(boolean supportExAuthKey) {
            this.supportExAuthKey = supportExAuthKey;
        }

        public void setSupportPcInfo(boolean supportPcInfo) {
            this.supportPcInfo = supportPcInfo;
        }

        public void setUsbPass(byte[] usbPass) {
            this.usbPass = usbPass;
        }

        public void setUsbPassSize(int usbPassSize) {
            this.usbPassSize = usbPassSize;
        }

        public void setUsrName(byte[] usrName) {
            this.usrName = usrName;
        }

        public void setUsrPass(byte[] usrPass) {
            this.usrPass = usrPass;
        }

    }

    /**
     * These native methods are implemented outside Java, and each returns whatever boolean the
     * native code produces. The native code receives the caller's holder objects themselves, not
     * copies.
     */
    public native static boolean OpenReq(HostInfo info);

    /**
     * EndReq takes no arguments, and this class has no static fields, so it passes no Java state
     * to the native side.
     */
    public native static boolean EndReq();

    public native static boolean ServerSet(SrvInfo info);

    /**
     * UserAuthSet is the only method that takes a Registry in addition to its holder.
     */
    public native static boolean UserAuthSet(UsrInfo usinfo, Registry reg);
}
