package velvolix.co.jp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.RectF;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.device.ConnectionStatusView;
import app.device.MessageQueue;
import app.device.VirtualMouse;
import app.input.ConnectionState;
import app.res.IdRes;
import mcstub.GRPCManagerStub;
import mcstub.server.RdpHostServer;
import mcstub.server.RelayServer;
import mcstub.server.StandInData;
import net.dorvinex.Cfg;
import net.dorvinex.CloudStandIns;
import net.dorvinex.grpc.GRPCManager;
import net.dorvinex.protocol.AuthResult;
import net.dorvinex.protocol.CloudThreadMsgBridge;
import net.dorvinex.protocol.EndInfo;
import net.dorvinex.protocol.HostEnd;
import net.dorvinex.service.CloudLocalService;
import net.dorvinex.service.LocalService;
import velvolix.co.jp.widget.OptionMenuView;
import velvolix.co.jp.widget.RdpKeyboardView;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The remote desktop screen as AuthClientPC starts it, against the RDP host stand-in of PC-A. */
@RunWith(RobolectricTestRunner.class)
public class RdpSessionTest {
    static {
        // The native library is loaded once for the class, before any test builds an activity.
        System.loadLibrary("mc_viewer");
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the services' listeners; sign-in drains it until an AuthResult arrives and drops
     * anything else.
     */
    private final BlockingQueue<Object> signIn = new LinkedBlockingQueue<>();
    private RelayServer relay;
    private RdpHostServer host;
    /**
     * The RDP host's own port, which the local screen connects to directly and the cloud tunnel
     * targets.
     */
    private int port;
    private ServiceController<LocalService> service;
    private ServiceController<CloudLocalService> cloud;
    private CloudStandIns cloudStandIns;
    /**
     * The index in host.events() of the first event not yet checked; assertSent moves it past each
     * checked run.
     */
    private int mark;

    /** yamada is signed in to the relay stand-in; PC-A (127.0.1.91 here) runs the RDP host. */
    @Before
    public void setUp() throws Exception {
        Path data = Files.createTempDirectory("rdp").resolve("standin.data");
        Files.writeString(data, Files.readString(StandInData.DEFAULT_FILE).replace("|127.0.1.", "|127.0.1.9"));
        StandInData standIn = new StandInData(data);
        relay = new RelayServer(standIn);
        int relayPort = relay.start();
        // Port 0 picks a free port on 127.0.1.91.
        host = new RdpHostServer(standIn, "127.0.1.91:0");
        port = host.start();
        Cfg.SetDir(app.getFilesDir().getAbsolutePath());
        Cfg.LoadConfig();
        Cfg.setValueString("MCServerHost", "127.0.0.1");
        Cfg.SetValueInt("MCServerPort", relayPort);
        Cfg.setValueString("Name", "yamada");
        Cfg.setValueString("Pass", "secret");
        service = Robolectric.buildService(LocalService.class).create();
        service.get().setListener(signIn::add);
        service.get().connectServer("key");
        // poll returns null after 10 s with nothing queued, and null is not an AuthResult, so the
        // loop keeps going until the sign-in result itself is taken.
        while (!(signIn.poll(10, TimeUnit.SECONDS) instanceof AuthResult)) {
            // waits for the sign-in
        }
        // Registered so that the screens binding to LocalService get this signed-in instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LocalService.class),
                new ComponentName(app, LocalService.class), service.get().onBind(null));
        // Clears messages left over from sign-in, so that MessageQueue.poll in a test sees only
        // what the session itself posts.
        MessageQueue.clearQueue();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
        relay.close();
        service.destroy();
        if (cloud != null) {
            cloud.destroy();
            cloudStandIns.data.update("pc", 1, "101", 5, "127.0.1.1");
            cloudStandIns.data.update("pc", 1, "101", 4, "1");
            // GRPCManager is a single shared instance, so its flags would otherwise carry over
            // into the next test.
            GRPCManager.getInstance().isShowMessage = false;
            GRPCManager.getInstance().isFinish = false;
        }
    }

