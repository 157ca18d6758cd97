/*
 * Base activity that links screens to LocalService and routes service and broadcast messages onto
 * a shared Handler. In onCreate it binds to the service, registers a receiver for the "ThreadMsg"
 * action and reads the session id "Vid". When the service connects it gets messageListener, and
 * both that listener and the receiver post what=1 messages carrying their payload to handler.
 * handleMessage sorts those payloads into MessageQueue and may post what=7 back to handler. The
 * binding follows onStop and onRestart, so the service listener is attached only while the
 * activity is started, while the receiver and back callback last from onCreate to onDestroy.
 */
package velvolix.co.jp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.lang.ref.WeakReference;

import app.device.MessageQueue;
import app.res.CommonResourceIds;
import app.res.IdRes;
import app.res.StringResourceIds;
import app.ui.LoadingDialog;

import net.dorvinex.Cfg;
import net.dorvinex.protocol.EndInfo;
import net.dorvinex.protocol.HostEnd;
import net.dorvinex.protocol.OnReceiveMessageListener;
import net.dorvinex.protocol.SetHostInfo;
import net.dorvinex.protocol.ShowMsg;
import net.dorvinex.service.LocalService;

public abstract class BaseServiceActivity extends Activity {

    /**
     * Registered with the back-invocation dispatcher on API 33 and later, it forwards the system
     * back gesture to handleBack while the weak reference to the activity still resolves.
     */
    public final class BackInvokedCallbackAdapter implements OnBackInvokedCallback {
        private WeakReference<BaseServiceActivity> activityRef;

        public BackInvokedCallbackAdapter(BaseServiceActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onBackInvoked() {
            if (this.activityRef.get() != null) {
                BaseServiceActivity.this.handleBack();
            }
        }
    }

    /**
     * Matches only the "ThreadMsg" action, which onCreate adds.
     */
    private IntentFilter serviceFilter = new IntentFilter();
    protected LoadingDialog dialog = null;
    private LocalService localService;
    private boolean hintShown = false;
    /**
     * Session id from the launching intent, compared with SetHostInfo.getVid in handleMessage.
     */
    private long vid;
    private BackInvokedCallbackAdapter backCallback = null;

    /**
     * Stays null in this class, so a subclass must assign it before the receiver, the service
     * listener or handleMessage posts to it.
     */
    protected Handler handler = null;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Forwards the "Message" string extra as a what=1 message, so broadcasts reach the
            // same handler as service messages; the intent must carry extras, since getExtras() is
            // used without a check.
            String str = intent.getExtras().getString("Message");
            handler.sendMessage(handler.obtainMessage(1, str));
        }
    };

    private OnReceiveMessageListener messageListener = new OnReceiveMessageListener() {
        @Override
        public final void receiveMessage(Object obj) {
            handler.sendMessage(handler.obtainMessage(1, obj));
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is cast to LocalService.LocalBinder; after every bind, including the one
            // from onRestart, the listener is set again and checkMsgBridge is called.
            localService = ((LocalService.LocalBinder) iBinder).getService();
            localService.setListener(messageListener);
            localService.checkMsgBridge();
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            /* NOP */
        }
    };

    // 显示提示对话框（每个实例仅一次）
    protected final void showHintDialog() {
        // The flag is set before the "Hints" check, so even when hints are off this instance never
        // tries the dialog again.
        if (hintShown) return;
        
        hintShown = true;
        if (Cfg.GetValueBool("Hints")) {
            // The dialog is built inside runOnUiThread, so callers need not be on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    BaseServiceActivity activity = BaseServiceActivity.this;

                    // 加载自定义布局
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    View customView = inflater.inflate(CommonResourceIds.hint_dialog, null);

                    // 设置对话框中的控件
                    View showHintView = customView.findViewById(IdRes.show_hint);
                    CheckBox showHintCheckBox = (CheckBox) showHintView.findViewById(IdRes.checkbox_show_hint);
                    // Shows the current setting, which is true here because of the check above; a
                    // tap on the row flips it through HintDialogCheckListener and writes it back
                    // to Cfg.
                    showHintCheckBox.setChecked(Cfg.GetValueBool("Hints"));
                    showHintView.setOnClickListener(new HintDialogCheckListener());

                    // 显示对话框
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // The positive button has no listener, so it only closes the dialog.
                    builder.setView(customView)
                            .setPositiveButton(StringResourceIds.displayRDPScreen, null)
                            .show();
                }
            });
        }
    }

    /**
     * Reached from the back callback on API 33 and later; subclasses may override it to change
     * what back does.
     */
    public void handleBack() {
        onBackPressed();
    }

    /**
     * Only ShowMsg, EndInfo and SetHostInfo payloads are acted on; any other object, such as the
     * String from the receiver, passes through with no effect.
     */
    protected final void handleMessage(Message msg) {
        Object obj = msg.obj;
        if (obj instanceof ShowMsg) {
            // Both ShowMsg and EndInfo close any loading dialog before the payload goes to
            // MessageQueue.
            if (dialog != null) {
                dialog.dismiss();
            }
            MessageQueue.enqueue(msg.obj);
        } else if (obj instanceof EndInfo) {
            if (dialog != null) {
                dialog.dismiss();
            }
            MessageQueue.enqueue(msg.obj);
            handler.sendEmptyMessage(7);
        } else if (obj instanceof SetHostInfo) {
            SetHostInfo hostInfo = (SetHostInfo) obj;
            // Only a SetHostInfo whose vid matches this activity and whose status is false ends
            // the session, by queuing a new HostEnd and posting what=7; other hosts or status true
            // are ignored.
            if (vid == hostInfo.getVid() && !hostInfo.isStatus()) {
                MessageQueue.enqueue(new HostEnd());
                handler.sendEmptyMessage(7);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // onRestart binds again because onStop unbinds.
        bindService(new Intent(this, LocalService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
        this.serviceFilter.addAction("ThreadMsg");
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app.
        registerReceiver(this.receiver, this.serviceFilter, Context.RECEIVER_NOT_EXPORTED);
        // getExtras() must be non-null here; a missing "Vid" key gives 0.
        this.vid = getIntent().getExtras().getLong("Vid");
        // The dispatcher API exists only from API 33 (TIRAMISU); older versions keep the default
        // onBackPressed path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.backCallback = new BackInvokedCallbackAdapter(this);
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, this.backCallback);
        }
        super.onCreate(bundle);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in onCreate; the service binding is already released in
        // onStop.
        unregisterReceiver(this.receiver);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(this.backCallback);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The configuration, including any changed "Hints" value, is saved on every pause.
        Cfg.SaveConfig();
        if (dialog != null && dialog.isShowing()) {
            // cancel rather than dismiss, so a cancel listener on the dialog also runs.
            dialog.cancel();
        }
    }

    @Override
    protected final void onRestart() {
        super.onRestart();
        bindService(new Intent(this, LocalService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // localService is set only in onServiceConnected, which may not have run yet after the
        // first bind; the unbind happens either way.
        if (localService != null) {
            // Detaches the listener so the service stops calling back into this activity while it
            // is stopped.
            localService.removeListener(this.messageListener);
        }
        unbindService(this.serviceConnection);
    }
}
