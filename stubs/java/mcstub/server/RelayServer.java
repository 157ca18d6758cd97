/*
 * Stand-in for the on-premise relay server of local mode (not the real one, which speaks its own
 * protocol over TLS): plain TCP on 127.0.0.1 at a free port. The stand-in library
 * (mcstub.ThreadMsgBridgeStub, mcstub.ClientRegisterStub) talks to it in the line protocol below.
 * Accounts, PCs and the certificate record come from StandInData; every answer is computed from
 * the request and that data.
 *
 * Line protocol: one message a line, UTF-8, "VERB field field ..." with each field URL-encoded.
 * On each connection the server first sends   CERT cn fingerprint expiry   (what TLS would
 * present; the library checks it), then the client's first line picks the kind:
 *   SESSION                                a signed-in session; the client then sends
 *     AUTH company user password key       answered by   AUTH ok token mcSavePass rdSavePass,
 *                                          READY and one   HOST 1 vid name group   per online PC,
 *                                          or by   AUTH ng code messageEn messageJa noAuthKey noPcInfo
 *     later, pushed by the server:         HOST 0|1 vid name group   (a PC went offline/online)
 *                                          MSG code exCode            (a user message)
 *   TUNNEL token vid port                  OK, then raw bytes both ways with the PC's address:port
 *                                          (the PC must be the signed-in user's and online); or NG reason
 *   REGIST path company user password device   STATUS httpStatus key   (registers this device)
 */
