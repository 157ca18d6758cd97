/*
 * Stand-in for the cloud session loop of the missing native library mc_viewer (not the real one):
 * net.dorvinex.protocol.CloudUIMsgBridge's natives. Run makes the bridge's callbacks on its own
 * thread: requestSrv, requestAuth, then for each event CloudThreadMsgBridgeStub queues:
 * - sign-in (UserAuthSet): RestManager.callLogin, then authResult (support=true): result=true with
 *   allowMcSavePass/allowRdSavePass from the answer's keepPassword; else the error answer's code
 *   and message, with NoAuthKey and NoPcInfo set when the server says the device is not registered
 *   (HTTP 403); when no answer came, the session ends with UM_ERR_CONNECT and the combined code of
 *   RestManager's error (1 timeout 60, 2 SSL 42, 3 proxy authentication 37, 5 unknown host 54,
 *   other 58; behind the HTTP proxy, "other" is what the proxy answers a CONNECT to the API made
 *   here, as ThreadMsgBridgeStub.open classifies it: OkHttp reports a refused CONNECT only as an
 *   I/O error);
 * - SuccessAuthResult: GRPCManager.callBase (the PC list reaches the app through setHostInfo), then
 *   readyInfo;
 * - EndReq: the end, endInfo(UM_END_REQ);
 * - a gRPC error whose action is Logout (GRPCManagerStub.NotifyGRPCError): endInfo(UM_ERR_RECV).
 * gRPC is stopped (GRPCManager.stopStaticRDPConnect) before the last endInfo.
 */
package mcstub;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import net.dorvinex.Cfg;
import net.dorvinex.CloudConnectBridge;
import net.dorvinex.grpc.GRPCManager;
import net.dorvinex.protocol.AuthRequestInfo;
import net.dorvinex.protocol.AuthResult;
import net.dorvinex.protocol.CloudUIMsgBridge;
import net.dorvinex.protocol.EndInfo;
import net.dorvinex.protocol.UMMsgCode;
import net.dorvinex.rest.model.ErrorBodyModel;
import net.dorvinex.rest.model.LoginResponseBodyModel;

public final class CloudUIMsgBridgeStub {
    /** Combined error code per RestManager errorCode (0..6). */
    private static final int[] CONNECT_ERRORS = {ThreadMsgBridgeStub.SOCK_CONNECT_ERR, ThreadMsgBridgeStub.SOCK_CONNECT_TIMEOUT,
            ThreadMsgBridgeStub.PROT_SSL_CONNECT_REFUSED, ThreadMsgBridgeStub.PROT_AUTH_REQ, ThreadMsgBridgeStub.SOCK_CONNECT_ERR,
            ThreadMsgBridgeStub.SOCK_NAME_RESOLV_ERR, ThreadMsgBridgeStub.SOCK_CONNECT_ERR};
    /** True while Run is in its loop. */
    static volatile boolean running;

    private CloudUIMsgBridgeStub() {
    }

    /** Nothing to prepare; an EndReq that comes before Run still ends it. */
    public static int Init(CloudUIMsgBridge bridge) {
        return 0;
    }

    public static int Run(CloudUIMsgBridge bridge) {
        running = true;
        EndInfo end = new EndInfo();
        try {
            bridge.getRequestSrv().requestSrv();
            bridge.getRequestAuth().requestAuth(new AuthRequestInfo());
            while (end.getCode() == UMMsgCode.UM_NA.ordinal()) {
                switch (CloudThreadMsgBridgeStub.events.take()) {
                    case CloudThreadMsgBridgeStub.AUTH -> {
                        CloudThreadMsgBridgeStub.login(CloudThreadMsgBridgeStub.usr, CloudThreadMsgBridgeStub.registry);
                        CloudConnectBridge.RestParam p = new CloudConnectBridge.RestParam();
                        if (p.getErrorCode() != 0) {
                            end.setCode(UMMsgCode.UM_ERR_CONNECT.ordinal());
                            end.setExCode(p.getErrorCode() == 6 && Cfg.GetValueBool("HttpUseProxy") ? proxyAnswer()
                                    : CONNECT_ERRORS[p.getErrorCode()]);
                        } else {
                            bridge.getAuthResult().authResult(authResult(p));
                        }
                    }
                    case CloudThreadMsgBridgeStub.SUCCESS -> {
                        GRPCManager.callBase();
                        bridge.getReadyInfo().readyInfo();
                    }
                    case CloudThreadMsgBridgeStub.LOST -> end.setCode(UMMsgCode.UM_ERR_RECV.ordinal());
                    default -> end.setCode(UMMsgCode.UM_END_REQ.ordinal());
                }
            }
        } catch (InterruptedException e) {
            end.setCode(UMMsgCode.UM_END_REQ.ordinal());
        }
        running = false;
        GRPCManager.stopStaticRDPConnect();
        bridge.getEndInfo().endInfo(end);
        return 0;
    }

    /** Drops what was asked of the ended session. */
    public static int Release(CloudUIMsgBridge bridge) {
        CloudThreadMsgBridgeStub.events.clear();
        return 0;
    }

    /** The combined code for the HTTP proxy's answer to a CONNECT to the sign-in API's host. */
    private static int proxyAnswer() {
        URI api = URI.create("https://" + Cfg.getValueString("McCoreApiUri") + ":443/")
                .resolve(Cfg.getValueString("McCoreApiLoginPath"));
        try (Socket s = ThreadMsgBridgeStub.open(new Socket(), api.getHost(), api.getPort(), true,
                Cfg.getValueString("HttpProxyHost"), Cfg.GetValueInt("HttpProxyPort"), Cfg.GetValueBool("HttpUseProxyAuth"),
                Cfg.getValueString("HttpProxyUser"), Cfg.getValueString("HttpProxyPass"))) {
            return CONNECT_ERRORS[6];
        } catch (ThreadMsgBridgeStub.Failure f) {
            return f.code;
        } catch (IOException | IllegalArgumentException e) {
            return CONNECT_ERRORS[6];
        }
    }

    private static AuthResult authResult(CloudConnectBridge.RestParam p) {
        AuthResult r = new AuthResult();
        r.setSupport(true);
        LoginResponseBodyModel body = p.getLoginResponseBodyModel();
        if (p.getStatusCode() / 100 == 2 && body != null) {
            r.setResult(true);
            r.setAllowMcSavePass(body.keepPassword.getMobileMC());
            r.setAllowRdSavePass(body.keepPassword.getMobileOS());
            return r;
        }
        ErrorBodyModel error = CloudThreadMsgBridgeStub.error();
        r.setAuthErrCodeSet(true);
        r.setAuthErrCode(error == null ? p.getStatusCode() : error.getCode());
        byte[] message = (error == null ? "" : error.getMessage()).getBytes(StandardCharsets.UTF_8);
        r.setAuthErrMsgEnus(message);
        r.setAuthErrMsgJajp(message);
        r.setNoAuthKeySet(p.getStatusCode() == 403);
        r.setNoPcInfoSet(p.getStatusCode() == 403);
        return r;
    }
}
