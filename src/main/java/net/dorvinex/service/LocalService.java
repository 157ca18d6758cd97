/*
 * Android bound service that runs one server session through the UIMsgBridge and ThreadMsgBridge
 * native bridge. onCreate registers handler objects for the bridge callbacks and starts a thread
 * that watches the screen state. connectServer copies settings from Cfg and gathers device
 * identifiers. It then starts a thread that waits for any earlier bridge thread before
 * startMsgBridge runs Init, Run and Release. Callbacks pass cloned messages to one static
 * listener, always under the static lock. mcServerConnect_flag decides which callbacks reach that
 * listener, and setHostInfoArrayList tracks the open hosts by vid.
 */
package net.dorvinex.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.device.DeviceInfo;
import app.device.UploadStatus;
import app.device.XorDecoder;

import net.dorvinex.Cfg;
import net.dorvinex.ClientRegister;
import net.dorvinex.Logger;
import net.dorvinex.Registry;
import net.dorvinex.Socket;
import net.dorvinex.protocol.AuthRequestInfo;
import net.dorvinex.protocol.AuthResult;
import net.dorvinex.protocol.CertErr;
import net.dorvinex.protocol.ClientDataSetResult;
import net.dorvinex.protocol.EndInfo;
import net.dorvinex.protocol.OnAuthResultListener;
import net.dorvinex.protocol.OnCertErrListener;
import net.dorvinex.protocol.OnEndInfoListener;
import net.dorvinex.protocol.OnReadyInfoListener;
import net.dorvinex.protocol.OnReceiveMessageListener;
import net.dorvinex.protocol.OnRequestAuthListener;
import net.dorvinex.protocol.OnRequestSrvListener;
import net.dorvinex.protocol.OnSetHostInfoListener;
import net.dorvinex.protocol.OnSetRdrInfoListener;
import net.dorvinex.protocol.OnSetTunnelHostInfoListener;
import net.dorvinex.protocol.OnShowMsgListener;
import net.dorvinex.protocol.OnUploadedClientDataListener;
import net.dorvinex.protocol.SleepTimeout;
import net.dorvinex.protocol.ReadyInfo;
import net.dorvinex.protocol.RdrInfo;
import net.dorvinex.protocol.SetHostInfo;
import net.dorvinex.protocol.SetTunnelHostInfo;
import net.dorvinex.protocol.ShowMsg;
import net.dorvinex.protocol.ThreadMsgBridge;
import net.dorvinex.protocol.UIMsgBridge;
import net.dorvinex.protocol.UMMsgCode;
import net.dorvinex.protocol.UploadClientDataResult;

public class LocalService extends Service {
	private PowerManager powerManager;
	private Thread watchSleepThread;
	/**
	 * Created in onCreate and passed to ClientRegister.regist and ThreadMsgBridge.UserAuthSet, so
	 * both need onCreate to have run.
	 */
	private Registry registry = null;	
	/**
	 * Set for the length of registerClient inside uploadClientData, and reset by connectServer.
	 */
	private boolean registering = false;
	/**
	 * True from connectServer until an EndInfo, disconnect, stopConnection or a sleep timeout.
	 * AuthResult and EndInfo reach the listener only while it is set, and a ReadyInfo arriving
	 * with it cleared stops the connection.
	 */
	private boolean mcServerConnect_flag = false;
	/**
	 * Set while the connect thread waits for the old bridge thread, so disconnect knows to set
	 * disconnectRequested and make the next bridge thread quit before Init.
	 */
	private boolean joining = false;
	private boolean disconnectRequested = false;
	/**
	 * Starts as an unstarted Thread, so isAlive() is false before the first connect instead of
	 * failing on null.
	 */
	private Thread msgBridgeThread = new Thread();
	private Thread connectServerThread = new Thread();
	/**
	 * Copies of the currently open hosts, at most one per vid. It is null until the first
	 * connectServer and is replaced by an empty list on each call.
	 */
	private ArrayList<SetHostInfo> setHostInfoArrayList;

	/**
	 * One latch per listen port, created with count 2. A repeated listenForHost on that port
	 * counts it down once to ask the accept loop to stop, and the loop counts it down again when
	 * it exits.
	 */
	ConcurrentHashMap<Integer, CountDownLatch> allLatch = new ConcurrentHashMap<Integer, CountDownLatch>();

