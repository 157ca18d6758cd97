/*
 * Singleton that drives the gRPC session in a set order. BaseApi connects first and is kept alive.
 * HealthApi then supplies the sticky session. RemoteApi opens the data stream that ComuStatusGet
 * and ComuStatusCalc accompany. Connection flags are set from outside, waited on in sleep-polling
 * loops with fixed timeouts, and copied to native code through the SetIs* methods. The static
 * address, remote UUID and sticky session values are shared by every API object built after they
 * are set. RDP bytes travel through callSendRdp and the RemoteApi receive queue read by
 * callRecvRdp.
 */
package net.dorvinex.grpc;

import io.grpc.Status;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import app.messages.AgentMessages;

import net.dorvinex.Cfg;
import net.dorvinex.CloudConnectBridge;
import net.dorvinex.Logger;
import net.dorvinex.grpc.api.BaseApi;
import net.dorvinex.grpc.api.ComuStatusCalcApi;
import net.dorvinex.grpc.api.ComuStatusGetApi;
import net.dorvinex.grpc.api.HealthApi;
import net.dorvinex.grpc.api.RemoteApi;

import com.google.protobuf.ByteString;

/**
 * grpc通信を管理
 *
 */
public class GRPCManager {

    /**
     * Created eagerly; the private constructor makes this the only instance.
     */
    private static final GRPCManager instance = new GRPCManager();
    private static final int port = 443;
    /**
     * Read from configuration when the class loads; setAddress later replaces it with just a host
     * name.
     */
    private static String address = Cfg.getValueString("McGatewayUri");
    /**
     * One UUID is shared by RemoteApi and both ComuStatus APIs, and initilizeGRPCStatus generates
     * a new one.
     */
    private static String remoteSessionUuid = "";	//remote用を全部共通
    //StickySession用
    public static String stickySession = "";
    //Token用
    public static String token = "";
    //共通
    public boolean isBaseConnected = false;
    public boolean isRemoteConnected = false;
    public boolean isFinish = false;
    public boolean isShowMessage = false;
    private boolean isRemoteStop = false;

    private BaseApi baseApi;
    private RemoteApi remoteApi;
    private HealthApi healthApi;
    private ComuStatusGetApi comuStatusGetApi;
    private ComuStatusCalcApi comuStatusCalcApi;
    
    private Thread baseThread;
    private Thread remoteThread;

    /**
     * デフォルトコンストラクタ
     *
     */
    private GRPCManager() {
    }

    /**
     * インスタンスを取得
     *
     * @return 共有インスタンス
     */
    public static GRPCManager getInstance() {
        return instance;
    }
    
    //***********************************************
    // 初期化関連
    //***********************************************

    public static void initilizeGRPCStatus() {
    	// Needs a completed login, because the gateway URI comes from the stored login response.
    	// It also resets both connection flags to false.
    	Logger.Write(5, "Call initilizeGRPCStatus");
    	//アドレス設定
		GRPCManager.setAddress(CloudConnectBridge.RestParam.loginResponseBodyModel.gatewayUri);
		//uuid設定
		GRPCManager.setRemoteUuid();
		//終了フラグ設定
        GRPCManager.getInstance().isBaseConnected = false;
        GRPCManager.getInstance().isRemoteConnected = false;
    }
    
    //***********************************************
    // セッター・ゲッター
    //***********************************************

    public void setNativeIsBaseConnected(boolean IsBaseConnected) {
    	SetIsBaseConnected(IsBaseConnected);
    }
    
    native void SetIsBaseConnected(boolean connected);

    public void setNativeIsRemoteConnected(boolean IsRemoteConnected) {
    	SetIsRemoteConnected(IsRemoteConnected);
    }
    
    native void SetIsRemoteConnected(boolean connected);

    public void setNativeSetIsRemoteThreadStarting(boolean IsRemoteThreadStarting) {
    	SetIsRemoteThreadStarting(IsRemoteThreadStarting);
    }
    
    native void SetIsRemoteThreadStarting(boolean starting);
    
