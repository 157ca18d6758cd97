/*
 * Tests the cloud screens against a CloudLocalService bound into the Robolectric application.
 * setUp points Cfg at a fresh temporary folder, starts CloudStandIns and makes binds to the
 * service return this instance; each test then signs in through the service's listener before
 * building the screens it checks. Host lists reach the screens either by pushing them through
 * CloudUIMsgBridge or by changing standIns.data and forcing a BaseApi refresh. Results are read
 * from activity shadows, result extras, dialogs and Cfg. Because service replies arrive on other
 * threads, await steps the main looper until a condition holds, and tests that change a PC's
 * stored address write the old value back in finally.
 */
package net.dorvinex.viewer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.device.MessageQueue;
import net.dorvinex.Cfg;
import net.dorvinex.CloudStandIns;
import net.dorvinex.R;
import net.dorvinex.grpc.GRPCManager;
import net.dorvinex.protocol.AuthResult;
import net.dorvinex.protocol.CloudSetHostInfo;
import net.dorvinex.protocol.CloudThreadMsgBridge;
import net.dorvinex.protocol.CloudUIMsgBridge;
import net.dorvinex.protocol.EndInfo;
import net.dorvinex.protocol.HostEnd;
import net.dorvinex.protocol.ReadyInfo;
import net.dorvinex.protocol.ShowMsg;
import net.dorvinex.protocol.UMMsgCode;
import net.dorvinex.service.CloudLocalService;
import net.dorvinex.wol.ui.ConnectingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The cloud screens after a cloud sign-in, through CloudLocalService, the stand-in library and the REST and gateway stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CloudScreensTest {
    static {
        // The native library is loaded in the static initializer, so it is present before any
        // service is created in setUp; if it fails to load, class setup fails for every test.
        System.loadLibrary("mc_viewer");
    }

    /**
     * The extra key under which the PC screens read their CloudSetHostInfo;
     * pcScreensCloseAsHostEnded sets it directly instead of going through the list.
     */
    private static final String HOST_EXTRA = "net.dorvinex.viewer.ui.extra.CloudSetHostInfo";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudStandIns standIns;
    private ServiceController<CloudLocalService> controller;
    private CloudLocalService service;

    @Before
    public void setUp() throws IOException {
        // Every test gets its own config directory, loaded before anything is set, so values
        // written by one test never reach another.
        Cfg.SetDir(tmp.getRoot().getPath());
        Cfg.LoadConfig();
        standIns = CloudStandIns.start();
        // The account values are set after LoadConfig, so anything loaded from the file cannot
        // override them.
        Cfg.setValueString("Name", "yamada");
        Cfg.setValueString("Pass", "secret");
        controller = Robolectric.buildService(CloudLocalService.class).create();
        service = controller.get();
        // Any bind to CloudLocalService now returns this service's binder, so screens that bind
        // talk to the same instance the test drives.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, CloudLocalService.class),
                new ComponentName(app, CloudLocalService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        controller.destroy();
        // customResolutionIsLimitedByTheDevicesEglBuffer changes this static value, and
        // CloudEglStandIn never resets it, so it is restored here.
        CloudEglStandIn.maxPbufferHeight = 8192;
    }

    /** Signs in as Login does: the service's first messages until the PC list is ready. */
    private void signIn() throws InterruptedException {
        // Every object the service hands to its listener is queued here, in the order it arrives,
        // for the polls below.
        BlockingQueue<Object> received = new LinkedBlockingQueue<>();
        service.setListener(received::add);
        service.connectServer("key");
        // The first message must arrive within 20 s and must be a successful AuthResult.
        Object auth = received.poll(20, TimeUnit.SECONDS);
        assertTrue("auth: " + auth, auth instanceof AuthResult && ((AuthResult) auth).isResult());
        // Login's reply to a successful AuthResult, made here before the wait for ReadyInfo.
        CloudThreadMsgBridge.SuccessAuthResult();
        // Messages are skipped until ReadyInfo arrives; a null poll means 20 s passed with
        // nothing, and it fails the assert.
        for (Object o; !((o = received.poll(20, TimeUnit.SECONDS)) instanceof ReadyInfo); ) {
            assertNotNull("no ready", o);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is real time. Each round moves the main looper 100 ms forward, tests the
        // condition, and sleeps 20 ms so that other threads can post their replies.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static void click(Activity activity, int id) {
        // The looper is idled after the click so that handlers the click posted run before the
        // caller asserts.
        activity.findViewById(id).performClick();
        idle();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private CloudClientList openList(Intent intent) {
        CloudClientList list = Robolectric.buildActivity(CloudClientList.class, intent).setup().get();
        idle();
        return list;
    }

    private CloudClientList openList() {
        return openList(new Intent(app, CloudClientList.class));
    }

    private static List<String> names(ListView hosts) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < hosts.getCount(); i++) {
            // The cast requires every adapter item to be a CloudSetHostInfo; the row's label is
            // its local host name.
            names.add(((CloudSetHostInfo) hosts.getItemAtPosition(i)).getLocalHostName());
        }
        return names;
    }

    private static int color(ListView hosts, int row) {
        // A fresh row view is built through the adapter instead of reading the child on screen, so
        // the colour can be read for any row without a layout pass. The tests expect black for
        // online PCs and gray for offline ones.
        View view = hosts.getAdapter().getView(row, null, hosts);
        return ((TextView) view.findViewById(android.R.id.text1)).getCurrentTextColor();
    }

    private static CloudSetHostInfo pc(long vid, String name, boolean online) {
        CloudSetHostInfo pc = new CloudSetHostInfo();
        pc.setVid(vid);
        pc.setLocalHostName(name);
        pc.setStatus(online);
        return pc;
    }

    /** Hands the service a host list as the gateway's base answer does. */
    private static void gatewayList(CloudSetHostInfo... pcs) {
        // List.of gives an immutable list, so the PCs are passed on in an ArrayList; the looper is
        // then idled so the screens see the new list.
        CloudUIMsgBridge.getInstance().getSetHostInfo().setHostInfo(new ArrayList<>(List.of(pcs)));
        idle();
    }

    /** The refresh that GRPCManager's base thread makes every 30 s, made now. */
    private static void refreshFromGateway() throws ReflectiveOperationException {
        // baseApi is a private field of the GRPCManager singleton, reached by reflection so the
        // periodic request can run now.
        java.lang.reflect.Field field = GRPCManager.class.getDeclaredField("baseApi");
        field.setAccessible(true);
        ((net.dorvinex.grpc.api.BaseApi) field.get(GRPCManager.getInstance())).execRequest();
    }

    private static Serializable resultBody(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // A screen that ends because of the service must be finishing with RESULT_CANCELED; the
        // reason travels as the MSG_BODY extra, for example an EndInfo or a HostEnd.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        return shadow.getResultIntent().getSerializableExtra("MSG_BODY");
    }

    @Test
    public void listShowsTheAccountsPcsAndFollowsTheGateway() throws Exception {
        signIn();
        ListView hosts = openList().findViewById(R.id.clientList);
        // After sign-in the list shows PC-A before PC-B; row 0 is black (online) and row 1 gray
        // (offline).
        assertEquals(List.of("PC-A", "PC-B"), names(hosts));
        assertEquals(Color.BLACK, color(hosts, 0));
        assertEquals(Color.GRAY, color(hosts, 1));

        // After this change to PC 101's stored row, the next refresh must turn row 0 gray; finally
        // writes "1" back for later tests.
        standIns.data.update("pc", 1, "101", 4, "0");
        try {
            refreshFromGateway();
            // The refresh reply arrives asynchronously, so the colour is polled instead of checked
            // once.
            await(() -> color(hosts, 0) == Color.GRAY);
        } finally {
            standIns.data.update("pc", 1, "101", 4, "1");
        }
    }

    @Test
    public void passwordNoticesShowOneAtATimeAndSignOutGoesBackToLogin() throws Exception {
        signIn();
        // Three flags give only two dialogs: the two MC flags are combined into a single message,
        // and the RD message is shown only after the first dialog is dismissed.
        CloudClientList list = openList(new Intent(app, CloudClientList.class).putExtra("mcPassSaveDisabled", true)
                .putExtra("mcPassRemoved", true).putExtra("rdPassSaveDisabled", true));
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.SAVEPASS_MC_DISABLED_AND_REMOVED), message(first));
        first.dismiss();
        idle();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        assertEquals(app.getString(R.string.SAVEPASS_RD_DISABLED), message(second));
        second.dismiss();
        idle();
        // After the second dismissal no third dialog appears, so the latest dialog is still the
        // second.
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());

        click(list, R.id.showLogin);
        await(list::isFinishing);
        // Signing out ends the list with an EndInfo carrying UM_END_REQ, after which the service's
        // message bridge is no longer alive.
        assertEquals(UMMsgCode.UM_END_REQ, ((EndInfo) resultBody(list)).getCodeAsUMMsgCode());
        assertFalse(service.isMsgBridgeAlive());
    }

    @Test
    public void remoteDesktopSavesCredentialsTunnelsToThePcAndShowsQueuedMessages() throws Exception {
        String address = "127.0.1.81";
        // PC 101's stored field 5 is set to a loopback address where the test listens on 3389, so
        // the tunnel's far end is a socket the test owns.
        standIns.data.update("pc", 1, "101", 5, address);
        try (ServerSocket rdpHost = new ServerSocket(3389, 5, InetAddress.getByName(address))) {
            // The accept below waits at most 20 s, so a tunnel that never connects fails the test.
            rdpHost.setSoTimeout(20000);
            signIn();
            CloudClientList list = openList();
            ((ListView) list.findViewById(R.id.clientList)).performItemClick(null, 0, 0);
            Intent toAuth = shadowOf(list).getNextStartedActivityForResult().intent;
            ActivityController<CloudAuthClientPC> authController = Robolectric.buildActivity(CloudAuthClientPC.class, toAuth).setup();
            CloudAuthClientPC auth = authController.get();
            idle();
            assertEquals("PC-A", ((TextView) auth.findViewById(R.id.textClientPcName)).getText().toString());
            ((EditText) auth.findViewById(R.id.textUserName)).setText("administrator");
            ((EditText) auth.findViewById(R.id.textPassword)).setText("rdppass");
            ((EditText) auth.findViewById(R.id.textDomain)).setText("OFFICE");
            click(auth, R.id.toggleSavePassword);
            // Turning password saving on shows the passcode-lock recommendation.
            assertEquals(app.getString(R.string.recommendPasscodeLock), message(ShadowAlertDialog.getLatestAlertDialog()));

            // The resolution screen, as the resolution row opens it.
            click(auth, R.id.rowRDPResolution);
            // The auth screen is paused and stopped as it would be when the resolution screen
            // covers it.
            authController.pause().stop();
            Intent toSetting = shadowOf(auth).getNextStartedActivityForResult().intent;
            assertEquals("rdppass", toSetting.getStringExtra("Password"));
            ActivityController<CloudRDPResolutionSetting> settingController = Robolectric.buildActivity(CloudRDPResolutionSetting.class, toSetting).setup();
            CloudRDPResolutionSetting setting = settingController.get();
            click(setting, R.id.toggleFitToScreen);
            ((ListView) setting.findViewById(R.id.resolutionList)).performItemClick(null, 2, 2);
            click(setting, R.id.showAuthClientPC);
            settingController.pause();
            // Pausing the setting screen saves the choice to slot [0] as "1280x1024", while the
            // labels and extras use "1280 × 1024".
            assertEquals("1280x1024", Cfg.getValueString("RDPResolution[0]"));
            // restart, then the result, then resume follows the lifecycle order of returning from
            // a screen started for a result.
            authController.restart();
            shadowOf(auth).receiveResult(toSetting, Activity.RESULT_OK, shadowOf(setting).getResultIntent());
            authController.resume();
            idle();
            assertEquals("1280 × 1024", ((TextView) auth.findViewById(R.id.textRDPResolution)).getText().toString());

            click(auth, R.id.startRDP);
            ShadowActivity.IntentForResult rdp = shadowOf(auth).getNextStartedActivityForResult();
            assertEquals(4, rdp.requestCode);
            assertEquals("velvolix.co.jp.activity.CloudAndroidRDPAppActivity", rdp.intent.getComponent().getClassName());
            assertEquals("127.0.0.2", rdp.intent.getStringExtra("Host"));
            assertEquals("administrator", rdp.intent.getStringExtra("UserName"));
            assertEquals("rdppass", rdp.intent.getStringExtra("Password"));
            assertEquals("OFFICE", rdp.intent.getStringExtra("DomainName"));
            assertEquals(101L, rdp.intent.getLongExtra("Vid", 0));
            assertEquals("1280 × 1024", rdp.intent.getStringExtra("resolution"));
            assertEquals(1280, rdp.intent.getIntExtra("resolutionWidth", 0));
            assertEquals(1024, rdp.intent.getIntExtra("resolutionHeight", 0));
            // The client connects to the tunnel's local port and the test accepts the forwarded
            // connection on rdpHost; a single byte 7 arriving there shows that data crosses the
            // tunnel.
            try (Socket client = new Socket("127.0.0.2", rdp.intent.getIntExtra("portNumber", 0));
                    Socket pc = rdpHost.accept()) {
                client.getOutputStream().write(7);
                assertEquals(7, pc.getInputStream().read());
            }

            // A message the RDP screen queued is shown on return.
            ShowMsg notAllowed = new ShowMsg();
            notAllowed.setCode(UMMsgCode.UM_MSG_NOTALLOW_RMTCMD.ordinal());
            // The message is queued before the RDP result returns; receiving the result is what
            // makes the auth screen show it.
            MessageQueue.enqueue(notAllowed);
            shadowOf(auth).receiveResult(rdp.intent, Activity.RESULT_OK, null);
            assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).startsWith(app.getString(R.string.NOTALLOW_RMTCMD_MES)));

            // Pausing saves the name, password and domain to slot [0].
            authController.pause();
            assertEquals("administrator", Cfg.getValueString("RDPAuthName[0]"));
            assertEquals("rdppass", Cfg.getValueString("RDPAuthPass[0]"));
            assertEquals("OFFICE", Cfg.getValueString("RDPAuthDomain[0]"));
        } finally {
            // PC 101's address is put back for the tests that follow.
            standIns.data.update("pc", 1, "101", 5, "127.0.1.1");
        }
    }

    @Test
    public void wakeOnLanRelaysToThePcsAgentAndShowsQueuedMessagesOnReturn() throws Exception {
        String address = "127.0.1.82";
        standIns.data.update("pc", 1, "101", 5, address);
        // The PC's agent is a socket the test owns on port 5009 at the changed address.
        try (ServerSocket agent = new ServerSocket(5009, 5, InetAddress.getByName(address))) {
            agent.setSoTimeout(20000);
            signIn();
            CloudClientList list = openList();
            ((ListView) list.findViewById(R.id.connectionMethodList)).performItemClick(null, 1, 1);
            ((ListView) list.findViewById(R.id.clientList)).performItemClick(null, 0, 0);
            ShadowActivity.IntentForResult wol = shadowOf(list).getNextStartedActivityForResult();
            assertEquals(1, wol.requestCode);
            assertEquals(ConnectingActivity.class.getName(), wol.intent.getComponent().getClassName());
            // As with RDP, the host handed to the screen is the tunnel's local end; byte 9 below
            // must reach the agent.
            assertEquals("127.0.0.2", wol.intent.getStringExtra("net.dorvinex.wol.extra.HOST"));
            assertTrue(wol.intent.getStringExtra("net.dorvinex.wol.extra.VERSION").endsWith(" Android"));
            try (Socket client = new Socket("127.0.0.2", wol.intent.getIntExtra("net.dorvinex.wol.extra.PORT", 0));
                    Socket pc = agent.accept()) {
                client.getOutputStream().write(9);
                assertEquals(9, pc.getInputStream().read());
            }

            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            ShowMsg notAllowed = new ShowMsg();
            notAllowed.setCode(UMMsgCode.UM_MSG_NOTALLOW_RMTCMD.ordinal());
            CloudUIMsgBridge.getInstance().getShowMsg().showMsg(notAllowed);
            idle();
            // A message sent while ConnectingActivity is in front raises no dialog on the list.
            assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
            shadowOf(list).receiveResult(wol.intent, Activity.RESULT_OK, null);
            // The held message is shown once the list receives ConnectingActivity's result.
            assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).startsWith(app.getString(R.string.NOTALLOW_RMTCMD_MES)));
        } finally {
            standIns.data.update("pc", 1, "101", 5, "127.0.1.1");
        }
    }

    @Test
    public void settingsAreSavedAndResetRestoresTheDefaults() throws Exception {
        // Both values are preset to check the reset: MacAddr must survive it, and the wol_prefs
        // store must end up empty.
        Cfg.setValueString("MacAddr", "02-11-22-33-44-55");
        app.getSharedPreferences("wol_prefs", 0).edit().putString("WOLTargetPC", "PC-A").commit();
        ActivityController<CloudMCSettings> settingsController = Robolectric.buildActivity(CloudMCSettings.class,
                new Intent(app, CloudMCSettings.class).putExtra("Password", "secret")).setup();
        CloudMCSettings settings = settingsController.get();
        // The proxy section stays hidden until the proxy toggle is turned on; the authentication
        // section behaves the same way.
        assertEquals(View.GONE, settings.findViewById(R.id.ProxySettings).getVisibility());
        click(settings, R.id.toggleHttpProxy);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ProxySettings).getVisibility());
        ((EditText) settings.findViewById(R.id.textHostName)).setText("127.0.0.1");
        ((EditText) settings.findViewById(R.id.textProxyPort)).setText("3128");
        click(settings, R.id.toggleAuthentication);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.AuthSettings).getVisibility());
        ((EditText) settings.findViewById(R.id.textUserName)).setText("proxyuser");
        ((EditText) settings.findViewById(R.id.textPassword)).setText("proxypass");
        // Each toggle flips its setting from its default: Hints and drawing order end false, and
        // the virtual mouse and network monitoring end true.
        for (int id : new int[] {R.id.toggleUseHint, R.id.toggleUseRDPDrawingOrder, R.id.toggleUseVMouse, R.id.toggleUseNetworkMonitoring}) {
            click(settings, id);
        }
        settingsController.pause();
        // The config is reloaded after the pause so that the asserts read what was written to
        // disk, not what is held in memory.
        Cfg.LoadConfig();
        assertTrue(Cfg.GetValueBool("HttpUseProxy"));
        assertEquals("127.0.0.1", Cfg.getValueString("HttpProxyHost"));
        assertEquals(3128, Cfg.GetValueInt("HttpProxyPort"));
        assertTrue(Cfg.GetValueBool("HttpUseProxyAuth"));
        assertEquals("proxyuser", Cfg.getValueString("HttpProxyUser"));
        assertEquals("proxypass", Cfg.getValueString("HttpProxyPass"));
        assertFalse(Cfg.GetValueBool("Hints"));
        assertFalse(Cfg.GetValueBool("EnableRDPDrawingOrder"));
        assertTrue(Cfg.GetValueBool("RDPUseVMouse"));
        assertTrue(Cfg.GetValueBool("NetworkMonitoringMode"));

        // The screen is resumed again before the reset button is clicked.
        settingsController.resume();
        click(settings, R.id.initialisation);
        // The reset takes effect only once the confirmation dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(Cfg.GetValueBool("HttpUseProxy"));
        assertTrue(Cfg.GetValueBool("Hints"));
        assertEquals("02-11-22-33-44-55", Cfg.getValueString("MacAddr"));
        assertTrue(app.getSharedPreferences("wol_prefs", 0).getAll().isEmpty());
        assertEquals(View.GONE, settings.findViewById(R.id.ProxySettings).getVisibility());
        click(settings, R.id.showLogin);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals("", shadowOf(settings).getResultIntent().getStringExtra("Password"));
    }

    @Test
    public void lostGatewayClosesTheScreensWithTheRecvErrorForLogin() throws Exception {
        signIn();
        CloudClientList list = openList();
        ((ListView) list.findViewById(R.id.clientList)).performItemClick(null, 0, 0);
        Intent toAuth = shadowOf(list).getNextStartedActivityForResult().intent;
        CloudAuthClientPC auth = Robolectric.buildActivity(CloudAuthClientPC.class, toAuth).setup().get();
        idle();
        // Closing the gateway makes the auth screen finish with UM_ERR_RECV; finally starts the
        // gateway again even if the wait times out.
        standIns.gateway.close();
        try {
            await(auth::isFinishing);
        } finally {
            standIns.gateway.start();
        }
        assertEquals(UMMsgCode.UM_ERR_RECV, ((EndInfo) resultBody(auth)).getCodeAsUMMsgCode());
        // The auth screen's result is handed to the list, which must then end with the same code,
        // so Login receives the receive error.
        shadowOf(list).receiveResult(toAuth, Activity.RESULT_CANCELED, shadowOf(auth).getResultIntent());
        assertEquals(UMMsgCode.UM_ERR_RECV, ((EndInfo) resultBody(list)).getCodeAsUMMsgCode());
    }

    @Test
    public void listKeepsTheGatewaysOrderGreysOfflinePcsAndIgnoresTapsOnThem() throws Exception {
        signIn();
        CloudClientList list = openList();
        ListView hosts = list.findViewById(R.id.clientList);
        // The PCs are given in the order 103, 101, 102 and must appear in exactly that order, not
        // sorted by vid or by name.
        gatewayList(pc(103, "PC-C", false), pc(101, "PC-A", true), pc(102, "PC-B", true));
        assertEquals(List.of("PC-C", "PC-A", "PC-B"), names(hosts));
        assertEquals(Color.GRAY, color(hosts, 0));
        assertEquals(Color.BLACK, color(hosts, 1));
        hosts.performItemClick(null, 0, 0);
        // Tapping the gray, offline row starts no screen.
        assertNull(shadowOf(list).getNextStartedActivity());
        // An empty list leaves the last PCs on screen.
        gatewayList();
        // An empty host list leaves the last PCs on screen.
        assertEquals(List.of("PC-C", "PC-A", "PC-B"), names(hosts));
    }

    @Test
    public void pcScreensCloseAsHostEndedOnlyWhenTheirPcGoesOffline() throws Exception {
        signIn();
        for (Class<? extends Activity> type : List.of(CloudAuthClientPC.class, CloudRDPResolutionSetting.class, CloudRDPCustomResolution.class)) {
            // Each screen is built directly with PC-A in HOST_EXTRA, without going through the
            // list.
            Activity screen = Robolectric.buildActivity(type, new Intent(app, type).putExtra(HOST_EXTRA, pc(101, "PC-A", true))).setup().get();
            idle();
            // The other PC, first in the list, is offline; this screen's PC is online.
            gatewayList(pc(102, "PC-B", false), pc(101, "PC-A", true));
            assertFalse(screen.isFinishing());
            gatewayList(pc(102, "PC-B", false), pc(101, "PC-A", false));
            // Once its own PC goes offline, the screen finishes with a HostEnd body.
            assertTrue(resultBody(screen) instanceof HostEnd);
            // PC-A is set back online before the next screen type is built.
            gatewayList(pc(101, "PC-A", true));
        }
    }

    @Test
    public void customResolutionIsLimitedByTheDevicesEglBuffer() throws Exception {
        // Each row is {maxPbufferHeight, allowed width, allowed height}: 8192 gives 4096x2048,
        // 3000 gives 3000x2048, 1024 gives 1024x1024, and 0 gives 1024x768.
        int[][] limits = {{8192, 4096, 2048}, {3000, 3000, 2048}, {1024, 1024, 1024}, {0, 1024, 768}};
        for (int[] limit : limits) {
            CloudEglStandIn.maxPbufferHeight = limit[0];
            CloudRDPCustomResolution custom = Robolectric.buildActivity(CloudRDPCustomResolution.class,
                    new Intent(app, CloudRDPCustomResolution.class)).setup().get();
            assertEquals(app.getString(R.string.customResolutionInfo, limit[1], limit[2]),
                    ((TextView) custom.findViewById(R.id.textCustomResolutionInfo)).getText().toString());
            EditText width = custom.findViewById(R.id.textResolutionWidth);
            EditText height = custom.findViewById(R.id.textResolutionHeight);
            width.setText(String.valueOf(limit[1]));
            // A height one above the limit, for example 2049 when the limit is 2048, is refused
            // with the error dialog, and the screen stays open.
            height.setText(String.valueOf(limit[2] + 1));
            click(custom, R.id.saveCustomResolution);
            assertEquals(app.getString(R.string.customResolutionErrInfo, limit[1], limit[2]), message(ShadowAlertDialog.getLatestAlertDialog()));
            assertFalse(custom.isFinishing());
            // A height of zero, or one too large for an int, disables the save button instead of
            // raising a dialog.
            height.setText("0");
            assertFalse(custom.findViewById(R.id.saveCustomResolution).isEnabled());
            height.setText("99999999999");
            assertFalse(custom.findViewById(R.id.saveCustomResolution).isEnabled());
            // A height exactly at the limit is accepted: the screen finishes with MSG_TYPE
            // SavedResolution, and the width and height are stored in slot [0].
            height.setText(String.valueOf(limit[2]));
            click(custom, R.id.saveCustomResolution);
            assertTrue(custom.isFinishing());
            assertEquals("SavedResolution", shadowOf(custom).getResultIntent().getStringExtra("MSG_TYPE"));
            assertEquals(limit[1], Cfg.GetValueInt("RDPResolutionWidth[0]"));
            assertEquals(limit[2], Cfg.GetValueInt("RDPResolutionHeight[0]"));
        }
    }
}