	/**
	 * Last known end information. It starts as UM_END_REQ with extended code 0 and is sent as is
	 * when Init fails or checkMsgBridge finds the bridge thread dead.
	 */
	private EndInfo endInfo = new EndInfo();
	private final LocalBinder binder = new LocalBinder();

	/**
	 * The single receiver, shared with DefaultCertErrListener. Every read and write happens while
	 * holding lock.
	 */
	static OnReceiveMessageListener listener;

	static Object lock = new Object();

	private UIMsgBridge uimsg;

	/**
	 * Set by AuthResultHandler. uploadClientData reads its flags, so an auth result must have
	 * arrived first.
	 */
	private AuthResult authinfo;
	/**
	 * Stored by RequestAuthHandler so that sendAuthRequest can replay the same request later.
	 */
	private AuthRequestInfo authreqinfo;

	/**
	 * Connection settings copied from Cfg by connectServer. The handlers encode these, so they
	 * stay null before the first connectServer.
	 */
	private String user;
	private String pass;
	private String mcServerHost;
	private int mcServerPort;
	private String companyID;
	/**
	 * Six-character redirect flag string built in connectServer; rdpOptSize holds its length.
	 */
	private String rdpOpt;
	private int rdpOptSize;
	private boolean supportExAuthKey;
	private boolean supportPcInfo;
	private boolean useHttpProxy;
	private String proxyHost;
	private int proxyPort;
	private boolean useHttpProxyAuth;
	private String proxyUser;
	private String proxyPass;
	private String proxyDomain;

	/**
	 * Builds a ClientRegister from the session fields and Cfg, with strings as MS932 bytes,
	 * attaches the certificate and upload callbacks, and runs the registration. httpStatus is a
	 * one-element out array that the caller preloads with -1.
	 */
	private synchronized boolean registerClient(boolean supportpcinfo, boolean supportauthkey, int[] httpStatus) {
		ClientRegister reg = new ClientRegister();	
		boolean ret = false;
		String registerDataPath = Cfg.getValueString("RegisterDataPath");

		try {
			reg.setFqdn(mcServerHost.getBytes("MS932"));
			reg.setPath(registerDataPath.getBytes("MS932"));			
			reg.setName(user.getBytes("MS932"));
			reg.setPass(pass.getBytes("MS932"));
			reg.setCompany_id(companyID.getBytes("MS932"));			
			reg.setPort(Cfg.GetValueInt("RegisterDataPort"));		
			reg.setUseHttpProxy(useHttpProxy);			
			reg.setProxyHost(proxyHost.getBytes("MS932"));
			reg.setProxyPort(proxyPort);
			reg.setUseHttpProxyAuth(Cfg.GetValueBool("HttpUseProxyAuth"));
			reg.setHttpProxyName(Cfg.getValueString("HttpProxyUser").getBytes("MS932"));
			reg.setHttpProxyPass(Cfg.getValueString("HttpProxyPass").getBytes("MS932"));
			reg.setHttpProxyDomain(Cfg.getValueString("HttpProxyDomain").getBytes("MS932"));
		} catch (UnsupportedEncodingException e ){
			Logger.Write(2, e.getMessage());
		}

		reg.setCertErr(new DefaultCertErrListener());

		// Returns true quietly for UPLOAD_OK. Connection-stage and POST failures store the end
		// info and forward the result, and any other failure returns false without notifying the
		// listener.
		reg.setUploaded(new OnUploadedClientDataListener() {

			@Override
			public boolean uploadedClientData(int result, int exCode,
					EndInfo endInfo) {
				UploadClientDataResult ret
				= new UploadClientDataResult(result, exCode, endInfo);

				UploadStatus status = ret.getUploadStatus();

				if (status == UploadStatus.UPLOAD_OK) {
					return true;
				}
				else {
					Logger.Write(5, ret.toString());
				}

				switch (status) {
				case UPLOAD_FAILED_SSL_NEGO:
				case UPLOAD_FAILED_SET_PROXY:
				case UPLOAD_FAILED_PROXY:
				case UPLOAD_FAILED_PROXY_NEGO:
				case UPLOAD_FAILED_CONNECT:
					break;
				case UPLOAD_FAILED_POST:
					// A POST failure that carries no extended code gets 0x3a, so the listener
					// never sees 0 for it.
					if (endInfo.getExCode() == 0) {
						endInfo.setExCode(0x3a);						
					}
					break;
				default:
					return false;
				}			


				// Stored on the service so that checkMsgBridge and a failed Init report this
				// failure later.
				LocalService.this.endInfo = (EndInfo) endInfo.clone();

				synchronized (lock) {
					if (listener != null) {
						listener.receiveMessage(ret.clone());
					}
				}

				return true;
			}});



		// The boolean result and httpStatus[0] as set here go back to uploadClientData.
		ret = reg.regist(supportpcinfo, supportauthkey, registry, httpStatus);

		return ret;

	}

