package velvolix.co.jp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import app.input.ConnectionState;
import app.res.IdRes;
import mcstub.server.RdpHostServer;
import mcstub.server.StandInData;
import net.dorvinex.Cfg;
import net.dorvinex.service.LocalService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The remote desktop screen as AuthClientPC starts it, against the RDP host stand-in of PC-A. */
@RunWith(RobolectricTestRunner.class)
public class RdpSessionTest {
    static {
        System.loadLibrary("mc_viewer");
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private RdpHostServer host;
    private int port;
    private LocalService service;

    @Before
    public void setUp() throws Exception {
        Path dir = Files.createTempDirectory("rdp");
        Path data = dir.resolve("standin.data");
        Files.copy(StandInData.DEFAULT_FILE, data);
        host = new RdpHostServer(new StandInData(data), "127.0.1.1:0");
        port = host.start();
        Cfg.SetDir(app.getFilesDir().getAbsolutePath());
        Cfg.LoadConfig();
        // The service's message bridge to the relay runs (its thread is alive) for the session.
        service = new LocalService();
        Thread bridge = new Thread(() -> {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                // session over
            }
        });
        bridge.setDaemon(true);
        bridge.start();
        Field f = LocalService.class.getDeclaredField("msgBridgeThread");
        f.setAccessible(true);
        f.set(service, bridge);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LocalService.class),
                new ComponentName(app, LocalService.class), service.onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private Intent intent(String password) {
        Intent intent = new Intent();
        intent.setClassName(app, AndroidRDPAppActivity.class.getName());
        intent.putExtra("ConnectionName", "PC-A");
        intent.putExtra("setKey", 0);
        intent.putExtra("portNumber", port);
        intent.putExtra("Host", "127.0.1.1");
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
        controller.windowFocusChanged(true);
        return controller.get();
    }

    private AndroidRDPAppActivity connect() {
        AndroidRDPAppActivity activity = start("rdppass");
        waitFor(() -> activity.connectionState == ConnectionState.CONNECTED && !activity.dialog.isShowing());
        return activity;
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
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

    @Test
    public void sessionStartsSignsInAndShowsTheHint() throws Exception {
        AndroidRDPAppActivity activity = connect();
        assertTrue(ShadowDialog.getShownDialogs().contains(activity.dialog));
        assertTrue(host.events().contains("logon administrator 1024x768"));
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        CheckBox box = hint.findViewById(IdRes.checkbox_show_hint);
        assertTrue(box.isChecked());
        hint.findViewById(IdRes.show_hint).performClick();
        assertFalse(box.isChecked());
        assertFalse(Cfg.GetValueBool("Hints"));
        // The desktop is fitted into the view: the view's centre is the desktop's centre.
        View gl = activity.glSurfaceView;
        activity.glSurfaceView.sendClick(gl.getWidth() / 2f, gl.getHeight() / 2f);
        assertTrue(host.await("mouse 512 384 9000", 2000));
    }
}
