/*
 * Builds the body of a login request from current app and device state. Each field is filled at
 * construction from CloudConnectBridge, VerInfo, Build and DeviceInfo, and a new AuthData is
 * created with it. The values are captured once, so a new instance is needed to pick up later
 * changes in the bridge. The setters can replace any field before the object is used.
 */
package net.dorvinex.rest.model;

import android.os.Build;

import app.device.DeviceInfo;

import net.dorvinex.CloudConnectBridge;
import net.dorvinex.VerInfo;

public class LoginRequestBodyModel {
    private String baseConnectionId = CloudConnectBridge.baseConnectId;
    private String appVersion = VerInfo.getVersionSimple();
    private String appEdition = "standard";
    private String appType = "mobile";
    private String osType = "Android";
    private String osVersion = Build.VERSION.RELEASE;
    /**
     * Creating AuthData here reads Cfg and the bridge once for each LoginRequestBodyModel.
     */
    private AuthData authData = new AuthData();
    /**
     * createMACAddresses runs during field initialization and reads no other fields, so field
     * order does not affect it.
     */
    private String[] macAddresses = createMACAddresses();
    private boolean secure = true;

    /**
     * Always returns a one-element array. A null or empty address from DeviceInfo falls back to
     * "02:00:00:00:00:00", which becomes "02-00-00-00-00-00". A real address such as
     * "aa:bb:cc:dd:ee:ff" becomes "aa-bb-cc-dd-ee-ff".
     */
    private String[] createMACAddresses() {
        String macAddress = DeviceInfo.getInstance().getMacAddress();
        if (macAddress == null || macAddress.length() == 0) {
            macAddress = "02:00:00:00:00:00";
        }
        //區切り文字を"-"に変更
        return new String[] {macAddress.replace(":", "-")};
    }

    public String getAppEdition() {
        return appEdition;
    }

    public String getAppType() {
        return appType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public AuthData getAuthData() {
        return authData;
    }

    public String getBaseConnectionId() {
        return baseConnectionId;
    }

    public String[] getMacAddresses() {
        return macAddresses;
    }

    public String getOsType() {
        return osType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public boolean getSecure() {
        return secure;
    }

    public void setAppEdition(String appEdition) {
        this.appEdition = appEdition;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAuthData(AuthData authData) {
        this.authData = authData;
    }

    public void setBaseConnectionId(String baseConnectionId) {
        this.baseConnectionId = baseConnectionId;
    }

    public void setMacAddresses(String[] macAddresses) {
        this.macAddresses = macAddresses;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }
}