	public class LocalBinder extends Binder {
		public LocalService getService() {
			return LocalService.this;
		}
	}

	/**
	 * Gives endInfo a code before any server EndInfo, so an early Init failure still has something
	 * to report.
	 */
	public LocalService() {
		endInfo.setCode(UMMsgCode.UM_END_REQ.ordinal());
		endInfo.setExCode(0);
	}

	/**
	 * Used for the bridge session, while DefaultCertErrListener serves registration. It logs the
	 * error, returns true without notifying when EnableSSLErrCancel is set, and otherwise forwards
	 * a copy and returns false.
	 */
	final class CertErrHandler implements OnCertErrListener {		
		@Override
		public boolean certErr(CertErr certErr) {
			Logger.Write(2, certErr.toString());

			if (Cfg.GetValueBool("EnableSSLErrCancel")){
				return true;
			}

			synchronized (lock) {
				if (listener != null) {
					listener.receiveMessage(certErr.clone());
				}
			}

			return false;
		}
	}

	final class AuthResultHandler implements OnAuthResultListener {

		@Override
		public void authResult(AuthResult authResult) {
			// Stored before the support and connection checks, so uploadClientData has the flags
			// even when nothing is forwarded.
			authinfo = (AuthResult) authResult.clone();

			Logger.Write(5, "AuthResult：" + authinfo.toString() );

			// サーバが対応していない場合処理終了
			if (!authinfo.isSupport()) {
				return;
			}

			// Results that arrive after a disconnect or sleep timeout are dropped.
			if (!mcServerConnect_flag) {
				Logger.Write(5, "AuthResult mcServerConnect_flag = " + mcServerConnect_flag);
				return;
			}

			synchronized (lock) {
				if (listener != null) {
					listener.receiveMessage(authinfo.clone());
				}
			}

		}

	}

	final class RequestAuthHandler implements OnRequestAuthListener {		

		@Override
		public void requestAuth(AuthRequestInfo info) {
			authreqinfo = info;		

			Logger.Write(5, "requestAuth(java)");

			// Credentials and redirect options copied by connectServer are encoded as MS932 and
			// handed to the bridge together with registry.
			ThreadMsgBridge.UsrInfo usr = new ThreadMsgBridge.UsrInfo();
			try {					
				usr.setUsrName(user.getBytes("MS932"));
				usr.setCompanyID(companyID.getBytes("MS932"));
				usr.setUsrPass(pass.getBytes("MS932"));
				usr.setRdpOpt(rdpOpt.getBytes("MS932"));
			} catch (UnsupportedEncodingException e) {
				Logger.Write(2, e.getMessage());
			}
			usr.setRdpOptSize(rdpOptSize);

			if (true) {
				supportExAuthKey = true;
				supportPcInfo = true;
			}
			usr.setSupportExAuthKey(supportExAuthKey);
			usr.setSupportPcInfo(supportPcInfo);

			try {
				usr.setServerFqdn(mcServerHost.getBytes("MS932"));
			} catch ( UnsupportedEncodingException e) {
				Logger.Write(2, e.getMessage());
			}

			ThreadMsgBridge.UserAuthSet(usr, registry);


		}		
	}

