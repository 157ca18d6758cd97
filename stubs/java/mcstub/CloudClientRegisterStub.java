/*
 * Stand-in for the cloud device registration of the missing native library mc_viewer (not the real
 * one): net.dorvinex.CloudClientRegister's native. regist makes a new RSA key pair, hands this
 * device's terminal id (ta) and the public key (decimal E and N) to CloudConnectBridge, calls
 * RestManager.callRegister on its own thread and, when the REST API accepted the device, stores the
 * private key with Registry.write(fqdn, user, "rsa", PKCS#8) for the sign-in to sign with. The
 * result goes to CloudUIMsgBridge's registResult: RegistResult{accepted, HTTP status, the error
 * answer's message ("" on success or without an answer)}.
 */
package mcstub;

import static mcstub.ThreadMsgBridgeStub.str;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;

import net.dorvinex.CloudClientRegister;
import net.dorvinex.CloudConnectBridge;
import net.dorvinex.Registry;
import net.dorvinex.protocol.CloudUIMsgBridge;
import net.dorvinex.protocol.RegistResult;
import net.dorvinex.rest.model.ErrorBodyModel;

public final class CloudClientRegisterStub {
    private CloudClientRegisterStub() {
    }

    /** Starts the registration; false when no key pair can be made. */
    public static boolean regist(CloudClientRegister self, boolean pcInfo, boolean authKey, Registry registry) {
        String host = str(self.getFqdn());
        String user = str(self.getName());
        KeyPair pair;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            pair = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            return false;
        }
        RSAPublicKey key = (RSAPublicKey) pair.getPublic();
        new Thread(() -> {
            CloudConnectBridge.setAccountName(user.getBytes(StandardCharsets.UTF_8));
            CloudConnectBridge.setTa(CloudThreadMsgBridgeStub.terminal().getBytes(StandardCharsets.UTF_8));
            CloudConnectBridge.setRSAKeyE(key.getPublicExponent().toString().getBytes(StandardCharsets.UTF_8));
            CloudConnectBridge.setRSAKeyN(key.getModulus().toString().getBytes(StandardCharsets.UTF_8));
            CloudThreadMsgBridgeStub.rest("callRegister");
            CloudConnectBridge.RestParam p = new CloudConnectBridge.RestParam();
            boolean ok = p.getErrorCode() == 0 && p.getStatusCode() / 100 == 2;
            if (ok) {
                registry.write(host, user, "rsa", pair.getPrivate().getEncoded());
            }
            ErrorBodyModel error = ok ? null : CloudThreadMsgBridgeStub.error();
            CloudUIMsgBridge.getInstance().getRegistResult().registResult(
                    new RegistResult(ok, (int) p.getStatusCode(), error == null ? "" : error.getMessage()));
        }, "cloud-regist").start();
        return true;
    }
}
