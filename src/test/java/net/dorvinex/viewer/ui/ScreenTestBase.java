package net.dorvinex.viewer.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import net.dorvinex.Cfg;
import net.dorvinex.service.LocalService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The config store and the bound LocalService, as Login leaves them for the other screens. */
public abstract class ScreenTestBase {
    static {
        System.loadLibrary("mc_viewer");
    }

    protected final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<LocalService> local;

    @Before
    public void openStoreAndServices() {
        Cfg.SetDir(app.getFilesDir().getAbsolutePath());
        Cfg.createConfigFile(app);
        Cfg.LoadConfig();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        local = Robolectric.buildService(LocalService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LocalService.class),
                new ComponentName(app, LocalService.class), local.get().onBind(null));
    }

    @After
    public void stopServices() {
        local.destroy();
    }

    /** Dismisses what MainDlg still shows, while its activity is alive. */
    protected static void closeDialogs(Activity activity) {
        net.dorvinex.viewer.MainDlg.setContextAndActivity(activity, activity);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    protected static <T extends Activity> T click(T activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return activity;
    }
}
