package net.dorvinex.viewer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import mcstub.server.RelayServer;
import mcstub.server.StandInData;
import net.dorvinex.Cfg;
import net.dorvinex.CloudStandIns;
import net.dorvinex.service.CloudLocalService;
import net.dorvinex.service.LocalService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example of README (mvn test -Dtest=LoginStart): starts the stand-in servers, launches
 * the app's launcher activity from the manifest's launcher intent, prints what the screen shows
 * and saves a screenshot as target/login.png.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginStart {
    static {
        System.loadLibrary("mc_viewer");
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The default data is copied to a temporary file, so the relay never edits the original.
        Path file = Files.createTempFile("standin", ".data");
        Files.copy(StandInData.DEFAULT_FILE, file, StandardCopyOption.REPLACE_EXISTING);
        RelayServer relay = new RelayServer(new StandInData(file));
        int port = relay.start();
        Cfg.SetDir(app.getFilesDir().getAbsolutePath());
        // Creates the app's config file before loading it, so the values set below have a file to
        // be saved into.
        Cfg.createConfigFile(app);
        Cfg.LoadConfig();
        CloudStandIns cloud = CloudStandIns.start();
        // Both the server list entry and the selected server name point at the relay's port.
        Cfg.setValueString("MCServerAddr[1]", "127.0.0.1:" + port);
        Cfg.setValueString("MCServerName", "127.0.0.1:" + port);
        Cfg.SetValueInt("RegisterDataPort", port);
        Cfg.setValueString("Name", "yamada");
        Cfg.SaveConfig();
        System.out.println("Relay stand-in: 127.0.0.1:" + port + ", cloud REST stand-in: " + cloud.restUrl);

        // Granted before launch, so the screen starts with this permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Robolectric does not start a service for bindService on its own; these mappings hand the
        // binder of a set-up service to any binding made with that intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LocalService.class),
                new ComponentName(app, LocalService.class), Robolectric.setupService(LocalService.class).onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, CloudLocalService.class),
                new ComponentName(app, CloudLocalService.class), Robolectric.setupService(CloudLocalService.class).onBind(null));

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> first = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(first, launcher).setup().get();
        // Runs everything queued on the main thread, so the view tree is complete before it is
        // printed and drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View root = screen.getWindow().getDecorView();
        System.out.println("Screen " + first.getName() + ":");
        print(root);
        // The bitmap takes the decor view's laid-out size, is drawn in ARGB_8888 and is saved as
        // PNG at full quality.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", "login.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        relay.close();
    }

    private static void print(View view) {
        // A hidden view is skipped together with all of its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && (((TextView) view).length() > 0 || ((TextView) view).getHint() != null)) {
            TextView text = (TextView) view;
            // Prints the text, or the hint in parentheses when the field is empty, and marks
            // disabled views.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown + (view.isEnabled() ? "" : " [disabled]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
