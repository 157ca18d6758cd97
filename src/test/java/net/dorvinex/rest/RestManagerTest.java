/*
 * Runs sign-in and device registration through RestManager against the RestServer from
 * CloudStandIns, with an HttpProxyServer for the proxy cases. Each sign-in first writes Name and
 * Pass into Cfg and rebuilds RestManager, so settings changed by a test take effect on that call.
 * The outcome is read through a CloudConnectBridge.RestParam: its error code is non-zero when no
 * HTTP answer came, and its status code and JSON body hold the server's reply. Server-side state
 * is checked in the shared map of StandInData.
 */
package net.dorvinex.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.util.Base64;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import mcstub.server.HttpProxyServer;
import mcstub.server.StandInData;

import net.dorvinex.Cfg;
import net.dorvinex.CloudConnectBridge;
import net.dorvinex.CloudStandIns;
import net.dorvinex.Logger;
import net.dorvinex.rest.model.LoginResponseBodyModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-in and device registration through RestManager against the REST and proxy stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RestManagerTest {
    static {
        System.loadLibrary("mc_viewer");
    }

    private static final String HOST = CloudStandIns.HOST;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final CloudConnectBridge.RestParam result = new CloudConnectBridge.RestParam();
    private StandInData data;

    @Before
    public void setUp() throws Exception {
        // Each test gets an empty Cfg in its own folder; CloudStandIns.start then restores the
        // REST paths, undoing any path a previous test changed.
        Cfg.SetDir(tmp.getRoot().getPath());
        Cfg.LoadConfig();
        data = CloudStandIns.start().data;
        CloudConnectBridge.setTa("device-1".getBytes(StandardCharsets.UTF_8));
    }

    private void signIn(String user, String pass) throws Exception {
        Cfg.setValueString("Name", user);
        Cfg.setValueString("Pass", pass);
        CloudStandIns.rebuildRestManager();
        RestManager.callLogin();
    }

    @Test
    public void signInAnswersTokenAndGatewayOrTheRefusal() throws Exception {
        signIn("yamada", "secret");
        assertEquals(0, result.getErrorCode());
        assertEquals(200, result.getStatusCode());
        LoginResponseBodyModel body = result.getLoginResponseBodyModel();
        // The returned token is registered in the shared map against the signed-in account.
        assertEquals("yamada", data.shared.get("token:" + body.token));
        assertEquals(HOST, new URL(body.gatewayUri).getHost());
        assertTrue(body.keepPassword.getMobileMC());

        signIn("yamada", "wrong");
        assertEquals(0, result.getErrorCode());
        assertEquals(401, result.getStatusCode());
        // A wrong password gives 401 with the numeric code 40101 in the body, while the error code
        // stays 0 because an answer did arrive.
        assertTrue(result.getJsonData().contains("\"code\":40101"));

        // A refused connection is neither a timeout nor "no route": RestManager maps it to 6.
        int closed;
        // The socket closes at the end of the try block, so its port is free and a connection to
        // it is refused.
        try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = gone.getLocalPort();
        }
        Cfg.setValueString("McCoreApiLoginPath", "http://" + HOST + ":" + closed + "/login");
        signIn("yamada", "secret");
        assertEquals(6, result.getErrorCode());
        assertEquals(0, result.getStatusCode());
    }

    @Test
    public void registeredDevicePassesTheSignInCheck() throws Exception {
        // A device id that has never been used, so the first sign-in is refused with 403 until the
        // device is registered.
        CloudConnectBridge.setTa(("device-" + System.nanoTime()).getBytes(StandardCharsets.UTF_8));
        signIn("newbie", "secret");
        assertEquals(403, result.getStatusCode());

        RestManager.callRegister();
        assertEquals(0, result.getErrorCode());
        assertEquals(200, result.getStatusCode());
        // The server echoes the device id Base64-encoded without line breaks.
        String ta = Base64.encodeToString(CloudConnectBridge.getTa().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        assertEquals(ta, result.getRegistResponseBodyModel().ta);
        assertEquals(Build.MODEL, result.getRegistResponseBodyModel().deviceName);

        signIn("newbie", "secret");
        // After registration, the same account and device pass the sign-in check.
        assertEquals(200, result.getStatusCode());
    }

    @Test
    public void proxyAuthReachesTheServerAndAWrongPasswordEndsIn3() throws Exception {
        HttpProxyServer proxy = new HttpProxyServer("proxyuser", "proxypass");
        try {
            Cfg.SetValueBool("HttpUseProxy", true);
            Cfg.setValueString("HttpProxyHost", HOST);
            Cfg.SetValueInt("HttpProxyPort", proxy.start());
            Cfg.setValueString("HttpProxyUser", "proxyuser");
            Cfg.setValueString("HttpProxyPass", "proxypass");
            // Without proxy authentication the proxy's 407 to the CONNECT ends the call: no answer.
            signIn("yamada", "secret");
            assertEquals(6, result.getErrorCode());

            // With authentication on, the proxy passes the request through to the server.
            Cfg.SetValueBool("HttpUseProxyAuth", true);
            signIn("yamada", "secret");
            assertEquals(200, result.getStatusCode());

            // The default relative path goes to https://McCoreApiUri:443/, tunnelled by CONNECT.
            Cfg.setValueString("HttpProxyPass", "wrong");
            // A relative path goes to the default host over CONNECT; there the wrong proxy
            // password gives error code 3, not 6.
            Cfg.setValueString("McCoreApiLoginPath", "login");
            signIn("yamada", "secret");
            assertEquals(3, result.getErrorCode());
        } finally {
            proxy.close();
        }
    }

    @Test
    public void errorBodyIsParsedIntoTheLog() throws Exception {
        // The log file is opened in the test's folder, and the sign-in's error body must appear in
        // it parsed into code and message.
        Cfg.setValueString("LogDir", tmp.getRoot().getPath() + File.separator);
        Logger.Open();
        signIn("yamada", "wrong");
        File[] logs = tmp.getRoot().listFiles((d, n) -> n.endsWith(".log"));
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("Response Body: 40101message: user name or password is wrong"));
    }

    @Test
    public void languageQueryFollowsTheDefaultLocale() throws Exception {
        // The default locale is put back in finally, because it is global to the JVM.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.JAPAN);
            signIn("yamada", "wrong");
            assertTrue(result.getJsonData().contains("パスワードが違います"));
            // A locale without its own message text gets the English one.
            Locale.setDefault(Locale.FRANCE);
            signIn("yamada", "wrong");
            assertTrue(result.getJsonData().contains("password is wrong"));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void silentServerEndsInTimeout() throws Exception {
        // The socket is never accepted from or answered, so with a one-unit timeout the sign-in
        // ends in error code 1 and no status code.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Cfg.SetValueInt("HttpsTimeout", 1);
            Cfg.setValueString("McCoreApiLoginPath", "http://" + HOST + ":" + silent.getLocalPort() + "/login");
            signIn("yamada", "secret");
            assertEquals(1, result.getErrorCode());
            assertEquals(0, result.getStatusCode());
        }
    }
}
