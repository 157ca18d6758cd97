/*
 * Screen for entering a custom RDP resolution, stored in Cfg as RDPResolutionWidth[0] and
 * RDPResolutionHeight[0]. onCreate sets upper limits from an EGL query, shows them, and fills both
 * fields from Cfg. A text watcher enables Save only for two positive numbers, and Save either
 * reports values over the limits or stores them and returns RESULT_OK to RDPResolutionSetting.
 * While the service is bound, service messages can close the screen with RESULT_CANCELED and a
 * MSG_BODY extra. The class loads the mc_viewer native library when it is first initialised.
 */
package net.dorvinex.viewer.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.textclassifier.TextClassifier;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;


import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import net.dorvinex.Cfg;
import net.dorvinex.Logger;
import net.dorvinex.R;
import net.dorvinex.protocol.EndInfo;
import net.dorvinex.protocol.HostEnd;
import net.dorvinex.protocol.SetHostInfo;
import net.dorvinex.protocol.ShowMsg;
import net.dorvinex.service.BoundServiceActivity;
import net.dorvinex.viewer.MainDlg;

public class RDPCustomResolution extends BoundServiceActivity implements TextWatcher {
    static {
        System.loadLibrary("mc_viewer");
    }

	/**
	 * Host info from the launching intent; its vid decides whether an incoming SetHostInfo closes
	 * this screen.
	 */
	private SetHostInfo hostInfo;

	private Button saveButton;

	/**
	 * Defaults kept when the EGL query returns 0 or less; onCreate may raise or lower them.
	 */
	private int maxWidth = 1024;

	private int maxHeight = 768;

	private EditText widthInput;

	private EditText heightInput;