    /**
     * Keeps only the host part of the URL, so its scheme, port and path are dropped and port 443
     * is always used. On a malformed URL, the error is logged and the previous address stays.
     */
    public static void setAddress(String address_) {
    	try {
    		Logger.Write(5, "Call setAddress");
        	URL url = new URL(address_);
        	GRPCManager.address = url.getHost();
        }
        catch (MalformedURLException ex) {
            Logger.Write(2, ex.getMessage());
        }
    }
    
    public static void setRemoteUuid() {
    	Logger.Write(5, "Call setRemoteUuid");
    	UUID remoteSessionUuid_ = UUID.randomUUID();
    	GRPCManager.remoteSessionUuid = remoteSessionUuid_.toString();
    }
    
    public static void setIsShowMsg(boolean isShow_) {
    	instance.isShowMessage = isShow_;
    }

    //***********************************************
    // コール
    //***********************************************

    /**
     * BaseApi 開始
     *
     */
    public void callBaseApi() {
    	try {
    		Logger.Write(5, "Call callBaseApi");
    		initilizeGRPCStatus();
    		if (isBaseConnected) {
        		Logger.Write(5, "Already Connected.. BaseApi");
        		return;
        	}
    		
    		
    		if (baseApi == null) {
        		baseApi = new BaseApi(address, port);
        	}
    		// isBaseConnected is not set in this file, so the loop below waits for another part of
    		// the code to set it. With i running from 0 to 100, the loop breaks after 101 sleeps
    		// of 100 ms, about 10.1 seconds.
    		baseApi.execRequest();
    		int i = 0;
    		while (!isBaseConnected) {
    			Thread.sleep(100);
    			if (100 == i) {
    				break;
    			}
    			i++;	//タイムアウト
    		}
    		
    		// Native code gets the flag whether the wait succeeded or timed out.
    		setNativeIsBaseConnected(isBaseConnected);
    		
    		// Keep-alive thread: each pass sleeps 1 s and runCount climbs from 1 to 30, so
    		// execRequest repeats about every 30 seconds. If the wait timed out, or
    		// stopBaseConnect clears the flag, the loop ends.
    		baseThread = new Thread(new Runnable() {
    			@Override
    			public void run() {
    				int runCount = 1;
    				 while(isBaseConnected){
    					 try {
    						 //30秒毎 execRequest
    						 if (30 == runCount) {
    							 baseApi.execRequest();
    							 runCount = 1;
    						 } else {
    							 runCount++;
    						 }
    						 Thread.sleep(1000);
    					 } catch (InterruptedException ex) {
    						 Logger.Write(2, ex.getMessage());
    					 }
    				 }
    			 }
    		});
    		baseThread.start();
    	}catch(Throwable ex){
    		Logger.Write(2, ex.getMessage());
    	}
    }

    public static void callBase() {
    	getInstance().callBaseApi();
    }
    
    public static void callGetSticky() {
    	
    	getInstance().callHealthApi();
    }
    
    /**
     * ComuStatusCalcApi 開始
     *
     */
    public void callComuStatusCalcApi() {
    	Logger.Write(5, "Call callComuStatusCalcApi");
    	// Each ComuStatus and Remote call first requires a base connection and otherwise returns
    	// without doing anything.
    	if (!isBaseConnected) {
    		Logger.Write(5, "No basic BaseApi");
    		return;
    	}
    	
    	if (comuStatusCalcApi == null) {
    		// The sticky session and UUID strings are passed as they are now, so reassigning the
    		// statics later does not reach an object that already exists. This method only builds
    		// the object and sends no request.
    		comuStatusCalcApi = new ComuStatusCalcApi(address ,port ,stickySession, remoteSessionUuid);
    	}
    }
    
    /**
     * ComuStatusGetApi 開始
     *
     */
    public void callComuStatusGetApi() {
    	Logger.Write(5, "Call callComuStatusGetApi");
    	if (!isBaseConnected) {
    		Logger.Write(5, "No basic BaseApi");
    		return;
    	}
    	
    	if (comuStatusGetApi == null) {
    		comuStatusGetApi = new ComuStatusGetApi(address, port, stickySession, remoteSessionUuid);
    	}
    	comuStatusGetApi.execRequest();
    }

