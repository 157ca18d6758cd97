/*
 * Lets the user pick the remote desktop resolution for a host, stored as a ResolutionCodec value
 * under RDPResolution[0], or turn on fit-to-screen under RDPOptimizeDisplay[0]. onStart fills
 * allItems from the codec ids. Unless the full list was requested, it builds a short list in
 * displayedItems: ids 2, 4 and 5, the saved resolution and a final show-all row. The adapter
 * always renders displayedItems, so switching lists only means refilling that array. The checkbox
 * swaps the list for an info text, row taps save a value or open the custom dialog, and onPause
 * writes the checked row back and saves the config. Each exit path returns an Intent addressed to
 * AuthClientPC as the result.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

import app.device.ScreenSize;
import net.dorvinex.Cfg;
import net.dorvinex.Logger;
import net.dorvinex.R;
import net.dorvinex.protocol.EndInfo;
import net.dorvinex.protocol.HostEnd;
import net.dorvinex.protocol.SetHostInfo;
import net.dorvinex.protocol.ShowMsg;
import net.dorvinex.service.BoundServiceActivity;
import net.dorvinex.viewer.MainDlg;
import net.dorvinex.viewer.ResolutionCodec;

public class RDPResolutionSetting extends BoundServiceActivity
{
  // ------------------------------------------------------------------------
  // view
  private CheckBox fitToScreenBox;
  /**
   * The three info texts are shown or hidden as a group by showOptimizedDisplay and
   * showResolutionList; the title view is touched only when showTitle is true.
   */
  private TextView checkOnInfoView, checkOffInfoView, autoInfoView, resolutionTitleView;
  private Button showAuthClientButton;
  private View resolutionLayout;
  private ListView resolutionList;
  // ------------------------------------------------------------------------
  // data
  private ResolutionAdapter<String> adapter;
  /**
   * Host received through the launching Intent; it is forwarded to the custom resolution dialog
   * and its vid is compared against incoming SetHostInfo messages.
   */
  private SetHostInfo hostInfo;
  /**
   * displayedItems backs the adapter and is refilled in place, never replaced; allItems holds one
   * label per codec id in ResolutionCodec.values() order.
   */
  private ArrayList<String> displayedItems = new ArrayList<String>(), allItems = new ArrayList<String>();
  /**
   * Set once the user taps the show-all row and reset only in onCreate, so the full list survives
   * stop and restart cycles of the same instance.
   */
  private boolean showAllRequested;
  private String password = "";
  private boolean showTitle = false;
  
  // ------------------------------------------------------------------------
  static
  {
    // Loads the native mc_viewer library when the class is first initialized, before any instance
    // exists.
    System.loadLibrary("mc_viewer");
  }
  
  // ------------------------------------------------------------------------
  private OnClickListener authClickListener = new OnClickListener()
  {
    @Override
    public final void onClick(View v)
    {
      // Returns the password received at launch to the caller as a RESULT_OK result, then closes.
      final Intent authIntent = new Intent(RDPResolutionSetting.this, AuthClientPC.class);
      authIntent.putExtra("Password", password);
      setResult(RESULT_OK, authIntent);
      finish();
    }
  };
  
  // ------------------------------------------------------------------------
  private OnClickListener fitToScreenListener = new OnClickListener()
  {
    @Override
    public final void onClick(View v)
    {
      final boolean checked = fitToScreenBox.isChecked();
      // The flag is written before the views switch, so onStart and onPause of a later cycle see
      // the same mode as the screen.
      Cfg.SetValueBool("RDPOptimizeDisplay[0]", checked);
      if ( checked )
        showOptimizedDisplay();
      else
        showResolutionList();
    }
  };
  
  // ------------------------------------------------------------------------
  private OnItemClickListener resolutionItemClickListener = new OnItemClickListener()
  {
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      final String resolutionItem = (String)parent.getItemAtPosition(position);
      Logger.Write(5, "resolution = " + resolutionItem);
      // Label of codec id 7; a tap on that row opens the custom dialog instead of storing a value
      // here.
      final String customItem = ResolutionCodec.label(7, RDPResolutionSetting.this);
      if ( resolutionItem.equals(customItem) )
      {
        // カスタム解像度ダイアログを起動
        final Intent customSetIntent = new Intent(RDPResolutionSetting.this, RDPCustomResolution.class);
        // Passes the host on so the dialog can use it; any result it returns is handled by
        // onActivityResult.
        customSetIntent.putExtra("net.dorvinex.viewer.ui.extra.SetHostInfo", hostInfo);
        startActivityForResult(customSetIntent, 0);
      }
      else if ( resolutionItem.equals(getString(R.string.ShowAllResolution)) )
      {
        showAllRequested = true;
        // showAllItems refills the backing list without notifying the adapter; showResolutionList,
        // called next, does the notifyDataSetChanged.
        showAllItems();
        showResolutionList();
      }
      else
      {
        // Reads the row the list currently marks as checked, not the tapped position, and maps its
        // label back to a codec id.
        final int lastCheckedItemPosition = resolutionList.getCheckedItemPosition();
        final String lastResolutionItem = (String)resolutionList.getItemAtPosition(lastCheckedItemPosition);
        // Id 4 is used whenever the checked label matches no codec label.
        int itemID = 4;
        for ( int resolutionID: ResolutionCodec.values() )
        {
          if ( lastResolutionItem.equals(ResolutionCodec.label(resolutionID, RDPResolutionSetting.this)) )
          {
            itemID = resolutionID;
            break;
          }
        }
        final String valueString;
        if ( lastResolutionItem.equals(customItem) )
          itemID = 7;
        valueString = ResolutionCodec.value(itemID);
        // Only updates the in-memory value; Cfg.SaveConfig is called later in onPause.
        Cfg.setValueString("RDPResolution[0]", valueString);
      }
    }
  };
  
  // ------------------------------------------------------------------------
  private void showOptimizedDisplay()
  {
    // Hides the list and its helper texts and shows only the fit-to-screen explanation.
    if ( showTitle )
      resolutionTitleView.setVisibility(View.GONE);
    checkOnInfoView.setVisibility(View.VISIBLE);
    checkOffInfoView.setVisibility(View.GONE);
    resolutionList.setVisibility(View.GONE);
    resolutionLayout.setVisibility(View.GONE);
    autoInfoView.setVisibility(View.GONE);
  }
  
  // ------------------------------------------------------------------------
  private void showAllItems()
  {
    // Swaps the short list for every codec label, then checks the saved resolution by position.
    autoInfoView.setVisibility(View.VISIBLE);
    displayedItems.clear();
    displayedItems.addAll(allItems);
    final String resolutionSaved = Cfg.getValueString("RDPResolution[0]");
    // Treats the parsed id minus one as the row index. For example, a saved value that parses to
    // id 4 checks row 3.
    final int index = ResolutionCodec.parse(resolutionSaved) - 1;
    resolutionList.setItemChecked(index, true);
    fitListHeight(resolutionList);
  }
  
  // ------------------------------------------------------------------------
  // Resizes the list so that all items are shown without scrolling
  public static void fitListHeight(ListView listView)
  {
    // Without an adapter there is nothing to measure, so the height is left as it is.
    final Adapter adapter = listView.getAdapter();
    if ( adapter == null )
      return;
    // Measures only the first row and assumes every row has the same height.
    final View firstChild = adapter.getView(0, null, listView);
    final int width = listView.getWidth();
    firstChild.measure(width, 0);
    final int childHeight = firstChild.getMeasuredHeight();
    // Total is rows times row height plus one divider between each pair. For example, 5 rows of 48
    // px with 2 px dividers give 240 + 4 × 2 = 248 px.
    int totalHeight = childHeight * adapter.getCount();
    final int dividerHeight = listView.getDividerHeight();
    totalHeight += ((adapter.getCount() - 1) * dividerHeight);
    final ViewGroup.LayoutParams params = listView.getLayoutParams();
    params.height = totalHeight;
    listView.setLayoutParams(params);
    listView.requestLayout();
  }
  
  // ------------------------------------------------------------------------
  private void showResolutionList()
  {
    // Shows the list and hides the fit-to-screen text, the inverse of showOptimizedDisplay.
    if ( showTitle )
      resolutionTitleView.setVisibility(View.VISIBLE);
    checkOnInfoView.setVisibility(View.GONE);
    checkOffInfoView.setVisibility(View.VISIBLE);
    resolutionLayout.setVisibility(View.VISIBLE);
    resolutionList.setVisibility(View.VISIBLE);
    final int lastCheckedItemPosition = resolutionList.getCheckedItemPosition();
    final String lastResolutionItem = (String)resolutionList.getItemAtPosition(lastCheckedItemPosition);
    final String autoLabel = ResolutionCodec.label(8, RDPResolutionSetting.this);
    // The auto explanation appears when the checked row is the auto label (id 8), when the row
    // count is one less than the number of codec ids, or after show-all was requested.
    if ( lastResolutionItem.equals(autoLabel) || ResolutionCodec.values().length - 1 == resolutionList.getCount() || showAllRequested )
      autoInfoView.setVisibility(View.VISIBLE);
    else
      autoInfoView.setVisibility(View.GONE);
    // Redraws the rows so that getView recomputes which check mark each row gets.
    adapter.notifyDataSetChanged();
  }
  
  // ------------------------------------------------------------------------
  @Override
  protected final void attachBaseContext(final Context base)
  {
    super.attachBaseContext(base);
  }

  // ------------------------------------------------------------------------
  @Override
  public final void handleBack()
  {
    // Unlike the host button, back returns RESULT_OK without the password extra.
    final Intent authIntent = new Intent(RDPResolutionSetting.this, AuthClientPC.class);
    setResult(RESULT_OK, authIntent);
    finish();
  }
  
  // ------------------------------------------------------------------------
  @Override
  protected final void onMessageReceived(Message msg)
  {
    // ShowMsg is displayed in place, while EndInfo and a matching SetHostInfo close this screen
    // with RESULT_CANCELED.
    final Object msgobj = msg.obj;
    if ( msgobj instanceof ShowMsg )
      MainDlg.showMsg((ShowMsg)msgobj);
    // ------------------------------------------------------------------------
    else if ( msgobj instanceof EndInfo )
    {
      final EndInfo end = (EndInfo)msgobj;
      final Intent authIntent = new Intent(RDPResolutionSetting.this, AuthClientPC.class);
      // Hands the EndInfo itself back so the caller can act on why the session ended.
      authIntent.putExtra("MSG_BODY", end);
      setResult(RESULT_CANCELED, authIntent);
      finish();
      overridePendingTransition(R.anim.activity_close_enter_blending, R.anim.activity_close_exit_blending);
    }
    // ------------------------------------------------------------------------
    // ホストからセッションを終了される
    else if ( msgobj instanceof SetHostInfo )
    {
      final SetHostInfo setHost = (SetHostInfo)msgobj;
      Logger.Write(5, new StringBuilder("vid : vid = ").append(hostInfo.getVid()).append(" : ").append(setHost.getVid()).toString());
      // Only a SetHostInfo carrying the same vid as this screen's host closes it. The caller then
      // receives a fresh HostEnd instead of the SetHostInfo.
      if ( hostInfo.getVid() == setHost.getVid() )
      {
        final Intent authIntent = new Intent(RDPResolutionSetting.this, AuthClientPC.class);
        authIntent.putExtra("MSG_BODY", new HostEnd());
        setResult(RESULT_CANCELED, authIntent);
        finish();
      }
    }
  }
  
  // ------------------------------------------------------------------------
  @Override
  protected final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Results that carry no Intent are ignored entirely.
    if ( data == null )
      return;
    switch ( resultCode )
    {
      // ------------------------------------------------------------------------
      case RESULT_CANCELED:
        final Intent authIntent = new Intent(RDPResolutionSetting.this, AuthClientPC.class);
        Bundle bundle = data.getExtras();
        if ( bundle != null )
        {
          final Serializable msgbody = bundle.getSerializable("MSG_BODY");
          // An EndInfo, ShowMsg or HostEnd body from the custom dialog is forwarded unchanged to
          // this screen's caller. Any other body, or a missing bundle, leaves this screen open.
          if ( msgbody instanceof EndInfo || msgbody instanceof ShowMsg )
          {
            authIntent.putExtra("MSG_BODY", msgbody);
            setResult(RESULT_CANCELED, authIntent);
            finish();
          }
          else if ( msgbody instanceof HostEnd )
          {
            authIntent.putExtra("MSG_BODY", msgbody);
            setResult(RESULT_CANCELED, authIntent);
            finish();
          }
        }
        break;
    }
  }
  
  // ------------------------------------------------------------------------
  @Override
  public final void onBackPressed()
  {
    handleBack();
  }
  
  // ------------------------------------------------------------------------
  @Override
  public final void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.rdp_resolution_setting);
    // hostInfo and password keep their defaults when the Intent has no extras; hostName becomes
    // empty so the button shows no text.
    Bundle bundle = getIntent().getExtras();
    final String hostName;
    if ( bundle != null )
    {
      hostInfo = (SetHostInfo)bundle.getSerializable("net.dorvinex.viewer.ui.extra.SetHostInfo");
      hostName = bundle.getString("HostName");
      password = bundle.getString("Password");
    }
    else
      hostName = "";
    // Registers this activity with MainDlg, which is what onMessageReceived later uses to show
    // ShowMsg dialogs.
    MainDlg.setContextAndActivity(RDPResolutionSetting.this, this);
    showAllRequested = false;
    resolutionLayout = findViewById(R.id.resolutionLayout);
    resolutionList = (ListView)findViewById(R.id.resolutionList);
    fitToScreenBox = (CheckBox)findViewById(R.id.toggleFitToScreen);
    checkOnInfoView = (TextView)findViewById(R.id.textCheckOnInfo);
    checkOffInfoView = (TextView)findViewById(R.id.textCheckOffInfo);
    autoInfoView = (TextView)findViewById(R.id.textAutoInfo);
    showAuthClientButton = (Button)findViewById(R.id.showAuthClientPC);
    // Restores the saved fit-to-screen state before any listener is attached, so setting it does
    // not trigger the click handler.
    fitToScreenBox.setChecked(Cfg.GetValueBool("RDPOptimizeDisplay[0]"));
    showAuthClientButton.setText(hostName);
    resolutionList.setOnItemClickListener(resolutionItemClickListener);
    fitToScreenBox.setOnClickListener(fitToScreenListener);
    showAuthClientButton.setOnClickListener(authClickListener);
    // The adapter wraps displayedItems directly, so later refills of that list reach the screen
    // after notifyDataSetChanged.
    adapter = new ResolutionAdapter<String>(this, displayedItems);
    resolutionList.setItemsCanFocus(false);
    // Single choice mode is what makes getCheckedItemPosition meaningful for the click handler,
    // showResolutionList and onPause.
    resolutionList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    resolutionList.setAdapter(adapter);
    resolutionList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    resolutionTitleView = (TextView)findViewById(R.id.textResolutionTitle);
    // Large screens show a title above the list; on other screens the title view is never made
    // visible.
    showTitle = ScreenSize.isLargeScreen(this);
  }

  // ------------------------------------------------------------------------
  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    Logger.Write(5, "onDestroy ResolutionSetting");
  }

  // ------------------------------------------------------------------------
  @Override
  public final void onPause()
  {
    super.onPause();
    Logger.Write(5, "onPause ResolutionSetting");
    // Maps the checked row's label back to a codec id and saves it. A row that matches no codec
    // label, such as the show-all row, is stored as id 4.
    final int checkedPosition = resolutionList.getCheckedItemPosition();
    final String checkedItemName = (String)resolutionList.getItemAtPosition(checkedPosition);
    int itemID = 4;
    for ( int id: ResolutionCodec.values() )
    {
      if ( checkedItemName.equals(ResolutionCodec.label(id, this)) )
      {
        itemID = id;
        Logger.Write(5, new StringBuilder("resolutionItem = ").append(ResolutionCodec.value(itemID)).toString());
        break;
      }
    }
    final String valueString = ResolutionCodec.value(itemID);
    Cfg.setValueString("RDPResolution[0]", valueString);
    // Persists the resolution and any other pending Cfg changes each time the screen leaves the
    // foreground.
    Cfg.SaveConfig();
  }

  // ------------------------------------------------------------------------
  @Override
  public final void onRestart()
  {
    super.onRestart();
    Logger.Write(5, "onRestart ResolutionSetting");
  }
  
  // ------------------------------------------------------------------------
  @Override
  public final void onResume()
  {
    super.onResume();
    Logger.Write(5, "onResume ResolutionSetting");
    // Message delivery to onMessageReceived starts here, after the service was bound in onStart.
    registerListener();
  }

  // ------------------------------------------------------------------------
  @Override
  public final void onStart()
  {
    super.onStart();
    Logger.Write(5, "onStart ResolutionSetting");
    // Binds the service for this visible period; onStop unbinds it.
    bindLocalService();
    // allItems is rebuilt on every start so labels follow the current resources.
    allItems.clear();
    for ( int id : ResolutionCodec.values() )
    {
      final String itemName = ResolutionCodec.label(id, this);
      Logger.Write(5, "itemName = " + itemName);
      allItems.add(itemName);
    }
    if ( showAllRequested )
      showAllItems();
    else
    {
      final String resolutionSaved = Cfg.getValueString("RDPResolution[0]");
      // Converts the saved value to its display label so it can be matched against the list rows.
      final String resolutionLabel = ResolutionCodec.label(ResolutionCodec.parse(resolutionSaved), this);
      if ( showTitle )
        resolutionTitleView.setVisibility(View.VISIBLE);
      displayedItems.clear();
      autoInfoView.setVisibility(View.GONE);
      final boolean optimized = Cfg.GetValueBool("RDPOptimizeDisplay[0]");
      final String resolutionItemName640x480 = ResolutionCodec.label(2, this);
      final String resolutionItemName1024x768 = ResolutionCodec.label(4, this);
      final String resolutionItemName1280x1024 = ResolutionCodec.label(5, this);
      final String autoItemName = ResolutionCodec.label(8, this);
      for ( String itemName: allItems )
      {
        Logger.Write(5, "resolutionItemName = " + itemName + " = " + resolutionLabel + " ?");
        // Ids 2, 4 and 5 are always listed; any other label is added only if it is the saved one.
        // Rows keep codec order, so a saved custom resolution appears in its own codec position.
        if ( itemName.equals(resolutionItemName640x480) ||
             itemName.equals(resolutionItemName1024x768) ||
             itemName.equals(resolutionItemName1280x1024) )
          displayedItems.add(itemName);
        else
          if ( itemName.equals(resolutionLabel) )
          {
            displayedItems.add(itemName);
            Logger.Write(5, "resolutionItemName = " + itemName + " = " + resolutionLabel + " ???");
            // The auto explanation is shown only when auto is the saved choice and fit-to-screen
            // is off.
            if ( itemName.equals(autoItemName) )
              if ( !optimized )
              {
                Logger.Write(5, "resolutionItemName = " + itemName + " = " + resolutionLabel + " !!!");
                autoInfoView.setVisibility(View.VISIBLE);
              }
          }
      }
      final Resources res = getResources();
      // The show-all row is always the last row of the short list.
      displayedItems.add(res.getString(R.string.ShowAllResolution));
      for ( int i = 0; i < displayedItems.size(); i++ )
      {
        // Checks every row whose label equals the saved label; rows are unique, so at most one
        // matches.
        if ( displayedItems.get(i).equals(resolutionLabel) )
        {
          resolutionList.setItemChecked(i, true);
        }
      }
      fitListHeight(resolutionList);
    }
    // The checkbox state, not the list, decides which of the two layouts is visible at the end of
    // onStart.
    if ( fitToScreenBox.isChecked() )
      showOptimizedDisplay();
    else
      showResolutionList();
  }

  // ------------------------------------------------------------------------
  @Override
  public final void onStop()
  {
    super.onStop();
    Logger.Write(5, "onStop ResolutionSetting");
    // Pairs with bindLocalService in onStart.
    unbindServices();
  }

  // ------------------------------------------------------------------------
  final class ResolutionAdapter<T> extends ArrayAdapter<T>
  {
    // ------------------------------------------------------------------------
    // コンストラクタ
    public ResolutionAdapter(Context context, ArrayList<T> items)
    {
      super(context, R.layout.checkedtextview_list_item, items);
    }

    // ------------------------------------------------------------------------
    @Override
    public final boolean areAllItemsEnabled()
    {
      // Reporting false tells the list not to assume every row is enabled.
      return false;
    }

    // ------------------------------------------------------------------------
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
      Logger.Write(5, "parent = " + parent);
      // Every row gets this fixed height, which fitListHeight then multiplies by the row count.
      final float listHeadHeight = getResources().getDimension(R.dimen.view_height);
      final LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // A fresh row is inflated for every call; convertView is not reused.
      final View view = inflater.inflate(R.layout.checkedtextview_list_item, null);
      final CheckedTextView textView = (CheckedTextView) view.findViewById(R.id.textview);
      String info = (String) getItem(position);
      if ( info != null )
      {
        Logger.Write(5, "info = " + info);
        textView.setText(info);
        final String customItem = ResolutionCodec.label(7, RDPResolutionSetting.this);
        // ------------------------------------------------------------------------
        final String methodIndicatorSelected = (String)resolutionList.getItemAtPosition(resolutionList.getCheckedItemPosition());
        Logger.Write(5, "info = " + info + ", method = " + methodIndicatorSelected);
        // The custom row shows the mc_indicator drawable unless it is the checked row. In that
        // case it falls through to the theme's radio mark.
        if ( info.equals(customItem) && !info.equals(methodIndicatorSelected) )
          textView.setCheckMarkDrawable(R.drawable.mc_indicator);
        else if ( info.equals(getString(R.string.ShowAllResolution)) )
        {
          // The show-all row has no check mark and centered text, so it reads as an action rather
          // than a choice.
          textView.setCheckMarkDrawable(null);
          textView.setGravity(Gravity.CENTER);
        }
        else
        {
          final int[] attrs = new int[] {android.R.attr.listChoiceIndicatorSingle};
          // Reads the theme's standard single-choice indicator and recycles the TypedArray once
          // the drawable is taken.
          final TypedArray attrsArray = getContext().getTheme().obtainStyledAttributes(attrs);
          textView.setCheckMarkDrawable(attrsArray.getDrawable(0));
          attrsArray.recycle();
        }
      }
      textView.setHeight((int)listHeadHeight);
      return view;
    }
  }
}
