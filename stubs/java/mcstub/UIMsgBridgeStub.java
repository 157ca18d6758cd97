/*
 * Stand-in for the session loop of the missing native library mc_viewer (not the real one):
 * net.dorvinex.protocol.UIMsgBridge's natives. Run connects to the relay stand-in
 * (mcstub.server.RelayServer) as ThreadMsgBridgeStub does and makes the bridge's callbacks on its
 * own thread: requestSrv, certErr (only for a certificate that does not fit), requestAuth, then per
 * server line authResult, readyInfo, setHostInfo, showMsg; and last endInfo: UM_END_REQ after
 * EndReq, UM_ERR_CONNECT with the combined code when the connection fails or a certificate is
 * refused, UM_ERR_RECV when the server goes away.
 */
package mcstub;

import static mcstub.server.RelayServer.fields;
import static mcstub.server.RelayServer.readLine;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import mcstub.ThreadMsgBridgeStub.Failure;
import mcstub.server.RelayServer;
import net.dorvinex.protocol.AuthRequestInfo;
import net.dorvinex.protocol.AuthResult;
import net.dorvinex.protocol.CertErr;
import net.dorvinex.protocol.EndInfo;
import net.dorvinex.protocol.SetHostInfo;
import net.dorvinex.protocol.ShowMsg;
import net.dorvinex.protocol.ThreadMsgBridge.SrvInfo;
import net.dorvinex.protocol.UIMsgBridge;
import net.dorvinex.protocol.UMMsgCode;

public final class UIMsgBridgeStub {
    private UIMsgBridgeStub() {
    }

    public static int Init(UIMsgBridge bridge) {
        ThreadMsgBridgeStub.endRequested = false;
        ThreadMsgBridgeStub.token = null;
        return 0;
    }

    public static int Run(UIMsgBridge bridge) {
        EndInfo end = new EndInfo();
        end.setCode(UMMsgCode.UM_ERR_RECV.ordinal());
        try {
            bridge.getRequestSrv().requestSrv();
            SrvInfo srv = ThreadMsgBridgeStub.srv;
            Socket s = new Socket();
            ThreadMsgBridgeStub.session = s;
            if (ThreadMsgBridgeStub.endRequested) {
                throw new IOException("ended");
            }
            ThreadMsgBridgeStub.open(s, srv);
            CertErr err = ThreadMsgBridgeStub.checkCert(s, ThreadMsgBridgeStub.str(srv.getServerHost()));
            if (err != null && !bridge.getCertErr().certErr(err)) {
                throw new Failure(ThreadMsgBridgeStub.PROT_SSL_CONNECT_REFUSED);
            }
            RelayServer.send(s.getOutputStream(), "SESSION");
            AuthRequestInfo req = new AuthRequestInfo();
            req.setSupportExAuthKey(true);
            bridge.getRequestAuth().requestAuth(req);
            InputStream in = s.getInputStream();
            for (String l; (l = readLine(in)) != null; ) {
                dispatch(bridge, fields(l));
            }
        } catch (Failure f) {
            end.setCode(UMMsgCode.UM_ERR_CONNECT.ordinal());
            end.setExCode(f.code);
        } catch (IOException e) {
            // the server or EndReq closed the connection
        } finally {
            ThreadMsgBridgeStub.close(ThreadMsgBridgeStub.session);
            ThreadMsgBridgeStub.session = null;
        }
        if (ThreadMsgBridgeStub.endRequested) {
            end.setCode(UMMsgCode.UM_END_REQ.ordinal());
            end.setExCode(0);
        }
        bridge.getEndInfo().endInfo(end);
        return 0;
    }

    public static int Release(UIMsgBridge bridge) {
        ThreadMsgBridgeStub.token = null;
        return 0;
    }

    private static void dispatch(UIMsgBridge bridge, String[] f) {
        switch (f[0]) {
            case "AUTH" -> {
                AuthResult r = new AuthResult();
                r.setSupport(true);
                r.setResult(f[1].equals("ok"));
                if (r.isResult()) {
                    ThreadMsgBridgeStub.token = f[2];
                    r.setAllowMcSavePass(f[3].equals("1"));
                    r.setAllowRdSavePass(f[4].equals("1"));
                } else {
                    r.setAuthErrCode(Long.parseLong(f[2]));
                    r.setAuthErrCodeSet(true);
                    r.setAuthErrMsgEnus(f[3].getBytes(StandardCharsets.UTF_8));
                    r.setAuthErrMsgJajp(f[4].getBytes(StandardCharsets.UTF_8));
                    r.setNoAuthKeySet(f[5].equals("1"));
                    r.setNoPcInfoSet(f[6].equals("1"));
                }
                bridge.getAuthResult().authResult(r);
            }
            case "READY" -> bridge.getReadyInfo().readyInfo();
            case "HOST" -> {
                SetHostInfo h = new SetHostInfo();
                h.setStatus(f[1].equals("1"));
                h.setVid(Long.parseLong(f[2]));
                h.setLocalHostName(f[3].getBytes(CfgStub.MS932));
                h.setExHostName(f[3].getBytes(CfgStub.MS932));
                h.setExGroupName(f[4].getBytes(CfgStub.MS932));
                bridge.getSetHostInfo().setHostInfo(h);
            }
            case "MSG" -> {
                ShowMsg m = new ShowMsg();
                m.setCode(Integer.parseInt(f[1]));
                m.setExCode(Integer.parseInt(f[2]));
                bridge.getShowMsg().showMsg(m);
            }
            default -> {
                // nothing else is sent on a session
            }
        }
    }
}
