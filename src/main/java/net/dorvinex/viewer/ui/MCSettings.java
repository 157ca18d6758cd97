/*
 * Screen for editing HTTP proxy settings (host, port, optional user, password and domain) plus
 * hint, RDP drawing-order and virtual-mouse switches, all kept in Cfg. onStart binds the service
 * and copies Cfg into the widgets through loadSettings. onPause copies every widget back and calls
 * Cfg.SaveConfig, so edits persist whenever the screen leaves the foreground. The proxy and auth
 * checkboxes also write their flag at once and show or hide the matching sections, and a text
 * watcher checks the port field. Back and the login button return RESULT_OK to Login with the
 * password the screen was given; a restart returns RESULT_CANCELED instead.
 */
package net.dorvinex.viewer.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.textclassifier.TextClassifier;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;


import net.dorvinex.Cfg;
import net.dorvinex.R;
import net.dorvinex.protocol.SleepTimeout;
import net.dorvinex.service.BoundServiceActivity;

public class MCSettings extends BoundServiceActivity implements TextWatcher {
	/**
	 * Password received in the "Password" extra and handed back to Login on exit. Reset sets it to
	 * "", and so does a SleepTimeout message when HostPassSet is false.
	 */
	private String password;
	private CheckBox proxyToggle;
	private EditText hostNameField;
	private EditText proxyPortField;
	private CheckBox authToggle;
	private EditText userNameField;
	private EditText passwordField;
	private EditText domainField;
	private CheckBox hintToggle;
	private CheckBox rdpDrawingOrderToggle;
	private CheckBox vMouseToggle;
	private TableRow authRow;
	private View proxySettingsView;
	private View authSettingsView;

	/**
	 * Login button: same result as handleBack, but hides the keyboard for the tapped view first.
	 */
	private View.OnClickListener loginClickListener = new View.OnClickListener() {
		public final void onClick(View v) {
			MCSettings.this.hideKeyboard(v);
			Intent intent = new Intent(MCSettings.this, Login.class);
			intent.putExtra("Password", MCSettings.this.password);
			MCSettings.this.setResult(RESULT_OK, intent);
			MCSettings.this.finish();
		}
	};

	/**
	 * Writes HttpUseProxy at once, then shows or hides the proxy section; unchecking also hides
	 * the auth section.
	 */
	private View.OnClickListener proxyToggleListener = new View.OnClickListener() {
		public final void onClick(View v) {
			if (MCSettings.this.proxyToggle.isChecked()) {
				Cfg.SetValueBool("HttpUseProxy", true);
				MCSettings.this.proxyToggle.setChecked(true);
				MCSettings.this.enableProxyFields();
				MCSettings.this.hostNameField.requestFocus();
				// The auth choice is restored from Cfg, not from the checkbox. Unchecking the
				// proxy clears the auth checkbox but leaves HttpUseProxyAuth in Cfg until onPause,
				// so checking the proxy again in the same visit brings back the stored auth state.
				if (Cfg.GetValueBool("HttpUseProxyAuth")) {
					MCSettings.this.authToggle.setChecked(true);
					MCSettings.this.enableAuthFields();
				}
			} else {
				Cfg.SetValueBool("HttpUseProxy", false);
				MCSettings.this.hideKeyboard(v);
				MCSettings.this.proxyToggle.setChecked(false);
				MCSettings.this.disableProxyFields();
				MCSettings.this.disableAuthFields();
			}
		}
	};

	/**
	 * Writes HttpUseProxyAuth at once and shows or hides the user, password and domain fields;
	 * when they are shown, focus moves to the user name.
	 */
	private View.OnClickListener authToggleListener = new View.OnClickListener() {
		public final void onClick(View v) {
			if (MCSettings.this.authToggle.isChecked()) {
				Cfg.SetValueBool("HttpUseProxyAuth", true);
				MCSettings.this.authToggle.setChecked(true);
				MCSettings.this.enableAuthFields();
				MCSettings.this.userNameField.requestFocus();
			} else {
				Cfg.SetValueBool("HttpUseProxyAuth", false);
				MCSettings.this.authToggle.setChecked(false);
				MCSettings.this.disableAuthFields();
			}
		}
	};

