/*
 * Shows the cloud hosts reported by the bound cloud service and lets the user open a
 * remote-desktop or wol connection to an online host, using the method picked in a single-choice
 * list. Host lists arrive as Message objects in onMessageReceived, which refill the adapter and
 * the vid map; ShowMsg is shown through MainDlg and EndInfo ends the activity with a result for
 * Login. While a wol connection runs in ConnectingActivity, wolInProgress blocks back and the
 * login button and queues incoming messages, which onActivityResult replays for request code 1.
 * Password-save notices named by the launching intent are queued as dialogs in onCreate and shown
 * one per call from onStart or showPendingDialog. The service is bound in onStart and unbound in
 * onStop.
 */
package net.dorvinex.viewer.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.device.ConnectionStatusView;
import net.dorvinex.Logger;
import net.dorvinex.R;
import net.dorvinex.VerInfo;
import net.dorvinex.grpc.GRPCManager;
import net.dorvinex.protocol.CloudSetHostInfo;
import net.dorvinex.protocol.CloudThreadMsgBridge;
import net.dorvinex.protocol.EndInfo;
import net.dorvinex.protocol.HostEnd;
import net.dorvinex.protocol.SleepTimeout;
import net.dorvinex.protocol.ShowMsg;
import net.dorvinex.service.BoundServiceActivity;
import net.dorvinex.viewer.MainDlg;
import net.dorvinex.wol.ui.ConnectingActivity;

public class CloudClientList extends BoundServiceActivity {

    /* device list */
    private ArrayAdapter<CloudSetHostInfo> hostAdapter;
    /**
     * Holds the two method labels, remote desktop at index 0 and wol at index 1; onCreate checks
     * index 0 by default.
     */
    private ArrayAdapter<String> methodAdapter;
    /**
     * Keyed by each host's getVid; rebuilt together with hostAdapter on every host-list message,
     * so a repeated vid keeps only the last entry.
     */
    private HashMap<Long, CloudSetHostInfo> hostsByVid;
    private ListView methodList;
    private Button loginButton;

    /**
     * Set to 0 in onCreate and raised on the first EndInfo handled in onMessageReceived, so any
     * later EndInfo does not finish the activity a second time.
     */
    private int resultState;
    /**
     * True from startWolConnection until onActivityResult sees request code 1.
     */
    private boolean wolInProgress;

    /**
     * Message payloads received while wolInProgress is true, kept in arrival order for replay.
     */
    ArrayList<Object> pendingMessages;

    /**
     * FIFO of Dialog objects; poll removes the head, so each queued dialog is shown at most once.
     */
    private LinkedList pendingDialogs;

