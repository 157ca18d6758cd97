/*
 * Runs one remote-desktop session screen. onCreate builds the views and the connection, and the
 * first window-focus change reads the intent extras and starts the session. Hardware key events
 * and text typed into a hidden field are turned into scan-code or Unicode sends on rdpConnection.
 * Modifiers latched in modifierState are released after the next key, and their state is mirrored
 * on the on-screen keys. Several on-screen key panels and the system IME are shown and hidden by
 * static helpers that keep the symbol panel, the Fn panel and the IME apart. onCreate must set
 * isTablet and modifierState before any init method runs, and a single handler carries connection
 * and menu events as numbered messages.
 */
package velvolix.co.jp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.inputmethodservice.Keyboard;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.io.File;
import java.util.List;
import java.util.Timer;

import app.device.ScreenSize;
import app.input.ConnectionState;
import app.input.KeyScanCodeMapper;
import app.keyboard.keys.KeyCodeSender;
import app.keyboard.keys.ModifierKeyHandler;
import app.res.AnimRes;
import app.res.CommonResourceIds;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.InputSink;
import app.res.KeyBarResourceIds;
import app.res.StringResourceIds;
import app.ui.LoadingDialog;
import velvolix.co.jp.rdp.RdpConnection;
import velvolix.co.jp.widget.AutoInvisibleRelativeLayout;
import velvolix.co.jp.widget.GestureDetector2;
import velvolix.co.jp.widget.OptionMenuView;
import velvolix.co.jp.widget.RdpGLSurfaceView;
import velvolix.co.jp.widget.RdpKeyboardView;
import velvolix.co.jp.widget.VisibleRectView;
import render.RdpRenderer;
import app.device.VirtualMouse;

public class AndroidRDPAppActivity extends BaseServiceActivity implements InputSink {

	RdpRenderer renderer;

	RdpGLSurfaceView glSurfaceView;

	VisibleRectView visibleRectView;

	private LinearLayout menuLayout;

	private ImageButton menuButton;

	private AutoInvisibleRelativeLayout autoInvisibleLayout;

	private OptionMenuView optionMenu;

	RdpFrame rdpFrame;

	RdpConnection rdpConnection;

	private boolean isTablet;

	VirtualMouse vMouse;

	// キーボード
	private RdpKeyboardView winKeyboard;

	private RdpKeyboardView fnKeyboard;

	private RdpKeyboardView symbolKeyboard;

	private ViewGroup clearKeyboardBarGroup;
	private RdpKeyboardView clearKeyboardBar;
	private RdpKeyboardView keyboardBar;

	/**
	 * キー入力欄
	 */
	private EditText hiddenEditText;
	private ModifierKeyHandler modifierState;
	private Bundle intentExtras;
	/**
	 * Passed unchanged to setResolution as the colour-depth argument when the session starts.
	 */
	private int colorDepth = 2;
	View softKeyboardPlaceholder;
	/**
	 * Set only by showSoftKeyboard and hideSoftKeyboard, so it records what this code asked for,
	 * not what the IME actually shows.
	 */
	private boolean softKeyboardVisible = false;

	/**
	 * Physical Shift keys held down, tracked by dispatchKeyEvent; sendAsciiText reads them so it
	 * does not add a second Shift around characters that need one.
	 */
	private boolean leftShiftDown = false;
	private boolean rightShiftDown = false;

	private KeyCodeSender symbolListener;

	AudioTrack audioTrack = null;

	/**
	 * Changed in onWindowFocusChanged and in AudioRdpConnection.notifyMessage; handleBack offers a
	 * disconnect only while this is CONNECTED.
	 */
	ConnectionState connectionState = ConnectionState.INIT;

	/**
	 * The hidden field's text after the last change. afterTextChanged compares new text against it
	 * to find what was deleted and what was added.
	 */
	private String lastText = "";

	/**
	 * Makes the connection setup in onWindowFocusChanged run only once, even though focus changes
	 * many times.
	 */
	private boolean windowFocusHandled = false;

	/**
	 * Empties lastText before the field. If the watcher fires for the clearing, it then finds no
	 * dropped characters and sends nothing.
	 */
	private void clearTextBuffer() {
		lastText = "";
		hiddenEditText.getText().clear();
	}

	/**
	 * All five init methods follow one pattern: choose the tablet or phone layout, attach it, send
	 * key callbacks to modifierState, and rebuild on size change. initSymbolKeyboard sends its
	 * callbacks to symbolListener instead.
	 */
	private void initClearKeyboardBar() {
		clearKeyboardBarGroup = (ViewGroup) findViewById(IdRes.clearKeyboardbarGroup);
		clearKeyboardBar = (RdpKeyboardView) findViewById(IdRes.clearKeyboardbar);
		Keyboard keyboard;
		if (isTablet) {
			keyboard = new Keyboard(this, KeyBarResourceIds.clearkeybar);
		} else {
			keyboard = new Keyboard(this, KeyBarResourceIds.phone_clearkeybar);
		}
		clearKeyboardBar.setKeyboard(keyboard);
		clearKeyboardBar.setPreviewEnabled(true);
		clearKeyboardBar.setFocusableInTouchMode(true);
		clearKeyboardBar.setEnabled(true);
		clearKeyboardBar.setOnKeyListener(modifierState);
		clearKeyboardBar.setOnKeyboardActionListener(modifierState);

		// When the view is resized, a fresh Keyboard is built from the resource so the keys are
		// laid out for the new size.
		clearKeyboardBar.setOnSizeChangedListener(new RdpKeyboardView.SizeChangedListener() {
			@Override
			public void onChanged() {
				updateClearKeyboardBar();
			}
		});
	}

	private void initFnKeyboard() {
		fnKeyboard = (RdpKeyboardView) findViewById(IdRes.fnKeyboard);
		Keyboard keyboard;
		if (isTablet) {
			keyboard = new Keyboard(this, KeyBarResourceIds.fnkeys);
		} else {
			keyboard = new Keyboard(this, KeyBarResourceIds.phone_fnkeys);
		}
		fnKeyboard.setKeyboard(keyboard);
		fnKeyboard.setPreviewEnabled(true);
		fnKeyboard.setFocusableInTouchMode(true);
		fnKeyboard.setEnabled(true);
		fnKeyboard.setOnKeyListener(modifierState);
		fnKeyboard.setOnKeyboardActionListener(modifierState);

		fnKeyboard.setOnSizeChangedListener(new RdpKeyboardView.SizeChangedListener() {
			@Override
			public void onChanged() {
				updateFnKeyboard(false);
			}
		});
	}

