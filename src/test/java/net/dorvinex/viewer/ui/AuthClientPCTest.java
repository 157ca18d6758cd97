/*
 * Drives a relay sign-in all the way to an RDP launch. It opens a loopback echo server on the
 * standard RDP port, signs in as "yamada", builds ClientList from the intent the sign-in started,
 * taps the only PC, and builds AuthClientPC from the intent that tap started. It then checks the
 * PC name, the dialog raised by a failed remote-connect message, the extras handed to the
 * resolution screen and to the RDP screen, and that bytes written to the tunnel's local port come
 * back through the echo server. Pausing the screen at the end must leave the RDP credentials in
 * Cfg slot [0].
 */
package net.dorvinex.viewer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import net.dorvinex.Cfg;
import net.dorvinex.R;
import net.dorvinex.protocol.SetHostInfo;
import net.dorvinex.protocol.UMMsgCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** ClientList → AuthClientPC → Connect: the tunnel to the PC and the RDP screen's extras. */
@RunWith(RobolectricTestRunner.class)
public class AuthClientPCTest extends ScreenTestBase {

    @Test
    public void connectOpensTheTunnelAndStartsTheRdpScreen() throws Exception {
        // The socket is created unbound and then bound to one loopback address, so only
        // connections made to that address on port 3389 reach it; closing it at the end of the try
        // makes the blocked accept throw, which ends the echo thread.
        try (ServerSocket rdpHost = new ServerSocket()) {
            rdpHost.bind(new InetSocketAddress("127.0.1.71", 3389));
            // Serves one connection and echoes it; transferTo returns only when the client shuts
            // its output, which is why the viewer socket below calls shutdownOutput before
            // readAllBytes.
            new Thread(() -> {
                try (Socket c = rdpHost.accept()) {
                    c.getInputStream().transferTo(c.getOutputStream());
                } catch (IOException e) {
                    // test over
                }
            }).start();
            launch(relayName(), "yamada");
            signIn("yamada", "secret");
            Intent toList = awaitClientList();
            // The sign-in screen is paused and stopped before the list is built, in the order a
            // real switch between screens would follow.
            controller.pause().stop();
            ClientList list = Robolectric.buildActivity(ClientList.class, toList).setup().get();
            ListView pcs = list.findViewById(R.id.clientList);
            // The list is filled after the screen is set up, so the test waits until exactly one
            // PC row is present before tapping it.
            await(() -> pcs.getAdapter().getCount() == 1);
            pcs.performItemClick(null, 0, 0);
            Intent toAuth = shadowOf(list).getNextStartedActivityForResult().intent;
            // The tapped row's SetHostInfo travels in this extra, and its vid 101 identifies PC-A
            // for every later step.
            assertEquals(101, ((SetHostInfo) toAuth.getSerializableExtra("net.dorvinex.viewer.ui.extra.SetHostInfo")).getVid());

            ActivityController<AuthClientPC> authController = Robolectric.buildActivity(AuthClientPC.class, toAuth).setup();
            AuthClientPC auth = authController.get();
            // Posted work has to run before the PC name label is filled in.
            idle();
            assertEquals("PC-A", ((TextView) auth.findViewById(R.id.textClientPcName)).getText().toString());
            // A failed remote command names the PC picked in the list.
            relay.sendMessage("yamada", UMMsgCode.UM_MSG_RMT_CONNECTFAILED.ordinal(), 5);
            await(ScreenTestBase::dialogShowing);
            assertTrue(message(latestDialog()).startsWith("Could not reach PC-A for the remote command (error 5)."));
            // The dialog is closed before typing so that the following clicks reach the screen's
            // views.
            closeDialogs(auth);

            ((EditText) auth.findViewById(R.id.textUserName)).setText("administrator");
            ((EditText) auth.findViewById(R.id.textPassword)).setText("rdppass");
            ((EditText) auth.findViewById(R.id.textDomain)).setText("CORP");
            // Toggling password saving raises a dialog, which has to be dismissed before the next
            // row can be clicked.
            click(auth, R.id.toggleSavePassword);
            latestDialog().dismiss();
            // The activity that click returns has a shadow that records the intent started for a
            // result; here it must open RDPResolutionSetting with the PC's name and the typed
            // password.
            Intent toResolution = shadowOf(click(auth, R.id.rowRDPResolution)).getNextStartedActivityForResult().intent;
            assertEquals(RDPResolutionSetting.class.getName(), toResolution.getComponent().getClassName());
            assertEquals("PC-A", toResolution.getStringExtra("HostName"));
            assertEquals("rdppass", toResolution.getStringExtra("Password"));

            // The RDP screen is started for a result with request code 4.
            IntentForResult rdp = shadowOf(click(auth, R.id.startRDP)).getNextStartedActivityForResult();
            assertEquals(4, rdp.requestCode);
            assertEquals("velvolix.co.jp.activity.AndroidRDPAppActivity", rdp.intent.getComponent().getClassName());
            assertEquals("127.0.0.2", rdp.intent.getStringExtra("Host"));
            assertEquals("administrator", rdp.intent.getStringExtra("UserName"));
            assertEquals("CORP", rdp.intent.getStringExtra("DomainName"));
            assertEquals(101, rdp.intent.getLongExtra("Vid", 0));
            // Only a lower bound is checked, because the width comes from whatever resolution
            // applies by default.
            assertTrue(rdp.intent.getIntExtra("resolutionWidth", 0) >= 1024);
            // The 10 s read timeout makes a broken tunnel fail the test instead of blocking
            // readAllBytes forever.
            try (Socket viewer = new Socket("127.0.0.2", rdp.intent.getIntExtra("portNumber", 0))) {
                viewer.setSoTimeout(10000);
                viewer.getOutputStream().write("hello RDP".getBytes(StandardCharsets.US_ASCII));
                viewer.shutdownOutput();
                assertEquals("hello RDP", new String(viewer.getInputStream().readAllBytes(), StandardCharsets.US_ASCII));
            }

            // Pausing the screen writes the typed name and password into Cfg slot [0], which the
            // two asserts below read back.
            authController.pause();
            assertEquals("administrator", Cfg.getValueString("RDPAuthName[0]"));
            assertEquals("rdppass", Cfg.getValueString("RDPAuthPass[0]"));
        }
    }
}