	/**
	 * Answers the bridge's request for server and proxy settings with the values connectServer
	 * copied; the ServerSet result is only logged.
	 */
	final class RequestSrvHandler implements OnRequestSrvListener{		
		@Override
		public void requestSrv() {

			Logger.Write(5, "requestSrv(java)");

			ThreadMsgBridge.SrvInfo srv = new ThreadMsgBridge.SrvInfo();
			try {
				srv.setServerHost(mcServerHost.getBytes("MS932"));								
				srv.setServerPort(mcServerPort);
				srv.setUseHttpProxy(useHttpProxy);
				srv.setProxyHost(proxyHost.getBytes("MS932"));
				srv.setProxyPort(proxyPort);
				srv.setUseHttpProxyAuth(useHttpProxyAuth);
				srv.setHttpProxyName(proxyUser.getBytes("MS932"));
				srv.setHttpProxyPass(proxyPass.getBytes("MS932"));
				srv.setHttpProxyDomain(proxyDomain.getBytes("MS932"));
			} catch (UnsupportedEncodingException e) {
				Logger.Write(2, e.getMessage());
			}

			Logger.Write(5, "serverSetResult " + ThreadMsgBridge.ServerSet(srv));

		}
	}

	final class ReadyInfoHandler implements OnReadyInfoListener {
		@Override
		public void readyInfo() {		
			// A ready signal after the flag was cleared (by disconnect or sleep) shuts the bridge
			// down. The listener still receives the ReadyInfo marker afterwards.
			if (!mcServerConnect_flag) {
				stopConnection();
			}

			synchronized (lock) {
				if (listener != null) {

					ReadyInfo marker = new ReadyInfo();

					listener.receiveMessage(marker);
				}
			}


		}
	}

	final class EndInfoHandler implements OnEndInfoListener {
		@Override
		public void endInfo(EndInfo einfo) {
			Logger.Write(5, "call EndInfo");

			einfo = (EndInfo) einfo.clone();
			Logger.Write(5, einfo.toString());

			// Kept so that a later checkMsgBridge or Init failure reports the server's last end
			// reason.
			endInfo = (EndInfo) einfo.clone();

			Logger.Write(5, "EndInfo mcServerConnect_flag = " + mcServerConnect_flag);

			// Only the first EndInfo of a session reaches the listener. Clearing the flag makes
			// later ones just update endInfo.
			if(mcServerConnect_flag) {
				synchronized(lock) {
					if(listener != null) {
						Logger.Write(5, "EndInfo invoking receiveMessage");
						if(listener!=null) {
							listener.receiveMessage(einfo.clone());
						}
					} 
				}
				Logger.Write(5, "EndInfo invoked receiveMessage");
				mcServerConnect_flag = false;
			}
			Logger.Write(5, "mcServerConnect_flag == false");
		}
	}

	final class RdrInfoHandler implements OnSetRdrInfoListener {
		@Override
		public void setRdrInfo(RdrInfo rdrInfo) {		
			synchronized (lock) {
				if (listener != null) {
					listener.receiveMessage(rdrInfo.clone());
					Logger.Write(5, "LocalService RdrInfo");
				}
			}

		}

	}

	final class ShowMsgHandler implements OnShowMsgListener {
		@Override
		public void showMsg(ShowMsg msg) {
			Logger.Write(5, msg.toString());

			synchronized(lock) {

				if (listener !=null) {

					listener.receiveMessage(msg.clone());
				}

			}
		}
	}

	final class SetHostInfoHandler implements OnSetHostInfoListener {

		@Override
		public void setHostInfo(SetHostInfo setHostInfo) {

			setHostInfo = (SetHostInfo) setHostInfo.clone();

			// Lock order is list first, then lock, the same as in notifyHostInfos. Keep that order
			// anywhere both are taken, to avoid deadlock.
			synchronized (setHostInfoArrayList) {
				boolean exist = false;
				// Status true adds the host unless its vid is already present, and false removes
				// the entry with that vid. For example, opening vid 7 twice keeps one entry,
				// closing vid 7 removes it, and closing an unknown vid changes nothing. The
				// listener is notified in every case.
				if (setHostInfo.isStatus()) {
					for (Iterator<SetHostInfo> iterator = setHostInfoArrayList.iterator(); iterator.hasNext();) {
						SetHostInfo info = iterator.next();
						if (info.getVid() == setHostInfo.getVid()) {
							exist = true;
							break;
						}
					}
					if (!exist) {
						setHostInfoArrayList.add((SetHostInfo) setHostInfo.clone());
					}
				} else {
					for (Iterator<SetHostInfo> iterator = setHostInfoArrayList.iterator(); iterator.hasNext();) {
						SetHostInfo info = iterator.next();
						if (info.getVid() == setHostInfo.getVid()) {
							// Breaking straight after remove keeps the iterator from stepping over
							// the modified list.
							setHostInfoArrayList.remove(info);
							break;
						}
					}
				}

				synchronized (lock) {
					if (listener != null) {
						listener.receiveMessage(setHostInfo.clone());
						Logger.Write(5, "HostInfo load end : " + listener);
					}
				}
			}
		}
	}

