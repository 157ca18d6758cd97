package net.dorvinex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.device.ErrorCode;
import mcstub.server.HttpProxyServer;
import mcstub.server.RelayServer;
import mcstub.server.StandInData;
import net.dorvinex.Cfg;
import net.dorvinex.ClientRegister;
import net.dorvinex.ErrCode;
import net.dorvinex.Registry;
import net.dorvinex.protocol.AuthResult;
import net.dorvinex.protocol.CertErr;
import net.dorvinex.protocol.ClientDataSetResult;
import net.dorvinex.protocol.EndInfo;
import net.dorvinex.protocol.SleepTimeout;
import net.dorvinex.protocol.ReadyInfo;
import net.dorvinex.protocol.SetHostInfo;
import net.dorvinex.protocol.ShowMsg;
import net.dorvinex.protocol.ThreadMsgBridge;
import net.dorvinex.protocol.UIMsgBridge;
import net.dorvinex.protocol.UMMsgCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The local-mode session through LocalService, the stand-in library and the relay stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LocalServiceTest {
    static {
        // Loaded before any test, so the service's native calls can link.
        System.loadLibrary("mc_viewer");
    }

    /** This test's PCs listen on loopback addresses of their own. */
    private static final String PC_A = "127.0.1.51";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final BlockingQueue<Object> received = new LinkedBlockingQueue<>();
    private Path dataFile;
    private StandInData data;
    private RelayServer relay;
    private ServiceController<LocalService> controller;
    private LocalService service;

    @Before
    public void setUp() throws IOException {
        // Each test works on its own copy of the data, so a test's edits never reach the default
        // file or other tests.
        dataFile = tmp.getRoot().toPath().resolve("standin.data");
        // Inserting a 5 after the address prefix moves each PC to an address of its own, so a PC
        // whose host part was 1 now uses 51, which is PC_A.
        Files.writeString(dataFile, Files.readString(StandInData.DEFAULT_FILE).replace("|127.0.1.", "|127.0.1.5"));
        data = new StandInData(dataFile);
        relay = new RelayServer(data);
        // start returns the port the relay bound; the same port serves both the relay connection
        // and device registration below.
        int port = relay.start();
        Cfg.SetDir(tmp.getRoot().getPath());
        Cfg.LoadConfig();
        Cfg.setValueString("MCServerHost", "127.0.0.1");
        Cfg.SetValueInt("MCServerPort", port);
        Cfg.SetValueInt("RegisterDataPort", port);
        Cfg.setValueString("Name", "yamada");
        Cfg.setValueString("Pass", "secret");
        // onBind is called directly to get the service instance without a bound connection.
        controller = Robolectric.buildService(LocalService.class).create();
        service = ((LocalService.LocalBinder) controller.get().onBind(new Intent())).getService();
        service.setListener(received::add);
    }

    @After
    public void tearDown() throws IOException {
        controller.destroy();
        relay.close();
    }

    /**
     * Waits up to 10 seconds and fails with "no message" if nothing arrives; each message taken is
     * removed, so tests must take every message in the order it is sent.
     */
    private Object next() throws InterruptedException {
        Object o = received.poll(10, TimeUnit.SECONDS);
        assertNotNull("no message", o);
        return o;
    }

    private <T> T next(Class<T> type) throws InterruptedException {
        Object o = next();
        assertTrue("expected " + type.getSimpleName() + ", got " + o, type.isInstance(o));
        return type.cast(o);
    }

    /**
     * Used where the attempt is expected to fail: connects and returns the EndInfo that closes it.
     */
    private EndInfo endOfLogin() throws InterruptedException {
        service.connectServer("key");
        return next(EndInfo.class);
    }

    /** Signs in as yamada and takes AuthResult, ReadyInfo and the SetHostInfo of PC-A. */
    private void signIn() throws InterruptedException {
        // Takes AuthResult, ReadyInfo and then PC 101's SetHostInfo in that order, leaving the
        // queue empty for the test.
        service.connectServer("key");
        assertTrue(next(AuthResult.class).isResult());
        next(ReadyInfo.class);
        assertEquals(101, next(SetHostInfo.class).getVid());
    }

    @Test
    public void signInListsTheAccountsOnlinePcs() throws Exception {
        // Sets field 4 of PC 102 to 1, the same field the offline test sets to 0, so two online
        // PCs are listed.
        data.update("pc", 1, "102", 4, "1");
        service.connectServer("key");
        AuthResult auth = next(AuthResult.class);
        assertTrue(auth.isResult());
        assertTrue(auth.getAllowRdSavePass());
        next(ReadyInfo.class);
        Set<String> names = new HashSet<>();
        // The two SetHostInfo messages may come in either order, so their vid, name and group go
        // into a set; names and groups are decoded from MS932 bytes.
        for (int i = 0; i < 2; i++) {
            SetHostInfo pc = next(SetHostInfo.class);
            assertTrue(pc.isStatus());
            names.add(pc.getVid() + " " + new String(pc.getExHostName(), "MS932") + " " + new String(pc.getExGroupName(), "MS932"));
        }
        assertEquals(Set.of("101 PC-A Sales", "102 PC-B Sales"), names);
        assertTrue(service.isHostOpen(102));
        // A message the relay pushes during the session reaches the listener as a ShowMsg with the
        // same code.
        relay.sendMessage("yamada", UMMsgCode.UM_MSG_NOTALLOW_RMTCMD.ordinal(), 0);
        assertEquals(UMMsgCode.UM_MSG_NOTALLOW_RMTCMD, next(ShowMsg.class).getCodeAsUMMsgCode());
    }

    @Test
    public void wrongPasswordGetsTheServersErrorCode() throws Exception {
        Cfg.setValueString("Pass", "wrong");
        service.connectServer("key");
        AuthResult auth = next(AuthResult.class);
        assertFalse(auth.isResult());
        assertTrue(auth.getAuthErrCodeSet());
        assertEquals(RelayServer.ERR_PASSWORD, auth.getAuthErrCode());
        assertFalse(auth.isNoAuthKeySet() || auth.isNoPcInfoSet());
        // After this failed sign-in nothing more arrives within half a second, so no EndInfo
        // follows the AuthResult.
        assertNull(received.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void unreachableServerEndsWithConnectErrors() throws Exception {
        // Binding a socket and then closing it gives a port on which nothing listens, so the
        // connect is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Cfg.SetValueInt("MCServerPort", s.getLocalPort());
        }
        EndInfo refused = endOfLogin();
        assertEquals(UMMsgCode.UM_ERR_CONNECT, refused.getCodeAsUMMsgCode());
        assertEquals(ErrorCode.SOCK_CONNECT_REFUSED, refused.getBaseCode());

        // Names under the reserved .invalid domain never resolve, which gives a name-resolution
        // error.
        Cfg.setValueString("MCServerHost", "no-such-host.invalid");
        EndInfo dns = endOfLogin();
        assertEquals(UMMsgCode.UM_ERR_CONNECT, dns.getCodeAsUMMsgCode());
        assertEquals(ErrorCode.SOCK_NAME_RESOLV_ERR, dns.getBaseCode());

        // The proxy demands credentials while proxy authentication is still off in the config;
        // ErrCode splits the packed code into its base and extended parts, which are checked
        // separately.
        HttpProxyServer proxy = new HttpProxyServer("proxyuser", "proxypass");
        Cfg.SetValueBool("HttpUseProxy", true);
        Cfg.setValueString("HttpProxyHost", "127.0.0.1");
        Cfg.SetValueInt("HttpProxyPort", proxy.start());
        try {
            EndInfo auth = endOfLogin();
            assertEquals(UMMsgCode.UM_ERR_CONNECT, auth.getCodeAsUMMsgCode());
            assertEquals(37, ErrCode.getBaseCode(auth.getExCode()));
            assertEquals(0, ErrCode.getExCode(auth.getExCode()));
        } finally {
            proxy.close();
        }
    }

    @Test
    public void endInfoCodesFollowTheProxysAnswer() throws Exception {
        HttpProxyServer proxy = new HttpProxyServer("proxyuser", "proxypass");
        Cfg.SetValueBool("HttpUseProxy", true);
        Cfg.setValueString("HttpProxyHost", "127.0.0.1");
        Cfg.SetValueInt("HttpProxyPort", proxy.start());
        // With matching credentials the session is made through the proxy.
        Cfg.SetValueBool("HttpUseProxyAuth", true);
        Cfg.setValueString("HttpProxyUser", "proxyuser");
        Cfg.setValueString("HttpProxyPass", "proxypass");
        try {
            signIn();
            service.disconnect();
            assertEquals(UMMsgCode.UM_END_REQ, next(EndInfo.class).getCodeAsUMMsgCode());

            // With the relay closed, the proxy answers 502, which the service reports as
            // PROT_HTTP_ERR with the HTTP status as the third-level code.
            relay.close();
            EndInfo badGateway = endOfLogin();
            assertEquals(UMMsgCode.UM_ERR_CONNECT, badGateway.getCodeAsUMMsgCode());
            assertEquals(ErrorCode.PROT_HTTP_ERR, badGateway.getBaseCode());
            assertEquals(502, badGateway.getExExCode());
        } finally {
            proxy.close();
        }
    }

    @Test
    public void certificateMismatchReachesTheListenerUnlessErrorsMayBeSkipped() throws Exception {
        // Connecting by host name while the relay's certificate names the numeric address makes
        // the host check fail; ClientRegister records both names.
        Cfg.setValueString("MCServerHost", "localhost");
        service.connectServer("key");
        assertTrue(next(CertErr.class).isHostInvalid());
        EndInfo end = next(EndInfo.class);
        assertEquals(UMMsgCode.UM_ERR_CONNECT, end.getCodeAsUMMsgCode());
        assertEquals("127.0.0.1", ClientRegister.getIssueCn());
        assertEquals("localhost", ClientRegister.getToConnectCn());

        Cfg.setValueString("MCServerHost", "127.0.0.1");
        // Putting the certificate date far in the past makes only the date check fail on the next
        // attempt.
        data.update("cert", 0, "127.0.0.1", 2, "2001-01-01");
        service.connectServer("key");
        CertErr expired = next(CertErr.class);
        assertTrue(expired.isDateInvalid());
        assertFalse(expired.isHostInvalid());
        next(EndInfo.class);

        // With this setting on, the certificate errors no longer stop sign-in, even though the
        // past date set above is still in place.
        Cfg.SetValueBool("EnableSSLErrCancel", true);
        signIn();
    }

    @Test
    public void unregisteredDeviceRegistersThenSignsIn() throws Exception {
        Cfg.setValueString("Name", "newbie");
        service.connectServer("key");
        // For this account the first AuthResult reports both the key and the PC info as missing,
        // with a code of 10 or more, rather than a password failure.
        AuthResult ask = next(AuthResult.class);
        assertFalse(ask.isResult());
        assertTrue(ask.isNoAuthKeySet() && ask.isNoPcInfoSet());
        assertTrue(ask.getAuthErrCode() >= 10);

        // Uploading the client data must leave an entry under the server address, account and
        // "rsa" in Registry, which the check below reads back.
        service.uploadClientData();
        ClientDataSetResult result = next(ClientDataSetResult.class);
        assertTrue(result.isResult());
        assertEquals(200, result.getStatusCode());
        Context context = RuntimeEnvironment.getApplication();
        assertNotNull(new Registry(context).read("127.0.0.1", "newbie", "rsa"));

        // With that entry stored, a second authentication request succeeds without calling
        // connectServer again.
        service.sendAuthRequest();
        assertTrue(next(AuthResult.class).isResult());
        next(ReadyInfo.class);
    }

    @Test
    public void pcGoingOfflineLeavesTheReplayedList() throws Exception {
        signIn();
        // notifyHostInfos replays the cached PC list; right after sign-in that list holds only PC
        // 101.
        service.notifyHostInfos();
        assertEquals(101, next(SetHostInfo.class).getVid());

        // The edited copy is written elsewhere and moved over the data file in one atomic step, so
        // the relay never reads a half-written file; the only change is PC 101's status, from 1 to
        // 0.
        Path edited = tmp.newFile().toPath();
        Files.writeString(edited, Files.readString(dataFile).replace("|101|PC-A|Sales|1|", "|101|PC-A|Sales|0|"));
        Files.move(edited, dataFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        SetHostInfo gone = next(SetHostInfo.class);
        assertEquals(101, gone.getVid());
        assertFalse(gone.isStatus());
        assertFalse(service.isHostOpen(101));
        // Once 101 is offline the replay is empty, so nothing arrives within half a second.
        service.notifyHostInfos();
        assertNull(received.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void tunnelCarriesBytesToThePcsService() throws Exception {
        try (ServerSocket rdp = new ServerSocket()) {
            rdp.bind(new InetSocketAddress(PC_A, 3389));
            // The fake PC service echoes every byte back until the viewer shuts down its output.
            new Thread(() -> {
                try (Socket c = rdp.accept()) {
                    c.getInputStream().transferTo(c.getOutputStream());
                } catch (IOException e) {
                    // test over
                }
            }).start();
            signIn();
            ThreadMsgBridge.HostInfo host = new ThreadMsgBridge.HostInfo();
            host.setTargetVid(101);
            host.setTargetPort(3389);
            // Port 0 asks for a free port; the test relies on listenForHost writing the bound port
            // back into host.
            host.setListenPort(0);
            service.listenForHost(host);
            try (Socket viewer = new Socket("127.0.0.2", host.getListenPort())) {
                viewer.setSoTimeout(10000);
                viewer.getOutputStream().write("hello RDP".getBytes(StandardCharsets.US_ASCII));
                // Shutting down output lets the echo finish and close, so readAllBytes returns
                // instead of waiting for the timeout.
                viewer.shutdownOutput();
                InputStream in = viewer.getInputStream();
                assertEquals("hello RDP", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
            }
        }
    }

    @Test
    public void signOutEndsTheSession() throws Exception {
        signIn();
        service.disconnect();
        assertEquals(UMMsgCode.UM_END_REQ, next(EndInfo.class).getCodeAsUMMsgCode());
        // After disconnect the bridge must no longer be alive, and a second END_REQ is expected
        // after this check.
        assertFalse(service.checkMsgBridge());
        assertEquals(UMMsgCode.UM_END_REQ, next(EndInfo.class).getCodeAsUMMsgCode());
    }

    @Test
    public void hostCacheKeepsOneEntryPerVidAndRemovesByVid() throws Exception {
        signIn();
        SetHostInfo again = new SetHostInfo();
        again.setStatus(true);
        again.setVid(101);
        SetHostInfo other = new SetHostInfo();
        other.setVid(999);
        // Each setHostInfo is passed on to the listener at once, even for a vid that is already
        // cached.
        UIMsgBridge.getInstance().getSetHostInfo().setHostInfo(again);
        UIMsgBridge.getInstance().getSetHostInfo().setHostInfo(other);
        assertEquals(101, next(SetHostInfo.class).getVid());
        assertEquals(999, next(SetHostInfo.class).getVid());
        // The replay gives one entry and then nothing: 101 is kept only once although it was set
        // twice, and 999, which was never given status true, is left out.
        service.notifyHostInfos();
        assertNotNull(next(SetHostInfo.class).getExHostName());
        assertNull(received.poll(300, TimeUnit.MILLISECONDS));

        // Status changes pushed by the relay arrive as SetHostInfo and update isHostOpen for each
        // vid.
        relay.setOnline("102", true);
        assertEquals(102, next(SetHostInfo.class).getVid());
        relay.setOnline("101", false);
        next(SetHostInfo.class);
        assertFalse(service.isHostOpen(101));
        assertTrue(service.isHostOpen(102));
    }

    @Test
    public void screenOffForThirtySecondsEndsTheSession() throws Exception {
        signIn();
        PowerManager power = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
        // The screen is now reported as off; the session must end after about thirty seconds.
        shadowOf(power).setIsInteractive(false);
        long off = System.nanoTime();
        EndInfo end = (EndInfo) received.poll(45, TimeUnit.SECONDS);
        assertNotNull(end);
        // At least 29 seconds must pass, one second of slack below the thirty-second rule, while
        // the poll waits up to 45.
        assertTrue(System.nanoTime() - off >= TimeUnit.SECONDS.toNanos(29));
        assertEquals(UMMsgCode.UM_END_REQ, end.getCodeAsUMMsgCode());

        // Turning the screen back on must then produce a SleepTimeout.
        shadowOf(power).setIsInteractive(true);
        next(SleepTimeout.class);
    }
}
