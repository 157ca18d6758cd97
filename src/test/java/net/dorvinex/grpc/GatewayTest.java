/*
 * Drives GRPCManager and its Api classes against the shared GatewayServer. The base stream
 * delivers the PC list to a listener on CloudUIMsgBridge. The sticky probe fetches a cookie and
 * status thresholds. The remote connection tunnels bytes to a local ServerSocket playing PC-A's
 * service. The checks use the status stream, the RTT answers the app sends back, and the colours
 * the ConnectionStatusView draws. Native-side errors are observed through
 * GRPCManagerStub.lastError. Open connections to the gateway are counted from the kernel's TCP
 * tables.
 */
package net.dorvinex.grpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import app.device.ConnectionStatusView;
import app.device.DeviceInfo;
import app.res.IdRes;
import app.status.DeviceStatus;
import app.status.ServerStatus;

import io.grpc.Status;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import mcstub.GRPCManagerStub;
import mcstub.server.GatewayServer;
import mcstub.server.HttpProxyServer;
import mcstub.server.StandInData;

import net.dorvinex.Cfg;
import net.dorvinex.CloudConnectBridge;
import net.dorvinex.CloudStandIns;
import net.dorvinex.grpc.api.ComuStatusGetApi;
import net.dorvinex.grpc.api.HealthApi;
import net.dorvinex.grpc.api.RemoteApi;
import net.dorvinex.protocol.CloudSetHostInfo;
import net.dorvinex.protocol.CloudThreadMsgBridge;
import net.dorvinex.protocol.CloudUIMsgBridge;
import net.dorvinex.rest.model.LoginResponseBodyModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gRPC gateway jobs through GRPCManager and its Apis against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {
    static {
        System.loadLibrary("mc_viewer");
    }

    private static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();
    /**
     * ARGB colours that level compares with the centre pixel of a status image.
     */
    private static final int GOOD = 0xFF2E7D32, UNSTABLE = 0xFFF9A825, BAD = 0xFFC62828;

    /**
     * A fresh folder per test gives each test its own Cfg directory.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CloudStandIns standIns;
    private StandInData data;
    /**
     * PC-A's listening socket. Closing it in tearDown makes the service thread's accept or read
     * throw, which ends that thread.
     */
    private ServerSocket pc;
    /** Whether PC-A's service greets first and then answers nothing. */
    private boolean greets;
    /** The PC list the app was handed last. */
    private volatile List<CloudSetHostInfo> hosts = new ArrayList<>();

    /**
     * GRPCManager, ConnectionStatusView and the bridges are static and outlive each test, here and
     * in the other classes: each test starts with gRPC stopped the app's way, its own PC-list
     * listener (the app always has one; without it BaseApi's callback throws and the base stream
     * is cancelled) and the status view at its defaults.
     */
    @Before
    public void setUp() throws Exception {
        GRPCManager.getInstance().stopRDPConnect();
        CloudUIMsgBridge.getInstance().setSetHostInfo(list -> hosts = new ArrayList<>(list));
        // Cfg is loaded from the empty temporary folder first; CloudStandIns.start then writes the
        // REST paths into it.
        Cfg.SetDir(tmp.getRoot().getPath());
        Cfg.LoadConfig();
        standIns = CloudStandIns.start();
        data = standIns.data;
        // The gateway accepts a token only if the shared map names its account. The rtt: keys are
        // cleared so waitForRttAnswer finds only an answer from this test.
        data.shared.put("token:t-yamada", "yamada");
        data.shared.keySet().removeIf(k -> k.startsWith("rtt:"));
        LoginResponseBodyModel login = new LoginResponseBodyModel();
        login.token = "t-yamada";
        // The gateway URI carries no port; the Api classes in this test are given
        // GatewayServer.PORT directly.
        login.gatewayUri = "http://" + HOST + "/";
        CloudConnectBridge.RestParam.loginResponseBodyModel = login;
        CloudConnectBridge.setAccountName("yamada".getBytes(StandardCharsets.UTF_8));
        CloudConnectBridge.setBaseConnectId();
        // Cleared so that error asserts see only errors raised by this test.
        GRPCManagerStub.lastError = null;
        // Every static setting of the status view goes back to null, so earlier tests' thresholds
        // and readings do not leak into the level checks.
        ConnectionStatusView.cancelHide();
        ConnectionStatusView.setIsWOL(false);
        ConnectionStatusView.setViewerStatus(null);
        ConnectionStatusView.setAgentStatus(null);
        ConnectionStatusView.setServerStatus(null);
        ConnectionStatusView.setCpuThreshold(null);
        ConnectionStatusView.setMemThreshold(null);
        ConnectionStatusView.setWifiThreshold(null);
        ConnectionStatusView.setRttThreshold(null);
        ConnectionStatusView.setDelayThreshold(null);
        ConnectionStatusView.setSysTimeThreshold(null);
        ConnectionStatusView.setConnectionThreshold(null);
        ConnectionStatusView.setNetworkThreshold(null);
        ActivityManager am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        DeviceInfo.initActivityManager(am);
        // 75 % memory use is the value rttProbesAreAnsweredWithTheDevicesStats expects to find in
        // the RTT answer.
        setMemoryUse(75);
    }

    @After
    public void tearDown() throws IOException {
        GRPCManager.getInstance().stopRDPConnect();
        if (pc != null) {
            pc.close();
        }
    }

    @Test
    public void baseConnectionListsTheAccountsPcs() {
        // The PC list reaches hosts through the listener set in setUp; it is read once into a
        // local so both asserts see the same list.
        GRPCManager.callBase();
        List<CloudSetHostInfo> hosts = this.hosts;
        assertTrue(GRPCManagerStub.baseConnected);
        assertEquals(2, hosts.size());
        assertHost(hosts.get(0), 101, "PC-A", "Sales", true);
        assertHost(hosts.get(1), 102, "PC-B", "Sales", false);
    }

    @Test
    public void stickyProbeKeepsCookieAndSetsThresholds() {
        // Changes the gateway's unstable-memory threshold to 77 for this test. The finally block
        // puts back 80, because the data is shared with every later test.
        data.update("sensor", 0, "unstable_memory", 1, "77");
        try {
            GRPCManager.callBase();
            GRPCManager.callGetSticky();
        } finally {
            data.update("sensor", 0, "unstable_memory", 1, "80");
        }
        // The cookie itself is the failure message, so a mismatch shows what arrived.
        assertTrue(GRPCManager.stickySession, GRPCManager.stickySession.matches("AWSALB=[0-9a-f]{32}"));
        // The changed unstable value came through, while bad memory (95) and bad Wi-Fi (10) keep
        // the gateway's other thresholds.
        assertEquals(77f, ConnectionStatusView.getMemThreshold().unstable, 0f);
        assertEquals(95f, ConnectionStatusView.getMemThreshold().bad, 0f);
        assertEquals(10f, ConnectionStatusView.getWifiThreshold().bad, 0f);
    }

    @Test
    public void tunnelCarriesBytesToThePcsServiceAndBack() throws Exception {
        connectRemote();
        assertTrue(GRPCManagerStub.remoteConnected);
        GRPCManager.callSendRdp("hello pc".getBytes(StandardCharsets.US_ASCII));
        // callRecvRdp(true) returns what PC-A's service sent back, which is the sent text in upper
        // case.
        assertArrayEquals("HELLO PC".getBytes(StandardCharsets.US_ASCII), GRPCManager.callRecvRdp(true));
    }

    @Test
    public void tunnelWorksThroughTheHttpProxy() throws Exception {
        // The proxy requires these credentials, so the tunnel only works if GRPCManager passes
        // them in the CONNECT.
        try (HttpProxyServer proxy = new HttpProxyServer("proxyuser", "proxypass")) {
            Cfg.SetValueBool("HttpUseProxy", true);
            Cfg.setValueString("HttpProxyHost", HOST);
            Cfg.SetValueInt("HttpProxyPort", proxy.start());
            Cfg.SetValueBool("HttpUseProxyAuth", true);
            Cfg.setValueString("HttpProxyUser", "proxyuser");
            Cfg.setValueString("HttpProxyPass", "proxypass");
            connectRemote();
            GRPCManager.callSendRdp("via proxy".getBytes(StandardCharsets.US_ASCII));
            assertArrayEquals("VIA PROXY".getBytes(StandardCharsets.US_ASCII), GRPCManager.callRecvRdp(true));
        }
    }

    @Test
    public void bytesFromThePcBeforeTheFirstSendCountAsItsAnswer() throws Exception {
        // With greets set, the service sends READY as soon as it accepts, and never answers what
        // it reads.
        greets = true;
        connectRemote();
        assertArrayEquals("READY".getBytes(StandardCharsets.US_ASCII), GRPCManager.callRecvRdp(true));
        GRPCManager.callSendRdp("go".getBytes(StandardCharsets.US_ASCII));
        // Sending after the unprompted bytes were consumed raises no error on the native side.
        assertNull(GRPCManagerStub.lastError);
    }

    @Test
    public void stoppedSessionClosesItsGatewayConnections() throws Exception {
        // Connections that existed before this test are taken out, so only the ones this session
        // opened are watched.
        Set<String> before = gatewayConnections();
        connectRemote();
        Set<String> opened = gatewayConnections();
        opened.removeAll(before);
        GRPCManager.getInstance().stopRDPConnect();
        // Passes once none of this session's connections are still listed, waiting up to 5 s.
        awaitConnections(now -> Collections.disjoint(now, opened));
    }

    @Test
    public void rttProbesAreAnsweredWithTheDevicesStats() throws Exception {
        connectRemote();
        String answer = waitForRttAnswer();
        // The answer is pipe-separated: field 0 must be all digits, and field 2 carries the 75 %
        // memory use set in setUp.
        String[] fields = answer.split("\\|");
        assertTrue(answer, fields[0].matches("\\d+"));
        assertEquals(75f, Float.parseFloat(fields[2]), 0f);
    }

    @Test
    public void statusMonitorShowsLevelsPerTheGatewaysThresholds() throws Exception {
        Cfg.SetValueBool("NetworkMonitoringMode", true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new ConnectionStatusView(activity));
        // 96 % is above the bad memory threshold of 95, so the viewer image should turn red.
        setMemoryUse(96);
        GRPCManager.callBase();
        GRPCManager.callGetSticky();
        connectRemote();
        waitForLevel(activity, IdRes.viewer_status_image, BAD);
        assertEquals(GOOD, level(activity, IdRes.viewer_rtt_status_image));
        // 85 % lies between the unstable threshold of 80 and the bad threshold of 95, so the
        // viewer image drops to the unstable colour.
        setMemoryUse(85);
        waitForLevel(activity, IdRes.viewer_status_image, UNSTABLE);
    }

    @Test
    public void cancellingTheStatusStreamEndsItsCall() throws Exception {
        Set<String> before = gatewayConnections();
        // A status call made on its own, not through GRPCManager, so its connection can be told
        // apart and its cancel checked alone.
        ComuStatusGetApi status = new ComuStatusGetApi(HOST, GatewayServer.PORT, "", "status-alone");
        status.execRequest();
        // Waits until at least one connection appears that was not there before the call.
        Set<String> opened = awaitConnections(now -> !before.containsAll(now));
        opened.removeAll(before);
        status.onCancel();
        awaitConnections(now -> Collections.disjoint(now, opened));
    }

    @Test
    public void gatewayErrorsReachTheNativeSide() throws Exception {
        // This token has no entry in the shared map, so the gateway refuses the base call.
        CloudConnectBridge.RestParam.loginResponseBodyModel.token = "not-issued";
        GRPCManager.callBase();
        assertArrayEquals(new int[] {Status.Code.UNAUTHENTICATED.ordinal(), GRPCError.Event.AgentList.ordinal(), GRPCError.Action.Logout.ordinal()},
                GRPCManagerStub.lastError);
        // With the gateway closed, the health probe cannot connect. The finally block restarts it,
        // because its port is fixed and every later test needs it.
        standIns.gateway.close();
        HealthApi probe = new HealthApi(HOST, GatewayServer.PORT);
        try {
            probe.getStickySession();
        } finally {
            standIns.gateway.start();
        }
        assertArrayEquals(new int[] {Status.Code.UNAVAILABLE.ordinal(), GRPCError.Event.StickySession.ordinal(), GRPCError.Action.RemoteDisconnect.ordinal()},
                GRPCManagerStub.lastError);
        // Cancels the probe so it leaves no call behind.
        probe.onCancel();
    }

    @Test
    public void errorsMapToEventAndActionByApi() {
        // A GRPCError built from a full class name maps that Api to its event and action:
        // RemoteApi gives SendAndRecv and RemoteDisconnect.
        GRPCError remote = new GRPCError(Status.Code.INTERNAL, RemoteApi.class.getName());
        assertEquals(GRPCError.Event.SendAndRecv, remote.event);
        assertEquals(GRPCError.Action.RemoteDisconnect, remote.action);
        // Per the asserts, an error from the status stream is not passed on. An Api given by its
        // simple name instead of its full name is not passed on either.
        GRPCManager.getInstance().notifyErorr(Status.Code.UNAVAILABLE, ComuStatusGetApi.class.getName());
        assertNull(GRPCManagerStub.lastError);
        GRPCManager.getInstance().notifyErorr(Status.Code.UNAVAILABLE, RemoteApi.class.getSimpleName());
        assertNull(GRPCManagerStub.lastError);
    }

    @Test
    public void statusViewLevelsFollowTheThresholds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new ConnectionStatusView(activity));
        DeviceStatus viewer = new DeviceStatus();
        // The thresholds are null from setUp, so the view's defaults decide each level.
        viewer.cpu = 90f; // the unstable bound itself
        viewer.wifi = 5f; // lower is worse: at or below 10 is bad
        DeviceStatus agent = new DeviceStatus();
        agent.sysTime = 40L * 24 * 3600 * 1000; // 40 days up, unstable from 32
        // The asserts show the viewer's Wi-Fi reading sets the viewer RTT image, and a reading of
        // 0 leaves the agent's as good.
        agent.wifi = 0f; // no reading counts as good
        ConnectionStatusView.setViewerStatus(viewer);
        ConnectionStatusView.setAgentStatus(agent);
        // An empty ServerStatus yields the good colour for the server image.
        ConnectionStatusView.setServerStatus(new ServerStatus());
        ConnectionStatusView.refreshStatus();
        // refreshStatus posts its image updates to the main looper, which must be idled before the
        // images are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UNSTABLE, level(activity, IdRes.viewer_status_image));
        assertEquals(BAD, level(activity, IdRes.viewer_rtt_status_image));
        assertEquals(GOOD, level(activity, IdRes.server_status_image));
        assertEquals(UNSTABLE, level(activity, IdRes.agent_status_image));
        assertEquals(GOOD, level(activity, IdRes.agent_rtt_status_image));
    }

    /**
     * The account's group is read through getGlobalHostName and the online flag through isStatus.
     */
    private static void assertHost(CloudSetHostInfo host, long vid, String name, String group, boolean online) {
        assertEquals(vid, host.getVid());
        assertEquals(name, host.getLocalHostName());
        assertEquals(group, host.getGlobalHostName());
        assertEquals(online, host.isStatus());
    }

    /**
     * With 1000 bytes in total and 1000 − 10 × percent available, the used share equals percent;
     * for example, 75 leaves 250 available.
     */
    private static void setMemoryUse(int percent) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 1000;
        info.availMem = 1000 - percent * 10;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(info);
    }

    /**
     * PC-A's service: answers what it reads in upper case (or, when it greets, sends "READY" first
     * and answers nothing). Then the base and remote connection to it.
     */
    private void connectRemote() throws IOException {
        // PC-A's row in the data for vid 101 gives, in its field 5, the address the service must
        // listen on for the tunnel to reach it. Port 0 takes any free port.
        String[] pcA = data.find("pc", 1, "101");
        pc = new ServerSocket(0, 5, InetAddress.getByName(pcA[5]));
        Thread service = new Thread(() -> {
            try (Socket s = pc.accept(); InputStream in = s.getInputStream()) {
                if (greets) {
                    s.getOutputStream().write("READY".getBytes(StandardCharsets.US_ASCII));
                }
                byte[] buffer = new byte[256];
                // The loop ends when read returns −1 at end of stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    if (!greets) {
                        s.getOutputStream().write(new String(buffer, 0, n, StandardCharsets.US_ASCII).toUpperCase().getBytes(StandardCharsets.US_ASCII));
                    }
                }
            } catch (IOException e) {
                // closed by the test
            }
        });
        // A daemon thread cannot keep the JVM running after the tests end.
        service.setDaemon(true);
        service.start();
        // The remote connection needs the base connection first. The target vid and the service's
        // port are handed over in CloudThreadMsgBridge.hostInfo before runRemoteConnect reads
        // them.
        GRPCManager.callBase();
        CloudThreadMsgBridge.HostInfo host = new CloudThreadMsgBridge.HostInfo();
        host.setTargetVid(101);
        host.setTargetPort(pc.getLocalPort());
        CloudThreadMsgBridge.hostInfo = host;
        assertTrue(GRPCManager.getInstance().runRemoteConnect());
    }

    private String waitForRttAnswer() throws InterruptedException {
        // Polls the shared map up to 300 times, 100 ms apart: about 30 s.
        for (int i = 0; i < 300; i++) {
            for (Map.Entry<String, String> e : data.shared.entrySet()) {
                if (e.getKey().startsWith("rtt:")) {
                    return e.getValue();
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no RTT answer reached the gateway");
    }

    /** Local ends of this machine's established TCP connections to the gateway at 127.0.0.1:443. */
    private static Set<String> gatewayConnections() throws IOException {
        // Reads both the IPv4 and IPv6 tables. Field 1 is the local end, field 2 the remote end
        // and field 3 the connection state.
        Set<String> ends = new HashSet<>();
        for (String table : new String[] {"/proc/net/tcp", "/proc/net/tcp6"}) {
            for (String line : Files.readAllLines(Paths.get(table))) {
                String[] fields = line.trim().split("\\s+");
                if (fields[2].endsWith("0100007F:01BB") && fields[3].equals("01")) {
                    ends.add(fields[1]);
                }
            }
        }
        return ends;
    }

    /** Waits up to 5 s for the gateway connections to pass the check; returns them. */
    private static Set<String> awaitConnections(Predicate<Set<String>> expected) throws Exception {
        // Tries up to 50 times, 100 ms apart, then asserts once more on a fresh read, so the
        // failure message lists the connections actually present.
        for (int i = 0; i < 50 && !expected.test(gatewayConnections()); i++) {
            Thread.sleep(100);
        }
        Set<String> now = gatewayConnections();
        assertTrue("gateway connections: " + now, expected.test(now));
        return now;
    }

    private static int level(Activity activity, int imageId) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(imageId)).getDrawable();
        // An image with nothing drawn yet counts as 0, which matches none of the colours.
        if (drawable == null) {
            return 0;
        }
        Bitmap bitmap = drawable.getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The gateway pushes a status each second; a loaded machine may take a while to answer. */
    private static void waitForLevel(Activity activity, int imageId, int color) throws InterruptedException {
        // Idles the main looper on each round, so updates posted from gRPC threads are drawn; it
        // gives up after about 30 s.
        for (int i = 0; i < 300 && level(activity, imageId) != color; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(color, level(activity, imageId));
    }
}
