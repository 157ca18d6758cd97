/*
 * Activity that shows the viewer version and hands a password back to Login when it closes.
 * onCreate reads the password from the "Password" extra, wires the two buttons and fills in the
 * version line. Back and the login button both finish with RESULT_OK and the current password.
 * Coming back to the screen after it was stopped finishes it with RESULT_CANCELED and no password.
 * A SleepTimeout message can empty the password while the screen is open, unless "HostPassSet" is
 * true.
 */
package net.dorvinex.viewer.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;


import net.dorvinex.Cfg;
import net.dorvinex.R;
import net.dorvinex.VerInfo;
import net.dorvinex.protocol.SleepTimeout;
import net.dorvinex.service.BoundServiceActivity;

public class VersionInfo extends BoundServiceActivity {
    /**
     * Password received from the caller and returned to Login. It is "" when the intent has no
     * extras; if extras exist without a "Password" key, getString gives null.
     */
    private String  password;
    
    @Override
    protected final void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }
    
    @Override
    public final void onBackPressed() {
        handleBack();
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.version_info);
        
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            password = bundle.getString("Password");
        } else {
            password = "";
        }

        Button showLoginButton = (Button) findViewById(R.id.showLogin);
        Button browserButton = (Button) findViewById(R.id.startingBrowser);
        TextView viewerVersion = (TextView) findViewById(R.id.viewerVersion);

        showLoginButton.setOnClickListener(loginClickListener);
        browserButton.setOnClickListener(browserClickListener);
        
        // The version line is three parts joined by single spaces: the version label string, the
        // simple version from VerInfo, and the app type string.
        viewerVersion.setText(getString(R.string.version) + " "
                +VerInfo.getVersionSimple()  + " "
                +getString(R.string.app_type));
        
        // Keeps the soft keyboard hidden whenever this window is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        // When the host password is not set to be kept, a SleepTimeout message empties the
        // password that will be returned to Login.
        if (msg.obj instanceof SleepTimeout) {
            if (Cfg.GetValueBool("HostPassSet") == false) {
                password = "";
            }
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // onRestart runs only when the activity returns after onStop, such as after the browser
        // button has opened a page. The screen then closes itself with RESULT_CANCELED and an
        // intent that carries no password.
        Intent intent = new Intent(this, Login.class);
        setResult(RESULT_CANCELED, intent);
        finish();
        // The closing animation pair is applied right after finish so that it takes effect for
        // this exit.
        overridePendingTransition(R.anim.activity_close_enter_blending, R.anim.activity_close_exit_blending);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        registerListener();
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // bindLocalService here pairs with unbindServices in onStop, so both calls bracket each
        // period in which the screen is visible.
        bindLocalService();
    }

    @Override
    protected final void onStop() {
        super.onStop();
        unbindServices();
    }

    @Override
    public final void handleBack() {
        // Back returns RESULT_OK with the current password, which may already have been emptied by
        // a sleep timeout.
        Intent intent = new Intent(this, Login.class);
        intent.putExtra("Password", password);
        setResult(RESULT_OK, intent);
        finish();
    }

    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Gives the same result as Back: Login receives RESULT_OK and the current password.
            Intent intent = new Intent(VersionInfo.this, Login.class);
            intent.putExtra("Password", password);
            setResult(RESULT_OK, intent);
            finish();
        }
    };
    
    private View.OnClickListener browserClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens a fixed web address in whichever app handles ACTION_VIEW. This screen then
            // stops, and returning to it goes through onRestart.
            Uri uri = Uri.parse("http://www.remote-viewer.example/");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    };
}