    /**
     * Launch extras for PC-A with the given Windows password. Host and portNumber point straight
     * at the RDP host; cloudScreen overrides both with the tunnel's end.
     */
    private Intent intent(String password) {
        Intent intent = new Intent();
        intent.setClassName(app, AndroidRDPAppActivity.class.getName());
        intent.putExtra("ConnectionName", "PC-A");
        intent.putExtra("setKey", 0);
        intent.putExtra("portNumber", port);
        intent.putExtra("Host", "127.0.1.91");
        intent.putExtra("UserName", "administrator");
        intent.putExtra("Password", password);
        intent.putExtra("DomainName", "");
        intent.putExtra("LBGroup", false);
        intent.putExtra("LBID", 0);
        intent.putExtra("Vid", 101L);
        intent.putExtra("wallpaper", false);
        intent.putExtra("theme", true);
        intent.putExtra("autologon", true);
        intent.putExtra("sound", 2);
        intent.putExtra("resolution", "1024 x 768");
        intent.putExtra("resolutionWidth", 1024);
        intent.putExtra("resolutionHeight", 768);
        intent.putExtra("enableDrawingOrder", true);
        intent.putExtra("rdpUseVMouse", false);
        return intent;
    }

    private AndroidRDPAppActivity start(String password) {
        ActivityController<AndroidRDPAppActivity> controller =
                Robolectric.buildActivity(AndroidRDPAppActivity.class, intent(password)).setup();
        // Gives the window focus, as a shown screen would have.
        controller.windowFocusChanged(true);
        return controller.get();
    }

    private AndroidRDPAppActivity connect() {
        AndroidRDPAppActivity activity = start("rdppass");
        // The session counts as up once it is CONNECTED and its connecting dialog is gone. mark is
        // set afterwards, so the logon events are never part of assertSent.
        waitFor(() -> activity.connectionState == ConnectionState.CONNECTED && !activity.dialog.isShowing());
        mark = host.events().size();
        return activity;
    }

    /**
     * A 10 s wall-clock deadline. idle() runs only tasks already due and never advances the clock,
     * unlike idle(ms).
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The host received these events next. */
    private void assertSent(String... expected) {
        // The check waits until enough events exist, then compares exactly the next slice, so an
        // unexpected event in between fails the test.
        waitFor(() -> host.events().size() >= mark + expected.length);
        assertEquals(Arrays.asList(expected), host.events().subList(mark, mark + expected.length));
        mark += expected.length;
    }

