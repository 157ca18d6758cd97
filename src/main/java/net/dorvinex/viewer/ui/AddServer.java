/*
 * Screen where the user types a new server name and hands it back to the caller. The name travels
 * through the PREVIOUS_RESULT shared preferences under SERVER_NAME: saving writes the typed text,
 * while the list button and back write an empty string. Each of these paths sets the application's
 * serverSaved flag and finishes with RESULT_OK and the Password extra the screen was started with.
 * The save button is enabled only while the field holds text. LocalService is bound in onStart and
 * unbound in onStop, and a SleepTimeout from it can blank the password handed back.
 */
package net.dorvinex.viewer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.textclassifier.TextClassifier;
import android.widget.Button;
import android.widget.EditText;


import net.dorvinex.Cfg;
import net.dorvinex.R;
import net.dorvinex.protocol.SleepTimeout;
import net.dorvinex.service.BoundServiceActivity;
import net.dorvinex.viewer.CommonVariable;

public class AddServer extends BoundServiceActivity implements TextWatcher {

    private EditText serverNameField;
    private CommonVariable commonVariable;
    private String password;
    private Button saveButton;

    /**
     * Runs for the API 33 back callback and for onBackPressed here; commit() writes before
     * returning, so the empty name is stored before finish().
     */
    public final void handleBack() {
        final SharedPreferences.Editor prefEditor = getSharedPreferences("PREVIOUS_RESULT", MODE_PRIVATE).edit();
        prefEditor.putString("SERVER_NAME", "");
        prefEditor.commit();
        commonVariable.setServerSaved(true);

        final Intent intent = new Intent(this, ServerList.class);
        intent.putExtra("Password", password);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Called on the base handler's thread for each object a bound service reports.
     */
    protected final void onMessageReceived(Message msg_) {
        // Only SleepTimeout matters here. When HostPassSet is false, the password passed back
        // becomes empty.
        if (msg_.obj instanceof SleepTimeout) {
            if (!Cfg.GetValueBool("HostPassSet"))
                password = "";
        }
    }

    /**
     * The base handleBack calls onBackPressed, but this class overrides handleBack as well, so the
     * two calls do not loop.
     */
    public final void onBackPressed() {
        handleBack();
    }

    protected final void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_server);

        // The cast holds only when the app's Application class is CommonVariable.
        commonVariable = (CommonVariable) this.getApplication();

        // With no extras the password is empty; if extras exist without a Password key, getString
        // returns null.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            password = extras.getString("Password");
        } else {
            password = "";
        }

        serverNameField = findViewById(R.id.textNewServerName);
        final Button showListButton = (Button) findViewById(R.id.showServerlist);
        saveButton = (Button) findViewById(R.id.saveServerName);

        // Opens with the keyboard shown and the cursor in the name field.
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        serverNameField.requestFocus();

        serverNameField.setTextClassifier(TextClassifier.NO_OP);
        serverNameField.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);

        // Does the same as handleBack.
        final View.OnClickListener showListClickListener = new View.OnClickListener() {
            public final void onClick(View view) {
                final SharedPreferences.Editor prefEditor = getSharedPreferences("PREVIOUS_RESULT", MODE_PRIVATE).edit();
                prefEditor.putString("SERVER_NAME", "");
                prefEditor.commit();
                commonVariable.setServerSaved(true);

                final Intent intent = new Intent(AddServer.this, ServerList.class);
                intent.putExtra("Password", password);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        };

        // Hides the keyboard using the button's window token, then stores the typed name.
        final View.OnClickListener saveClickListener = new View.OnClickListener() {
            public final void onClick(View view) {
                hideKeyboard(view);
                final SharedPreferences.Editor prefEditor = getSharedPreferences("PREVIOUS_RESULT", MODE_PRIVATE).edit();
                prefEditor.putString("SERVER_NAME", serverNameField.getText().toString());
                prefEditor.commit();
                commonVariable.setServerSaved(true);

                final Intent intent = new Intent(AddServer.this, ServerList.class);
                intent.putExtra("Password", password);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        };

        showListButton.setOnClickListener(showListClickListener);
        saveButton.setOnClickListener(saveClickListener);
        serverNameField.addTextChangedListener(this);
        // Starts disabled because the field is empty; typing "a" makes the length 1 and enables
        // it, and deleting back to 0 disables it again.
        saveButton.setEnabled(false);
    }

    /**
     * onRestart runs only after the activity was stopped, so coming back to this screen closes it
     * with RESULT_CANCELED and the close animation.
     */
    public final void onRestart() {
        super.onRestart();

        setResult(Activity.RESULT_CANCELED, new Intent(this, Login.class));
        finish();
        overridePendingTransition(R.anim.activity_close_enter_blending, R.anim.activity_close_exit_blending);
    }

    protected final void onResume() {
        super.onResume();
        // Reattaches receiver if LocalService is already connected; on a first start the
        // connection callback installs it instead.
        registerListener();
    }

    protected final void onStart() {
        super.onStart();
        // Binding here and unbinding in onStop means each start makes a new binding.
        bindLocalService();
    }

    protected final void onStop() {
        super.onStop();
        unbindServices();
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field's own length rather than s; both describe the same text.
        if (serverNameField.length() == 0)
            saveButton.setEnabled(false);
        else {
            saveButton.setEnabled(true);
        }
    }

    public final void afterTextChanged(Editable s) {

    }
}
