/*
 * Drives the Wake-on-LAN screens end to end under Robolectric. Each test copies the default
 * StandInData file into its own temporary folder and points the "magic|" line at a local UDP
 * socket. It starts WolAgentServer instances on PC_ADDRESS and launches ConnectingActivity bound
 * to a freshly created ClientService. After ConnectingActivity starts DialogActivity, the tests
 * work its pages, list and buttons, and compare each alert with the text that message builds.
 * Several tests edit the data file after the agents have started and expect the agents' next
 * answers to change, so editData can switch a test between outcomes without restarting anything.
 */
package net.dorvinex.wol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import app.ui2.ProgressDialog;
import app.wol.AesCrypto;
import mcstub.server.StandInData;
import mcstub.server.WolAgentServer;
import net.dorvinex.R;
import net.dorvinex.wol.service.ClientService;
import net.dorvinex.wol.ui.ConnectingActivity;
import net.dorvinex.wol.ui.DialogActivity;
import protocol.RequestMessage;
import protocol.ResponseMessage;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The Wake-on-LAN screens as ClientList starts them, through ClientService, against the agent stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WolJobsTest {
    /**
     * The address the agents, the splitting hop and the closed-port probe bind to; it is the
     * address on PC-A's line that connectingErrorsShowTheirReferenceCode edits.
     */
    private static final String PC_ADDRESS = "127.0.1.1";

    /**
     * Each test gets its own copy of the data file here, so edits made by one test cannot reach
     * another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every agent startAgent creates, including the ones openDialog starts, so tearDown can close
     * them all.
     */
    private final List<WolAgentServer> agents = new ArrayList<>();
    private Path dataFile;
    /**
     * Built from the per-test copy; every agent shares this instance.
     */
    private StandInData data;
    private ClientService service;
    /**
     * Receives the magic packet: setUp writes this socket's port into the data file, and the
     * power-on test reads from it.
     */
    private DatagramSocket magic;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port on loopback; the 10 s timeout makes receive
        // throw instead of blocking forever when no packet comes.
        magic = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        magic.setSoTimeout(10000);
        dataFile = tmp.getRoot().toPath().resolve("standin.data");
        // The default file is copied rather than used, so editData never changes it.
        Files.copy(StandInData.DEFAULT_FILE, dataFile);
        editData(l -> l.startsWith("magic|") ? "magic|127.0.0.1:" + magic.getLocalPort() : l);
        data = new StandInData(dataFile);
    }

    @After
    public void tearDown() throws Exception {
        // service is set only by connect, so it stays null in a test that never connects.
        if (service != null) {
            service.shutdown();
        }
        for (WolAgentServer agent : agents) {
            agent.close();
        }
        magic.close();
    }

    /**
     * Rewrites the whole file line by line. An edit that returns "" leaves an empty line instead
     * of dropping it, which is how anEmptyPcListShowsTheEmptyView clears the PC lines.
     */
    private void editData(UnaryOperator<String> edit) throws Exception {
        Files.write(dataFile, Files.readAllLines(dataFile).stream().map(edit).collect(Collectors.toList()));
    }

    private int startAgent(String address) throws Exception {
        // Port 0 picks a free port on the given address; start() returns the port actually bound,
        // which the tests hand to connect.
        WolAgentServer agent = new WolAgentServer(data, new InetSocketAddress(address, 0));
        agents.add(agent);
        return agent.start();
    }

    private void setTarget(String pc) {
        // commit writes synchronously, so the target is stored before the test goes on to open the
        // dialog.
        app.getSharedPreferences("wol_prefs", 0).edit().putString("WOLTargetPC", pc).commit();
    }

    /** ConnectingActivity with the extras ClientList puts, pointed at host:port, bound to a fresh ClientService. */
    private ActivityController<ConnectingActivity> connect(String host, int port) {
        // The service is created directly, and its binder is registered with the shadow
        // application so that binding to ClientService delivers this same instance.
        service = Robolectric.buildService(ClientService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ClientService.class),
                new ComponentName(app, ClientService.class), service.onBind(null));
        // The version extra matches the " (1.0 test)" suffix that message appends, so the expected
        // and shown reference lines compare equal.
        Intent intent = new Intent(app, ConnectingActivity.class)
                .putExtra("net.dorvinex.wol.extra.HOST", host)
                .putExtra("net.dorvinex.wol.extra.PORT", port)
                .putExtra("net.dorvinex.wol.extra.VERSION", "1.0 test");
        return Robolectric.buildActivity(ConnectingActivity.class, intent).setup();
    }

    /** Idles the main looper in 100 ms steps (animations advance with it) until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // A 15 s wall-clock deadline. Each pass advances the main looper's clock by 100 ms, then
        // sleeps 20 ms of real time so socket threads can make progress.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            // This fails only once the deadline has passed, so the condition is checked at least
            // once after every idle step.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Runs the action and waits for the message box it leads to. */
    private static AlertDialog awaitAlert(Runnable action) throws InterruptedException {
        // The dialog on screen before the action is remembered, so it cannot be mistaken for the
        // new one. The wait also needs a non-empty message, so a dialog without one, such as the
        // connecting box with its custom title, does not end the wait.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !TextUtils.isEmpty(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String message(int text, int code) {
        // An example: text wol_msg_server_busy with code 495 gives the busy text, a blank line,
        // then wol_msg_reference_code formatted with 495 and " (1.0 test)".
        return app.getString(text) + "\n\n" + app.getString(R.string.wol_msg_reference_code, code, " (1.0 test)");
    }

    private static void assertAlert(String expected, AlertDialog alert) {
        // The alert is checked, then dismissed with its positive button, and the looper is idled
        // so whatever the button sets off has run before the test goes on.
        assertEquals(expected, shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A TCP hop in front of the agent that forwards each of its answers in two parts, 30 ms apart. */
    private static int splittingHop(int agentPort) throws Exception {
        // Backlog 1 on PC_ADDRESS: the hop accepts one client only and closes afterwards.
        ServerSocket hop = new ServerSocket(0, 1, InetAddress.getByName(PC_ADDRESS));
        new Thread(() -> {
            // try-with-resources closes the listening socket, the client and the agent connection
            // together once the agent side ends or fails.
            try (ServerSocket h = hop; Socket client = h.accept(); Socket agent = new Socket(PC_ADDRESS, agentPort)) {
                // Requests pass client to agent unchanged on their own thread; only the agent's
                // answers are split.
                new Thread(() -> {
                    try {
                        client.getInputStream().transferTo(agent.getOutputStream());
                    } catch (Exception e) {
                        // the connection ended
                    }
                }).start();
                InputStream in = agent.getInputStream();
                OutputStream out = client.getOutputStream();
                byte[] b = new byte[8192];
                // The loop ends when read returns -1 at end of stream. For example, a 41-byte
                // chunk goes out as 1 byte, a 30 ms pause, then 40 bytes, so the client has to
                // rebuild a frame from several reads. A 1-byte chunk sends a zero-length second
                // write.
                for (int n; (n = in.read(b)) > 0; ) {
                    out.write(b, 0, 1);
                    Thread.sleep(30);
                    out.write(b, 1, n - 1);
                }
            } catch (Exception e) {
                // the connection ended
            }
        }).start();
        // The port is returned before the thread accepts. The socket is already listening, so a
        // connection made right away waits in the backlog.
        return hop.getLocalPort();
    }

    /** Connects as ClientList does and opens the dialog that ConnectingActivity starts. */
    private ActivityController<DialogActivity> openDialog() throws Exception {
        return openDialog(startAgent(PC_ADDRESS));
    }

    private ActivityController<DialogActivity> openDialog(int port) throws Exception {
        ActivityController<ConnectingActivity> connecting = connect(PC_ADDRESS, port);
        // The dialog is built from the very intent ConnectingActivity started, so it carries
        // whatever ConnectingActivity put in it.
        await(() -> shadowOf(connecting.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(connecting.get()).getNextStartedActivity();
        // The lifecycle order is: pause the connecting screen, set up the dialog, then stop and
        // destroy the connecting screen.
        connecting.pause();
        ActivityController<DialogActivity> dialog = Robolectric.buildActivity(DialogActivity.class, next).setup();
        connecting.stop().destroy();
        return dialog;
    }

    private static <T extends View> T view(DialogActivity a, int id) {
        return a.findViewById(id);
    }

    private static void click(DialogActivity a, int id) {
        // performClick returns true only when a click listener is set, so this also checks that
        // the button is wired.
        assertTrue(view(a, id).performClick());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Runs an action that turns the page. Robolectric's ViewAnimator shadow switches pages without
     * animating, so the animations (whose listeners send the requests) are started here on the
     * pages as ViewAnimator.showOnly starts them.
     */
    private static void turnPage(DialogActivity a, Runnable action) {
        ViewAnimator animator = view(a, R.id.wol_view_animator);
        // The outgoing page has to be read before the action, because afterwards getCurrentView
        // returns the new page.
        View before = animator.getCurrentView();
        action.run();
        before.startAnimation(animator.getOutAnimation());
        animator.getCurrentView().startAnimation(animator.getInAnimation());
    }

    @Test
    public void connectingOpensTheDialog() throws Exception {
        ActivityController<ConnectingActivity> connecting = connect(PC_ADDRESS, startAgent(PC_ADDRESS));
        // The custom title's second child holds the connecting text.
        ViewGroup title = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getCustomTitleView();
        assertEquals(app.getString(R.string.wol_msg_connecting), ((TextView) title.getChildAt(1)).getText().toString());
        await(() -> shadowOf(connecting.get()).peekNextStartedActivity() != null);
        assertEquals(DialogActivity.class.getName(),
                shadowOf(connecting.get()).getNextStartedActivity().getComponent().getClassName());
        // Once the dialog has been started, the connecting screen finishes, but the service keeps
        // running for the dialog.
        assertTrue(connecting.get().isFinishing());
        assertTrue(service.isRunning());
    }

    @Test
    public void aRotationWhileConnectingShowsTheProgressAgain() throws Exception {
        ActivityController<ConnectingActivity> connecting = connect(PC_ADDRESS, startAgent(PC_ADDRESS));
        Dialog first = ShadowAlertDialog.getLatestAlertDialog();
        // recreate destroys the activity and builds a new one. The first progress box must be
        // dismissed and a new ProgressDialog shown in its place.
        connecting.recreate();
        assertFalse(first.isShowing());
        // reduce((a, b) -> b) keeps the last ProgressDialog in the order they were shown, which is
        // the one the recreated activity made.
        Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).reduce((a, b) -> b).get();
        assertTrue(progress != first && progress.isShowing());
        connecting.pause().stop().destroy();
        // After the activity is destroyed, its progress box is dismissed too.
        assertFalse(progress.isShowing());
    }

    @Test
    public void connectingErrorsShowTheirReferenceCode() throws Exception {
        int port = startAgent(PC_ADDRESS);
        // A first client holds the agent's session: it sends command 1 and gets status 1. While it
        // stays connected, the app's own connection is answered with code 495.
        try (Socket other = new Socket(PC_ADDRESS, port)) {
            new RequestMessage(1).write(other.getOutputStream());
            ResponseMessage hello = new ResponseMessage();
            hello.readFrom(other.getInputStream());
            assertEquals(1, hello.getStatus());
            ActivityController<ConnectingActivity> busy = connect(PC_ADDRESS, port);
            assertAlert(message(R.string.wol_msg_server_busy, 495), awaitAlert(() -> {}));
            assertTrue(busy.get().isFinishing());
        }
        // the agent of a PC with Wake-on-LAN off (no password) refuses the session
        editData(l -> l.replace("|PC-A|Sales|1|127.0.1.1|00:11:22:33:44:55|wolpass|", "|PC-A|Sales|1|127.0.1.1|00:11:22:33:44:55||"));
        assertAlert(message(R.string.wol_msg_access_denied, 505), awaitAlert(() -> connect(PC_ADDRESS, port)));
        int closed;
        // A free port is bound and closed at once, so nothing listens there afterwards and
        // connecting to it gives 75.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName(PC_ADDRESS))) {
            closed = s.getLocalPort();
        }
        assertAlert(message(R.string.wol_msg_connect_fail, 75), awaitAlert(() -> connect(PC_ADDRESS, closed)));
    }

    @Test
    public void pickingTheTargetPcFromTheList() throws Exception {
        DialogActivity d = openDialog().get();
        turnPage(d, () -> click(d, R.id.wol_wol_item_target));
        await(() -> view(d, R.id.wol_pclist_pclist_wrapper).getVisibility() == View.VISIBLE);
        ListView list = view(d, R.id.wol_pclist_pclist);
        // The adapter holds the three PCs of the data file; row 1 is PC-B in Sales.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("PC-B", text(row, android.R.id.text1));
        assertEquals("Sales", text(row, android.R.id.text2));
        // Clicking position 1 chooses PC-B, turns back to page 0, shows the choice there and
        // stores it under WOLTargetPC.
        turnPage(d, () -> list.performItemClick(row, 1, 1));
        View page = view(d, R.id.wol_view_wol);
        await(() -> text(page, android.R.id.text1).equals("PC-B"));
        assertEquals(0, ((ViewAnimator) view(d, R.id.wol_view_animator)).getDisplayedChild());
        assertEquals("Sales", text(page, android.R.id.text2));
        assertEquals("PC-B", d.getSharedPreferences("wol_prefs", 0).getString("WOLTargetPC", ""));
    }

    @Test
    public void anEmptyPcListShowsTheEmptyView() throws Exception {
        // Every "pc|" line is blanked, so the agent's list has no PCs.
        editData(l -> l.startsWith("pc|") ? "" : l);
        DialogActivity d = openDialog().get();
        turnPage(d, () -> click(d, R.id.wol_wol_item_target));
        await(() -> view(d, R.id.wol_pclist_pclist_wrapper).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(d, R.id.wol_pclist_empty).getVisibility());
    }

    @Test
    public void poweringOnSendsTheMagicPacketAndSavesThePassword() throws Exception {
        // PC-B is picked so that the MAC in the packet differs from PC-A's, which ends in 55.
        setTarget("PC-B");
        ActivityController<DialogActivity> controller = openDialog();
        DialogActivity d = controller.get();
        ((EditText) view(d, R.id.wol_wol_edit_password)).setText("wolpass");
        // The save choice is made before powering on; the second half of the test checks what was
        // stored.
        click(d, R.id.wol_wol_save_password);
        assertAlert(message(R.string.wol_msg_sent_power_on, 175),
                awaitAlert(() -> click(d, R.id.wol_wol_btn_power_on)));
        DatagramPacket packet = new DatagramPacket(new byte[200], 200);
        magic.receive(packet);
        // A magic packet is six 0xFF bytes followed by the MAC 16 times, 6 + 16 × 6 = 102 bytes. i
        // % 6 works because each copy starts at a multiple of 6, so i = 6 gives mac[0].
        byte[] expected = new byte[102];
        byte[] mac = {0x00, 0x11, 0x22, 0x33, 0x44, 0x66};
        for (int i = 0; i < expected.length; i++) {
            expected[i] = i < 6 ? (byte) 0xFF : mac[i % 6];
        }
        // getData returns the whole 200-byte buffer, so only the received length is compared.
        assertArrayEquals(expected, Arrays.copyOf(packet.getData(), packet.getLength()));
        assertTrue(d.isFinishing());
        controller.pause().stop().destroy();

        SharedPreferences prefs = app.getSharedPreferences("wol_prefs", 0);
        // The stored value must not contain the plain password and must decrypt back to it. A new
        // DialogActivity then fills the field from it and ticks the save box.
        String saved = prefs.getString("WOLAuthPass", "");
        assertFalse(saved.contains("wolpass"));
        assertEquals("wolpass", AesCrypto.decrypt(saved));
        DialogActivity next = Robolectric.buildActivity(DialogActivity.class).setup().get();
        assertEquals("wolpass", ((EditText) view(next, R.id.wol_wol_edit_password)).getText().toString());
        assertTrue(((CheckBox) view(next, R.id.wol_wol_checkbox_save_password)).isChecked());
    }

    @Test
    public void powerOnFailuresKeepTheDialogOpen() throws Exception {
        setTarget("PC-A");
        DialogActivity d = openDialog().get();
        EditText password = view(d, R.id.wol_wol_edit_password);
        // Three failures in a row: a wrong password gives 205, an unknown MAC gives 455, and a
        // renamed PC gives 195.
        password.setText("wrong");
        assertAlert(message(R.string.wol_msg_pwd_incorrect, 205), awaitAlert(() -> click(d, R.id.wol_wol_btn_power_on)));
        // The right password is restored so the next failure comes from the MAC alone.
        password.setText("wolpass");
        editData(l -> l.replace("00:11:22:33:44:55", "unknown"));
        assertAlert(message(R.string.wol_msg_err_magic_packet, 455), awaitAlert(() -> click(d, R.id.wol_wol_btn_power_on)));
        // After this edit PC-A, still the stored target, no longer exists on the agent's side.
        editData(l -> l.replace("|PC-A|", "|PC-Gone|"));
        assertAlert(message(R.string.wol_msg_not_exist_pc, 195), awaitAlert(() -> click(d, R.id.wol_wol_btn_power_on)));
        // None of the failures closes the dialog or stops the service.
        assertFalse(d.isFinishing());
        assertTrue(service.isRunning());
    }

    @Test
    public void aPendingPowerOnOutlivesAConfigurationChange() throws Exception {
        setTarget("PC-A");
        ActivityController<DialogActivity> controller = openDialog();
        ((EditText) view(controller.get(), R.id.wol_wol_edit_password)).setText("wolpass");
        click(controller.get(), R.id.wol_wol_btn_power_on);
        // The activity is recreated while the power-on answer may still be on its way; the answer
        // must still reach the new activity as the sent alert.
        controller.recreate();
        assertFalse(controller.get().isFinishing());
        String sent = message(R.string.wol_msg_sent_power_on, 175);
        // This waits for the message text itself instead of using awaitAlert, because the click
        // happened before recreate and there is no action left to run.
        await(() -> sent.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertAlert(sent, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void answersSplitOnTheWayStillArrive() throws Exception {
        setTarget("PC-A");
        // The splitting hop sits between the app and the agent, so every answer, from connecting
        // through power-on, arrives in two parts.
        DialogActivity d = openDialog(splittingHop(startAgent(PC_ADDRESS))).get();
        ((EditText) view(d, R.id.wol_wol_edit_password)).setText("wolpass");
        assertAlert(message(R.string.wol_msg_sent_power_on, 175), awaitAlert(() -> click(d, R.id.wol_wol_btn_power_on)));
    }

    @Test
    public void changingThePasswordTakesEffect() throws Exception {
        setTarget("PC-A");
        DialogActivity d = openDialog().get();
        turnPage(d, () -> click(d, R.id.wol_wol_item_change_password));
        EditText oldPassword = view(d, R.id.wol_password_edit_old);
        EditText newPassword = view(d, R.id.wol_password_edit_new);
        // The old-password field becomes enabled once the page is ready for input, so typing waits
        // for it.
        await(oldPassword::isEnabled);
        oldPassword.setText("wrong");
        newPassword.setText("newpass");
        assertAlert(message(R.string.wol_msg_pwd_incorrect, 205), awaitAlert(() -> click(d, R.id.wol_password_btn_change)));
        oldPassword.setText("wolpass");
        click(d, R.id.wol_password_btn_change);
        // A successful change shows wol_msg_change_password in the page's message view and clears
        // the new-password field.
        await(() -> text(d.findViewById(R.id.wol_view_password), R.id.wol_password_msg)
                .equals(app.getString(R.string.wol_msg_change_password)));
        assertEquals("", newPassword.getText().toString());

        // Back on the first page, powering on with the new password succeeds, which shows the
        // agent now checks the changed password.
        turnPage(d, () -> click(d, R.id.wol_password_title_btn_wol));
        ((EditText) view(d, R.id.wol_wol_edit_password)).setText("newpass");
        assertAlert(message(R.string.wol_msg_sent_power_on, 175), awaitAlert(() -> click(d, R.id.wol_wol_btn_power_on)));
    }

    @Test
    public void backTurnsToTheFirstPageThenCloses() throws Exception {
        DialogActivity d = openDialog().get();
        ViewAnimator animator = view(d, R.id.wol_view_animator);
        turnPage(d, () -> click(d, R.id.wol_wol_item_target));
        // Page indexes: 0 is power-on, 1 the PC list, 2 the password change. Back from either of
        // the others returns to 0 without finishing.
        assertEquals(1, animator.getDisplayedChild());
        turnPage(d, d::onBackPressed);
        assertEquals(0, animator.getDisplayedChild());
        turnPage(d, () -> click(d, R.id.wol_wol_item_change_password));
        assertEquals(2, animator.getDisplayedChild());
        turnPage(d, d::onBackPressed);
        assertEquals(0, animator.getDisplayedChild());
        assertFalse(d.isFinishing());
        // Only the close button finishes the dialog, and it also stops the service.
        click(d, R.id.wol_wol_title_btn_close);
        assertTrue(d.isFinishing());
        assertFalse(service.isRunning());
    }
}
