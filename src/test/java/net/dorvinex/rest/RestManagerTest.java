package net.dorvinex.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.util.Base64;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import mcstub.server.HttpProxyServer;
import mcstub.server.RestServer;
import mcstub.server.StandInData;

import net.dorvinex.Cfg;
import net.dorvinex.CloudConnectBridge;
import net.dorvinex.Logger;
import net.dorvinex.rest.model.LoginResponseBodyModel;

import org.junit.After;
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

    private static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final CloudConnectBridge.RestParam result = new CloudConnectBridge.RestParam();
    private StandInData data;
    private RestServer server;
    private int port;

    @Before
    public void startServer() throws Exception {
        Cfg.SetDir(tmp.getRoot().getPath());
        Cfg.LoadConfig();
        Path file = tmp.getRoot().toPath().resolve("standin.data");
        Files.copy(StandInData.DEFAULT_FILE, file);
        data = new StandInData(file);
        server = new RestServer(data);
        port = server.start();
        Cfg.setValueString("McCoreApiLoginPath", "http://" + HOST + ":" + port + "/login");
        Cfg.setValueString("McCoreApiRegisterDevPath", "http://" + HOST + ":" + port + "/register");
        CloudConnectBridge.setTa("device-1".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void stopServer() {
        server.close();
    }

    /** RestManager reads its paths when it is built, once per process; each test has its own server. */
    private static void rebuildManager() throws Exception {
        Field instance = RestManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new RestManager());
    }

    private void signIn(String user, String pass) throws Exception {
        Cfg.setValueString("Name", user);
        Cfg.setValueString("Pass", pass);
        rebuildManager();
        RestManager.callLogin();
    }

    @Test
    public void signInAnswersTokenAndGatewayOrTheRefusal() throws Exception {
        signIn("yamada", "secret");
        assertEquals(0, result.getErrorCode());
        assertEquals(200, result.getStatusCode());
        LoginResponseBodyModel body = result.getLoginResponseBodyModel();
        assertEquals("yamada", data.shared.get("token:" + body.token));
        assertEquals(HOST, new URL(body.gatewayUri).getHost());
        assertTrue(body.keepPassword.getMobileMC());

        signIn("yamada", "wrong");
        assertEquals(0, result.getErrorCode());
        assertEquals(401, result.getStatusCode());
        assertTrue(result.getJsonData().contains("\"code\":40101"));

        // A refused connection is neither a timeout nor "no route": RestManager maps it to 6.
        server.close();
        signIn("yamada", "secret");
        assertEquals(6, result.getErrorCode());
        assertEquals(0, result.getStatusCode());
    }

    @Test
    public void registeredDevicePassesTheSignInCheck() throws Exception {
        signIn("newbie", "secret");
        assertEquals(403, result.getStatusCode());

        rebuildManager();
        RestManager.callRegister();
        assertEquals(0, result.getErrorCode());
        assertEquals(200, result.getStatusCode());
        String ta = Base64.encodeToString("device-1".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        assertEquals(ta, result.getRegistResponseBodyModel().ta);
        assertEquals(Build.MODEL, result.getRegistResponseBodyModel().deviceName);

        signIn("newbie", "secret");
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
            signIn("yamada", "secret");
            assertEquals(407, result.getStatusCode());

            Cfg.SetValueBool("HttpUseProxyAuth", true);
            signIn("yamada", "secret");
            assertEquals(200, result.getStatusCode());

            // The default relative path goes to https://McCoreApiUri:443/, tunnelled by CONNECT.
            Cfg.setValueString("HttpProxyPass", "wrong");
            Cfg.setValueString("McCoreApiLoginPath", "login");
            signIn("yamada", "secret");
            assertEquals(3, result.getErrorCode());
        } finally {
            proxy.close();
        }
    }

    @Test
    public void errorBodyIsParsedIntoTheLog() throws Exception {
        Cfg.setValueString("LogDir", tmp.getRoot().getPath() + File.separator);
        Logger.Open();
        signIn("yamada", "wrong");
        File[] logs = tmp.getRoot().listFiles((d, n) -> n.endsWith(".log"));
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("Response Body: 40101message: user name or password is wrong"));
    }

    @Test
    public void languageQueryFollowsTheDefaultLocale() throws Exception {
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.JAPAN);
            signIn("yamada", "wrong");
            assertTrue(result.getJsonData().contains("パスワードが違います"));
            Locale.setDefault(Locale.FRANCE);
            signIn("yamada", "wrong");
            assertTrue(result.getJsonData().contains("password is wrong"));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void silentServerEndsInTimeout() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Cfg.SetValueInt("HttpsTimeout", 1);
            Cfg.setValueString("McCoreApiLoginPath", "http://" + HOST + ":" + silent.getLocalPort() + "/login");
            signIn("yamada", "secret");
            assertEquals(1, result.getErrorCode());
            assertEquals(0, result.getStatusCode());
        }
    }
}
