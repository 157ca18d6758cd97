/*
 * Base activity that binds to LocalService and CloudLocalService and passes every object they
 * report to one abstract onMessageReceived, run on the activity's handler thread. Each bind method
 * starts a binding whose ServiceConnection, once connected, stores the service, installs the
 * shared receiver listener and calls an overridable hook. The receiver wraps each object in a
 * Message with what 1 and posts it to handler, which hands it to the subclass. Subclasses choose
 * which services to bind and pair that with unbindServices, while registerListener reattaches the
 * receiver to services that are already connected. On API 33 and above, back gestures go through a
 * registered callback to handleBack.
 */
package net.dorvinex.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.lang.ref.WeakReference;

import app.device.DeviceInfo;
import net.dorvinex.Logger;
import net.dorvinex.protocol.OnReceiveMessageListener;

public abstract class BoundServiceActivity extends Activity {

    /**
     * Both service fields stay null until their connection callback runs, and unbindServices
     * clears them again.
     */
    public LocalService localService;
    public CloudLocalService cloudService;

    /**
     * The bind methods keep these intents so stopServices can stop the same components.
     */
    private Intent localIntent;
    private Intent cloudIntent;
    /**
     * These flags are set as soon as bindService is requested, not when the service connects.
     */
    private boolean localBound;
    private boolean cloudBound;
    /**
     * Built without a Looper argument, so it handles messages on the thread that creates the
     * activity; this moves service callbacks onto that thread.
     */
    private Handler handler = new Handler() {
        public final synchronized void handleMessage(Message msg_) {
            // what == 1 carries an object delivered by one of the bound services
            if (msg_.what == 1) {
                BoundServiceActivity.this.onMessageReceived(msg_);
            } else
                super.handleMessage(msg_);
        }
    };

    private BackCallback backCallback = null;

    public final class BackCallback implements OnBackInvokedCallback {

        /**
         * The weak reference is used only to check that the activity is still reachable; the call
         * itself goes through the enclosing instance.
         */
        private WeakReference<BoundServiceActivity> activity;

        public BackCallback(BoundServiceActivity activity) {
            this.activity = new WeakReference<BoundServiceActivity>(activity);
        }

        @Override
        public final void onBackInvoked() {
            if (this.activity.get() != null)
                BoundServiceActivity.this.handleBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 33 and above, back handling goes through the dispatcher; older releases rely on
        // onBackPressed.
        if (Build.VERSION.SDK_INT >= 33) {
            backCallback = new BackCallback(this);
            this.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, backCallback);
        }

        // DeviceInfo gets these system services before super.onCreate runs; the Wi-Fi manager
        // comes from the application context rather than from the activity.
        DeviceInfo.initActivityManager((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        DeviceInfo.initNetworkCapabilities((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        DeviceInfo.initWifiManager((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        super.onCreate(savedInstanceState);
    }

    /**
     * Default back action; a subclass overrides it to change what both the gesture callback and
     * its own onBackPressed do.
     */
    public void handleBack() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (Build.VERSION.SDK_INT >= 33) {
            // Removes the callback registered in onCreate, using the same SDK check so
            // registration and removal always match.
            this.getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backCallback);
        }

        super.onDestroy();
    }

    /**
     * Receives each what-1 message that receiver posts, on the handler's thread.
     */
    protected abstract void onMessageReceived(Message msg_);

    /**
     * Both hooks are empty by default and run after the connection has stored the service and
     * installed receiver.
     */
    protected void onCloudServiceConnected() {

    }

    protected void onLocalServiceConnected() {

    }

    /**
     * One listener is shared by both services; obtainMessage(1, obj) sets what to 1 and obj to the
     * reported object, so a service can call this from any thread.
     */
    protected OnReceiveMessageListener receiver = new OnReceiveMessageListener() {
        @Override
        public void receiveMessage(Object obj) {
            Logger.Write(5, "receiveMessage " + obj);
            handler.sendMessage(handler.obtainMessage(1, obj));
        }
    };

    private ServiceConnection localConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is cast to LocalService.LocalBinder, so this connection works only with
            // that service class.
            localService = ((LocalService.LocalBinder) service).getService();
            localService.setListener(receiver);

            onLocalServiceConnected();
        }

        // A disconnect leaves the binding, so unbindServices still unbinds it.
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    private ServiceConnection cloudConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            cloudService = ((CloudLocalService.LocalBinder) service).getService();
            cloudService.setListener(receiver);

            onCloudServiceConnected();
        }

        public void onServiceDisconnected(ComponentName className) {
        }
    };

    /**
     * BIND_AUTO_CREATE creates the service if it is not running; the flag is set right after the
     * request, whatever the result.
     */
    protected final void bindCloudService() {
        cloudIntent = new Intent(this, CloudLocalService.class);
        bindService(cloudIntent, cloudConnection, Context.BIND_AUTO_CREATE);
        cloudBound = true;
    }

    protected final void bindLocalService() {
        localIntent = new Intent(this, LocalService.class);
        bindService(localIntent, localConnection, Context.BIND_AUTO_CREATE);
        localBound = true;
    }

    /**
     * Uses the intents stored by bindLocalService and bindCloudService.
     */
    protected final void stopServices() {
        stopService(localIntent);
        stopService(cloudIntent);
    }

    /**
     * Detaches receiver before unbinding, also a binding whose service has not connected yet.
     * Clearing the fields makes a repeated call do nothing.
     */
    protected final void unbindServices() {
        if (localService != null) {
            localService.removeListener(receiver);
        }
        if (localBound) {
            unbindService(localConnection);
            localBound = false;
            localService = null;
        }
        if (cloudService != null) {
            cloudService.removeListener(receiver);
        }
        if (cloudBound) {
            unbindService(cloudConnection);
            cloudBound = false;
            cloudService = null;
        }
    }

    /**
     * Skips any service that has not connected yet or was already unbound; a service that connects
     * later gets the listener from its connection callback.
     */
    protected final void registerListener() {
        if (localService != null) {
            localService.setListener(receiver);
        }
        if (cloudService != null) {
            cloudService.setListener(receiver);
        }

    }

    /**
     * Hides the soft keyboard for the window that holds v.
     */
    protected final void hideKeyboard(View v) {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
