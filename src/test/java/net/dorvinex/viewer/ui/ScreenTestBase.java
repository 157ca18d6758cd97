/*
 * Before each test, loads a fresh Cfg file in the app's files directory and starts a RelayServer
 * on a private copy of the data file. It also binds LocalService and CloudLocalService by hand;
 * all of these are torn down after the test. Subclasses start Login with launch, drive it with
 * signIn and click, and wait for background work with await, which idles the main looper and
 * polls. The dialog helpers read whatever ShadowAlertDialog recorded last, so assertions see the
 * newest dialog.
 */
package net.dorvinex.viewer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import app.ui.LoadingDialog;
import mcstub.server.RelayServer;
import mcstub.server.StandInData;
import net.dorvinex.Cfg;
import net.dorvinex.R;
import net.dorvinex.service.CloudLocalService;
import net.dorvinex.service.LocalService;
import net.dorvinex.viewer.MainDlg;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The config store and the bound services as Login leaves them for the other screens, and the
 * relay stand-in on a copy of the data file whose PCs listen on 127.0.1.7x.
 */
public abstract class ScreenTestBase {
    static {
        // Loads the native mc_viewer library once, when the class is initialised, before any test
        // method runs.
        System.loadLibrary("mc_viewer");
    }

    protected final Application app = RuntimeEnvironment.getApplication();
    protected StandInData data;
    protected RelayServer relay;
    protected int relayPort;
    private ServiceController<LocalService> local;
    private ServiceController<CloudLocalService> cloud;

    @Before
    public void openStoreAndServices() throws IOException {
        // SetDir has to come first, so the config file is created in and loaded from the app's
        // files directory.
        Cfg.SetDir(app.getFilesDir().getAbsolutePath());
        Cfg.createConfigFile(app);
        Cfg.LoadConfig();
        Path file = Files.createTempFile("standin", ".data");
        Files.writeString(file, Files.readString(StandInData.DEFAULT_FILE).replace("|127.0.1.", "|127.0.1.7"));
        data = new StandInData(file);
        relay = new RelayServer(data);
        // start() returns the relay's port. It is stored as RegisterDataPort before SaveConfig, so
        // the saved file carries it too.
        relayPort = relay.start();
        Cfg.SetValueInt("RegisterDataPort", relayPort);
        Cfg.SaveConfig();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The services are only created. The two mappings below hand their onBind binders to any
        // bindService call from the screens.
        local = Robolectric.buildService(LocalService.class).create();
        cloud = Robolectric.buildService(CloudLocalService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LocalService.class),
                new ComponentName(app, LocalService.class), local.get().onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, CloudLocalService.class),
                new ComponentName(app, CloudLocalService.class), cloud.get().onBind(null));
    }

    @After
    public void stopServices() throws IOException {
        local.destroy();
        cloud.destroy();
        relay.close();
    }

    /**
     * These are set by launch and stay null in tests that never start Login.
     */
    protected ActivityController<Login> controller;
    protected Login login;

    protected String relayName() {
        return "127.0.0.1:" + relayPort;
    }

    /** Starts Login from the launcher intent, for this server and user. */
    protected Login launch(String server, String user) {
        // Server and user are saved before Login is built from the launcher intent that the
        // package manager reports for this app.
        Cfg.setValueString("MCServerName", server);
        Cfg.setValueString("Name", user);
        Cfg.SaveConfig();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(Login.class, launcher).setup();
        login = controller.get();
        // Idling lets work that Login posts during setup run before the test touches the form.
        idle();
        return login;
    }

    protected void signIn(String user, String password) {
        ((EditText) login.findViewById(R.id.textUserName)).setText(user);
        ((EditText) login.findViewById(R.id.textPassword)).setText(password);
        click(login, R.id.loginMCServer);
    }

    /** Waits until Login opens ClientList; returns its intent. */
    protected Intent awaitClientList() {
        // Peeking leaves the started intent in place while polling; the get below consumes it, so
        // later waits see only newer starts.
        await(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(ClientList.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Dismisses what MainDlg still shows, while its activity is alive. */
    protected static void closeDialogs(Activity activity) {
        MainDlg.setContextAndActivity(activity, activity);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as background work reports in. */
    protected static void await(BooleanSupplier condition) {
        // Polls every 50 ms for up to 15 seconds, idling the looper before each check so posted
        // callbacks run; past the deadline the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A dialog other than the loading dialog is up. */
    protected static boolean dialogShowing() {
        // LoadingDialog is excluded, so a wait for an outcome is not satisfied by the progress
        // dialog.
        return latestDialog() != null && latestDialog().isShowing() && !(latestDialog() instanceof LoadingDialog);
    }

    protected static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Idles after the click so work the handler posts has run, and returns the activity so callers
     * can pass it to shadowOf.
     */
    protected static <T extends Activity> T click(T activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return activity;
    }
}
