/*
 * Provides one shared bridge object with three native lifecycle calls, Init, Run and Release, each
 * returning an int from native code, plus ten listener slots. Callers obtain the object through
 * getInstance and register listeners with the setters. Each getter returns whatever was last set,
 * or null if nothing was set.
 */
package net.dorvinex.protocol;

public class UIMsgBridge {
    /**
     * Created eagerly when the class initializes, so getInstance returns this same object on every
     * call.
     */
    private final static UIMsgBridge instance = new UIMsgBridge();


    /**
     * Private, so no other instance can be created from outside the class.
     */
    private UIMsgBridge() {
    }

    public native int Init();

    public native int Run();

    public native int Release();

    public static UIMsgBridge getInstance() {
        return instance;
    }

    /**
     * Each slot holds at most one listener. Setting a new one replaces the old one rather than
     * adding to it, and passing null clears the slot.
     */
    private OnRequestSrvListener requestSrv;
    private OnCertErrListener certErr;
    private OnRequestAuthListener requestAuth;
    private OnAuthResultListener authResult;
    private OnReadyInfoListener readyInfo;
    private OnSetHostInfoListener setHostInfo;
    private OnSetTunnelHostInfoListener setTunnelHostInfo;
    private OnEndInfoListener endInfo;
    private OnShowMsgListener showMsg;
    private OnSetRdrInfoListener setRdrInfo;

    public OnAuthResultListener getAuthResult() {
        return authResult;
    }

    public OnCertErrListener getCertErr() {
        return certErr;
    }

    public OnEndInfoListener getEndInfo() {
        return endInfo;
    }

    public OnReadyInfoListener getReadyInfo() {
        return readyInfo;
    }

    public OnRequestAuthListener getRequestAuth() {
        return requestAuth;
    }

    public OnRequestSrvListener getRequestSrv() {
        return requestSrv;
    }

    public OnSetHostInfoListener getSetHostInfo() {
        return setHostInfo;
    }

    public OnSetRdrInfoListener getSetRdrInfo() {
        return setRdrInfo;
    }

    public OnSetTunnelHostInfoListener getSetTunnelHostInfo() {
        return setTunnelHostInfo;
    }

    public OnShowMsgListener getShowMsg() {
        return showMsg;
    }

    public void setAuthResult(OnAuthResultListener authResult) {
        this.authResult = authResult;
    }

    public void setCertErr(OnCertErrListener certErr) {
        this.certErr = certErr;
    }

    public void setEndInfo(OnEndInfoListener endInfo) {
        this.endInfo = endInfo;
    }

    public void setReadyInfo(OnReadyInfoListener readyInfo) {
        this.readyInfo = readyInfo;
    }

    public void setRequestAuth(OnRequestAuthListener requestAuth) {
        this.requestAuth = requestAuth;
    }

    public void setRequestSrv(OnRequestSrvListener requestSrv) {
        this.requestSrv = requestSrv;
    }

    public void setSetHostInfo(OnSetHostInfoListener setHostInfo) {
        this.setHostInfo = setHostInfo;
    }

    public void setSetRdrInfo(OnSetRdrInfoListener setRdrInfo) {
        this.setRdrInfo = setRdrInfo;
    }

    public void setSetTunnelHostInfo(OnSetTunnelHostInfoListener setTunnelHostInfo) {
        this.setTunnelHostInfo = setTunnelHostInfo;
    }

    public void setShowMsg(OnShowMsgListener showMsg) {
        this.showMsg = showMsg;
    }
}
