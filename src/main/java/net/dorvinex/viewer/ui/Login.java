/*
 * Drives the login screen for a viewer that connects through either a cloud service or a local
 * service. It loads the configuration and keeps the login button enabled only while both name and
 * password are filled. On login it splits the configured server into host and port, saves them and
 * asks the active service to connect; updateConnectionMode picks that service before each login
 * and on resume. Results arrive in onMessageReceived, which branches on the message object's type.
 * A successful authentication syncs the password-saving settings, a ready message opens the client
 * list, and proxy failures open a credential dialog whose buttons retry or end the session.
 */
package net.dorvinex.viewer.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.textclassifier.TextClassifier;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import app.device.ConnectionStatusView;
import app.device.UploadStatus;
import app.ui.LoadingDialog;
import net.dorvinex.Cfg;
import net.dorvinex.ErrCode;
import net.dorvinex.Logger;
import net.dorvinex.R;
import net.dorvinex.grpc.GRPCManager;
import net.dorvinex.protocol.AuthResult;
import net.dorvinex.protocol.CertErr;
import net.dorvinex.protocol.ClientDataSetResult;
import net.dorvinex.protocol.CloudThreadMsgBridge;
import net.dorvinex.protocol.EndInfo;
import net.dorvinex.protocol.SleepTimeout;
import net.dorvinex.protocol.ReadyInfo;
import net.dorvinex.protocol.RegistResult;
import net.dorvinex.protocol.ShowMsg;
import net.dorvinex.protocol.UMMsgCode;
import net.dorvinex.protocol.UploadClientDataResult;
import net.dorvinex.service.BoundServiceActivity;
import net.dorvinex.viewer.MainDlg;
import permission.PermissionRequester;

/**
 * The TextWatcher part re-runs updateLoginButton on each edit of either credential field. The key
 * listener part only logs keys and never consumes them.
 */
public class Login extends BoundServiceActivity implements TextWatcher, View.OnKeyListener {
    /**
     * Proxy dialog modes. The two NTLM modes add a domain field. MODE_PROXY_AUTH and
     * MODE_NTLM_PROXY_AUTH retry by registration or client-data upload, while MODE_NONE and
     * MODE_NTLM_AUTH retry by reconnecting with sendEncryptionKey.
     */
    private static int MODE_PROXY_AUTH = 1;
    private static int MODE_NTLM_AUTH = 2;
    private static int MODE_NTLM_PROXY_AUTH = 4;
    public static final int MODE_NONE = 0;
    private CheckBox savePassCheckBox;
    private EditText userNameField;
    private EditText passwordField;
    private TextView targetServerText;
    private Button loginButton;
    LoadingDialog loadingDialog;
    private EditText proxyUserField;
    private EditText proxyPassField;
    private EditText proxyDomainField;
    private AlertDialog alertDialog;
    private AlertDialog proxyAuthDialog;
    /**
     * Record which password-saving settings a successful AuthResult changed. All five are reset to
     * false on each success and then passed as intent extras to the client list screen opened on
     * ReadyInfo.
     */
    private boolean mcPassSaveEnabled = false;
    private boolean mcPassSaveDisabled = false;
    private boolean mcPassRemoved = false;
    private boolean rdPassSaveDisabled = false;
    private boolean rdPassRemoved = false;
    /**
     * True routes connect, disconnect and cancel to cloudService, false to localService. It is
     * recomputed by updateConnectionMode on resume and at the start of each login.
     */
    private boolean cloudMode = true;
    /**
     * Limits the missing auth key or PC info prompt to one per login attempt. startLogin clears
     * it, and a later missing-key result in the same attempt takes the generic failure path.
     */
    private boolean noAuthKeyDialogShown = false;
    /**
     * Once true, including when restored from the saved instance state, onCreate does not request
     * READ_PHONE_STATE again.
     */
    private boolean storagePermissionDialogOpen = false;
    /**
     * Set only when the login button itself asked for the permission, so that the permission
     * result continues into startLogin. onStart and a denial clear it.
     */
    private boolean permissionPending = false;
    /**
     * Holds an EndInfo returned by a child activity until onResume can show it. hasSavedEndInfo
     * marks that one is waiting and is cleared once it has been shown.
     */
    private EndInfo savedEndInfo;
    private boolean hasSavedEndInfo = false;
    private ConnectionStatusView networkMonitorView;

    static {
        // Runs once when the class is initialised, before any instance is created.
        System.loadLibrary("mc_viewer");
    }

