/*
 * Runs an Android bound service that drives one session with a remote server through a message
 * bridge running on its own thread. connectServer loads the server, user, proxy and redirection
 * settings from Cfg. It then starts a helper thread that waits for any earlier bridge thread to
 * end before startMsgBridge runs uiMsgBridge Init and Run. The listener objects registered in
 * onCreate answer the bridge's requests for server and user data. They pass results such as host
 * lists, auth results and end notices to one static listener guarded by listenerLock.
 * mcServerConnectFlag, joinPending and disconnectRequested tie together connecting, disconnecting
 * and a polling loop that stops the bridge after the screen has been off for 30 seconds.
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
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.device.DeviceInfo;
import app.device.XorDecoder;
import net.dorvinex.Cfg;
import net.dorvinex.CloudClientRegister;
import net.dorvinex.Logger;
import net.dorvinex.Registry;
import net.dorvinex.Socket;
import net.dorvinex.grpc.GRPCManager;
import net.dorvinex.protocol.AuthRequestInfo;
import net.dorvinex.protocol.AuthResult;
import net.dorvinex.protocol.CertErr;
import net.dorvinex.protocol.CloudSetHostInfo;
import net.dorvinex.protocol.CloudThreadMsgBridge;
import net.dorvinex.protocol.CloudUIMsgBridge;
import net.dorvinex.protocol.EndInfo;
import net.dorvinex.protocol.OnAuthResultListener;
import net.dorvinex.protocol.OnCertErrListener;
import net.dorvinex.protocol.OnCloudSetHostInfoListener;
import net.dorvinex.protocol.OnEndInfoListener;
import net.dorvinex.protocol.OnReadyInfoListener;
import net.dorvinex.protocol.OnReceiveMessageListener;
import net.dorvinex.protocol.OnRegistResultListener;
import net.dorvinex.protocol.OnRequestAuthListener;
import net.dorvinex.protocol.OnRequestSrvListener;
import net.dorvinex.protocol.OnSetRdrInfoListener;
import net.dorvinex.protocol.OnSetTunnelHostInfoListener;
import net.dorvinex.protocol.OnShowMsgListener;
import net.dorvinex.protocol.SleepTimeout;
import net.dorvinex.protocol.ReadyInfo;
import net.dorvinex.protocol.RdrInfo;
import net.dorvinex.protocol.RegistResult;
import net.dorvinex.protocol.SetTunnelHostInfo;
import net.dorvinex.protocol.ShowMsg;
import net.dorvinex.protocol.UMMsgCode;

public class CloudLocalService extends Service {
	/**
	 * Both the lock and the listener are static, so every service instance and the static
	 * watchSleep loop share a single listener slot; every read or write of messageListener holds
	 * this lock.
	 */
	private static Object listenerLock = new Object();
	private static OnReceiveMessageListener messageListener;

	// binder
	private final LocalBinder binder = new LocalBinder();
	/**
	 * Set in onCreate from the singleton; all listener registration and the Init, Run and Release
	 * calls of the bridge go through it.
	 */
	private CloudUIMsgBridge uiMsgBridge;
	/**
	 * Null until connectServer first runs, so notifyHostInfo and isHostOpen check for null;
	 * HostInfoListener replaces the whole list rather than editing it.
	 */
	private ArrayList<CloudSetHostInfo> hostInfoList;
	private boolean supportExAuthKey;
	private boolean supportPcInfo;
	/**
	 * Starts as UM_END_REQ with extra code 0 and is overwritten by each EndInfo callback; it is
	 * sent to the listener when Init fails or when isMsgBridgeAlive finds the bridge thread dead.
	 */
	private EndInfo endInfo;

	private Registry registry = null;
	private boolean registering = false;
	/**
	 * True from connectServer until disconnect, a forwarded EndInfo or the sleep timeout;
	 * AuthResult and EndInfo are only forwarded while it is true.
	 */
	private boolean mcServerConnectFlag = false;
    private PowerManager powerManager;
    private Thread watchSleepThread;
	/**
	 * joinPending is true while the connect thread waits for the old bridge thread;
	 * disconnectRequested then tells the new bridge thread to release and exit instead of calling
	 * Init.
	 */
	private boolean joinPending = false;
	private boolean disconnectRequested = false;

	// variable to keep the info
	private AuthRequestInfo authRequestInfo;
	private AuthResult authResult;

	// connection information
	private String serverHost;
	private int serverPort;
   	private String companyId;
   	private String userName;
   	private String userPass;
   	private String rdpOpt;
   	private int rdpOptSize;
    private boolean useHttpProxy;
    private String proxyHost;
    private int proxyPort;
    private boolean useHttpProxyAuth;
    private String proxyUser;
    private String proxyPass;
    private String proxyDomain;

   	// thread for msgBridge
	private Thread msgBridgeThread = new Thread();
	private Thread connectServerThread = new Thread();

	// for later hidecon etc
	ConcurrentHashMap<Integer, CountDownLatch> latchMap = new ConcurrentHashMap<Integer, CountDownLatch>();

	// Constructor
	public CloudLocalService() {
		this.endInfo = new EndInfo();
		this.endInfo.setCode(UMMsgCode.UM_END_REQ.ordinal());
		this.endInfo.setExCode(0);
	}

	/* Service Bind to Activity */
	public final class LocalBinder extends Binder {
		public final CloudLocalService getService() {
			return CloudLocalService.this;
		}
	}

	////////// send messages to the listener (around hostinfolist) //////////

	public final void notifyHostInfo() {
		// Skips the call while there is no list or the bridge is not running, so the listener only
		// receives hosts during a live session.
		if (hostInfoList == null || msgBridgeThread.isAlive() == false) {
			return;
		}
		synchronized (hostInfoList) {
            Logger.Write(5, "HostInfo load start");
            synchronized (listenerLock) {
                if (messageListener != null) {
					messageListener.receiveMessage(hostInfoList);
                    Logger.Write(5, "HostInfo load end : " + messageListener);
				}
            }
		}
	}

	/**
	 * Linear search by vid over the latest host list; returns false before the first connect.
	 */
	public final boolean isHostOpen(long target) {
		 Logger.Write(5,"isHostOpen() called.");
   		if (hostInfoList == null) {
   			return false;
   		} else {
	   		synchronized (hostInfoList) {
        		for (CloudSetHostInfo hostInfo : hostInfoList) {
        			if (hostInfo.getVid() == target) {
        				return true;
        			}
        		}
        		return false;
	   		}
   		}
	}

    /**
     * Acts only when a session is flagged; if the connect thread is still waiting on the old
     * bridge, the request flag makes the new bridge thread give up before Init.
     */
    public final void disconnectIfConnected() {
        if (null != msgBridgeThread) {
    		if (this.mcServerConnectFlag == true) {
    			if (this.joinPending == true) {
    				Logger.Write(5, "disconnect during join");
    				this.disconnectRequested = true;
    			}
	            this.stopMsgBridge();
                this.mcServerConnectFlag = false;
    		}
        }
    }

	/**
	 * If a listener is already waiting on this port, countDown takes its latch from 2 to 1, which
	 * that accept loop reads as a stop signal. await then waits up to 5 seconds for the loop to
	 * count down to 0 on exit, and on timeout or interrupt no new socket is opened.
	 */
	public final void startListening(final CloudThreadMsgBridge.HostInfo info) {
	     final int port = info.getListenPort();
	        CountDownLatch curr = latchMap.get(port);
	        if (curr != null) {
	            curr.countDown();// hidecon
	            try {
	                if (curr.await(5, TimeUnit.SECONDS) == false) {// Invalid Latch
	                    Logger.Write(2, "wait thread is invalid.");
	                    return;
	                }
	            } catch (InterruptedException e) {
	                return;
	            }
	        }

	        // listen
	        final Socket socket = new Socket();
	        // A non-zero result from listen is a failure; nothing is put into latchMap in that
	        // case.
	        if (socket.listen(port) != 0) {
	            return;
	        }
	        // A requested port of 0 lets the socket choose; the chosen port is written back into
	        // info, while the latch stays keyed by the requested value.
	        if (info.getListenPort() == 0) {
	            info.setListenPort(socket.getListenPort());
	        }

	        // Count 2: one count for a later startListening that wants to stop this loop, and one
	        // for the loop itself when it exits.
	        latchMap.put(port, new CountDownLatch(2));

	        new Thread(new Runnable() {
	            @Override
	            public void run() {
	                CountDownLatch latch = latchMap.get(port);
	                // At most 30 accept attempts; an accept that succeeds with descriptor -1
	                // counts as a timeout and retries, so the wait is bounded by 30 accept
	                // timeouts.
	                for (int i = 0; i < 30; i++) {
	                     Logger.Write(5, "wait for incoming connection " + i);
	                    // A count of 1 means another startListening for this port has asked this
	                    // loop to stop.
	                    if (latch.getCount() == 1) {// hidecon
	                        break;
	                    }
	                    if (socket.accept() != 0) {// Error
	                        Logger.Write(2, "failed to accept.");
	                        break;
	                    }
	                    if (socket.getAcceptDescriptor() == -1) {// Timeout
	                        continue;
	                    }
	                    // The accepted descriptor and source port go to the bridge through the
	                    // static hostInfo and OpenReq; the send descriptor is set to -1. The loop
	                    // ends after one connection, whether or not OpenReq succeeds.
	                    info.setSd(socket.getAcceptDescriptor());
	                    info.setSendSd(-1);
	                    info.setSrcPort(socket.getSrcPort());
	                    CloudThreadMsgBridge.hostInfo = info;
	                    if (!CloudThreadMsgBridge.OpenReq(info)) {
	                        Logger.Write(2, "failed to openreq.");
	                    }
	                    break;
	                }
	                // Always runs after the loop: closes the listening socket, drops the map
	                // entry, then counts down, which brings the latch to 0 and releases a
	                // startListening waiting in await.
	                socket.closeSocket();
	                latchMap.remove(port);
	                latch.countDown();
	            }
	        }).start();
	}

	/////////// procedure //////////

	// cloud proc
	private synchronized boolean registerClient(boolean supportPcinfo, boolean supportExAuthkey) {
			CloudClientRegister creg = new CloudClientRegister();
			String registerDataPath = Cfg.getValueString("RegisterDataPath");

			try {
				creg.setFqdn(serverHost.getBytes("MS932"));
				creg.setPath(registerDataPath.getBytes("MS932"));
				creg.setName(userName.getBytes("MS932"));
				creg.setPass(userPass.getBytes("MS932"));
				creg.setPort(Cfg.GetValueInt("RegisterDataPort"));
			} catch (UnsupportedEncodingException e) {
				Logger.Write(2, e.getMessage());
			}

			return creg.regist(supportPcinfo, supportExAuthkey, this.registry);
	}

	public final void connectServer(final String key) {
		// A connect thread still waiting while no session is flagged is interrupted and joined, so
		// at most one connect thread waits on the bridge at a time; its InterruptedException path
		// returns without starting a bridge.
		if(connectServerThread.isAlive() && !mcServerConnectFlag) {
			Logger.Write(5, "connectServerThread.isAlive() == true && mcServerConnect_flag == false");
			connectServerThread.interrupt();
			try{
				connectServerThread.join();
			}catch (InterruptedException e) {
				Logger.Write(2, e.getMessage());
			}
		}
    	// load hostlist
    	hostInfoList = new ArrayList<CloudSetHostInfo>();
		serverHost = Cfg.getValueString("McCoreApiUri");
		serverPort = Cfg.GetValueInt("MCServerPort");
     	companyId = Cfg.getValueString("CompanyID");
     	userName = Cfg.getValueString("Name");
     	userPass = Cfg.getValueString("Pass");
		// HTTPプロキシ
		useHttpProxy = Cfg.GetValueBool("HttpUseProxy");
		proxyHost = Cfg.getValueString("HttpProxyHost");
		proxyPort = Cfg.GetValueInt("HttpProxyPort");
		useHttpProxyAuth = Cfg.GetValueBool("HttpUseProxyAuth");
		proxyUser = Cfg.getValueString("HttpProxyUser");
		proxyPass = Cfg.getValueString("HttpProxyPass");
		proxyDomain = Cfg.getValueString("HttpProxyDomain");

		// リモートデバイス
		boolean useRemoteDrives = Cfg.GetValueBool("RDPRedirectDrives");
		boolean useRemotePrinters = Cfg.GetValueBool("RDPRedirectPrinters");
		boolean useRemotePorts = Cfg.GetValueBool("RDPRedirectPorts");
		boolean useSmartCard = Cfg.GetValueBool("RDPRedirectSmartCards");
		boolean useRemoteClipbord = Cfg.GetValueBool("RDPRedirectClipboard");
		// Six characters: a fixed leading 1, then one digit per redirection option, 0 when enabled
		// and 1 when disabled. With drives and clipboard on and the rest off this gives 101110.
		rdpOpt = "";
		rdpOpt += "1";
		rdpOpt += useRemoteDrives ? "0" : "1";				// 複数ドライブ接続
		rdpOpt += useRemotePrinters ? "0" : "1";			// プリンタ
		rdpOpt += useRemotePorts ? "0" : "1";				// シリアルポート
		rdpOpt += useSmartCard ? "0" : "1";					// スマートカード
		rdpOpt += useRemoteClipbord ? "0" : "1";			// ローカルクリップボード利用

		// Must match the length of rdpOpt, which is always six characters.
		rdpOptSize = 6;

        //////// device info
        DeviceInfo dev = DeviceInfo.getInstance();
        // Each value that loads is stored in Cfg; a failed load leaves the earlier Cfg value
        // unchanged.
        if (dev.loadAndroidId(this)) {
            Cfg.setValueString("AndroidID", dev.getAndroidId());
        }
        if (dev.loadMacAddress(this)) {
            Cfg.setValueString("MacAddr", dev.getMacAddress());
        }
        if (dev.loadIpAddress(this)) {
            Cfg.setValueString("LocalIpAddr", dev.getIpAddress());
        }

        if (dev.loadDeviceId(this)) {
            String deviceId;
            SharedPreferences dateSave = getSharedPreferences("DateSave", MODE_PRIVATE);
            deviceId = dev.getDeviceId();
            Cfg.setValueString("Imei", deviceId);
            // A stored value under IMEI in the DateSave preferences overrides the device ID,
            // decoded with the key passed to connectServer.
            String imeiXor = dateSave.getString("IMEI", null);
            if (imeiXor != null) {
                deviceId = XorDecoder.xorDecode(imeiXor, key);
                Cfg.setValueString("Imei", deviceId);
            }
        }

		// Resets state before the new thread starts: registering is cleared so registration can
		// run again, and any earlier disconnect request is dropped.
		registering = false;
        this.mcServerConnectFlag = true;
        this.disconnectRequested = false;

        Logger.Write(5, "connectMCServer start");
		// Waits for the old bridge thread to end, so only one bridge runs. An interrupt during the
		// join returns without starting a bridge. The NullPointerException catch covers a null
		// msgBridgeThread and still goes on to start the bridge.
		connectServerThread = new Thread(new Runnable() {
			public void run() {
				try {
					if(msgBridgeThread.isAlive()) {
						try {
							Logger.Write(5, "msgBridgeRun is alive");
							joinPending = true;
							msgBridgeThread.join();
		                    Logger.Write(5, "msgBridgeRun is Dead");
						}catch (InterruptedException e) {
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

	@Override
	public final IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		// The listener objects below are what the bridge calls back on its own thread, so they
		// must be registered before connectServer starts a bridge.
		this.mcServerConnectFlag = false;
		this.uiMsgBridge = CloudUIMsgBridge.getInstance();

        registry = new Registry(this);

		this.uiMsgBridge.setRequestSrv(new RequestSrvListener());
		this.uiMsgBridge.setRequestAuth(new RequestAuthListener());
		this.uiMsgBridge.setCertErr(new CertErrListener());
		this.uiMsgBridge.setAuthResult(new AuthResultListener());
		this.uiMsgBridge.setEndInfo(new EndInfoListener());
		this.uiMsgBridge.setReadyInfo(new ReadyInfoListener());
		this.uiMsgBridge.setSetTunnelHostInfo(new TunnelHostInfoListener());
		this.uiMsgBridge.setSetHostInfo(new HostInfoListener());
		this.uiMsgBridge.setShowMsg(new ShowMsgListener());
		this.uiMsgBridge.setSetRdrInfo(new SetRdrInfoListener());
        this.uiMsgBridge.setRegistResult(new RegistResultListener());

        // The sleep watcher runs for the whole life of the service and is stopped only in
        // onDestroy.
        this.powerManager = (PowerManager)this.getSystemService(POWER_SERVICE);
        this.watchSleepThread = new Thread(new Runnable() {
            public void run() {
                watchSleep(CloudLocalService.this);
            }
        });
        this.watchSleepThread.start();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

		// Stops the bridge first, which joins its thread; the watcher is then interrupted, its
		// sleep throws and breaks the loop, and the join waits for that.
		this.stopMsgBridge();
        this.watchSleepThread.interrupt();
        try {
            this.watchSleepThread.join();
            Logger.Write(5, "watchSleepThread Stoped");
        } catch (InterruptedException e) {
            Logger.Write(2, e.getMessage());
        }
        Logger.Write(5, "ServiceonDestroy");
	}

	@Override
	public final boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public final void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	public final void sendAuthRequest() {
        // Replays the last AuthRequestInfo through RequestAuthListener, which resends the user
        // data to the bridge; authRequestInfo stays null until the bridge has asked for auth once.
        CloudUIMsgBridge.getInstance().getRequestAuth().requestAuth(this.authRequestInfo);
	}

	///////////// after authResult //////////////////
	public final synchronized void startRegistration() {
        // The guard blocks repeat registration. The flag stays true after a success until
        // resetRegistering or the next connectServer, and is cleared on failure so a retry can
        // run. authResult must already have been set by AuthResultListener.
        if (this.registering == true) {
            return;
        }
        this.registering = true;

        // レジストリの登録処理
        if (this.registerClient(
                this.authResult.isNoPcInfoSet(),
                this.authResult.isNoAuthKeySet()) == false) {
            this.registering = false;
        }
    }

	/////////// listeners //////////

    final class RequestSrvListener implements OnRequestSrvListener {
        @Override
        public void requestSrv() {
            // Sends the server and proxy settings loaded by the last connectServer to ServerSet as
            // MS932 bytes; the result is only logged.
            Logger.Write(5,"requestSrv(java)");
            // API
            CloudThreadMsgBridge.SrvInfo server = new CloudThreadMsgBridge.SrvInfo();
            try {
				server.setServerHost(serverHost.getBytes("MS932"));
	            server.setServerPort(serverPort);
	            server.setUseHttpProxy(useHttpProxy);
	            server.setProxyHost(proxyHost.getBytes("MS932"));
	            server.setProxyPort(proxyPort);
	            server.setUseHttpProxyAuth(useHttpProxyAuth);
	            server.setHttpProxyName(proxyUser.getBytes("MS932"));
	            server.setHttpProxyPass(proxyPass.getBytes("MS932"));
	            server.setHttpProxyDomain(proxyDomain.getBytes("MS932"));
            } catch (UnsupportedEncodingException e) {
                Logger.Write(2, e.getMessage());
            }
            boolean res = CloudThreadMsgBridge.ServerSet(server);
            Logger.Write(5,"serverSetResult " + res);
        }
    }

    final class RequestAuthListener implements OnRequestAuthListener {
        @Override
        public void requestAuth(AuthRequestInfo info) {
            // Kept so sendAuthRequest can replay the request later.
            authRequestInfo = info;

            Logger.Write(5,"requestAuth(java)");
            CloudThreadMsgBridge.UsrInfo user = new CloudThreadMsgBridge.UsrInfo();
            try {
				user.setUsrName(userName.getBytes("MS932"));
	            user.setCompanyID(companyId.getBytes("MS932"));
	            user.setUsrPass(userPass.getBytes("MS932"));
	            user.setRdpOpt(rdpOpt.getBytes("MS932"));
            } catch (UnsupportedEncodingException e) {
                 Logger.Write(2, e.getMessage());
            }
            user.setRdpOptSize(rdpOptSize);

            // Both capabilities are always advertised, whatever the server sent.
            supportExAuthKey = true;
            supportPcInfo = true;

            user.setSupportExAuthKey(supportExAuthKey);
            user.setSupportPcInfo(supportPcInfo);
            try {
                user.setServerFqdn(serverHost.getBytes("MS932"));
            } catch (UnsupportedEncodingException e) {
                Logger.Write(2, e.getMessage());
            }

            CloudThreadMsgBridge.UserAuthSet(user, registry);
        }
    };

	final class CertErrListener implements OnCertErrListener {

		@Override
		public boolean certErr(CertErr info) {
			Logger.Write(2,info.toString());
			if(Cfg.GetValueBool("EnableSSLErrCancel")) {
				return true;
			} else {
		        synchronized (listenerLock) {
		            if (messageListener != null) {
		            	messageListener.receiveMessage(info.clone());
		            }
		        }
				return false;
			}
		}
	}

	/**
	 * AuthResultのレスポンス、接続中であればMessageListenerに委譲処理を行う
	 */
    final class AuthResultListener implements OnAuthResultListener {

		@Override
		public void authResult(AuthResult result) {
		     // Stored before any check, so startRegistration sees the latest result even when it
		     // is unsupported or no session is flagged; only supported results reach the listener.
		     authResult = (AuthResult) result.clone();
		     Logger.Write(5, "AuthResult\uff1a" + authResult.toString());
		     if (authResult.isSupport() == false) {
		         return;
		     }
		     if (mcServerConnectFlag == false) {
		         Logger.Write(5, "AuthResult mcServerConnect_flag = " + mcServerConnectFlag);
		         return;
		     }
		     synchronized (listenerLock) {
		         if (messageListener != null) {
		             messageListener.receiveMessage(authResult.clone());
		         }
		     }
		}
	}

    /**
     * 接続準備完了の通知、接続が切れていれば切断してからMessageListenerに委譲処理を行う
     */
    final class ReadyInfoListener implements OnReadyInfoListener {
		@Override
		public void readyInfo() {
            // 接続が切れている
            if (mcServerConnectFlag == false) {
                disconnect();
            }

            synchronized (listenerLock) {
                if (messageListener != null) {
                    messageListener.receiveMessage(new ReadyInfo());
                }
            }
		}
	}

    /**
     * EndInfoのレスポンス、接続中であればMessageListenerに委譲処理を行う
     */
	final class EndInfoListener implements OnEndInfoListener {

		@Override
		public void endInfo(EndInfo info) {
	        Logger.Write(5,"call EndInfo");
	        // Cloned twice, so the stored endInfo and the copy given to the listener are separate
	        // objects.
	        EndInfo msg = (EndInfo) info.clone();
	        Logger.Write(5, msg.toString());
			endInfo = (EndInfo) msg.clone();

			Logger.Write(5,"EndInfo mcServerConnect_flag = " + mcServerConnectFlag);

			// Forwarded at most once per session, since the flag is cleared after forwarding;
			// later EndInfo calls only update the stored copy.
			if (mcServerConnectFlag == true) {
				synchronized (listenerLock) {
	                if (messageListener != null) {
		                Logger.Write(5, "EndInfo invoking receiveMessage");
	                	if (messageListener != null) {
	                		messageListener.receiveMessage(msg.clone());
	    				}
	                }
				}
                Logger.Write(5,"EndInfo invoked receiveMessage");
				mcServerConnectFlag = false;
			}
            Logger.Write(5, "mcServerConnect_flag == false");
		}
	}

	/**
	 * hostにトンネル設定する情報を受けた場合、MessageListenerに委譲処理を行う
	 */
	final class TunnelHostInfoListener implements OnSetTunnelHostInfoListener {

		@Override
		public boolean tunnelHostInfo(SetTunnelHostInfo info) {
            synchronized (listenerLock) {
                if (messageListener != null) {
                	messageListener.receiveMessage(info.clone());
                }
            }
            // Always reports the tunnel info as accepted, even when no listener is set.
            return true;
		}
	}

    /**
     * コピュータのリストを刷新する必要が起ころ時、MessageListenerに委譲処理を行う
     */
	final class HostInfoListener implements OnCloudSetHostInfoListener {
		@Override
		public void setHostInfo(List<CloudSetHostInfo> info) {
		     // The incoming list is copied and swapped in under the old list's lock; the listener
		     // gets that same copy, which notifyHostInfo and isHostOpen read later.
		     ArrayList<CloudSetHostInfo> hosts = new ArrayList<CloudSetHostInfo>(info);
		     synchronized (hostInfoList) {
		            hostInfoList = hosts;
	        }

            synchronized (listenerLock) {
                if(messageListener != null) {
                	messageListener.receiveMessage(hosts);
                    Logger.Write(5, "HostInfo load end : " + messageListener);
                }
            }
		}
	}

	/**
	 * ShowMsgのレスポンス、MessageListenerに委譲処理を行う
	 */
	final class ShowMsgListener implements OnShowMsgListener {
		@Override
		public void showMsg(ShowMsg info) {
	        Logger.Write(5, info.toString());
            synchronized (listenerLock) {
                if (messageListener != null) {
                	messageListener.receiveMessage(info.clone());
                }
            }
		}
	}

	/**
	 * RdrInfoのレスポンス、MessageListenerに委譲処理を行う
	 */
	final class SetRdrInfoListener implements OnSetRdrInfoListener {

		@Override
		public void setRdrInfo(RdrInfo info) {
            synchronized (listenerLock) {
                if (messageListener != null) {
                    messageListener.receiveMessage(info.clone());
                    Logger.Write(5, "CloudLocalService RdrInfo");
                }
            }
		}
	}

	/**
	 * RegistResultのレスポンス、MessageListenerにお譲渡処理を行う
	 */
	final class RegistResultListener implements OnRegistResultListener {

		@Override
		public void registResult(RegistResult info) {
            synchronized (listenerLock) {
                if (messageListener != null) {
                   messageListener.receiveMessage(info.clone());
                   Logger.Write(5, "CloudLocalService RegistResult");
                }
            }
		}
	}

	/**
	 * Replaces any current listener; there is only one static slot, so a second listener replaces
	 * the first.
	 */
	final public synchronized void setListener(OnReceiveMessageListener listener) {
		Logger.Write(5, "setListener : " + listener);
		synchronized(listenerLock) {
			messageListener = listener;
		}
	}

	/**
	 * Clears the slot only if this listener is still the one set, so a late remove does not drop a
	 * newer listener.
	 */
	final public synchronized void removeListener(OnReceiveMessageListener listener) {
		synchronized(listenerLock) {
			if(messageListener == listener) {
				messageListener = null;
				Logger.Write(5, "removeListener : " + listener);
			}
		}
	}

    /**
     * Lets callers allow startRegistration to run again without reconnecting.
     */
    final public void resetRegistering() {
        this.registering = false;
    }

	/////////// threads //////////
	final public synchronized void startMsgBridge() {
        // Creates a new thread on every call; startMsgBridge and stopMsgBridge are both
        // synchronized, so a start and a stop never overlap.
        msgBridgeThread = new Thread(new Runnable() {
            public void run() {
                // ユーザーがMCSERVERから切れると　使わない
                if(disconnectRequested) {
		            // Set by disconnectIfConnected while the connect thread was joining; the
		            // bridge is released without Init and the session is marked down.
		            Logger.Write(5, "disconnect during join");
		        	mcServerConnectFlag = false;
		        	uiMsgBridge.Release();
    	            return;
                }
        	    mcServerConnectFlag = true;
        	    joinPending = false;
                Logger.Write(5,"msgBridgeRun is start");
                int ret = uiMsgBridge.Init();
                // On an Init failure the listener gets the current endInfo and the thread ends
                // without calling Release.
                if (ret != 0) {
                    Logger.Write(2, "Init Error : " + ret);
                    synchronized (listenerLock) {
                        if (messageListener != null) {
                           messageListener.receiveMessage(endInfo);
                        }
                    }
                    return;
                } else {
                    Logger.Write(5, "msgBridgeRun Init " + ret);
                }

                // The thread stays alive for as long as Run does; stopMsgBridge depends on this
                // when it sends EndReq and then joins.
                ret = uiMsgBridge.Run();
                Logger.Write(5, "msgBridge Run " + ret);
                Logger.Write(5, "msgBridge Release " + uiMsgBridge.Release());
            }
        });
        msgBridgeThread.start();
	}

	/**
	 * Sends EndReq only to a live bridge, then waits for its thread. stopRDPConnect is called
	 * every time, even when no bridge thread is running.
	 */
	final public synchronized void stopMsgBridge() {
	    if(msgBridgeThread != null) {
		    if(msgBridgeThread.isAlive()) {
			Logger.Write(5, "ThreadMsgBridge EndReq");
			CloudThreadMsgBridge.EndReq();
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
	    GRPCManager.getInstance().stopRDPConnect();
	}

	final public boolean isMsgBridgeAlive() {
        // Sends the stored endInfo to the listener as a side effect whenever the bridge thread is
        // not running.
        if (msgBridgeThread.isAlive() == false) {
            synchronized (listenerLock) {
                if (messageListener != null) {
                    messageListener.receiveMessage(endInfo);
                }
                return false;
            }
        }
        return true;
	}

	final public void disconnect() {
		// Blocks until the bridge thread has ended before clearing the flag.
		this.stopMsgBridge();
		this.mcServerConnectFlag = false;
	}

    ////////// for Service disconnect check //////////
    static void watchSleep(CloudLocalService serv) {
        boolean sleepFlag = false;
        long sleepStartTime = 0;
        while (true) {
            Date date = new Date();
            if (serv.powerManager.isInteractive() != true) {
                if (sleepFlag != true) {
                    sleepStartTime = date.getTime();
                    sleepFlag = true;
                }
                if ((date.getTime() - sleepStartTime) >= 30 * 1000) {  // 30秒
                    serv.stopMsgBridge();
                    serv.mcServerConnectFlag = false;
                }
            } else {
                if (sleepFlag == true && (date.getTime() - sleepStartTime) >= 30 * 1000) { // 30秒
                    synchronized (listenerLock) {
                        if (messageListener != null) {
                            messageListener.receiveMessage(new SleepTimeout());
                        }

                    }
                    if(serv.mcServerConnectFlag == true) {
                        serv.stopMsgBridge();
                        serv.mcServerConnectFlag = false;
                    }
                }
                // Any interactive tick resets the timer, so only one unbroken stretch of
                // screen-off counts toward the 30 seconds.
                sleepFlag = false;
            }
            try {
                // An interrupt during the sleep ends the loop, and onDestroy relies on this to
                // join the thread.
                Thread.sleep(1000);
            } catch(InterruptedException e) {
                break;
            }
        }
    }
}