	final class TunnelHostInfoHandler implements OnSetTunnelHostInfoListener {

		@Override
		public boolean tunnelHostInfo(SetTunnelHostInfo tunnelHostInfo) {

			synchronized (lock) {
				if (listener != null) {
					listener.receiveMessage(tunnelHostInfo.clone());
				}
			}

			return true;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Handlers are set on the singleton bridge before any connect, so every callback of a
		// session already has a receiver.
		mcServerConnect_flag = false;
		uimsg = UIMsgBridge.getInstance();
		registry = new Registry(this);

		uimsg.setRequestSrv(new RequestSrvHandler());
		uimsg.setRequestAuth(new RequestAuthHandler());
		uimsg.setCertErr(new CertErrHandler());
		uimsg.setAuthResult(new AuthResultHandler());
		uimsg.setEndInfo(new EndInfoHandler());
		uimsg.setReadyInfo(new ReadyInfoHandler());
		uimsg.setSetTunnelHostInfo(new TunnelHostInfoHandler());
		uimsg.setSetHostInfo(new SetHostInfoHandler());
		uimsg.setShowMsg(new ShowMsgHandler());
		uimsg.setSetRdrInfo(new RdrInfoHandler());

		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// Polls the screen every second. If the screen goes off at t=0, then from t=30s onward
		// each poll stops the bridge and clears the flag. When the screen comes back on after at
		// least 30s off, the listener gets SleepTimeout and any session started meanwhile is
		// stopped. Shorter off periods only reset the timer.
		watchSleepThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// 画面オフが30秒続いたら接続を切断する
				long interval = 30 * 1000;
				long beforeTimeOfSleep = 0;
				boolean beforeSleep = false;

				while(true){
					Date now = new Date();
					if (!powerManager.isInteractive()){
						if (!beforeSleep){
							beforeTimeOfSleep = now.getTime();
							beforeSleep = true;
						}
						// While the screen stays off this repeats each second; once the bridge
						// thread has ended, stopMsgBridge only logs.
						if (!((now.getTime() - beforeTimeOfSleep) < interval)){
							stopMsgBridge();
							mcServerConnect_flag = false;
						}
					}
					else {
						if (beforeSleep && !((now.getTime() - beforeTimeOfSleep) < interval)){
							synchronized(lock) {
								if(listener != null) {

									SleepTimeout marker = new SleepTimeout();
									listener.receiveMessage(marker);
								} 
							}
							if (mcServerConnect_flag){
								stopMsgBridge();
								mcServerConnect_flag = false;
							}
						}
						beforeSleep = false;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt from onDestroy is the only way out of the loop.
						break;
					}
				}
			}
		});
		watchSleepThread.start();



	}

	@Override
	public void onDestroy() {
		super.onDestroy();			
		// Stops the bridge first, then interrupts the watcher and waits for it, so no watcher poll
		// runs after destruction.
		stopMsgBridge();
		watchSleepThread.interrupt();
		try {
			watchSleepThread.join();
			Logger.Write(5, "watchSleepThread Stoped");
		} catch (InterruptedException e) {
			Logger.Write(2, e.getMessage());
		}
		Logger.Write(5, "ServiceonDestroy");
	}

	@Override
	public IBinder onBind(Intent intent) {


		// Every client gets the same binder, whose getService returns this instance.
		return binder;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * Replaces any earlier listener, so only one receiver gets messages at a time.
	 */
	public synchronized void setListener(OnReceiveMessageListener listener) {

		Logger.Write(5, "setListener : " + listener);


		synchronized (lock) {
			LocalService.listener = listener;
		}
	}

	/**
	 * Clears the listener only if it is still the current one, so a late removal cannot drop a
	 * listener set after it.
	 */
	public synchronized void removeListener(OnReceiveMessageListener listener) {
		synchronized (lock) {
			if(LocalService.listener == listener) {
				LocalService.listener = null;
				Logger.Write(5, "removeListener : " + listener);
			}
		}
	}

	/**
	 * Replays the stored request through the registered RequestAuth handler; authreqinfo is null
	 * until the bridge has asked once.
	 */
	public void sendAuthRequest() {
		UIMsgBridge.getInstance().getRequestAuth().requestAuth(authreqinfo);
	}

	/**
	 * Sends no result if regist leaves state[0] at -1. Otherwise the listener gets a
	 * ClientDataSetResult; for example, true with status 200 is sent as result true and status
	 * code 200.
	 */
	public synchronized void uploadClientData() {		
		if (registering) {
			return;
		}

		registering = true;

		int[] state = new int[1];
		state[0] = -1;

		// authinfo must already be set by an AuthResult, or this line fails.
		boolean ret = registerClient(authinfo.isNoPcInfoSet(), authinfo.isNoAuthKeySet(), state);

		int statusCode = state[0];

		// Cleared before the listener is notified, so the listener can start another upload.
		registering = false;

		if (statusCode == -1) {
			return;
		}

		ClientDataSetResult result = new ClientDataSetResult();
		result.setResult(ret);
		result.setStatusCode(statusCode);

		synchronized (lock) {
			if (listener != null) {
				listener.receiveMessage(result);
			}
		}

	}

	public void stopConnection() {
		stopMsgBridge();

		mcServerConnect_flag = false;
	}

	/**
	 * str is the key given to XorDecoder for a saved IMEI. This method copies settings and device
	 * data, marks the session connected, and starts the thread that launches the bridge.
	 */
	public void connectServer(String str) {

		// A connect thread still waiting after a disconnect is interrupted and joined. Its
		// interrupt handler returns without starting a bridge, so at most one connect thread runs.
		if (connectServerThread.isAlive() && !mcServerConnect_flag) {
			Logger.Write(5, "connectServerThread.isAlive() == true && mcServerConnect_flag == false");
			connectServerThread.interrupt();
			try {
				connectServerThread.join();
			} catch (InterruptedException e) {
				Logger.Write(2, e.getMessage());
			}
		}

		setHostInfoArrayList = new ArrayList<SetHostInfo>();

		mcServerHost = Cfg.getValueString("MCServerHost");

		mcServerPort = Cfg.GetValueInt("MCServerPort");

		companyID = Cfg.getValueString("CompanyID");

		user = Cfg.getValueString("Name");

		pass = Cfg.getValueString("Pass");			

		useHttpProxy = Cfg.GetValueBool("HttpUseProxy");

		proxyHost = Cfg.getValueString("HttpProxyHost");

		proxyPort = Cfg.GetValueInt("HttpProxyPort");

		useHttpProxyAuth = Cfg.GetValueBool("HttpUseProxyAuth");

		proxyUser = Cfg.getValueString("HttpProxyUser");

		proxyPass = Cfg.getValueString("HttpProxyPass");

		proxyDomain = Cfg.getValueString("HttpProxyDomain");

		boolean driveOpt = Cfg.GetValueBool("RDPRedirectDrives");
		boolean printerOpt = Cfg.GetValueBool("RDPRedirectPrinters");
		boolean portOpt = Cfg.GetValueBool("RDPRedirectPorts");
		boolean smOpt = Cfg.GetValueBool("RDPRedirectSmartCards");
		boolean cbOpt = Cfg.GetValueBool("RDPRedirectClipboard");

		// rdpOptsはセマンティクスに注意!
		rdpOpt = "1" + (driveOpt ? "0" : "1") + (printerOpt ? "0" : "1") + (portOpt ? "0" : "1") + (smOpt ? "0" : "1") + (cbOpt ? "0" : "1");
		rdpOptSize = 6;		

		DeviceInfo devIni = DeviceInfo.getInstance();

		// Each identifier is written to Cfg only when loading it succeeds; otherwise the earlier
		// Cfg value stays.
		if (devIni.loadAndroidId(this)) {
			Cfg.setValueString("AndroidID", devIni.getAndroidId());	
		}

		if (devIni.loadMacAddress(this)) {
			Cfg.setValueString("MacAddr", devIni.getMacAddress());
		}

		if (devIni.loadIpAddress(this)) {
			Cfg.setValueString("LocalIpAddr", devIni.getIpAddress());
		}




		// The device id is written first. A value saved under IMEI in DateSave overrides it after
		// decoding with str.
		if (devIni.loadDeviceId(this)) {

			//保存済みのImeiがあれば復号して使う
			SharedPreferences imeiInfo = getSharedPreferences("DateSave", MODE_PRIVATE);

			Cfg.setValueString("Imei", devIni.getDeviceId());				
			String retImei = imeiInfo.getString("IMEI", null);
			if (retImei != null) {				
				Cfg.setValueString("Imei", XorDecoder.xorDecode(retImei, str));
			} 
		}

		// The flag is set before the bridge starts, so callbacks during startup are forwarded.
		// disconnectRequested is cleared so an old request cannot cancel this session.
		registering = false;
		mcServerConnect_flag = true;
		disconnectRequested = false;


		Logger.Write(5, "connectMCServer start");

		connectServerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits for the previous bridge thread to finish so two bridges never run
					// together. If interrupted by a newer connectServer, it returns without
					// starting a bridge.
					if (msgBridgeThread.isAlive()) {
						try {
							Logger.Write(5, "msgBridgeRun is alive");
							joining = true;
							msgBridgeThread.join();
							Logger.Write(5, "msgBridgeRun is Dead");
						} catch (InterruptedException e) {
							Logger.Write(2, "InterruptedException!!!!!");
							return;
						}
					}
					Logger.Write(5, "msgBridgeRun is not alive");
				} catch (NullPointerException e) {
					Logger.Write(5, "msgBridgeRun is null");
				}
				startMsgBridge();
			}
		});
		connectServerThread.start();

	}

	/**
	 * Asks the bridge to end with EndReq and blocks until its thread has returned from Run and
	 * Release; it does nothing when no bridge thread is alive. It is synchronized with
	 * startMsgBridge, so a stop and a start never interleave.
	 */
	public synchronized void stopMsgBridge() {


		if(msgBridgeThread != null) {
			if(msgBridgeThread.isAlive()) {
				Logger.Write(5, "ThreadMsgBridge EndReq");
				ThreadMsgBridge.EndReq();
				Logger.Write(5, "endreq");
				try {
					Logger.Write(5, "msgBridgeRun is alive (end)");
					msgBridgeThread.join();

				} catch (InterruptedException e) {
					Logger.Write(2, e.getMessage());

				}
			}

			Logger.Write(5, "msgBridgeRun is not alive (end)");
		} else {
			Logger.Write(5, "msgBridgeRun is null (end)");
		}
	}

	public synchronized void startMsgBridge() {

		msgBridgeThread = new Thread(new Runnable() {
			@Override
			public void run() {

				// A disconnect arrived while the connect thread was joining, so Init and Run are
				// skipped, though Release is still called.
				if (disconnectRequested) {
					Logger.Write(5, "disconnect during join");
					mcServerConnect_flag = false;
					uimsg.Release();
					return;
				}

				mcServerConnect_flag = true;
				joining = false;

				Logger.Write(5, "msgBridgeRun is start");

				// A nonzero Init result sends the stored endInfo to the listener. Zero runs the
				// session, with Run blocking until it ends, and then releases the bridge.
				int ret = uimsg.Init();

				if (ret != 0) {
					Logger.Write(2, "Init Error : " + ret);

					synchronized (lock) {
						if (listener != null) {
							listener.receiveMessage(endInfo);
						}
					}
				} else {
					Logger.Write(5, "msgBridgeRun Init " + ret);
					Logger.Write(5, "msgBridge Run " + uimsg.Run());
					Logger.Write(5, "msgBridge Release " + uimsg.Release());
				}
			}
		});

		msgBridgeThread.start();
	}

	/**
	 * Returns false, and sends the stored endInfo, once the bridge thread has ended.
	 */
	public boolean checkMsgBridge() {
		boolean bridgeState = true;

		if (!msgBridgeThread.isAlive()) {
			bridgeState = false;
			synchronized (lock) {
				if (listener != null) {
					listener.receiveMessage(endInfo);
				}
			}
		}

		return bridgeState;

	}	

	public void disconnect() {

		// Does nothing when no session is marked connected.
		if(msgBridgeThread == null || !mcServerConnect_flag) {
			return;			
		} else {
			// If the connect thread is still waiting for the old bridge, the request is recorded
			// so the bridge thread it starts exits at once.
			if (joining) {
				Logger.Write(5, "disconnect during join");
				disconnectRequested = true;
			}
			stopMsgBridge();
			mcServerConnect_flag = false;
		}
	}	

	/**
	 * Resends every open host to the current listener. It does nothing before the first connect or
	 * when no bridge thread is running.
	 */
	public void notifyHostInfos() {
		if (setHostInfoArrayList == null) {
			return;
		}
		if (!msgBridgeThread.isAlive()) {
			return;
		}
		synchronized (setHostInfoArrayList) {
			Logger.Write(5, "HostInfo load start");
			for (Iterator<SetHostInfo> iterator = setHostInfoArrayList.iterator(); iterator.hasNext();) {
				SetHostInfo info = iterator.next();

				synchronized (lock) {
					if (listener != null) {
						listener.receiveMessage(info.clone());
						Logger.Write(5, "HostInfo load end : " + listener);
					}
				}
			}
		}
	}

	/**
	 * Reports whether a host with this vid is in the open-host list; false before the first
	 * connect.
	 */
	public boolean isHostOpen(long vid) {
		Logger.Write(5, "isHostOpen() called.");
		if (setHostInfoArrayList == null) {
			return false;
		}
		synchronized (setHostInfoArrayList) {
			for (Iterator<SetHostInfo> iterator = setHostInfoArrayList.iterator(); iterator.hasNext();) {
				SetHostInfo info = iterator.next();
				if (info.getVid() == vid) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Opens a local listening socket on the host's port and, on a background thread, passes the
	 * first accepted connection to OpenReq. If a latch exists for the port, it is counted down
	 * once to stop the old accept loop, then awaited for up to 5 seconds. A timeout or interrupt
	 * abandons the new listen.
	 */
	public void listenForHost(final ThreadMsgBridge.HostInfo hinfo) {

		final int listenPort = hinfo.getListenPort();
		CountDownLatch previousLatch = allLatch.get(listenPort);
		if (previousLatch != null) {
			previousLatch.countDown();
			try {
				boolean released = previousLatch.await(5, TimeUnit.SECONDS);
				if (released == false) {
					Logger.Write(2, "wait thread is invalid.");
					return;
				}
			} catch (InterruptedException e) {
				return;
			}
		}
		final Socket listenSocket;
		listenSocket = new Socket();

		// A nonzero result from listen means no socket, so nothing else happens.
		if (listenSocket.listen(listenPort) != 0) {
			return;
		}
		// With a requested port of 0 the socket's chosen port is written back into hinfo, while
		// allLatch stays keyed by the requested value.
		if (hinfo.getListenPort() == 0 ) {
			hinfo.setListenPort(listenSocket.getListenPort());
		}

		allLatch.put(listenPort, new CountDownLatch(2));

		Thread acceptThread = new Thread(new Runnable() {

			public void run() {
				CountDownLatch latch = allLatch.get(listenPort);

				// Up to 30 attempts. The loop ends on a stop request (latch count 1), an accept
				// error, or after the first valid descriptor, and a descriptor of -1 retries.
				int i = 0;
				for (i = 0; i < 30 ; i++) {
					Logger.Write(5, "wait for incoming connection " + i);
					if (latch.getCount() == 1) {
						break;
					}
					if (listenSocket.accept() != 0) {
						Logger.Write(2, "failed to accept.");
						break;
					}
					if (listenSocket.getAcceptDescriptor() == -1) {
						continue;
					}

					hinfo.setSd(listenSocket.getAcceptDescriptor());
					// The accepted descriptor is the receive side, the send descriptor is marked
					// -1, and the source port comes from the accepted socket.
					hinfo.setSendSd(-1);
					hinfo.setSrcPort(listenSocket.getSrcPort());

					if (!ThreadMsgBridge.OpenReq(hinfo)) {
						Logger.Write(2, "failed to openreq.");
					}
					break;
				}
				// Always runs: it closes the socket, drops the latch and counts it down. For
				// example, a repeated call on port 5000 takes the count from 2 to 1, the loop sees
				// 1 and exits, this line takes it to 0, and the waiting await returns true.
				listenSocket.closeSocket();
				allLatch.remove(listenPort);
				latch.countDown();
			}

		});
		acceptThread.start();
	}
	
}
