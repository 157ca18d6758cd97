/*
 * Stand-in for the device registration of the missing native library mc_viewer (not the real one,
 * which posts over HTTPS): net.dorvinex.ClientRegister's natives. regist sends this device's data
 * to the relay stand-in (mcstub.server.RelayServer, REGIST line) at fqdn:port, through the HTTP
 * proxy when set; it checks the server certificate (certErr), stores the issued key with
 * Registry.write(fqdn, user, "rsa", key), reports uploadedClientData and sets result[0] to the
 * server's HTTP status. The certificate getters answer from the last certificate a server showed.
 */
package mcstub;

import static mcstub.server.RelayServer.fields;
import static mcstub.server.RelayServer.line;
import static mcstub.server.RelayServer.readLine;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import app.device.UploadStatus;
import mcstub.ThreadMsgBridgeStub.Failure;
import mcstub.server.RelayServer;
import net.dorvinex.ClientRegister;
import net.dorvinex.Registry;
import net.dorvinex.protocol.CertErr;
import net.dorvinex.protocol.EndInfo;
import net.dorvinex.protocol.UMMsgCode;

public final class ClientRegisterStub {
    /** cn, fingerprint, expiry of the last server certificate, and the host that was asked for. */
    static volatile String[] cert = {"", "", "", ""};

    private ClientRegisterStub() {
    }

    public static String getIssueCn() {
        return cert[0];
    }

    public static String getFingerprint() {
        return cert[1];
    }

    public static String getExpirationDate() {
        return cert[2];
    }

    public static String getToConnectCn() {
        return cert[3];
    }

    /** Forgets this device's key for the server and user. */
    public static boolean delete(ClientRegister self, Registry registry) {
        return registry.delete(ThreadMsgBridgeStub.str(self.getFqdn()), ThreadMsgBridgeStub.str(self.getName()), "rsa") > 0;
    }

    public static boolean regist(ClientRegister self, boolean pcInfo, boolean authKey, Registry registry, int[] result) {
        String host = ThreadMsgBridgeStub.str(self.getFqdn());
        String user = ThreadMsgBridgeStub.str(self.getName());
        EndInfo end = new EndInfo();
        end.setCode(UMMsgCode.UM_ERR_CONNECT_REG.ordinal());
        Socket s = null;
        try {
            s = ThreadMsgBridgeStub.open(new Socket(), host, self.getPort(), self.isUseHttpProxy(),
                    ThreadMsgBridgeStub.str(self.getProxyHost()), self.getProxyPort(), self.isUseHttpProxyAuth(),
                    ThreadMsgBridgeStub.str(self.getHttpProxyName()), ThreadMsgBridgeStub.str(self.getHttpProxyPass()));
            CertErr err = ThreadMsgBridgeStub.checkCert(s, host);
            if (err != null && !self.getCertErr().certErr(err)) {
                end.setExCode(ThreadMsgBridgeStub.PROT_SSL_CONNECT_REFUSED);
                uploaded(self, UploadStatus.UPLOAD_FAILED_SSL_CERT, 0, end);
                return false;
            }
            String device = cfg("AndroidID") + "/" + cfg("MacAddr") + "/" + cfg("Imei");
            RelayServer.send(s.getOutputStream(), line("REGIST", ThreadMsgBridgeStub.str(self.getPath()),
                    ThreadMsgBridgeStub.str(self.getCompany_id()), user, ThreadMsgBridgeStub.str(self.getPass()), device));
            String answer = readLine(s.getInputStream());
            if (answer == null) {
                throw new IOException("closed");
            }
            String[] f = fields(answer);
            int status = Integer.parseInt(f[1]);
            result[0] = status;
            if (status == 200) {
                registry.write(host, user, "rsa", f[2].getBytes(StandardCharsets.UTF_8));
                end.setCode(UMMsgCode.UM_NA.ordinal());
                return uploaded(self, UploadStatus.UPLOAD_OK, status, end);
            }
            uploaded(self, status == 400 ? UploadStatus.UPLOAD_FAILED_BAD_REQUEST
                    : status == 403 ? UploadStatus.UPLOAD_FAILED_FORBIDDEN
                    : status == 404 ? UploadStatus.UPLOAD_FAILED_NOT_FOUND
                    : status == 500 ? UploadStatus.UPLOAD_FAILED_INTERNAL_SERVER_ERROR : UploadStatus.UPLOAD_FAILED_POST,
                    status, end);
            return false;
        } catch (Failure f) {
            end.setExCode(f.code);
            int base = ErrCodeStub.getBaseCode(f.code);
            uploaded(self, base == ThreadMsgBridgeStub.PROT_AUTH_REQ ? UploadStatus.UPLOAD_FAILED_PROXY_NEGO
                    : base == ThreadMsgBridgeStub.PROT_HTTP_ERR ? UploadStatus.UPLOAD_FAILED_PROXY
                    : UploadStatus.UPLOAD_FAILED_CONNECT, 0, end);
            return false;
        } catch (IOException | RuntimeException e) {
            uploaded(self, UploadStatus.UPLOAD_FAILED_POST, 0, end);
            return false;
        } finally {
            ThreadMsgBridgeStub.close(s);
        }
    }

    private static boolean uploaded(ClientRegister self, UploadStatus status, int httpStatus, EndInfo end) {
        return self.getUploaded().uploadedClientData(status.ordinal(), httpStatus, end);
    }

    private static String cfg(String key) {
        return new String(CfgStub.GetValueStrSjis(key), CfgStub.MS932);
    }
}
