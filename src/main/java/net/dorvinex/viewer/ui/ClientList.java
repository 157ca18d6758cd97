/*
 * Shows the host PCs reported by the bound local service and lets the user open a remote-desktop
 * login or a WOL connection for the chosen one. Service messages reach onMessageReceived.
 * SetHostInfo entries add or remove rows by vid. ShowMsg shows a message, and EndInfo finishes
 * back to the caller. While a WOL session runs, wolInProgress blocks back and refresh, and other
 * messages wait in pendingMessages until onActivityResult with request code 1 replays them. Notice
 * dialogs asked for by the launching intent's extras are queued in onCreate, and the first is
 * shown in onStart.
 */
package net.dorvinex.viewer.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import net.dorvinex.Logger;
import net.dorvinex.R;
import net.dorvinex.VerInfo;
import net.dorvinex.protocol.EndInfo;
import net.dorvinex.protocol.HostEnd;
import net.dorvinex.protocol.SleepTimeout;
import net.dorvinex.protocol.SetHostInfo;
import net.dorvinex.protocol.ShowMsg;
import net.dorvinex.protocol.ThreadMsgBridge;
import net.dorvinex.service.BoundServiceActivity;
import net.dorvinex.viewer.MainDlg;
import net.dorvinex.wol.ui.ConnectingActivity;

public class ClientList extends BoundServiceActivity {
	static {
		// Runs once, when the class is first initialized; if the native library cannot be found
		// this throws UnsatisfiedLinkError and the class cannot be used.
		System.loadLibrary("mc_viewer");
	}
	private ListView connectionMethodList;
	private Button showLoginButton;
	private ArrayAdapter<String> methodAdapter;
	private ArrayAdapter<SetHostInfo> hostAdapter;
	/**
	 * Mirrors the rows of hostAdapter by vid, so a repeated announcement for the same vid adds no
	 * second row and a removal finds the exact object the adapter holds.
	 */
	private HashMap<Long, SetHostInfo> hostsById = new HashMap<Long, SetHostInfo>();
	private final ArrayList<Short> disconnectingVids = new ArrayList<Short>();
	private final ArrayList<Short> disconnectedVids = new ArrayList<Short>();

	/**
	 * Set by startWol and cleared only when the request-code-1 result arrives in onActivityResult.
	 */
	private boolean wolInProgress = false;
	ArrayList<Object> pendingMessages = new ArrayList<Object>();
	/**
	 * Lets only the first EndInfo handled in onMessageReceived finish the activity; onCreate
	 * resets it to zero.
	 */
	private int finishCount;
	/**
	 * Holds queued Dialog objects in first-in, first-out order: offer appends and poll takes the
	 * oldest.
	 */
	private LinkedList dialogQueue = new LinkedList<>();

	private final View.OnClickListener refreshClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Refresh is ignored while a WOL session is running.
			if (wolInProgress) {
				return;
			}
			