    /**
     * healthApi 開始
     *
     */
    public void callHealthApi() {
    	Logger.Write(5, "Call callHealthApi");
    	if (!isBaseConnected) {
    		Logger.Write(5, "No basic BaseApi");
    		return;
    	}
    	
        if (healthApi == null) {
            healthApi = new HealthApi(address, port);            
        }
        
        // The sticky session is expected to be written back to the static stickySession field,
        // which the loop polls until it is non-empty. It gives up after about 10 seconds or on
        // interrupt, without reporting failure to the caller.
        healthApi.getStickySession();
        
        int i = 0;
        while (stickySession.length() == 0) {
			try {
				Thread.sleep(100);
				if (100 == i) {
					Logger.Write(2, "healthApi is timeOut.");
    				break;
    			}
    			i++;	//タイムアウト
			} catch (InterruptedException ex) {
				Logger.Write(2, ex.getMessage());
				break;
			}
        }
       
        
    }

    /**
     * RemoteApi 開始
     * @return 開始成功：true
     */
    public boolean callRemoteApi() {
    	Logger.Write(5, "Call callRemoteApi");
    	if (!isBaseConnected) {
    		Logger.Write(5, "No basic BaseApi");
    		return false;
    	}
    	
    	if (remoteApi == null) {
    		remoteApi = new RemoteApi(address ,port ,stickySession, remoteSessionUuid);
    	}
    	remoteApi.execRequest();
    	
    	// After 51 sleeps (i reaches 50), about 5.1 seconds, the flag is forced to true, so a
    	// timeout ends the wait as if connected. isRemoteStop is checked on each pass, so
    	// stopRemoteConnect on another thread makes this return false.
    	int i = 0;
    	while (!isRemoteConnected) {
    		try {
    			Thread.sleep(100);
    			//タイムアウトは5秒間
    			if (50 == i) {
    				isRemoteConnected = true;
    			}
    			i++;	//タイムアウト
        		if (isRemoteStop) {
        			return false;
        		}
    		} catch (InterruptedException ex) {
				Logger.Write(2, ex.getMessage());
				return false;
			}
    	}
    	
    	setNativeIsRemoteConnected(isRemoteConnected);
    	return true;
    }
    
  //***********************************************
  //エラー通知
  //***********************************************
    
    public void notifyErorr(Status.Code code, String name) {
    	Logger.Write(5, "Call notifyErorr");
    	//GRPCErrorを生成
		GRPCError gRPCError = new GRPCError(code, name);
		// Errors from APIs that judgeEvent does not map are dropped silently.
		if (gRPCError.action == GRPCError.Action.Unknown) {
			return;	//知らないエラーと判定された場合は通知しない
		}
		// Native code receives enum ordinals, so reordering Status.Code, Event or Action would
		// change what it sees.
		NotifyGRPCError(gRPCError.code.ordinal(), gRPCError.event.ordinal(), gRPCError.action.ordinal());
    }
    
    native void NotifyGRPCError(int code, int event, int action);

  //***********************************************
  //Remote接続開始・終了系
  //***********************************************
    
    public boolean runRemoteConnect() {
    	Logger.Write(5, "Call runRemoteConnect");
    	if (isRemoteConnected) {
    		Logger.Write(5, "Already Connected.. Remote Connect");
    		return false;
    	}
    	
    	//ここでfalseに一旦戻す
    	isRemoteStop = false;
    	
    	if (callRemoteApi()) {
    		Logger.Write(5, "Success Remote Connect");
    		
    		callComuStatusGetApi();
        	callComuStatusCalcApi();
    	}
    	else {
    		// On failure, the remote APIs are cancelled and the flags are reset before returning
    		// false.
    		stopRemoteConnect();
    		return false;
    	}
    	
    	return true;
    }
    
    public void startRemoteThread() {
    	// Same 30-second cadence as the base keep-alive. It needs isRemoteConnected already true
    	// and remoteApi set, and it stops when stopRemoteConnect clears the flag.
    	remoteThread = new Thread(new Runnable() {
			@Override
			public void run() {
				int runCount = 1;
				 while(isRemoteConnected){
					 try {
						 //30秒毎 execRequest
						 if (30 == runCount) {
							 remoteApi.execRequest();
							 runCount = 1;
						 } else {
							 runCount++;
						 }
						 Thread.sleep(1000);
					 } catch (InterruptedException ex) {
						 Logger.Write(2, ex.getMessage());
					 }
				 }
			 }
		});
    	remoteThread.start();
    }
    
