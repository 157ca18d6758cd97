/*
 * Login screen for one cloud host. It shows the host name and prefills user name, domain and, when
 * saving is allowed and chosen, the password from Cfg. The start button opens a listening tunnel
 * through the bound cloud service, computes the remote resolution into the static ResolutionCodec
 * width and height, and launches the remote desktop activity with request code 4. When that
 * activity returns, onActivityResult drains MessageQueue through dispatchMessage. Service messages
 * arrive in onMessageReceived. Each call to finish is preceded by setResult toward
 * CloudClientList: RESULT_OK for a plain return, or RESULT_CANCELED with an EndInfo or HostEnd as
 * MSG_BODY when the session or host ended.
 */
package net.dorvinex.viewer.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.textclassifier.TextClassifier;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import app.device.MessageQueue;
import net.dorvinex.Cfg;
import net.dorvinex.Logger;
import net.dorvinex.R;
import net.dorvinex.grpc.GRPCManager;
import net.dorvinex.protocol.CloudSetHostInfo;
import net.dorvinex.protocol.CloudThreadMsgBridge;
import net.dorvinex.protocol.EndInfo;
import net.dorvinex.protocol.HostEnd;
import net.dorvinex.protocol.ShowMsg;
import net.dorvinex.protocol.UMMsgCode;
import net.dorvinex.service.BoundServiceActivity;
import net.dorvinex.viewer.MainDlg;
import net.dorvinex.viewer.ResolutionCodec;

/**
 * リモート接続端末のホストを立てるか。認証画面を表示するアクティビティ
 */
public class CloudAuthClientPC extends BoundServiceActivity {
	/**
	 * libmc_viewer.so をロードします。
	 */
	static {
		// Runs once, when the class is first initialized and before any instance exists; if the
		// library can't be found, UnsatisfiedLinkError is thrown and the class can't be used.
		System.loadLibrary("mc_viewer");
	}
		
	/**
	 * 最適化フラグ
	 */
	private boolean optimizeDisplay;
	/**
	 * リモート接続端末のホスト名
	 */
	private String hostName;
	/**
	 * リモート接続ホストの情報
	 */
	private CloudSetHostInfo hostInfo;

	/**
	 * リモート接続リスト画面へ戻るボタン
	 */
	private Button clientListButton;
	/**
	 * リモートアプリを起動するボタン
	 */
	private Button startRdpButton;
	/**
	 * ユーザ名のテキストボックス
	 */
	private EditText userNameInput;
	/**
	 * パスワードのテキストボックス
	 */
	private EditText passwordInput;
	/**
	 * パスワード保存のチェックボックス
	 */
	private CheckBox savePasswordCheckBox;
	/**
	 * ドメインのテキストボックス
	 */
	private EditText domainInput;
	/**
	 * 解像度テキスト
	 */
	private TextView resolutionText;

    /**
     * 解像度設定画面を表示するリスナー
     */
	private View.OnClickListener resolutionClickListener = new View.OnClickListener() {
		// Passes the host name, the password typed so far and the host info to the resolution
		// screen under request code 0. In onActivityResult, a RESULT_OK with no MSG_TYPE puts the
		// returned Password back into the field.
		@Override
		public final void onClick(View v) {
			hideKeyboard(v);
			
			Intent intent = new Intent(CloudAuthClientPC.this, CloudRDPResolutionSetting.class);
			intent.putExtra("HostName", hostName);
			intent.putExtra("Password", passwordInput.getText().toString());
			intent.putExtra("net.dorvinex.viewer.ui.extra.CloudSetHostInfo", hostInfo);
			startActivityForResult(intent, 0);
		}
	};
	
	/**
	 * ホスト選択画面へ戻るボタンを押したときのイベントリスナー
	 */
	private View.OnClickListener clientListClickListener = new View.OnClickListener() {
		@Override
		public final void onClick(View v) {
			hideKeyboard(v);
			
			// Returns with RESULT_OK, the same result as a back press, so the list screen sees no
			// end message.
			finishToClientList(CloudAuthClientPC.this);
		}
	};

