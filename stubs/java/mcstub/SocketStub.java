/*
 * Stand-in for the local listen/accept sockets of the missing native library mc_viewer (not the
 * real one): net.dorvinex.Socket's natives. Handles are ints mapped to java.net sockets. listen
 * binds 127.0.0.2 (where the RDP client and the Wake-on-LAN screen connect); accept waits about a
 * second and sets the object's private acceptDescriptor and srcPort (acceptDescriptor -1 when
 * nobody came). OpenReq of either flow takes the accepted socket with take(handle).
 */
package mcstub;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class SocketStub {
    public static final String LISTEN_ADDRESS = "127.0.0.2";
    private static final Map<Integer, Closeable> handles = new ConcurrentHashMap<>();
    private static final AtomicInteger next = new AtomicInteger(3);

    private SocketStub() {
    }

    public static int listen(net.dorvinex.Socket self, int port) {
        try {
            ServerSocket server = new ServerSocket();
            server.bind(new InetSocketAddress(InetAddress.getByName(LISTEN_ADDRESS), port));
            server.setSoTimeout(1000);
            set(self, "descriptor", put(server));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public static int getListenPort(net.dorvinex.Socket self) {
        ServerSocket server = server(self);
        return server == null ? -1 : server.getLocalPort();
    }

    public static int accept(net.dorvinex.Socket self) {
        ServerSocket server = server(self);
        if (server == null) {
            return -1;
        }
        try {
            Socket c = server.accept();
            set(self, "acceptDescriptor", put(c));
            set(self, "srcPort", c.getPort());
        } catch (SocketTimeoutException e) {
            set(self, "acceptDescriptor", -1);
        } catch (IOException e) {
            return -1;
        }
        return 0;
    }

    public static int closeSocket(net.dorvinex.Socket self) {
        Closeable c = handles.remove(get(self, "descriptor"));
        set(self, "descriptor", -1);
        try {
            if (c != null) {
                c.close();
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Hands the accepted socket of a handle over to the caller (null when there is none). */
    public static Socket take(int handle) {
        Closeable c = handles.get(handle);
        return c instanceof Socket ? (Socket) handles.remove(handle) : null;
    }

    private static ServerSocket server(net.dorvinex.Socket self) {
        Closeable c = handles.get(get(self, "descriptor"));
        return c instanceof ServerSocket ? (ServerSocket) c : null;
    }

    private static int put(Closeable c) {
        int h = next.getAndIncrement();
        handles.put(h, c);
        return h;
    }

    private static int get(net.dorvinex.Socket self, String name) {
        try {
            return field(name).getInt(self);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(net.dorvinex.Socket self, String name, int value) {
        try {
            field(name).setInt(self, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field f = net.dorvinex.Socket.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