    @Override
    protected final void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.Write(5, "onCreate Login");
        setContentView(R.layout.main);
        // Called again in onResume and in the permission result handler, so MainDlg is given this
        // activity each time it is used from here.
        MainDlg.setContextAndActivity(this, this);
        String DirPath = getFilesDir().getAbsolutePath();
        View linearLayoutTargetServer = findViewById(R.id.linearLayoutTargetServer);
        this.targetServerText = findViewById(R.id.textTargetServer);
        this.userNameField = findViewById(R.id.textUserName);
        this.passwordField = findViewById(R.id.textPassword);
        this.savePassCheckBox = findViewById(R.id.toggleButton1);
        View showVersionInfoButton = findViewById(R.id.showVersionInfo);
        Button showMCSettingsButton = findViewById(R.id.showMCSettings);
        this.loginButton = findViewById(R.id.loginMCServer);
        // Text classification and autofill are turned off for the credential fields.
        this.userNameField.setTextClassifier(TextClassifier.NO_OP);
        this.userNameField.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        this.passwordField.setTextClassifier(TextClassifier.NO_OP);
        this.passwordField.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        // The directory must be set before the config file is created and loaded. LogLevel and
        // LogDir are written after LoadConfig, so they override any saved values on each create.
        // The log file is opened only once LogDir is set.
        Cfg.SetDir(DirPath);
        Cfg.createConfigFile(this);
        Cfg.LoadConfig();
        Cfg.SetValueInt("LogLevel", 0);
        Cfg.setValueString("LogDir", String.valueOf(DirPath) + File.separator);
        Logger.createLogFile(this);
        Logger.Open();
        this.loadingDialog = new LoadingDialog(this);
        // The keyboard does not open on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        showVersionInfoButton.setOnClickListener(this.showVersionInfoListener);
        showMCSettingsButton.setOnClickListener(this.mcSettingsListener);
        linearLayoutTargetServer.setOnClickListener(this.serverListListener);
        this.loginButton.setOnClickListener(this.loginClickListener);
        this.userNameField.addTextChangedListener(this);
        this.passwordField.addTextChangedListener(this);
        linearLayoutTargetServer.setFocusable(true);
        // The flag is set before requesting and is kept across recreation, so onCreate requests
        // the permission at most once. beforeRequestPermissions runs only when the activity also
        // implements PermissionRequester.
        if (savedInstanceState != null) {
            this.storagePermissionDialogOpen = savedInstanceState.getBoolean("STORAGE_PERMISSION_DIALOG_OPEN_KEY", false);
        }
        if (!this.storagePermissionDialogOpen && checkPermission("android.permission.READ_PHONE_STATE", Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            this.storagePermissionDialogOpen = true;
            String[] strArr = {"android.permission.READ_PHONE_STATE"};
            if (this instanceof PermissionRequester) {
                ((PermissionRequester) this).beforeRequestPermissions();
            }
            requestPermissions(strArr, 0);
        }
        GRPCManager.getInstance().stopRemoteConnect();
    }

    /**
     * Whichever service binding completes closes the loading dialog.
     */
    @Override
    protected final void onLocalServiceConnected() {
        dismissDialog(this.loadingDialog);
    }

    @Override
    protected final void onCloudServiceConnected() {
        dismissDialog(this.loadingDialog);
    }

