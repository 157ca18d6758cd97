/*
 * Lets the user choose the remote desktop resolution for one cloud host, or have the session fit
 * the screen, keeping both in Cfg under "RDPOptimizeDisplay[0]" and "RDPResolution[0]". onStart
 * builds the row labels from ResolutionCodec and shows either a short list (codes 2, 4 and 5, the
 * saved code and a show-all row) or every label, with the saved entry checked. The checkbox
 * switches between an info panel and that list. Item clicks and onPause map the checked label back
 * to a code and store it, and onPause also saves the config. Service messages and results from the
 * custom resolution screen can close this screen with RESULT_CANCELED and a MSG_BODY extra for the
 * caller.
 */
package net.dorvinex.viewer.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.device.ScreenSize;
import net.dorvinex.Cfg;
import net.dorvinex.Logger;
import net.dorvinex.R;
import net.dorvinex.protocol.CloudSetHostInfo;
import net.dorvinex.protocol.EndInfo;
import net.dorvinex.protocol.HostEnd;
import net.dorvinex.protocol.ShowMsg;
import net.dorvinex.service.BoundServiceActivity;
import net.dorvinex.viewer.MainDlg;
import net.dorvinex.viewer.ResolutionCodec;

public class CloudRDPResolutionSetting extends BoundServiceActivity {

	/**
	 * Built over visibleResolutionNames itself, so edits to that list reach the ListView through
	 * this adapter.
	 */
	private ResolutionAdapter<String> resolutionAdapter;
	/**
	 * Taken from the caller's extras; its vid is matched against host updates from the service and
	 * it is forwarded to the custom resolution screen.
	 */
	private CloudSetHostInfo hostInfo;
	private TextView checkOnInfo;
	private TextView checkOffInfo;
	private View resolutionLayout;
	private TextView resolutionTitle;
	private CheckBox toggleFitToScreen;
	private TextView autoInfo;
	private Button showAuthClientButton;
	private ListView resolutionList;
	/**
	 * Rows currently shown; rebuilt by onStart and by refreshResolutionList.
	 */
	private ArrayList<String> visibleResolutionNames = new ArrayList<String>();
	/**
	 * One label per code of ResolutionCodec.values(), in that order, rebuilt on each onStart.
	 */
	private ArrayList<String> allResolutionNames = new ArrayList<String>();
	/**
	 * Set when the show-all row is clicked; only onCreate clears it, so a later onStart keeps the
	 * full list.
	 */
	private boolean showAllResolutions;
	/**
	 * Handed back to the caller by the host-name button; stays empty when the intent has no
	 * extras.
	 */
	private String password = "";
	private boolean largeScreen = false;

	static {
		// Runs once when the class is initialised; if the library cannot be loaded, an
		// UnsatisfiedLinkError is thrown and the screen cannot open.
		System.loadLibrary("mc_viewer");
	}

