/*
 * Describes this device for registration: a ta value, the RSA exponent and modulus as strings,
 * fixed client, app and OS labels, and the device model. The constructor takes ta and the key
 * parts from fixed literals or from CloudConnectBridge, then fills the remaining fields the same
 * way in both cases.
 */
package net.dorvinex.rest.model;

import android.os.Build;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import net.dorvinex.CloudConnectBridge;

class TerminalAuth {
    private String ta;
    private String RSAkeyN;
    private String RSAkeyE;
    private String clientType;
    private String appType;
    private String deviceName;
    private String osType;

    public TerminalAuth() {
        // With isTestMode set, ta and both key parts come from literals. This ta is the same
        // literal AuthData uses in that mode, so both halves of a RegistDeviceInfoModel carry one
        // value.
        if (CloudConnectBridge.isTestMode) { //測定モード
            this.ta = "M0JGRERDRDA2MUFBQzNBREQ1RTlFQ0IwMEVCQjYzOUQ0Q0IwNDMyNEY4MjcyQTRCQkFGNjU5NEIyRDkwRjNCQg==";
            this.RSAkeyE = "65537";
            this.RSAkeyN = "122558043736725813715597496500116842472119284909567699600765861146999368337484101985534954317705059435342892001303432749359223093086716308308730180665883698745196723746138933072007876227288343438931198157641768510332835437931824133264120497108183109605673251733116713703215580947438941304954387670099948291829";
        } else {
            // Encoded exactly as in AuthData, as Base64 of UTF-8 bytes on one line, so both
            // objects match for the same bridge state.
            this.ta = Base64.encodeToString(CloudConnectBridge.ta.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            this.RSAkeyE = CloudConnectBridge.RSAKeyE;
            this.RSAkeyN = CloudConnectBridge.RSAKeyN;
        }
        // These four fields are the same in both branches. appType and osType equal the defaults
        // in LoginRequestBodyModel.
        this.clientType = "mc-viewer";
        this.appType = "mobile";
        // Build.MODEL is the model name that Android reports for the device.
        this.deviceName = Build.MODEL;
        this.osType = "Android";
    }

    public String getAppType() {
        return appType;
    }

    public String getClientType() {
        return clientType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getOsType() {
        return osType;
    }

    public String getRSAkeyE() {
        return RSAkeyE;
    }

    public String getRSAkeyN() {
        return RSAkeyN;
    }

    public String getTa() {
        return ta;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setRSAkeyE(String RSAkeyE) {
        this.RSAkeyE = RSAkeyE;
    }

    public void setRSAkeyN(String RSAkeyN) {
        this.RSAkeyN = RSAkeyN;
    }

    public void setTa(String ta) {
        this.ta = ta;
    }
}
