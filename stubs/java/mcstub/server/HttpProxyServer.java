/*
 * Stand-in HTTP proxy (not part of the app) for the proxy settings of the app and of the stand-in
 * library: CONNECT tunnels and absolute-URI requests on 127.0.0.1, optionally asking for Basic
 * proxy authentication (407 until the right Proxy-Authorization arrives; header names in any case).
 * Its 407 may offer another scheme instead (e.g. NTLM only); Basic credentials are still what it
 * takes.
 */
package mcstub.server;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

public final class HttpProxyServer implements Closeable {
    private final String credentials;
    private final String scheme;
    private ServerSocket server;

    /** user null: no authentication asked. */
    public HttpProxyServer(String user, String password) {
        this(user, password, "Basic realm=\"proxy\"");
    }

    /** scheme: what the 407's Proxy-Authenticate offers, e.g. "NTLM". */
    public HttpProxyServer(String user, String password, String scheme) {
        credentials = user == null ? null
                : Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.ISO_8859_1));
        this.scheme = scheme;
    }

    /** Listens on 127.0.0.1 at a free port and returns it. */
    public int start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    new Thread(() -> serve(client), "proxy-client").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "proxy-accept");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            String head = readHead(in);
            String[] lines = head.split("\r\n");
            String[] request = lines[0].split(" ");
            if (credentials != null && Arrays.stream(lines).noneMatch(line -> line.regionMatches(true, 0, "Proxy-Authorization:", 0, 20)
                    && line.substring(20).trim().equals("Basic " + credentials))) {
                out.write(("HTTP/1.1 407 Proxy Authentication Required\r\nProxy-Authenticate: " + scheme + "\r\n"
                        + "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            if (request[0].equals("CONNECT")) {
                String[] hp = request[1].split(":");
                try (Socket origin = new Socket(hp[0], Integer.parseInt(hp[1]))) {
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    relay(c, origin);
                } catch (IOException e) {
                    out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                }
                return;
            }
            URI uri = URI.create(request[1]);
            // An absolute URI with no port always goes to port 80 here, whatever its scheme.
            try (Socket origin = new Socket(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort())) {
                StringBuilder sb = new StringBuilder(request[0] + " " + uri.getRawPath()
                        + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()) + " " + request[2] + "\r\n");
                for (int i = 1; i < lines.length; i++) {
                    // Every header whose name starts with "Proxy-" is dropped, but headers listed
                    // in Connection are passed on unchanged, unlike an HTTP proxy, which removes
                    // those hop-by-hop headers.
                    if (!lines[i].regionMatches(true, 0, "Proxy-", 0, 6)) {
                        sb.append(lines[i]).append("\r\n");
                    }
                }
                origin.getOutputStream().write(sb.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
                // Only the first request head is rewritten. Everything the client sends after it
                // on this connection goes raw to the same origin, so a later request on a
                // kept-alive connection keeps its absolute form and its own host is ignored,
                // unlike a proxy that parses each request.
                relay(c, origin);
            }
        } catch (IOException | RuntimeException e) {
            // the client or the origin went away
        }
    }

    /** Copies both ways until the origin side ends. */
    private static void relay(Socket client, Socket origin) throws IOException {
        Thread up = new Thread(() -> {
            try {
                client.getInputStream().transferTo(origin.getOutputStream());
                origin.shutdownOutput();
            } catch (IOException e) {
                // closed
            }
        }, "proxy-up");
        up.start();
        origin.getInputStream().transferTo(client.getOutputStream());
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int n = 0;
        while (n < 4) {
            int ch = in.read();
            if (ch < 0) {
                throw new IOException("closed");
            }
            b.write(ch);
            n = (ch == '\r' || ch == '\n') ? n + 1 : 0;
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }
}
