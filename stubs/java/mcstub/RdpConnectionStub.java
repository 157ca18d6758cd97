/*
 * Stand-in for the RDP client and renderer of the missing native library mc_viewer (not the real
 * one, and no RDP): velvolix.co.jp.rdp.RdpConnection's natives reach these methods through
 * stubs/native/mc_viewer.c. startRemoteSession connects to setDestination's address (the tunnel
 * to the PC), signs in with setCredential and sends the resolution in the plain line protocol of
 * stubs/java/mcstub/server/RdpHostServer.java, then calls notifyMessage(1), or notifyMessage(0)
 * when the host refuses or cannot be reached; notifyMessage(2) when a signed-in session's
 * connection ends, after the host goes away or after shutdown() (BYE, then the host closes; at the
 * latest 3 s later). Only a signed-in session that shutdown() has not ended counts as running
 * (running(): the PC's side going away is lost only then). Keys, mouse events (turned into
 * desktop pixels with the last zoom parameters) and text go on to the host. The GL calls draw a
 * plain frame: the desktop area in one colour.
 */
package mcstub;

import android.opengl.GLES10;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.WeakHashMap;

import velvolix.co.jp.rdp.RdpConnection;

public final class RdpConnectionStub {
    private static final Map<RdpConnection, Session> sessions = new WeakHashMap<>();

    private RdpConnectionStub() {
    }

    private static final class Session {
        String host = "";
        int port;
        String user = "";
        String password = "";
        int width = 1024;
        int height = 768;
        int depth;
        float scale = 1f;
        float left;
        float top;
        int surfaceHeight;
        Socket socket;
        PrintWriter out;
        volatile boolean connected;
        boolean closing;
        /** The app ended the session (shutdown). */
        boolean ended;

        synchronized void send(String line) {
            if (out != null && !closing) {
                out.println(line);
            }
        }

        /** Sends BYE and half-closes; false when there is no connection to end yet. */
        synchronized boolean end() {
            ended = true;
            if (out == null || closing) {
                return false;
            }
            send("BYE");
            Socket bye = socket;
            try {
                bye.shutdownOutput();
            } catch (IOException e) {
                // the read below ends as well
            }
            // A read already waiting keeps its timeout, so the host gets 3 s to close before the client does.
            Thread timer = new Thread(() -> {
                try {
                    Thread.sleep(3000);
                    bye.close();
                } catch (InterruptedException | IOException e) {
                    // closed already
                }
            }, "rdp-bye");
            timer.setDaemon(true);
            timer.start();
            return true;
        }

