package net.dorvinex.viewer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.dorvinex.Cfg;
import net.dorvinex.R;
import net.dorvinex.VerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The server list, the settings and the version screens, started with Login's intents. */
@RunWith(RobolectricTestRunner.class)
public class LocalScreensTest extends ScreenTestBase {

    private ServerList addServer(ServerList list, String name) {
        Intent request = shadowOf(click(list, R.id.showAddServer)).getNextStartedActivityForResult().intent;
        AddServer add = Robolectric.buildActivity(AddServer.class, request).setup().get();
        assertFalse(add.findViewById(R.id.saveServerName).isEnabled());
        ((EditText) add.findViewById(R.id.textNewServerName)).setText(name);
        click(add, R.id.saveServerName);
        assertTrue(add.isFinishing());
        shadowOf(list).receiveResult(request, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        return list;
    }

    @Test
    public void serversAreAddedPickedDeletedAndReset() {
        Intent fromLogin = new Intent(app, ServerList.class).putExtra("Password", "pw");
        ServerList list = Robolectric.buildActivity(ServerList.class, fromLogin).setup().get();
        ListView view = list.findViewById(R.id.serverList);
        addServer(addServer(list, "127.0.0.1:4433"), "relay.test");
        assertEquals(2, view.getCount());
        assertEquals("relay.test", Cfg.getValueString("MCServerAddr[2]"));

        // Long-press asks first, then deletes.
        view.getOnItemLongClickListener().onItemLongClick(view, null, 1, 1);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, view.getCount());

        view.performItemClick(null, 0, 0);
        assertEquals("127.0.0.1:4433", Cfg.getValueString("MCServerName"));
        assertTrue(list.isFinishing());
        assertEquals("pw", shadowOf(list).getResultIntent().getStringExtra("Password"));

        ServerList again = Robolectric.buildActivity(ServerList.class, fromLogin).setup().get();
        assertEquals(0, ((ListView) again.findViewById(R.id.serverList)).getCheckedItemPosition());
        click(again, R.id.resetServer);
        assertEquals("", Cfg.getValueString("MCServerName"));

        for (int i = 1; i <= 20; i++) {
            Cfg.setValueString("MCServerAddr[" + i + "]", "pc" + i);
        }
        ServerList full = Robolectric.buildActivity(ServerList.class, fromLogin).setup().get();
        assertFalse(full.findViewById(R.id.showAddServer).isEnabled());
    }

    @Test
    public void settingsAreSavedCheckedAndReset() {
        app.getSharedPreferences("wol_prefs", Context.MODE_PRIVATE).edit().putString("pc", "x").commit();
        ActivityController<MCSettings> controller = Robolectric.buildActivity(MCSettings.class,
                new Intent(app, MCSettings.class).putExtra("Password", "pw")).setup();
        MCSettings settings = controller.get();
        assertEquals(View.GONE, settings.findViewById(R.id.ProxySettings).getVisibility());
        click(settings, R.id.toggleHttpProxy);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ProxySettings).getVisibility());
        ((EditText) settings.findViewById(R.id.textHostName)).setText("proxy.test");
        EditText port = settings.findViewById(R.id.textProxyPort);
        port.setText("70000");
        assertEquals(getString(R.string.PORTERR_INFO), message(latestDialog()));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0", port.getText().toString());
        port.setText("3128");
        click(settings, R.id.toggleAuthentication);
        ((EditText) settings.findViewById(R.id.textUserName)).setText("puser");
        ((EditText) settings.findViewById(R.id.textDomain)).setText("CORP");
        click(settings, R.id.toggleUseHint);
        click(settings, R.id.toggleUseVMouse);
        controller.pause();
        assertTrue(Cfg.GetValueBool("HttpUseProxy"));
        assertEquals("proxy.test", Cfg.getValueString("HttpProxyHost"));
        assertEquals(3128, Cfg.GetValueInt("HttpProxyPort"));
        assertTrue(Cfg.GetValueBool("HttpUseProxyAuth"));
        assertEquals("CORP", Cfg.getValueString("HttpProxyDomain"));
        assertFalse(Cfg.GetValueBool("Hints"));
        assertTrue(Cfg.GetValueBool("RDPUseVMouse"));

        controller.resume();
        click(settings, R.id.initialisation);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(Cfg.GetValueBool("HttpUseProxy"));
        assertFalse(((CheckBox) settings.findViewById(R.id.toggleHttpProxy)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.toggleUseHint)).isChecked());
        assertTrue(app.getSharedPreferences("wol_prefs", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void versionScreenShowsTheLibraryVersionAndOpensTheSite() {
        VersionInfo version = Robolectric.buildActivity(VersionInfo.class,
                new Intent(app, VersionInfo.class).putExtra("Password", "pw")).setup().get();
        assertEquals("Version " + VerInfo.getVersionSimple() + " Android",
                ((TextView) version.findViewById(R.id.viewerVersion)).getText().toString());
        Intent browser = shadowOf(click(version, R.id.startingBrowser)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.remote-viewer.example/", browser.getDataString());
        click(version, R.id.showLogin);
        assertEquals("pw", shadowOf(version).getResultIntent().getStringExtra("Password"));
    }

    private String getString(int id) {
        return app.getString(id);
    }
}
