/*
 * Starts Login from the launcher intent against the RelayServer that ScreenTestBase runs, signs in
 * through the form and checks each outcome. Outcomes are the ClientList or CloudClientList it
 * opens, the MainDlg error text with its support code, and the dialogs for device registration and
 * proxy credentials. Sign-in work reports back through the main looper, so each step after a click
 * waits in await until the expected dialog or started activity appears. useProxy writes the
 * HttpProxyServer's settings into Cfg before launch, and CloudStandIns is started for the tests
 * that take the cloud path.
 */
package net.dorvinex.viewer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import mcstub.server.HttpProxyServer;
import net.dorvinex.Cfg;
import net.dorvinex.CloudStandIns;
import net.dorvinex.R;
import net.dorvinex.VerInfo;
import net.dorvinex.protocol.AuthResult;
import net.dorvinex.protocol.EndInfo;
import net.dorvinex.protocol.UMMsgCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Login as the launcher starts it: the form, the local sign-in and its outcomes. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ScreenTestBase {

    /** MainDlg's text with its support code, once shown. */
    private String awaitError() {
        // Waits for a dialog other than the loading dialog, reads its message, then has MainDlg
        // dismiss what it shows while Login is still alive.
        await(ScreenTestBase::dialogShowing);
        String text = message(latestDialog());
        closeDialogs(login);
        return text;
    }

    /**
     * Builds the trailer expected at the end of each error; code(1043) gives "Support code: 1043
     * (" followed by VerInfo.getVersion() and " Android)".
     */
    private static String code(int code) {
        return "Support code: " + code + " (" + VerInfo.getVersion() + " Android)";
    }

    @Test
    public void formShowsTheSavedSignInAndNeedsUserAndPassword() {
        // With saving allowed and a saved password set, the form fills the password from Cfg and
        // ticks the save box.
        Cfg.SetValueBool("AllowSavePass", true);
        Cfg.SetValueBool("HostPassSet", true);
        Cfg.setValueString("Pass", "secret");
        launch(relayName(), "yamada");
        assertEquals(relayName(), ((TextView) login.findViewById(R.id.textTargetServer)).getText().toString());
        assertEquals("yamada", ((EditText) login.findViewById(R.id.textUserName)).getText().toString());
        assertEquals("secret", ((EditText) login.findViewById(R.id.textPassword)).getText().toString());
        assertTrue(((CheckBox) login.findViewById(R.id.toggleButton1)).isChecked());
        assertTrue(login.findViewById(R.id.loginMCServer).isEnabled());
        ((EditText) login.findViewById(R.id.textPassword)).setText("");
        assertFalse(login.findViewById(R.id.loginMCServer).isEnabled());

        Cfg.SetValueBool("AllowSavePass", false);
        // A full stop and restart cycle makes Login read AllowSavePass again, and with saving now
        // forbidden the save-password row is hidden.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.GONE, login.findViewById(R.id.tableSavePass).getVisibility());
    }

    @Test
    public void signInOpensTheLivePcListAndSignOutReturns() {
        // The user name is left empty here; signIn types it.
        launch(relayName(), "");
        signIn("yamada", "secret");
        Intent toList = awaitClientList();
        // The sign-in toast uses a custom view whose msg text begins with "Signed in.".
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.msg);
        assertTrue(toast.getText().toString().startsWith("Signed in."));

        // Login is paused before ClientList starts and stopped after it, in the order Android uses
        // when one activity covers another.
        controller.pause();
        ClientList list = Robolectric.buildActivity(ClientList.class, toList).setup().get();
        controller.stop();
        ListView pcs = list.findViewById(R.id.clientList);
        // The list follows the relay's online state. One PC is online at first, two after 102
        // comes up, and one again after 101 goes down.
        await(() -> pcs.getAdapter().getCount() == 1);
        relay.setOnline("102", true);
        await(() -> pcs.getAdapter().getCount() == 2);
        relay.setOnline("101", false);
        await(() -> pcs.getAdapter().getCount() == 1);

        // Signing out finishes the list as cancelled, with an EndInfo of code UM_END_REQ under
        // MSG_BODY in its result.
        click(list, R.id.showLogin);
        await(list::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
        EndInfo end = (EndInfo) shadowOf(list).getResultIntent().getSerializableExtra("MSG_BODY");
        assertEquals(UMMsgCode.UM_END_REQ, end.getCodeAsUMMsgCode());
    }

    @Test
    public void wrongPasswordShowsTheServersCode() {
        launch(relayName(), "yamada");
        signIn("yamada", "wrong");
        String text = awaitError();
        assertTrue(text, text.endsWith(code(1043)));
    }

    @Test
    public void serverDownNamesHostAndPort() throws Exception {
        // Binding to port 0 picks a free loopback port, and closing the socket at once leaves
        // nothing listening there, so the connect is refused.
        int closed;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = s.getLocalPort();
        }
        launch("127.0.0.1:" + closed, "yamada");
        signIn("yamada", "secret");
        // The whole message names host and port and then gives a blank line and the support code.
        assertEquals("Could not connect to the server 127.0.0.1:" + closed + ".\n\n" + code(1413), awaitError());
    }

    @Test
    public void backWhileConnectingEndsThatAttemptAtOnce() throws Exception {
        // Every socket is kept so the finally block can close them and free the queue.
        List<Socket> queued = new ArrayList<>();
        try (ServerSocket full = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // fill the accept queue: a further connect then hangs
            while (true) {
                // Each socket gets a 300 ms connect timeout; the first timeout shows the queue
                // takes no more and ends the loop.
                Socket s = new Socket();
                queued.add(s);
                try {
                    s.connect(new InetSocketAddress(full.getInetAddress(), full.getLocalPort()), 300);
                } catch (SocketTimeoutException e) {
                    break;
                }
            }
            launch("127.0.0.1:" + full.getLocalPort(), "yamada");
            signIn("yamada", "secret");
            // The sleep lets Login's background connect start and hang before Back is pressed.
            Thread.sleep(300);
            // Down and up are sent as a real key press would be, so the loading dialog's cancel
            // handling runs and the dialog must close at once.
            login.loadingDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            login.loadingDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            idle();
            assertFalse(login.loadingDialog.isShowing());

            // The timer covers switching to the relay and signing in again. Under three seconds
            // shows the hung attempt does not hold up the new one.
            long start = System.nanoTime();
            controller.pause().stop();
            // The server is changed while Login is stopped, so the restarted screen uses the
            // relay.
            Cfg.setValueString("MCServerName", relayName());
            controller.restart().start().resume();
            idle();
            signIn("yamada", "secret");
            awaitClientList();
            assertTrue(System.nanoTime() - start < 3_000_000_000L);
        } finally {
            for (Socket s : queued) {
                s.close();
            }
        }
    }

    @Test
    public void proxyAskingForCredentialsGetsThemAndSignsIn() throws Exception {
        // The proxy requires these credentials, and useProxy with null leaves proxy authentication
        // off, so Login must ask for them.
        HttpProxyServer proxy = new HttpProxyServer("proxyuser", "proxypass");
        useProxy(proxy, null);
        try {
            launch(relayName(), "yamada");
            signIn("yamada", "secret");
            // Waits for the credentials dialog in particular, known by its proxy user-name field.
            await(() -> latestDialog() != null && latestDialog().findViewById(R.id.httpProxyUserName) != null);
            AlertDialog prompt = latestDialog();
            ((EditText) prompt.findViewById(R.id.httpProxyUserName)).setText("proxyuser");
            ((EditText) prompt.findViewById(R.id.httpProxyPass)).setText("proxypass");
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            awaitClientList();
            // Entering credentials in the prompt turns proxy authentication on and keeps the user
            // name in Cfg.
            assertTrue(Cfg.GetValueBool("HttpUseProxyAuth"));
            assertEquals("proxyuser", Cfg.getValueString("HttpProxyUser"));
        } finally {
            proxy.close();
        }
    }

    @Test
    public void registrationStoppedByAnNtlmProxyAsksForItsCredentials() throws Exception {
        // The proxy asks for NTLM, and the password configured for it is correct.
        HttpProxyServer proxy = new HttpProxyServer("proxyuser", "proxypass", "NTLM");
        useProxy(proxy, "proxypass");
        try {
            launch(relayName(), "newbie");
            signIn("newbie", "secret");
            // The first dialog for newbie is the device registration confirmation.
            await(ScreenTestBase::dialogShowing);
            // Clearing the stored proxy password before confirming makes the registration step
            // fail at the proxy, so Login brings up a prompt with a domain field.
            Cfg.setValueString("HttpProxyPass", "");
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(() -> latestDialog() != null && latestDialog().findViewById(R.id.httpProxyDomain) != null);
            AlertDialog prompt = latestDialog();
            ((EditText) prompt.findViewById(R.id.httpProxyPass)).setText("proxypass");
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            awaitClientList();
        } finally {
            proxy.close();
        }
    }

    @Test
    public void certificateForAnotherHostIsShown() {
        // The same relay is reached by the name localhost instead of its address, so the
        // certificate's name check fails. The message quotes CN:localhost and ends with support
        // code 433.
        launch("localhost:" + relayPort, "yamada");
        signIn("yamada", "secret");
        String text = awaitError();
        assertTrue(text, text.contains("[NG] The certificate does not match the server name.\n CN:localhost"));
        assertTrue(text.endsWith(code(433)));
    }

    @Test
    public void unregisteredDeviceIsRegisteredAfterConfirmation() {
        launch(relayName(), "newbie");
        signIn("newbie", "secret");
        await(ScreenTestBase::dialogShowing);
        assertTrue(message(latestDialog()).startsWith(login.getString(R.string.CONFIRM_REGIST_PC_INFO_TO_CONTINUE)));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitClientList();
    }

    @Test
    public void serverPolicyRemovesSavedPasswordsAndClientListSaysSo() {
        // Signing in as strict clears AllowSavePass, HostPassSet, the first RDP slot's save flag
        // and the stored password before the list opens.
        Cfg.SetValueBool("AllowSavePass", true);
        Cfg.SetValueBool("HostPassSet", true);
        launch(relayName(), "strict");
        signIn("strict", "secret");
        Intent toList = awaitClientList();
        assertFalse(Cfg.GetValueBool("AllowSavePass"));
        assertFalse(Cfg.GetValueBool("HostPassSet"));
        assertFalse(Cfg.GetValueBool("RDPAuthAllowSavePass[0]"));
        assertEquals("", Cfg.getValueString("Pass"));

        // ClientList shows two notices in turn, the second only after the first is dismissed and
        // the looper has run.
        ClientList list = Robolectric.buildActivity(ClientList.class, toList).setup().get();
        assertEquals(login.getString(R.string.SAVEPASS_MC_DISABLED_AND_REMOVED), message(latestDialog()));
        latestDialog().dismiss();
        idle();
        assertEquals(login.getString(R.string.SAVEPASS_RD_DISABLED), message(latestDialog()));
        latestDialog().dismiss();
        click(list, R.id.showLogin);
    }

    @Test
    public void withoutAServerTheCloudSignInReachesCloudClientList() throws Exception {
        // An empty server name sends sign-in down the cloud path, which opens CloudClientList
        // instead of ClientList.
        CloudStandIns.start();
        launch("", "yamada");
        signIn("yamada", "secret");
        await(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        assertEquals(CloudClientList.class.getName(),
                shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void cloudRegistrationPromptTakesAOneDigitCode() {
        launch("", "yamada");
        // Hands Login a built AuthResult straight through onMessageReceived, with no sign-in. The
        // dialog shows the UTF-8 message, a blank line and support code 3, not the error code 7
        // set on the result.
        AuthResult result = new AuthResult();
        result.setSupport(true);
        result.setNoAuthKeySet(true);
        result.setAuthErrCodeSet(true);
        result.setAuthErrCode(7);
        result.setAuthErrMsgEnus("Register this device.".getBytes(StandardCharsets.UTF_8));
        login.onMessageReceived(Message.obtain(null, 1, result));
        assertEquals("Register this device.\n\n" + code(3), message(latestDialog()));
    }

    @Test
    public void cloudSignInWithAWrongProxyPasswordAsksForIt() throws Exception {
        CloudStandIns.start();
        // The configured proxy password is wrong. The cloud sign-in brings up a proxy dialog
        // prefilled with it, and correcting it lets the sign-in reach CloudClientList.
        HttpProxyServer proxy = new HttpProxyServer("proxyuser", "proxypass");
        useProxy(proxy, "wrong");
        try {
            launch("", "yamada");
            signIn("yamada", "secret");
            await(ScreenTestBase::dialogShowing);
            EditText pass = latestDialog().findViewById(R.id.httpProxyPass);
            assertNotNull("no proxy dialog", pass);
            assertEquals("wrong", pass.getText().toString());
            pass.setText("proxypass");
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
            assertEquals(CloudClientList.class.getName(),
                    shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
        } finally {
            proxy.close();
        }
    }

    /** Points the settings at the proxy stand-in; with a password, as proxyuser with proxy authentication on. */
    private static void useProxy(HttpProxyServer proxy, String password) throws IOException {
        Cfg.SetValueBool("HttpUseProxy", true);
        Cfg.setValueString("HttpProxyHost", "127.0.0.1");
        // start() returns the port the proxy listens on, which becomes the configured proxy port
        // on the loopback address.
        Cfg.SetValueInt("HttpProxyPort", proxy.start());
        if (password != null) {
            Cfg.SetValueBool("HttpUseProxyAuth", true);
            Cfg.setValueString("HttpProxyUser", "proxyuser");
            Cfg.setValueString("HttpProxyPass", password);
        }
    }
}
