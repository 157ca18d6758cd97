/*
 * Drives a dialog-themed activity for waking a PC, with three pages switched by a ViewAnimator
 * with slide animations: a power-on page holding the target PC and password, a PC list page, and a
 * change-password page. Each user action builds a RequestMessage and enqueues it on a bound
 * ClientService. The service's status callback is moved to the UI thread, where handleServiceEvent
 * drains the results and either restores the page or shows an AlertDialog. Per-page sub-states
 * (idle or pending) block duplicate requests; together with the page state and the loaded PC list
 * they are carried across configuration changes through ViewState. The target, its group and the
 * optionally encrypted password are kept in the wol_prefs shared preferences.
 */
package net.dorvinex.wol.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.view.textclassifier.TextClassifier;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.window.OnBackInvokedDispatcher;

import java.util.List;

import compat.BackCallbackHandler;
import net.dorvinex.wol.service.ClientService;
import net.dorvinex.wol.ui.widget.PcListItem;

import protocol.PcGroupEntry;
import protocol.RequestMessage;
import protocol.ResponseMessage;

import net.dorvinex.R;

import app.wol.AesCrypto;
import app.wol.WolError;

/**
 * Implements StatusListener so the bound service can signal new results. The listener is
 * registered only while the activity is resumed and cleared again in onPause.
 */
public class DialogActivity extends Activity implements ClientService.StatusListener {
    /**
     * Page currently shown by the animator. The value 0, the field default before onCreate assigns
     * a page, falls into the default branch of handleBack together with the power-on page.
     */
    private static final int PAGE_STATE_POWER_ON = 1;
    private static final int PAGE_STATE_PC_LIST = 2;
    private static final int PAGE_STATE_CHANGE_PASSWORD = 3;

    /**
     * Sub-states of the power-on, PC list and change-password requests. PENDING blocks a second
     * request of the same kind until handleServiceEvent sets IDLE again. The text watchers treat
     * the field default 0 as not yet initialized.
     */
    private static final int SUB_STATE_IDLE = 1;
    private static final int SUB_STATE_PENDING = 2;

    // Result codes of a processed request
    private static final int RESULT_SUCCESS = 1;
    /**
     * Result codes other than these three fall to the default branch of handleServiceEvent and are
     * reported as ERR_COMM.
     */
    private static final int RESULT_DISCONNECT = 3;
    private static final int RESULT_TIMEOUT = 4;

    // Request commands
    private static final int COMMAND_PC_LIST = 2;
    /**
     * Command values are written into each RequestMessage and read back from the result's request
     * to route the response. A result with no request yields 0, which is reported as a disconnect.
     */
    private static final int COMMAND_POWER_ON = 3;
    private static final int COMMAND_CHANGE_PASSWORD = 4;

    // Response statuses
    private static final int STATUS_SUCCESS = 1;
    /**
     * Statuses not listed here are fatal in the change-password and power-on branches; the PC list
     * branch accepts only STATUS_SUCCESS.
     */
    private static final int STATUS_NOT_EXIST_PC = 5;
    private static final int STATUS_INCORRECT_PASS = 6;
    private static final int STATUS_MAGIC_PACKET_ERROR = 9;

    /**
     * Registered with the back dispatcher in onCreate on API 33 and later and unregistered in
     * onDestroy. It stays null on older releases.
     */
    private BackCallbackHandler backCallback = null;

    /**
     * Set in onServiceConnected and null until the binding completes. handleServiceEvent,
     * handleBack, onPause and onResume check it before use.
     */
    ClientService service;
    /**
     * True between onResume and onPause. handleServiceEvent does nothing while it is false, and
     * onServiceConnected uses it to decide whether to register as listener at once.
     */
    boolean resumed = false;
    private int pageState;
    /**
     * Each of these holds SUB_STATE_IDLE or SUB_STATE_PENDING once onCreate has run. They are
     * copied into ViewState on a configuration change and reapplied by onCreate in the new
     * instance.
     */
    private int powerOnState;
    private int pcListState;
    private int changeState;

    // Color of label texts when enabled
    private int colorEnabled;

    // Color of label texts when disabled
    private int colorDisabled;

    // Color of target PC name
    private int colorTargetPc;

    // Color of target PC group
    private int colorTargetGroup;

    // Entries from PC list
    private List<PcGroupEntry> pcs = null;

    // Whether an error is shown
    boolean errorShown = false;

    // Whether the service was already shut down on purpose
    private boolean closing;

    /*
     * Power on
     */
    private View powerOnPage;
    private Button powerOnCloseButton;
    private View targetItem;
    private TextView targetLabelPc;
    private TextView targetNameText;
    private TextView targetGroupText;
    private View passwordArea;
    private TextView passwordLabel;
    private EditText passwordEdit;
    private View savePasswordArea;
    private TextView savePasswordLabel;
    private CheckBox savePasswordCheckbox;
    private View changePasswordArea;
    private TextView changePasswordTextLabel;
    private View powerOnArea;
    private Button powerOnButton;
    private TextView powerOnLabel;
    private ProgressBar powerOnProgress;

    /**
     * Loaded from preferences in onCreate and written back by savePreferences. targetPc and
     * targetGroup change only when a PC list row is picked, while password follows every edit of
     * the password field.
     */
    private String targetPc;
    private String targetGroup;
    private String password;
    private boolean savePassword;


    /*
     * PC list
     */
    private View pcListView;
    private Button pcListWolButton;
    private View pcListWrapper;
    private ProgressBar pcListProgress;
    private ListView pcList;


    /*
     * Change password
     */
    private View passwordView;
    private Button passwordWolButton;
    private TextView passwordLabelTargetPc;
    private TextView passwordTargetName;
    private TextView passwordTargetGroup;
    private TextView passwordLabelOld;
    private EditText oldPasswordEdit;
    private TextView passwordLabelNew;
    private EditText newPasswordEdit;
    private Button changePasswordButton;
    private TextView changePasswordLabel;
    private ProgressBar changePasswordProgress;
    private TextView passwordMessage;

    /**
     * The code treats the children as a cycle. From the power-on page, showNext reaches the PC
     * list and showPrevious reaches the change-password page; each return path takes the opposite
     * step.
     */
    private ViewAnimator animator;

    /**
     * Right slides are used when leaving the power-on page and left slides when returning to it.
     * Listeners on slideLeftIn, slideLeftOut and slideRightIn do the page setup when a slide ends.
     */
    private Animation slideLeftIn;
    private Animation slideLeftOut;
    private Animation slideRightIn;
    private Animation slideRightOut;

