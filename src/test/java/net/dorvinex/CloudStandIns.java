/*
 * Starts, once per JVM, an HTTPS RestServer and a GatewayServer that share one StandInData. Each
 * start call then points the current Cfg at the REST server and rebuilds RestManager to match.
 * Test classes call start in their setUp after loading their own Cfg, so the Cfg paths are written
 * again every time while the servers stay up.
 */
package net.dorvinex;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import mcstub.server.GatewayServer;
import mcstub.server.RestServer;
import mcstub.server.StandInData;
import net.dorvinex.rest.RestManager;

/**
 * The cloud stand-ins all tests of the JVM share: the REST API and the gRPC gateway (whose port is
 * fixed) on one copy of the data file, started on first use. A test that changes the data, or
 * stops a server, puts it back.
 */
public final class CloudStandIns {
    public static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();
    /**
     * The one shared instance, created lazily under the lock of the synchronized start.
     */
    private static CloudStandIns running;

    public final StandInData data;
    public final RestServer rest;
    public final GatewayServer gateway;
    /** https://127.0.0.1:port/ of the REST stand-in. */
    public final String restUrl;

    private CloudStandIns() throws IOException {
        // The data is worked on in a temporary copy, so tests that change it never touch
        // DEFAULT_FILE. The copy is deleted when the JVM exits.
        Path file = Files.createTempFile("standin", ".data");
        file.toFile().deleteOnExit();
        Files.copy(StandInData.DEFAULT_FILE, file, StandardCopyOption.REPLACE_EXISTING);
        data = new StandInData(file);
        rest = new RestServer(data);
        // rest.start() returns the port the server bound, which becomes part of every REST URL.
        restUrl = "https://" + HOST + ":" + rest.start() + "/";
        gateway = new GatewayServer(data);
        gateway.start();
    }

    /**
     * Starts the servers once, points the current Cfg (after Cfg.SetDir/LoadConfig) at the REST
     * stand-in and builds RestManager for it.
     */
    public static synchronized CloudStandIns start() throws IOException {
        if (running == null) {
            running = new CloudStandIns();
        }
        Cfg.setValueString("McCoreApiLoginPath", running.restUrl + "login");
        Cfg.setValueString("McCoreApiRegisterDevPath", running.restUrl + "register");
        rebuildRestManager();
        return running;
    }

    /** RestManager reads its paths once, when it is built: builds it again for the current Cfg. */
    public static void rebuildRestManager() {
        try {
            // Replaces the private static field named instance with a fresh RestManager. A missing
            // field or denied access surfaces as an IllegalStateException.
            Field instance = RestManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, new RestManager());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
