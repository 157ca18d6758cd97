/*
 * Keeps a list of up to 20 server addresses stored in Cfg under MCServerAddr[1] to
 * MCServerAddr[20], plus the chosen one under MCServerName. onStart loads the non-empty slots into
 * an adapter and checks the row equal to MCServerName. Tapping a row selects it and returns to
 * Login, and a long press asks before deleting the row. The add button opens AddServer, whose new
 * name is read from shared preferences when its result arrives. saveServerAddresses writes the
 * list back into the slots after an add and on every pause. A serverSaved flag on the shared
 * application object decides whether onRestart keeps this screen open.
 */
package net.dorvinex.viewer.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import net.dorvinex.Cfg;
import net.dorvinex.R;
import net.dorvinex.protocol.SleepTimeout;
import net.dorvinex.service.BoundServiceActivity;
import net.dorvinex.viewer.CommonVariable;

public class ServerList extends BoundServiceActivity
{
  // ------------------------------------------------------------------------
  // view
  private CommonVariable commonVariable;
  private ListView serverListView;
  private Button addServerButton, resetServerButton;
  // ------------------------------------------------------------------------
  // data
  private ArrayList<String> serverNames;
  private ArrayAdapter<String> serverAdapter;
  /**
   * currentServer is MCServerName as read in onStart; deletion compares against it to decide
   * whether to clear the stored choice.
   */
  private String password, currentServer;
  /**
   * Row of the chosen server, or ListView.INVALID_POSITION when none is chosen; the delete dialog
   * shifts it to keep it on the same server.
   */
  private int selectedIndex;
  
  // ------------------------------------------------------------------------
  static
  {
    // Loads the native mc_viewer library when the class is first initialized.
    System.loadLibrary("mc_viewer");
  }
  
  // ------------------------------------------------------------------------
  private OnClickListener loginClickListener = new OnClickListener()
  {
    @Override
    public final void onClick(View v)
    {
      final Intent loginIntent = new Intent(ServerList.this, Login.class);
      // Returns the password to Login unchanged, without touching the stored server choice.
      loginIntent.putExtra("Password", password);
      setResult(RESULT_OK, loginIntent);
      finish();
    }
  };
  
  // ------------------------------------------------------------------------
  private OnClickListener addServerClickListener = new OnClickListener()
  {
    @Override
    public final void onClick(View v)
    {
      final Intent addServerIntent = new Intent(ServerList.this, AddServer.class);
      addServerIntent.putExtra("Password", password);
      // The new server comes back through onActivityResult, which reads its name from shared
      // preferences rather than from the result Intent.
      startActivityForResult(addServerIntent, 0);
    }
  };
  
  // ------------------------------------------------------------------------
  private OnClickListener resetClickListener = new OnClickListener()
  {
    @Override
    public final void onClick(View v)
    {
      final Intent loginIntent = new Intent(ServerList.this, Login.class);
      // Clears the stored choice and the list's check before returning to Login with the password.
      Cfg.setValueString("MCServerName", "");
      selectedIndex = ListView.INVALID_POSITION;
      serverListView.setItemsCanFocus(false);
      serverListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
      serverListView.setItemChecked(ListView.INVALID_POSITION, true);
      loginIntent.putExtra("Password", password);
      setResult(RESULT_OK, loginIntent);
      finish();
    }
  };
  