    /**
     * Attached to slideLeftIn, which is used only by the paths returning to the power-on page, so
     * it runs each time that page has slid back in.
     */
    private AnimationListener powerOnPageListener = new AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The dummy view ends up visible; passing it through GONE first makes the framework
            // request a new layout of the page.
            View wolDummy = powerOnPage.findViewById(R.id.wol_wol_dummy);
            wolDummy.setVisibility(View.GONE);
            wolDummy.setVisibility(View.VISIBLE);

            // The target texts are refreshed because a PC list pick may have changed targetPc and
            // targetGroup while the page was hidden. An empty group hides its line entirely.
            targetNameText.setText(targetPc);
            targetGroupText.setText(targetGroup);
            if (targetGroup.length() > 0) {
                targetGroupText.setVisibility(View.VISIBLE);
            } else {
                targetGroupText.setVisibility(View.GONE);
            }
            // The old and new passwords and the inline result are cleared on every return, so they
            // do not reappear the next time the change-password page opens.
            oldPasswordEdit.setText("");
            newPasswordEdit.setText("");
            passwordMessage.setText("");

            // updatePowerOnTarget sets area visibility and button state from the target and
            // password. enablePowerOnForm then reopens the controls that were disabled when the
            // page was left.
            updatePowerOnTarget();
            enablePowerOnForm();
        }
    };

    /**
     * Installed on slideRightIn when the PC list opens, so the list request goes out only after
     * the slide has finished.
     */
    private AnimationListener pcListShownListener = new AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Shows the progress view and enables the title button, which pcListOpenListener kept
            // disabled during the slide.
            setPcListLoading(true);

            if (pcListState == SUB_STATE_PENDING) {
                // Ignore if request was sent already
                return;
            }

            // The request carries only the command. Its reply is handled in the COMMAND_PC_LIST
            // branch of handleServiceEvent, which fills the list only if this page is still
            // showing.
            RequestMessage req = new RequestMessage(COMMAND_PC_LIST);
            service.enqueueRequest(req);
            pcListState = SUB_STATE_PENDING;
        }
    };

    /**
     * Attached to slideLeftOut, so whichever page leaves to the left, the PC list page is put back
     * into its loading look before it is opened again.
     */
    private AnimationListener leavingPageListener = new AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            setPcListLoading(true);
        }
    };

    /**
     * Installed on slideRightIn when the change-password page opens. The target texts are copied
     * in because the target may have changed since this page was last shown.
     */
    private AnimationListener changePasswordShownListener = new AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            passwordTargetName.setText(targetPc);
            passwordTargetGroup.setText(targetGroup);
            if (targetGroup.length() > 0) {
                passwordTargetGroup.setVisibility(View.VISIBLE);
            } else {
                passwordTargetGroup.setVisibility(View.GONE);
            }

            // While a change is still pending, only the title button is enabled. The form stays
            // locked until handleServiceEvent restores it.
            if (changeState == SUB_STATE_IDLE) {
                enableChangeForm();
            } else {
                passwordWolButton.setEnabled(true);
            }
        }
    };

    /**
     * The service is shut down before closing, and closing is set so that onPause does not shut it
     * down again. finish() inside closeDialog does not run onPause synchronously, so setting the
     * flag afterwards is still in time.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            service.shutdown();
            closeDialog();
            closing = true;
        }
    };

    /**
     * Opens the PC list page. savePreferences runs first, writing the current target, password and
     * checkbox state before the page changes.
     */
    private View.OnClickListener pcListOpenListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideKeyboard();
            // false also disables the close button, since the power-on page is about to slide out;
            // powerOnPageListener reopens everything when the page slides back in.
            disablePowerOnForm(false);

            // The title button stays disabled until pcListShownListener runs at the end of the
            // slide.
            setPcListLoading(false);

            savePreferences();

            // slideRightIn is shared with the change-password page, so its listener is replaced on
            // every opening.
            slideRightIn.setAnimationListener(pcListShownListener);
            animator.setInAnimation(slideRightIn);
            animator.setOutAnimation(slideRightOut);
            animator.showNext();
            pageState = PAGE_STATE_PC_LIST;
        }
    };

    /**
     * Keeps password in step with the field and enables the power-on button only for a non-empty
     * password.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Assigned before the guards. The initial setText in onCreate runs while powerOnState
            // is still 0, so that call only stores the password.
            password = charSequence.toString();
            if (powerOnState == 0) {
                // Not initialized yet
                return;
            }
            if (powerOnState == SUB_STATE_PENDING) {
                // Ignore until operation is done
                return;
            }

            // Example: deleting the last character gives length 0 and disables the button; typing
            // one character re-enables it with the enabled label color.
            if (charSequence.length() > 0) {
                powerOnButton.setEnabled(true);
                powerOnLabel.setTextColor(colorEnabled);
            } else {
                disablePowerOnButton();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * The whole save-password row toggles the checkbox. savePassword is read back from the
     * checkbox, so the two values cannot diverge.
     */
    private View.OnClickListener savePasswordClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            savePasswordCheckbox.toggle();
            savePassword = savePasswordCheckbox.isChecked();
        }
    };

    /**
     * Only ACTION_UP of the Enter key toggles, so one key press toggles once. Returning true
     * consumes that event; other keys return false and get normal handling.
     */
    private View.OnKeyListener savePasswordKey = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                savePasswordCheckbox.toggle();
                savePassword = savePasswordCheckbox.isChecked();
                return true;
            }
            return false;
        }
    };

    /**
     * Opens the change-password page through showPrevious. Both forms are disabled for the slide,
     * and changePasswordShownListener re-enables the change form at its end.
     */
    private View.OnClickListener changePasswordOpenListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideKeyboard();
            disablePowerOnForm(false);
            disableChangeForm(false);

            savePreferences();

            slideRightIn.setAnimationListener(changePasswordShownListener);
            animator.setInAnimation(slideRightIn);
            animator.setOutAnimation(slideRightOut);
            animator.showPrevious();
            pageState = PAGE_STATE_CHANGE_PASSWORD;
        }
    };

    /**
     * Sends the wake request for targetPc with the typed password. The form stays locked with its
     * progress shown until the COMMAND_POWER_ON branch of handleServiceEvent restores it.
     */
    private View.OnClickListener powerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (powerOnState == SUB_STATE_PENDING) {
                // Ignore if request was sent already
                return;
            }

            hideKeyboard();
            // true keeps the close button usable while the request is pending.
            disablePowerOnForm(true);
            dimPowerOnLabels();
            powerOnProgress.setVisibility(View.VISIBLE);

            RequestMessage req = new RequestMessage(COMMAND_POWER_ON);
            req.setPc(targetPc);
            req.setValueHash(password);
            service.enqueueRequest(req);
            powerOnState = SUB_STATE_PENDING;
        }
    };

    /**
     * Leaves the PC list without changing the target. setPcListLoading(false) hides the list and
     * disables the button before the slide, which blocks a second tap.
     */
    private View.OnClickListener pcListWolClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setPcListLoading(false);
            returnFromPcList();
        }
    };

    /**
     * Picking a row makes it the new target. The list and button are disabled so a second tap
     * during the slide cannot start another return.
     */
    private AdapterView.OnItemClickListener pcItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            pcList.setEnabled(false);
            pcListWolButton.setEnabled(false);
            // getText1 and getText2 are taken as the PC name and the group, which
            // PcListAdapter.getView writes into text1 and text2 of this row view.
            PcListItem item = (PcListItem)view;
            targetPc = item.getText1();
            targetGroup = item.getText2();

            // Saved at once, so the new target is in preferences even before the activity pauses.
            savePreferences();
            returnFromPcList();
        }
    };

    /**
     * Title button of the change-password page. The form is disabled so nothing can be edited
     * during the slide back.
     */
    private View.OnClickListener passwordBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            disableChangeForm(false);
            returnFromChangePassword();
        }
    };

    /**
     * One watcher serves both fields. It ignores edits before initialization (state 0) and while a
     * change is pending.
     */
    private TextWatcher changePasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (changeState == 0) {
                return;
            }
            if (changeState == SUB_STATE_PENDING) {
                return;
            }

            // Both fields are read directly because either one may have changed. Example: old "a"
            // with an empty new field leaves the button disabled.
            if ((oldPasswordEdit.length() > 0) && (newPasswordEdit.length() > 0)) {
                changePasswordButton.setEnabled(true);
                changePasswordLabel.setTextColor(colorEnabled);
            } else {
                changePasswordButton.setEnabled(false);
                changePasswordLabel.setTextColor(colorDisabled);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Sends the old and new passwords for targetPc. The COMMAND_CHANGE_PASSWORD branch of
     * handleServiceEvent later re-enables the form and reports the result.
     */
    private View.OnClickListener changePasswordSubmit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (changeState == SUB_STATE_PENDING) {
                return;
            }

            hideKeyboard();
            disableChangeForm(true);
            dimChangeLabels();

            // Clears an earlier inline success message so it is not mistaken for the outcome of
            // this request.
            passwordMessage.setText("");
            changePasswordProgress.setVisibility(View.VISIBLE);

            RequestMessage req = new RequestMessage(COMMAND_CHANGE_PASSWORD);
            req.setPc(targetPc);
            req.setFirstHash(oldPasswordEdit.getText().toString());
            req.setSecondHash(newPasswordEdit.getText().toString());
            service.enqueueRequest(req);
            changeState = SUB_STATE_PENDING;
        }
    };

    /**
     * Snapshot returned from onRetainNonConfigurationInstance and read back in onCreate of the
     * re-created activity. pcs is assigned by reference, so a list that was already loaded is
     * shown again without a new request.
     */
    private static final class ViewState {
        public int mode;
        public int powerOnState;
        public int pcListState;
        public int changeState;
        public List<PcGroupEntry> pcs;

        ViewState(int mode, int powerOnState, int pcListState, int changeState, List<PcGroupEntry> pcs) {
            this.mode = mode;
            this.powerOnState = powerOnState;
            this.pcListState = pcListState;
            this.changeState = changeState;
            this.pcs = pcs;
        }
    }

    /*
     * Disable change password form.
     *
     * @param keepBackButton whether the title button stays enabled
     */
    private void disableChangeForm(boolean keepBackButton) {
        // keepBackButton is true while a change is pending, so the user can still leave the page.
        passwordWolButton.setEnabled(keepBackButton);

        // Each field is made unfocusable as well as disabled, so neither touch nor key navigation
        // reaches it.
        oldPasswordEdit.setFocusable(false);
        oldPasswordEdit.setFocusableInTouchMode(false);
        oldPasswordEdit.setClickable(false);
        oldPasswordEdit.setEnabled(false);

        newPasswordEdit.setFocusable(false);
        newPasswordEdit.setFocusableInTouchMode(false);
        newPasswordEdit.setClickable(false);
        newPasswordEdit.setEnabled(false);

        changePasswordButton.setEnabled(false);
        changePasswordLabel.setTextColor(colorDisabled);
    }

    /*
     * Disable the power on button.
     */
    private void disablePowerOnButton() {
        powerOnButton.setEnabled(false);
        powerOnLabel.setTextColor(colorDisabled);
    }

    /*
     * Disable power on form while request is waiting.
     *
     * @param keepCloseButton whether the close button stays enabled
     */
    private void disablePowerOnForm(boolean keepCloseButton) {
        // Disable all the views
        powerOnCloseButton.setEnabled(keepCloseButton);
        // targetItem and changePasswordArea only lose clickability, which stops their click
        // listeners from opening the other pages.
        targetItem.setClickable(false);
        passwordEdit.setFocusable(false);
        passwordEdit.setFocusableInTouchMode(false);
        passwordEdit.setClickable(false);
        passwordEdit.setEnabled(false);
        savePasswordCheckbox.setEnabled(false);
        savePasswordArea.setEnabled(false);
        changePasswordArea.setClickable(false);

        disablePowerOnButton();
    }

    /*
     * Disable PC list and show its progress.
     *
     * @param wolButtonEnabled true to enable WOL button
     */
    private void setPcListLoading(boolean wolButtonEnabled) {
        // Besides setting the button state, this hides and disables the list and shows the
        // progress view. handleServiceEvent or onCreate reverses it once entries are available.
        pcListWolButton.setEnabled(wolButtonEnabled);
        pcListWrapper.setVisibility(View.GONE);
        pcList.setEnabled(false);
        pcListProgress.setVisibility(View.VISIBLE);
    }

    /*
     * Enable the change password form.
     */
    private void enableChangeForm() {
        passwordWolButton.setEnabled(true);
        oldPasswordEdit.setFocusable(true);
        oldPasswordEdit.setFocusableInTouchMode(true);
        oldPasswordEdit.setClickable(true);
        oldPasswordEdit.setEnabled(true);

        newPasswordEdit.setFocusable(true);
        newPasswordEdit.setFocusableInTouchMode(true);
        newPasswordEdit.setClickable(true);
        newPasswordEdit.setEnabled(true);

        // The button follows the current field contents rather than being forced on, so
        // re-enabling the form with an empty field leaves it disabled.
        if ((oldPasswordEdit.length() > 0) && (newPasswordEdit.length() > 0)) {
            // Enable button
            changePasswordButton.setEnabled(true);
            changePasswordLabel.setTextColor(colorEnabled);
        } else {
            // Disable button
            changePasswordButton.setEnabled(false);
            changePasswordLabel.setTextColor(colorDisabled);
        }
    }

    /*
     * Enable the power on form.
     */
    private void enablePowerOnForm() {
        powerOnCloseButton.setEnabled(true);
        targetItem.setClickable(true);
        passwordEdit.setFocusable(true);
        passwordEdit.setFocusableInTouchMode(true);
        passwordEdit.setClickable(true);
        passwordEdit.setEnabled(true);
        savePasswordCheckbox.setEnabled(true);
        savePasswordArea.setEnabled(true);
        changePasswordArea.setClickable(true);

        // As in enableChangeForm, the power-on button depends on the field contents, so an empty
        // password leaves it disabled.
        if (passwordEdit.length() > 0) {
            // Enable button
            powerOnButton.setEnabled(true);
            powerOnLabel.setTextColor(colorEnabled);
        } else {
            disablePowerOnButton(); // Disable button
        }
    }

    /*
     * Dim all labels in the change password page.
     */
    private void dimChangeLabels() {
        // The name and group are dimmed too. handleServiceEvent restores them to colorTargetPc and
        // colorTargetGroup rather than to colorEnabled.
        passwordLabelTargetPc.setTextColor(colorDisabled);
        passwordTargetName.setTextColor(colorDisabled);
        passwordTargetGroup.setTextColor(colorDisabled);
        passwordLabelOld.setTextColor(colorDisabled);
        passwordLabelNew.setTextColor(colorDisabled);
        changePasswordLabel.setTextColor(colorDisabled);
    }

    /*
     * Dim all labels in the power on page.
     */
    private void dimPowerOnLabels() {
        // The COMMAND_POWER_ON branch of handleServiceEvent reverses this label by label, except
        // powerOnLabel, whose color enablePowerOnForm sets from the password.
        targetLabelPc.setTextColor(colorDisabled);
        targetNameText.setTextColor(colorDisabled);
        targetGroupText.setTextColor(colorDisabled);
        passwordLabel.setTextColor(colorDisabled);
        savePasswordLabel.setTextColor(colorDisabled);
        changePasswordTextLabel.setTextColor(colorDisabled);
        powerOnLabel.setTextColor(colorDisabled);
    }

    /*
     * Save preferences related this plugin.
     */
    private void savePreferences() {
        // Save target PC and group
        SharedPreferences prefs = null;
        SharedPreferences.Editor editor;
        // Called from onPause, the page switches and list picks. commit writes synchronously, so
        // the values are stored before the caller continues.
        prefs = getSharedPreferences("wol_prefs", MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString("WOLTargetPC", targetPc.toString());
        editor.putString("WOLTargetGroup", targetGroup.toString());

        // Save password
        String encryptPassword;
        // The password is kept only when saving is on and the password is non-empty. Otherwise an
        // empty string overwrites any earlier stored value, and onCreate treats that as no saved
        // password.
        if (savePassword && (password.length() > 0)) {
            encryptPassword = AesCrypto.encrypt(password);
        } else {
            // Do not save
            encryptPassword = "";
        }
        editor.putString("WOLAuthPass", encryptPassword);
        // The checkbox state is written whether or not a password was stored, so it is restored on
        // the next start.
        editor.putBoolean("WOLAuthSave", savePassword);

        editor.commit();
    }

    /*
     * Show specified message.
     *
     * @param args bundle of message arguments
     */
    private void showMessage(Bundle args) {
        // The close flag defaults to true, so callers that pass only a message, such as onStart
        // and onServiceDisconnected, close the activity when the dialog is dismissed.
        boolean closeOnDismiss = args.getBoolean("net.dorvinex.wol.arg_close", true);
        WolError error = (WolError) args.getSerializable("net.dorvinex.wol.arg_message");
        // A missing message is treated as a communication error and always closes the activity.
        if (error == null) {
            error = WolError.ERR_COMM;
            closeOnDismiss = true;
        }

        String message = error.buildMessage(this);

        int title;
        // Only the power-on success message gets the WOL title; every other WolError is shown
        // under the error title.
        if (error.equals(WolError.SENT_POWER_ON)) {
            title = R.string.wol_title_wol;
        } else {
            title = R.string.wol_title_error;
        }

        DialogInterface.OnClickListener clickListener = null;
        // Without the close flag both listeners stay null, so OK or cancel only dismiss the dialog
        // and the current page stays usable.
        if (closeOnDismiss) {
            clickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dlg, int x) {
                    closeDialog();
                }
            };
        }

        DialogInterface.OnCancelListener cancelListener = null;
        if (closeOnDismiss) {
            cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    closeDialog();
                    return;
                }
            };
        }

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.wol_btn_ok, clickListener)
                .setOnCancelListener(cancelListener).show();
    }

    /**
     * Close this dialog.
     */
    private void closeDialog() {
        // Locks all three pages, including the PC list in its loading look, before finish.
        disablePowerOnForm(false);
        pcListWolButton.setEnabled(false);
        pcListWrapper.setVisibility(View.GONE);
        pcList.setEnabled(false);
        pcListProgress.setVisibility(View.VISIBLE);
        disableChangeForm(false);
        finish();
        // Follows finish so the exit uses the fade-in and slide-down-out animations instead of the
        // default transition.
        overridePendingTransition(R.anim.wol_fade_in, R.anim.wol_slide_down_out);
    }

    /**
     * Populate specified PC list.
     *
     * @param entries entries of PC list
     */
    private void populatePcList(List<PcGroupEntry> entries) {
        // Null or empty input returns early and leaves the current adapter and checked row
        // unchanged.
        if (entries == null) {
            return;
        }
        if (entries.size() == 0) {
            // No entries
            return;
        }

        // Replace old list items
        ArrayAdapter<PcGroupEntry> adapter = new PcListAdapter<PcGroupEntry>(this,
                R.layout.wol_view_pclist_item);
        // A new adapter replaces the old one, so entries from an earlier load are dropped rather
        // than appended.
        pcList.setAdapter(adapter);
        pcList.setOnItemClickListener(pcItemClick);

        int checkedPos = -1;
        // Add new list items
        for (int i = 0; i < entries.size(); i++) {
            PcGroupEntry entry = entries.get(i);
            adapter.add(entry);

            // Only the first entry whose PC name equals targetPc is checked. Example: names A, B,
            // B with target B give checkedPos 1; with no match, no row is checked.
            if (checkedPos < 0) {
                // Check if not yet
                if (entry.getPc().equals(targetPc)) {
                    checkedPos = i;
                }
            }
        }

        if (checkedPos >= 0) {
            // setSelection scrolls the checked row into view.
            this.pcList.setItemChecked(checkedPos, true);
            this.pcList.setSelection(checkedPos);
        }
    }

    /**
     * Return from the change password page to the power on page.
     */
    private void returnFromChangePassword() {
        // handleBack performs these same steps for the change-password page without calling this
        // method.
        hideKeyboard();
        // showNext is the return step from the change-password page; the listener on slideLeftIn
        // then refreshes the power-on page.
        animator.setInAnimation(slideLeftIn);
        animator.setOutAnimation(slideLeftOut);
        animator.showNext();
        pageState = PAGE_STATE_POWER_ON;
    }

    /**
     * Return from the PC list page to the power on page.
     */
    private void returnFromPcList() {
        // showPrevious returns from the PC list; the listener on slideLeftIn restores the power-on
        // page when the slide ends.
        animator.setInAnimation(slideLeftIn);
        animator.setOutAnimation(slideLeftOut);
        animator.showPrevious();
        pageState = PAGE_STATE_POWER_ON;
    }

    /*
     * Update the power on form according to target PC and password.
     */
    private void updatePowerOnTarget() {
        // Show UI related to target PC
        int visibility;
        // With no target, the password and power-on areas are made INVISIBLE rather than GONE, so
        // they keep their layout space.
        if (targetPc.length() > 0) {
            // Display target PC
            visibility = View.VISIBLE;
        } else {
            // Hide target PC
            visibility = View.INVISIBLE;
        }
        passwordArea.setVisibility(visibility);
        powerOnArea.setVisibility(visibility);

        // Enable button if password is entered
        if (password.length() > 0) {
            powerOnButton.setEnabled(true);
            powerOnLabel.setTextColor(colorEnabled);
        } else {
            // Disable button
            disablePowerOnButton();
        }
    }

    /**
     * Hide on-screen keyboard if visible.
     */
    private void hideKeyboard() {
        // The window token of passwordEdit is used for every page, since all three pages sit in
        // the same activity window.
        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
        }
    }

    /**
     * Static and given the activity explicitly. It drains queued results in a loop and stops when
     * the service is unbound, the queue is empty or an error dialog is showing.
     */
    private static void handleServiceEvent(DialogActivity activity) {
        // While paused nothing is polled, so no result is taken from the service.
        if (!activity.resumed) {
            return;
        }

        while (true) {
            if (activity.service == null) {
                // Service not connected
                break;
            }

            // Check if request processed
            ClientService.RequestResult result = activity.service.pollResult();
            if (result == null) {
                // No result to process
                break;
            }
            if (activity.errorShown) {
                // Error view is visible
                break;
            }

            // Process response
            boolean fatalError = false;
            WolError messageType = null;
            // Only RESULT_SUCCESS leaves messageType null. Disconnect and timeout map to their
            // socket errors, and any other code maps to ERR_COMM.
            switch (result.getCode()) {
                case RESULT_SUCCESS:
                    break;

                case RESULT_DISCONNECT:
                    messageType = WolError.SOCKET_DISCONNECT;
                    break;

                case RESULT_TIMEOUT:
                    messageType = WolError.SOCKET_TIMEOUT;
                    break;

                default:
                    messageType = WolError.ERR_COMM;
                    break;
            }

            int callCommand = 0;
            RequestMessage requestMessage = result.getRequest();
            if (requestMessage != null) {
                callCommand = requestMessage.getCommand();
            }

            // A result without a request cannot be routed to a page, so even a successful one is
            // reported as a disconnect.
            if (callCommand == 0) {
                // No associated request
                messageType = WolError.SOCKET_DISCONNECT;
            }

            // Transport failures are always fatal: the session ends and the message closes the
            // activity.
            if (messageType != null) {
                activity.service.shutdown();
                activity.closing = true;
                activity.errorShown = true;
                Bundle args = new Bundle();
                args.putBoolean("net.dorvinex.wol.arg_close", true);
                args.putSerializable("net.dorvinex.wol.arg_message", messageType);
                activity.showMessage(args);
            } else {
                switch (callCommand) {
                    case COMMAND_CHANGE_PASSWORD: {
                        // Any status besides the three handled below is fatal.
                        int status = result.getResponse().getStatus();
                        switch (status) {
                            case STATUS_SUCCESS:
                                // Successfully changed password
                                if (activity.pageState == PAGE_STATE_CHANGE_PASSWORD) {
                                    // Show inline message
                                    activity.oldPasswordEdit.setText("");
                                    activity.newPasswordEdit.setText("");
                                    activity.passwordMessage.setText(R.string.wol_msg_change_password);
                                }
                                break;

                            case STATUS_NOT_EXIST_PC:
                                // Target PC does not exist
                                messageType = WolError.NOT_EXIST_PC;
                                break;

                            case STATUS_INCORRECT_PASS:
                                // Incorrect password
                                messageType = WolError.PWD_INCORRECT;
                                break;

                            default:
                                // Fatal error or unknown result
                                fatalError = true;
                                messageType = WolError.ERR_COMM;
                                break;
                        }
                        // The three non-fatal outcomes restore the page in place. Example: status
                        // 6 re-enables the form and shows PWD_INCORRECT with close false, so
                        // dismissing the dialog leaves the user on the page to retry.
                        if (fatalError) {
                            activity.service.shutdown();
                            activity.closing = true;
                            activity.errorShown = true;
                        } else {
                            // Restore change password page
                            activity.changePasswordProgress.setVisibility(View.GONE);
                            activity.passwordLabelTargetPc.setTextColor(activity.colorEnabled);
                            activity.passwordTargetName.setTextColor(activity.colorTargetPc);
                            activity.passwordTargetGroup.setTextColor(activity.colorTargetGroup);
                            activity.passwordLabelOld.setTextColor(activity.colorEnabled);
                            activity.passwordLabelNew.setTextColor(activity.colorEnabled);
                            activity.enableChangeForm();
                            activity.changeState = SUB_STATE_IDLE;

                            // A non-fatal error that arrives after the user has left the page is
                            // not shown; the form is still restored for the next visit.
                            if (activity.pageState != PAGE_STATE_CHANGE_PASSWORD) {
                                messageType = null;
                            }
                        }
                        if (messageType != null) {
                            Bundle args = new Bundle();
                            // fatalError sets the close flag, so of these outcomes only ERR_COMM
                            // closes the activity.
                            args.putBoolean("net.dorvinex.wol.arg_close", fatalError);
                            args.putSerializable("net.dorvinex.wol.arg_message", messageType);
                            activity.showMessage(args);
                        }
                        break;
                    }

                    case COMMAND_PC_LIST: {
                        // Got PC list
                        ResponseMessage response = result.getResponse();
                        // Entries are shown only while the list page is visible. Otherwise they
                        // are not stored, and since pcListState becomes idle, the next opening
                        // sends a new request.
                        if (response.getStatus() == STATUS_SUCCESS) {
                            if (activity.pageState == PAGE_STATE_PC_LIST) {
                                // pcs is kept so onCreate can repopulate the list after a
                                // configuration change.
                                activity.pcs = response.getEntries();
                                activity.populatePcList(activity.pcs);
                                activity.pcListWolButton.setEnabled(true);
                                activity.pcListWrapper.setVisibility(View.VISIBLE);
                                activity.pcList.setEnabled(true);
                                activity.pcListProgress.setVisibility(View.GONE);
                            }
                            activity.pcListState = SUB_STATE_IDLE;
                        } else {
                            // Fatal error
                            activity.service.shutdown();
                            activity.closing = true;
                            activity.errorShown = true;
                            Bundle args = new Bundle();
                            args.putBoolean("net.dorvinex.wol.arg_close", true);
                            args.putSerializable("net.dorvinex.wol.arg_message", WolError.ERR_COMM);
                            activity.showMessage(args);
                        }
                        break;
                    }

                    case COMMAND_POWER_ON: {
                        // Sent WOL command
                        int status = result.getResponse().getStatus();
                        // Every status here produces a message. Success sets fatalError to end the
                        // session and close after the notice. Example: status 9 gives
                        // ERR_MAGIC_PACKET with close false, so the user can retry.
                        switch (status) {
                            case STATUS_SUCCESS:
                                // Sent WOL command, close the dialog after the message
                                fatalError = true;
                                messageType = WolError.SENT_POWER_ON;
                                break;

                            case STATUS_MAGIC_PACKET_ERROR:
                                // Couldn't send MagicPacket
                                messageType = WolError.ERR_MAGIC_PACKET;
                                break;

                            case STATUS_NOT_EXIST_PC:
                                // Target PC does not exist
                                messageType = WolError.NOT_EXIST_PC;
                                break;

                            case STATUS_INCORRECT_PASS:
                                // Incorrect password
                                messageType = WolError.PWD_INCORRECT;
                                break;

                            default:
                                // Fatal error or unknown result
                                fatalError = true;
                                messageType = WolError.ERR_COMM;
                                break;
                        }
                        if (fatalError) {
                            activity.service.shutdown();
                            activity.closing = true;
                            activity.errorShown = true;
                        }

                        Bundle args = new Bundle();
                        args.putBoolean("net.dorvinex.wol.arg_close", fatalError);
                        args.putSerializable("net.dorvinex.wol.arg_message", messageType);

                        // The message is shown before the page is restored. In the closing cases
                        // the restored form stays under the dialog until closeDialog locks it
                        // again.
                        activity.showMessage(args);

                        // Restore power on page
                        activity.powerOnProgress.setVisibility(View.GONE);
                        activity.targetLabelPc.setTextColor(activity.colorEnabled);
                        activity.targetNameText.setTextColor(activity.colorTargetPc);
                        activity.targetGroupText.setTextColor(activity.colorTargetGroup);
                        activity.passwordLabel.setTextColor(activity.colorEnabled);
                        activity.savePasswordLabel.setTextColor(activity.colorEnabled);
                        activity.changePasswordTextLabel.setTextColor(activity.colorEnabled);

                        activity.enablePowerOnForm();
                        // IDLE is set last, after the form is usable again, so the password
                        // watcher and the power-on click act normally from here on.
                        activity.powerOnState = SUB_STATE_IDLE;
                        break;
                    }

                    default:
                        break;
                }
            }
        }
    }

    /**
     * A non-static inner class, so getView can use the activity's getLayoutInflater. Each row is a
     * PcListItem that shows the PC name in text1 and the group in text2.
     */
    final class PcListAdapter<T> extends ArrayAdapter<T> {
        private int itemLayout;

        public PcListAdapter(Context context, int layoutRes) {
            // text1 is passed as the text field id for ArrayAdapter, but getView sets both texts
            // itself.
            super(context, layoutRes, android.R.id.text1);
            itemLayout = layoutRes;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PcListItem view;
            // A recycled row is reused as is and only its texts are rewritten, so getView must set
            // every field that varies per row.
            if (convertView == null) {
                // Make new view
                view = (PcListItem)getLayoutInflater().inflate(itemLayout, parent, false);
            } else {
                view = (PcListItem)convertView;
            }

            PcGroupEntry entry = (PcGroupEntry)getItem(position);

            TextView firstView = (TextView)view.findViewById(android.R.id.text1);
            firstView.setText(entry.getPc());

            TextView secondView = (TextView)view.findViewById(android.R.id.text2);
            secondView.setText(entry.getGroup());

            return view;
        }
    }

    @Override
    public void onStatusChanged() {
        // runOnUiThread moves the handling onto the UI thread, where handleServiceEvent touches
        // views; a call already on that thread runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleServiceEvent(DialogActivity.this);
            }
        });
    }

    /**
     * Handle hardware back button.
     */
    public void handleBack() {
        // The default branch covers the power on page and an unassigned state: it ends the session
        // and closes, once the service is bound.
        switch (pageState) {
        default: {
            if (service == null) {
                break;
            }
            service.shutdown();
            closeDialog();
            closing = true;
            break;
        }

        // Same slide as returnFromPcList. Unlike the title button, it does not first put the list
        // into its loading look; leavingPageListener does that when the slide ends.
        case PAGE_STATE_PC_LIST: {
            animator.setInAnimation(slideLeftIn);
            animator.setOutAnimation(slideLeftOut);
            animator.showPrevious();
            pageState = PAGE_STATE_POWER_ON;
            break;
        }

        // Same steps as returnFromChangePassword. Unlike passwordBackClick, the change form is not
        // disabled before the slide.
        case PAGE_STATE_CHANGE_PASSWORD: {
            // Hide on-screen keyboard if visible
            InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
            }
            animator.setInAnimation(slideLeftIn);
            animator.setOutAnimation(slideLeftOut);
            animator.showNext();
            pageState = PAGE_STATE_POWER_ON;
            break;
        }
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 33 and later, back events are also offered through a callback registered at
        // default priority; the same instance is unregistered in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backCallback = new BackCallbackHandler(this);
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, backCallback);
        }

        // Reset on each creation, so an instance re-created after a configuration change starts
        // with no close recorded.
        closing = false;

        // Initialize 
        setTheme(R.style.wol_theme_dialog);
        // setTheme comes before setContentView so the inflated views take the dialog theme.
        setContentView(R.layout.wol_activity_dialog);

        // Load last used target and password
        SharedPreferences prefs = null;
        // Preferences are read before any view is filled, so every page starts with the saved
        // target.
        prefs = getSharedPreferences("wol_prefs", MODE_PRIVATE);
        targetPc = prefs.getString("WOLTargetPC", "");
        targetGroup = prefs.getString("WOLTargetGroup", "");

        password = "";
        savePassword = prefs.getBoolean("WOLAuthSave", false);
        if (savePassword) {
            // Decrypt password if saved
            String savedPassword = prefs.getString("WOLAuthPass", "");
            // An empty stored value leaves password empty without calling decrypt.
            if (savedPassword.length() > 0) {
                password = AesCrypto.decrypt(savedPassword);
            }
        }

        // Get colors used for texts
        Resources res = getResources();
        // Colors are resolved against the current theme. The two target colors are kept separately
        // because the target texts return to them, not to colorEnabled, after dimming.
        colorEnabled = res.getColor(R.color.wol_label_enabled, getTheme());
        colorDisabled = res.getColor(R.color.wol_label_disabled, getTheme());
        colorTargetPc = res.getColor(R.color.wol_target_pc, getTheme());
        colorTargetGroup = res.getColor(R.color.wol_target_pc_group, getTheme());

        /*
         * Power on
         */

        // Get views
        View powerOnRoot = findViewById(R.id.wol_view_wol);
        powerOnPage = powerOnRoot;
        powerOnCloseButton = (Button)powerOnPage.findViewById(R.id.wol_wol_title_btn_close);
        targetItem = powerOnPage.findViewById(R.id.wol_wol_item_target);
        targetLabelPc = (TextView)targetItem.findViewById(R.id.wol_wol_label_target_pc);
        targetNameText = (TextView)targetItem.findViewById(android.R.id.text1);
        targetGroupText = (TextView)targetItem.findViewById(android.R.id.text2);
        passwordArea = powerOnPage.findViewById(R.id.wol_wol_item_password_area);
        passwordLabel = (TextView)powerOnPage.findViewById(R.id.wol_wol_label_password);
        passwordEdit = (EditText)powerOnPage.findViewById(R.id.wol_wol_edit_password);
        savePasswordLabel = (TextView)powerOnPage.findViewById(R.id.wol_wol_label_save_password);
        savePasswordArea = powerOnPage.findViewById(R.id.wol_wol_save_password);
        savePasswordCheckbox = (CheckBox)powerOnPage.findViewById(R.id.wol_wol_checkbox_save_password);
        changePasswordArea = powerOnPage.findViewById(R.id.wol_wol_item_change_password);
        changePasswordTextLabel = (TextView)powerOnPage.findViewById(R.id.wol_wol_label_change_password);
        powerOnArea = powerOnPage.findViewById(R.id.wol_wol_item_power_on_area);
        powerOnButton = (Button)powerOnPage.findViewById(R.id.wol_wol_btn_power_on);
        powerOnLabel = (TextView)powerOnPage.findViewById(R.id.wol_wol_label_power_on);
        powerOnProgress = (ProgressBar)powerOnPage.findViewById(R.id.wol_wol_progress_power_on);

        targetNameText.setText(targetPc);
        targetGroupText.setText(targetGroup);
        if (targetGroup.length() > 0) {
            targetGroupText.setVisibility(View.VISIBLE);
        } else {
            targetGroupText.setVisibility(View.GONE);
        }
        // This setText runs before the sub-states are assigned, so passwordWatcher only records
        // the password; button state is set by updatePowerOnTarget below.
        passwordEdit.setText(password);
        savePasswordCheckbox.setChecked(savePassword);

        // Set events
        powerOnCloseButton.setOnClickListener(closeListener);
        targetItem.setOnClickListener(pcListOpenListener);
        passwordEdit.addTextChangedListener(passwordWatcher);
        savePasswordArea.setOnClickListener(savePasswordClick);
        savePasswordArea.setOnKeyListener(savePasswordKey);
        changePasswordArea.setOnClickListener(changePasswordOpenListener);
        powerOnButton.setOnClickListener(powerOnClickListener);
        // All three password fields get a no-op text classifier and are excluded from autofill.
        passwordEdit.setTextClassifier(TextClassifier.NO_OP);
        passwordEdit.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);

        // Show initial state
        updatePowerOnTarget();

        /*
         * PC list
         */

        // Get views
        pcListView = findViewById(R.id.wol_view_pclist);
        pcListWolButton = (Button)pcListView.findViewById(R.id.wol_pclist_title_btn_wol);
        pcListWrapper = pcListView.findViewById(R.id.wol_pclist_pclist_wrapper);
        pcListProgress = (ProgressBar)pcListView.findViewById(R.id.wol_pclist_progress);
        pcList = (ListView)pcListView.findViewById(R.id.wol_pclist_pclist);

        // Set events
        pcListWolButton.setOnClickListener(pcListWolClick);
        // The ListView shows this empty view whenever its adapter has no rows.
        pcList.setEmptyView(findViewById(R.id.wol_pclist_empty));

        /*
         * Change password
         */

        // Get views
        passwordView = findViewById(R.id.wol_view_password);
        passwordWolButton = (Button)passwordView.findViewById(R.id.wol_password_title_btn_wol);
        passwordLabelTargetPc = (TextView)passwordView.findViewById(R.id.wol_password_label_target_pc);
        passwordTargetName = (TextView)passwordView.findViewById(android.R.id.text1);
        passwordTargetGroup = (TextView)passwordView.findViewById(android.R.id.text2);
        passwordLabelOld = (TextView)passwordView.findViewById(R.id.wol_password_label_old);
        oldPasswordEdit = (EditText)passwordView.findViewById(R.id.wol_password_edit_old);
        passwordLabelNew = (TextView)passwordView.findViewById(R.id.wol_password_label_new);
        newPasswordEdit = (EditText)passwordView.findViewById(R.id.wol_password_edit_new);
        changePasswordButton = (Button)passwordView.findViewById(R.id.wol_password_btn_change);
        changePasswordLabel = (TextView)passwordView.findViewById(R.id.wol_password_label_change);
        changePasswordProgress = (ProgressBar)passwordView.findViewById(R.id.wol_password_progress_change);
        passwordMessage = (TextView)passwordView.findViewById(R.id.wol_password_msg);

        passwordTargetName.setText(targetPc);
        passwordTargetGroup.setText(targetGroup);
        if (targetGroup.length() > 0) {
            passwordTargetGroup.setVisibility(View.VISIBLE);
        } else {
            passwordTargetGroup.setVisibility(View.GONE);
        }

        // Set events
        passwordWolButton.setOnClickListener(passwordBackClick);
        oldPasswordEdit.addTextChangedListener(changePasswordWatcher);
        newPasswordEdit.addTextChangedListener(changePasswordWatcher);
        changePasswordButton.setOnClickListener(changePasswordSubmit);
        oldPasswordEdit.setTextClassifier(TextClassifier.NO_OP);
        oldPasswordEdit.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        newPasswordEdit.setTextClassifier(TextClassifier.NO_OP);
        newPasswordEdit.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);

        // Initialize animator
        animator = (ViewAnimator)findViewById(R.id.wol_view_animator);
        slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.wol_slide_left_in);
        slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.wol_slide_left_out);
        slideRightIn = AnimationUtils.loadAnimation(this, R.anim.wol_slide_right_in);
        slideRightOut = AnimationUtils.loadAnimation(this, R.anim.wol_slide_right_out);
        // Only the left slides get fixed listeners; the listener on slideRightIn is chosen each
        // time a page is opened.
        slideLeftIn.setAnimationListener(powerOnPageListener);
        slideLeftOut.setAnimationListener(leavingPageListener);

        // Set initial states
        Object data = getLastNonConfigurationInstance();
        if (data == null) {
            pageState = PAGE_STATE_POWER_ON;
            powerOnState = SUB_STATE_IDLE;
            pcListState = SUB_STATE_IDLE;
            changeState = SUB_STATE_IDLE;
            pcs = null;
        } else {
            // Restore from current instance
            ViewState state = (ViewState)data;
            pageState = state.mode;
            powerOnState = state.powerOnState;
            pcListState = state.pcListState;
            changeState = state.changeState;
            pcs = state.pcs;

            // No in-animation has been set on the animator yet, so these switches happen without
            // slides and no slide listener runs. The page setup those listeners would do is done
            // here directly.
            switch (pageState) {
            case PAGE_STATE_POWER_ON: {
                break;
            }
            case PAGE_STATE_PC_LIST: {
                animator.showNext();
                // A pending list request is left to handleServiceEvent, which fills the list when
                // the retained service delivers the result.
                if (pcListState == SUB_STATE_IDLE) {
                    // Show PC list
                    populatePcList(pcs);
                    pcListWolButton.setEnabled(true);
                    pcListWrapper.setVisibility(View.VISIBLE);
                    pcList.setEnabled(true);
                    pcListProgress.setVisibility(View.GONE);
                }
                break;
            }
            case PAGE_STATE_CHANGE_PASSWORD: {
                animator.showPrevious();
                break;
            }
            }

            // A request that was pending in the previous instance keeps its form locked, dimmed
            // and showing progress, as the click handler had left it.
            if (powerOnState == SUB_STATE_PENDING) {
                disablePowerOnForm(true);
                dimPowerOnLabels();
                powerOnProgress.setVisibility(View.VISIBLE);
            }
            if (changeState == SUB_STATE_PENDING) {
                disableChangeForm(true);
                dimChangeLabels();
                changePasswordProgress.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Runs only on the releases where onCreate registered the callback.
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backCallback);
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saving on every pause keeps preferences current however the activity is left.
        savePreferences();

        // Stop sending of signal to this instance
        if (service != null) {
            // Stops callbacks while not resumed; onResume, or onServiceConnected if the binding is
            // still in progress, registers the listener again.
            service.clearStatusListener();
            // Leaving the activity ends the session, but a configuration change keeps it for the
            // re-created instance. closing skips this when a close path already shut the service
            // down.
            if (!closing && !isChangingConfigurations()) {
                service.shutdown();
            }
        }
        resumed = false;

        // When finishing, the binding is released here and the connection cleared, so onStop sees
        // null and does not unbind again.
        if (isFinishing()) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // If the binding has not completed yet, onServiceConnected registers the listener instead,
        // because resumed is already true.
        if (service != null) {
            service.setStatusListener(this);
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Captures the page, the sub-states and the loaded list for onCreate of the next instance;
        // the views are not retained.
        return new ViewState(pageState, powerOnState, pcListState, changeState, pcs);
    }

    /**
     * Bound in onStart, and unbound either in onPause when finishing or in onStop.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            service = ((ClientService.LocalBinder)iBinder).getService();
            // A service that reports it is not running ends the activity at once, without a
            // message.
            if (!service.isRunning()) {
                // Service is no longer running
                finish();
                return;
            }
            if (resumed) {
                // Listen for status changes
                service.setStatusListener(DialogActivity.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Losing the service connection is reported as ERR_COMM. With no close flag given,
            // showMessage closes the activity on dismiss.
            Bundle args = new Bundle();
            args.putSerializable("net.dorvinex.wol.arg_message", WolError.ERR_COMM);
            showMessage(args);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates the service if needed. A false return means no binding was
        // made, and the CONNECT_FAIL message closes the activity on dismiss.
        if (!bindService(new Intent(this, ClientService.class),
                serviceConnection, Context.BIND_AUTO_CREATE)) {
            Bundle args = new Bundle();
            args.putSerializable("net.dorvinex.wol.arg_message", WolError.CONNECT_FAIL);
            showMessage(args);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Skipped when onPause already released the binding while finishing; otherwise it pairs
        // with the bind in onStart.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
    }
}
