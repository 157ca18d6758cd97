/*
 * Checks the text MainDlg puts in its alert dialogs for end, auth and registration results, and
 * checks that ResolutionCodec round-trips. Each test builds a plain activity, loads Cfg from that
 * activity's files folder and hands the activity to MainDlg; the shown text is read back from the
 * latest dialog Robolectric recorded. A second dialog is not shown while one is open, so each
 * later check in a test first calls setContextAndActivity again. Every expected text ends in the
 * support-code suffix, and in these tests the code always ends in 3.
 */
package net.dorvinex.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import app.device.ErrorCode;
import net.dorvinex.Cfg;
import net.dorvinex.VerInfo;
import net.dorvinex.protocol.AuthResult;
import net.dorvinex.protocol.EndInfo;
import net.dorvinex.protocol.UMMsgCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** MainDlg's message and code rules, and the resolution helpers. */
@RunWith(RobolectricTestRunner.class)
public class MainDlgTest {
    static {
        // Loaded once before any test, so native calls made by the classes under test can link.
        System.loadLibrary("mc_viewer");
    }

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        Cfg.SetDir(activity.getFilesDir().getAbsolutePath());
        Cfg.LoadConfig();
        MainDlg.setContextAndActivity(activity, activity);
    }

    /** A dialog left open would outlive this test's activity. */
    @After
    public void tearDown() {
        MainDlg.setContextAndActivity(activity, activity);
    }

    private static CharSequence shown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null both when no dialog was made and when the latest one is closed, so a test can
        // assert that nothing was shown.
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText();
    }

    /**
     * Codes are passed as enum ordinals, the form EndInfo stores.
     */
    private static EndInfo endInfo(UMMsgCode code, ErrorCode exCode) {
        EndInfo info = new EndInfo();
        info.setCode(code.ordinal());
        info.setExCode(exCode.ordinal());
        return info;
    }

    private String suffix(int code) {
        // The expected text adds the support code, the version and the platform after a blank
        // line.
        return "\n\nSupport code: " + code + " (" + VerInfo.getVersion() + " Android)";
    }

    @Test
    public void endInfoTextFollowsTheCodeAndTheProxySetting() {
        Cfg.setValueString("MCServerHost", "relay.test");
        Cfg.SetValueInt("MCServerPort", 8443);
        Cfg.SetValueBool("HttpUseProxy", false);
        MainDlg.showEndInfo(endInfo(UMMsgCode.UM_ERR_CONNECT, ErrorCode.SOCK_CONNECT_REFUSED));
        // Without a proxy the text names the server host and port from Cfg; this pair of codes
        // gives support code 1413.
        assertEquals("Could not connect to the server relay.test:8443." + suffix(1413), shown().toString());

        // With the proxy on, the same kind of failure names the proxy instead; SOCK_CONNECT_ERR
        // gives 1423.
        Cfg.SetValueBool("HttpUseProxy", true);
        Cfg.setValueString("HttpProxyHost", "proxy.test");
        Cfg.SetValueInt("HttpProxyPort", 3128);
        MainDlg.setContextAndActivity(activity, activity);
        MainDlg.showEndInfo(endInfo(UMMsgCode.UM_ERR_CONNECT, ErrorCode.SOCK_CONNECT_ERR));
        assertEquals("Could not connect to the proxy server proxy.test:3128." + suffix(1423), shown().toString());

        // A client end request shows nothing.
        MainDlg.setContextAndActivity(activity, activity);
        MainDlg.showEndInfo(endInfo(UMMsgCode.UM_END_REQ, ErrorCode.SOCK_CONNECT_ERR));
        assertNull(shown());
    }

    @Test
    public void extendedReasonIsPrefixedAppendedOrLeftOut() {
        MainDlg.showEndInfo(endInfo(UMMsgCode.UM_ERR_ILLIGAL_CRYPTTYPE, ErrorCode.SSL_INIT_FAILED));
        // Here the reason goes in front of the message as "Reason SSL_INIT_FAILED:", with support
        // code 1273.
        assertEquals("Reason SSL_INIT_FAILED: The encryption type is invalid." + suffix(1273), shown().toString());

        MainDlg.setContextAndActivity(activity, activity);
        MainDlg.showEndInfo(endInfo(UMMsgCode.UM_ERR_TIMEOUT, ErrorCode.SOCK_RECV_ERR));
        String text = shown().toString();
        // For a timeout the reason comes after the message, separated by a blank line.
        assertTrue(text.startsWith("The server did not answer in time.\n\nReason "));
        assertTrue(text.endsWith("Receiving failed." + suffix(1263)));

        // Receive errors are communication errors and never get a reason.
        MainDlg.setContextAndActivity(activity, activity);
        MainDlg.showEndInfo(endInfo(UMMsgCode.UM_ERR_RECV, ErrorCode.PROT_RECVFAILD));
        assertEquals("Receiving data from the server failed." + suffix(1123), shown().toString());
    }

    @Test
    public void authAndRegistrationCodes() {
        AuthResult result = new AuthResult();
        result.setSupport(true);
        result.setAuthErrCodeSet(true);
        result.setAuthErrCode(4031);
        result.setAuthErrMsgEnus("Wrong password.".getBytes(StandardCharsets.UTF_8));
        MainDlg.showAuthResult(result);
        // showAuthResult appends a 3 to the full code, so 4031 becomes 40313.
        assertEquals("Wrong password." + suffix(40313), shown().toString());

        MainDlg.setContextAndActivity(activity, activity);
        MainDlg.showAuthResultCode(result);
        // showAuthResultCode drops the last digit before appending 3, so 4031 becomes 4033.
        assertEquals("Wrong password." + suffix(4033), shown().toString());

        // A one-digit code has only the dropped digit.
        MainDlg.setContextAndActivity(activity, activity);
        // Code 7 loses its only digit, which leaves just 3.
        result.setAuthErrCode(7);
        MainDlg.showAuthResultCode(result);
        assertEquals("Wrong password." + suffix(3), shown().toString());

        MainDlg.setContextAndActivity(activity, activity);
        result.setAuthErrCodeSet(false);
        // Without an error code, the limit flag chooses the text, with support code 313.
        result.setLimitOver(true);
        MainDlg.showAuthResult(result);
        assertEquals("The account has reached its usage limit." + suffix(313), shown().toString());

        MainDlg.setContextAndActivity(activity, activity);
        // An empty message falls back to a text that states the status; status 500 gives 1553.
        MainDlg.showRegistError(500, "");
        assertEquals("Registering this device failed with status 500." + suffix(1553), shown().toString());

        MainDlg.setContextAndActivity(activity, activity);
        // A non-empty message is shown as it is, and the code follows the same drop-and-append
        // rule: 4031 becomes 4033.
        MainDlg.showRegistError(4031, "Denied");
        assertEquals("Denied" + suffix(4033), shown().toString());
    }

    @Test
    public void urlsBecomeLinksAndOnlyOneDialogShows() {
        MainDlg.showDialog("See https://help.example/a?b=1 now");
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Only the URL becomes a link; the words around it stay plain text.
        URLSpan[] links = ((Spanned) shown()).getSpans(0, shown().length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("https://help.example/a?b=1", links[0].getURL());

        MainDlg.showDialog("second");
        // The second call leaves the first dialog and its text in place.
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("See https://help.example/a?b=1 now", shown().toString());
    }

    @Test
    public void resolutionIdsRoundTripThroughTheirStoredText() {
        Set<String> labels = new HashSet<>();
        // Every id must come back unchanged from its stored text, and all labels must differ.
        for (int id : ResolutionCodec.values()) {
            assertEquals(id, ResolutionCodec.parse(ResolutionCodec.value(id)));
            labels.add(ResolutionCodec.label(id, activity));
        }
        // The ids give eight distinct labels; id 7 is labelled Custom, and empty text parses to 4.
        assertEquals(8, labels.size());
        assertEquals("Custom", ResolutionCodec.label(7, activity));
        assertEquals(4, ResolutionCodec.parse(""));
    }
}