  // ------------------------------------------------------------------------
  private OnItemClickListener serverItemClickListener = new OnItemClickListener()
  {
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      final Intent loginIntent = new Intent(ServerList.this, Login.class);
      final ListView listview = (ListView)parent;
      listview.setItemsCanFocus(false);
      listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
      final String currentItem = (String)listview.getItemAtPosition(position);
      // Stores the tapped address as the chosen server and closes at once, so selection and return
      // happen in one tap.
      Cfg.setValueString("MCServerName", currentItem);
      selectedIndex = position;
      loginIntent.putExtra("Password", password);
      setResult(RESULT_OK, loginIntent);
      finish();
    }
  };
  
  // ------------------------------------------------------------------------
  private OnItemLongClickListener serverItemLongClickListener = new OnItemLongClickListener()
  {
    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long id)
    {
      final ListView listview = (ListView)parent;
      listview.setItemsCanFocus(false);
      listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
      final String currentItem = (String)listview.getItemAtPosition(position);
      final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ServerList.this);
      // The confirmation text names the server so the user can see which row will be removed.
      dialogBuilder.setMessage(getText(R.string.checkDeleteServer).toString() + "\n\n" + currentItem);
      dialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
      {
        // ------------------------------------------------------------------------
        @Override
        public final void onClick(DialogInterface dialog, int which)
        {
          // Keeps selectedIndex on the same server after a removal. Deleting the checked row
          // clears the check and selectedIndex; deleting a row above it shifts it up by one.
          // Example: checked 3, delete 1, checked becomes 2.
          if ( position == selectedIndex )
          {
            listview.setItemsCanFocus(false);
            listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listview.setItemChecked(ListView.INVALID_POSITION, true);
            selectedIndex = ListView.INVALID_POSITION;
          }
          else if ( position < selectedIndex )
          {
            listview.setItemsCanFocus(false);
            listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            selectedIndex--;
            listview.setItemChecked(selectedIndex, true);
          }
          // Removes by value, the first entry equal to the name; slots are compacted on the next
          // saveServerAddresses call.
          serverAdapter.remove(currentItem);
          serverAdapter.notifyDataSetChanged();
          if ( currentItem.equals(currentServer) )
            Cfg.setValueString("MCServerName", "");
          // Below the 20-entry cap the add button is usable again.
          if ( serverAdapter.getCount() < 20 )
            addServerButton.setEnabled(true);
          // Reset is enabled only while a row is still checked.
          if ( listview.getCheckedItemPosition() != ListView.INVALID_POSITION )
            resetServerButton.setEnabled(true);
          else
            resetServerButton.setEnabled(false);
        }
      });
      dialogBuilder.setNegativeButton(R.string.no, new NoOpClickListener());
      final AlertDialog dialog = dialogBuilder.create();
      dialog.show();
      // Returning true consumes the long press, so the ordinary click handler does not also run.
      return true;
    }
  };

  // ------------------------------------------------------------------------
  // private method
  private void saveServerAddresses()
  {
    // Copies non-empty entries into consecutive slots starting at 1 and then blanks the remaining
    // slots. For example, entries a, empty, b give slot 1 a, slot 2 b, and slots 3 to 20 empty.
    int i = 1;
    // Stops after slot 20 even if the adapter holds more entries.
    for ( int j = 0; i <= 20 && j < serverAdapter.getCount(); j++ )
    {
      if ( serverAdapter.getItem(j).length() == 0 )
        continue;
      Cfg.setValueString("MCServerAddr[" + i + "]", serverAdapter.getItem(j));
      i++;
    }
    for ( ; i <= 20; i++)
      Cfg.setValueString("MCServerAddr[" + i + "]", "");
    // Persists the slots together with any other pending Cfg values.
    Cfg.SaveConfig();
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
    // Back behaves like the Login button: RESULT_OK with the password.
    final Intent loginIntent = new Intent(ServerList.this, Login.class);
    loginIntent.putExtra("Password", password);
    setResult(RESULT_OK, loginIntent);
    finish();
  }
  
  // ------------------------------------------------------------------------
  @Override
  protected final void onMessageReceived(final Message msg)
  {
    final Object msgBdy = msg.obj;
    // On a sleep timeout the cached password is dropped unless HostPassSet is true in Cfg.
    if ( msgBdy instanceof SleepTimeout )
      if ( Cfg.GetValueBool("HostPassSet") == false )
        password = "";
  }

  // ------------------------------------------------------------------------
  @Override
  protected final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Marks that a child result arrived, which onRestart checks before deciding whether to stay
    // open.
    commonVariable.setServerSaved(true);
    switch ( resultCode )
    {
      case RESULT_OK:
        final Bundle bundle = data.getExtras();
        // AddServer may hand back an updated password in its extras.
        if ( bundle != null )
          password = bundle.getString("Password");
        final String newServerName = getSharedPreferences("PREVIOUS_RESULT", MODE_PRIVATE).getString("SERVER_NAME", "");
        // An empty name adds nothing and skips the save below.
        if ( newServerName.length() == 0 )
          break;
        // A name already in the list is not added again. When the list is full, the add button is
        // disabled instead.
        if ( serverAdapter.getPosition(newServerName) == ListView.INVALID_POSITION )
        {
          if ( serverAdapter.getCount() < 20 )
          {
            serverAdapter.add(newServerName);
            serverAdapter.notifyDataSetChanged();
          }
          else
            addServerButton.setEnabled(false);
        }
        if ( serverListView.getCheckedItemPosition() != ListView.INVALID_POSITION )
          resetServerButton.setEnabled(true);
        else
          resetServerButton.setEnabled(false);
        saveServerAddresses();
        break;
      case RESULT_CANCELED:
        // A cancelled child that still returned an Intent closes this screen too, with
        // RESULT_CANCELED, passing the cancel up to Login.
        if ( data != null )
        {
          setResult(RESULT_CANCELED, new Intent(ServerList.this, Login.class));
          finish();
          overridePendingTransition(R.anim.activity_close_enter_blending, R.anim.activity_close_exit_blending);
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
    setContentView(R.layout.server_list);
    // The cast requires the application class to be CommonVariable.
    commonVariable = (CommonVariable)getApplication();
    final Bundle bundle = getIntent().getExtras();
    if ( bundle != null )
      password = bundle.getString("Password");
    else
      password = "";
    serverListView = (ListView)findViewById(R.id.serverList);
    final Button loginButton = (Button)findViewById(R.id.showLogin);
    addServerButton = (Button)findViewById(R.id.showAddServer);
    resetServerButton = (Button)findViewById(R.id.resetServer);
    serverListView.setItemsCanFocus(false);
    serverListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    // Keeps the soft keyboard hidden, since this screen has no text fields.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    loginButton.setOnClickListener(loginClickListener);
    addServerButton.setOnClickListener(addServerClickListener);
    resetServerButton.setOnClickListener(resetClickListener);
    serverListView.setOnItemClickListener(serverItemClickListener);
    serverListView.setOnItemLongClickListener(serverItemLongClickListener);
  }
  
  // ------------------------------------------------------------------------
  @Override
  protected final void onPause()
  {
    super.onPause();
    // Clears the flag on each pause. Unless it is set true again before onRestart, the restarted
    // screen closes itself.
    commonVariable.setServerSaved(false);
    saveServerAddresses();
  }
  
  @Override
  public final void onRestart()
  {
    super.onRestart();
    // When no result arrived since the last pause, this screen returns RESULT_CANCELED to Login
    // instead of showing again.
    if ( !commonVariable.getServerSaved() )
    {
      setResult(RESULT_CANCELED, new Intent(ServerList.this, Login.class));
      finish();
      overridePendingTransition(R.anim.activity_close_enter_blending, R.anim.activity_close_exit_blending);
    }
    commonVariable.setServerSaved(false);
  }

  // ------------------------------------------------------------------------
  @Override
  public final void onResume()
  {
    super.onResume();
    // At 20 servers the add button is disabled; below that it keeps whatever state earlier code
    // set.
    if ( serverAdapter.getCount() >= 20 )
      addServerButton.setEnabled(false);
    if ( serverListView.getCheckedItemPosition() != ListView.INVALID_POSITION )
      resetServerButton.setEnabled(true);
    else
      resetServerButton.setEnabled(false);
    // Starts delivery of service messages to onMessageReceived; the service was bound in onStart.
    registerListener();
  }
  
  // ------------------------------------------------------------------------
  @Override
  public final void onStart()
  {
    super.onStart();
    bindLocalService();
    // The list and adapter are rebuilt from Cfg on every start, so changes saved elsewhere show up
    // after returning.
    serverNames = new ArrayList<String>();
    for ( int i = 1; i <= 20; i++)
    {
      final String serverAddress = Cfg.getValueString(new StringBuilder("MCServerAddr[").append(i).append("]").toString());
      if ( serverAddress.length() != 0 )
        serverNames.add(serverAddress);
    }
    serverAdapter = new ArrayAdapter<String>(this, R.layout.checkedtextview_list_item, serverNames);
    currentServer = Cfg.getValueString("MCServerName");
    // ArrayAdapter.getPosition returns -1 for a missing name, which equals
    // ListView.INVALID_POSITION, so no row is checked in that case.
    selectedIndex = serverAdapter.getPosition(currentServer);
    serverAdapter.notifyDataSetChanged();
    serverListView.setAdapter(serverAdapter);
    serverListView.setItemChecked(selectedIndex, true);
  }

  // ------------------------------------------------------------------------
  @Override
  protected final void onStop()
  {
    super.onStop();
    // Pairs with bindLocalService in onStart.
    unbindServices();
  }
}
