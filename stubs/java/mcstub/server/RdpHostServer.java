/*
 * Stand-in for the Remote Desktop host of one PC (not part of the app, and no RDP): listens on the
 * PC's <address>:3389 (or another port) for the stand-in RDP client of stubs/java/mcstub/
 * RdpConnectionStub.java. A plain line protocol of the two stand-ins:
 *   client: LOGON <user> <password> <width> <height> <depth>   (user and password URL-encoded;
 *           the user may carry a "DOMAIN\" prefix)
 *   host:   OK <width> <height>  when user and password match the Windows account of the PC
 *           record with this address in the data file, else DENIED and the connection closes
 *   client: KEY <hex scan code> <flags> | KEYSLOW <hex scan code> <flags> |
 *           MOUSE <x> <y> <hex flags> | TEXT <URL-encoded text> | BYE (the host closes)
 * Everything received is recorded as events ("logon administrator 1024x768", "key 1E 0",
 * "keyslow 1D 512", "mouse 10 20 9000", "text ...", "bye", "denied administrator") for a test or
 * the start to read back.
 */
package mcstub.server;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class RdpHostServer implements Closeable {
    private final StandInData data;
    private final String address;
    private final int port;
    private final List<String> events = new ArrayList<>();
    private final List<Socket> clients = new ArrayList<>();
    private ServerSocket server;

    /** bind: "<address>:<port>", e.g. a PC's "127.0.1.1:3389", or port 0 for a free one. */
    public RdpHostServer(StandInData data, String bind) {
        this.data = data;
        int colon = bind.lastIndexOf(':');
        this.address = bind.substring(0, colon);
        this.port = Integer.parseInt(bind.substring(colon + 1));
    }

    /** Starts listening and returns the port. */
    public int start() throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName(address));
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    synchronized (clients) {
                        clients.add(client);
                    }
                    new Thread(() -> serve(client), "rdp-host-client").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "rdp-host");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    /** The events so far, oldest first. */
    public List<String> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** Waits up to timeoutMs for an event starting with prefix. */
    public boolean await(String prefix, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (events) {
            while (events.stream().noneMatch(e -> e.startsWith(prefix))) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                events.wait(left);
            }
            return true;
        }
    }

    private void record(String event) {
        synchronized (events) {
            events.add(event);
            events.notifyAll();
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
            PrintWriter out = new PrintWriter(new OutputStreamWriter(c.getOutputStream(), StandardCharsets.UTF_8), true);
            String[] logon = String.valueOf(in.readLine()).split(" ");
            if (!logon[0].equals("LOGON") || logon.length != 6) {
                return;
            }
            String user = decode(logon[1]);
            user = user.substring(user.indexOf('\\') + 1);
            String[] pc = data.find("pc", 5, address);
            if (pc == null || !pc[8].equalsIgnoreCase(user) || !pc[9].equals(decode(logon[2]))) {
                record("denied " + user);
                out.println("DENIED");
                return;
            }
            record("logon " + user + " " + logon[3] + "x" + logon[4]);
            out.println("OK " + logon[3] + " " + logon[4]);
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.split(" ", 2);
                if (f[0].equals("BYE")) {
                    record("bye");
                    return;
                }
                String rest = f.length > 1 ? f[1] : "";
                record(f[0].toLowerCase(Locale.ROOT) + " " + (f[0].equals("TEXT") ? decode(rest) : rest));
            }
        } catch (IOException e) {
            // client gone
        } finally {
            synchronized (clients) {
                clients.remove(client);
            }
        }
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    /** Stops listening and drops every session. */
    @Override
    public void close() throws IOException {
        server.close();
        synchronized (clients) {
            for (Socket c : clients) {
                c.close();
            }
        }
    }
}