	private void initKeyboardBar() {
		keyboardBar = (RdpKeyboardView) findViewById(IdRes.keyboardbar);
		Keyboard keyboard;
		if (isTablet) {
			keyboard = new Keyboard(this, KeyBarResourceIds.keybar);
		} else {
			keyboard = new Keyboard(this, KeyBarResourceIds.phone_keybar);
		}
		keyboardBar.setKeyboard(keyboard);
		keyboardBar.setPreviewEnabled(true);
		keyboardBar.setFocusableInTouchMode(true);
		keyboardBar.setEnabled(true);
		keyboardBar.setOnKeyListener(modifierState);
		keyboardBar.setOnKeyboardActionListener(modifierState);

		keyboardBar.setOnSizeChangedListener(new RdpKeyboardView.SizeChangedListener() {
			@Override
			public void onChanged() {
				updateKeyboardBar();
			}
		});
	}

	private void initSymbolKeyboard() {
		// KeyCodeSender gets this activity as its InputSink, so symbol keys reach the connection
		// through sendKeyDown and the other sink methods.
		symbolListener = new KeyCodeSender(this);
		symbolKeyboard = (RdpKeyboardView) findViewById(IdRes.symbolKeyboard);
		Keyboard keyboard;
		if (isTablet) {
			keyboard = new Keyboard(this, KeyBarResourceIds.symbols);
		} else {
			keyboard = new Keyboard(this, KeyBarResourceIds.phone_symbols);
		}
		symbolKeyboard.setKeyboard(keyboard);
		symbolKeyboard.setPreviewEnabled(true);
		symbolKeyboard.setFocusableInTouchMode(true);
		symbolKeyboard.setEnabled(true);
		symbolKeyboard.setOnKeyListener(symbolListener);
		symbolKeyboard.setOnKeyboardActionListener(symbolListener);

		symbolKeyboard.setOnSizeChangedListener(new RdpKeyboardView.SizeChangedListener() {
			@Override
			public void onChanged() {
				updateSymbolKeyboard();
			}
		});
	}

	private void initWinKeyboard() {
		winKeyboard = (RdpKeyboardView) findViewById(IdRes.winKeyboard);
		Keyboard keyboard;
		if (isTablet) {
			keyboard = new Keyboard(this, KeyBarResourceIds.winkeys);
		} else {
			keyboard = new Keyboard(this, KeyBarResourceIds.phone_winkeys);
		}
		winKeyboard.setKeyboard(keyboard);
		winKeyboard.setFocusableInTouchMode(true);
		winKeyboard.setEnabled(true);
		winKeyboard.setOnKeyListener(modifierState);
		winKeyboard.setOnKeyboardActionListener(modifierState);

		winKeyboard.setOnSizeChangedListener(new RdpKeyboardView.SizeChangedListener() {
			@Override
			public void onChanged() {
				// A resize only refreshes the latch highlights (clearLatched false); it never
				// releases a latched modifier.
				updateWinKeyboard(0, false);
			}
		});
	}

	/**
	 * Each hide method returns at once when its panel is not visible, so handleBack and the static
	 * helpers can call them without checking first.
	 */
	private void hideClearKeyboardBar() {
		if (!isClearKeyboardBarVisible()) {
			return;
		}

		// A clear-bar height of zero stops visibleRectView from leaving room for the bar.
		visibleRectView.setClearKeyboardBarHeight(0);
		visibleRectView.disableKeyboardBarOffset();
		clearKeyboardBarGroup.setVisibility(View.GONE);
		clearKeyboardBar.setVisibility(View.GONE);
	}

	private void hideFnKeyboard() {
		if (!isFnKeyboardVisible()) {
			return;
		}
		visibleRectView.disableKeyboardBarOffset();
		fnKeyboard.setVisibility(View.GONE);
		// Hiding the Fn panel also drops a pending Fn latch: updateFnKeyboard(true) clears it and
		// taps code 70 on the connection.
		updateFnKeyboard(true);
	}

	private void hideKeyboardBar() {
		if (!isKeyboardBarVisible()) {
			return;
		}
		visibleRectView.disableKeyboardBarOffset();
		keyboardBar.setVisibility(View.GONE);
	}

	/**
	 * Undoes showSoftKeyboard: hides the IME for the hidden field's window, brings back the
	 * auto-hiding menu layout and clears the keep-visible setting on glSurfaceView.
	 */
	final void hideSoftKeyboard() {
		if (!softKeyboardVisible) {
			return;
		}
		visibleRectView.disableKeyboardBarOffset();
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(hiddenEditText.getWindowToken(), 0);
		softKeyboardPlaceholder.setVisibility(View.GONE);
		autoInvisibleLayout.setVisibility(View.VISIBLE);
		softKeyboardVisible = false;
		glSurfaceView.setKeepVisible(false);
	}

	private void hideSymbolKeyboard() {
		if (!isSymbolKeyboardVisible()) {
			return;
		}
		visibleRectView.disableKeyboardBarOffset();
		symbolKeyboard.setVisibility(View.GONE);
	}

	private void hideWinKeyboard() {
		if (!isWinKeyboardVisible()) {
			return;
		}
		visibleRectView.disableKeyboardBarOffset();
		winKeyboard.setVisibility(View.GONE);
		// metaState 0 means no modifier is physically held, so every latched modifier is released
		// here.
		updateWinKeyboard(0, true);
		glSurfaceView.setWinKeyboardShown(false);
	}

	/**
	 * The clear bar counts as visible only when both its group and the bar itself are VISIBLE.
	 */
	private boolean isClearKeyboardBarVisible() {
		if (clearKeyboardBarGroup.getVisibility() != View.VISIBLE) {
			return false;
		}
		return clearKeyboardBar.getVisibility() == View.VISIBLE;
	}

	private boolean isFnKeyboardVisible() {
		return fnKeyboard.getVisibility() == View.VISIBLE;
	}

	private boolean isKeyboardBarVisible() {
		return keyboardBar.getVisibility() == View.VISIBLE;
	}

	private boolean isSymbolKeyboardVisible() {
		return symbolKeyboard.getVisibility() == View.VISIBLE;
	}

	private boolean isWinKeyboardVisible() {
		return winKeyboard.getVisibility() == View.VISIBLE;
	}

	/**
	 * Does nothing while the bar is hidden. Otherwise it sets the bar height on visibleRectView
	 * again, because hideClearKeyboardBar sets that height to 0.
	 */
	private void updateClearKeyboardBar() {
		if (!isClearKeyboardBarVisible()) {
			return;
		}

		Keyboard keyboard;
		if (isTablet) {
			visibleRectView.setClearKeyboardBarHeight((int) getResources().getDimension(DimenRes.key_height));
			keyboard = new Keyboard(this, KeyBarResourceIds.clearkeybar);
		} else {
			visibleRectView.setClearKeyboardBarHeight((int) getResources().getDimension(DimenRes.phone_key_height));
			keyboard = new Keyboard(this, KeyBarResourceIds.phone_clearkeybar);
		}
		clearKeyboardBar.setKeyboard(keyboard);
	}