package mcstub.server;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RelayServer implements Closeable {
    /** Where registrations are taken (Cfg RegisterDataPath). */
    public static final String REGIST_PATH = "/regist";
    /** Auth error codes of this server: wrong user or password, device not registered. */
    public static final int ERR_PASSWORD = 104, ERR_UNREGISTERED = 252;

    private final StandInData data;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private ServerSocket server;

    private static final class Session {
        final OutputStream out;
        String user;
        Map<String, String[]> online = new HashMap<>();

        Session(OutputStream out) {
            this.out = out;
        }
    }

    public RelayServer(StandInData data) {
        this.data = data;
    }

    /** Listens on 127.0.0.1 at a free port and returns it. */
    public int start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket c = server.accept();
                    daemon(() -> serve(c));
                } catch (IOException e) {
                    return;
                }
            }
        });
        // Pushes the PCs' status changes when the data file changes.
        daemon(() -> {
            while (!server.isClosed()) {
                pushStatus();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (Session s : sessions) {
            s.out.close();
        }
    }

    /** Command: sets a PC online or offline in the data file; its signed-in owner is told. */
    public void setOnline(String vid, boolean online) {
        data.update("pc", 1, vid, 4, online ? "1" : "0");
        pushStatus();
    }

    /** Command: sends a user message (a ShowMsg code and ex code) to the user's sessions. */
    public void sendMessage(String user, int code, int exCode) {
        for (Session s : sessions) {
            if (user.equals(s.user)) {
                send(s.out, line("MSG", code, exCode));
            }
        }
    }

    private void serve(Socket c) {
        try (Socket s = c) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String[] cert = data.rows("cert").get(0);
            send(out, line("CERT", cert[0], cert[1], cert[2]));
            String[] f = fields(readLine(in));
            switch (f[0]) {
                case "SESSION" -> session(in, new Session(out));
                case "TUNNEL" -> tunnel(s, f);
                case "REGIST" -> send(out, regist(f));
                default -> send(out, line("NG", "unknown request"));
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent nonsense
        }
    }

    private void session(InputStream in, Session s) throws IOException {
        sessions.add(s);
        try {
            for (String l; (l = readLine(in)) != null; ) {
                String[] f = fields(l);
                if (f[0].equals("AUTH")) {
                    auth(s, f[1], f[2], f[3], f[4]);
                }
            }
        } finally {
            sessions.remove(s);
        }
    }

    private void auth(Session s, String company, String user, String pass, String key) {
        String[] acc = account(company, user);
        if (acc == null || !acc[2].equals(pass)) {
            send(s.out, line("AUTH", "ng", ERR_PASSWORD, "The user name or password is incorrect.",
                    "ユーザー名またはパスワードが正しくありません。", 0, 0));
        } else if (!acc[5].equals("1")) {
            send(s.out, line("AUTH", "ng", ERR_UNREGISTERED, "This device is not registered for the account.",
                    "この端末はアカウントに登録されていません。", key.isEmpty() ? 1 : 0, 1));
        } else {
            String token = UUID.randomUUID().toString();
            tokens.put(token, user);
            send(s.out, line("AUTH", "ok", token, acc[3], acc[4]));
            send(s.out, line("READY"));
            s.user = user;
            pushStatus();
        }
    }

    /** Tells each signed-in session which of its user's PCs went online or offline since last told. */
    private synchronized void pushStatus() {
        for (Session s : sessions) {
            if (s.user == null) {
                continue;
            }
            Map<String, String[]> now = new HashMap<>();
            for (String[] pc : data.rows("pc")) {
                if (pc[0].equals(s.user) && pc[4].equals("1")) {
                    now.put(pc[1], pc);
                }
            }
            for (String[] pc : s.online.values()) {
                if (!now.containsKey(pc[1])) {
                    send(s.out, line("HOST", 0, pc[1], pc[2], pc[3]));
                }
            }
            for (String[] pc : now.values()) {
                if (!s.online.containsKey(pc[1])) {
                    send(s.out, line("HOST", 1, pc[1], pc[2], pc[3]));
                }
            }
            s.online = now;
        }
    }

    private void tunnel(Socket s, String[] f) throws IOException {
        String user = tokens.get(f[1]);
        String[] pc = data.find("pc", 1, f[2]);
        if (user == null || pc == null || !pc[0].equals(user) || !pc[4].equals("1")) {
            send(s.getOutputStream(), line("NG", "no such PC online"));
            return;
        }
        Socket target = new Socket();
        try {
            target.connect(new InetSocketAddress(pc[5], Integer.parseInt(f[3])), 5000);
        } catch (IOException e) {
            target.close();
            send(s.getOutputStream(), line("NG", "PC unreachable"));
            return;
        }
        send(s.getOutputStream(), line("OK"));
        pipe(s, target);
    }

    private String regist(String[] f) {
        String[] acc = account(f[2], f[3]);
        if (!f[1].equals(REGIST_PATH)) {
            return line("STATUS", 404, "");
        } else if (f[5].isEmpty()) {
            return line("STATUS", 400, "");
        } else if (acc == null || !acc[2].equals(f[4])) {
            return line("STATUS", 403, "");
        }
        data.update("account", 1, f[3], 5, "1");
        data.shared.put("relay.device." + f[3], f[5]);
        return line("STATUS", 200, UUID.randomUUID().toString().replace("-", ""));
    }

    private String[] account(String company, String user) {
        for (String[] a : data.rows("account")) {
            if (a[0].equals(company) && a[1].equals(user)) {
                return a;
            }
        }
        return null;
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "relay");
        t.setDaemon(true);
        t.start();
    }

    // ---- the line protocol, shared with the stand-in library ----

    public static String line(String verb, Object... fields) {
        StringBuilder sb = new StringBuilder(verb);
        for (Object f : fields) {
            sb.append(' ').append(URLEncoder.encode(String.valueOf(f), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    public static String[] fields(String line) {
        String[] f = line.split(" ", -1);
        for (int i = 1; i < f.length; i++) {
            f[i] = URLDecoder.decode(f[i], StandardCharsets.UTF_8);
        }
        return f;
    }

    /** Writes one line in a single write; false when the peer is gone. */
    public static boolean send(OutputStream out, String line) {
        try {
            synchronized (out) {
                out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Reads one line byte by byte (nothing past it is consumed); null at the end of the stream. */
    public static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int ch; (ch = in.read()) != '\n'; ) {
            if (ch < 0) {
                return b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
            }
            if (ch != '\r') {
                b.write(ch);
            }
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    /** Copies bytes both ways until both sides have ended, then closes both. */
    public static void pipe(Socket a, Socket b) {
        Thread up = new Thread(() -> copy(a, b), "relay-pipe");
        up.start();
        copy(b, a);
        try {
            up.join();
            a.close();
            b.close();
        } catch (InterruptedException | IOException e) {
            // closing anyway
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