    private static MotionEvent touch(int action, float... xy) {
        // Coordinates come in x, y pairs, one pointer per pair with ids 0 to n-1. For example,
        // four values make a two-finger event.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. The trailing arguments are zero meta and button
        // state, precision 1, and zero device, edge flags, source and flags.
        return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** Taps the key with the code on the shown panel. */
    private static void tapKey(Activity activity, int panel, int code) {
        // idle(0) runs pending tasks, so that a panel just opened from the menu is visible before
        // its keys are looked up.
        idle(0);
        RdpKeyboardView view = activity.findViewById(panel);
        assertEquals(View.VISIBLE, view.getVisibility());
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            // A key matches on its first code. The touch goes to the key's centre, offset by the
            // view's padding; if no key matches, the test fails.
            if (key.codes[0] == code) {
                float x = view.getPaddingLeft() + key.x + key.width / 2f;
                float y = view.getPaddingTop() + key.y + key.height / 2f;
                view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
                view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    @Test
    public void sessionStartsSignsInAndShowsTheHint() throws Exception {
        AndroidRDPAppActivity activity = connect();
        // The connecting dialog must have been shown before it closed.
        assertTrue(ShadowDialog.getShownDialogs().contains(activity.dialog));
        assertTrue(host.events().contains("logon administrator 1024x768"));
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        // The hint opens with its box ticked. Clicking show_hint unticks it and stores Hints as
        // false.
        CheckBox box = hint.findViewById(IdRes.checkbox_show_hint);
        assertTrue(box.isChecked());
        hint.findViewById(IdRes.show_hint).performClick();
        assertFalse(box.isChecked());
        assertFalse(Cfg.GetValueBool("Hints"));
        // The desktop is fitted into the view: the view's centre is the desktop's centre.
        View gl = activity.glSurfaceView;
        // A click at the view's centre must land at 512 384, half of 1024 x 768.
        activity.glSurfaceView.sendClick(gl.getWidth() / 2f, gl.getHeight() / 2f);
        assertTrue(host.await("mouse 512 384 9000", 2000));
    }

    @Test
    public void screensLeftBeforeTheirServiceConnectsStillUnbind() throws Exception {
        cloudSignIn();
        ActivityController<AndroidRDPAppActivity> local =
                Robolectric.buildActivity(AndroidRDPAppActivity.class, intent("rdppass")).create().start().stop();
        ActivityController<CloudAndroidRDPAppActivity> cloudScreen = Robolectric.buildActivity(CloudAndroidRDPAppActivity.class,
                intent("rdppass").setClassName(app, CloudAndroidRDPAppActivity.class.getName())).create().start().stop();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        local.destroy();
        cloudScreen.destroy();
    }

    @Test
    public void wrongWindowsPasswordClosesTheScreen() {
        AndroidRDPAppActivity activity = start("wrong");
        // The host logs the denial, the screen finishes, and the state never moves past
        // PREPARE_FOR_START_CONNECTION.
        waitFor(activity::isFinishing);
        assertTrue(host.events().contains("denied administrator"));
        assertEquals(ConnectionState.PREPARE_FOR_START_CONNECTION, activity.connectionState);
    }

    @Test
    public void lostHostClosesTheScreen() throws Exception {
        AndroidRDPAppActivity activity = connect();
        host.close();
        waitFor(activity::isFinishing);
        assertEquals(ConnectionState.DISCONNECTED, activity.connectionState);
    }

    @Test
    public void keysReachTheHostAsScanCodes() {
        AndroidRDPAppActivity activity = connect();
        // hardware keys; arrows are extended keys
        press(activity, KeyEvent.KEYCODE_A);
        // Each key gives a down and an up event. The arrow's pair carries 2 and 3 where A's
        // carries 0 and 1.
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertSent("key 1E 0", "key 1E 1", "key 4B 2", "key 4B 3");
        // soft keyboard: ASCII per key (Shift around capitals), deletions as Backspace, other text as Unicode
        EditText edit = activity.findViewById(IdRes.hiddenEditText);
        edit.append("aB");
        assertSent("key 1E 0", "key 1E 1", "key 2A 0", "key 30 0", "key 30 1", "key 2A 1");
        // Text outside ASCII goes as one text event instead of key events.
        edit.append("日本");
        assertSent("text 日本");
        // "aB日本" has four characters, and deleting 1 to 4 removes three of them, so exactly three
        // Backspace down/up pairs follow.
        edit.getText().delete(1, 4);
        assertSent("key 0E 0", "key 0E 1", "key 0E 0", "key 0E 1", "key 0E 0", "key 0E 1");
        // key panels: on-screen Shift latches for one key, then is released on the host
        activity.findViewById(IdRes.menu_button).performClick();
        ((OptionMenuView) activity.findViewById(IdRes.optionMenu)).symbolKeyButton.performClick();
        // After this panel tap, the 2A press is sent only around the next key and released after
        // it, as the expected events show.
        tapKey(activity, IdRes.winKeyboard, 59);
        press(activity, KeyEvent.KEYCODE_A);
        assertSent("key 2A 0", "key 1E 0", "key 1E 1", "key 2A 1");
        // The expectations that follow list, in order, the events of the symbol tap, the bar key
        // and the function-key tap.
        tapKey(activity, IdRes.symbolKeyboard, 33);
        tapKey(activity, IdRes.clearKeyboardbar, -100);
        activity.findViewById(IdRes.menu_button).performClick();
        ((OptionMenuView) activity.findViewById(IdRes.optionMenu)).functionKeyButton.performClick();
        tapKey(activity, IdRes.fnKeyboard, 131);
        assertSent("key 2A 0", "key 02 0", "key 02 1", "key 2A 1", "key 1D 0", "key 52 2", "key 52 3", "key 1D 1",
                "key 3B 0", "key 3B 1");
    }

    @Test
    public void backConfirmsThenShutsDownAndFinishes() {
        AndroidRDPAppActivity activity = connect();
        View frame = activity.findViewById(IdRes.androidRdp_rdpFrameLayout);
        // Back goes to the frame before the input method; it only opens a confirmation and does
        // not finish the screen.
        frame.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frame.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        // Confirming sends "bye" to the host, finishes the screen and leaves it DISCONNECTED.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertSent("bye");
        assertEquals(ConnectionState.DISCONNECTED, activity.connectionState);
    }

    @Test
    public void pcGoingOfflineEndsTheSession() {
        AndroidRDPAppActivity activity = connect();
        // "101" is the Vid the intent passes for PC-A. Marking it offline at the relay ends the
        // session, and a HostEnd is posted to MessageQueue.
        relay.setOnline("101", false);
        waitFor(activity::isFinishing);
        assertSent("bye");
        assertTrue(MessageQueue.poll() instanceof HostEnd);
    }

    @Test
    public void relayGoneEndsTheSession() throws Exception {
        AndroidRDPAppActivity activity = connect();
        // Losing the relay itself ends the session with an EndInfo instead.
        relay.close();
        waitFor(activity::isFinishing);
        assertTrue(MessageQueue.poll() instanceof EndInfo);
    }

    @Test
    public void optionMenuOpensThePanelsAndExits() {
        AndroidRDPAppActivity activity = connect();
        OptionMenuView menu = activity.findViewById(IdRes.optionMenu);
        View menuButton = activity.findViewById(IdRes.menu_button);
        menuButton.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        // A click on the open menu hides it.
        menu.performClick();
        assertEquals(View.GONE, menu.getVisibility());
        menuButton.performClick();
        // Each panel button hides the menu and shows its own panel.
        menu.winKeyButton.performClick();
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.winKeyboard).getVisibility());
        menuButton.performClick();
        menu.keyboardButton.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.androidRdp_softKeyboardPlaceholder).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.keyboardbar).getVisibility());
        menuButton.performClick();
        menu.symbolKeyButton.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.symbolKeyboard).getVisibility());
        // The symbol keys replace the soft keyboard's placeholder, and the function keys then
        // replace the symbol keys.
        assertEquals(View.GONE, activity.findViewById(IdRes.androidRdp_softKeyboardPlaceholder).getVisibility());
        menuButton.performClick();
        menu.functionKeyButton.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.fnKeyboard).getVisibility());
        assertEquals(View.GONE, activity.findViewById(IdRes.symbolKeyboard).getVisibility());
        menuButton.performClick();
        menu.vmouseButton.performClick();
        assertTrue(activity.vMouse.isVisible());
        menuButton.performClick();
        // Exit ends the session with "bye", like the confirmed back.
        menu.exitButton.performClick();
        waitFor(activity::isFinishing);
        assertSent("bye");
    }

    /** The desktop pixel under a view point while the desktop is fitted into the view. */
    private static String fitted(AndroidRDPAppActivity activity, float x, float y) {
        View gl = activity.glSurfaceView;
        // The desktop is scaled by the smaller ratio and centred in the view. For example, in a
        // 512 x 600 view the scale is min(0.5, 0.78125) = 0.5 and the vertical offset is (600 -
        // 384) / 2 = 108, so the point (256, 300) maps to 512 384.
        float scale = Math.min(gl.getWidth() / 1024f, gl.getHeight() / 768f);
        return Math.round((x - (gl.getWidth() - 1024 * scale) / 2) / scale) + " "
                + Math.round((y - (gl.getHeight() - 768 * scale) / 2) / scale);
    }

    private static void drag(View frame, float x, float y, float dx, float dy) {
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        // Four moves, 100 ms apart, each covering a quarter of the way; the clock then advances
        // 500 ms after the lift.
        for (int i = 1; i <= 4; i++) {
            idle(100);
            frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4));
        }
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + dx, y + dy));
        idle(500);
    }

    /** Two fingers around (x, y), dx apart, moving by step (vertical) or spreading (horizontal). */
    private static void twoFingers(View frame, float x, float y, float dx, float stepX, float stepY) {
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x - dx, y));
        // The pointer index is packed into the action. Index 1 here is the second finger, at x +
        // dx.
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                x - dx, y, x + dx, y));
        float sx = 0;
        float sy = 0;
        for (int i = 0; i < 4; i++) {
            idle(20);
            // The steps add up. With stepY 10, both fingers move down 10 px a step; with stepX 20,
            // each finger moves 20 px outward a step, so their gap grows by 160 px over four
            // steps.
            sx += stepX;
            sy += stepY;
            frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x - dx - sx, y + sy, x + dx + sx, y + sy));
        }
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                x - dx - sx, y + sy, x + dx + sx, y + sy));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x - dx - sx, y + sy));
        idle(500);
    }

    private static int tappedX(AndroidRDPAppActivity activity, RdpHostServer host, float x, float y) {
        int before = host.events().size();
        activity.rdpFrame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        activity.rdpFrame.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
        idle(500);
        // A tap gives two events; the first one's second field is the desktop x under the point.
        waitFor(() -> host.events().size() >= before + 2);
        return Integer.parseInt(host.events().get(before).split(" ")[1]);
    }

    @Test
    public void touchClicksScrollsZoomsAndPans() {
        AndroidRDPAppActivity activity = connect();
        View frame = activity.rdpFrame;
        float cx = activity.glSurfaceView.getWidth() / 2f;
        float cy = activity.glSurfaceView.getHeight() / 2f;
        String centre = fitted(activity, cx, cy);
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx, cy));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, cx, cy));
        // A quick tap sends a pair of events at the fitted centre.
        idle(500);
        assertSent("mouse " + centre + " 9000", "mouse " + centre + " 1000");
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx, cy));
        // Holding for 1 s before lifting sends the other pair, asserted next.
        idle(1000);
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, cx, cy));
        idle(500);
        assertSent("mouse " + centre + " A000", "mouse " + centre + " 2000");
        // double tap and drag: the left button is held along the drag
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx, cy));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, cx, cy));
        // The second touch comes 100 ms after the first tap and moves 50 ms later, which makes it
        // a drag with the button held. The expected events use the end point.
        idle(100);
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx, cy));
        idle(50);
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, cx + 20, cy));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, cx + 20, cy));
        idle(500);
        String end = "mouse " + fitted(activity, cx + 20, cy);
        assertSent(end + " 9000", end + " 800", end + " 1000");
        // two fingers down by 10 px a step, 4 steps: wheel -10 at their centre each
        twoFingers(frame, cx, cy, 30, 0, 10);
        String move = "mouse " + centre + " 800";
        String wheel = "mouse " + centre + " 3F6";
        assertSent(move, wheel, move, wheel, move, wheel, move, wheel);
        int fittedX = tappedX(activity, host, cx + 40, cy);
        twoFingers(frame, cx, cy, 50, 20, 0);
        int zoomedX = tappedX(activity, host, cx + 40, cy);
        // After spreading the fingers, the same view point lands more than 10 px nearer the
        // desktop's left, which shows the view zoomed in.
        assertTrue(fittedX + " -> " + zoomedX, zoomedX < fittedX - 10);
        drag(frame, cx, cy, -60, 0);
        // Dragging the view 60 px left moves the same point to a larger desktop x, which shows the
        // view panned.
        assertTrue(tappedX(activity, host, cx + 40, cy) > zoomedX + 10);
    }

    private static void tap(View frame, float x, float y) {
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
        idle(500);
    }

    @Test
    public void virtualMouseClicksScrollsDragsAndPansAtTheEdge() {
        AndroidRDPAppActivity activity = connect();
        View frame = activity.rdpFrame;
        float cx = activity.glSurfaceView.getWidth() / 2f;
        float cy = activity.glSurfaceView.getHeight() / 2f;
        // The view is zoomed in first, so there is room to pan when the mouse reaches the edge.
        twoFingers(frame, cx, cy, 50, 20, 0);
        activity.findViewById(IdRes.menu_button).performClick();
        ((OptionMenuView) activity.findViewById(IdRes.optionMenu)).vmouseButton.performClick();
        VirtualMouse mouse = activity.vMouse;
        assertTrue(mouse.isVisible());
        PointF p = mouse.getPosition();
        RectF size = mouse.getBounds();
        mark = host.events().size();
        // buttons and wheel act at the mouse position (its top-left corner)
        tap(frame, p.x + size.width() * 0.2f, p.y + size.height() * 0.2f);
        waitFor(() -> host.events().size() > mark);
        int x = Integer.parseInt(host.events().get(mark).split(" ")[1]);
        String at = "mouse " + x + " " + host.events().get(mark).split(" ")[2];
        assertSent(at + " 9000", at + " 1000");
        // The upper right area gives the other button pair at the same position.
        tap(frame, p.x + size.width() * 0.8f, p.y + size.height() * 0.2f);
        assertSent(at + " A000", at + " 2000");
        float wx = p.x + size.width() * 0.5f;
        float wy = p.y + size.height() * 0.2f;
        // A 30 px drag down on the upper middle area gives one move and two wheel events at the
        // mouse position.
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, wx, wy));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, wx, wy + 30));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, wx, wy + 30));
        assertSent(at + " 800", at + " 388", at + " 388");
        // the body drags the mouse to the left edge; while held there each frame pans the view
        int leftEdgeX = tappedX(activity, host, 0, cy);
        float bx = p.x + size.width() * 0.5f;
        float by = p.y + size.height() * 0.7f;
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, bx, by));
        // Dragging the body left by more than its x pins the mouse at x 0.
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, bx - p.x - 10, by));
        assertEquals(0f, mouse.getPosition().x, 0f);
        // A GL proxy whose every method returns null lets the renderer run frames with no real GL.
        // Each drawn frame, with the mouse held at the edge, pans the view.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
                new Class<?>[] {GL10.class, GL11.class, GL11Ext.class}, (proxy, method, args) -> null);
        activity.renderer.onSurfaceChanged(gl, frame.getWidth(), frame.getHeight());
        for (int i = 0; i < 5; i++) {
            activity.renderer.onDrawFrame(gl);
        }
        idle(0);
        // The mouse reports ready after the frames have been drawn.
        assertTrue(mouse.isReady());
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, bx - p.x - 10, by));
        idle(500);
        mark = host.events().size();
        tap(frame, size.width() * 0.2f, mouse.getPosition().y + size.height() * 0.2f);
        waitFor(() -> host.events().size() >= mark + 2);
        int edgeX = Integer.parseInt(host.events().get(mark).split(" ")[1]);
        // After the panning, a tap at the mouse's new place near the left edge gives a desktop x
        // more than 10 less than the edge gave before.
        assertTrue(leftEdgeX + " -> " + edgeX, edgeX < leftEdgeX - 10);
    }

    @Test
    public void virtualMouseButtonsWorkBeforeTheSessionStarts() {
        // The virtual mouse is on from launch, and no wait for the connection is made, so these
        // presses happen before any session exists.
        AndroidRDPAppActivity activity = Robolectric.buildActivity(AndroidRDPAppActivity.class,
                intent("rdppass").putExtra("rdpUseVMouse", true)).setup().get();
        VirtualMouse mouse = activity.vMouse;
        PointF p = mouse.getPosition();
        RectF size = mouse.getBounds();
        float x = p.x + size.width() * 0.2f;
        float y = p.y + size.height() * 0.2f;
        // the left button pressed, dragged and lifted, then the right button tapped
        activity.rdpFrame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        activity.rdpFrame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 40, y));
        activity.rdpFrame.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + 40, y));
        // Both button states must be back at 0 after release, even with no session to send them
        // to.
        assertEquals(0, mouse.getLeftButtonState());
        tap(activity.rdpFrame, mouse.getPosition().x + size.width() * 0.8f, y);
        assertEquals(0, mouse.getRightButtonState());
    }

    /**
     * Signs in to the cloud stand-ins and starts the cloud screen as CloudAuthClientPC does: PC-A's
     * RDP host reached through the gateway's tunnel.
     */
    private CloudAndroidRDPAppActivity cloudSession() throws Exception {
        cloudSignIn();
        return cloudScreen("rdppass");
    }

    private void cloudSignIn() throws Exception {
        cloudStandIns = CloudStandIns.start();
        // PC 101's address is pointed at the host's bind address, so the cloud side reaches PC-A's
        // RDP host.
        cloudStandIns.data.update("pc", 1, "101", 5, "127.0.1.91");
        cloud = Robolectric.buildService(CloudLocalService.class).create();
        cloud.get().setListener(signIn::add);
        cloud.get().connectServer("key");
        // The cloud sign-in gets up to 20 s per poll; items other than an AuthResult are dropped.
        while (!(signIn.poll(20, TimeUnit.SECONDS) instanceof AuthResult)) {
            // waits for the cloud sign-in
        }
        CloudThreadMsgBridge.SuccessAuthResult();
        // Registered so the cloud screen binds to this signed-in CloudLocalService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, CloudLocalService.class),
                new ComponentName(app, CloudLocalService.class), cloud.get().onBind(null));
    }

    /** Opens a tunnel to PC-A's RDP host and starts the cloud screen on it, signed in with the password. */
    private CloudAndroidRDPAppActivity cloudScreen(String password) {
        CloudThreadMsgBridge.HostInfo tunnel = new CloudThreadMsgBridge.HostInfo();
        tunnel.setTargetVid(101);
        tunnel.setTargetPort(port);
        cloud.get().startListening(tunnel);
        Intent intent = intent(password).setClassName(app, CloudAndroidRDPAppActivity.class.getName())
                .putExtra("Host", "127.0.0.2").putExtra("portNumber", tunnel.getListenPort());
        CloudAndroidRDPAppActivity activity = Robolectric.buildActivity(CloudAndroidRDPAppActivity.class, intent).setup()
                .windowFocusChanged(true).get();
        // Only the right password leads to a logon, so a refused logon skips the wait.
        if (password.equals("rdppass")) {
            waitFor(() -> activity.connectionState == ConnectionState.CONNECTED && !activity.progressDialog.isShowing());
            // mark is set one back, so that assertSent checks that the newest event is the logon.
            mark = host.events().size() - 1;
            assertSent("logon administrator 1024x768");
        }
        return activity;
    }

    /** The screen closes, and once the remote stream's end has come, CloudAuthClientPC has no receive error to show. */
    private static void assertClosedWithoutReceiveError(CloudAndroidRDPAppActivity activity) throws Exception {
        // The recorded error is cleared first, so the wait needs an error from this close, the end
        // of the remote stream. The 300 ms real-time sleep lets late handling run before both
        // flags are checked.
        GRPCManagerStub.lastError = null;
        waitFor(() -> activity.isFinishing() && GRPCManagerStub.lastError != null);
        Thread.sleep(300);
        assertFalse(GRPCManager.getInstance().isShowMessage || GRPCManager.getInstance().isFinish);
    }

    @Test
    public void cloudSessionShowsTheNetworkStatusAndEndsOnTheGatewaysMessage() throws Exception {
        // With network monitoring on, the status frame's first child is a ConnectionStatusView.
        Cfg.SetValueBool("NetworkMonitoringMode", true);
        CloudAndroidRDPAppActivity activity = cloudSession();
        FrameLayout status = activity.findViewById(IdRes.connectionStatusViewFrameLayout);
        assertTrue(status.getChildAt(0) instanceof ConnectionStatusView);
        // on-screen Shift, then a key: Shift is released on the host afterwards
        activity.findViewById(IdRes.menu_button).performClick();
        ((OptionMenuView) activity.findViewById(IdRes.optionMenu)).winKeyButton.performClick();
        tapKey(activity, IdRes.winKeyboard, 59);
        press(activity, KeyEvent.KEYCODE_A);
        assertSent("key 2A 0", "key 1E 0", "key 1E 1", "key 2A 1");
        // a three-finger tap brings the function keys, as on the local screen
        View frame = activity.rdpFrame;
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The second and third fingers go down, then lift in reverse order, all at the same
        // points; this three-finger tap opens the function keys.
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 100));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 100, 200, 100));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 100, 200, 100));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 100));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));
        idle(500);
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.fnKeyboard).getVisibility());
        // Setting this flag is the gateway's message that ends the screen.
        GRPCManager.setIsShowMsg(true);
        waitFor(activity::isFinishing);
    }

    @Test
    public void cloudSessionEndsWhenItsPcGoesOffline() throws Exception {
        CloudAndroidRDPAppActivity activity = cloudSession();
        // PC 101's online field is set to "0"; tearDown sets it back.
        cloudStandIns.data.update("pc", 1, "101", 4, "0");
        java.lang.reflect.Field base = GRPCManager.class.getDeclaredField("baseApi");
        base.setAccessible(true);
        // the refresh that GRPCManager's base thread makes every 30 s, made now
        ((net.dorvinex.grpc.api.BaseApi) base.get(GRPCManager.getInstance())).execRequest();
        waitFor(activity::isFinishing);
        assertTrue(MessageQueue.poll() instanceof HostEnd);
    }

    @Test
    public void cloudSessionEndsWithTheReceiveErrorWhenThePcsRdpSideGoesAway() throws Exception {
        CloudAndroidRDPAppActivity activity = cloudSession();
        // When the host side goes away, the session ends with isShowMessage set.
        host.close();
        waitFor(activity::isFinishing);
        assertTrue(GRPCManager.getInstance().isShowMessage);
    }

    @Test
    public void cloudSessionsEndedByTheUserLeaveNoReceiveError() throws Exception {
        CloudAndroidRDPAppActivity activity = cloudSession();
        // Five rounds of back and confirm, each followed by a fresh screen on a new tunnel; the
        // last screen leaves through the menu's exit instead.
        for (int i = 0; i < 5; i++) {
            View frame = activity.rdpFrame;
            frame.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            frame.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertClosedWithoutReceiveError(activity);
            activity = cloudScreen("rdppass");
        }
        activity.findViewById(IdRes.menu_button).performClick();
        ((OptionMenuView) activity.findViewById(IdRes.optionMenu)).exitButton.performClick();
        assertClosedWithoutReceiveError(activity);
    }

    @Test
    public void cloudRefusedLogonLeavesNoReceiveError() throws Exception {
        cloudSignIn();
        // With the wrong password, the screen closes without an error flag, and the host logs the
        // denial.
        assertClosedWithoutReceiveError(cloudScreen("wrong"));
        assertTrue(host.events().contains("denied administrator"));
    }
}