	/**
	 * With clearLatched true, a set Fn latch is cleared and code 70 is tapped. With false, the
	 * fresh layout's key whose first code is 116 is lit to match the latch. Either way the panel
	 * gets a new Keyboard.
	 */
	private void updateFnKeyboard(boolean clearLatched) {
		Keyboard keyboard;
		if (isTablet) {
			keyboard = new Keyboard(this, KeyBarResourceIds.fnkeys);
		} else {
			keyboard = new Keyboard(this, KeyBarResourceIds.phone_fnkeys);
		}
		List<Keyboard.Key> keys = keyboard.getKeys();
		if (clearLatched) {
			if (modifierState.getFnLatched()) {
				modifierState.clearFnLatched();
				sendKeyTap((byte) 70);
			}
		} else {
			for (Keyboard.Key key : keys) {
				// Keys with null or empty codes are skipped, so only the key whose first code is
				// 116 follows the latch.
				if (key.codes != null && key.codes.length > 0 && key.codes[0] == 116) {
					key.on = modifierState.getFnLatched();
				}
			}
		}
		this.fnKeyboard.setKeyboard(keyboard);
	}

	private void updateKeyboardBar() {
		Keyboard keyboard;
		if (isTablet) {
			keyboard = new Keyboard(this, KeyBarResourceIds.keybar);
		} else {
			keyboard = new Keyboard(this, KeyBarResourceIds.phone_keybar);
		}
		keyboardBar.setKeyboard(keyboard);
	}

	private void updateSymbolKeyboard() {
		Keyboard keyboard;
		if (isTablet) {
			keyboard = new Keyboard(this, KeyBarResourceIds.symbols);
		} else {
			keyboard = new Keyboard(this, KeyBarResourceIds.phone_symbols);
		}
		symbolKeyboard.setKeyboard(keyboard);
	}

	/**
	 * Always builds a fresh win layout and installs it. In clear mode it releases latches;
	 * otherwise it only sets key.on for the four left-modifier keys to match their latches.
	 */
	private void updateWinKeyboard(int metaState, boolean clearLatched) {
		Keyboard pictureKeyboard;
		if (isTablet) {
			pictureKeyboard = new Keyboard(this, KeyBarResourceIds.winkeys);
		} else {
			pictureKeyboard = new Keyboard(this, KeyBarResourceIds.phone_winkeys);
		}

		List<Keyboard.Key> keys = pictureKeyboard.getKeys();
		boolean isShifted;

		if (clearLatched) {
			pictureKeyboard.setShifted(false);
			winKeyboard.getKeyboard().setShifted(false);

			// Example: Ctrl was latched and 'a' is typed with left Ctrl not held.
			// META_CTRL_LEFT_ON is absent, so the latch is cleared and code 29 is sent with flag
			// 1, the release value. If left Ctrl is held, the latch stays.
			if (modifierState.getAltLatched() && ((metaState & KeyEvent.META_ALT_LEFT_ON) == 0)) {
				modifierState.clearAltLatched();
				sendKeyDown((byte) 56, 1);
			}

			if (modifierState.getCtrlLatched() && ((metaState & KeyEvent.META_CTRL_LEFT_ON) == 0)) {
				modifierState.clearCtrlLatched();
				sendKeyDown((byte) 29, 1);
			}

			if (modifierState.getMetaLatched() && ((metaState & KeyEvent.META_META_LEFT_ON) == 0)) {
				modifierState.clearMetaLatched();
				// Meta is released with flag 3, which is the release value 1 plus the bit 2 that
				// dispatchKeyEvent adds for extended keys.
				sendKeyDown((byte) 91, 3);
			}

			if (modifierState.getShiftLatched() && ((metaState & KeyEvent.META_SHIFT_LEFT_ON) == 0)) {
				modifierState.clearShiftLatched();
				sendKeyDown((byte) 42, 1);
			}
		} else {
			// Highlight mode: nothing is sent, and only keys whose first code is one of the four
			// left modifiers change their on state.
			for (Keyboard.Key key : keys) {
				if (key.codes != null && key.codes.length > 0) {
					boolean isRelevantKey;
					int keycode = key.codes[0];
					switch (keycode) {
					case KeyEvent.KEYCODE_ALT_LEFT:
						isRelevantKey = true;
						isShifted = modifierState.getAltLatched();
						break;
					case KeyEvent.KEYCODE_SHIFT_LEFT:
						isRelevantKey = true;
						isShifted = modifierState.getShiftLatched();
						break;
					case KeyEvent.KEYCODE_CTRL_LEFT:
						isRelevantKey = true;
						isShifted = modifierState.getCtrlLatched();
						break;
					case KeyEvent.KEYCODE_META_LEFT:
						isRelevantKey = true;
						isShifted = modifierState.getMetaLatched();
						break;
					default:
						isRelevantKey = false;
						isShifted = false;
						break;
					}
					if (isRelevantKey) {
						key.on = isShifted;
					}
				}
			}
		}
		this.winKeyboard.setKeyboard(pictureKeyboard);
	}

	/**
	 * The bar is made visible before updateClearKeyboardBar is called, because that method returns
	 * early while the bar is hidden.
	 */
	private void showClearKeyboardBar() {
		visibleRectView.disableKeyboardBarOffset();
		if (isTablet) {
			visibleRectView.setClearKeyboardBarHeight((int) getResources().getDimension(DimenRes.key_height));
		} else {
			visibleRectView.setClearKeyboardBarHeight((int) getResources().getDimension(DimenRes.phone_key_height));
		}
		clearKeyboardBarGroup.setVisibility(View.VISIBLE);
		clearKeyboardBar.setVisibility(View.VISIBLE);
		updateClearKeyboardBar();
	}

	/**
	 * Besides showing the panel, tells glSurfaceView that the win keyboard is up and how tall it
	 * is, using the tablet or phone dimension.
	 */
	private void showWinKeyboard() {
		visibleRectView.disableKeyboardBarOffset();
		winKeyboard.setVisibility(View.VISIBLE);

		updateWinKeyboard(0, false);

		glSurfaceView.setWinKeyboardShown(true);
		if (isTablet) {
			glSurfaceView.setWinKeyboardSize((int) getResources().getDimension(DimenRes.winkey_height));
		} else {
			glSurfaceView.setWinKeyboardSize((int) getResources().getDimension(DimenRes.phone_winkey_height));
		}
	}