        /** Marks the session closed; true if it was not already. */
        synchronized boolean close() {
            boolean first = !closing;
            closing = true;
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                // already gone
            }
            return first;
        }
    }

    private static Session session(RdpConnection c) {
        synchronized (sessions) {
            return sessions.computeIfAbsent(c, k -> new Session());
        }
    }

    public static int init(RdpConnection c, int mode) {
        synchronized (sessions) {
            sessions.put(c, new Session());
        }
        return 0;
    }

    /** The stand-in keeps no licences. */
    public static void setDirPath(RdpConnection c, String path) {
    }

    public static void setDestination(RdpConnection c, String host, int port) {
        Session s = session(c);
        s.host = host;
        s.port = port;
    }

    public static void setCredential(RdpConnection c, String user, String password, String unused) {
        Session s = session(c);
        s.user = user;
        s.password = password;
    }

    public static void setResolution(RdpConnection c, int width, int height, int depth) {
        Session s = session(c);
        s.width = width;
        s.height = height;
        s.depth = depth;
    }

    /** Wallpaper, theme, autologon and sound options change nothing here. */
    public static void setOption(RdpConnection c, int option, int value) {
    }

    public static void setDrawingOrder(RdpConnection c, boolean enabled) {
    }

    public static int startRemoteSession(RdpConnection c, String deviceId, String buildUser, String deviceName) {
        Session s = session(c);
        new Thread(() -> run(c, s), "rdp-client").start();
        return 0;
    }

    private static void run(RdpConnection c, Session s) {
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(s.host, s.port), 5000);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            synchronized (s) {
                s.socket = socket;
                if (s.closing) {
                    socket.close();
                    return;
                }
                s.out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            }
            s.send("LOGON " + encode(s.user) + " " + encode(s.password) + " " + s.width + " " + s.height + " " + s.depth);
            String[] reply = String.valueOf(in.readLine()).split(" ");
            if (reply[0].equals("OK")) {
                s.width = Integer.parseInt(reply[1]);
                s.height = Integer.parseInt(reply[2]);
                s.connected = true;
                c.notifyMessage(1);
            }
            while (in.readLine() != null) {
                // the host sends nothing more; it ends the connection, also after refusing the logon
            }
        } catch (IOException e) {
            // unreachable or dropped
        }
        if (s.close()) {
            c.notifyMessage(s.connected ? 2 : 0);
        }
    }

    /** Asks the host to close; the session is reported as ended when its connection ends. */
    public static void shutdown(RdpConnection c) {
        Session s = session(c);
        if (!s.end() && s.close()) {
            c.notifyMessage(2);
        }
    }

    /** Whether a client has a signed-in session that is still connected and that the app has not ended. */
    static boolean running() {
        synchronized (sessions) {
            for (Session s : sessions.values()) {
                synchronized (s) {
                    if (s.connected && !s.closing && !s.ended) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Safe to call again. */
    public static void free(RdpConnection c) {
        Session s;
        synchronized (sessions) {
            s = sessions.remove(c);
        }
        if (s != null) {
            s.close();
        }
    }

    /** scanCode: two hex digits, as RdpConnection.scanCodeString makes them; flags 1 = up, 2 = extended. */
    public static void sendKeyEvent(RdpConnection c, String scanCode, int flags) {
        session(c).send(String.format("KEY %02X %d", Integer.parseInt(scanCode, 16), flags));
    }

    public static void sendKeyEventSlowPath(RdpConnection c, byte scanCode, int flags) {
        session(c).send(String.format("KEYSLOW %02X %d", scanCode & 0xFF, flags));
    }

    /** x, y in view pixels; the desktop is drawn at (left, top) with the zoom scale. */
    public static void sendMouseEvent(RdpConnection c, int x, int y, int flags) {
        Session s = session(c);
        int dx = Math.max(0, Math.min(s.width - 1, Math.round((x - s.left) / s.scale)));
        int dy = Math.max(0, Math.min(s.height - 1, Math.round((y - s.top) / s.scale)));
        s.send(String.format("MOUSE %d %d %X", dx, dy, flags));
    }

    public static void sendMultiUnicode(RdpConnection c, String text, int length) {
        session(c).send("TEXT " + encode(text.substring(0, length)));
    }

    public static void setZoomParams(RdpConnection c, float scale, float left, float top) {
        Session s = session(c);
        s.scale = scale;
        s.left = left;
        s.top = top;
    }

    public static void onSurfaceCreated(RdpConnection c) {
    }

    public static void onSurfaceChanged(RdpConnection c, int width, int height) {
        session(c).surfaceHeight = height;
        GLES10.glViewport(0, 0, width, height);
    }

    public static void setDeviceResolution(RdpConnection c, int width, int height) {
    }

    /** Black, with the desktop area in blue once connected. */
    public static void render(RdpConnection c) {
        Session s = session(c);
        GLES10.glDisable(GLES10.GL_SCISSOR_TEST);
        GLES10.glClearColor(0f, 0f, 0f, 1f);
        GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);
        if (s.connected) {
            GLES10.glEnable(GLES10.GL_SCISSOR_TEST);
            GLES10.glScissor(Math.round(s.left), Math.round(s.surfaceHeight - s.top - s.height * s.scale),
                    Math.round(s.width * s.scale), Math.round(s.height * s.scale));
            GLES10.glClearColor(0f, 0.35f, 0.6f, 1f);
            GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);
            GLES10.glDisable(GLES10.GL_SCISSOR_TEST);
        }
    }

    static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