	//リストの全アイテムが表示される高さに合わせる
	public static void fitListViewHeight(ListView listView) {
		// Only row 0 is measured, and every row is assumed to share its height: 5 rows of 48 px
		// with 1 px dividers give 5*48 + 4*1 = 244 px. This height is fixed so the list shows all
		// its rows without scrolling on its own.
		Adapter adapter = listView.getAdapter();
		// With no adapter set there is nothing to measure, and the height is left unchanged.
		if (adapter == null) {
			return;
		}

		int height = 0;
		View item = adapter.getView(0, null, listView);
		item.measure(listView.getWidth(), 0);
		height = item.getMeasuredHeight() * adapter.getCount()
			+ listView.getDividerHeight() * (adapter.getCount() - 1);

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height;
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * Picks each row's indicator from its label and from which row is checked at draw time.
	 */
	final class ResolutionAdapter<T> extends ArrayAdapter<T> {
		public ResolutionAdapter(Context context, ArrayList data) {
			super(context, R.layout.checkedtextview_list_item, data);
		}

		@Override
		public final boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			Logger.Write(5, "parent = " + parent);

			Resources r = getResources();
			float rowHeight = r.getDimension(R.dimen.view_height);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.checkedtextview_list_item, null);
			CheckedTextView textview = (CheckedTextView) view.findViewById(R.id.textview);

			String info = (String) getItem(position);
			if (info != null) {
				//method は null の可能性があるので、null でない info 側から equals で比較する

				Logger.Write(5, "info = " + info);
				textview.setText(info);

				String fixedName = ResolutionCodec.label(7, CloudRDPResolutionSetting.this);
				// The label of the checked row at draw time; the custom row keeps its special
				// indicator only while it differs from this.
				String method = (String) resolutionList.getItemAtPosition(resolutionList.getCheckedItemPosition());

				Logger.Write(5, "info = " + info + ", method = " + method);

				//カスタム解像度の項目
				if( info.equals(fixedName) && (!info.equals(method)) ) {
					textview.setCheckMarkDrawable(R.drawable.mc_indicator);
				}
				//すべての解像度表示ボタン
				else if (info.equals(getString(R.string.ShowAllResolution))) {
					textview.setCheckMarkDrawable(null);
					textview.setGravity(Gravity.CENTER);
				}
				//その他の解像度項目
				else {
					// Ordinary rows use the theme's single-choice indicator so they look like
					// radio buttons. The TypedArray must be recycled after the drawable is read.
					int checkMarkAttrs[] = new int[] {android.R.attr.listChoiceIndicatorSingle};
					TypedArray a = getContext().getTheme().obtainStyledAttributes(checkMarkAttrs);
					textview.setCheckMarkDrawable(a.getDrawable(0));
					a.recycle();
				}
			}

			//ListViewのアイテムの高さ制限
			textview.setHeight((int) rowHeight);

			return view;
		}
	}

	private void refreshResolutionList() {
		// Lists every label, with no show-all row, and checks row code - 1, which assumes position
		// i of allResolutionNames holds code i + 1. For example, a saved code 4 checks row 3.
		autoInfo.setVisibility(View.VISIBLE);

		visibleResolutionNames.clear();
		visibleResolutionNames.addAll(allResolutionNames);

		//最後に選択したリストアイテムを読み込んでチェック状態にする
		String strResolution = Cfg.getValueString("RDPResolution[0]");
		int code = ResolutionCodec.parse(strResolution);
		int number = code - 1;

		resolutionList.setItemChecked(number, true);
		fitListViewHeight(resolutionList);
	}

	private void showOptimizeDisplayInfo() {
		// Fit-to-screen mode hides the list, its frame, the auto info and, on large screens, the
		// title.
		if( largeScreen ) {
			resolutionTitle.setVisibility(View.GONE);
		}

		checkOnInfo.setVisibility(View.VISIBLE);
		checkOffInfo.setVisibility(View.GONE);
		resolutionList.setVisibility(View.GONE);
		resolutionLayout.setVisibility(View.GONE);

		autoInfo.setVisibility(View.GONE);
	}

	private void showResolutionSelection() {
		// Manual mode shows the title (on large screens), the off-info text and the list.
		if( largeScreen ) {
			resolutionTitle.setVisibility(View.VISIBLE);
		}
		checkOnInfo.setVisibility(View.GONE);
		checkOffInfo.setVisibility(View.VISIBLE);
		resolutionLayout.setVisibility(View.VISIBLE);
		resolutionList.setVisibility(View.VISIBLE);

		int position = resolutionList.getCheckedItemPosition();
		String method = (String) resolutionList.getItemAtPosition(position);
		// The auto info appears when the checked row is the label for code 8.
		if (method.equals(ResolutionCodec.label(8, CloudRDPResolutionSetting.this))) {
			autoInfo.setVisibility(View.VISIBLE);
		} else if ((ResolutionCodec.values().length - 1) == resolutionList.getCount() || showAllResolutions) {
			autoInfo.setVisibility(View.VISIBLE);
		} else {
			autoInfo.setVisibility(View.GONE);
		}

		// Redraws the rows so getView re-checks the custom row's indicator against the newly
		// checked row.
		resolutionAdapter.notifyDataSetChanged();
	}

	//============================================================================================
	// 機能
	//============================================================================================

	private View.OnClickListener confirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Returns RESULT_OK with the password extra. setResult does not start
			// CloudAuthClientPC; the intent only carries the result data.
			Intent intent = new Intent(CloudRDPResolutionSetting.this, CloudAuthClientPC.class);
			intent.putExtra("Password", password);
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	private View.OnClickListener fitToScreenClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boolean value = toggleFitToScreen.isChecked();
			// Stored at once, so the mode is restored from Cfg the next time onCreate and onStart
			// run.
			Cfg.SetValueBool("RDPOptimizeDisplay[0]", value);

			if( value == true ) {
				//画面サイズに合わせる（クライアントの解像度変更を有効にする）
				showOptimizeDisplayInfo();
			}
			else {
				//画面サイズに合わせない（クライアントの解像度変更を無効にする）
				showResolutionSelection();
			}
		}
	};

	private AdapterView.OnItemClickListener resolutionItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String resolutionItem = (String) parent.getItemAtPosition(position);

			Logger.Write(5, "resolution = " + resolutionItem);

			//リストアイテムの表示順とリソースの名前順は対応してない
			//リソースの順番で名前を取得して、現在の表示に合った名前になった時点でbreak
			String fixedName = ResolutionCodec.label(7, CloudRDPResolutionSetting.this);
			// The custom row opens CloudRDPCustomResolution with request code 0; its outcome is
			// handled in onActivityResult.
			if (resolutionItem.equals(fixedName) ) {
				Intent intent = new Intent(CloudRDPResolutionSetting.this, CloudRDPCustomResolution.class);
				intent.putExtra("net.dorvinex.viewer.ui.extra.CloudSetHostInfo", hostInfo);
				startActivityForResult(intent, 0);
			}
			else if (resolutionItem.equals(getString(R.string.ShowAllResolution))) {
				// Switches to the full list, then reapplies the visibility rules and redraws the
				// rows.
				showAllResolutions = true;
				refreshResolutionList();
				showResolutionSelection();
			}
			else {
				// In single-choice mode, ListView moves the check to the clicked row before this
				// listener runs, so this position is the clicked row.
				int  preNumber = resolutionList.getCheckedItemPosition();
				String  resolutionMethod = (String) resolutionList.getItemAtPosition(preNumber);
				// The label is matched against each code's label in codec order, and an unmatched
				// label leaves code 4. Code 7's label is forced to 7 before the code is stored.
				int resourceCode = 4;
				for (int resolution : ResolutionCodec.values()) {
					if(resolutionMethod.equals(ResolutionCodec.label(resolution, CloudRDPResolutionSetting.this))) {
						resourceCode = resolution;
						break;
					}
				}

				if(resolutionMethod.equals(fixedName)) {
					resourceCode = 7;
				}
				Cfg.setValueString("RDPResolution[0]", ResolutionCodec.value(resourceCode));
			}
		}
	};

	@Override
	protected final void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
	}

	@Override
	public final void handleBack() {
		// Unlike the host-name button, this returns RESULT_OK without a password extra.
		setResult(RESULT_OK, new Intent(this, CloudAuthClientPC.class));
		finish();
	} // handleBack

	@Override
	protected final void onMessageReceived(Message msg) {
		Object msgBody = msg.obj;
		// ShowMsg is displayed without leaving the screen. EndInfo closes it with RESULT_CANCELED,
		// carries the EndInfo back and plays the closing animation.
		if (msgBody instanceof ShowMsg) {
			MainDlg.showMsg((ShowMsg) msgBody);
		} else if (msgBody instanceof EndInfo) {
			EndInfo endInfo = (EndInfo)msgBody;
			Intent intent = new Intent(CloudRDPResolutionSetting.this, CloudAuthClientPC.class);
			intent.putExtra("MSG_BODY", endInfo);
			setResult(RESULT_CANCELED, intent);
			finish();
			overridePendingTransition(R.anim.activity_close_enter_blending, R.anim.activity_close_exit_blending);
		} else if( msgBody instanceof List) {
			// A list of host updates; elements that are not CloudSetHostInfo are skipped.
			List msgList = (List)msgBody;
			for (Object element : msgList) {
				if( element instanceof CloudSetHostInfo) {
					CloudSetHostInfo hostEndInfo = (CloudSetHostInfo)element;
					Logger.Write(5, "vid : vid = " + hostInfo.getVid() + " : " + hostEndInfo.getVid());
					// Only this screen's host going offline ends it, passing a HostEnd back with
					// RESULT_CANCELED.
					if( hostInfo.getVid() == hostEndInfo.getVid() && !hostEndInfo.isStatus() ) {
						Intent intent = new Intent(CloudRDPResolutionSetting.this, CloudAuthClientPC.class);
						intent.putExtra("MSG_BODY", new HostEnd());
						setResult(RESULT_CANCELED, intent);
						finish();
					}
				}
			}
		}
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A result with no data is ignored, whatever its result code.
		if (data == null) return;

		// Only RESULT_CANCELED is handled. RESULT_OK from the custom screen does nothing here, and
		// the list is rebuilt from Cfg when onStart runs again.
		switch (resultCode) {
			case RESULT_CANCELED: {
				Intent resultIntent = new Intent(CloudRDPResolutionSetting.this, CloudAuthClientPC.class);
				Bundle extras = data.getExtras();

				if( extras != null ) {
					Serializable msgBody = extras.getSerializable("MSG_BODY");
					// EndInfo, ShowMsg and HostEnd are passed up unchanged so the caller learns
					// why the chain closed. Any other body keeps this screen open.
					if( msgBody instanceof EndInfo || msgBody instanceof ShowMsg ) {
						resultIntent.putExtra("MSG_BODY", msgBody);
						setResult(RESULT_CANCELED, resultIntent);
						finish();
					}
					else if( msgBody instanceof HostEnd ) {
						resultIntent.putExtra("MSG_BODY", msgBody);
						setResult(RESULT_CANCELED, resultIntent);
						finish();
					}
				}
			}
			break;
		}
	}

	@Override
	public final void onBackPressed() {
		handleBack();
	}

	//============================================================================================
	// 画面
	//============================================================================================

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cloud_rdp_resolution_setting);

		//ホスト名の引き継ぎ
		Bundle extras = getIntent().getExtras();
		String hostName = "";
		if( extras != null ) {
			// Extras supply the host, the button's label and the password that the confirm button
			// returns.
			hostInfo = (CloudSetHostInfo) extras.getSerializable("net.dorvinex.viewer.ui.extra.CloudSetHostInfo");
			hostName = extras.getString("HostName");
			password = extras.getString("Password");
		}

		MainDlg.setContextAndActivity(this, this);

		showAllResolutions = false;
		resolutionLayout = findViewById(R.id.resolutionLayout);
		resolutionList = (ListView)findViewById(R.id.resolutionList);
		toggleFitToScreen = (CheckBox)findViewById(R.id.toggleFitToScreen);
		checkOnInfo = (TextView) findViewById(R.id.textCheckOnInfo);
		checkOffInfo = (TextView) findViewById(R.id.textCheckOffInfo);
		autoInfo = (TextView) findViewById(R.id.textAutoInfo);
		showAuthClientButton = (Button) findViewById(R.id.showAuthClientPC);

		toggleFitToScreen.setChecked(Cfg.GetValueBool("RDPOptimizeDisplay[0]"));
		showAuthClientButton.setText(hostName);

		resolutionList.setOnItemClickListener(resolutionItemClickListener);
		toggleFitToScreen.setOnClickListener(fitToScreenClickListener);
		showAuthClientButton.setOnClickListener(confirmClickListener);

		resolutionAdapter = new ResolutionAdapter<String>(this, visibleResolutionNames);
		resolutionList.setItemsCanFocus(false);
		// Single-choice mode makes getCheckedItemPosition name one row, which the click handler,
		// onPause and getView all read.
		resolutionList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		resolutionList.setAdapter(resolutionAdapter);
		resolutionList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		resolutionTitle = (TextView) findViewById(R.id.textResolutionTitle);

		//Largeサイズかどうかの取得
		largeScreen = ScreenSize.isLargeScreen(this);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		Logger.Write(5, "onDestroy ResolutionSetting");
	}

	@Override
	public final void onStart() {
		super.onStart();
		Logger.Write(5, "onStart ResolutionSetting");

		// Bound here and released in onStop, so messages arrive only while the screen is started.
		bindCloudService();

		// Labels are rebuilt on each start, in the order of ResolutionCodec.values().
		allResolutionNames.clear();
		for (int id : ResolutionCodec.values()) {
			String resolutionItemName = ResolutionCodec.label(id, this);
			Logger.Write(5, "itemName = " + resolutionItemName);
			allResolutionNames.add(resolutionItemName);
		}

		if (showAllResolutions) {
			refreshResolutionList();
		} else {
			// The saved code's label marks which extra row to show and which row to check.
			String strResolution = Cfg.getValueString("RDPResolution[0]");
			int code = ResolutionCodec.parse(strResolution);
			String resolutionName = ResolutionCodec.label(code, this);

			if( largeScreen ) {
				resolutionTitle.setVisibility(View.VISIBLE);
			}

			visibleResolutionNames.clear();
			autoInfo.setVisibility(View.GONE);

			boolean optimizeDisplay = Cfg.GetValueBool("RDPOptimizeDisplay[0]");

			// The labels for codes 2, 4 and 5 are always listed; any other code appears only when
			// it is the saved one.
			String resolution640x480 = ResolutionCodec.label(2, this);
			String resolution1024x768 = ResolutionCodec.label(4, this);
			String resolution1280x1024 = ResolutionCodec.label(5, this);
			String autoResolution = ResolutionCodec.label(8, this);

			for (String item : allResolutionNames) {
				Logger.Write(5, "resolutionItemName = " + item + " = " + resolutionName + " ?");

				//これらの解像度は常に表示
				if (item.equals(resolution640x480) || item.equals(resolution1024x768) || item.equals(resolution1280x1024)) {
					visibleResolutionNames.add(item);
				}
				//それ以外は選択中の解像度のみ表示
				else if (item.equals(resolutionName)) {
					visibleResolutionNames.add(item);
					Logger.Write(5, "resolutionItemName = " + item + " = " + resolutionName + " ???");

					// The auto info appears when the saved label is code 8's and fit-to-screen is
					// off.
					if (item.equals(autoResolution) && !optimizeDisplay) {
						Logger.Write(5, "resolutionItemName = " + item + " = " + resolutionName + " !!!");
						autoInfo.setVisibility(View.VISIBLE);
					}
				}
			}

			Resources r = getResources();
			// The show-all row is added last, and clicking it reveals the full list.
			visibleResolutionNames.add(r.getString(R.string.ShowAllResolution));

			//最後に選択したリストアイテムを読み込んでチェック状態にする
			for (int i = 0; i < visibleResolutionNames.size(); i++) {
				if(visibleResolutionNames.get(i).equals(resolutionName)) {
					resolutionList.setItemChecked(i, true);
				}
			}

			fitListViewHeight(resolutionList);
		}

		// The checkbox was loaded from Cfg in onCreate, so the panel matches the stored mode.
		if (toggleFitToScreen.isChecked()) {
			showOptimizeDisplayInfo();
		} else {
			showResolutionSelection();
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
		Logger.Write(5, "onStop ResolutionSetting");

		unbindServices();
	}

	@Override
	public final void onResume() {
		super.onResume();
		Logger.Write(5, "onResume ResolutionSetting");

		registerListener();
	}

	@Override
	public final void onPause() {
		super.onPause();
		Logger.Write(5, "onPause ResolutionSetting");

		//選択されているアイテムを読み込んで属性ファイルに記載
		//多言語環境でアイテムの順番から文字列を直接取得できないので
		//ListViewから取得した文字列から解像度コードを取得
		int preNumber = resolutionList.getCheckedItemPosition();
		String resolutionItem = (String) resolutionList.getItemAtPosition(preNumber);

		int resolutionCode = 4;
		for (int resolution : ResolutionCodec.values()) {
			if(resolutionItem.equals(ResolutionCodec.label(resolution, CloudRDPResolutionSetting.this))) {
				Logger.Write(5, "resolutionItem = " + ResolutionCodec.value(resolution));
				resolutionCode = resolution;
				break;
			}
		}
		Cfg.setValueString("RDPResolution[0]", ResolutionCodec.value(resolutionCode));

		Cfg.SaveConfig();
	}

	@Override
	public final void onRestart() {
		super.onRestart();
		Logger.Write(5, "onRestart ResolutionSetting");
	}
}