	// 文字列をUnicodeコードに変換し、ＲＤＰにシグナルを送出する
	public void sendUnicodeText(String v) {
		// Empty text sends nothing. Longer text is split into chunks of at most 127 characters,
		// each sent with sendMultiUnicode.
		if(v.length() !=0){

		// 127 を シリアライズの最大サイズとする。
		final int MAX_CALL_MULTI_UNICODE_LENGTH = 127;
		// Chunk count: 300 characters gives 300/127 = 2, and the remainder 46 adds one, so 3
		// chunks cover [0,127), [127,254) and [254,300). 254 characters gives exactly 2 chunks,
		// and any length from 1 to 127 gives 1.
		int partial_num = v.length() / MAX_CALL_MULTI_UNICODE_LENGTH;

		if (partial_num == 0) {
			partial_num++;
		}

		// The extra chunk is added only past 127 characters, because lengths below that already
		// became 1 chunk above.
		if (v.length() % MAX_CALL_MULTI_UNICODE_LENGTH != 0
				&& v.length() > MAX_CALL_MULTI_UNICODE_LENGTH) {
			partial_num++;
		}

		for (int i = 0; i < partial_num; i++) {
			int start = i * MAX_CALL_MULTI_UNICODE_LENGTH;
			int end = (i + 1) * MAX_CALL_MULTI_UNICODE_LENGTH;

			String subStr;

			// Only the last chunk is cut at v.length(); all chunks before it are a full 127
			// characters.
			if (v.length() > end) {
				subStr = v.substring(start, end);
			} else {
				subStr = v.substring(start, v.length());
			}

			// 文字列を送出する。
			rdpConnection.sendMultiUnicode(subStr, subStr.length());
			}
		}
	}

	@Override
	public void sendKeyDown(byte keyScanCode, int flags) {
		String hexCode = RdpConnection.scanCodeString(keyScanCode);
		rdpConnection.sendKeyEvent(hexCode, flags);
	}

	// 文字列をASCIIコードに変換し、ＲＤＰにシグナルを送出する
	public void sendAsciiText(String string) {

		for (int i = 0; i < string.length(); i++) {

			char ch = string.charAt(i);

			byte scanCode;
			boolean shiftOn = false;

			// Android特殊キーに対応
			switch (ch) {
			case '\t':
				scanCode = 15;
				break;
			case '\r':
			case '\n':
				scanCode = 28;
				// A line break is sent as code 28 and also resets the text buffer, so the next
				// diff starts from an empty field.
				clearTextBuffer();
				break;
			case '\0':
				// -100 means no scan code, so a '\0' character is skipped and no latches are
				// released for it.
				scanCode = -100;
				break;
			default:
				// isShiftRequired is read right after toScanCode on the same mapper, so it
				// describes this character.
				KeyScanCodeMapper scanCodeMapper = new KeyScanCodeMapper();
				scanCode = scanCodeMapper.toScanCode(ch);
				shiftOn = scanCodeMapper.isShiftRequired();
				break;
			}

			// -100 はスキャンコードなし
			if (scanCode != -100) {
				// shiftをオンにするべきか判断
				if (!shiftOn || modifierState.getShiftLatched() || leftShiftDown
						|| rightShiftDown) {
					sendKeyTap(scanCode);
				} else {
					sendKeyDown((byte) 42, 0);
					sendKeyTap(scanCode);
					sendKeyDown((byte) 42, 1);
				}

				// Latches are released after every character. While left Shift is physically down,
				// META_SHIFT_LEFT_ON is passed so the Shift latch is kept.
				if (leftShiftDown) {
					updateWinKeyboard(KeyEvent.META_SHIFT_LEFT_ON, true);
				} else {
					updateWinKeyboard(0, true);
				}
			}
		}
	}

	@Override
	public boolean isCtrlLatched() {
		return modifierState.getCtrlLatched();
	}

	@Override
	public void sendKeyUp(byte keyScanCode, int flags) {
		// Unlike sendKeyDown, this passes the raw byte and flags to the slow-path send; the Break
		// handling uses it.
		rdpConnection.sendKeyEventSlowPath(keyScanCode, flags);
	}

	@Override
	public void release() {
		updateWinKeyboard(0, true);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean up = event.getAction() == KeyEvent.ACTION_UP;

		// 押下中は 0、離したときは 1
		int translatedKeyFlags = up ? 1 : 0;

		if (!up) {
			// Enter resets the buffer on key down, before the key itself is sent below.
			if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				clearTextBuffer();
			}

			if (event.getKeyCode() == KeyEvent.KEYCODE_BREAK) {
				// Break is sent only on key down and returns at once. Without Ctrl, latched or
				// held, four slow-path events go out; with Ctrl, code 70 is sent with flags 2 and
				// then 3.
				if (!isCtrlLatched() && (event.getMetaState() & KeyEvent.META_CTRL_ON) == 0) {
					sendKeyUp((byte) 29, 512);
					sendKeyUp((byte) 69, 0);
					sendKeyUp((byte) 29, 33280);
					sendKeyUp((byte) 69, 32768);
				} else {
					String keyStr = RdpConnection.scanCodeString((byte) 70);
					rdpConnection.sendKeyEvent(keyStr, 2);
					rdpConnection.sendKeyEvent(keyStr, 3);
				}
				return true;
			}
		}

