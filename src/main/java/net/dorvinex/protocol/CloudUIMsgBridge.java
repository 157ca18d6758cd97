/*
 * Single shared object that stores one listener per callback kind and declares the native Init,
 * Release and Run entry points. Each setter replaces the previous listener, and each getter
 * returns whatever was last set, or null if nothing was. No getter checks for null, so listeners
 * need registering before anything reads them.
 */
package net.dorvinex.protocol;

/**
 * JNI bridge from the native layer to Java; holds the UI listeners.
 */
public class CloudUIMsgBridge {
	
	/**
	 * Eleven listener slots, one per callback kind. Each slot holds one listener, so a second
	 * registration of the same kind drops the first.
	 */
	private OnAuthResultListener authResult;
	private OnCertErrListener certErr;
	private OnEndInfoListener endInfo;
	private OnReadyInfoListener readyInfo;
	private OnRegistResultListener registResult;
	private OnRequestAuthListener requestAuth;
	private OnRequestSrvListener requestSrv;
	private OnCloudSetHostInfoListener setHostInfo;
	private OnSetRdrInfoListener setRdrInfo;
	private OnSetTunnelHostInfoListener setTunnelHostInfo;
	private OnShowMsgListener showMsg;
	
	/*
	 * Native methods
	 */
	public native int Init();
	/**
	 * These are instance methods, unlike the static ones in CloudThreadMsgBridge, so they are
	 * called on the object from getInstance; each returns an int.
	 */
	public native int Release();
	public native int Run();
	
	public OnAuthResultListener getAuthResult()	{
		return authResult;
	}
	
	public OnCertErrListener getCertErr()	{
		return certErr;
	}
	
	public OnEndInfoListener getEndInfo()	{
		return endInfo;
	}
	
	public OnReadyInfoListener getReadyInfo()	{
		return readyInfo;
	}
	
	public OnRegistResultListener getRegistResult()	{
		return registResult;
	}
	
	public OnRequestAuthListener getRequestAuth()	{
		return requestAuth;
	}
	
	public OnRequestSrvListener getRequestSrv()	{
		return requestSrv;
	}
	
	public OnCloudSetHostInfoListener getSetHostInfo()	{
		return setHostInfo;
	}
	
	public OnSetRdrInfoListener getSetRdrInfo()	{
		return setRdrInfo;
	}
	
	public OnSetTunnelHostInfoListener getSetTunnelHostInfo()	{
		return setTunnelHostInfo;
	}
	
	public OnShowMsgListener getShowMsg()	{
		return showMsg;
	}
	
	public void setAuthResult(OnAuthResultListener auth_result)	{
		this.authResult = auth_result;
	}
	
	public void setCertErr(OnCertErrListener cert_err)	{
		this.certErr = cert_err;
	}
	
	public void setEndInfo(OnEndInfoListener endinfo)	{
		this.endInfo = endinfo;
	}
	
	public void setReadyInfo(OnReadyInfoListener readyinfo)	{
		this.readyInfo = readyinfo;
	}
	
	public void setRegistResult(OnRegistResultListener registresult)	{
		this.registResult = registresult;
	}
	
	public void setRequestAuth(OnRequestAuthListener requestauth)	{
		this.requestAuth = requestauth;
	}
	
	public void setRequestSrv(OnRequestSrvListener requestsrv)	{
		this.requestSrv = requestsrv;
	}
	
	public void setSetHostInfo(OnCloudSetHostInfoListener sethostinfo)	{
		this.setHostInfo = sethostinfo;
	}
	
	public void setSetRdrInfo(OnSetRdrInfoListener setrdrinfo)	{
		this.setRdrInfo = setrdrinfo;
	}
	
	public void setSetTunnelHostInfo(OnSetTunnelHostInfoListener settunnelhostinfo)	{
		this.setTunnelHostInfo = settunnelhostinfo;
	}
	
	public void setShowMsg(OnShowMsgListener showmsg)	{
		this.showMsg = showmsg;
	}
	
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static final CloudUIMsgBridge instance = new CloudUIMsgBridge();
	
	/**
	 * The private constructor keeps instance as the only object of this class.
	 */
	private CloudUIMsgBridge()	{
		
	}
	
	public static CloudUIMsgBridge getInstance()	{
		return instance;
	}
	
}