	/**
	 * Asks for confirmation before resetting. Cancel uses a listener with an empty handler, so it
	 * only closes the dialog.
	 */
	private View.OnClickListener resetClickListener = new View.OnClickListener() {
		public final void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					MCSettings.this);
			builder.setTitle(R.string.resetAllEdit);
			builder.setMessage(R.string.resetAllEditInfo);
			builder.setPositiveButton(R.string.reset,
					new DialogInterface.OnClickListener() {
						public final void onClick(DialogInterface dialog, int unused) {
							// Confirmed reset: clears the password handed back to Login and calls
							// Cfg.keepMacAddress. It then empties the "wol_prefs" preferences with
							// a synchronous commit and reloads every widget from Cfg.
							MCSettings.this.password = "";
							Cfg.keepMacAddress();
							SharedPreferences.Editor editor = MCSettings.this.getApplicationContext().getSharedPreferences("wol_prefs", Context.MODE_PRIVATE).edit();
							editor.clear();
							editor.commit();
							MCSettings.this.loadSettings();
						}
					});
			
			builder.setNegativeButton(R.string.cancel, new CancelClickListener());
			builder.create().show();
		}
	};

	public final void afterTextChanged(Editable s) {
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	protected final void onMessageReceived(Message msg) {
		// Only a SleepTimeout clears the password, and only when HostPassSet is false; other
		// messages are ignored here.
		if (msg.obj instanceof SleepTimeout && !Cfg.GetValueBool("HostPassSet")) {
			password = "";
		}
	}

	public final void onBackPressed() {
		handleBack();
	}

	/**
	 * Runs each time the screen pauses, including before it finishes, so the values Login sees
	 * next are what the widgets held.
	 */
	protected final void onPause() {
		super.onPause();
		Cfg.SetValueBool("HttpUseProxy", this.proxyToggle.isChecked());
		Cfg.setValueString("HttpProxyHost",
				this.hostNameField.getText().toString());
		// An empty, non-numeric or too-long port is stored as 0: for "", "80a" or "99999999999"
		// parseInt throws and port keeps 0.
		int port = 0;
		try {
			port = Integer.parseInt(this.proxyPortField.getText().toString());
		} catch (NumberFormatException e) {
		}
		Cfg.SetValueInt("HttpProxyPort", port);

		Cfg.SetValueBool("HttpUseProxyAuth", this.authToggle.isChecked());
		Cfg.setValueString("HttpProxyUser",
				this.userNameField.getText().toString());
		Cfg.setValueString("HttpProxyPass",
				this.passwordField.getText().toString());
		Cfg.setValueString("HttpProxyDomain", this.domainField.getText()
				.toString());
		Cfg.SetValueBool("Hints", this.hintToggle.isChecked());
		Cfg.SetValueBool("EnableRDPDrawingOrder",
				this.rdpDrawingOrderToggle.isChecked());
		Cfg.SetValueBool("RDPUseVMouse", this.vMouseToggle.isChecked());
		Cfg.SaveConfig();
	}

	/**
	 * Coming back after being stopped closes the screen at once with RESULT_CANCELED and no
	 * password extra; onPause has already saved the fields by then. The closing animation is
	 * chosen after finish.
	 */
	public final void onRestart() {
		super.onRestart();
		setResult(RESULT_CANCELED, new Intent(this, Login.class));
		finish();
		overridePendingTransition(R.anim.activity_close_enter_blending,
				R.anim.activity_close_exit_blending);
	}

	protected final void onResume() {
		super.onResume();
		registerListener();
	}

	protected final void onStart() {
		super.onStart();

		bindLocalService();
		loadSettings();
	}

	/**
	 * Copies each Cfg value into its widget, then sets section visibility: the auth fields are
	 * shown only when both the proxy and auth checkboxes are on. Setting the port text here also
	 * runs onTextChanged, because the watcher is attached in onCreate before onStart.
	 */
	private void loadSettings() {
		this.proxyToggle.setChecked(Cfg.GetValueBool("HttpUseProxy"));
		this.hostNameField.setText(Cfg.getValueString("HttpProxyHost"));
		int port = Cfg.GetValueInt("HttpProxyPort");
		// A stored -1 is shown as "0", matching the 0 that onPause saves for an unreadable port;
		// any other value is shown as is, e.g. 8080 as "8080".
		if (port == -1) {
			this.proxyPortField.setText("0");
		} else {
			this.proxyPortField.setText(String.valueOf(port));
		}
		this.authToggle.setChecked(Cfg.GetValueBool("HttpUseProxyAuth"));
		this.userNameField.setText(Cfg.getValueString("HttpProxyUser"));
		this.passwordField.setText(Cfg.getValueString("HttpProxyPass"));
		this.domainField.setText(Cfg.getValueString("HttpProxyDomain"));
		this.hintToggle.setChecked(Cfg.GetValueBool("Hints"));
		this.rdpDrawingOrderToggle.setChecked(Cfg
				.GetValueBool("EnableRDPDrawingOrder"));
		this.vMouseToggle.setChecked(Cfg.GetValueBool("RDPUseVMouse"));
		if (this.proxyToggle.isChecked()) {
			enableProxyFields();
			if (this.authToggle.isChecked())
				enableAuthFields();
			else
				disableAuthFields();
		} else {
			disableProxyFields();
			disableAuthFields();
		}
	}

	protected final void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	protected final void onStop() {
		super.onStop();
		unbindServices();
	}

	/**
	 * Validates the port on every edit, skipping an empty field so clearing it raises no alert.
	 * Anything outside 0 to 65535, or text that parseInt rejects (left at -1), shows an error
	 * whose OK button resets the field to "0". Example: typing 70000 alerts; OK sets "0", which
	 * runs this method again, parses 0 and passes.
	 */
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		if (this.proxyPortField.length() == 0)
			return;
		int port = -1;
		try {
			port = Integer.parseInt(this.proxyPortField.getText().toString());
		} catch (NumberFormatException e) {
		}
		if (port < 0 || port > 65535) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.NAME_ONLY_MSGSTR);
			builder.setMessage(R.string.PORTERR_INFO);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public final void onClick(DialogInterface dialog, int unused) {
					MCSettings.this.proxyPortField.setText("0");
				}
			});
			builder.create().show();
		}
	}

	/**
	 * Reads the password extra, finds the widgets, hides both sections until loadSettings decides,
	 * and wires the listeners; only the port field gets the text watcher.
	 */
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mc_config);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.password = extras.getString("Password");
		} else {
			this.password = "";
		}
		this.proxyToggle = (CheckBox) findViewById(R.id.toggleHttpProxy);
		this.hostNameField = (EditText) findViewById(R.id.textHostName);
		this.proxyPortField = (EditText) findViewById(R.id.textProxyPort);
		this.authToggle = (CheckBox) findViewById(R.id.toggleAuthentication);
		this.userNameField = (EditText) findViewById(R.id.textUserName);
		this.passwordField = (EditText) findViewById(R.id.textPassword);
		this.domainField = (EditText) findViewById(R.id.textDomain);
		this.hintToggle = (CheckBox) findViewById(R.id.toggleUseHint);
		this.rdpDrawingOrderToggle = (CheckBox) findViewById(R.id.toggleUseRDPDrawingOrder);
		this.vMouseToggle = (CheckBox) findViewById(R.id.toggleUseVMouse);
		Button loginButton = (Button) findViewById(R.id.showLogin);
		Button resetButton = (Button) findViewById(R.id.initialisation);
		this.proxySettingsView = findViewById(R.id.ProxySettings);
		this.authRow = (TableRow) findViewById(R.id.tableAuth);
		this.authSettingsView = findViewById(R.id.AuthSettings);
		// Sections start GONE and are revealed by loadSettings in onStart.
		this.proxySettingsView.setVisibility(View.GONE);
		this.authRow.setVisibility(View.GONE);
		this.authSettingsView.setVisibility(View.GONE);
		// The soft keyboard stays hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Smart text selection and autofill are turned off for all five proxy text fields,
		// including the user name and password.
		hostNameField.setTextClassifier(TextClassifier.NO_OP);
		hostNameField.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);   	
		proxyPortField.setTextClassifier(TextClassifier.NO_OP);
		proxyPortField.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);   	
		userNameField.setTextClassifier(TextClassifier.NO_OP);
		userNameField.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);   	
		passwordField.setTextClassifier(TextClassifier.NO_OP);
		passwordField.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);   	
		domainField.setTextClassifier(TextClassifier.NO_OP);
		domainField.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);   	
		
		loginButton.setOnClickListener(this.loginClickListener);
		this.proxyToggle.setOnClickListener(this.proxyToggleListener);
		this.authToggle.setOnClickListener(this.authToggleListener);
		resetButton.setOnClickListener(this.resetClickListener);
		this.proxyPortField.addTextChangedListener(this);
	}

	/**
	 * Shows the auth section and makes user, password and domain editable and focusable;
	 * disableAuthFields is its exact inverse.
	 */
	public final void enableAuthFields() {
		this.authSettingsView.setVisibility(View.VISIBLE);
		this.userNameField.setFocusable(true);
		this.userNameField.setFocusableInTouchMode(true);
		this.userNameField.setEnabled(true);
		this.passwordField.setFocusable(true);
		this.passwordField.setFocusableInTouchMode(true);
		this.passwordField.setEnabled(true);
		this.domainField.setFocusable(true);
		this.domainField.setFocusableInTouchMode(true);
		this.domainField.setEnabled(true);
	}

	/**
	 * Shows the proxy section and the auth checkbox row, and makes host, port and the auth
	 * checkbox usable. It leaves the auth section alone, so callers choose enableAuthFields or
	 * disableAuthFields after it.
	 */
	public final void enableProxyFields() {
		this.proxySettingsView.setVisibility(View.VISIBLE);
		this.authRow.setVisibility(View.VISIBLE);
		this.hostNameField.setFocusable(true);
		this.hostNameField.setFocusableInTouchMode(true);
		this.hostNameField.setEnabled(true);
		this.proxyPortField.setFocusable(true);
		this.proxyPortField.setFocusableInTouchMode(true);
		this.proxyPortField.setEnabled(true);
		this.authToggle.setFocusable(true);
		this.authToggle.setEnabled(true);
	}

	public final void disableAuthFields() {
		this.authSettingsView.setVisibility(View.GONE);
		this.userNameField.setFocusable(false);
		this.userNameField.setFocusableInTouchMode(false);
		this.userNameField.setEnabled(false);
		this.passwordField.setFocusable(false);
		this.passwordField.setFocusableInTouchMode(false);
		this.passwordField.setEnabled(false);
		this.domainField.setFocusable(false);
		this.domainField.setFocusableInTouchMode(false);
		this.domainField.setEnabled(false);
	}

	/**
	 * Hides the proxy section and auth row, locks host and port, and unchecks the auth checkbox so
	 * auth cannot stay on without a proxy; onPause then saves HttpUseProxyAuth as false.
	 */
	public final void disableProxyFields() {
		this.proxySettingsView.setVisibility(View.GONE);
		this.authRow.setVisibility(View.GONE);
		this.hostNameField.setFocusable(false);
		this.hostNameField.setFocusableInTouchMode(false);
		this.hostNameField.setEnabled(false);
		this.proxyPortField.setFocusable(false);
		this.proxyPortField.setFocusableInTouchMode(false);
		this.proxyPortField.setEnabled(false);
		this.authToggle.setChecked(false);
		this.authToggle.setFocusable(false);
		this.authToggle.setEnabled(false);
	}
	
	/**
	 * Back: returns RESULT_OK to Login with the current password, which is "" after a reset or a
	 * clearing sleep timeout.
	 */
	@Override
	public final void handleBack() {
		Intent intent = new Intent(this, Login.class);
		intent.putExtra("Password", this.password);
		setResult(RESULT_OK, intent);
		finish();
	}
}