		boolean handled = false;
		boolean handledModifier = false;
		int metaState = event.getMetaState();

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_CTRL_LEFT:
			if (!up) {
				// A left-modifier press while its latch is set is swallowed, because the latch
				// already stands for a press on the remote side.
				if (modifierState.getCtrlLatched()) {
					handled = true;
				}
			} else {
				// A left-modifier release with its latch set clears the latch and sends the
				// release. handledModifier then refreshes the highlights below.
				if (modifierState.getCtrlLatched()) {
					modifierState.clearCtrlLatched();
					sendKeyDown((byte) 29, 1);
					handledModifier = true;
				}
			}
			break;
		case KeyEvent.KEYCODE_CTRL_RIGHT:
			// A right Ctrl press is forwarded as normal. On release with the latch set and left
			// Ctrl not held, the latched left code is released (flag 1) and then the right one
			// with flag 3.
			if (up && modifierState.getCtrlLatched() && (metaState & KeyEvent.META_CTRL_LEFT_ON) == 0) {
				modifierState.clearCtrlLatched();
				sendKeyDown((byte) 29, 1);
				sendKeyDown((byte) 29, 3);
				handledModifier = true;
			}
			break;
		case KeyEvent.KEYCODE_META_LEFT:
			if (!up) {
				if (modifierState.getMetaLatched()) {
					handled = true;
				}
			} else {
				if (modifierState.getMetaLatched()) {
					modifierState.clearMetaLatched();
					sendKeyDown((byte) 91, 3);
					handledModifier = true;
				}
			}
			break;
		case KeyEvent.KEYCODE_META_RIGHT:
			if (up && modifierState.getMetaLatched() && (metaState & KeyEvent.META_META_LEFT_ON) == 0) {
				modifierState.clearMetaLatched();
				sendKeyDown((byte) 91, 3);
				sendKeyDown((byte) 92, 3);
				handledModifier = true;
			}
			break;
		case KeyEvent.KEYCODE_ALT_LEFT:
			if (!up) {
				if (modifierState.getAltLatched()) {
					handled = true;
				}
			} else {
				if (modifierState.getAltLatched()) {
					modifierState.clearAltLatched();
					sendKeyDown((byte) 56, 1);
					handledModifier = true;
				}
			}
			break;
		case KeyEvent.KEYCODE_ALT_RIGHT:
			if (up && modifierState.getAltLatched() && (metaState & KeyEvent.META_ALT_LEFT_ON) == 0) {
				modifierState.clearAltLatched();
				sendKeyDown((byte) 56, 1);
				sendKeyDown((byte) 56, 3);
				handledModifier = true;
			}
			break;
		case KeyEvent.KEYCODE_SHIFT_LEFT:
			if (!up) {
				// leftShiftDown is kept up to date even when the event is swallowed, because
				// sendAsciiText relies on it.
				leftShiftDown = true;
				if (modifierState.getShiftLatched()) {
					handled = true;
				}
			} else {
				leftShiftDown = false;
				if (modifierState.getShiftLatched()) {
					modifierState.clearShiftLatched();
					sendKeyDown((byte) 42, 1);
					handledModifier = true;
				}
			}
			break;
		case KeyEvent.KEYCODE_SHIFT_RIGHT:
			if (!up) {
				rightShiftDown = true;
			} else {
				rightShiftDown = false;
				// Right Shift sends code 54 for its own release, after releasing the latched
				// left-Shift code 42.
				if (modifierState.getShiftLatched() && (metaState & KeyEvent.META_SHIFT_LEFT_ON) == 0) {
					modifierState.clearShiftLatched();
					sendKeyDown((byte) 42, 1);
					sendKeyDown((byte) 54, 1);
					handledModifier = true;
				}
			}
			break;
		default:
			break;
		}

		// After a latch is released here, the keys are refreshed without clearing other latches,
		// and the event is not forwarded again.
		if (handledModifier) {
			updateWinKeyboard(0, false);
			handled = true;
		}

		if (!handled) {

			KeyScanCodeMapper scanCodeMapper = new KeyScanCodeMapper();
			byte scanCode = scanCodeMapper.toScanCodeFromVirtualKey(event.getKeyCode());

			// -100 means the key has no mapping. Nothing is sent, yet latches are still released
			// on key up and the event is still consumed.
			if (scanCode != -100) {
				if (!scanCodeMapper.isExtendedKey()) {
					sendKeyDown(scanCode, translatedKeyFlags);
				} else {
					// Extended keys get bit 2 added, so their press is sent with flag 2 and their
					// release with flag 3.
					sendKeyDown(scanCode, translatedKeyFlags | 2);
				}
			}

			if (up) {
				// Releasing every latch whose left key is not physically held on each key up makes
				// a latched modifier apply to exactly one following key.
				updateWinKeyboard(event.getMetaState(), true);

			}
		}

		return true;
	}

	
	/**
	 * Sends a press (flag 0) and then a release (flag 1) of the same scan code.
	 */
	public void sendKeyTap(byte keyCode)
	{
		String keyStr = RdpConnection.scanCodeString(keyCode);
		rdpConnection.sendKeyEvent(keyStr, 0);
		rdpConnection.sendKeyEvent(keyStr, 1);
	}
	
	
	@Override
	public void handleBack() {

		boolean hidden = false;

		if (softKeyboardVisible) {
			hideSoftKeyboard();
			hidden = true;
		}
		if (winKeyboard.getVisibility() == View.VISIBLE) {
			hideWinKeyboard();
			hidden = true;
		}
		if (isClearKeyboardBarVisible() ) {
			hideClearKeyboardBar();
			hidden = true;
		}
		if (isKeyboardBarVisible() ) {
			hideKeyboardBar();
			hidden = true;
		}
		if (isFnKeyboardVisible() ) {
			hideFnKeyboard();
			hidden = true;
		}
		if (isSymbolKeyboardVisible() ) {
			hideSymbolKeyboard();
			hidden = true;
		}

		if (hidden) {
			return;
		}

		// dialog is first created in onWindowFocusChanged. While it is null, or still showing,
		// back does nothing more.
		if (dialog == null || dialog.isShowing()) {
			return;
		}
		// In any state other than CONNECTED, back does nothing; when connected, the Yes button
		// runs RdpDisconnectClickListener.
		if (connectionState == ConnectionState.CONNECTED) {
			String alertMessage = getString(StringResourceIds.msg_004_1);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(alertMessage)
				.setCancelable(true)
				.setPositiveButton(getString(StringResourceIds.button_yes), new RdpDisconnectClickListener(this))
				.setNegativeButton(getString(StringResourceIds.button_no), new EmptyClickListener());

			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Every panel is rebuilt from its layout resource, without releasing latches, before the
		// superclass handles the new configuration; the clear bar is skipped while it is hidden.
		updateWinKeyboard(0, false);
		updateClearKeyboardBar();
		updateKeyboardBar();
		updateFnKeyboard(false);
		updateSymbolKeyboard();
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// isTablet must be set before setContentView and the init methods, because each of them
		// chooses between tablet and phone resources with it.
		isTablet = ScreenSize.isLargeScreen(this);
		RdpFrame.setRdpAppActivity(this);
		setContentView(isTablet ? CommonResourceIds.remotedesktop : CommonResourceIds.phone_remotedesktop);
		handler = new RdpMessageHandler(this);


		rdpConnection = new AudioRdpConnection();
		rdpFrame = (RdpFrame) findViewById(IdRes.androidRdp_rdpFrameLayout);

		// Must be created before the init methods, since four of them register it as their key
		// listener.
		modifierState = new ModifierKeyHandler(this);
		initWinKeyboard();
		initFnKeyboard();
		initSymbolKeyboard();
		initClearKeyboardBar();
		initKeyboardBar();
		softKeyboardPlaceholder = (View) findViewById(IdRes.androidRdp_softKeyboardPlaceholder);

		ViewTreeObserver vto = rdpFrame.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new RdpLayoutListener(this));
		rdpFrame.setOnWidthChangeListener(new RdpFrameListener(this));

		intentExtras = getIntent().getExtras();


		// Without extras the activity finishes and returns here, and none of the views below are
		// looked up.
		if (intentExtras == null) {
			finish();
			return;
		}

		vMouse = new VirtualMouse(getResources());
		vMouse.setUseVMouse(intentExtras.getBoolean("rdpUseVMouse"));

		hiddenEditText = (EditText) findViewById(IdRes.hiddenEditText);
		// Called before the watcher is attached, so emptying the field sends nothing to the
		// connection.
		clearTextBuffer();
		// FocusRetainListener takes focus back whenever the hidden field loses it, so IME text
		// keeps arriving at textWatcher.
		hiddenEditText.setOnFocusChangeListener(focusChangeListener);
		hiddenEditText.addTextChangedListener(textWatcher);
		hiddenEditText.requestFocus();

		glSurfaceView = (RdpGLSurfaceView) findViewById(IdRes.androidRdp_rdpGlSurfaceView);
		renderer = new RdpRenderer(handler, getResources(), vMouse);
        
        glSurfaceView.setRenderer( renderer );
        
    		glSurfaceView.setVMouse(vMouse);
            glSurfaceView.setOnThreePointGestureListener(new ThreePointGestureHandler());
    
            // Touches on the frame go to glSurfaceView, which also gets the visible-rect size
            // changes on the next lines.
            rdpFrame.setOnTouchListener(glSurfaceView);

		visibleRectView = (VisibleRectView) findViewById(IdRes.androidRdp_visibleRectView);
		visibleRectView.setOnSizeChangedListener(glSurfaceView);

		autoInvisibleLayout = (AutoInvisibleRelativeLayout) findViewById(IdRes.android_AutoInvisibleRelaticeLayout);

		menuLayout = (LinearLayout) findViewById(IdRes.menu_layout);
		menuButton = (ImageButton) findViewById(IdRes.menu_button);

		// The menu layout and the menu button both hide the auto-hiding layout and show
		// optionMenu; optionMenu is looked up below, before any click can arrive.
		menuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				autoInvisibleLayout.setVisibility(View.GONE);
				optionMenu.setVisibility(View.VISIBLE);
			}
		});

		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				autoInvisibleLayout.setVisibility(View.GONE);
				optionMenu.setVisibility(View.VISIBLE);
			}
		});

		optionMenu = (OptionMenuView) findViewById(IdRes.optionMenu);

		// Each option button hides the menu and refreshes the key panels before its own action;
		// exit posts message 7 to the handler.
		optionMenu.exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionMenu.hide();
				reloadKeyboards(AndroidRDPAppActivity.this);
				handler.sendEmptyMessage(7);
			}
		});

		optionMenu.winKeyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionMenu.hide();
				reloadKeyboards(AndroidRDPAppActivity.this);
				toggleWinKeyboard(AndroidRDPAppActivity.this);
			}
		});

		optionMenu.symbolKeyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionMenu.hide();
				reloadKeyboards(AndroidRDPAppActivity.this);
				toggleSymbolKeyboard(AndroidRDPAppActivity.this);
			}
		});

		optionMenu.keyboardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionMenu.hide();
				reloadKeyboards(AndroidRDPAppActivity.this);
				showSoftKeyboard(AndroidRDPAppActivity.this);
			}
		});

		optionMenu.functionKeyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionMenu.hide();
				reloadKeyboards(AndroidRDPAppActivity.this);
				showFnKeyboard(AndroidRDPAppActivity.this);

			}
		});

		optionMenu.vmouseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionMenu.hide();
				reloadKeyboards(AndroidRDPAppActivity.this);
				glSurfaceView.toggleVMouse();
			}
		});

		// AutoInvisibleRelativeLayoutの初期化
		Handler uiHandler = new Handler();
		// Two separate timers and a UI-thread handler are given to autoInvisibleLayout to schedule
		// its hiding and showing.
		Timer executeHiddenLayoutTimer = new Timer();
		Timer executeShowLayoutTimer = new Timer();
		autoInvisibleLayout.setTimers(uiHandler, executeHiddenLayoutTimer, executeShowLayoutTimer);

		Animation fadeinAnimation = AnimationUtils.loadAnimation(this, AnimRes.fadein);
		autoInvisibleLayout.setFadeinAnimation(fadeinAnimation);

		Animation fadeoutAnimation = AnimationUtils.loadAnimation(this, AnimRes.fadeout);
		autoInvisibleLayout.setFadeoutAnimation(fadeoutAnimation);

		glSurfaceView.setAutoInvisibleRelativeLayout(autoInvisibleLayout);

		glSurfaceView.setTabletConfiguration(isTablet);
		
	}

	/**
	 * Activityが破棄される前に呼び出されます
	 * @see Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// audioTrack is created only when the first sound data arrives, so it may still be null
		// here.
		if (audioTrack != null) {
			audioTrack.release();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}


	@Override
	protected void onPause() {
		super.onPause();
		// The IME is hidden when the activity pauses, so softKeyboardVisible and the layout agree
		// when it resumes.
		hideSoftKeyboard();
		glSurfaceView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		glSurfaceView.onResume();
	}

	@Override
	public void onWindowAttributesChanged(
			WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Runs on the first focus change whether focus was gained or lost, and never again,
		// because windowFocusHandled is set at the end and intentExtras is cleared.
		if (!windowFocusHandled) {
			dialog = new LoadingDialog(this);
			dialog.setMessage(getString(StringResourceIds.msg_004_4));
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

			int width = intentExtras.getInt("resolutionWidth");
			int height = intentExtras.getInt("resolutionHeight");

			// 接続先ホスト名あるいはIPアドレスを取得
			String targetIPStr = intentExtras.getString("Host");

			int portNumber = intentExtras.getInt("portNumber");
			String userName = intentExtras.getString("UserName");
			String userPassword = intentExtras.getString("Password");
			String userDomain = intentExtras.getString("DomainName");
			StringBuilder userFullName = new StringBuilder();

			// ドメイン指定が設定されていれば
			if (!"".equals(userDomain)) {
				userFullName.append(userDomain);
				userFullName.append("\\");
			}
			// ユーザ名を取得
			userFullName.append(userName);

			// The state moves to PREPARE_FOR_START_CONNECTION before init and setup; notifyMessage
			// moves it on to CONNECTED or DISCONNECTED.
			connectionState = ConnectionState.PREPARE_FOR_START_CONNECTION;

			rdpConnection.init(0);

			// ライセンスの保存先パスのセットアップ
			String licenseTempPath = getFilesDir().getAbsolutePath()
					+ File.separator + "License" + File.separator;
			rdpConnection.setDirPath(licenseTempPath);

			// 接続先ホスト名/IPアドレスを渡す
			rdpConnection.setDestination(targetIPStr, portNumber);

			// username/passwordを渡す
			rdpConnection.setCredential(userFullName.toString(), userPassword,
					"");
			rdpConnection.setResolution(width, height, colorDepth);

			// 壁紙設定
			if (intentExtras.getBoolean("wallpaper")) {
				rdpConnection.setOption(1, 1);
			} else {
				rdpConnection.setOption(1, 0);
			}
			// テーマ設定
			if (intentExtras.getBoolean("theme")) {
				rdpConnection.setOption(2, 1);
			} else {
				rdpConnection.setOption(2, 0);
			}
			// ログイン情報が設定されていれば
			if (intentExtras.getBoolean("autologon")
					&& (!"".equals(userFullName.toString()))
					&& (!"".equals(userPassword))) {
				rdpConnection.setOption(0, 1);
			} else {
				rdpConnection.setOption(0, 0);
			}

			// 音声設定
			switch (intentExtras.getInt("sound")) {
			case 0:
				rdpConnection.setOption(4, 1);
				break;
			case 1:
				rdpConnection.setOption(3, 1);
				break;
			default:
				break;
			}

			boolean enabled = intentExtras.getBoolean("enableDrawingOrder");
			rdpConnection.setDrawingOrder(enabled);

			final String SSAID = Settings.Secure.getString(
					getContentResolver(), Settings.Secure.ANDROID_ID);
			String deviceName = Build.BRAND + "-" + Build.MODEL;
			String buildUser = Build.USER;

			// The session gets the ANDROID_ID string, the build user, and a device name made of
			// brand and model joined by "-".
			rdpConnection.startRemoteSession(SSAID, buildUser, deviceName);

			intentExtras = null;



			glSurfaceView.setRdpConnection(rdpConnection);
			glSurfaceView.setViewportSize(width, height);

			glSurfaceView.refreshViewport();
			
			renderer.setConnection(rdpConnection);

			// Releases any modifier latches and any Fn latch left from before the connection
			// existed.
			updateWinKeyboard(0, true);
			updateFnKeyboard(true);

			windowFocusHandled = true;

			
			glSurfaceView.centerVMouse();

            // Edge-scroll speed: take the shorter side of the visible rect, subtract the virtual
            // mouse height, divide by density and by 564.5, then multiply by 10 × density.
            // Example: 1080×1920 px, mouse height 60, density 3 gives (1080−60)/3 = 340, then
            // 340/564.5 ≈ 0.602, then × 30 ≈ 18.1.
            float densityFactor = getResources().getDisplayMetrics().density; 
            // 表示領域の短辺から仮想マウスの高さを引いた長さで端スクロール速度を決める
            float cursorSizeVelocity = Math.min(visibleRectView.getWidth(), visibleRectView.getHeight());
            cursorSizeVelocity -= vMouse.getBounds().height();
            cursorSizeVelocity /= densityFactor;
            cursorSizeVelocity /= 564.5f;
            cursorSizeVelocity *= 10*densityFactor;
            
            glSurfaceView.setEdgeScrollSpeed(cursorSizeVelocity);
		}

		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * A three-finger drag toggles the IME and a three-finger tap toggles the Fn panel, because
	 * both helpers toggle.
	 */
	private final class ThreePointGestureHandler implements GestureDetector2.ThreePointListener {
        @Override
        public void onThreePointDrag() {
            showSoftKeyboard(AndroidRDPAppActivity.this);
        }
        
        @Override
        public void onThreePointTap() {
            showFnKeyboard(AndroidRDPAppActivity.this);
        }
    };
        
    /**
     * Connection subclass that turns session events into handler messages and plays the sound data
     * it receives.
     */
    private final class AudioRdpConnection extends RdpConnection {
    		private boolean audioTrackReady = false;

    		/**
    		 * Makes a streaming 16-bit stereo track with the platform's minimum buffer for this
    		 * rate and stores it in the activity's audioTrack, which onDestroy releases.
    		 */
    		private void setupAudioTrack(int rate) {
    			int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
    			int encoding = AudioFormat.ENCODING_PCM_16BIT;

    			// ミニマムサイズはこれぐらいっぽい。
    			int minSize = AudioTrack.getMinBufferSize(rate, channelConfiguration, encoding);

    			AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(
    					AudioAttributes.CONTENT_TYPE_MUSIC).build();

    			AudioFormat format = new AudioFormat.Builder().setSampleRate(rate).setChannelMask(
    					AudioFormat.CHANNEL_OUT_STEREO).setEncoding(AudioFormat.ENCODING_PCM_16BIT).build();

    			audioTrack = new AudioTrack(audioAttributes, format, minSize, AudioTrack.MODE_STREAM,
    					AudioManager.AUDIO_SESSION_ID_GENERATE);
    		}
    		
    		// 継承したメソッドをオーバーライドし、イベントを受け取れるようにする。
    		@Override
    		public synchronized void notifyMessage(int message) {
    		
    		// Message 0 and message 2 both post 17, but only 2 also sets DISCONNECTED; 1 sets
    		// CONNECTED and posts 18; 4 posts 19; any other value is ignored.
    		if (message == 0) {
    		handler.sendEmptyMessage(17);
    		}
    		
    		// 接続完了事象を受け取る
    		if (message == 1) {
    		 connectionState = ConnectionState.CONNECTED;
    		handler.sendEmptyMessage(18);
    		} else if (message == 2) {
    		// 接続失敗とみなす
    		connectionState = ConnectionState.DISCONNECTED;
    		handler.sendEmptyMessage(17);
    		} else if (message == 4) {
    		handler.sendEmptyMessage(19);
    		}
    		}

    		@Override
    		public void notifySoundData(byte[] pData, int datalen, int sampleRate) {
    			// Empty chunks return before setup, so no track is created for them.
    			if (datalen <= 0)
    				return;

    			// The track is built once, at the first chunk's sample rate; rates in later chunks
    			// are not looked at.
    			if (!audioTrackReady) {
    				setupAudioTrack(sampleRate);
    				audioTrackReady = true;
    			}
    			// Playback starts with the first chunk, and again whenever the track is found not
    			// playing.
    			if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
    				audioTrack.play();
    			}

    			audioTrack.write(pData, 0, datalen);
    			audioTrack.flush();
    		}
    	}
    
    /**
     * Rebuilds the Fn, symbol and win layouts without releasing latches, so their highlights match
     * modifierState before a menu action.
     */
    static void reloadKeyboards(AndroidRDPAppActivity view) {
        view.updateFnKeyboard(false);
        view.updateSymbolKeyboard();
        view.updateWinKeyboard(0, false);
    }

    static void toggleWinKeyboard(AndroidRDPAppActivity view) {
        if (view.isWinKeyboardVisible()) {
            view.hideWinKeyboard();
        } else {
            view.showWinKeyboard();
        }
    }
    
    /**
     * If the symbol panel is up, it is hidden along with the win panel and both bars. Otherwise
     * the win panel is shown unless Fn or the IME is up, the bars are shown, the IME and Fn panel
     * are hidden, and the symbol panel is shown.
     */
    static void toggleSymbolKeyboard(AndroidRDPAppActivity view) {
        if (view.isSymbolKeyboardVisible()) {
            view.hideWinKeyboard();
            view.hideSymbolKeyboard();
            view.hideClearKeyboardBar();
            view.hideKeyboardBar();
        } else {
            if (!view.isFnKeyboardVisible() 
                    && !view.softKeyboardVisible) {
                view.showWinKeyboard();
            }
            if (!view.isClearKeyboardBarVisible()) {
                view.showClearKeyboardBar();
            }
            if (!view.isKeyboardBarVisible()) {
                view.visibleRectView.disableKeyboardBarOffset();
                view.keyboardBar.setVisibility(View.VISIBLE);
                view.updateKeyboardBar();
            }
            view.hideSoftKeyboard();
            view.hideFnKeyboard();
            view.visibleRectView.disableKeyboardBarOffset();
            view.symbolKeyboard.setVisibility(View.VISIBLE);
            view.updateSymbolKeyboard();
        }
    }
    
    /**
     * Despite its name this toggles. A second call hides the IME together with the win panel and
     * both bars.
     */
    static void showSoftKeyboard(AndroidRDPAppActivity view) {
        if (view.softKeyboardVisible) {
            view.hideWinKeyboard();
            view.hideSoftKeyboard();
            view.hideClearKeyboardBar();
            view.hideKeyboardBar();
        }
        else {
            // The win panel comes with the IME only when neither the symbol nor the Fn panel is
            // visible; both of those are then hidden below anyway.
            if (!view.isSymbolKeyboardVisible() 
                    && !view.isFnKeyboardVisible()) {
                view.showWinKeyboard();
            }
            if (!view.isClearKeyboardBarVisible()) {
                view.showClearKeyboardBar();
            }
            if (!view.isKeyboardBarVisible()) {
                view.visibleRectView.disableKeyboardBarOffset();
                view.keyboardBar.setVisibility(View.VISIBLE);
                view.updateKeyboardBar();
            }
            view.hideSymbolKeyboard();
            view.hideFnKeyboard();
            // The buffer is cleared before focusing, so the first diff in afterTextChanged starts
            // from an empty field.
            view.clearTextBuffer();
            view.hiddenEditText.setFocusable(true);
            view.hiddenEditText.setFocusableInTouchMode(true);
            view.hiddenEditText.requestFocus();
            view.hiddenEditText.requestFocusFromTouch();
            view.visibleRectView.disableKeyboardBarOffset();
            InputMethodManager inputMm = (InputMethodManager) view.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Forces the IME to show; softKeyboardVisible is then set so that hideSoftKeyboard and
            // the next call know it is up.
            inputMm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            view.softKeyboardPlaceholder.setVisibility(View.VISIBLE);
            view.autoInvisibleLayout.setVisibility(View.GONE);
            view.softKeyboardVisible = true;
            view.glSurfaceView.setKeepVisible(true);
        }
    }
    
    /**
     * Also a toggle. Showing the Fn panel hides the IME and the symbol panel, and the win panel
     * joins it only if neither of those was visible.
     */
    static void showFnKeyboard(AndroidRDPAppActivity view) {
        if (view.isFnKeyboardVisible()) {
            view.hideWinKeyboard();
            view.hideFnKeyboard();
            view.hideClearKeyboardBar();
            view.hideKeyboardBar();
        } else {
            if (!view.isSymbolKeyboardVisible() 
                    && !view.softKeyboardVisible) {
                view.showWinKeyboard();
            }
            if (!view.isClearKeyboardBarVisible()) {
                view.showClearKeyboardBar();
            }
            if (!view.isKeyboardBarVisible()) {
                view.visibleRectView.disableKeyboardBarOffset();
                view.keyboardBar.setVisibility(View.VISIBLE);
                view.updateKeyboardBar();
            }
            view.hideSoftKeyboard();
            view.hideSymbolKeyboard();
            view.visibleRectView.disableKeyboardBarOffset();
            view.fnKeyboard.setVisibility(View.VISIBLE);
            view.updateFnKeyboard(false);
        }
    }

	// softキーボード用リステナー
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence cs, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence cs, int start, int count,
				int after) {
			// Runs before any edit in the hidden field, so typing cancels visibleRectView's
			// keyboard-bar offset, as each show and hide does.
			visibleRectView.disableKeyboardBarOffset();
		}

		@Override
		public void afterTextChanged(Editable text) {
			// Finds the first index where the new text and lastText differ, taps code 14 once for
			// each character of lastText from there on, and then sends the new tail.
			final int endLen = text.length();

			int firstDiff;
			// Stops at the shorter length, so when one text starts with the other, firstDiff
			// equals the shorter text's length.
			for (firstDiff = 0;; firstDiff++) {
				if (firstDiff >= Math.min(endLen, lastText.length())) {
					break;
				}
				if (text.toString().charAt(firstDiff) != lastText
						.charAt(firstDiff)) {
					break;
				}
			}

			// Example: lastText "abc" and new text "abd" give firstDiff 2, so there is one tap of
			// 14 and then "d" is sent. New text "ab" gives one tap and an empty tail.
			for (int i = firstDiff; i < lastText.length(); i++) {
				sendKeyTap((byte) 14);
			}

			CharSequence changed = text.toString().substring(firstDiff, endLen);

			// The whole tail goes as scan codes only if every character is ASCII; one non-ASCII
			// character sends the whole tail with sendUnicodeText. An empty tail matches and sends
			// nothing.
			if (changed.toString().matches("\\p{ASCII}*")) {
				sendAsciiText(changed.toString());
			} else {
				sendUnicodeText(changed.toString());
			}

			// The baseline is stored after sending, so the next change is compared with what was
			// just sent.
			lastText = text.toString();
		}
	};

	/**
	 * Attached to hiddenEditText in onCreate to keep focus on it.
	 */
	View.OnFocusChangeListener focusChangeListener = new FocusRetainListener();

}
