/*
 * Stand-in for the relay client of the missing native library mc_viewer (not the real one):
 * net.dorvinex.protocol.ThreadMsgBridge's natives, and the connection to the relay server shared
 * with UIMsgBridgeStub (the session) and ClientRegisterStub (registration). It speaks the line
 * protocol of the relay stand-in (mcstub.server.RelayServer) over plain TCP, through the HTTP
 * proxy with CONNECT (and Basic credentials) when asked. A failure to connect is a combined error
 * code as ErrCodeStub splits it: base SOCK_NAME_RESOLV_ERR (54), SOCK_CONNECT_REFUSED (59),
 * SOCK_CONNECT_TIMEOUT (60) or SOCK_CONNECT_ERR (58); from the proxy PROT_AUTH_REQ (37, sub 1
 * when it offers only NTLM) or PROT_HTTP_ERR (38, sub = HTTP status).
 */
package mcstub;

import static mcstub.server.RelayServer.fields;
import static mcstub.server.RelayServer.line;
import static mcstub.server.RelayServer.readLine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;

import mcstub.server.RelayServer;
import net.dorvinex.Registry;
import net.dorvinex.protocol.CertErr;
import net.dorvinex.protocol.ThreadMsgBridge.HostInfo;
import net.dorvinex.protocol.ThreadMsgBridge.SrvInfo;
import net.dorvinex.protocol.ThreadMsgBridge.UsrInfo;

public final class ThreadMsgBridgeStub {
    static final int SOCK_NAME_RESOLV_ERR = 54, SOCK_CONNECT_ERR = 58, SOCK_CONNECT_REFUSED = 59,
            SOCK_CONNECT_TIMEOUT = 60, PROT_AUTH_REQ = 37, PROT_HTTP_ERR = 38, PROT_SSL_CONNECT_REFUSED = 42;
    private static final int CONNECT_TIMEOUT_MS = 10000;

    /** The session of UIMsgBridge.Run: server settings, its connection, the token once signed in. */
    static volatile SrvInfo srv;
    static volatile Socket session;
    static volatile String token;
    static volatile boolean endRequested;

    /** A connection that could not be made, with its combined error code. */
    static final class Failure extends Exception {
        final int code;

        Failure(int code) {
            super("error " + code, null, false, false);
            this.code = code;
        }
    }

    private ThreadMsgBridgeStub() {
    }

    public static boolean ServerSet(SrvInfo info) {
        srv = info;
        return true;
    }

    /** Sends the user's sign-in on the session; the answer comes to Run as an authResult. */
    public static boolean UserAuthSet(UsrInfo usr, Registry registry) {
        Socket s = session;
        if (s == null) {
            return false;
        }
        String user = str(usr.getUsrName());
        byte[] key = registry.read(str(srv.getServerHost()), user, "rsa");
        try {
            return RelayServer.send(s.getOutputStream(), line("AUTH", str(usr.getCompanyID()), user,
                    str(usr.getUsrPass()), key == null ? "" : new String(key, StandardCharsets.UTF_8)));
        } catch (IOException e) {
            return false;
        }
    }

    /** Ends the session, while it connects too: Run sends endInfo(UM_END_REQ) and returns. */
    public static boolean EndReq() {
        endRequested = true;
        close(session);
        return true;
    }

    /** Relays the accepted socket hinfo.sd to targetVid:targetPort through a tunnel of the relay. */
    public static boolean OpenReq(HostInfo h) {
        Socket local = SocketStub.take(h.getSd());
        String tok = token;
        if (local == null || tok == null) {
            close(local);
            return false;
        }
        try {
            Socket relay = open(new Socket(), srv);
            InputStream in = relay.getInputStream();
            readLine(in);
            RelayServer.send(relay.getOutputStream(), line("TUNNEL", tok, h.getTargetVid(), h.getTargetPort()));
            String answer = readLine(in);
            if (answer == null || !fields(answer)[0].equals("OK")) {
                close(relay);
                close(local);
                return false;
            }
            new Thread(() -> RelayServer.pipe(local, relay), "tunnel").start();
            return true;
        } catch (Failure | IOException e) {
            close(local);
            return false;
        }
    }

