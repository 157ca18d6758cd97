/*
 * Shows a login screen for one remote host chosen in ClientList, collects user name, password and
 * domain, and launches an external RDP activity with them. The host arrives as a SetHostInfo
 * extra. Inputs are written to Cfg on pause and restored on start, and the password is kept only
 * while the save-password setting is on. Starting a session asks the bound local service to listen
 * for the host, has applyResolution write a session size into ResolutionCodec's static width and
 * height, then starts the RDP activity with request code 4. Service messages and returned results
 * either show a dialog or end this screen; ending sends RESULT_CANCELED with the message as
 * MSG_BODY, while plain back navigation sends RESULT_OK.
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
import java.io.UnsupportedEncodingException;

import app.device.MessageQueue;
import net.dorvinex.Cfg;
import net.dorvinex.Logger;
import net.dorvinex.R;
import net.dorvinex.protocol.EndInfo;
import net.dorvinex.protocol.HostEnd;
import net.dorvinex.protocol.SetHostInfo;
import net.dorvinex.protocol.ShowMsg;
import net.dorvinex.protocol.ThreadMsgBridge;
import net.dorvinex.service.BoundServiceActivity;
import net.dorvinex.viewer.MainDlg;
import net.dorvinex.viewer.ResolutionCodec;

public class AuthClientPC extends BoundServiceActivity {
	private TextView resolutionText;
	private EditText userName;
	private EditText password;
	private EditText domain;
	private Button startRdpButton;
	private Button showClientListButton;
	/**
	 * Host passed in by onCreate; its vid is compared against incoming SetHostInfo messages and
	 * the service's open-host state, and its vid and LB id are sent to the RDP activity.
	 */
	private SetHostInfo hostInfo;
	private String hostName;
	/**
	 * Read from Cfg in onStart and consulted by applyResolution to choose between fitting the
	 * screen and using the configured resolution code.
	 */
	private boolean optimizeDisplay;
	private CheckBox savePasswordCheckBox;

	static {
		// Loads the native library once, when the class is first initialized and before any
		// instance runs.
		System.loadLibrary("mc_viewer");
	}

	/**
	 * Writes the session size into ResolutionCodec's static width and height, which
	 * startRdpListener reads back right after this call; width and height are the device display
	 * size in pixels.
	 */
	static void applyResolution(AuthClientPC activity, int resolution, int width, int height) {
		float resolutionRatio = width / (float) height;
		if (resolution == 0) {
			throw null;
		} else {
			int resolutionHeight;
			// Index i is the code minus one, so codes 1 to 6 (i 0 to 5) use their own table sizes,
			// code 7 uses the custom size from Cfg and code 8 uses the device size.
			int i = resolution - 1;
			Logger.Write(5, (new StringBuilder()).append("resolutionWidth = ").append(width).append(", resolutionHeight = ").append(height).toString());
			if (!activity.optimizeDisplay) {
				if (i >= 0 && i <= ResolutionCodec.values().length) {
					if (resolution == 0) {
						throw null;
					}
					switch (i) {
						default:
							// Indexes above 7 that are still within the table length fall back to
							// the size of code 4.
							ResolutionCodec.setWidth(ResolutionCodec.width(4));
							resolutionHeight = ResolutionCodec.height(4);
							break;

						case 0:
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
							ResolutionCodec.setWidth(ResolutionCodec.width(resolution));
							resolutionHeight = ResolutionCodec.height(resolution);
							break;

						case 6:
							int w = Cfg.GetValueInt("RDPResolutionWidth[0]");
							ResolutionCodec.setWidth(w);
							resolutionHeight = Cfg.GetValueInt("RDPResolutionHeight[0]");
							break;

						case 7:
							// Narrow displays are widened to 800 with the aspect kept: for example
							// 720x1280 gives a ratio of 0.5625 and a height of 800 / 0.5625 =
							// 1422.
							if (width < 800) {
								ResolutionCodec.setWidth(800);
								resolutionHeight = (int) (800F / resolutionRatio);
							} else {
								ResolutionCodec.setWidth(width);
								ResolutionCodec.setHeight(height);
								// Returns early because the height is already set here, which
								// skips the shared setHeight at the end.
								return;
							}
							break;
					}
				} else {
					// Codes whose index is outside the table also use the size of code 4.
					ResolutionCodec.setWidth(ResolutionCodec.width(4));
					resolutionHeight = ResolutionCodec.height(4);
				}
			} else {
				// fit to the visible area below the status bar
				Rect visibleFrame = new Rect();
				activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
				// The top of the visible frame is the height taken by the status bar, so only the
				// height below it counts.
				int visibleHeight = height - visibleFrame.top;
				float widthF = width;
				float heightF = visibleHeight;
				float deviceScreenRatio = widthF / heightF;
				// If either side is below 1024x768, the width is set to 1024 and the height
				// follows the screen ratio; if that height is still under 768, the height becomes
				// 768 and the width follows instead.
				if (width < 1024 || visibleHeight < 768) {
					widthF = 1024;
					heightF = (int) (widthF / deviceScreenRatio);
					Logger.Write(5, (new StringBuilder()).append("height = ").append(heightF).append(", width = ").append(widthF).toString());
					if (heightF < 768F) {
						heightF = 768F;
						widthF = (int) (heightF * deviceScreenRatio);
						Logger.Write(5, (new StringBuilder()).append("height = ").append(heightF).append(", width = ").append(widthF).toString());
					}
				}
				// keep the width a multiple of 4
				int remainder = (int) widthF % 4;
				// Rounding the width down to a multiple of 4 can push the height under 768, and
				// then the width is rounded up instead: 1366x768 has remainder 2, becomes
				// 1364x766.9, then 1368x769.2, stored as 1368x769.
				if (remainder != 0) {
					float ratio = widthF / heightF;
					widthF -= remainder;
					heightF = widthF / ratio;
					if (heightF < 768F) {
						widthF += 4F;
						heightF = widthF / ratio;
					}
				}
				Logger.Write(5, (new StringBuilder()).append("remainder = ").append(remainder).append(", width = ").append(widthF).append(", height = ").append(heightF).toString());
				ResolutionCodec.setWidth((int) widthF);
				resolutionHeight = (int) heightF;
			}
			ResolutionCodec.setHeight(resolutionHeight);
			return;
		}
	}

	/**
	 * Returns to ClientList with RESULT_OK and no extras, the same result as the back paths.
	 */
	static void returnToClientList(AuthClientPC activity) {
		activity.setResult(RESULT_OK, new Intent(activity, ClientList.class));
		activity.finish();
	}

	/**
	 * Reports that the host has ended by sending a fresh HostEnd as MSG_BODY with RESULT_CANCELED.
	 */
	private void finishWithHostEnd() {
		Intent resultIntent = new Intent(this, ClientList.class);
		resultIntent.putExtra("MSG_BODY", (new HostEnd()));
		setResult(RESULT_CANCELED, resultIntent);
		finish();
	}

	@Override
	protected final void attachBaseContext(Context context) {
		super.attachBaseContext(context);
	}

	@Override
	public final void handleBack() {
		Intent backClientListIntent = new Intent(this, ClientList.class);
		setResult(RESULT_OK, backClientListIntent);
		finish();
	}

	@Override
	protected final void onMessageReceived(Message message) {
		Object obj = message.obj;
		if (obj instanceof ShowMsg) {
			MainDlg.showMsg((ShowMsg) obj);
		} else if (obj instanceof EndInfo) {
			EndInfo endInfo = (EndInfo) obj;
			Intent intent = new Intent(this, ClientList.class);
			intent.putExtra("MSG_BODY", endInfo);
			setResult(RESULT_CANCELED, intent);
			finish();
			overridePendingTransition(R.anim.activity_close_enter_blending, R.anim.activity_close_exit_blending);
		} else if (obj instanceof SetHostInfo) {
			SetHostInfo setHost = (SetHostInfo) obj;
			Logger.Write(5, (new StringBuilder("vid : vid = ")).append(hostInfo.getVid()).append(" : ").append(setHost.getVid()).toString());
			// Only a SetHostInfo for the same vid as this screen's host ends it; messages about
			// other hosts are logged and ignored.
			if (hostInfo.getVid() == setHost.getVid()) {
				finishWithHostEnd();
			}
		}
	}

	@Override
	protected final void onLocalServiceConnected() {
		// Finishes only when the message bridge is available and the service reports this host as
		// no longer open; otherwise this screen stays.
		if (!localService.checkMsgBridge() || localService.isHostOpen(hostInfo.getVid()))
			return;
		Logger.Write(5, "host already closed.");
		finishWithHostEnd();
	}

	@Override
	protected final void onActivityResult(int reqCode, int resCode, Intent intent) {
		Logger.Write(5, "onActivityResult AuthClientPC");
		// The start button stays disabled until onResume enables it again, which blocks a second
		// launch while results are being handled.
		startRdpButton.setEnabled(false);

		Intent clientListIntent = new Intent(this, ClientList.class);

		// Request code 4 is the RDP activity started by startRdpListener; any other code is
		// treated as a result from the resolution settings screen started with code 0.
		if (reqCode == 4) {
			// handle the messages stored while the RDP activity was shown
			Logger.Write(5, String.format("MessageStore size: %d", MessageQueue.count()));
			// Drains every queued message in order; several may finish this screen, and later ones
			// are still processed.
			while (true) {
				Object storedMessage = MessageQueue.poll();
				if (storedMessage == null)
					break;
				if (storedMessage instanceof ShowMsg) {
					ShowMsg msg = (ShowMsg) storedMessage;
					MainDlg.setContextAndActivity(this, this);
					MainDlg.showMsg(msg);
				} else if (storedMessage instanceof EndInfo) {
					EndInfo endInfo = (EndInfo) storedMessage;
					clientListIntent = new Intent(this, ClientList.class);
					clientListIntent.putExtra("MSG_BODY", endInfo);
					setResult(RESULT_CANCELED, clientListIntent);
					finish();
				} else if (storedMessage instanceof HostEnd) {
					Logger.Write(5, "HostInfo AuthClientPC");
					finishWithHostEnd();
				}
			}

			// onStop() was not called, so check the host state again
			if (!isFinishing() && localService != null) {
				// Clears the password field unless saving is enabled, matching what onStop would
				// do on the normal path.
				if (!Cfg.GetValueBool("RDPAuthSavePass[0]")) {
					password.setText("");
				}
				Logger.Write(1, "AuthClientPC.onActivityResult(): onStop() and onStart not called.");
				onLocalServiceConnected();
			}
		} else {
			Logger.Write(5, "AuthClientPC receive Result : " + intent);
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				return;
			}
			Serializable msgBodyObj = bundle.getSerializable("MSG_BODY");
			if (msgBodyObj instanceof EndInfo) {
				clientListIntent.putExtra("MSG_BODY", msgBodyObj);
				setResult(RESULT_CANCELED, clientListIntent);
				finish();
			} else if (msgBodyObj instanceof ShowMsg) {
				ShowMsg msg = (ShowMsg) msgBodyObj;
				MainDlg.setContextAndActivity(this, this);
				MainDlg.showMsg(msg);
			} else {
				// A HostEnd finishes the screen but still falls through to the MSG_TYPE check
				// below.
				if (msgBodyObj instanceof HostEnd) {
					finishWithHostEnd();
				}
				String messageType = bundle.getString("MSG_TYPE");
				if (messageType != null) {
					Logger.Write(5, (new StringBuilder()).append("AuthClientPC recieve Info : ").append(messageType).toString());
				}
				else if (resCode == RESULT_OK) {
					Logger.Write(5, "RESULT_OK");
					String savedPassword = bundle.getString("Password");
					password.setText(savedPassword);
				}
			}
		}
	}

	@Override
	public final void onBackPressed() {
		Intent backClientListIntent = new Intent(this, ClientList.class);
		setResult(RESULT_OK, backClientListIntent);
		finish();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.Write(5, "onCreate AuthClientPC");
		setContentView(R.layout.auth_client_pc);
		MainDlg.setContextAndActivity(this, this);
		// get host info from SetHostInfo intent
		Bundle prevBundle = getIntent().getExtras();
		if (prevBundle != null) {
			// The ex host name is preferred, then the local host name, and an empty string if both
			// are null; bytes are decoded with the named charset, or the platform default if that
			// charset is unsupported.
			hostInfo = (SetHostInfo) prevBundle.getSerializable("net.dorvinex.viewer.ui.extra.SetHostInfo");
			byte[] buffer = hostInfo.getExHostName();
			if (buffer == null) {
				buffer = hostInfo.getLocalHostName();
			}
			if (buffer == null) {
				hostName = "";
			} else {
				try {
					hostName = new String(buffer, "MS932");
				} catch (UnsupportedEncodingException e) {
					hostName = new String(buffer);
				}
			}
		}

		// initialize the view
		TextView textClientPcName = findViewById(R.id.textClientPcName);
		userName = findViewById(R.id.textUserName);
		password = findViewById(R.id.textPassword);
		savePasswordCheckBox = findViewById(R.id.toggleSavePassword);
		domain = findViewById(R.id.textDomain);
		resolutionText = findViewById(R.id.textRDPResolution);
		showClientListButton = findViewById(R.id.showClientListActivity);
		startRdpButton = findViewById(R.id.startRDP);
		Logger.Write(5, (new StringBuilder()).append("loginClientPC=").append(startRdpButton).toString());

		textClientPcName.setText(hostName);
		userName.setText(Cfg.getValueString("RDPAuthName[0]"));

		// set auto-completion to disable
		userName.setTextClassifier(TextClassifier.NO_OP);
		userName.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
		password.setTextClassifier(TextClassifier.NO_OP);
		password.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
		domain.setTextClassifier(TextClassifier.NO_OP);
		domain.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
		View savePasswordRow = findViewById(R.id.rowSavePassword);
		int visibility;
		// The save-password row is hidden unless saving is allowed; the checkbox is set before its
		// listener is attached, so the initial state does not open the passcode dialog.
		if (Cfg.GetValueBool("RDPAuthAllowSavePass[0]")) {
			boolean savePass = Cfg.GetValueBool("RDPAuthSavePass[0]");
			savePasswordCheckBox.setChecked(savePass);
			savePasswordCheckBox.setOnCheckedChangeListener(savePasswordListener);
			visibility = View.VISIBLE;
		} else {
			visibility = View.GONE;
		}
		savePasswordRow.setVisibility(visibility);
		domain.setText(Cfg.getValueString("RDPAuthDomain[0]"));
		// The keyboard does not open on entry.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// set login button
		showClientListButton.setOnClickListener(backToListListener);
		startRdpButton.setOnClickListener(startRdpListener);

		// resolution setting button
		View resolutionRow = findViewById(R.id.rowRDPResolution);
		resolutionRow.setOnClickListener(resolutionRowListener);
		resolutionRow.setFocusable(true);
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
		Logger.Write(5, "onDestroy AuthClientPC");
	}

	@Override
	protected final void onPause() {
		super.onPause();
		Logger.Write(5, "onPause AuthClientPC");
		// save current input value
		Cfg.setValueString("RDPAuthName[0]", userName.getText().toString());
		// The stored password is always cleared and written back only when saving is on, so
		// turning saving off drops any saved value at the next pause.
		Cfg.ClearValueStr("RDPAuthPass[0]");
		if (Cfg.GetValueBool("RDPAuthSavePass[0]")) {
			Cfg.setValueString("RDPAuthPass[0]", password.getText().toString());
		}
		Cfg.setValueString("RDPAuthDomain[0]", domain.getText().toString());
		Cfg.SaveConfig();
	}

	@Override
	protected final void onRestart() {
		super.onRestart();
		Logger.Write(5, "onRestart AuthClientPC");
	}

	@Override
	protected final void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		// Restores the password from the saved state only when saving is enabled, mirroring
		// onSaveInstanceState.
		if (Cfg.GetValueBool("RDPAuthSavePass[0]")) {
			String savedPass = bundle.getString("RDPAuthPass");
			password.setText(savedPass);
		}
	}

	@Override
	protected final void onResume() {
		super.onResume();
		Logger.Write(5, "onResume AuthClientPC");
		registerListener();
		// Enables the start button again after onActivityResult disabled it.
		startRdpButton.setEnabled(true);
	}

	@Override
	protected final void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		if (Cfg.GetValueBool("RDPAuthSavePass[0]"))
			bundle.putString("RDPAuthPass", Cfg.getValueString("RDPAuthPass[0]"));
	}

	@Override
	protected final void onStart() {
		super.onStart();
		// Binding here pairs with unbindServices in onStop; onLocalServiceConnected runs once the
		// service connects.
		bindLocalService();
		if (Cfg.GetValueBool("RDPAuthSavePass[0]")) {
			String savedPass = Cfg.getValueString("RDPAuthPass[0]");
			password.setText(savedPass);
		}
		optimizeDisplay = Cfg.GetValueBool("RDPOptimizeDisplay[0]");
		String resolutionStr;
		if (!optimizeDisplay) {
			int resolutionCode = ResolutionCodec.parse(Cfg.getValueString("RDPResolution[0]"));
			resolutionStr = ResolutionCodec.label(resolutionCode, this);
			// The Custom label gets the configured width and height appended, for example Custom
			// (1280×720).
			if (resolutionStr.equals("Custom")) {
				resolutionStr += " (" + Cfg.GetValueInt("RDPResolutionWidth[0]") + "×" + Cfg.GetValueInt("RDPResolutionHeight[0]") + ")";
			}
		} else {
			resolutionStr = getResources().getString(R.string.FitToScreen);
		}
		resolutionText.setText(resolutionStr);
	}

	@Override
	protected final void onStop() {
		super.onStop();
		Logger.Write(5, "onStop AuthClientPC");
		// The password field is cleared whenever the screen stops and is refilled from Cfg in
		// onStart only when saving is enabled.
		password.setText("");
		unbindServices();
	}

	private final android.view.View.OnClickListener resolutionRowListener = // OnResolutionSettingListener
			new android.view.View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					hideKeyboard(v);
					Intent intent = new Intent(AuthClientPC.this, RDPResolutionSetting.class);
					intent.putExtra("HostName", hostName);
					intent.putExtra("Password", password.getText().toString());
					intent.putExtra("net.dorvinex.viewer.ui.extra.SetHostInfo", hostInfo);
					// Request code 0 is the one handled by the non-RDP branch of onActivityResult.
					startActivityForResult(intent, 0);
				}
			};
	private final android.view.View.OnClickListener backToListListener = // OnReturnToListListener
			new android.view.View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					hideKeyboard(v);
					returnToClientList(AuthClientPC.this);
				}
			};
	private final android.view.View.OnClickListener startRdpListener = // OnStartRdpListener
			new android.view.View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					hideKeyboard(v);
					showClientListButton.setFocusable(false);
					// The target has a fixed port, no load-balancing group and a listen port of 0;
					// the listen port read back from targetInfo after listenForHost is the one
					// passed to the RDP activity.
					ThreadMsgBridge.HostInfo targetInfo = new ThreadMsgBridge.HostInfo();
					targetInfo.setTargetVid(hostInfo.getVid());
					targetInfo.setTargetPort(3389);
					targetInfo.setLbGroup(false);
					targetInfo.setLbgVid(hostInfo.getLbId());
					targetInfo.setListenPort(0);
					try {
						localService.listenForHost(targetInfo);
						// Pauses briefly after asking the service to listen and before launching
						// the RDP activity; an interrupt is only printed.
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					int resolution = ResolutionCodec.parse(Cfg.getValueString("RDPResolution[0]"));
					Display display = getWindowManager().getDefaultDisplay();
					Point point = new Point();
					display.getSize(point);
					int resolutionWidth = point.x;
					int resolutionHeight = point.y;
					Logger.Write(5, (new StringBuilder()).append("resolutionWidth = ").append(resolutionWidth).append(", resolutionHeight = ").append(resolutionHeight).toString());
					// Fills ResolutionCodec's static size, which the resolutionWidth and
					// resolutionHeight extras below read back.
					applyResolution(AuthClientPC.this, resolution, resolutionWidth, resolutionHeight);
					Logger.Write(5, "START RDC");
					Intent intent = new Intent();
					intent.setClassName(AuthClientPC.this, "velvolix.co.jp.activity.AndroidRDPAppActivity");
					intent.putExtra("ConnectionName", hostName);
					intent.putExtra("setKey", 0);
					intent.putExtra("portNumber", targetInfo.getListenPort());
					intent.putExtra("Host", "127.0.0.2");
					intent.putExtra("UserName", userName.getText().toString());
					intent.putExtra("Password", password.getText().toString());
					intent.putExtra("DomainName", domain.getText().toString());
					intent.putExtra("LBGroup", hostInfo.isSetLbGroup());
					intent.putExtra("LBID", hostInfo.getLbId());
					intent.putExtra("Vid", hostInfo.getVid());
					intent.putExtra("wallpaper", false);
					intent.putExtra("theme", true);
					intent.putExtra("autologon", true);
					intent.putExtra("sound", 2);
					intent.putExtra("resolution", ResolutionCodec.label(resolution, AuthClientPC.this));
					intent.putExtra("resolutionWidth", ResolutionCodec.getWidth());
					intent.putExtra("resolutionHeight", ResolutionCodec.getHeight());
					intent.putExtra("enableDrawingOrder", Cfg.GetValueBool("EnableRDPDrawingOrder"));
					intent.putExtra("rdpUseVMouse", Cfg.GetValueBool("RDPUseVMouse"));
					// Clears the queue before launching so the drain in onActivityResult sees only
					// messages queued after this launch.
					MessageQueue.clearQueue();
					startActivityForResult(intent, 4);
				}
			};

	// Stores the save-password choice and recommends a passcode lock when enabled
	private final CompoundButton.OnCheckedChangeListener savePasswordListener =
		new CompoundButton.OnCheckedChangeListener() {
			@Override
			public final void onCheckedChanged(CompoundButton button, boolean checked) {
				// This flag controls whether onPause, onStart and onSaveInstanceState keep the
				// password; unchecking only clears the flag and shows no dialog.
				Cfg.SetValueBool("RDPAuthSavePass[0]", checked);
				if (!checked)
					return;
				AlertDialog.Builder builder = new AlertDialog.Builder(AuthClientPC.this);
				builder.setMessage(R.string.recommendPasscodeLock);
				builder.setPositiveButton(R.string.ok, new NoOpClickListener());
				builder.show();
			}
		};
}