    public static void stopStaticRemoteConnect() {
    	getInstance().stopRemoteConnect();
    }
    
    public static void stopStaticBaseConnect() {
    	getInstance().stopBaseConnect();
    }
    
    public static void stopStaticRDPConnect() {
    	getInstance().stopRDPConnect();
    }
    
    public void stopBaseConnect() {
    	Logger.Write(5, "Call stopBaseConnect");
        // The flag is cleared before cancelling so that the base keep-alive loop exits. Nulling
        // the fields makes the next call build fresh API objects.
        isBaseConnected = false;
        setNativeIsBaseConnected(isBaseConnected);

        if (baseApi != null) {
        	baseApi.onCancel();
        	baseApi = null;
        }
        if (healthApi != null) {
        	healthApi.onCancel();
        	healthApi = null;
        }
    }
    
    public void stopRDPConnect() {
    	Logger.Write(5, "Call stopRDPConnect");
    	stopBaseConnect();
    	stopRemoteConnect();
    }
    
    public void stopRemoteConnect() {
    	Logger.Write(5, "Call stopRemoteConnect");
    	// isRemoteStop is set first, so a callRemoteApi still polling returns false instead of
    	// forcing success.
    	isRemoteStop = true;
    	isRemoteConnected = false;
		setNativeIsRemoteConnected(isRemoteConnected);
		setNativeSetIsRemoteThreadStarting(isRemoteConnected);

        if (remoteApi != null) {
        	remoteApi.onCancel();
        	// Received data blobs still in the queue are discarded, so callRecvRdp cannot return
        	// data from the ended session.
        	RemoteApi.clearQueue();
        	remoteApi = null;
        }
        if (comuStatusCalcApi != null) {
        	comuStatusCalcApi.onCancel();
        	comuStatusCalcApi = null;
        }
        if (comuStatusGetApi != null) {
        	comuStatusGetApi.onCancel();
        	comuStatusGetApi = null;
        }
    }
    
  //***********************************************
  // データ送受信
  //***********************************************
    
    /**
     * RemoteApi データ受信
     * @param waitflag true : データが送られてくるまで待機 / false : データが来ていなければnullを返す
     * @return 受信データ
     */
    public static byte[] callRecvRdp(boolean waitflag) {
    	if (!getInstance().isRemoteConnected) {
    		return null;
    	}
    	byte[] ret = null;
    	
    	if (waitflag) {
    		// Blocking mode checks the queue about every 5 ms and waits an extra 30 ms when it is
    		// empty. It returns null if the remote connection drops or the thread is interrupted.
    		while (getInstance().isRemoteConnected) {
	    		try {
					Thread.sleep(5);
					
					if (RemoteApi.isEmptyQueue() == false) {
						AgentMessages.DataBlob dataBlob = RemoteApi.dequeue();
						if (dataBlob != null) {
							ret = dataBlob.getData().toByteArray();
							break;
						}
					}
					else {
						Thread.sleep(30);
					}
	    		} catch (InterruptedException ex) {
	    			Logger.Write(2, ex.getMessage());
					break;
				}
    		}
    		return ret;
    	}
    	else {
    		// Non-blocking mode does a single dequeue and returns null when nothing is queued.
    		AgentMessages.DataBlob dataBlob = RemoteApi.dequeue();
    		if (dataBlob != null) {
    			ret = dataBlob.getData().toByteArray();
    		}
    		return ret;
    	}
    }
    
    /**
     * RemoteApi データ送信
     * @param sendData 送信データ
     */
    public static void callSendRdp(byte[] sendData) {
    	// Sends are dropped silently while not connected. A null sendData throws at
    	// sendData.length.
    	if (!getInstance().isRemoteConnected) {
    		return;
    	}
    	
    	// The bytes are copied into the protobuf ByteString, so the caller's array can be reused
    	// after this returns.
    	ByteString data = ByteString.copyFrom(sendData, 0, sendData.length);
    	
    	AgentMessages.DataBlob.DataBlobBuilder builder = AgentMessages.DataBlob.newBuilder();
    	builder.setData(data);

    	AgentMessages.DataBlob request = builder.build();
    	getInstance().remoteApi.execSendRequest(request);
    }
}