			refresh(ClientList.this);
		}
	};
	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			final SetHostInfo selectedHost = (SetHostInfo) (parent.getItemAtPosition(position));
			// The method comes from the checked row of the method list; onCreate checks row 0, so
			// a selection exists from the start.
			final String connectionMethod = (String) connectionMethodList.getItemAtPosition(connectionMethodList.getCheckedItemPosition());
			// The remote-command error names the selected PC (ex host name, else local host name).
			final byte[] hostName = (selectedHost.getExHostName() != null) ? selectedHost.getExHostName() : selectedHost.getLocalHostName();
			MainDlg.setRemoteHost(hostName == null ? "" : new String(hostName, java.nio.charset.Charset.forName("MS932")));
			// Compares against the localized display text, so the match follows the same string
			// resources used to fill the list.
			if (connectionMethod.equals(getText(R.string.remoteDesktop).toString())) {						
			    ClientList activity = ClientList.this;
			    final Intent intent = new Intent(activity, AuthClientPC.class);
			    intent.putExtra("net.dorvinex.viewer.ui.extra.SetHostInfo", selectedHost);
			    // Request code 0 sends this result to the non-WOL branch of onActivityResult.
			    activity.startActivityForResult(intent, 0);
			} else if (connectionMethod.equals(getText(R.string.wol).toString())) {
				startWol(ClientList.this, selectedHost);
			}						
		}
	};

	/**
	 * Refresh only disconnects the local service; what follows depends on that service.
	 */
	static void refresh(ClientList activity) {
		activity.localService.disconnect();
	}
	
	/**
	 * Marks WOL as running before anything starts, so messages that arrive from now on are
	 * buffered rather than shown.
	 */
	static void startWol(ClientList clientList, SetHostInfo selectedHost) {
	    clientList.wolInProgress = true;

		final int targetPort = 5009;
		final ThreadMsgBridge.HostInfo hostInfo = new ThreadMsgBridge.HostInfo();
		hostInfo.setTargetVid(selectedHost.getVid());
		hostInfo.setTargetPort(targetPort);
		hostInfo.setLbGroup(false);
		hostInfo.setLbgVid(selectedHost.getLbId());
		hostInfo.setListenPort(0);
		// The listen port is set to zero and read back after this call, so the connecting screen
		// gets whatever port value listenForHost leaves in hostInfo.
		clientList.localService.listenForHost(hostInfo);

		final Intent intent = new Intent(clientList, ConnectingActivity.class);
		intent.putExtra("net.dorvinex.wol.extra.HOST", "127.0.0.2");
		intent.putExtra("net.dorvinex.wol.extra.PORT", hostInfo.getListenPort());
		intent.putExtra("net.dorvinex.wol.extra.VERSION", 
		                String.format("%s %s", VerInfo.getVersion(), clientList.getString(R.string.app_type)));

		// Request code 1 is the one onActivityResult treats as the end of a WOL session.
		clientList.startActivityForResult(intent, 1);

	}
	
	/**
	 * Shows at most one dialog per call and does nothing when the queue is empty.
	 */
	static void showNextDialog(ClientList clientList) {
	    if (!clientList.dialogQueue.isEmpty()) {
	        Dialog next = (Dialog) clientList.dialogQueue.poll();
	        next.show();
	    }
	}

	@Override
	protected final void attachBaseContext(final Context newBase) {
		super.attachBaseContext(newBase);
	}

	@Override
	public final void handleBack() {
		// Back is ignored during WOL, matching the refresh button.
		if (wolInProgress) {
			return;
		}

		localService.disconnect();
	}

	/**
	 * メッセージハンドラ
	 */
	@Override
	protected final void onMessageReceived(Message msg) {
		Object obj = msg.obj;
		
		// Host list updates are applied whether or not WOL is running.
		if (obj instanceof SetHostInfo) {
			final SetHostInfo hostInfo = (SetHostInfo) obj;
			final long vid = hostInfo.getVid();
			// A true status adds and a false status removes. For example, two true messages for
			// vid 7 give one row, a later false removes it, and a false for a vid not in the map
			// is ignored.
			if (hostInfo.isStatus()) {
				if (!hostsById.containsKey(vid)) {
					hostAdapter.add(hostInfo);
					hostsById.put(vid, hostInfo);
				}
			} else {
				if (hostsById.containsKey(vid)) {
					SetHostInfo oldInfo = hostsById.get(vid);
					if (oldInfo != null) {
						hostAdapter.remove(oldInfo);
					}
					hostsById.remove(vid);
				}
			}
		} else if (wolInProgress) {
			// A SleepTimeout during WOL returns to Login; FLAG_ACTIVITY_CLEAR_TOP clears any
			// activities above an existing Login in the task.
			if (obj instanceof SleepTimeout) {
				Intent intent = new Intent(this, Login.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				return;
			}
			Logger.Write(5, "wol forground");
			// Every other message during WOL is kept in arrival order for replay.
			pendingMessages.add(msg.obj);
		} else {
			if (obj instanceof ShowMsg) {
				ShowMsg showMsg = (ShowMsg) obj;
				MainDlg.setContextAndActivity(this, this);
				MainDlg.showMsg(showMsg);
			} else if (obj instanceof EndInfo) {
				EndInfo endInfo = (EndInfo) obj;
				if (finishCount == 0) {
					finishCount++;
	                Intent intent = new Intent(this, Login.class);
					intent.putExtra("MSG_BODY", endInfo);
					// The caller receives RESULT_CANCELED with the EndInfo under "MSG_BODY".
					setResult(Activity.RESULT_CANCELED, intent);
					finish();
	                this.overridePendingTransition(R.anim.activity_close_enter_blending, R.anim.activity_close_exit_blending);
				}
			}
		}
	}

	@Override
	protected final void onLocalServiceConnected() {
		// Runs after binding. Because onRestart empties the list, the rows are rebuilt from the
		// SetHostInfo messages that arrive after this.
		localService.checkMsgBridge();
		localService.notifyHostInfos();
	}
	
	/**
	 * アクティビティリザルトハンドラ
	 * 
	 * @param requestCode
	 *            呼び出し時のリクエストコード
	 * @param resultCode
	 *            処理結果
	 * @param data
	 *            処理結果の詳細
	 */
	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.Write(5, "onActivityResult in ClientList : requestCode = " + requestCode + ", resultCode = " + resultCode + ", Data = " + data);

		// Request code 1 ends a WOL session: the flag is cleared and the buffered messages are
		// replayed.
		if (requestCode == 1) {
			wolInProgress = false;

			// Messages are replayed in arrival order. The first EndInfo finishes the activity and
			// stops the loop, and clear then drops any later messages.
			for (Object msg : pendingMessages) {
				if (msg instanceof ShowMsg) {
					ShowMsg showMsg = (ShowMsg) msg;
					MainDlg.setContextAndActivity(this, this);
					MainDlg.showMsg(showMsg);
				} else if (msg instanceof EndInfo) {
					EndInfo endInfo = (EndInfo) msg;
					Intent intent = new Intent(this, Login.class);
					intent.putExtra("MSG_BODY", endInfo);
					setResult(Activity.RESULT_CANCELED, intent);
					finish();
					break;
				}
			}

			pendingMessages.clear();
		} else {
			// For request code 0, a null intent or any result other than RESULT_CANCELED is
			// ignored.
			if (data == null) {
				return;
			}

			if (resultCode == Activity.RESULT_CANCELED) {
				Intent intent = new Intent(this, Login.class);

				Bundle extras;
				extras = data.getExtras();
				if (extras != null) {
					// "MSG_BODY" decides the outcome: EndInfo is passed on to the caller, ShowMsg
					// is shown, HostEnd shows the disconnect message, and any other type is
					// ignored.
					Serializable obj = extras.getSerializable("MSG_BODY");
					if (obj instanceof EndInfo) {
						intent.putExtra("MSG_BODY", obj);
						setResult(Activity.RESULT_CANCELED, intent);
						finish();
					} else if (obj instanceof ShowMsg) {
						ShowMsg showMsg = (ShowMsg) obj;
						MainDlg.setContextAndActivity(this, this);
						MainDlg.showMsg(showMsg);
					} else if (obj instanceof HostEnd) {
						MainDlg.setContextAndActivity(this, this);
						MainDlg.showDisconnectMessage();
					}
				}
			}
		}
	}

	/**
	 * バックキー処理ハンドラ
	 */
	@Override
	public final void onBackPressed() {
		handleBack();
	}

	/**
	 * ライフサイクルハンドラ
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.Write(5, "onCreate ClientList");
		setContentView(R.layout.client_list);

		finishCount = 0;

		ArrayList<String> connectionMethods = new ArrayList<String>();
		connectionMethods.add(getText(R.string.remoteDesktop).toString());
		connectionMethods.add(getText(R.string.wol).toString());

		// The method list holds the two localized labels that the item click listener compares
		// against.
		methodAdapter = new ArrayAdapter<String>(this, R.layout.checkedtextview_list_item, connectionMethods);
		hostAdapter = new HostListAdapter<SetHostInfo>(this);

		final ListView clientListView = findViewById(R.id.clientList);
		clientListView.setAdapter(hostAdapter);
		clientListView.setEmptyView(findViewById(R.id.notReadyDistination));
		connectionMethodList = findViewById(R.id.connectionMethodList);
		showLoginButton = findViewById(R.id.showLogin);

		connectionMethodList.setAdapter(methodAdapter);
		connectionMethodList.setItemsCanFocus(false);
		connectionMethodList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Single choice with row 0 checked makes remote desktop the default method.
		connectionMethodList.setItemChecked(0, true);

		clientListView.setItemsCanFocus(false);
		clientListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		showLoginButton.setOnClickListener(refreshClickListener);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		clientListView.setOnItemClickListener(itemClickListener);

		// Starts each creation with an empty queue before the extras below add their dialogs.
		dialogQueue.clear();
		
		final Intent intent = getIntent();
		// Each true extra queues one dialog, in the order password-save enabled, main-password
		// disabled, remote-desktop-password disabled. Each dialog gets a ClientListDismissListener
		// holding this activity.
		if (intent.getBooleanExtra("mcPassSaveEnabled", false)) {
			Logger.Write(5, "createAlertMcPassSaveEnabled");
			final LayoutInflater factory = LayoutInflater.from(this);
			final View view = factory.inflate(R.layout.mc_pass_save_enabled_dialog, null);
			final CheckBox dontShowAgain = view.findViewById(R.id.savePassword);
			dontShowAgain.setChecked(false);
			// The checkbox starts unchecked and is handed to HostPassSaveListener, which receives
			// it for the OK button.
			final AlertDialog dialog = new AlertDialog.Builder(this)
			    .setTitle(R.string.NAME_ONLY_MSGSTR)
			    .setView(view)
			    .setNeutralButton(R.string.ok, new HostPassSaveListener(dontShowAgain))
			    .setOnCancelListener(new ClearPassCancelListener())
			    .create();
			dialog.setOnDismissListener(new ClientListDismissListener(this));
			dialogQueue.offer(dialog);			
		}
		
		if (intent.getBooleanExtra("mcPassSaveDisabled", false)) {
		    final boolean removed = intent.getBooleanExtra("mcPassRemoved", false);
		    final String msg = "createAlertMcPassSaveDisabled: removed:" + removed;
			Logger.Write(5, msg);
			// "mcPassRemoved" chooses between the disabled message and the disabled-and-removed
			// message.
			final int resId = removed ? R.string.SAVEPASS_MC_DISABLED_AND_REMOVED : R.string.SAVEPASS_MC_DISABLED;
			final AlertDialog dialog = new AlertDialog.Builder(this)
			    .setTitle(R.string.NAME_ONLY_MSGSTR)
			    .setMessage(resId)
			    .setNeutralButton(R.string.ok, null)
			    .create();
			dialog.setOnDismissListener(new ClientListDismissListener(this));
			dialogQueue.offer(dialog);			
		}
		
		// Same pattern as above, driven by the "rdPass" extras.
		if (intent.getBooleanExtra("rdPassSaveDisabled", false)) {
            final boolean removed = intent.getBooleanExtra("rdPassRemoved", false);
            final String msg = "createAlertRdPassSaveDisabled: removed:" + removed;
            Logger.Write(5, msg);
            final int resId = removed ? R.string.SAVEPASS_RD_DISABLED_AND_REMOVED : R.string.SAVEPASS_RD_DISABLED;
            final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.NAME_ONLY_MSGSTR)
                .setMessage(resId)
                .setNeutralButton(R.string.ok, null)
                .create();
            dialog.setOnDismissListener(new ClientListDismissListener(this));
            dialogQueue.offer(dialog);          
        }
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();

		Logger.Write(5, "onDestroy ClientList");
	}

	/**
	 * ライフサイクルハンドラ
	 */
	@Override
	protected final void onPause() {
		super.onPause();

		Logger.Write(5, "onPause ClientList");
	}

	/**
	 * ライフサイクルハンドラ
	 */
	@Override
	protected final void onRestart() {
		super.onRestart();
		Logger.Write(5, "onRestart ClientList");
		// Clears both the map and the adapter together, so they stay in step for the vid checks in
		// onMessageReceived.
		hostsById.clear();
		this.hostAdapter.clear();
	}

	/**
	 * ライフサイクルハンドラ
	 */
	@Override
	protected final void onResume() {
		super.onResume();
		Logger.Write(5, "onResume ClientList");
		// Registers the listener each time the activity resumes.
		registerListener();
	}

	/**
	 * ライフサイクルハンドラ
	 */
	@Override
	protected final void onStart() {
		super.onStart();
		Logger.Write(5, "onStart ClientList");
		
		// If the activity returns to the foreground during WOL, it goes to Login without binding
		// or showing any dialog.
		if (wolInProgress) {
			Intent intent = new Intent(this, Login.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return;
		}
		
        // Binds first, then shows only the oldest queued dialog; the rest stay queued for
        // showNextDialog.
        bindLocalService();
        if (!dialogQueue.isEmpty()) {
            Dialog next = (Dialog) dialogQueue.poll();
            next.show();
        }
	}

	/**
	 * ライフサイクルハンドラ
	 */
	@Override
	protected final void onStop() {
		super.onStop();
		// Unbinding here pairs with bindLocalService in onStart, so each visible period has one
		// binding.
		Logger.Write(5, "onStop ClientList");

		// サービスを切断
		unbindServices();
	}

	/**
	 * Renders each SetHostInfo as two lines: the host name in text1 and the group name in text2.
	 */
	final class HostListAdapter<T> extends ArrayAdapter<T> {
		private int layoutResId = R.layout.client_list_item;

		public HostListAdapter(Context context) {
			super(context, R.layout.client_list_item, android.R.id.text1);
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Reuses a recycled row when the list supplies one and inflates a new row only
			// otherwise.
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				view = inflater.inflate(layoutResId, parent, false);
			} else {
				view = convertView;
			}
			final SetHostInfo hostInfo = (SetHostInfo) getItem(position);

			final TextView hostText = view.findViewById(android.R.id.text1);
			// Uses the ex host name when present, else the local host name, the same choice the
			// item click listener makes.
			final byte hostBytes[] = (hostInfo.getExHostName() != null) ? hostInfo.getExHostName() : hostInfo.getLocalHostName();
			String host;
			// A null or zero-length name shows as an empty string.
			if ((hostBytes != null) && (hostBytes.length != 0)) {
				try {
					host = new String(hostBytes, "MS932");
				} catch (final UnsupportedEncodingException unsupportedEncodingException) {
					// If MS932 is unavailable, the bytes are decoded with the platform default
					// charset.
					host = new String(hostBytes);
				}
			} else {
				host = "";
			}
			hostText.setText(host);

			final TextView groupText = view.findViewById(android.R.id.text2);
			// The group name uses only the ex group name, with the same decoding and empty-string
			// rules as the host name.
			final byte groupBytes[] = hostInfo.getExGroupName();
			String group;
			if ((groupBytes != null) && (groupBytes.length != 0)) {
				try {
					group = new String(groupBytes, "MS932");
				} catch (final UnsupportedEncodingException unsupportedEncodingException) {
					group = new String(groupBytes);
				}
			} else {
				group = "";
			}
			groupText.setText(group);

			return view;
		}
	}
}
