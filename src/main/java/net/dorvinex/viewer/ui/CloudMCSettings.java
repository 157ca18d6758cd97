/*
 * Lets the user edit the HTTP proxy, proxy authentication and several viewer switches, then
 * returns to Login with the password it was started with. onCreate finds the widgets and attaches
 * the listeners. onStart binds the cloud service and fills the widgets from Cfg through
 * loadSettings. onPause writes every widget back to Cfg and calls SaveConfig. The proxy and auth
 * checkboxes show or hide their fields through the enable and disable helpers, and those toggles
 * also write to Cfg at once. The held password is the one value handed back: save and back pass it
 * to Login, while reset and a SleepTimeout message can clear it.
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

public class CloudMCSettings extends BoundServiceActivity implements TextWatcher {

    /*
     * Form Values
     */
    private String password;

    @Override
    protected final void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * Save does not write Cfg itself. finish leads to onPause, which stores every widget and calls
     * SaveConfig, and the result carries the held password back to Login with RESULT_OK.
     */
    private View.OnClickListener saveListener = new View.OnClickListener() {
        public final void onClick(View v) {
            // hide keyboard
            hideKeyboard(v);
            Intent intent = new Intent(CloudMCSettings.this, Login.class);
            intent.putExtra("Password", password);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    @Override
    protected final void onMessageReceived(Message msg) {
        final Object body = msg.obj;
        // The held password is cleared only for a SleepTimeout message while "HostPassSet" is
        // false. Login then receives an empty password on save or back.
        if(body instanceof SleepTimeout && !Cfg.GetValueBool("HostPassSet")) {
            password = "";
        }
    }

    /**
     * member of check box and edit box and etc
     */
    private CheckBox proxyCheck;
    private EditText hostEdit;
    private EditText portEdit;
    private CheckBox authCheck;
    private EditText userEdit;
    private EditText passEdit;
    private CheckBox hintsCheck;
    private CheckBox rdpOrderCheck;
    private CheckBox vMouseCheck;
    private CheckBox networkMonitorCheck;
    private View proxyLayout;
    private TableRow authRow;
    private View authLayout;

    /**
     * Load setting to value
     */
    private void loadSettings() {
        // Copies Cfg into the widgets and is called from onStart and after a reset. portEdit
        // already has this activity as its TextWatcher, so each setText here runs onTextChanged. A
        // stored -1 is shown as "0", which passes the 0..65535 check, so no range dialog opens; a
        // stored 70000 would open one.
        proxyCheck.setChecked(Cfg.GetValueBool("HttpUseProxy"));
        hostEdit.setText(Cfg.getValueString("HttpProxyHost"));
        int port = Cfg.GetValueInt("HttpProxyPort");
        if (port == -1){
            portEdit.setText("0");
        }else {
            portEdit.setText(String.valueOf(port));
        }
        authCheck.setChecked(Cfg.GetValueBool("HttpUseProxyAuth"));
        userEdit.setText(Cfg.getValueString("HttpProxyUser"));
        passEdit.setText(Cfg.getValueString("HttpProxyPass"));
        hintsCheck.setChecked(Cfg.GetValueBool("Hints"));
        rdpOrderCheck.setChecked(Cfg.GetValueBool("EnableRDPDrawingOrder"));
        vMouseCheck.setChecked(Cfg.GetValueBool("RDPUseVMouse"));
        networkMonitorCheck.setChecked(Cfg.GetValueBool("NetworkMonitoringMode"));

        // The auth fields are shown only when both boxes are checked. With the proxy off,
        // disableProxyFields also unchecks authCheck, so the next onPause stores HttpUseProxyAuth
        // as false even if Cfg held true.
        if(proxyCheck.isChecked()) {
            enableProxyFields();
            if(authCheck.isChecked()) {
                enableAuthFields();
            } else {
                disableAuthFields();
            }
        } else {
            disableProxyFields();
            disableAuthFields();
        }
    }

    // Disable proxy fields
    public final void disableProxyFields() {
        // Hides the proxy panel and the row holding the auth checkbox, but not the auth panel
        // itself, so callers pair this with disableAuthFields. Unchecking authCheck here keeps
        // auth from staying checked while the proxy is off.
        proxyLayout.setVisibility(View.GONE);
        authRow.setVisibility(TableRow.GONE);
        // Focusable, focusable-in-touch-mode and enabled are all cleared, so the hidden fields can
        // neither take input nor receive focus.
        hostEdit.setFocusable(false);
        hostEdit.setFocusableInTouchMode(false);
        hostEdit.setEnabled(false);
        portEdit.setFocusable(false);
        portEdit.setFocusableInTouchMode(false);
        portEdit.setEnabled(false);
        authCheck.setChecked(false);
        authCheck.setFocusable(false);
        authCheck.setEnabled(false);
    }

    // Enable proxy fields
    public final void enableProxyFields() {
        // Restores the proxy widgets but leaves authCheck's checked state and the auth panel
        // alone; callers decide those from Cfg or from authCheck.
        proxyLayout.setVisibility(View.VISIBLE);
        authRow.setVisibility(TableRow.VISIBLE);
        hostEdit.setFocusable(true);
        hostEdit.setFocusableInTouchMode(true);
        hostEdit.setEnabled(true);
        portEdit.setFocusable(true);
        portEdit.setFocusableInTouchMode(true);
        portEdit.setEnabled(true);
        authCheck.setFocusable(true);
        authCheck.setEnabled(true);
    }

    // Disable http auth fields
    public final void disableAuthFields() {
        // Handles only the user and password fields; the auth checkbox row belongs to the proxy
        // helpers.
        authLayout.setVisibility(View.GONE);
        userEdit.setFocusable(false);
        userEdit.setFocusableInTouchMode(false);
        userEdit.setEnabled(false);
        passEdit.setFocusable(false);
        passEdit.setFocusableInTouchMode(false);
        passEdit.setEnabled(false);
    }

    // Enable http auth fields
    public final void enableAuthFields() {
        authLayout.setVisibility(View.VISIBLE);
        userEdit.setFocusable(true);
        userEdit.setFocusableInTouchMode(true);
        userEdit.setEnabled(true);
        passEdit.setFocusable(true);
        passEdit.setFocusableInTouchMode(true);
        passEdit.setEnabled(true);
    }

    private View.OnClickListener proxyToggleListener = new View.OnClickListener() {
        public final void onClick(View v) {
            // The CheckBox has already toggled when onClick runs, so isChecked is the new state.
            // The choice is written to Cfg at once, but only onPause calls SaveConfig.
            if(proxyCheck.isChecked()) {
                // enable proxy fields
                Cfg.SetValueBool("HttpUseProxy", true);
                proxyCheck.setChecked(true);
                enableProxyFields();
                hostEdit.requestFocus();
                // Auth is restored from Cfg rather than from authCheck, because disableProxyFields
                // unchecked the box. Example: auth is on, and the proxy is turned off and then on
                // again in the same visit. Cfg still holds HttpUseProxyAuth true, so the auth
                // fields come back.
                if(Cfg.GetValueBool("HttpUseProxyAuth")) {
                    // enable http auth fields
                    authCheck.setChecked(true);
                    enableAuthFields();
                }
            } else {
                // disable proxy fields
                Cfg.SetValueBool("HttpUseProxy", false);
                // The keyboard is hidden only on this branch; the on branch moves focus to
                // hostEdit instead.
                hideKeyboard(v);
                proxyCheck.setChecked(false);
                disableProxyFields();
                disableAuthFields();
            }
        }
    };

    private View.OnClickListener authToggleListener = new View.OnClickListener() {
        public final void onClick(View v) {
            // As with the proxy box, Cfg is updated immediately, and focus moves to the user name
            // when auth is turned on.
            if(authCheck.isChecked()) {
                // enable http auth fields
                Cfg.SetValueBool("HttpUseProxyAuth", true);
                authCheck.setChecked(true);
                enableAuthFields();
                userEdit.requestFocus();
            } else {
                // disable http auth fields
                Cfg.SetValueBool("HttpUseProxyAuth", false);
                authCheck.setChecked(false);
                disableAuthFields();
            }
        }
    };

    private View.OnClickListener resetListener = new View.OnClickListener() {

        public final void onClick(View v) {
            // Asks for confirmation first. Cancel uses ResetCancelListener, which does nothing, so
            // the dialog just closes.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CloudMCSettings.this);

            alertDialogBuilder.setTitle(R.string.resetAllEdit);
            alertDialogBuilder.setMessage(R.string.resetAllEditInfo);
            alertDialogBuilder.setPositiveButton(R.string.reset, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // On confirm, the held password is cleared and Cfg.keepMacAddress runs. The
                    // "wol_prefs" preferences are then emptied with commit, which finishes the
                    // write before loadSettings refreshes the widgets from Cfg.
                    password = "";
                    Cfg.keepMacAddress();
                    SharedPreferences settings = getApplicationContext().getSharedPreferences("wol_prefs", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.clear();
                    editor.commit();

                    loadSettings();
                }
            });
            alertDialogBuilder.setNegativeButton(R.string.cancel,new ResetCancelListener());

            // Creating the AlertDialog
            AlertDialog resetAllEditDiag = alertDialogBuilder.create();
            resetAllEditDiag.show();
        }
    };

    private View.OnClickListener monitorToggleListener = new View.OnClickListener() {
        public final void onClick(View view) {
            // This switch is written to Cfg on every click, and onPause stores the same value
            // again.
            Cfg.SetValueBool("NetworkMonitoringMode", networkMonitorCheck.isChecked());
        }
    };
    /**
     * set resume
     */
    protected final void onResume() {
        // registerListener runs on each resume, after onStart has bound the service.
        super.onResume();
        registerListener();
    }
    /**
     * set start
     */
    protected final void onStart() {
        super.onStart();
        // Binding comes before loadSettings, and onStop undoes it with unbindServices.
        bindCloudService();
        loadSettings();
    }
    /**
     * set stop
     */
    protected final void onStop() {
        super.onStop();
        unbindServices();
    }

    /**
     * Save settings to Cfg
     */
    protected final void onPause() {
        super.onPause();
        // Every widget is written back on each pause, including when finish closes the screen.
        // HttpProxyDomain is always cleared to an empty string.
        Cfg.SetValueBool("HttpUseProxy", proxyCheck.isChecked());
        Cfg.setValueString("HttpProxyHost", hostEdit.getText().toString());
        // An empty or non-numeric port such as "" or "8o80" leaves port at 0, so 0 is stored.
        int port = 0;
        try	{
            port = Integer.parseInt(portEdit.getText().toString());
        } catch (NumberFormatException e) {
            // If the port failed to parse then use the default port
        }
        Cfg.SetValueInt("HttpProxyPort", port);
        Cfg.SetValueBool("HttpUseProxyAuth", authCheck.isChecked());
        Cfg.setValueString("HttpProxyUser", userEdit.getText().toString());
        Cfg.setValueString("HttpProxyPass", passEdit.getText().toString());
        Cfg.setValueString("HttpProxyDomain", "");
        Cfg.SetValueBool("Hints", hintsCheck.isChecked());
        Cfg.SetValueBool("EnableRDPDrawingOrder", rdpOrderCheck.isChecked());
        Cfg.SetValueBool("RDPUseVMouse", vMouseCheck.isChecked());
        Cfg.SetValueBool("NetworkMonitoringMode", networkMonitorCheck.isChecked());
        Cfg.SaveConfig();
    }
    /**
     * set create
     */
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_mc_config);

        Bundle extras = getIntent().getExtras();
        // Bundle.getString returns null when the extras lack "Password", so password can be null
        // here. This value is what saveListener and handleBack return to Login.
        password = extras != null ? extras.getString("Password") : "";

        // Find check boxes
        proxyCheck = (CheckBox) findViewById(R.id.toggleHttpProxy);
        hostEdit = (EditText) findViewById(R.id.textHostName);
        portEdit = (EditText) findViewById(R.id.textProxyPort);
        authCheck = (CheckBox) findViewById(R.id.toggleAuthentication);
        userEdit = (EditText) findViewById(R.id.textUserName);
        passEdit = (EditText) findViewById(R.id.textPassword);
        hintsCheck = (CheckBox) findViewById(R.id.toggleUseHint);
        rdpOrderCheck = (CheckBox) findViewById(R.id.toggleUseRDPDrawingOrder);
        vMouseCheck = (CheckBox) findViewById(R.id.toggleUseVMouse);
        networkMonitorCheck = (CheckBox) findViewById(R.id.toggleUseNetworkMonitoring);
        networkMonitorCheck.setOnClickListener(monitorToggleListener);

        // Find save button
        Button  saveButton = (Button) findViewById(R.id.showLogin);
        Button resetButton = (Button) findViewById(R.id.initialisation);

        // The three panels found here are hidden just below. onStart's loadSettings shows them
        // again if HttpUseProxy is set.
        proxyLayout = (View) findViewById(R.id.ProxySettings);
        authRow = (TableRow)findViewById(R.id.tableAuth);
        authLayout = (View) findViewById(R.id.AuthSettings);

        // Hide proxy settings views
        proxyLayout.setVisibility(View.GONE);
        authRow.setVisibility(TableRow.GONE);
        authLayout.setVisibility(View.GONE);
        // Keep keyboard down
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Text classification and autofill are turned off for all four text fields, including the
        // proxy password.
        hostEdit.setTextClassifier(TextClassifier.NO_OP);
        hostEdit.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);

        portEdit.setTextClassifier(TextClassifier.NO_OP);
        portEdit.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);

        userEdit.setTextClassifier(TextClassifier.NO_OP);
        userEdit.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);

        passEdit.setTextClassifier(TextClassifier.NO_OP);
        passEdit.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);

        // Set save button click event
        saveButton.setOnClickListener(saveListener);
        // Set check box events
        proxyCheck.setOnClickListener(proxyToggleListener);
        authCheck.setOnClickListener(authToggleListener);
        resetButton.setOnClickListener(resetListener);
        // The watcher is attached last. From then on, setText calls on portEdit from loadSettings
        // or from the port dialog also run onTextChanged.
        portEdit.addTextChangedListener(this);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty field raises no dialog while typing, and onPause later stores it as 0.
        if (portEdit.length() == 0)return;
        int port = -1;
        try	{
            port = Integer.parseInt(portEdit.getText().toString());
        } catch (NumberFormatException e) {
            // An unparsable port is reported as out of range below
        }
        // Example: "70000" parses but is above 65535, "99999999999" overflows int and leaves port
        // at -1, and "-5" is below 0. All three open the dialog. Pressing OK sets "0", which runs
        // this method again and passes.
        if (port <0 || port >65535) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.NAME_ONLY_MSGSTR);
            builder.setMessage(R.string.PORTERR_INFO);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    portEdit.setText("0");
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    public void afterTextChanged(Editable s) {
    }
    public void onBackPressed() {
        handleBack();
    }
    @Override
    public final void handleBack() {
        // Gives the same result as saveListener, minus hiding the keyboard: RESULT_OK with the
        // held password, after which onPause saves the widgets.
        Intent intent = new Intent(this, Login.class);
        intent.putExtra("Password", password);
        setResult(RESULT_OK, intent);
        finish();
    }
    public void onRestart() {
        // Coming back to this activity after it was stopped closes it instead of showing it again.
        // It returns RESULT_CANCELED with no password extra and uses the close animation.
        super.onRestart();
        setResult(RESULT_CANCELED, new Intent(this, Login.class));
        finish();
        overridePendingTransition(R.anim.activity_close_enter_blending, R.anim.activity_close_exit_blending);
    }
}