    /**
     * Restores the password only while HostPassSet is on, which pairs with onSaveInstanceState
     * writing it under the same condition.
     */
    @Override
    protected final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (Cfg.GetValueBool("HostPassSet")) {
            this.passwordField.setText(savedInstanceState.getString("hostPass"));
        }
    }

    /**
     * Saves the configured Pass value, not the text currently in the field.
     */
    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (Cfg.GetValueBool("HostPassSet")) {
            outState.putString("hostPass", Cfg.getValueString("Pass"));
        }
        outState.putBoolean("STORAGE_PERMISSION_DIALOG_OPEN_KEY", this.storagePermissionDialogOpen);
    }

    /**
     * Coming back from the stopped state, both services are stopped and the alert and proxy
     * dialogs closed; onStart then binds the services again.
     */
    @Override
    protected final void onRestart() {
        super.onRestart();
        Logger.Write(5, "onRestart Login");
        stopServices();
        dismissDialog(this.alertDialog);
        dismissDialog(this.proxyAuthDialog);
    }

    @Override
    protected final void onStart() {
        super.onStart();
        this.permissionPending = false;
        Logger.Write(5, "onStart Login");
        // Setting the name and password text below also fires onTextChanged, so the button state
        // is recomputed again once the fields are filled.
        updateLoginButton();
        bindLocalService();
        bindCloudService();
        this.targetServerText.setText(Cfg.getValueString("MCServerName"));
        this.userNameField.setText(Cfg.getValueString("Name"));
        // The listener is detached while the checkbox is set from the configuration, so restoring
        // it does not write HostPassSet back or show the passcode-lock advice. It is attached
        // again at the end.
        this.savePassCheckBox.setOnCheckedChangeListener(null);
        View tableLayout = findViewById(R.id.tableSavePass);
        // The save-password row is shown only when AllowSavePass is on, and the stored password is
        // put in the field only when HostPassSet is also on.
        if (Cfg.GetValueBool("AllowSavePass")) {
            tableLayout.setVisibility(View.VISIBLE);
            if (Cfg.GetValueBool("HostPassSet")) {
                this.passwordField.setText(Cfg.getValueString("Pass"));
                this.savePassCheckBox.setChecked(true);
            } else {
                this.savePassCheckBox.setChecked(false);
            }
        } else {
            tableLayout.setVisibility(View.GONE);
        }
        this.savePassCheckBox.setOnCheckedChangeListener(this.savePassCheckedListener);
    }

    /**
     * onPause has already saved Pass from the field by this point, so the field can be emptied on
     * every stop. onStart refills it only when a password is saved.
     */
    @Override
    protected final void onStop() {
        super.onStop();
        Logger.Write(5, "onStop Login");
        unbindServices();
        dismissDialog(this.loadingDialog);
        this.passwordField.setText("");
    }

    @Override
    protected final void onResume() {
        super.onResume();
        Logger.Write(5, "onResume Login");
        registerListener();
        // GRPCManager's isFinish flag is cleared on every resume.
        GRPCManager.getInstance().isFinish = false;
        MainDlg.setContextAndActivity(this, this);
        // Shows an EndInfo that onActivityResult kept. For UM_ERR_RECV, with NetworkMonitoringMode
        // on and the status view visible, a ConnectionStatusView is added over the main frame; the
        // next startLogin removes it.
        if (this.hasSavedEndInfo) {
            MainDlg.showEndInfo(this.savedEndInfo);
            this.hasSavedEndInfo = false;
            if (this.savedEndInfo.getCodeAsUMMsgCode() == UMMsgCode.UM_ERR_RECV) {
                boolean networkMonitoringMode = Cfg.GetValueBool("NetworkMonitoringMode");
                if (networkMonitoringMode && ConnectionStatusView.isStatusVisible()) {
                    FrameLayout mainFrameLayout = findViewById(R.id.mainFrameLayout);
                    this.networkMonitorView = new ConnectionStatusView(mainFrameLayout.getContext());
                    this.networkMonitorView.setViewFrame(mainFrameLayout);
                    mainFrameLayout.addView(this.networkMonitorView);
                    ConnectionStatusView.enable();
                }
            }
        }
        // Re-evaluated here because a child screen may have changed the server name.
        updateConnectionMode();
    }

    @Override
    protected final void onPause() {
        super.onPause();
        Logger.Write(5, "onPause Login");
        // Leaving while an alert prompt is open also disconnects the active service, not only the
        // dialog.
        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            resetSession();
            dismissDialog(this.alertDialog);
        }
        dismissDialog(this.proxyAuthDialog);
        dismissDialog(this.loadingDialog);
        // Server and user names are always saved. Pass is cleared first and written from the field
        // only while HostPassSet is on.
        Cfg.setValueString("MCServerName", this.targetServerText.getText().toString());
        Cfg.setValueString("Name", this.userNameField.getText().toString());
        Cfg.ClearValueStr("Pass");
        if (Cfg.GetValueBool("HostPassSet")) {
            Cfg.setValueString("Pass", this.passwordField.getText().toString());
        }
        Cfg.SaveConfig();
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        Logger.Write(5, "onDestroy Login");
        stopServices();
    }

    /**
     * The config directory and log file are set up again before the result is read.
     */
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Cfg.SetDir(getFilesDir().getAbsolutePath());
        Cfg.createConfigFile(this);
        Logger.createLogFile(this);
        Logger.Open();
        if (data != null) {
            Object returnObject = null;
            // Only OK and cancelled results are read. A returned Password replaces the field text
            // that onStop cleared. An EndInfo in MSG_BODY is kept for onResume to show, because
            // this callback runs before the activity resumes.
            if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    String password = extras.getString("Password");
                    if (password != null) {
                        this.passwordField.setText(password);
                    }
                    returnObject = extras.getSerializable("MSG_BODY");
                }
                if (returnObject instanceof EndInfo) {
                    this.savedEndInfo = (EndInfo) returnObject;
                    this.hasSavedEndInfo = true;
                }
            }
        }
    }

    /**
     * Dispatches on the type of the message object. UploadClientDataResult is an EndInfo subtype,
     * as its assignment to an EndInfo variable shows, so it is tested before the plain EndInfo
     * case to get its upload-specific proxy handling.
     */
    @Override
    protected final void onMessageReceived(Message returnObject) {
        // Runs for every message type, before any branching.
        updateLoginButton();
        if (returnObject.obj instanceof AuthResult) {
            AuthResult authResult = (AuthResult) returnObject.obj;
            if (authResult.isResult()) {
                boolean allowMcSavePass = authResult.getAllowMcSavePass();
                boolean allowRdSavePass = authResult.getAllowRdSavePass();
                String currentHost = Cfg.getValueString("MCServerHost");
                String currentUser = Cfg.getValueString("Name");
                // The boolean results of resortRdpParams and ResetRdpDefaults seed needsSave.
                // Every later change also sets it, so SaveConfig runs at most once for the whole
                // sync.
                boolean needsSave = Cfg.resortRdpParams(currentHost, currentUser);
                if (Cfg.ResetRdpDefaults()) {
                    needsSave = true;
                }
                this.mcPassSaveEnabled = false;
                this.mcPassSaveDisabled = false;
                this.mcPassRemoved = false;
                this.rdPassSaveDisabled = false;
                this.rdPassRemoved = false;
                // If the server allows saving the MC password, AllowSavePass is switched on and
                // reported. If AllowSavePass was already on but no password is saved, a leftover
                // Pass is cleared. If the server forbids it, AllowSavePass and HostPassSet are
                // turned off, the flags record what was removed, and Pass is cleared in every
                // case.
                if (allowMcSavePass) {
                    if (!Cfg.GetValueBool("AllowSavePass")) {
                        Cfg.SetValueBool("AllowSavePass", true);
                        this.mcPassSaveEnabled = true;
                        needsSave = true;
                    } else if (!Cfg.GetValueBool("HostPassSet")) {
                        Cfg.ClearValueStr("Pass");
                    }
                } else {
                    if (Cfg.GetValueBool("AllowSavePass")) {
                        Cfg.SetValueBool("AllowSavePass", false);
                        this.mcPassSaveDisabled = true;
                        if (Cfg.GetValueBool("HostPassSet")) {
                            Cfg.SetValueBool("HostPassSet", false);
                            this.mcPassRemoved = true;
                        }
                        needsSave = true;
                    }
                    Cfg.ClearValueStr("Pass");
                }
                // Does the same for the RDP setting at index [0]. When RDP saving becomes
                // forbidden, a saved RDP password is cleared too, and rdPassRemoved is set only if
                // one existed.
                if (allowRdSavePass) {
                    if (!Cfg.GetValueBool("RDPAuthAllowSavePass[0]")) {
                        Cfg.SetValueBool("RDPAuthAllowSavePass[0]", true);
                        needsSave = true;
                    }
                } else if (Cfg.GetValueBool("RDPAuthAllowSavePass[0]")) {
                    Cfg.SetValueBool("RDPAuthAllowSavePass[0]", false);
                    boolean rdPassCleared = false;
                    if (Cfg.GetValueBool("RDPAuthSavePass[0]")) {
                        Cfg.SetValueBool("RDPAuthSavePass[0]", false);
                        Cfg.ClearValueStr("RDPAuthPass[0]");
                        rdPassCleared = true;
                    }
                    this.rdPassSaveDisabled = true;
                    if (rdPassCleared) {
                        this.rdPassRemoved = true;
                    }
                    needsSave = true;
                }
                if (needsSave) {
                    Cfg.SaveConfig();
                }
                // Only cloud mode reports the success to CloudThreadMsgBridge. Local mode waits
                // for ReadyInfo with the loading dialog closed.
                if (this.cloudMode) {
                    CloudThreadMsgBridge.SuccessAuthResult();
                }
                dismissDialog(this.loadingDialog);
            } else if (!this.noAuthKeyDialogShown && (authResult.isNoAuthKeySet() || authResult.isNoPcInfoSet())) {
                if (!this.cloudMode) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.MESSAGEALERT);
                    builder.setMessage(MainDlg.buildMessageWithCode(getString(R.string.CONFIRM_REGIST_PC_INFO_TO_CONTINUE), 166, this));
                    this.loadingDialog.setCancelable(false);
                    builder.setOnCancelListener(new LoginCancelListener(this));
                    builder.setOnKeyListener(new LoginKeyListener(this));
                    builder.setPositiveButton(R.string.ok, new LoginRetryClickListener(this));
                    builder.setNegativeButton(R.string.cancel, new LoginCancelClickListener(this));
                    this.alertDialog = builder.create();
                    this.alertDialog.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.MESSAGEALERT);
                    // Worked example: an auth error code of 1234 is shown as 123. A single-digit
                    // code is shown as 0.
                    // The last digit of the error code is dropped before it is shown
                    int errorCode = (int) (authResult.getAuthErrCode() / 10);
                    String message = MainDlg.getAuthErrMessage(authResult);
                    builder.setMessage(MainDlg.buildMessageWithCode(message, errorCode, this));
                    this.loadingDialog.setCancelable(false);
                    builder.setOnCancelListener(new LoginCloudCancelListener(this));
                    builder.setOnKeyListener(new LoginCloudKeyListener(this));
                    builder.setPositiveButton(R.string.ok, new LoginCloudRetryClickListener(this));
                    builder.setNegativeButton(R.string.cancel, new LoginCloudCancelClickListener(this));
                    this.alertDialog = builder.create();
                    this.alertDialog.show();
                }
                this.noAuthKeyDialogShown = true;
            } else {
                dismissDialog(this.loadingDialog);
                if (!this.cloudMode) {
                    MainDlg.showAuthResult(authResult);
                } else {
                    MainDlg.showAuthResultCode(authResult);
                }
                resetSession();
            }
        } else if (returnObject.obj instanceof ReadyInfo) {
            if (this.cloudMode) {
                Intent i = new Intent(this, CloudClientList.class);
                i.putExtra("mcPassSaveEnabled", this.mcPassSaveEnabled);
                i.putExtra("mcPassSaveDisabled", this.mcPassSaveDisabled);
                i.putExtra("mcPassRemoved", this.mcPassRemoved);
                i.putExtra("rdPassSaveDisabled", this.rdPassSaveDisabled);
                i.putExtra("rdPassRemoved", this.rdPassRemoved);
                dismissDialog(this.loadingDialog);
                String displayMsg = String.valueOf(getString(R.string.loginSuccessfull)) + "\n\n " + getString(R.string.userAuthOK) + "\n\n " + getString(R.string.terminalAuthOk);
                Toast toast = null;
                // Up to API level 30 (Android 11) a plain text toast is used. Later levels inflate
                // custom_toast and attach it with setView.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                    toast = Toast.makeText(this, displayMsg, Toast.LENGTH_SHORT);
                } else {
                    View view = getLayoutInflater().inflate(R.layout.custom_toast, null);
                    ((TextView) view.findViewById(R.id.msg)).setText(displayMsg);
                    toast = Toast.makeText(view.getContext(), "", Toast.LENGTH_SHORT);
                    toast.setView(view);
                }
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // The screen is started for a result so that its Password and MSG_BODY extras come
                // back through onActivityResult.
                startActivityForResult(i, 0);
                overridePendingTransition(R.anim.activity_open_enter_blending, R.anim.activity_open_exit_blending);
                return;
            }
            Intent i = new Intent(this, ClientList.class);
            i.putExtra("mcPassSaveEnabled", this.mcPassSaveEnabled);
            i.putExtra("mcPassSaveDisabled", this.mcPassSaveDisabled);
            i.putExtra("mcPassRemoved", this.mcPassRemoved);
            i.putExtra("rdPassSaveDisabled", this.rdPassSaveDisabled);
            i.putExtra("rdPassRemoved", this.rdPassRemoved);
            dismissDialog(this.loadingDialog);
            String displayMsg = String.valueOf(getString(R.string.loginSuccessfull)) + "\n\n " + getString(R.string.userAuthOK) + "\n\n " + getString(R.string.terminalAuthOk);
            Toast toast = null;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                toast = Toast.makeText(this, displayMsg, Toast.LENGTH_SHORT);
            } else {
                View view = getLayoutInflater().inflate(R.layout.custom_toast, null);
                ((TextView) view.findViewById(R.id.msg)).setText(displayMsg);
                toast = Toast.makeText(view.getContext(), "", Toast.LENGTH_SHORT);
                toast.setView(view);
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            startActivityForResult(i, 0);
            overridePendingTransition(R.anim.activity_open_enter_blending, R.anim.activity_open_exit_blending);
        } else if (returnObject.obj instanceof CertErr) {
            CertErr certErr = (CertErr) returnObject.obj;
            dismissDialog(this.loadingDialog);
            MainDlg.showCertError(certErr);
        } else if (returnObject.obj instanceof ShowMsg) {
            ShowMsg showMsg = (ShowMsg) returnObject.obj;
            // The code is read as an ordinal of UMMsgCode. UM_MSG_NOSUPPORT_UPDATE_RMT is ignored
            // entirely and leaves the loading dialog showing.
            if (UMMsgCode.values()[showMsg.getCode()] == UMMsgCode.UM_MSG_NOSUPPORT_UPDATE_RMT) {
                return;
            }
            dismissDialog(this.loadingDialog);
            MainDlg.showMsg(showMsg);
        } else {
            EndInfo endInfo;
            if (returnObject.obj instanceof UploadClientDataResult) {
                UploadClientDataResult uploadResult = (UploadClientDataResult) returnObject.obj;
                endInfo = uploadResult;
                // Only a proxy-negotiation upload failure with UM_ERR_CONNECT_REG and base code 37
                // is handled. Every other upload result is ignored and the loading dialog stays
                // up.
                if (uploadResult.getUploadStatus() != UploadStatus.UPLOAD_FAILED_PROXY_NEGO || endInfo.getCodeAsUMMsgCode() != UMMsgCode.UM_ERR_CONNECT_REG || ErrCode.getBaseCode(endInfo.getExCode()) != 37) {
                    return;
                }
                // A sub-code other than 1 asks for plain proxy credentials and retries the upload.
                // Sub-code 1 asks for NTLM credentials in local mode. In cloud mode it is replaced
                // by a UM_ERR_CONNECT with ex-code 0 that falls through to showEndInfo.
                if (ErrCode.getExCode(endInfo.getExCode()) != 1) {
                    showProxyAuthDialog(endInfo, MODE_PROXY_AUTH);
                    return;
                }
                if (!this.cloudMode) {
                    showProxyAuthDialog(endInfo, MODE_NTLM_PROXY_AUTH);
                    return;
                }
                endInfo = new EndInfo();
                endInfo.setCode(UMMsgCode.UM_ERR_CONNECT.ordinal());
                endInfo.setExCode(0);
            } else if (returnObject.obj instanceof EndInfo) {
                endInfo = (EndInfo) returnObject.obj;
                // Only UM_ERR_CONNECT with base code 37 is intercepted; any other EndInfo falls
                // through to showEndInfo. With sub-code 1, cloud mode ends the session and shows
                // the error, while local mode opens the NTLM dialog whose OK reconnects.
                if (endInfo.getCodeAsUMMsgCode() == UMMsgCode.UM_ERR_CONNECT) {
                    if (ErrCode.getBaseCode(endInfo.getExCode()) == 37) {
                        Logger.Write(5, "Proxy auth required. " + ErrCode.getExCode(endInfo.getExCode()));
                        if (ErrCode.getExCode(endInfo.getExCode()) == 1) {
                            if (this.cloudMode) {
                                dismissDialog(this.loadingDialog);
                                resetSession();
                                MainDlg.showEndInfo(endInfo);
                                return;
                            }
                            showProxyAuthDialog(endInfo, MODE_NTLM_AUTH);
                            return;
                        }
                        // MODE_NONE shows the plain proxy dialog, and its OK button starts a fresh
                        // login rather than retrying the upload.
                        showProxyAuthDialog(endInfo, MODE_NONE);
                        return;
                    }
                }
            } else {
                // On success the local service moves on to authentication and the loading dialog
                // stays up. On failure the local service disconnects and the status code is shown
                // with an empty message.
                if (returnObject.obj instanceof ClientDataSetResult) {
                    ClientDataSetResult dataSetResult = (ClientDataSetResult) returnObject.obj;
                    this.loadingDialog.setCancelable(true);
                    if (dataSetResult.isResult()) {
                        this.localService.sendAuthRequest();
                        return;
                    }
                    dismissDialog(this.loadingDialog);
                    this.localService.disconnect();
                    MainDlg.showRegistError(dataSetResult.getStatusCode(), "");
                } else if (returnObject.obj instanceof SleepTimeout) {
                    if (!this.savePassCheckBox.isChecked()) {
                        this.passwordField.setText("");
                    }
                    dismissDialog(this.alertDialog);
                    dismissDialog(this.proxyAuthDialog);
                    dismissDialog(this.loadingDialog);
                } else if (returnObject.obj instanceof RegistResult) {
                    RegistResult result = (RegistResult) returnObject.obj;
                    this.loadingDialog.setCancelable(true);
                    // resetRegistering is called before the result is checked, so it runs on
                    // success and failure alike.
                    this.cloudService.resetRegistering();
                    if (!result.isResult()) {
                        dismissDialog(this.loadingDialog);
                        this.cloudService.disconnect();
                        MainDlg.showRegistError(result.getStatusCode(), result.getMessage());
                        return;
                    }
                    this.cloudService.sendAuthRequest();
                }
                // These three message types never reach showEndInfo.
                return;
            }
            showEndInfo(endInfo);
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        updateLoginButton();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    /**
     * Returns false, so the key is always left to other handlers.
     */
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        Logger.Write(5, "onKey " + keyCode + "," + event.toString());
        return false;
    }

    /**
     * Example: name "a" with an empty password disables the button, and typing one password
     * character enables it.
     */
    public final void updateLoginButton() {
        this.loginButton.setEnabled(this.userNameField.length() > 0 && this.passwordField.length() > 0);
    }

    // Without a target server name the cloud service is used
    public final void updateConnectionMode() {
        boolean cloud = true;
        String mcHost = Cfg.getValueString("MCServerName");
        if (this.targetServerText.getText().toString().length() != 0 && mcHost.length() != 0) {
            cloud = false;
        } else {
            GRPCManager.getInstance().stopRDPConnect();
        }
        this.cloudMode = cloud;
    }

    /**
     * Each child screen gets the current password in the Password extra and is started for a
     * result. onActivityResult can then put the password back after onStop has emptied the field.
     */
    private View.OnClickListener showVersionInfoListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            Login.this.hideKeyboard(v);
            Intent intent = new Intent(Login.this, VersionInfo.class);
            intent.putExtra("Password", Login.this.passwordField.getText().toString());
            Login.this.startActivityForResult(intent, 0);
        }
    };
    private View.OnClickListener mcSettingsListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            Login.this.hideKeyboard(v);
            String mcHostString = Cfg.getValueString("MCServerName");
            // Uses the same rule as updateConnectionMode: CloudMCSettings unless both server names
            // are set, MCSettings otherwise.
            Intent intent = (Login.this.targetServerText.getText().toString().length() == 0 || mcHostString.length() == 0) ? new Intent(Login.this, CloudMCSettings.class) : new Intent(Login.this, MCSettings.class);
            intent.putExtra("Password", Login.this.passwordField.getText().toString());
            Login.this.startActivityForResult(intent, 0);
        }
    };
    private View.OnClickListener serverListListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            Login.this.hideKeyboard(v);
            Intent serverList = new Intent(Login.this, ServerList.class);
            serverList.putExtra("Password", Login.this.passwordField.getText().toString());
            Login.this.startActivityForResult(serverList, 0);
        }
    };
    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            Login.this.hideKeyboard(v);
            // Taps are ignored while the loading dialog is showing, so a login in progress is not
            // started a second time.
            if (Login.this.loadingDialog == null || !Login.this.loadingDialog.isShowing()) {
                if (Login.this.checkPermission("android.permission.READ_PHONE_STATE", Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                    Login.this.startLogin();
                } else {
                    String[] strArr = {"android.permission.READ_PHONE_STATE"};
                    if (Login.this instanceof PermissionRequester) {
                        ((PermissionRequester) Login.this).beforeRequestPermissions();
                    }
                    Login.this.requestPermissions(strArr, 0);
                    // Login continues once the permission result arrives
                    Login.this.permissionPending = true;
                }
            }
        }
    };
    private CompoundButton.OnCheckedChangeListener savePassCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // HostPassSet is written as soon as the box changes. Checking the box also shows
            // advice whose OK button only closes it.
            Cfg.SetValueBool("HostPassSet", isChecked);
            if (isChecked) {
                new AlertDialog.Builder(Login.this).setMessage(R.string.recommendPasscodeLock).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
            }
        }
    };

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 with a denied first result opens the error dialog with code 174 and
        // clears permissionPending, so a denial never starts the login. A grant, or an empty
        // result array, leaves the flag unchanged, so a request made by the login button then
        // continues into startLogin.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            this.permissionPending = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.MESSAGEALERT);
            MainDlg.setContextAndActivity(this, this);
            builder.setMessage(MainDlg.buildMessageWithCode(getString(R.string.AND_PERMISSION_ERROR), 174, this));
            builder.setPositiveButton(R.string.ok, new PermissionErrorOkListener(this));
            builder.setNegativeButton(R.string.cancel, new LoginCloseClickListener(this));
            this.alertDialog = builder.create();
            this.alertDialog.show();
        }
        if (this.permissionPending) {
            startLogin();
        }
    }

    /**
     * Each attempt re-picks the mode, clears the once-per-attempt prompt flag and creates a fresh
     * LoadingDialog, removing any network status view left by onResume.
     */
    private void startLogin() {
        updateConnectionMode();
        this.permissionPending = false;
        this.noAuthKeyDialogShown = false;
        this.loadingDialog = new LoadingDialog(this);
        if (this.networkMonitorView != null) {
            FrameLayout mainFrameLayout = findViewById(R.id.mainFrameLayout);
            mainFrameLayout.removeView(this.networkMonitorView);
            this.networkMonitorView = null;
        }
        this.loadingDialog.setMessage(getText(R.string.duringLogin));
        this.loadingDialog.setCancelable(true);
        this.loadingDialog.setCanceledOnTouchOutside(false);
        this.loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first press of Search or Back cancels, which ignores key repeats.
                // cancelConnection runs on a new thread rather than the UI thread. Returning false
                // leaves the key to the dialog, so Back still cancels the cancelable loading
                // dialog.
                if ((keyCode != KeyEvent.KEYCODE_SEARCH && keyCode != KeyEvent.KEYCODE_BACK) || event.getRepeatCount() != 0) {
                    return false;
                }
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        Login.cancelConnection(Login.this);
                    }
                }).start();
                return false;
            }
        });
        this.loadingDialog.show();
        // Name and Pass are saved from the fields before connecting, whatever HostPassSet is set
        // to. onPause later rewrites Pass according to HostPassSet.
        Cfg.setValueString("Name", this.userNameField.getText().toString());
        Cfg.ClearValueStr("Pass");
        Cfg.setValueString("Pass", this.passwordField.getText().toString());
        // Cloud mode reads McCoreApiUri and local mode reads MCServerName. With a split limit of
        // 2, everything after the first colon is taken as the port. Examples: "srv:8443" gives
        // port 8443, "srv" gives 443, "srv:abc" gives 0, "srv:70000" gives 0, and "srv:1:2" gives
        // 0.
        String[] targetServer = Cfg.getValueString(this.cloudMode ? "McCoreApiUri" : "MCServerName").split(":", 2);
        // Port 443 unless one is given; an invalid port becomes 0
        int targetPort = 443;
        if (targetServer.length == 2) {
            targetPort = 0;
            try {
                targetPort = Integer.parseInt(targetServer[1]);
            } catch (NumberFormatException e) {
            }
            if (targetPort < 0 || targetPort > 65535) {
                targetPort = 0;
            }
        }
        // MCServerHost is read back by the auth success path when resortRdpParams is called.
        Cfg.setValueString("MCServerHost", targetServer[0]);
        Cfg.SetValueInt("MCServerPort", targetPort);
        Cfg.SaveConfig();
        // The same resource string is passed again by sendEncryptionKey when a proxy retry
        // reconnects.
        String encryptionKey = getString(R.string.FOR_ENCRYPTION_KEY);
        if (this.cloudMode) {
            this.cloudService.connectServer(encryptionKey);
            return;
        }
        this.localService.connectServer(encryptionKey);
    }

    /**
     * Reconnects the active service with the resource key. The proxy dialog's OK button uses it
     * for MODE_NONE and MODE_NTLM_AUTH.
     */
    static void sendEncryptionKey(Login logInActivity) {
        String enc_Key = logInActivity.getString(R.string.FOR_ENCRYPTION_KEY);
        if (logInActivity.cloudMode) {
            logInActivity.cloudService.connectServer(enc_Key);
        } else {
            logInActivity.localService.connectServer(enc_Key);
        }
    }

    /**
     * Called on a background thread from the loading dialog's key listener. Cloud mode uses
     * disconnectIfConnected, local mode uses disconnect.
     */
    static void cancelConnection(Login logInActivity) {
        if (logInActivity.cloudMode) {
            logInActivity.cloudService.disconnectIfConnected();
        } else {
            logInActivity.localService.disconnect();
        }
    }

    /**
     * Disconnects whichever service cloudMode currently selects, so it depends on
     * updateConnectionMode having run for the current attempt.
     */
    private void resetSession() {
        if (this.cloudMode) {
            this.cloudService.disconnect();
        } else {
            this.localService.disconnect();
        }
    }

    /**
     * UM_END_REQ is dropped silently. Every other code closes the alert, proxy and loading dialogs
     * before MainDlg shows it.
     */
    private void showEndInfo(EndInfo info) {
        if (info.getCodeAsUMMsgCode() != UMMsgCode.UM_END_REQ) {
            dismissDialog(this.alertDialog);
            dismissDialog(this.proxyAuthDialog);
            dismissDialog(this.loadingDialog);
            MainDlg.showEndInfo(info);
        }
    }

    /**
     * Used by ProxyAuthRetryClickListener to save the proxy settings before it starts the retry.
     */
    static void saveConfigFromLogin(Login logInActivity) {
        Cfg.SaveConfig();
    }

    /**
     * Accepts null and dialogs that are not showing, so fields that were never created can be
     * passed. LoadingDialog is passed here as well, so it is an AlertDialog subtype.
     */
    static void dismissDialog(AlertDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * OK on the permission error opens this app's system settings page, where the permission can
     * be granted; Cancel (LoginCloseClickListener) only closes the loading dialog.
     */
    static class PermissionErrorOkListener implements DialogInterface.OnClickListener {
        private final Login context;

        PermissionErrorOkListener(Login logInActivity) {
            this.context = logInActivity;
        }

        @Override
        public final void onClick(DialogInterface dialog, int whichButton) {
            Login.dismissDialog(this.context.loadingDialog);
            this.context.startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    android.net.Uri.fromParts("package", this.context.getPackageName(), null)));
        }
    }

    /**
     * Cancelling the proxy dialog gives up on the attempt: the loading dialog closes, the active
     * service disconnects and the EndInfo that triggered the dialog is shown.
     */
    static class ProxyAuthOnCancelListener implements DialogInterface.OnCancelListener {
        Login context;
        EndInfo info;
        private final View view;

        ProxyAuthOnCancelListener(Login logInActivity, EndInfo endInfo, View view) {
            this.context = logInActivity;
            this.info = endInfo;
            this.view = view;
        }

        @Override
        public final void onCancel(DialogInterface arg0) {
            this.context.hideKeyboard(this.view);
            Login.dismissDialog(this.context.loadingDialog);
            this.context.resetSession();
            MainDlg.showEndInfo(this.info);
        }
    }

    /**
     * Handles only the Search key, with the same give-up steps as cancelling, and also closes the
     * proxy dialog itself. It returns true to consume that key; every other key, Back included,
     * returns false and goes to the dialog's default handling.
     */
    static class ProxyAuthOnKeyListener implements DialogInterface.OnKeyListener {
        Login context;
        EndInfo info;
        private final View view;

        ProxyAuthOnKeyListener(Login logInActivity, EndInfo endInfo, View view) {
            this.context = logInActivity;
            this.info = endInfo;
            this.view = view;
        }

        @Override
        public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (event.getKeyCode() != KeyEvent.KEYCODE_SEARCH) {
                return false;
            }
            this.context.hideKeyboard(this.view);
            Login.dismissDialog(this.context.loadingDialog);
            this.context.resetSession();
            MainDlg.showEndInfo(this.info);
            Login.dismissDialog(this.context.proxyAuthDialog);
            return true;
        }
    }

    /**
     * Stores the typed proxy credentials and retries. The retry path depends on the mode and on
     * cloudMode at click time.
     */
    static class ProxyAuthRetryClickListener implements DialogInterface.OnClickListener {
        Login context;
        private final int mode;
        private final View view;

        ProxyAuthRetryClickListener(Login logInActivity, View view, int i) {
            this.context = logInActivity;
            this.view = view;
            this.mode = i;
        }

        @Override
        public final void onClick(DialogInterface dialog, int whichButton) {
            this.context.hideKeyboard(this.view);
            // The domain is saved only in the NTLM modes, whose layout contains the domain field.
            if (this.mode == Login.MODE_NTLM_AUTH || this.mode == Login.MODE_NTLM_PROXY_AUTH) {
                Cfg.setValueString("HttpProxyDomain", this.context.proxyDomainField.getText().toString());
            }
            // Proxy auth is switched on and the credentials are saved before either retry path
            // starts.
            Cfg.SetValueBool("HttpUseProxyAuth", true);
            Cfg.setValueString("HttpProxyUser", this.context.proxyUserField.getText().toString());
            Cfg.setValueString("HttpProxyPass", this.context.proxyPassField.getText().toString());
            Login.saveConfigFromLogin(this.context);
            // Example: MODE_PROXY_AUTH in local mode re-uploads the client data and in cloud mode
            // restarts registration, while MODE_NONE in either mode reconnects with the key.
            if (this.mode == Login.MODE_NONE || this.mode == Login.MODE_NTLM_AUTH) {
                Login.sendEncryptionKey(this.context);
            } else if (this.mode == Login.MODE_PROXY_AUTH || this.mode == Login.MODE_NTLM_PROXY_AUTH) {
                if (this.context.cloudMode) {
                    this.context.cloudService.startRegistration();
                } else {
                    this.context.localService.uploadClientData();
                }
            }
        }
    }

    /**
     * The Cancel button takes the same give-up steps as cancelling the dialog.
     */
    static class ProxyAuthCancelClickListener implements DialogInterface.OnClickListener {
        Login context;
        private final EndInfo info;
        private final View view;

        ProxyAuthCancelClickListener(Login logInActivity, View view, EndInfo endInfo) {
            this.context = logInActivity;
            this.view = view;
            this.info = endInfo;
        }

        @Override
        public final void onClick(DialogInterface dialog, int whichButton) {
            this.context.hideKeyboard(this.view);
            Login.dismissDialog(this.context.loadingDialog);
            this.context.resetSession();
            MainDlg.showEndInfo(this.info);
        }
    }

    /**
     * Synchronized on the activity. The NTLM modes inflate the NTLM layout with a domain field
     * prefilled from HttpProxyDomain, and MODE_NONE and MODE_PROXY_AUTH inflate the plain layout.
     * Both layouts supply the user and password fields read next, which are refilled from the
     * saved proxy settings on every call.
     */
    public final synchronized void showProxyAuthDialog(final EndInfo info, final int mode) {
        View ll = null;
        LayoutInflater factory = LayoutInflater.from(this);
        if (mode == MODE_NTLM_AUTH || mode == MODE_NTLM_PROXY_AUTH) {
            ll = factory.inflate(R.layout.http_ntlm_auth_dialog, null);
            this.proxyDomainField = ll.findViewById(R.id.httpProxyDomain);
            this.proxyDomainField.setText(Cfg.getValueString("HttpProxyDomain"));
            this.proxyDomainField.setTextClassifier(TextClassifier.NO_OP);
            this.proxyDomainField.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }
        if (mode == MODE_NONE || mode == MODE_PROXY_AUTH) {
            ll = factory.inflate(R.layout.http_proxy_auth_dialog, null);
        }
        // The fields are kept on the activity because ProxyAuthRetryClickListener reads their text
        // when OK is pressed.
        this.proxyUserField = ll.findViewById(R.id.httpProxyUserName);
        this.proxyPassField = ll.findViewById(R.id.httpProxyPass);
        this.proxyUserField.setText(Cfg.getValueString("HttpProxyUser"));
        this.proxyPassField.setText(Cfg.getValueString("HttpProxyPass"));
        this.proxyUserField.setTextClassifier(TextClassifier.NO_OP);
        this.proxyUserField.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        this.proxyPassField.setTextClassifier(TextClassifier.NO_OP);
        this.proxyPassField.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        // The same view goes to all four listeners, which use it to hide the keyboard.
        final View v = ll;
        AlertDialog.Builder prompt = new AlertDialog.Builder(this);
        prompt.setTitle(String.valueOf(getString(R.string.httpProxy)) + getString(R.string.authentication));
        prompt.setView(ll);
        prompt.setOnCancelListener(new ProxyAuthOnCancelListener(this, info, v));
        prompt.setOnKeyListener(new ProxyAuthOnKeyListener(this, info, v));
        prompt.setPositiveButton(R.string.ok, new ProxyAuthRetryClickListener(this, v, mode));
        prompt.setNegativeButton(R.string.cancel, new ProxyAuthCancelClickListener(this, v, info));
        // Kept in a field so that onPause, onRestart, showEndInfo, the sleep timeout branch and
        // the Search key listener can close it.
        this.proxyAuthDialog = prompt.create();
        this.proxyAuthDialog.show();
    }
}