    /** Connects the given socket, which the caller may close meanwhile to stop the connect. */
    static Socket open(Socket socket, SrvInfo s) throws Failure {
        return open(socket, str(s.getServerHost()), s.getServerPort(), s.isUseHttpProxy(), str(s.getProxyHost()),
                s.getProxyPort(), s.isUseHttpProxyAuth(), str(s.getHttpProxyName()), str(s.getHttpProxyPass()));
    }

    /** Connects s to the relay at host:port, through the HTTP proxy when useProxy. */
    static Socket open(Socket s, String host, int port, boolean useProxy, String proxyHost, int proxyPort,
            boolean proxyAuth, String proxyUser, String proxyPass) throws Failure {
        try {
            s.connect(useProxy ? new InetSocketAddress(proxyHost, proxyPort) : new InetSocketAddress(host, port),
                    CONNECT_TIMEOUT_MS);
            if (useProxy) {
                String req = "CONNECT " + host + ":" + port + " HTTP/1.1\r\nHost: " + host + ":" + port + "\r\n";
                if (proxyAuth) {
                    req += "Proxy-Authorization: Basic " + Base64.getEncoder().encodeToString(
                            (proxyUser + ":" + proxyPass).getBytes(StandardCharsets.ISO_8859_1)) + "\r\n";
                }
                OutputStream out = s.getOutputStream();
                out.write((req + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                InputStream in = s.getInputStream();
                String[] status = String.valueOf(readLine(in)).split(" ");
                boolean basic = false;
                boolean ntlm = false;
                for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                    if (h.regionMatches(true, 0, "Proxy-Authenticate:", 0, 19)) {
                        basic |= h.contains("Basic");
                        ntlm |= h.contains("NTLM");
                    }
                }
                int code = status.length > 1 ? Integer.parseInt(status[1]) : 0;
                if (code == 407) {
                    throw new Failure(PROT_AUTH_REQ | (ntlm && !basic ? 1 << 16 : 0));
                } else if (code != 200) {
                    throw new Failure(PROT_HTTP_ERR | code << 16);
                }
            }
            return s;
        } catch (Failure f) {
            close(s);
            throw f;
        } catch (IOException | RuntimeException e) {
            close(s);
            throw new Failure(e instanceof UnknownHostException ? SOCK_NAME_RESOLV_ERR
                    : e instanceof ConnectException ? SOCK_CONNECT_REFUSED
                    : e instanceof SocketTimeoutException ? SOCK_CONNECT_TIMEOUT : SOCK_CONNECT_ERR);
        }
    }

    /**
     * Reads the server's certificate line and checks it against the host asked for (CN) and today
     * (expiry); the certificate getters of ClientRegister answer from it. Null when it is valid.
     */
    static CertErr checkCert(Socket s, String host) throws IOException {
        String l = readLine(s.getInputStream());
        if (l == null) {
            throw new IOException("closed");
        }
        String[] f = fields(l);
        ClientRegisterStub.cert = new String[] {f[1], f[2], f[3], host};
        CertErr err = new CertErr();
        err.setHostInvalid(!f[1].equalsIgnoreCase(host));
        err.setDateInvalid(LocalDate.parse(f[3]).isBefore(LocalDate.now()));
        return err.isHostInvalid() || err.isDateInvalid() ? err : null;
    }

    static String str(byte[] b) {
        if (b == null) {
            return "";
        }
        int n = 0;
        while (n < b.length && b[n] != 0) {
            n++;
        }
        return new String(b, 0, n, CfgStub.MS932);
    }

    static void close(Socket s) {
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }
}
