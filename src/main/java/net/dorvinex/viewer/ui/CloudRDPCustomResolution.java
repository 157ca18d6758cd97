/*
 * Lets the user enter a custom RDP width and height, limited by a size read from EGL, and returns
 * to CloudRDPResolutionSetting. onCreate works out maxWidth and maxHeight, prefills both fields
 * from Cfg and attaches one TextWatcher to both; the watcher enables the save button only for two
 * positive ints. Saving checks the limits, writes the values through saveResolution and returns
 * RESULT_OK tagged "SavedResolution"; otherwise an alert shows the limits. While the screen is
 * open, messages from the bound service can show a message or close it with RESULT_CANCELED.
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

import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import net.dorvinex.Cfg;
import net.dorvinex.Logger;
import net.dorvinex.R;
import net.dorvinex.protocol.CloudSetHostInfo;
import net.dorvinex.protocol.EndInfo;
import net.dorvinex.protocol.HostEnd;
import net.dorvinex.protocol.ShowMsg;
import net.dorvinex.service.BoundServiceActivity;
import net.dorvinex.viewer.MainDlg;

public class CloudRDPCustomResolution extends BoundServiceActivity implements TextWatcher {

    private EditText widthEdit;
    private EditText heightEdit;
    private Button saveButton;
    /**
     * Defaults kept when getMaxTextureSize returns 0 or less; otherwise onCreate replaces both.
     */
    private int maxWidth = 1024;// The default maxWidth
    private int maxHeight = 768;// The default maxHeight
    /**
     * Set from the Intent extras in onCreate. onMessageReceived compares its vid with each host in
     * a list the service sends.
     */
    private CloudSetHostInfo hostInfo;

    static {
        // Loads the native library once, when the class is initialized and before any instance
        // exists; if the library cannot be found, class loading fails with UnsatisfiedLinkError.
        System.loadLibrary("mc_viewer");
    }

    // Largest EGL_MAX_PBUFFER_HEIGHT among the matching EGL configs
    private static int getMaxTextureSize() {
        // The attribute list holds only EGL_NONE, so no attribute is constrained. The display is
        // initialized, queried and terminated within this call. max starts at 0, so 0 is returned
        // when no config is reported.
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, new int[2]);
        int[] numConfigs = new int[1];
        final int[] attr = {
                EGL10.EGL_NONE
        };

        EGLConfig [] configs = new EGLConfig[1];

        egl.eglChooseConfig(display, attr, configs, 1, numConfigs);
        Logger.Write(5, "totalConfigurations = "+numConfigs[0]);
        int max = 0;
        int[] value = new int[1];

        for(int cnt = 0; cnt < numConfigs[0]; ++cnt) {
            egl.eglGetConfigAttrib(display, configs[cnt], EGL10.EGL_MAX_PBUFFER_HEIGHT, value);
            Logger.Write(5, "textureSize = "+value[0]);

            int size = value[0];

            if(max < size)max = size;
        }

        egl.eglTerminate(display);
        return max;
    }

    /**
     * Both fields are parsed before SaveConfig. If the height fails to parse after the width was
     * set, the width stays changed in Cfg, but SaveConfig is skipped.
     */
    static void saveResolution(CloudRDPCustomResolution cloudRDPCustomResolution){
        try {
            Cfg.SetValueInt("RDPResolutionWidth[0]", Integer.parseInt(cloudRDPCustomResolution.widthEdit.getText().toString()));
            Cfg.SetValueInt("RDPResolutionHeight[0]", Integer.parseInt(cloudRDPCustomResolution.heightEdit.getText().toString()));
        }catch (NumberFormatException e) {
            return;
        }
        Cfg.SaveConfig();
    }

    // save resolution button click event
    private View.OnClickListener saveListener = new View.OnClickListener() {
        public final void onClick(View v) {
            hideKeyboard(v);

            // onTextChanged disables this button while either field is empty, non-numeric or not
            // positive. Example with limits 1024x1024: 1280x720 fails on the width and shows the
            // alert, while 1024x768 is saved.
            if(Integer.parseInt(widthEdit.getText().toString())<=maxWidth && Integer.parseInt(heightEdit.getText().toString())<=maxHeight){
                CloudRDPCustomResolution.saveResolution(CloudRDPCustomResolution.this);

                Intent intent = new Intent(CloudRDPCustomResolution.this, CloudRDPResolutionSetting.class);
                // The "SavedResolution" tag is what sets this result apart from the settings
                // button and back, which return RESULT_OK without extras.
                intent.putExtra("MSG_TYPE", "SavedResolution");
                setResult(RESULT_OK, intent);
                finish();
            }else{
                // Alert error message
                AlertDialog.Builder builder = new AlertDialog.Builder(CloudRDPCustomResolution.this);
                builder.setTitle(R.string.NAME_ONLY_MSGSTR);

                // The message format is looked up by resource name and filled with maxWidth and
                // maxHeight, the same values infoText shows.
                builder.setMessage(getString(getResources().getIdentifier("customResolutionErrInfo", "string", getPackageName()),maxWidth,maxHeight));

                builder.setPositiveButton(R.string.ok, new OkDismissListener());
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    };

    // show resolution settings button click event
    private View.OnClickListener showSettingsListener = new View.OnClickListener() {
        public final void onClick(View v) {
            // hide keyboard
            hideKeyboard(v);

            // Leaves without saving, so values typed here are dropped.
            Intent intent = new Intent(CloudRDPCustomResolution.this, CloudRDPResolutionSetting.class);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    // Enable the save button only when both values are positive and fit in an int
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // One watcher serves both fields, so each change rechecks both. Example: width "1280" with
        // an empty height disables save, a "0" disables it, and "3000000000" overflows int, throws
        // NumberFormatException and disables it.
        if(widthEdit.length()>0 && heightEdit.length()>0) {
            try {
                int width = Integer.parseInt(widthEdit.getText().toString());
                int height = Integer.parseInt(heightEdit.getText().toString());
                if(width>0 && height>0) {
                    saveButton.setEnabled(true);
                } else {
                    saveButton.setEnabled(false);
                }
            } catch (NumberFormatException e) {
                saveButton.setEnabled(false);
            }
        } else {
            saveButton.setEnabled(false);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void afterTextChanged(Editable s) {
    }

    @Override
    protected final void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }
    @Override
    public final void onStart() {
        super.onStart();
        Logger.Write(5, "onStart ResolutionCustom");
        // The service is bound here and released in onStop, and registerListener runs in onResume.
        bindCloudService();
    }
    @Override
    public final void onStop() {
        super.onStop();
        unbindServices();
        Logger.Write(5, "onStop ResolutionCustom");
    }
    @Override
    public final void onPause() {
        super.onPause();
        Logger.Write(5, "onPause ResolutionCustom");
    }
    @Override
    public final void onResume() {
        super.onResume();
        Logger.Write(5, "onResume ResolutionCustom");
        registerListener();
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
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.Write(5, "onCreate ResolutionCustmo");
        // getMaxTextureSize runs its EGL setup and teardown here for the log line, and again for
        // val below.
        Logger.Write(5, "Max texture size = "+getMaxTextureSize());
        // The height limit is derived from the width limit. Above 4096 the limits are 4096x2048.
        // From 2049 to 4096 the height is 2048, so 3000 gives 3000x2048. From 1 to 2048 the limits
        // are square, so 1024 gives 1024x1024. At 0 or below, the limits stay 1024x768.
        int val = getMaxTextureSize();

        // set max resolution value
        if (val > 0) {
            maxWidth = val;
            if(maxWidth>4096) {
                maxWidth = 4096;
                maxHeight = 2048;
            } else if(maxWidth<=4096 && maxWidth>2048) {
                maxHeight = 2048;
            } else if(maxWidth<=2048 && maxWidth>0) {
                maxHeight = maxWidth;
            }
        }

        // Set cloud_rdp_custom_resolution to content
        setContentView(R.layout.cloud_rdp_custom_resolution);

        Bundle extras = getIntent().getExtras();
        if (extras != null){
            // hostInfo is kept so its vid can be compared with the host lists the service sends.
            hostInfo = (CloudSetHostInfo) extras.getSerializable("net.dorvinex.viewer.ui.extra.CloudSetHostInfo");
        }


        // Find TextView
        TextView infoText = (TextView) findViewById(R.id.textCustomResolutionInfo);

        // Find Button
        saveButton = (Button) findViewById(R.id.saveCustomResolution);

        // Set Button's click event
        saveButton.setOnClickListener(saveListener);
        Button showRDPResolutionSetting = (Button) findViewById(R.id.showRDPResolutionSetting);
        showRDPResolutionSetting.setOnClickListener(showSettingsListener);

        widthEdit = (EditText) findViewById(R.id.textResolutionWidth);
        heightEdit = (EditText) findViewById(R.id.textResolutionHeight);

        // The info text is formatted by resource name with the limits computed above, so it must
        // come after that block.
        infoText.setText(getString(getResources().getIdentifier("customResolutionInfo", "string", getPackageName()),maxWidth,maxHeight));
        widthEdit.setTextClassifier(TextClassifier.NO_OP);
        widthEdit.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);

        heightEdit.setTextClassifier(TextClassifier.NO_OP);
        heightEdit.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);

        // Both fields are prefilled from Cfg before the watchers are attached, so this prefill
        // does not run the enable check in onTextChanged.
        widthEdit.setText(String.valueOf(Cfg.GetValueInt("RDPResolutionWidth[0]")));
        heightEdit.setText(String.valueOf(Cfg.GetValueInt("RDPResolutionHeight[0]")));

        widthEdit.addTextChangedListener(this);
        heightEdit.addTextChangedListener(this);

        // Keep keyboard down
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    @Override
    public final void onBackPressed() {
        handleBack();
    }

    // handle back
    @Override
    public final void handleBack() {
        // Gives the same result as the settings button, without hiding the keyboard.
        Intent intent = new Intent(CloudRDPCustomResolution.this, CloudRDPResolutionSetting.class);
        setResult(RESULT_OK, intent);
        finish();
    }

    // handle messages from server
    @Override
    protected final void onMessageReceived(Message msg) {
        final Object body = msg.obj;

        // ShowMsg is displayed. EndInfo closes the screen with RESULT_CANCELED and passes the
        // message back. A host list in which this host is offline closes it with a HostEnd.
        if(body instanceof ShowMsg) {
            MainDlg.showMsg((ShowMsg)body);
        }
        else if(body instanceof EndInfo) {
            EndInfo endInfo = (EndInfo)body;

            Intent intent = new Intent(this, CloudRDPResolutionSetting.class);
            intent.putExtra("MSG_BODY", endInfo);
            setResult(RESULT_CANCELED, intent);
            finish();
            // Only this path sets the close animation; the HostEnd path below finishes without
            // one.
            overridePendingTransition(R.anim.activity_close_enter_blending, R.anim.activity_close_exit_blending);
        } else if(body instanceof List) {
            // List entries that are not CloudSetHostInfo are skipped.
            for (Object o : (List<?>) body) {
                if (!(o instanceof CloudSetHostInfo)) continue;
                CloudSetHostInfo listedHost = (CloudSetHostInfo) o;
                Logger.Write(5, "vid : vid = "+hostInfo.getVid()+" : "+listedHost.getVid());

                // Check Host Info
                if(hostInfo.getVid()==listedHost.getVid() && !listedHost.isStatus()) {
                    // Reached only when the vids match and isStatus is false. The HostEnd sent
                    // back is newly made, not taken from the list entry.
                    Intent intent = new Intent(this, CloudRDPResolutionSetting.class);
                    HostEnd hostEnd = new HostEnd();
                    intent.putExtra("MSG_BODY", hostEnd);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
            }
        }
    }
}