	private View.OnClickListener saveClickListener = new View.OnClickListener() {

		// Width is compared first, and height is parsed only when width is within its limit. With
		// limits 4096x2048, 4096x2049 shows the error and leaves Cfg untouched, while 1920x1080 is
		// saved and the screen returns with MSG_TYPE "SavedResolution".
		public final void onClick(View v) {
			RDPCustomResolution.this.hideKeyboard(v);
			int valueWidth = Integer
					.parseInt(RDPCustomResolution.this.widthInput.getText()
							.toString());
			if (valueWidth > RDPCustomResolution.this.maxWidth || Integer
					.parseInt(RDPCustomResolution.this.heightInput.getText()
							.toString()) > RDPCustomResolution.this.maxHeight) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						RDPCustomResolution.this);
				builder.setTitle(R.string.NAME_ONLY_MSGSTR);
				// The message resource is found by name at run time and formatted with the width
				// and height limits.
				String msg = RDPCustomResolution.this
						.getString(
								RDPCustomResolution.this.getResources()
										.getIdentifier("customResolutionErrInfo", "string",
												RDPCustomResolution.this.getPackageName()),	
								Integer.valueOf(RDPCustomResolution.this.maxWidth), 
										Integer.valueOf(RDPCustomResolution.this.maxHeight));	
				builder.setMessage(msg);
				builder.setPositiveButton(R.string.ok,
						new OkClickListener());
				builder.create().show();
			} else {
				RDPCustomResolution.saveResolution(RDPCustomResolution.this);

				Intent intent = new Intent(
						RDPCustomResolution.this,
						RDPResolutionSetting.class);
				intent.putExtra("MSG_TYPE", "SavedResolution");
				RDPCustomResolution.this.setResult(RESULT_OK, intent);
				RDPCustomResolution.this.finish();
			}
		}
	};

	/**
	 * Writes both values and calls SaveConfig only when both fields parse; if either throws, it
	 * returns before SaveConfig.
	 */
	static void saveResolution(RDPCustomResolution activity) {
		try {
			Cfg.SetValueInt(
					"RDPResolutionWidth[0]",
					Integer.parseInt(activity.widthInput.getText().toString()));
			Cfg.SetValueInt(
					"RDPResolutionHeight[0]",
					Integer.parseInt(activity.heightInput.getText()
							.toString()));
		} catch (NumberFormatException e) {
			return;
		}
		Cfg.SaveConfig();
	}

	/**
	 * Back button: returns RESULT_OK without MSG_TYPE, so nothing is marked as saved; same as
	 * handleBack apart from hiding the keyboard.
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {

		public final void onClick(View v) {
			RDPCustomResolution.this.hideKeyboard(v);
			Intent intent = new Intent(RDPCustomResolution.this,
					RDPResolutionSetting.class);
			RDPCustomResolution.this.setResult(RESULT_OK, intent);
			RDPCustomResolution.this.finish();
		}
	};

	/**
	 * ShowMsg is passed to MainDlg.showMsg and the screen stays. EndInfo and a matching
	 * SetHostInfo close it with RESULT_CANCELED.
	 */
	@Override
	protected final void onMessageReceived(Message msg) {
		Object obj = msg.obj;
		if (obj instanceof ShowMsg) {
			MainDlg.showMsg((ShowMsg) obj);
		} else if (obj instanceof EndInfo) {
			EndInfo msgBody = (EndInfo) obj;
			// The received EndInfo is forwarded as MSG_BODY, and the closing animation is applied
			// after finish.
			Intent intent = new Intent(this,
					RDPResolutionSetting.class);
			intent.putExtra("MSG_BODY", msgBody);
			setResult(RESULT_CANCELED, intent);
			finish();
			overridePendingTransition(
					R.anim.activity_close_enter_blending,
					R.anim.activity_close_exit_blending);
		} else if (obj instanceof SetHostInfo) {
			SetHostInfo body = (SetHostInfo) obj;
			Logger.Write(
					5,
					"vid : vid = " + this.hostInfo.getVid() + " : "
							+ body.getVid());
			// Closes only for the host this screen was opened for; a SetHostInfo with another vid
			// is only logged. The result carries a new HostEnd rather than the received message.
			if (this.hostInfo.getVid() == body.getVid()) {
				Intent intent = new Intent(this,
						RDPResolutionSetting.class);
				intent.putExtra("MSG_BODY", new HostEnd());
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		}
	}

	@Override
	protected final void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.Write(5, "onCreate ResolutionCustmo");

		// queryMaxTextureSize runs twice, once for the log and once for the value, and each call
		// initialises and terminates the EGL display.
		Logger.Write(5, "Max texture size = " + queryMaxTextureSize());
		int val = queryMaxTextureSize();
		// Examples: 8192 gives 4096x2048; 4096 gives 4096x2048; 1024 gives 1024x1024; 0 keeps
		// 1024x768.
		if (val > 0) {
			this.maxWidth = val;
			if (maxWidth > 4096) {
				this.maxWidth = 4096;
				this.maxHeight = 2048;
			} else if (maxWidth <= 4096 && maxWidth > 2048) {
				this.maxHeight = 2048;
			} else if (maxWidth <= 2048 && maxWidth > 0) {
				this.maxHeight = maxWidth;
			}
		}
		setContentView(R.layout.rdp_custom_resolution);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.hostInfo = ((SetHostInfo) extras
					.getSerializable("net.dorvinex.viewer.ui.extra.SetHostInfo"));
		}
		TextView info = (TextView) findViewById(R.id.textCustomResolutionInfo);
		this.saveButton = ((Button) findViewById(R.id.saveCustomResolution));
		this.saveButton.setOnClickListener(this.saveClickListener);
		Button backButton = (Button) findViewById(R.id.showRDPResolutionSetting);
		backButton.setOnClickListener(this.backClickListener);
		this.widthInput = ((EditText) findViewById(R.id.textResolutionWidth));
		this.heightInput = ((EditText) findViewById(R.id.textResolutionHeight));

		widthInput.setTextClassifier(TextClassifier.NO_OP);
		widthInput.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);   	
		heightInput.setTextClassifier(TextClassifier.NO_OP);
		heightInput.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);   	
						
		// The info text is built after the limits are final, so it shows the same bounds Save
		// enforces.
		String str = getString(getResources().getIdentifier("customResolutionInfo", "string",
				getPackageName()), 
				Integer.valueOf(this.maxWidth), Integer.valueOf(this.maxHeight));
		info.setText(str);
		// Fields are filled before the watcher is attached, so this prefill does not run
		// onTextChanged and Save keeps its layout state until the first edit.
		this.widthInput.setText(String.valueOf(Cfg
				.GetValueInt("RDPResolutionWidth[0]")));
		this.heightInput.setText(String.valueOf(Cfg
				.GetValueInt("RDPResolutionHeight[0]")));
		this.widthInput.addTextChangedListener(this);
		this.heightInput.addTextChangedListener(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Save is enabled only while both fields are non-empty and both values are above 0; "0" in
	 * either, or a value too long for an int, keeps it disabled.
	 */
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		boolean enabled = false;
		if (this.widthInput.length() > 0 && this.heightInput.length() > 0) {
			try {
				int width = Integer.parseInt(this.widthInput.getText().toString());
				int height = Integer
						.parseInt(this.heightInput.getText().toString());
				if (width > 0 && height > 0) {
					enabled = true;
				}
			} catch (NumberFormatException e) {
				enabled = false;
			}
		}
		this.saveButton.setEnabled(enabled);
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void onStart() {
		super.onStart();
		Logger.Write(5, "onStart ResolutionCustom");
		// Binding here pairs with unbindServices in onStop.
		bindLocalService();
	}

	@Override
	public final void onResume() {
		super.onResume();
		Logger.Write(5, "onResume ResolutionCustom");
		registerListener();
	}

	@Override
	public final void onPause() {
		super.onPause();
		Logger.Write(5, "onPause ResolutionCustom");
	}

	@Override
	public final void onStop() {
		super.onStop();
		unbindServices();
		Logger.Write(5, "onStop ResolutionCustom");
	}

	/**
	 * Asks the default display for at most one config and reads EGL_MAX_PBUFFER_HEIGHT from each
	 * config returned. Returns the largest value, or 0 when no config comes back. The display is
	 * terminated before returning.
	 */
	private static int queryMaxTextureSize() {
		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

		int[] version = new int[2];
		egl.eglInitialize(display, version);

		// A list holding only EGL_NONE places no constraint, so any config may match; the
		// one-element array caps the result at one.
		int[] configAttr = { EGL10.EGL_NONE };
		EGLConfig[] configs = new EGLConfig[1];
		int[] numConfig = new int[1];
		egl.eglChooseConfig(display, configAttr, configs, 1, numConfig);

		int totalConfigurations = numConfig[0];
		Logger.Write(5, "totalConfigurations = " + totalConfigurations);

		int maxSize = 0;
		int[] attribValue = new int[1];
		for (int i = 0; i < totalConfigurations; i++) {
			egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_MAX_PBUFFER_HEIGHT,
					attribValue);

			Logger.Write(5, "textureSize = " + attribValue[0]);
			if (maxSize < attribValue[0]) {
				maxSize = attribValue[0];
			}
		}
		egl.eglTerminate(display);

		return maxSize;
	}

	@Override
	public final void onRestart() {
		super.onRestart();
		Logger.Write(5, "onRestart ResolutionCustom");

	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		Logger.Write(5, "onDestroy ResolutionCustmo");
	}

	/**
	 * Back key path: RESULT_OK with no extras, leaving Cfg as last saved.
	 */
	@Override
	public final void handleBack() {
		Intent intent = new Intent(this, RDPResolutionSetting.class);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	public final void onBackPressed() {
		handleBack();
	}
}