    /**
	 * リモートアプリを起動するボタンのイベントリスナー
	 */
	private View.OnClickListener startRdpClickListener = new View.OnClickListener() {
		@Override
		public final void onClick(View v) {
			hideKeyboard(v);
			
			// Cleared before each session because onResume treats a true isFinish as a receive
			// error and shows it.
			GRPCManager.getInstance().isFinish = false;

			clientListButton.setFocusable(false);

			// The tunnel targets this host's vid with no load-balance group, matching the LBGroup
			// and LBID extras sent below.
			CloudThreadMsgBridge.HostInfo hostInfo = new CloudThreadMsgBridge.HostInfo();
			hostInfo.setTargetVid(CloudAuthClientPC.this.hostInfo.getVid());
			hostInfo.setTargetPort(3389);
			hostInfo.setLbGroup(false);
			hostInfo.setLbgVid(0);

			// The port handed to the remote activity is read back from this same object after
			// startListening returns.
			hostInfo.setListenPort(0);

			try {
				cloudService.startListening(hostInfo);
				// Waits 50 ms after starting the listener before launching; an interruption is
				// only printed, and the launch still goes ahead.
				Thread.sleep(50);
			} catch( InterruptedException e ) {
				e.printStackTrace();
			}

		    /* 現在の設定からリモート接続に使う解像度を決定 */
			int resolution = ResolutionCodec.parse(Cfg.getValueString("RDPResolution[0]"));
			
			Display display = getWindowManager().getDefaultDisplay();
			int resolutionWidth, resolutionHeight;
            Point size = new Point();
            // getSize gives the display size in pixels, which applyResolution uses for the
            // fit-to-screen and optimize cases.
            display.getSize(size);
            resolutionWidth  = size.x;
            resolutionHeight = size.y;
            Logger.Write(5, "resolutionWidth = " + resolutionWidth + ", resolutionHeight = " + resolutionHeight);
			
			// Fills ResolutionCodec's static width and height, which are read back into the
			// resolutionWidth and resolutionHeight extras below.
			applyResolution(CloudAuthClientPC.this, resolution, resolutionWidth, resolutionHeight);
			
			Logger.Write(5, "START RDC");

			Intent intent = new Intent();
			intent.setClassName(CloudAuthClientPC.this, "velvolix.co.jp.activity.CloudAndroidRDPAppActivity");
			intent.putExtra("ConnectionName", hostName);
			intent.putExtra("setKey", 0);
			intent.putExtra("portNumber", hostInfo.getListenPort());
			// The remote activity connects to the local listener opened above, on the port read
			// back from hostInfo.
			intent.putExtra("Host", "127.0.0.2");
			intent.putExtra("UserName", userNameInput.getText().toString());
			intent.putExtra("Password", passwordInput.getText().toString());
			intent.putExtra("DomainName", domainInput.getText().toString());
			intent.putExtra("Vid", CloudAuthClientPC.this.hostInfo.getVid());
			intent.putExtra("wallpaper", false);
			intent.putExtra("theme", true);
			intent.putExtra("autologon", true);
			intent.putExtra("sound", 2);
			intent.putExtra("resolution", ResolutionCodec.label(resolution, CloudAuthClientPC.this));
			intent.putExtra("resolutionWidth", ResolutionCodec.getWidth());
			intent.putExtra("resolutionHeight", ResolutionCodec.getHeight());
			intent.putExtra("enableDrawingOrder", Cfg.GetValueBool("EnableRDPDrawingOrder"));
			intent.putExtra("rdpUseVMouse", Cfg.GetValueBool("RDPUseVMouse"));

			intent.putExtra("LBGroup", false);
			intent.putExtra("LBID", 0);

			// Emptied so that the drain in onActivityResult sees only messages queued during this
			// session.
			MessageQueue.clearQueue();

			// The result comes back to onActivityResult, where request code 4 takes the
			// queue-draining path.
			startActivityForResult(intent, 4);  // to CloudAndroidRDPAppActivity
		}
	};
	