    static {
        // Runs once when the class is first loaded, before any instance exists.
        System.loadLibrary("mc_viewer");
    }

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
	}
    public CloudClientList() {
    	hostsByVid = new HashMap<Long, CloudSetHostInfo>();
        wolInProgress = false;

        pendingMessages = new ArrayList<Object>();

        pendingDialogs = new LinkedList();
    }

    /* Activity Handlers */

    @Override
    public void handleBack() {
        // Back is ignored during wol; otherwise it only disconnects the service, because
        // onBackPressed routes here instead of finishing the activity.
        if(wolInProgress)
            return;
        cloudService.disconnect();
    }

    @Override
    protected void onCloudServiceConnected() {
    	//Request cloudHostList
    	cloudService.notifyHostInfo();
    	// The host list asked for here comes back later as a List in onMessageReceived.
    	cloudService.isMsgBridgeAlive();
    }

    @Override
    protected void onMessageReceived(Message msg) {
        Object extra;
        List<CloudSetHostInfo> got;
        Intent intent;
        EndInfo endInfo;
        ShowMsg showMsg;

        extra = msg.obj;
        
        /* check for hostlist message */
        if(extra instanceof List) {
            got = (List<CloudSetHostInfo>) extra;
            
            for(Object o : got) {
                if(o instanceof CloudSetHostInfo) {
                    hostAdapter.clear();
                    hostsByVid.clear();
                    
                    for(CloudSetHostInfo info : got) {
                        hostAdapter.add(info);
                        hostsByVid.put(info.getVid(), info);
                    }
                    return;
                }
            }
            
        }
                
        // During wol only SleepTimeout acts at once, returning to Login with CLEAR_TOP; every
        // other payload waits in pendingMessages.
        if(wolInProgress) {
            if(msg.obj instanceof SleepTimeout) {
                intent = new Intent(CloudClientList.this, Login.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                Logger.Write(5, "wol forground");
                pendingMessages.add(msg.obj);
            }
        } else {
            extra = msg.obj;
                
                
            if(extra instanceof ShowMsg) {
                showMsg = (ShowMsg) extra;
                MainDlg.setContextAndActivity(CloudClientList.this, CloudClientList.this);
                MainDlg.showMsg(showMsg);
            } else if(extra instanceof EndInfo) {
                endInfo = (EndInfo) extra;
                // The resultState guard lets only the first EndInfo hand its body to Login as a
                // canceled result.
                if (resultState==0) {
                    resultState++;
                    intent = new Intent(CloudClientList.this, Login.class);
                    intent.putExtra("MSG_BODY", endInfo);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                    // Called right after finish so the closing animation replaces the default one.
                    overridePendingTransition(R.anim.activity_close_enter_blending,R.anim.activity_close_exit_blending);
                }
            }
        }
    }

    /* listener callbacks */

    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The login button does nothing while a wol connection is running.
            if(wolInProgress)
                return;
            
            disconnectHost(CloudClientList.this);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String item;

            CloudSetHostInfo hostInfo = (CloudSetHostInfo) parent.getItemAtPosition(position);
            // Offline hosts are ignored here, because the adapter reports every row as enabled.
            if (!hostInfo.isStatus()) {
            	return;
            }
            // Relies on the single-choice mode and the default check set in onCreate, so a checked
            // position always exists.
            item = (String) methodList.getItemAtPosition(methodList.getCheckedItemPosition());

            // The remote-command error names the selected PC.
            MainDlg.setRemoteHost(hostInfo.getLocalHostName());

            // The method is chosen by comparing the checked label with the string resources, so
            // the labels and these comparisons must stay in step.
            if(item.equals(getText(R.string.remoteDesktop).toString()) ) {
                GRPCManager.getInstance().isFinish = false;
                Intent intent = new Intent(CloudClientList.this, CloudAuthClientPC.class);
                intent.putExtra("net.dorvinex.viewer.ui.extra.CloudSetHostInfo", hostInfo);
                // Request code 0 reaches the default branch of onActivityResult.
                startActivityForResult(intent,0);
                ConnectionStatusView.setIsWOL(false);
                ConnectionStatusView.cancelHide();
            } else if (item.equals(getText(R.string.wol).toString())) {
            	startWolConnection(CloudClientList.this, hostInfo);
            	ConnectionStatusView.setIsWOL(true);
            }
        }
    };

    static void startWolConnection(CloudClientList ctx, CloudSetHostInfo hostInfo) {
        ctx.wolInProgress = true;
        GRPCManager.getInstance().isFinish = false;
        CloudThreadMsgBridge.HostInfo relayHost = new CloudThreadMsgBridge.HostInfo();
        
        relayHost.setTargetVid(hostInfo.getVid());
        relayHost.setTargetPort(5009);
        relayHost.setLbGroup(false);
        // Listen port 0 is set before startListening, and the port passed to ConnectingActivity is
        // read back only after startListening returns.
        relayHost.setListenPort(0);
        
        ctx.cloudService.startListening(relayHost);
        
        Intent intent = new Intent(ctx, ConnectingActivity.class);
        intent.putExtra("net.dorvinex.wol.extra.HOST", "127.0.0.2");
        intent.putExtra("net.dorvinex.wol.extra.PORT",
            relayHost.getListenPort());
        intent.putExtra("net.dorvinex.wol.extra.VERSION",
            String.format("%s %s",
            VerInfo.getVersion(), ctx.getString(R.string.app_type)));
        // Request code 1 is matched by the wol case in onActivityResult.
        ctx.startActivityForResult(intent, 1);
    }
    
    static void disconnectHost(CloudClientList ctx) {
        ctx.cloudService.disconnect();
    }

    /**
     * Shows only the head of the queue on each call and does nothing when the queue is empty.
     */
    static void showPendingDialog(CloudClientList ctx) {
        Dialog dialog;
        
        if(!ctx.pendingDialogs.isEmpty()) {
            dialog = (Dialog) ctx.pendingDialogs.poll();
            dialog.show();
        }
    }
    /* activity lifecycle */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent;
        List<String> methodItemList;
        Dialog dialog;
        boolean removed;
        
        super.onCreate(savedInstanceState);
        Logger.Write(5, "onCreate ClientList");
        setContentView(R.layout.client_list);
        // Resets the EndInfo guard for a new instance of the screen.
        resultState = 0;

        methodItemList = new ArrayList<String>();
        methodItemList.add(getText(R.string.remoteDesktop).toString());
        methodItemList.add(getText(R.string.wol).toString());

        methodAdapter = new ArrayAdapter<String>(this, R.layout.checkedtextview_list_item, methodItemList);

        hostAdapter = new HostListAdapter<CloudSetHostInfo>(this);

        ListView localListView = findViewById(R.id.clientList);
        localListView.setAdapter(hostAdapter);
        localListView.setEmptyView(findViewById(R.id.notReadyDistination));
        methodList = findViewById(R.id.connectionMethodList);

        loginButton = findViewById(R.id.showLogin);

        methodList.setAdapter(methodAdapter);
        methodList.setItemsCanFocus(false);
        methodList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        methodList.setItemChecked(0, true);

        localListView.setItemsCanFocus(false);
        localListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        loginButton.setOnClickListener(loginClickListener);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        localListView.setOnItemClickListener(itemClickListener);

        // Up to three dialogs are queued below, in a fixed order: mc save enabled, mc save
        // disabled, then rd save disabled, each only when its intent flag is true.
        pendingDialogs.clear();
        
        intent = getIntent();
        
        
        if(intent.getBooleanExtra("mcPassSaveEnabled", false)) {
            Logger.Write(5, "createAlertMcPassSaveEnabled");

            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.mc_pass_save_enabled_dialog, null);

            CheckBox checkBox = view.findViewById(R.id.savePassword);
            // The box starts unchecked, and the same CheckBox is handed to
            // HostPassConfirmListener, which receives it when OK is pressed.
            checkBox.setChecked(false);

            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.NAME_ONLY_MSGSTR)
                    .setView(view)
                    .setNeutralButton(R.string.ok, new HostPassConfirmListener(checkBox))
                    .setOnCancelListener(new ClearPassDismissCancelListener())
                    .create();
            dialog.setOnDismissListener(new CloudClientListDismissListener(this));

            pendingDialogs.offer(dialog);
        }
        if(intent.getBooleanExtra("mcPassSaveDisabled", false)) {
            // The removed flag picks the message variant that says the saved password was also
            // removed.
            removed = intent.getBooleanExtra("mcPassRemoved", false);
            Logger.Write(5, "createAlertMcPassSaveDisabled: removed:" + removed);

            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.NAME_ONLY_MSGSTR)
                    .setMessage(removed ? R.string.SAVEPASS_MC_DISABLED_AND_REMOVED : R.string.SAVEPASS_MC_DISABLED)
                    .setNeutralButton(R.string.ok, null)
                    .create();

            dialog.setOnDismissListener(new CloudClientListDismissListener(this));
            pendingDialogs.offer(dialog);
        }

        if(intent.getBooleanExtra("rdPassSaveDisabled", false)) {
            removed = intent.getBooleanExtra("rdPassRemoved", false);
            Logger.Write(5, "createAlertRdPassSaveDisabled: removed:" + removed);

            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.NAME_ONLY_MSGSTR)
                    .setMessage(removed ? R.string.SAVEPASS_RD_DISABLED_AND_REMOVED : R.string.SAVEPASS_RD_DISABLED)
                    .setNeutralButton(R.string.ok, null)
                    .create();

            dialog.setOnDismissListener(new CloudClientListDismissListener(this));
            pendingDialogs.offer(dialog);   // 他のダイアログ表示が重なった場合には順次表示する
        }
        // Stops any remote connection when the list is first built; onResume does the same each
        // time the screen returns.
        GRPCManager.getInstance().stopRemoteConnect();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
        Logger.Write(5, "onStart ClientList");


        // Returning to this screen while wol is still flagged goes to Login instead; the service
        // is not bound and no dialog is shown.
        if (wolInProgress) {
            Intent intent = new Intent(CloudClientList.this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            bindCloudService();

            if(!pendingDialogs.isEmpty()) {
                // Only the first queued dialog is shown here; the rest stay queued for
                // showPendingDialog.
                Dialog dialog = (Dialog) pendingDialogs.poll();
                dialog.show();
            }
        }

    }
    
    @Override
    protected void onResume() {
    	super.onResume();
        Logger.Write(5, "onResume ClientList");
        GRPCManager.getInstance().isFinish = false;
        GRPCManager.getInstance().stopRemoteConnect();
        // The listener is registered on every resume, after the remote connection has been
        // stopped.
        registerListener();

    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
        Logger.Write(5, "onRestart ClientList");
        // Clears the old hosts on restart so the list stays empty until onStart rebinds and a
        // fresh list arrives.
        hostsByVid.clear();
        hostAdapter.clear();
        
    }

    @Override
    protected void onPause() {
    	super.onPause();
        Logger.Write(5, "onPause ClientList");
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
        Logger.Write(5, "onStop ClientList");
        // Pairs with bindCloudService in onStart.
        unbindServices();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
        Logger.Write(5, "onDestroy ClientList");
        
       
    }

    /* internal class */
    
    final class HostListAdapter<T> extends ArrayAdapter<T> {
        /**
         * Inflates client_list_item rows showing the local host name in text1 and the global host
         * name in text2.
         */
        private int itemLayoutId;
        
        public HostListAdapter(Context context) {
            super(context, R.layout.client_list_item, android.R.id.text1);
            itemLayoutId = R.layout.client_list_item;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            CloudSetHostInfo info;
            
            // Reuses convertView when the ListView offers one, and inflates a new row only when it
            // is null.
            if(convertView == null) {
                view = getLayoutInflater().inflate(itemLayoutId, parent, false);
            } else {
                view = convertView;
            }
            info = (CloudSetHostInfo) getItem(position);
            
            ((TextView) view.findViewById(android.R.id.text1)).setText(info.getLocalHostName());
            ((TextView) view.findViewById(android.R.id.text2)).setText(info.getGlobalHostName());

            // Online hosts are drawn in black with setClickable(false); offline hosts are drawn in
            // gray with setClickable(true).
            if (info.isStatus()) {
                ((TextView) view.findViewById(android.R.id.text1)).setTextColor(Color.BLACK);
                ((TextView) view.findViewById(android.R.id.text2)).setTextColor(Color.BLACK);
                view.setClickable(false);
            } else {
                ((TextView) view.findViewById(android.R.id.text1)).setTextColor(Color.GRAY);
                ((TextView) view.findViewById(android.R.id.text2)).setTextColor(Color.GRAY);
                view.setClickable(true);
            }
            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row reports itself as enabled, offline ones included; the status check sits in
            // itemClickListener.
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        EndInfo endInfo;
        ShowMsg showMsg;
        Intent intent;

        Logger.Write(5, "onActivityResult in ClientList : requestCode = " + requestCode + ", resultCode = " + resultCode + ", Data = " + data);

        switch (requestCode) {
            // Clears the wol flag and replays queued payloads in order: each ShowMsg is shown, and
            // the first EndInfo sends a canceled result to Login, finishes, and leaves the loop,
            // so later payloads are dropped by the clear below.
            case 1: {   // WOL Activity
                wolInProgress = false;

                for (Object o : pendingMessages) {
                    if (o instanceof ShowMsg) {
                        showMsg = (ShowMsg) o;
                        MainDlg.setContextAndActivity(CloudClientList.this, CloudClientList.this);
                        MainDlg.showMsg(showMsg);
                    } else if(o instanceof EndInfo) {
                        endInfo = (EndInfo) o;
                        intent = new Intent(this, Login.class);
                        intent.putExtra("MSG_BODY", endInfo);
                        setResult(RESULT_CANCELED, intent);
                        finish();
                        break;
                    }
                }
                pendingMessages.clear();
            }
            break;

            default: {   // リモートデスクトップの時
                // Only a canceled result with data is handled. The type of MSG_BODY decides the
                // action: EndInfo is passed on to Login and the activity finishes, ShowMsg is
                // shown, and HostEnd turns off isShowMessage and shows the disconnect message.
                // Other result codes leave the screen open.
                if (data == null) break;
                Bundle bundle;
                if (resultCode == RESULT_CANCELED) {
                    intent = new Intent(this, Login.class);
                    bundle = data.getExtras();
                    if (bundle != null) {
                        Serializable obj = bundle.getSerializable("MSG_BODY");
                        if (obj instanceof EndInfo) {
                            intent.putExtra("MSG_BODY", obj);
                            setResult(RESULT_CANCELED, intent);
                            finish();
                        } else if(obj instanceof ShowMsg) {
                            showMsg = (ShowMsg) obj;
                            MainDlg.setContextAndActivity(CloudClientList.this, CloudClientList.this);
                            MainDlg.showMsg(showMsg);
                        } else if(obj instanceof HostEnd) {
                            GRPCManager.getInstance().isShowMessage = false;
                            MainDlg.setContextAndActivity(CloudClientList.this, CloudClientList.this);
                            MainDlg.showDisconnectMessage();
                        }
                    }
                }
                break;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back goes through handleBack, so the framework's default finish never runs.
        handleBack();
    }
}
