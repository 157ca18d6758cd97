/*
 * Stand-in for the cloud sign-in REST API (not the real service): HTTPS on 127.0.0.1 at a free
 * port, for net.dorvinex.rest.RestManager, with the key pair of stubs/data/rest.p12 (CN and SAN
 * 127.0.0.1, store password "standin"; the tests' JVM trusts it as its trust store). The app reaches
 * it through an absolute URL in the Cfg keys McCoreApiLoginPath / McCoreApiRegisterDevPath (e.g.
 * https://127.0.0.1:<port>/login).
 * Accounts come from the "account" records of StandInData (company|user|password|mcSavePass|
 * rdSavePass|registered). Every answer is computed from the request and that data.
 *
 * POST .../login     (JSON login body of LoginRequestBodyModel)
 *   user and password must match an account, else 401 {code 40101};
 *   the device must be registered, else 403 {code 40301} (the app then asks to register):
 *     registered=1 in the account record: every device counts as registered;
 *     registered=0: only a device whose authData.ta was sent earlier as terminalAuth.ta through
 *     the register call for that user, kept as StandInData.shared "device:<user>:<ta>" -> device name
 *     (in memory, so for the life of that StandInData);
 *   200 {token, gatewayUri "https://<address the request came in on>", keepPassword{mobileMC =
 *   mcSavePass, mobileOS = rdSavePass}, rdpOptions (the stand-in allows every redirection)};
 *   the fresh random token is recorded as StandInData.shared "token:<token>" -> user.
 * POST .../register  ({"auth": <login body>, "terminalAuth": {...}})
 *   user and password as for login (401); terminalAuth with a non-empty ta, else 400 {code 40002};
 *   records the device as above and answers 200 with the stored terminal data.
 * Other errors: 400 {40001} body is not JSON, 404 {40401} unknown path, 405 {40501} not POST.
 * Errors are {"code": status*100+n, "message"}; the message is Japanese when the query has
 * language=ja, English otherwise.
 */
package mcstub.server;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class RestServer implements Closeable {
    private static final Map<Integer, String[]> MESSAGES = Map.of(
            40001, new String[] {"request body is not JSON", "リクエストがJSONではありません"},
            40002, new String[] {"terminal data is missing", "端末情報がありません"},
            40101, new String[] {"user name or password is wrong", "ユーザー名またはパスワードが違います"},
            40301, new String[] {"this device is not registered", "この端末は登録されていません"},
            40401, new String[] {"no such API", "APIがありません"},
            40501, new String[] {"only POST is served", "POSTのみ受け付けます"});
    private final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class);
    private final StandInData data;
    private HttpsServer server;

    public RestServer(StandInData data) {
        this.data = data;
    }

    /** Listens on 127.0.0.1 at a free port and returns it. */
    public int start() throws IOException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", this::serve);
        server.start();
        return server.getAddress().getPort();
    }

    /** The key pair of stubs/data/rest.p12, which the gateway stand-in serves too. */
    static KeyManagerFactory keys() throws IOException {
        char[] password = "standin".toCharArray();
        try (InputStream in = Files.newInputStream(Paths.get("stubs", "data", "rest.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            return factory;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** TLS with the key pair of stubs/data/rest.p12. */
    private static SSLContext tls() throws IOException {
        try {
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys().getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        boolean ja = query != null && ("&" + query + "&").contains("&language=ja&");
        String path = exchange.getRequestURI().getPath();
        Object answer;
        try {
            if (!exchange.getRequestMethod().equals("POST")) {
                throw new Refusal(40501);
            }
            Object body;
            try {
                body = json.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException e) {
                throw new Refusal(40001);
            }
            if (!(body instanceof Map)) {
                throw new Refusal(40001);
            }
            if (path.endsWith("/login")) {
                answer = login((Map<?, ?>) body, exchange.getLocalAddress().getAddress().getHostAddress());
            } else if (path.endsWith("/register")) {
                answer = register((Map<?, ?>) body);
            } else {
                throw new Refusal(40401);
            }
            send(exchange, 200, answer);
        } catch (Refusal r) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("code", r.code);
            error.put("message", MESSAGES.get(r.code)[ja ? 1 : 0]);
            send(exchange, r.code / 100, error);
        }
    }

    private Map<String, Object> login(Map<?, ?> body, String address) throws Refusal {
        String[] account = account(body);
        String user = account[1];
        if (!account[5].equals("1") && !data.shared.containsKey(device(user, text(map(body.get("authData")), "ta")))) {
            throw new Refusal(40301);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        data.shared.put("token:" + token, user);
        Map<String, Object> keep = new LinkedHashMap<>();
        keep.put("mobileMC", account[3].equals("1"));
        keep.put("mobileOS", account[4].equals("1"));
        Map<String, Object> rdp = new LinkedHashMap<>();
        for (String option : new String[] {"drive", "printer", "serialport", "clipboard", "pnp"}) {
            rdp.put(option, true);
        }
        rdp.put("printscreenKey", 0);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("token", token);
        answer.put("gatewayUri", "https://" + address);
        answer.put("keepPassword", keep);
        answer.put("rdpOptions", rdp);
        return answer;
    }

    private Map<String, Object> register(Map<?, ?> body) throws Refusal {
        String user = account(map(body.get("auth")))[1];
        Map<?, ?> terminal = map(body.get("terminalAuth"));
        String ta = text(terminal, "ta");
        if (ta.isEmpty()) {
            throw new Refusal(40002);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        for (String key : new String[] {"RSAkeyE", "RSAkeyN", "appType", "clientType", "deviceName", "osType", "ta"}) {
            answer.put(key, text(terminal, key));
        }
        data.shared.put(device(user, ta), text(terminal, "deviceName"));
        return answer;
    }

    /** The account record whose user and password the login body's authData carries. */
    private String[] account(Map<?, ?> login) throws Refusal {
        Map<?, ?> auth = map(login.get("authData"));
        String[] account = data.find("account", 1, text(auth, "userName"));
        if (account == null || !account[2].equals(text(auth, "userPassword"))) {
            throw new Refusal(40101);
        }
        return account;
    }

    private static String device(String user, String ta) {
        return "device:" + user + ":" + ta;
    }

    private static Map<?, ?> map(Object value) {
        return value instanceof Map ? (Map<?, ?>) value : Map.of();
    }

    private static String text(Map<?, ?> map, String key) {
        Object value = map.get(key);
        return value instanceof String ? (String) value : "";
    }

    private void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = json.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** An error answer: {code, message} with status code / 100. */
    private static final class Refusal extends Exception {
        final int code;

        Refusal(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }
}
