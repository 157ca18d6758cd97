package net.dorvinex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import mcstub.CloudThreadMsgBridgeStub;
import mcstub.GRPCManagerStub;
import net.dorvinex.Cfg;
import net.dorvinex.CloudStandIns;
import net.dorvinex.grpc.GRPCManager;
import net.dorvinex.protocol.AuthResult;
import net.dorvinex.protocol.CloudSetHostInfo;
import net.dorvinex.protocol.CloudThreadMsgBridge;
import net.dorvinex.protocol.CloudUIMsgBridge;
import net.dorvinex.protocol.EndInfo;
import net.dorvinex.protocol.ReadyInfo;
import net.dorvinex.protocol.RegistResult;
import net.dorvinex.protocol.UMMsgCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The cloud session through CloudLocalService, the stand-in library and the REST and gateway stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CloudLocalServiceTest {
    static {
        // The service calls into this native library, so it must be loaded before any test creates
        // the service.
        System.loadLibrary("mc_viewer");
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Thread-safe, because the service reports from its own threads while the test thread polls.
     */
    private final BlockingQueue<Object> received = new LinkedBlockingQueue<>();
    private CloudStandIns standIns;
    private ServiceController<CloudLocalService> controller;
    private CloudLocalService service;

    @Before
    public void setUp() throws IOException {
        // Cfg is pointed at the per-test folder before loading, so each test starts from its own
        // configuration and not one left behind by another test.
        Cfg.SetDir(tmp.getRoot().getPath());
        Cfg.LoadConfig();
        // Started after the configuration is loaded; the name and password set next are the
        // credentials the other tests sign in with.
        standIns = CloudStandIns.start();
        Cfg.setValueString("Name", "yamada");
        Cfg.setValueString("Pass", "secret");
        controller = Robolectric.buildService(CloudLocalService.class).create();
        // Calling onBind directly hands the test the service instance without going through a
        // bound connection.
        service = ((CloudLocalService.LocalBinder) controller.get().onBind(new Intent())).getService();
        service.setListener(received::add);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * Waits up to 20 seconds for the next message and fails if none comes or if it has another
     * type; a message taken here is removed, so it cannot be checked again.
     */
    private <T> T next(Class<T> type) throws InterruptedException {
        Object o = received.poll(20, TimeUnit.SECONDS);
        assertNotNull("no message", o);
        assertTrue("expected " + type.getSimpleName() + ", got " + o, type.isInstance(o));
        return type.cast(o);
    }

    /** Signs in as Login does (SuccessAuthResult after a good AuthResult) and returns the PC list. */
    @SuppressWarnings("unchecked")
    private List<CloudSetHostInfo> signIn() throws InterruptedException {
        // Follows the order Login uses: a successful AuthResult, then SuccessAuthResult, after
        // which the PC list and then ReadyInfo are expected in that order.
        service.connectServer("key");
        AuthResult auth = next(AuthResult.class);
        assertTrue(auth.isResult());
        CloudThreadMsgBridge.SuccessAuthResult();
        List<CloudSetHostInfo> hosts = next(List.class);
        next(ReadyInfo.class);
        return hosts;
    }

    private static String text(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }

    @Test
    public void signInAppliesTheServersPolicyThenListsThePcs() throws Exception {
        Cfg.setValueString("Name", "strict");
        service.connectServer("key");
        AuthResult auth = next(AuthResult.class);
        assertTrue(auth.isResult());
        assertFalse(auth.getAllowMcSavePass());
        assertFalse(auth.getAllowRdSavePass());
        CloudThreadMsgBridge.SuccessAuthResult();
        List<?> hosts = next(List.class);
        assertEquals(1, hosts.size());
        CloudSetHostInfo pc = (CloudSetHostInfo) hosts.get(0);
        assertEquals(201, pc.getVid());
        assertEquals("PC-S", pc.getLocalHostName());
        assertTrue(pc.isStatus());
        next(ReadyInfo.class);
    }

    @Test
    public void wrongPasswordAnswersTheServersCodeAndMessage() throws Exception {
        Cfg.setValueString("Pass", "wrong");
        service.connectServer("key");
        AuthResult auth = next(AuthResult.class);
        assertFalse(auth.isResult());
        // The server's code and English message are expected unchanged, and the missing-key flag
        // must stay off, so this is a password failure and not a request to register.
        assertEquals(40101, auth.getAuthErrCode());
        assertEquals("user name or password is wrong", text(auth.getAuthErrMsgEnus()));
        assertFalse(auth.isNoAuthKeySet());
    }

    @Test
    public void unregisteredDeviceRegistersThenSignsIn() throws Exception {
        // Removing every device entry of this account makes the service see an unregistered device
        // at first.
        standIns.data.shared.keySet().removeIf(k -> k.startsWith("device:newbie:"));
        Cfg.setValueString("Name", "newbie");
        try {
            service.connectServer("key");
            AuthResult auth = next(AuthResult.class);
            assertFalse(auth.isResult());
            // Both missing flags set, with a code of 10 or more, is the answer this test expects
            // for a device that has to register.
            assertTrue(auth.isNoAuthKeySet() && auth.isNoPcInfoSet());
            assertTrue(auth.getAuthErrCode() >= 10);

            // Changing the stored password makes the registration fail with 401; it is set back
            // right after the answer, so the retry below uses the original password.
            standIns.data.update("account", 1, "newbie", 2, "changed");
            service.startRegistration();
            RegistResult refused = next(RegistResult.class);
            standIns.data.update("account", 1, "newbie", 2, "secret");
            assertFalse(refused.isResult());
            assertEquals(401, refused.getStatusCode());
            assertEquals("user name or password is wrong", refused.getMessage());

            service.resetRegistering();
            service.startRegistration();
            assertTrue(next(RegistResult.class).isResult());
            service.resetRegistering();
            service.sendAuthRequest();
            assertTrue(next(AuthResult.class).isResult());
        } finally {
            // Runs even if an assertion fails, so the account and its device entries are left as
            // the other tests expect.
            standIns.data.update("account", 1, "newbie", 2, "secret");
            standIns.data.shared.keySet().removeIf(k -> k.startsWith("device:newbie:"));
        }
    }

    @Test
    public void tunnelCarriesBytesToThePcsServiceThroughTheGateway() throws Exception {
        // The fake PC service listens on a loopback address of its own at port 3389; PC 101's
        // record is pointed at that address and reset in the finally block.
        String address = "127.0.1.61";
        standIns.data.update("pc", 1, "101", 5, address);
        try (ServerSocket rdp = new ServerSocket(3389, 5, InetAddress.getByName(address))) {
            // The fake PC service answers every chunk it reads in upper case, so the echo proves
            // the bytes crossed the tunnel and came back, not just that a socket accepted them.
            Thread host = new Thread(() -> {
                try (Socket s = rdp.accept(); InputStream in = s.getInputStream()) {
                    byte[] buffer = new byte[256];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        s.getOutputStream().write(new String(buffer, 0, n, StandardCharsets.US_ASCII).toUpperCase().getBytes(StandardCharsets.US_ASCII));
                    }
                } catch (IOException e) {
                    // closed by the test
                }
            });
            // Daemon, so a thread still blocked in accept cannot keep the JVM running.
            host.setDaemon(true);
            host.start();
            signIn();
            CloudThreadMsgBridge.HostInfo h = new CloudThreadMsgBridge.HostInfo();
            h.setTargetVid(101);
            h.setTargetPort(3389);
            // Port 0 asks for any free port; the test then connects to h.getListenPort(), so it
            // relies on startListening writing the bound port back into h.
            h.setListenPort(0);
            service.startListening(h);
            try (Socket rdpClient = new Socket("127.0.0.2", h.getListenPort())) {
                rdpClient.setSoTimeout(20000);
                rdpClient.getOutputStream().write("hello pc".getBytes(StandardCharsets.US_ASCII));
                byte[] answer = new byte[8];
                int n = 0;
                // Keeps reading until all eight bytes arrive or the stream ends, because one read
                // can return only part of the answer; "hello pc" should come back as "HELLO PC".
                for (int r; n < answer.length && (r = rdpClient.getInputStream().read(answer, n, answer.length - n)) > 0; ) {
                    n += r;
                }
                assertEquals("HELLO PC", new String(answer, 0, n, StandardCharsets.US_ASCII));
            }
        } finally {
            standIns.data.update("pc", 1, "101", 5, "127.0.1.1");
        }
    }

    @Test
    public void signOutEndsTheSessionAndStopsGrpc() throws Exception {
        signIn();
        service.disconnect();
        assertEquals(UMMsgCode.UM_END_REQ, next(EndInfo.class).getCodeAsUMMsgCode());
        // Checks both the manager's own flag and the stub's, so the test fails if either side
        // still counts as connected.
        assertFalse(GRPCManager.getInstance().isBaseConnected);
        assertFalse(GRPCManagerStub.baseConnected);
        assertFalse(service.isMsgBridgeAlive());
    }

    @Test
    public void lostGatewayEndsTheSessionWithARecvError() throws Exception {
        signIn();
        // Closing the gateway in the middle of a session must end it with a receive error; the
        // finally block restarts the gateway for later tests.
        standIns.gateway.close();
        try {
            assertEquals(UMMsgCode.UM_ERR_RECV, next(EndInfo.class).getCodeAsUMMsgCode());
        } finally {
            standIns.gateway.start();
        }
    }

    @Test
    public void rdpOptionsAreOneCharPerRedirectFlagZeroMeaningOn() throws Exception {
        // Five redirect flags are set, alternating on and off; the expected text has six
        // characters, and getRdpOptSize must report the same six.
        Cfg.SetValueBool("RDPRedirectDrives", true);
        Cfg.SetValueBool("RDPRedirectPrinters", false);
        Cfg.SetValueBool("RDPRedirectPorts", true);
        Cfg.SetValueBool("RDPRedirectSmartCards", false);
        Cfg.SetValueBool("RDPRedirectClipboard", true);
        service.connectServer("key");
        next(AuthResult.class);
        // The options are read back from the user info the stub holds after the auth step.
        CloudThreadMsgBridge.UsrInfo usr = CloudThreadMsgBridgeStub.usr;
        assertEquals("101010", text(usr.getRdpOpt()));
        assertEquals(6, usr.getRdpOptSize());
    }

    @Test
    public void hostCacheKeepsItsOwnCopyOfTheGatewaysList() throws Exception {
        service.connectServer("key");
        next(AuthResult.class);
        CloudSetHostInfo pc = new CloudSetHostInfo();
        pc.setVid(101);
        // A mutable list is handed over and then cleared; if the service kept this same list, host
        // 101 would disappear and the two checks below would fail.
        List<CloudSetHostInfo> fromGateway = new ArrayList<>(List.of(pc));
        CloudUIMsgBridge.getInstance().getSetHostInfo().setHostInfo(fromGateway);
        // BaseApi clears and refills its list on each answer of the gateway.
        fromGateway.clear();
        assertTrue(service.isHostOpen(101));
        assertEquals(1, next(List.class).size());
    }
}
