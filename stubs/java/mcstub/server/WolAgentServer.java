/*
 * Stand-in Wake-on-LAN agent (not part of the app): the server a PC runs on its port 5009 side,
 * speaking the framed protocol of protocol/* ("Begin: N", name line, body, "End"). It lists the PCs
 * and groups of the data file, powers a PC on by checking its password hash and sending the magic
 * packet (6 x 0xFF, then the MAC 16 times) over UDP to the data file's `magic` address, and changes
 * a PC's password: the new hash is kept in memory (StandInData.shared), for every agent of the
 * process. One session at a time: a second handshake meanwhile is answered ServerBusy. An agent
 * on the address of a PC whose WOL password is empty (Wake-on-LAN off there) refuses sessions
 * (AccessDenied).
 */
package mcstub.server;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import protocol.FramedMessage;
import protocol.WolNames;

public final class WolAgentServer implements Closeable {
    private static final Charset MS932 = Charset.forName("MS932");
    private static final int HELLO = 1, PC_LIST = 2, POWER_ON = 3, CHANGE_PASS = 4;
    private static final int SUCCESS = 1, BUSY = 2, DENIED = 4, NOT_EXIST = 5, WRONG_PASSWORD = 6,
            INVALID = 7, MAGIC_ERROR = 9;
    // pc record fields: owner|vid|name|group|online|address|mac|wolPassword|...
    private static final int NAME = 2, GROUP = 3, ADDRESS = 5, MAC = 6, PASSWORD = 7;

    private final StandInData data;
    private final InetSocketAddress address;
    private final AtomicReference<Socket> session = new AtomicReference<>();
    private ServerSocket server;

    public WolAgentServer(StandInData data, InetSocketAddress address) {
        this.data = data;
        this.address = address;
    }

    /** Listens on the address and returns the bound port. */
    public int start() throws IOException {
        server = new ServerSocket();
        server.bind(address);
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    new Thread(() -> serve(client), "wol-agent-session").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "wol-agent");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
        Socket s = session.get();
        if (s != null) {
            s.close();
        }
    }

    /** Answers each request in turn until the client closes the connection. */
    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            String[] own = data.find("pc", ADDRESS, server.getInetAddress().getHostAddress());
            boolean refused = own != null && own[PASSWORD].isEmpty();
            boolean accepted = false;
            while (true) {
                Request r = new Request();
                r.readFrom(in);
                byte[] reply;
                if (refused) {
                    reply = frame(DENIED, "");
                } else if (r.command == HELLO) {
                    accepted = accepted || session.compareAndSet(null, c);
                    reply = frame(accepted ? SUCCESS : BUSY, "");
                } else {
                    reply = accepted ? answer(r) : frame(BUSY, "");
                }
                out.write(reply);
                out.flush();
            }
        } catch (IOException | FramedMessage.FormatException | FramedMessage.EndOfStreamException e) {
            // the client closed the connection or sent a broken frame
        } finally {
            session.compareAndSet(client, null);
        }
    }

    private byte[] answer(Request r) {
        if (r.command == PC_LIST) {
            return frame(SUCCESS, pcList());
        }
        int fields = r.command == POWER_ON ? 2 : 3;
        if (r.fields.length != fields) {
            return frame(INVALID, "");
        }
        String[] pc = data.find("pc", NAME, Request.unescaped(r.fields[0]));
        if (pc == null) {
            return frame(NOT_EXIST, "");
        }
        String key = "wol-password:" + pc[NAME];
        String hash = data.shared.getOrDefault(key, md5b64(pc[PASSWORD]));
        if (!hash.equals(r.fields[1])) {
            return frame(WRONG_PASSWORD, "");
        }
        if (r.command == CHANGE_PASS) {
            data.shared.put(key, r.fields[2]);
            return frame(SUCCESS, "");
        }
        return frame(sendMagicPacket(pc[MAC]) ? SUCCESS : MAGIC_ERROR, "");
    }

    /** Group count, groups, PC count, then "pc; group" lines, each line ending in CRLF. */
    private String pcList() {
        List<String[]> pcs = data.rows("pc");
        Set<String> groups = new LinkedHashSet<>();
        StringBuilder lines = new StringBuilder();
        for (String[] pc : pcs) {
            if (!pc[GROUP].isEmpty()) {
                groups.add(Request.escaped(pc[GROUP]));
            }
            lines.append(Request.escaped(pc[NAME])).append("; ").append(Request.escaped(pc[GROUP])).append("\r\n");
        }
        StringBuilder body = new StringBuilder().append(groups.size()).append("\r\n");
        for (String g : groups) {
            body.append(g).append("\r\n");
        }
        return body.append(pcs.size()).append("\r\n").append(lines).toString();
    }

    private boolean sendMagicPacket(String mac) {
        String hex = mac.replaceAll("[:-]", "");
        List<String[]> magic = data.rows("magic");
        if (!hex.matches("[0-9A-Fa-f]{12}") || magic.isEmpty()) {
            return false;
        }
        byte[] packet = new byte[6 + 16 * 6];
        for (int i = 0; i < packet.length; i++) {
            packet[i] = i < 6 ? (byte) 0xFF : (byte) Integer.parseInt(hex.substring(i % 6 * 2, i % 6 * 2 + 2), 16);
        }
        String target = magic.get(0)[0];
        int colon = target.lastIndexOf(':');
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(packet, packet.length,
                    new InetSocketAddress(target.substring(0, colon), Integer.parseInt(target.substring(colon + 1)))));
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private static byte[] frame(int status, String body) {
        byte[] payload = (WolNames.status(status) + "\r\n" + body).getBytes(MS932);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(("Begin: " + payload.length + "\r\n").getBytes(MS932));
        out.writeBytes(payload);
        out.writeBytes("\r\nEnd\r\n".getBytes(MS932));
        return out.toByteArray();
    }

    /** Base64 of the MD5 of the MS932 bytes, as the client sends passwords. */
    private static String md5b64(String text) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(text.getBytes(MS932)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One request frame read with the app's framing; the body split into its fields. */
    private static final class Request extends FramedMessage {
        int command;
        String[] fields = {};

        static String escaped(String text) {
            return escape(text);
        }

        static String unescaped(String text) {
            return unescape(text);
        }

        @Override
        protected int getMaxCommandLength() {
            return 12;
        }

        @Override
        protected void onCommandLine(String line) throws FormatException {
            try {
                command = WolNames.commandOf(line);
            } catch (IllegalArgumentException e) {
                throw new FormatException("unknown command: " + line);
            }
        }

        /** PowerOn: "pc; hash" CRLF; ChangePass: pc CRLF old CRLF new CRLF. */
        @Override
        protected void onBody(String raw) {
            fields = raw.isEmpty() ? new String[0] : raw.split("\r\n|(?<!\\\\); ");
        }
    }
}
