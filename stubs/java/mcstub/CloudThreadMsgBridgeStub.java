/*
 * Stand-in for the cloud client of the missing native library mc_viewer (not the real one):
 * net.dorvinex.protocol.CloudThreadMsgBridge's natives. They hand work to the session loop of
 * CloudUIMsgBridgeStub.Run (sign in, continue after the sign-in, end) and relay an accepted local
 * socket over the gRPC gateway through GRPCManager: callGetSticky, runRemoteConnect, then
 * callSendRdp / callRecvRdp until either side closes (stopStaticRemoteConnect). The local socket
 * closes when the remote stream's end is notified (remoteLost), at the latest 3 s after the relay
 * stops, so the app has seen that end before its RDP client reports the connection closed.
 * The sign-in goes to the cloud REST API through RestManager.callLogin with this device's
 * terminal id "AndroidID/MacAddr/Imei" (Cfg) as ta, signed (SHA256withRSA) with the key that
 * CloudClientRegisterStub stored in the Registry for the server and user, if any.
 */
package mcstub;

import static mcstub.ThreadMsgBridgeStub.close;
import static mcstub.ThreadMsgBridgeStub.str;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import com.squareup.moshi.Moshi;

import net.dorvinex.Cfg;
import net.dorvinex.CloudConnectBridge;
import net.dorvinex.Registry;
import net.dorvinex.grpc.GRPCManager;
import net.dorvinex.protocol.CloudThreadMsgBridge.HostInfo;
import net.dorvinex.protocol.CloudThreadMsgBridge.SrvInfo;
import net.dorvinex.protocol.CloudThreadMsgBridge.UsrInfo;
import net.dorvinex.rest.RestManager;
import net.dorvinex.rest.model.ErrorBodyModel;

public final class CloudThreadMsgBridgeStub {
    /** Events of the session loop. */
    static final String AUTH = "auth", SUCCESS = "success", END = "end", LOST = "lost";
    static final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    static volatile SrvInfo srv;
    /** The user's sign-in as the app handed it over last (UserAuthSet). */
    public static volatile UsrInfo usr;
    static volatile Registry registry;
    /** Local sockets of the open tunnels. */
    static final Set<Socket> tunnels = ConcurrentHashMap.newKeySet();

    private CloudThreadMsgBridgeStub() {
    }

    public static boolean ServerSet(SrvInfo info) {
        srv = info;
        return true;
    }

    /** Asks the session loop to sign in; the answer comes as an authResult. */
    public static boolean UserAuthSet(UsrInfo info, Registry reg) {
        usr = info;
        registry = reg;
        return events.add(AUTH);
    }

    /** Asks the session loop for the PC list (GRPCManager.callBase) and readyInfo. */
    public static boolean SuccessAuthResult() {
        return events.add(SUCCESS);
    }

    /** Ends the session: Run stops gRPC, sends endInfo(UM_END_REQ) and returns. */
    public static boolean EndReq() {
        return events.add(END);
    }

    /** Relays the accepted socket h.sd to h.targetVid:h.targetPort through the gateway. */
    public static boolean OpenReq(HostInfo h) {
        Socket local = SocketStub.take(h.getSd());
        if (local == null) {
            return false;
        }
        GRPCManager.callGetSticky();
        if (!GRPCManager.getInstance().runRemoteConnect()) {
            close(local);
            return false;
        }
        tunnels.add(local);
        new Thread(() -> {
            try {
                for (byte[] b; (b = GRPCManager.callRecvRdp(true)) != null; ) {
                    local.getOutputStream().write(b);
                }
            } catch (IOException e) {
                // the local side went away
            }
            try {
                for (int i = 0; i < 300 && !local.isClosed(); i++) {
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                // closes now
            }
            tunnels.remove(local);
            close(local);
        }, "cloud-tunnel-down").start();
        new Thread(() -> {
            byte[] buffer = new byte[16384];
            try {
                InputStream in = local.getInputStream();
                for (int n; (n = in.read(buffer)) > 0; ) {
                    GRPCManager.callSendRdp(Arrays.copyOf(buffer, n));
                }
            } catch (IOException e) {
                // closed on a remote disconnect
            }
            GRPCManager.stopStaticRemoteConnect();
        }, "cloud-tunnel-up").start();
        return true;
    }

    /** A gRPC error that asks for a remote disconnect closes the open tunnels. */
    static void remoteLost() {
        for (Socket s : tunnels) {
            close(s);
        }
    }

    /** This device's terminal id, sent as ta. */
    static String terminal() {
        return Cfg.getValueString("AndroidID") + "/" + Cfg.getValueString("MacAddr") + "/" + Cfg.getValueString("Imei");
    }

    /** Signs in with the REST API for the user's name; the caller reads CloudConnectBridge.RestParam. */
    static void login(UsrInfo u, Registry reg) {
        String user = str(u.getUsrName());
        String ta = terminal();
        CloudConnectBridge.setBaseConnectId();
        CloudConnectBridge.setAccountName(user.getBytes(StandardCharsets.UTF_8));
        CloudConnectBridge.setTa(ta.getBytes(StandardCharsets.UTF_8));
        byte[] key = reg.read(str(u.getServerFqdn()), user, "rsa");
        byte[] sign = new byte[0];
        if (key != null) {
            try {
                Signature s = Signature.getInstance("SHA256withRSA");
                s.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key)));
                s.update(ta.getBytes(StandardCharsets.UTF_8));
                sign = s.sign();
            } catch (GeneralSecurityException e) {
                // an unreadable key signs nothing
            }
        }
        CloudConnectBridge.setSign(sign);
        rest("callLogin");
    }

    /** Calls RestManager's static entry point (package-private, called only from native). */
    static void rest(String name) {
        try {
            Method m = RestManager.class.getDeclaredMethod(name);
            m.setAccessible(true);
            m.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The code and message of the REST API's error answer, or null when it sent none. */
    static ErrorBodyModel error() {
        try {
            return new Moshi.Builder().build().adapter(ErrorBodyModel.class).fromJson(CloudConnectBridge.RestParam.jsonData);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