	/**
	 * パスワード保存のチェック・チェック解除時のイベントリスナー
	 */
	private CompoundButton.OnCheckedChangeListener savePasswordCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public final void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
			// The flag is stored at once, so onPause keeps or drops the password based on it. Only
			// checking the box shows the passcode-lock advice, and its OK button does nothing
			// beyond closing the dialog.
			Cfg.SetValueBool("RDPAuthSavePass[0]", isChecked);
			
			if (!isChecked)
				return;

			new AlertDialog.Builder(CloudAuthClientPC.this).setMessage(R.string.recommendPasscodeLock)
					.setPositiveButton(R.string.ok, new NoOpDialogClickListener()).show();
		}
	};	
	
	/**
	 * コンストラクタ
	 */
	public CloudAuthClientPC() {
	}
	
	/**
	 * アタッチされたコンテキストの構成を変更します。
	 */
	@Override
	protected final void attachBaseContext(final Context base) {
		super.attachBaseContext(base);
	}

	/**
	 * このアクティビティの通常の結果を返す可能性があることを、呼び出します。
	 */
	@Override
	public final void handleBack() {
		// Gives the same RESULT_OK return as onBackPressed and finishToClientList.
		setResult(RESULT_OK, new Intent(this, CloudClientList.class));
		finish();
	}
		
	/**
	 * ハンドラで受けたメッセージを受信して画面に表示します。
 	 */
	@Override
    protected final void onMessageReceived(final Message msg) {
	    // Handles three message kinds: ShowMsg is shown in place, EndInfo closes back to the list
	    // with the end info, and a List is scanned for this host's online status.
	    if (msg.obj instanceof ShowMsg)
	    	MainDlg.showMsg((ShowMsg) msg.obj);
	    else if (msg.obj instanceof EndInfo) {
	    	EndInfo endInfo = (EndInfo)msg.obj;
			
	    	Intent intent = new Intent(CloudAuthClientPC.this, CloudClientList.class);
	    	intent.putExtra("MSG_BODY", endInfo);	    	
			CloudAuthClientPC.this.setResult(RESULT_CANCELED, intent);
			
			finish();
			
			// Replaces the default close transition with the blending animation pair; it is called
			// right after finish.
			overridePendingTransition(R.anim.activity_close_enter_blending, R.anim.activity_close_exit_blending);
	    } else if (msg.obj instanceof List<?>) {
	        List<?> msgs = (List<?>) msg.obj;
	        // The list holds every PC of the account: only this host's entry is checked.
	        for (Object obj : msgs) {
	            // Entries are matched by vid; the loop stops at the first match whether or not the
	            // host is still online.
	            if (obj instanceof CloudSetHostInfo && ((CloudSetHostInfo) obj).getVid() == hostInfo.getVid()) {
	            	CloudSetHostInfo info = (CloudSetHostInfo) obj;

	            	Logger.Write(5, "vid : vid = " + hostInfo.getVid() + " : " + info.getVid());
	            	
	            	// This screen closes as host-ended once its PC is offline.
	            	if (!info.isStatus()) {
	            		closeWithHostEnd();
	            	}
	            	break;
	            }
	        }
	    }
    }


	/**
	 * ホスト一覧にこのホストが無ければ画面を閉じます。
	 */
	@Override
	protected final void onCloudServiceConnected() {
		// When the message bridge is not alive, the host-open check is skipped and the screen
		// stays.
		if (!cloudService.isMsgBridgeAlive())
			return;

		if (!cloudService.isHostOpen(hostInfo.getVid())) {
			Logger.Write(5, "host already closed.");
			closeWithHostEnd();
		}
	}

	/**
	 * Shared by the queue drain in onActivityResult and by onResume. ShowMsg is shown, HostEnd
	 * closes the screen, and EndInfo is either shown or sent back to the list.
	 */
	private void dispatchMessage(Object msgBody) {
		if (msgBody instanceof ShowMsg) {
			ShowMsg messageBox = (ShowMsg) msgBody;
			MainDlg.setContextAndActivity(this, this);
			MainDlg.showMsg(messageBox);
		} else if (msgBody instanceof EndInfo) {
			// isShowMessage is a one-shot flag: the first EndInfo after it is set is shown as a
			// dialog and clears it, so the screen stays; otherwise the screen closes with that
			// EndInfo.
			if(GRPCManager.getInstance().isShowMessage) {
				GRPCManager.getInstance().isShowMessage = false;
				EndInfo endInfo = (EndInfo) msgBody;
				MainDlg.showEndInfo(endInfo);
			} else {
				EndInfo endInfo = (EndInfo) msgBody;
				Intent intent = new Intent(this, CloudClientList.class);
				intent.putExtra("MSG_BODY", endInfo);
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		} else if (msgBody instanceof HostEnd) {
			Logger.Write(5, "HostInfo AuthClientPC");
			closeWithHostEnd();
		}
	}

	/**
	 * Returns to the list with a fresh HostEnd as MSG_BODY and RESULT_CANCELED, so the list can
	 * tell that this host ended.
	 */
	private void closeWithHostEnd() {
		Intent intent = new Intent(this, CloudClientList.class);
		intent.putExtra("MSG_BODY", new HostEnd());
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	/**
	 * 他のアクティビティから結果が戻ってきたときに呼び出されるメソッド。
	 */
	@Override
	protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		Logger.Write(5, "onActivityResult AuthClientPC");
		
		// Disabled on every return; onResume enables it again.
		startRdpButton.setEnabled(false);
		
		Intent intent = new Intent(CloudAuthClientPC.this, CloudClientList.class);
		
		if (requestCode == 4) {  // request from CloudAndroidRDPAppActivity

			Logger.Write(5, String.format("MessageStore size: %d", MessageQueue.count()));

			// poll returns null once the queue is empty. Each body is dispatched in arrival order,
			// and any of them may already have called finish.
			while (true) {
				Object msgBody = MessageQueue.poll();
				if (msgBody == null) {
					break;
				}

				dispatchMessage(msgBody);
			}

			// When no dispatched message closed the screen, the password is cleared unless saving
			// is on. The host-open check is then rerun here, as the log line states onStop and
			// onStart are not called on this path.
			if (!isFinishing() && cloudService != null) {
				if (!Cfg.GetValueBool("RDPAuthSavePass[0]")) {
					passwordInput.setText("");
				}

				Logger.Write(1, "AuthClientPC.onActivityResult(): onStop() and onStart not called.");
				onCloudServiceConnected();					
			}

			return;
		}
		
		Logger.Write(5, "AuthClientPC receive Result : " + data);

		Bundle bundle = data.getExtras();
		if (null != bundle) {
			Serializable msgBody = bundle.getSerializable("MSG_BODY");
			if(msgBody instanceof EndInfo) {
				intent.putExtra("MSG_BODY", msgBody);				
				CloudAuthClientPC.this.setResult(RESULT_CANCELED, intent);
				
				finish();
				
				return;
			} else if (msgBody instanceof ShowMsg) {
				ShowMsg messageBox = (ShowMsg)msgBody;
				MainDlg.setContextAndActivity(this, this);
				MainDlg.showMsg(messageBox);
				return;
			} else if (msgBody instanceof HostEnd) {
				closeWithHostEnd();
			}

			String msgType = bundle.getString("MSG_TYPE");
			if (msgType == null) {
				// With no MSG_TYPE, a RESULT_OK from the resolution screen restores the password
				// it was given.
				if (resultCode == RESULT_OK) {
					Logger.Write(5, "RESULT_OK");
					String password = bundle.getString("Password");
					passwordInput.setText(password);
				}				
				return;
			}
			Logger.Write(5, "AuthClientPC recieve Info : " + msgType);
		}
	}

	@Override
	public final void onBackPressed() {
		// Returns with RESULT_OK and no message body, so the list screen treats this as a normal
		// return.
		CloudAuthClientPC.this.setResult(RESULT_OK, new Intent(CloudAuthClientPC.this, CloudClientList.class));
		finish();
	}
		
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    Logger.Write(5, "onCreate CloudAuthClientPC");
		setContentView(R.layout.cloud_auth_client_pc);
		
		MainDlg.setContextAndActivity(this, CloudAuthClientPC.this);		
					
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (null != bundle) {
			// Without extras, hostInfo and hostName stay null.
			hostInfo = (CloudSetHostInfo) bundle.getSerializable("net.dorvinex.viewer.ui.extra.CloudSetHostInfo");
			hostName = hostInfo.getLocalHostName();
		}
		
		TextView clientPcNameLabel = findViewById(R.id.textClientPcName);
		userNameInput = findViewById(R.id.textUserName);
		passwordInput = findViewById(R.id.textPassword);
		savePasswordCheckBox = findViewById(R.id.toggleSavePassword);
		domainInput = findViewById(R.id.textDomain);
		resolutionText = findViewById(R.id.textRDPResolution);
		clientListButton = findViewById(R.id.showClientListActivity);
		startRdpButton = findViewById(R.id.startRDP);
	    Logger.Write(5, "loginClientPC=" + startRdpButton );
	    
		clientPcNameLabel.setText(hostName);
		userNameInput.setText(Cfg.getValueString("RDPAuthName[0]"));
		// Text classification and autofill are turned off for all three credential fields.
		userNameInput.setTextClassifier(TextClassifier.NO_OP);
		userNameInput.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
		passwordInput.setTextClassifier(TextClassifier.NO_OP);
		passwordInput.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
		domainInput.setTextClassifier(TextClassifier.NO_OP);
		domainInput.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
		
		View rowSavePassword = findViewById(R.id.rowSavePassword);
		// setChecked runs before the listener is attached, so restoring the saved state neither
		// rewrites Cfg nor shows the advice dialog.
		if (Cfg.GetValueBool("RDPAuthAllowSavePass[0]")) {
			savePasswordCheckBox.setChecked(Cfg.GetValueBool("RDPAuthSavePass[0]"));
			savePasswordCheckBox.setOnCheckedChangeListener(savePasswordCheckedListener);
			rowSavePassword.setVisibility(View.VISIBLE);
		} else
			rowSavePassword.setVisibility(View.GONE);
		domainInput.setText(Cfg.getValueString("RDPAuthDomain[0]"));
		
		// The soft keyboard stays hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		clientListButton.setOnClickListener(clientListClickListener);
		startRdpButton.setOnClickListener(startRdpClickListener);

		View rowResolution = findViewById(R.id.rowRDPResolution);
		rowResolution.setOnClickListener(resolutionClickListener);
		rowResolution.setFocusable(true);
		
		// Also called on every onResume, so any earlier remote connection is stopped whenever this
		// screen shows.
		GRPCManager.getInstance().stopRemoteConnect();
	}

	/**
	 * ホスト選択画面へ戻ります。
	 * 
	 * @param activity
	 *            アクティビティ
	 */
	static void finishToClientList(final CloudAuthClientPC activity) {
		activity.setResult(RESULT_OK, new Intent(activity, CloudClientList.class));
		activity.finish();
	}
		
	/**
	 * 現在の設定と画面サイズからリモート接続に使う解像度を決定します。
	 * 
	 * @param activity
	 *            アクティビティ
	 * @param resolution
	 *            解像度の設定値
	 * @param resolutionWidth
	 *            画面の幅
	 * @param resolutionHeight
	 *            画面の高さ
	 */
	static void applyResolution(final CloudAuthClientPC activity, final int resolution, final int resolutionWidth, final int resolutionHeight) {
		// Without optimize, index = resolution - 1: indexes 0 to 5 use the codec's table, 6 uses
		// the custom size from Cfg, 7 fits the screen, and any other index uses table entry 4.
		// Fit-to-screen on a 720x1280 display gives width 800 and height (int)(800 / 0.5625) =
		// 1422; a width of 800 or more is used as is.
		final float deviceAspectRatio = (float) resolutionWidth / resolutionHeight;
		
		int remainder;
		
		int index = resolution - 1;
		
		Logger.Write(5, "resolutionWidth = "+ resolutionWidth + ", resolutionHeight = " + resolutionHeight);
		
        if (!activity.optimizeDisplay) {
        	int height;
        	if (index >= 0 && index <= ResolutionCodec.values().length) {
        		switch (index) {
        		case 0:
        		case 1:
        		case 2:
        		case 3:
        		case 4:
        		case 5:
        			ResolutionCodec.setWidth(ResolutionCodec.width(resolution));
        			height = ResolutionCodec.height(resolution);
        			break;

        		case 6: // custom
        			ResolutionCodec.setWidth(Cfg.GetValueInt("RDPResolutionWidth[0]"));
        			height = Cfg.GetValueInt("RDPResolutionHeight[0]");
        			break;

        		case 7: // 画面サイズに合わせる
        			if (resolutionWidth < 800) {
        				ResolutionCodec.setWidth(800);
        				height = (int) (800 / deviceAspectRatio);
        				break;
        			}
        			ResolutionCodec.setWidth(resolutionWidth);
        			ResolutionCodec.setHeight(resolutionHeight);
        			return;

        		default:
        			ResolutionCodec.setWidth(ResolutionCodec.width(4));
        			height = ResolutionCodec.height(4);
        			break;
        		}
        	} else {
        		ResolutionCodec.setWidth(ResolutionCodec.width(4));
        		height = ResolutionCodec.height(4);
        	}
        	// Every break path above reaches here, so the height is stored once; the fit-to-screen
        	// case returns early after storing both values itself.
        	ResolutionCodec.setHeight(height);
        } else {
        	Rect rect = new Rect();
        	// rect.top is subtracted from the height, so only the space below the visible frame's
        	// top counts.
        	activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			
        	float width = resolutionWidth, height = resolutionHeight - rect.top;
        	final float aspectRatio = width / height;     			
			
        	// Each side is raised to at least 1024 wide or 768 high while keeping the aspect
        	// ratio. For example, 1280x720 with rect.top 50 has height 670, becomes 1024x536, then
        	// 1467x768.
        	if (resolutionWidth < 1024 || height < 768) {
        		width = 1024;
        		height = (int) (width / aspectRatio);
				Logger.Write(5, "height = "+height + ", width = " + width );	
        		
        		if (height < 768) {
        			height = 768;
        			width = (int) (height * aspectRatio);  
					Logger.Write(5, "height = "+height + ", width = " + width );	
        		}
        	}
			
        	/* 幅を4で割り切れる値に補正し、縦横比を保って高さを求め直す。
        	 * 高さが768未満になる場合は幅を4増やす。
        	 */ 
			remainder = (int)(width) % 4;

			// Continuing the example: 1467 % 4 = 3, so the width becomes 1464 and the height
			// 766.4. That is below 768, so the width becomes 1468 and the height 768.5, stored as
			// 1468x768.
			if (remainder != 0) {
				float tempRateWidth  = width  ;
				float tempRateHeight = height ;
				float tempRate = tempRateWidth / tempRateHeight;

				width = width - remainder;
				height = width / tempRate;
				if(height < 768){
					width = width + 4; 
					height = width / tempRate;
				}
			}

    		Logger.Write(5, "remainder = "+ remainder + ", width = "  + width + ", height = " + height );

			ResolutionCodec.setWidth((int) width);
			ResolutionCodec.setHeight((int) height);
			return;
        }
	}
		
	/**
	 * リモート接続端末を表示しているアクティビティが停止するときに呼び出されるメソッド。
	 */
	@Override
	protected final void onDestroy() {
		super.onDestroy();
		Logger.Write(5, "onDestroy AuthClientPC");
	}
		
	/**
	 * リモート接続端末を表示しているアクティビティが一時停止するときに呼び出されるメソッド。
	 */
	@Override
	protected final void onPause() {
		// The stored password is cleared first and written back only while saving is on, so
		// unchecking the box drops the saved password on the next pause.
		super.onPause();
		Logger.Write(5, "onPause AuthClientPC");
		
		Cfg.setValueString("RDPAuthName[0]", userNameInput.getText().toString());
		Cfg.ClearValueStr("RDPAuthPass[0]");
		if (Cfg.GetValueBool("RDPAuthSavePass[0]"))
			Cfg.setValueString("RDPAuthPass[0]", passwordInput.getText().toString());
		Cfg.setValueString("RDPAuthDomain[0]", domainInput.getText().toString());
		// Persists the name, domain and password changes made above.
		Cfg.SaveConfig();
	}
		
	/**
	 * 本アクティビティが一時停止した後、呼び出し先でのアクティビティへの再表示後に呼び出されるメソッド。
	 */
	@Override
	protected final void onRestart() {
		super.onRestart();
		Logger.Write(5, "onRestart AuthClientPC");
	}

	/**
	 * アクティビティの一時停止以降に呼び出されるメソッド。
	 */
	@Override
	protected final void onRestoreInstanceState(final Bundle savedInstanceState) {
		// The password from the saved state is restored only while saving is enabled, matching
		// onSaveInstanceState.
		super.onRestoreInstanceState(savedInstanceState);
		
		if (Cfg.GetValueBool("RDPAuthSavePass[0]"))
			passwordInput.setText(savedInstanceState.getString("RDPAuthPass"));
	}

	/**
	 * 呼び出し先のアクティビティから戻ってきたときに表示されるメソッド。
	 */
	@Override
	protected final void onResume() {
		super.onResume();
		Logger.Write(5, "onResume AuthClientPC");

		// A session that ended with isFinish set is reported here as a receive error, and the flag
		// is reset.
		if(GRPCManager.getInstance().isFinish) {
			GRPCManager.getInstance().isFinish = false;

			EndInfo endInfo = new EndInfo();
			endInfo.setCode(UMMsgCode.UM_ERR_RECV.ordinal());
			MainDlg.showEndInfo(endInfo);
		}

		// The flag is not cleared here; dispatchMessage clears it when it shows this EndInfo.
		if(GRPCManager.getInstance().isShowMessage) {
			EndInfo endInfo = new EndInfo();
			endInfo.setCode(UMMsgCode.UM_ERR_RECV.ordinal());
			dispatchMessage(endInfo);
		}

		GRPCManager.getInstance().stopRemoteConnect();
		
       	registerListener();
			
       	// Enables the button again after onActivityResult disabled it.
       	startRdpButton.setEnabled(true);
	}
	
	/**
	 * アクティビティの一時停止以降に呼び出されるメソッド。
	 */
	@Override
	protected final void onSaveInstanceState(final Bundle outState) {
		// The saved state carries the stored Cfg password, not the field's text, and only while
		// saving is enabled.
		super.onSaveInstanceState(outState);
		
		if (Cfg.GetValueBool("RDPAuthSavePass[0]"))
			outState.putString("RDPAuthPass", Cfg.getValueString("RDPAuthPass[0]"));
	}

	/**
	 * アクティビティが開始中ときに呼び出されるメソッド。
	 * Serviceに接続
	 */
	@Override
	protected final void onStart() {
		super.onStart();

		// Bound on every start and unbound in onStop.
		bindCloudService();

		if (Cfg.GetValueBool("RDPAuthSavePass[0]"))
			passwordInput.setText(Cfg.getValueString("RDPAuthPass[0]"));
		
		String tempStr;

		// Read here and used by applyResolution when the start button is pressed.
		optimizeDisplay = Cfg.GetValueBool("RDPOptimizeDisplay[0]");
		
		if (!optimizeDisplay) {
			int resolution = ResolutionCodec.parse(Cfg.getValueString("RDPResolution[0]"));
			tempStr = ResolutionCodec.label(resolution, this);
			// A custom setting shows its size from Cfg, for example "Custom (1280×800)".
			if (tempStr.equals("Custom")) {
				int rdpResolutionWidth = Cfg.GetValueInt("RDPResolutionWidth[0]");
				int rdpResolutionHeight = Cfg.GetValueInt("RDPResolutionHeight[0]");
				tempStr = tempStr + " (" + rdpResolutionWidth + "×" + rdpResolutionHeight + ")";
			}
		} else
			tempStr = getResources().getString(R.string.FitToScreen);
		resolutionText.setText(tempStr);
	}

	/**
	 * アクティビティが停止中ときに呼び出されるメソッド。
	 */
	@Override
	protected final void onStop() {
		// The field is emptied on every stop; onStart refills it from Cfg only when saving is on.
		super.onStop();
		Logger.Write(5, "onStop AuthClientPC");

		//パスワード入力文字列を消す
		passwordInput.setText("");
		unbindServices();
	}
}
