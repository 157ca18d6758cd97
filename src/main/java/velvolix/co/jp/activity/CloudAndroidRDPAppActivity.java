package velvolix.co.jp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.RectF;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

import app.device.ConnectionStatusView;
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
import render.RdpRenderer;
import app.device.VirtualMouse;

import net.dorvinex.Cfg;
import net.dorvinex.Logger;
import net.dorvinex.grpc.GRPCManager;

import velvolix.co.jp.rdp.RdpConnection;
import velvolix.co.jp.widget.AutoInvisibleRelativeLayout;
import velvolix.co.jp.widget.GestureDetector2;
import velvolix.co.jp.widget.OptionMenuView;
import velvolix.co.jp.widget.RdpGLSurfaceView;
import velvolix.co.jp.widget.RdpKeyboardView;
import velvolix.co.jp.widget.VisibleRectView;

public class CloudAndroidRDPAppActivity extends CloudBaseActivity implements InputSink {

   public static final int traceLevel = 0;
   private boolean tablet;
   private int colorDepth = 2;
   RdpConnection rdpConnection;
   RdpGLSurfaceView glSurfaceView;
   VisibleRectView visibleRectView;

   private AutoInvisibleRelativeLayout autoInvisibleLayout;
   private LinearLayout menuLayout;
   private ImageButton menuButton;
   private OptionMenuView optionMenu;
   private ConnectionStatusView networkStatusView;

   VirtualMouse virtualMouse;
   RdpRenderer renderer;
   CloudRdpFrame rdpFrame;
   private Bundle launchExtras;
   View softKeyboardPlaceholder;

   private RdpKeyboardView keyboardBar;
   private ViewGroup clearKeyboardBarGroup;
   private RdpKeyboardView clearKeyboardBar;
   private RdpKeyboardView winKeyboard;
   private RdpKeyboardView fnKeyboard;
   private RdpKeyboardView symbolKeyboard;
   private KeyCodeSender symbolKeyListener;
   private ModifierKeyHandler modifierState;
   private EditText hiddenInput;
   private boolean softKeyboardVisible = false;

   private boolean leftShiftDown = false;
   private boolean rightShiftDown = false;

   AudioTrack audioTrack = null;

   ConnectionState connectionState = ConnectionState.INIT;

   private boolean sessionStarted;

   public CloudAndroidRDPAppActivity() {
      new Thread();
      sessionStarted = false;
   }

   private void clearInputBuffer() {
      try {
         lastText = "";
         hiddenInput.getText().clear();
      } catch (Throwable e) {
         throw e;
      }
   }

   private boolean isSymbolKeyboardVisible() {
      boolean visible;
      if (this.symbolKeyboard.getVisibility() == View.VISIBLE) {
         visible = true;
      } else {
         visible = false;
      }

      return visible;
   }

   private boolean isFnKeyboardVisible() {
      boolean visible;
      if (this.fnKeyboard.getVisibility() == View.VISIBLE) {
         visible = true;
      } else {
         visible = false;
      }

      return visible;
   }

   private boolean isKeyboardBarVisible() {
      boolean visible;
      if (this.keyboardBar.getVisibility() == View.VISIBLE) {
         visible = true;
      } else {
         visible = false;
      }

      return visible;
   }

   private boolean isClearKeyboardBarVisible() {
      return this.clearKeyboardBarGroup.getVisibility() != View.VISIBLE ? false : this.clearKeyboardBar.getVisibility() == View.VISIBLE;
   }

   private void showWinKeyboard() {
      this.visibleRectView.disableKeyboardBarOffset();
      this.winKeyboard.setVisibility(View.VISIBLE);
      this.updateWinKeyboard(0, false);
      this.glSurfaceView.setWinKeyboardShown(true);
      RdpGLSurfaceView surfaceView;
      Resources resources;
      int heightRes;
      if (this.tablet) {
         surfaceView = this.glSurfaceView;
         resources = this.getResources();
         heightRes = DimenRes.winkey_height;
         surfaceView.setWinKeyboardSize((int) resources.getDimension(heightRes));
      } else {
         surfaceView = this.glSurfaceView;
         resources = this.getResources();
         heightRes = DimenRes.phone_winkey_height;
         surfaceView.setWinKeyboardSize((int) resources.getDimension(heightRes));
      }

   }

   private void hideWinKeyboard() {
      boolean shown;
      if (this.winKeyboard.getVisibility() == View.VISIBLE) {
         shown = true;
      } else {
         shown = false;
      }

      if (shown) {

         this.visibleRectView.disableKeyboardBarOffset();
         this.winKeyboard.setVisibility(View.GONE);
         this.updateWinKeyboard(0, true);
         this.glSurfaceView.setWinKeyboardShown(false);
      }
   }

   private void showClearKeyboardBar() {
      VisibleRectView rectView;
      Resources resources;
      int heightRes;

      this.visibleRectView.disableKeyboardBarOffset();
      if (this.tablet) {
         rectView = this.visibleRectView;
         resources = this.getResources();
         heightRes = DimenRes.key_height;
         rectView.setClearKeyboardBarHeight((int) resources.getDimension(heightRes));
      } else {
         rectView = this.visibleRectView;
         resources = this.getResources();
         heightRes = DimenRes.phone_key_height;
         rectView.setClearKeyboardBarHeight((int) resources.getDimension(heightRes));
      }

      this.clearKeyboardBarGroup.setVisibility(View.VISIBLE);
      this.clearKeyboardBar.setVisibility(View.VISIBLE);
      this.updateClearKeyboardBar();

   }

   private void hideClearKeyboardBar() {
      if (this.isClearKeyboardBarVisible()) {
         this.visibleRectView.setClearKeyboardBarHeight(0);
         this.visibleRectView.disableKeyboardBarOffset();
         this.clearKeyboardBarGroup.setVisibility(View.GONE);
         this.clearKeyboardBar.setVisibility(View.GONE);

      }
   }

   private void hideFnKeyboard() {
      if (this.isFnKeyboardVisible()) {
         this.visibleRectView.disableKeyboardBarOffset();
         this.fnKeyboard.setVisibility(View.GONE);
         this.updateFnKeyboard(true);

      }
   }

   private void hideKeyboardBar() {
      if (this.isKeyboardBarVisible()) {
         this.visibleRectView.disableKeyboardBarOffset();
         this.keyboardBar.setVisibility(View.GONE);

      }
   }

   private void hideSymbolKeyboard() {
      if (this.isSymbolKeyboardVisible()) {
         this.visibleRectView.disableKeyboardBarOffset();
         this.symbolKeyboard.setVisibility(View.GONE);

      }
   }

   final void hideSoftKeyboard() {
      if (this.softKeyboardVisible) {
         this.visibleRectView.disableKeyboardBarOffset();
         InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
         inputMgr.hideSoftInputFromWindow(hiddenInput.getWindowToken(), 0);
         softKeyboardPlaceholder.setVisibility(View.GONE);
         autoInvisibleLayout.setVisibility(View.VISIBLE);
         this.softKeyboardVisible = false;
         this.glSurfaceView.setKeepVisible(false);
      }
   }

   private void initWinKeyboard() {
      Keyboard kb;
      if (this.tablet) {
         kb = new Keyboard(this, KeyBarResourceIds.winkeys);

      } else {
         kb = new Keyboard(this, KeyBarResourceIds.phone_winkeys);

      }

      this.winKeyboard = (RdpKeyboardView) this.findViewById(IdRes.winKeyboard);
      this.winKeyboard.setKeyboard(kb);
      this.winKeyboard.setFocusableInTouchMode(true);
      this.winKeyboard.setEnabled(true);
      this.winKeyboard.setOnKeyListener(this.modifierState);
      this.winKeyboard.setOnKeyboardActionListener(this.modifierState);
      this.winKeyboard.setOnSizeChangedListener(new RdpKeyboardView.SizeChangedListener() {
         @Override
         public final void onChanged() {
            CloudAndroidRDPAppActivity.this.updateWinKeyboard(0, false);
         }
      });
   }

   private void initFnKeyboard() {
      Keyboard kb;
      if (this.tablet) {
         kb = new Keyboard(this, KeyBarResourceIds.fnkeys);

      } else {
         kb = new Keyboard(this, KeyBarResourceIds.phone_fnkeys);

      }

      this.fnKeyboard = (RdpKeyboardView) this.findViewById(IdRes.fnKeyboard);
      this.fnKeyboard.setKeyboard(kb);
      this.fnKeyboard.setPreviewEnabled(true);
      this.fnKeyboard.setFocusableInTouchMode(true);
      this.fnKeyboard.setEnabled(true);
      this.fnKeyboard.setOnKeyListener(this.modifierState);
      this.fnKeyboard.setOnKeyboardActionListener(this.modifierState);
      this.fnKeyboard.setOnSizeChangedListener(new RdpKeyboardView.SizeChangedListener() {
         @Override
         public final void onChanged() {
            CloudAndroidRDPAppActivity.this.updateFnKeyboard(false);
         }
      });
   }

   private void initSymbolKeyboard() {
      this.symbolKeyListener = new KeyCodeSender(this);
      Keyboard kb;
      if (this.tablet) {
         kb = new Keyboard(this, KeyBarResourceIds.symbols);

      } else {
         kb = new Keyboard(this, KeyBarResourceIds.phone_symbols);

      }

      this.symbolKeyboard = (RdpKeyboardView) this.findViewById(IdRes.symbolKeyboard);
      this.symbolKeyboard.setKeyboard(kb);
      this.symbolKeyboard.setPreviewEnabled(true);
      this.symbolKeyboard.setFocusableInTouchMode(true);
      this.symbolKeyboard.setEnabled(true);
      this.symbolKeyboard.setOnKeyListener(this.symbolKeyListener);
      this.symbolKeyboard.setOnKeyboardActionListener(this.symbolKeyListener);
      this.symbolKeyboard.setOnSizeChangedListener(new RdpKeyboardView.SizeChangedListener() {
         @Override
         public final void onChanged() {
            CloudAndroidRDPAppActivity.this.updateSymbolKeyboard();
         }
      });
   }

   private void initKeyboardBar() {
      Keyboard kb = null;
      if (this.tablet) {
         kb = new Keyboard(this, KeyBarResourceIds.keybar);

      } else {
         kb = new Keyboard(this, KeyBarResourceIds.phone_keybar);
      }

      this.keyboardBar = (RdpKeyboardView) this.findViewById(IdRes.keyboardbar);
      this.keyboardBar.setKeyboard(kb);
      this.keyboardBar.setPreviewEnabled(true);
      this.keyboardBar.setFocusableInTouchMode(true);
      this.keyboardBar.setEnabled(true);
      this.keyboardBar.setOnKeyListener(this.modifierState);
      this.keyboardBar.setOnKeyboardActionListener(this.modifierState);
      this.keyboardBar.setOnSizeChangedListener(new RdpKeyboardView.SizeChangedListener() {
         @Override
         public final void onChanged() {
            CloudAndroidRDPAppActivity.this.updateKeyboardBar();
         }
      });
   }

   private void initClearKeyboardBar() {
      Keyboard kb = null;

      this.clearKeyboardBarGroup = (ViewGroup) this.findViewById(IdRes.clearKeyboardbarGroup);
      this.clearKeyboardBar = (RdpKeyboardView) this.findViewById(IdRes.clearKeyboardbar);
      if (this.tablet) {
         kb = new Keyboard(this, KeyBarResourceIds.clearkeybar);
      } else {
         kb = new Keyboard(this, KeyBarResourceIds.phone_clearkeybar);
      }

      this.clearKeyboardBar.setKeyboard(kb);
      this.clearKeyboardBar.setPreviewEnabled(true);
      this.clearKeyboardBar.setFocusableInTouchMode(true);
      this.clearKeyboardBar.setEnabled(true);
      this.clearKeyboardBar.setOnKeyListener(this.modifierState);
      this.clearKeyboardBar.setOnKeyboardActionListener(this.modifierState);
      this.clearKeyboardBar.setOnSizeChangedListener(new RdpKeyboardView.SizeChangedListener() {
         @Override
         public final void onChanged() {
            CloudAndroidRDPAppActivity.this.updateClearKeyboardBar();
         }
      });
   }

   // Either releases latched modifiers that are no longer held, or redraws the latched key states
   private void updateWinKeyboard(int metaState, boolean releaseLatched) {
      Keyboard winKeyb;
      if (tablet) {
         winKeyb = new Keyboard(this, KeyBarResourceIds.winkeys);
      } else {
         winKeyb = new Keyboard(this, KeyBarResourceIds.phone_winkeys);

      }

      List keys = winKeyb.getKeys();
      if (releaseLatched) {
         winKeyb.setShifted(false);
         this.winKeyboard.getKeyboard().setShifted(false);
         if (this.modifierState.getAltLatched() && (metaState & KeyEvent.META_ALT_LEFT_ON) == 0) {
            this.modifierState.clearAltLatched();
            this.sendKeyDown((byte) 56, 1);
         }

         if (this.modifierState.getCtrlLatched() && (metaState & KeyEvent.META_CTRL_LEFT_ON) == 0) {
            this.modifierState.clearCtrlLatched();
            this.sendKeyDown((byte) 29, 1);
         }

         if (this.modifierState.getMetaLatched() && (KeyEvent.META_META_LEFT_ON & metaState) == 0) {
            this.modifierState.clearMetaLatched();
            this.sendKeyDown((byte) 91, 3);
         }

         if (this.modifierState.getShiftLatched() && (metaState & KeyEvent.META_SHIFT_LEFT_ON) == 0) {
            this.modifierState.clearShiftLatched();
            this.sendKeyDown((byte) 42, 1);
         }
      } else {
         Iterator keyIterator = keys.iterator();

         while (true) {
            while (true) {
               Key key;
               do {
                  do {
                     if (!keyIterator.hasNext()) {
                        this.winKeyboard.setKeyboard(winKeyb);
                        return;
                     }

                     key = (Key) keyIterator.next();
                     Objects.toString(key.label);
                  } while (key.codes == null);
               } while (key.codes.length <= 0);

               switch (key.codes[0]) {
                  case KeyEvent.KEYCODE_ALT_LEFT -> key.on = this.modifierState.getAltLatched();
                  case KeyEvent.KEYCODE_SHIFT_LEFT -> key.on = this.modifierState.getShiftLatched();
                  case KeyEvent.KEYCODE_CTRL_LEFT -> key.on = this.modifierState.getCtrlLatched();
                  case KeyEvent.KEYCODE_META_LEFT -> key.on = this.modifierState.getMetaLatched();
               }
            }
         }
      }

      this.winKeyboard.setKeyboard(winKeyb);

   }

   private void updateFnKeyboard(boolean releaseLatched) {
      Keyboard fnKeys;
      if (tablet) {
         fnKeys = new Keyboard(this, KeyBarResourceIds.fnkeys);
      } else {
         fnKeys = new Keyboard(this, KeyBarResourceIds.phone_fnkeys);
      }

      List keys = fnKeys.getKeys();
      if (releaseLatched) {
         if (this.modifierState.getFnLatched()) {
            this.modifierState.clearFnLatched();
            this.sendKeyPress((byte) 70);
         }
      } else {
         Iterator keyIterator = keys.iterator();

         while (true) {
            Key key;
            do {
               do {
                  if (!keyIterator.hasNext()) {
                     this.fnKeyboard.setKeyboard(fnKeys);
                     return;
                  }

                  key = (Key) keyIterator.next();
               } while (key.codes == null);
            } while (key.codes.length <= 0);

            if (key.codes[0] == 116) {
               key.on = this.modifierState.getFnLatched();
            }
         }
      }

      this.fnKeyboard.setKeyboard(fnKeys);

   }

   private void updateClearKeyboardBar() {
      if (!this.isClearKeyboardBarVisible()) {
         return;
      }
      Keyboard kb = null;

      if (this.tablet) {
         this.visibleRectView.setClearKeyboardBarHeight((int) this.getResources().getDimension(DimenRes.key_height));
         kb = new Keyboard(this, KeyBarResourceIds.clearkeybar);

      } else {
         this.visibleRectView.setClearKeyboardBarHeight((int) this.getResources().getDimension(DimenRes.phone_key_height));
         kb = new Keyboard(this, KeyBarResourceIds.phone_clearkeybar);

      }

      this.clearKeyboardBar.setKeyboard(kb);

   }

   private void updateKeyboardBar() {
      Keyboard kb = null;
      if (this.tablet) {
         kb = new Keyboard(this, KeyBarResourceIds.keybar);
      } else {
         kb = new Keyboard(this, KeyBarResourceIds.phone_keybar);
      }

      this.keyboardBar.setKeyboard(kb);
   }

   private void updateSymbolKeyboard() {
      Keyboard kb = null;
      if (this.tablet) {
         kb = new Keyboard(this, KeyBarResourceIds.symbols);
      } else {
         kb = new Keyboard(this, KeyBarResourceIds.phone_symbols);
      }

      this.symbolKeyboard.setKeyboard(kb);
   }

   @Override
   public final boolean isCtrlLatched() {
      return this.modifierState.getCtrlLatched();
   }

   @Override
   public final void release() {
      this.updateWinKeyboard(0, true);
   }

   TextWatcher textWatcher = new TextWatcher() {
      @Override
      public final void afterTextChanged(Editable s) {
         int newLen = s.length();
         int oldLen = lastText.length();

         int minLen = newLen < oldLen ? newLen : oldLen;
         int startIdx = 0;

         for (int i = 0; i < minLen; i++) {
            char charA = s.toString().charAt(i);
            char charB = lastText.charAt(i);

            if (charA != charB) {
               break;
            }
            startIdx++;
         }

         for (int i = startIdx; i < lastText.length(); i++) {
            sendKeyPress((byte) 0x0E);
         }

         String subLastString = s.toString().substring(startIdx, newLen);
         String subString = subLastString.toString();
         if (subString.matches("\\p{ASCII}*")) {
            sendAsciiText(subLastString);
         } else {
            sendUnicodeText(subLastString);
         }

         lastText = s.toString();
      }

      @Override
      public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
         visibleRectView.disableKeyboardBarOffset();
      }

      @Override
      public final void onTextChanged(CharSequence s, int start, int before, int count) {
      }
   };

   private String lastText = "";

   static void resetKeyboards(CloudAndroidRDPAppActivity activity) {
      try {
         activity.updateFnKeyboard(false);
         activity.updateSymbolKeyboard();
         activity.updateWinKeyboard(0, false);

      } catch (Throwable e) {
         throw e;
      }
   }

   static void toggleWinKeyboard(CloudAndroidRDPAppActivity activity) {
      boolean shown = false;
      if (activity.winKeyboard.getVisibility() == View.VISIBLE) {
         shown = true;
      }

      if (shown) {
         activity.hideWinKeyboard();
      } else {
         activity.showWinKeyboard();
      }

   }

   static void toggleSymbolKeyboard(CloudAndroidRDPAppActivity activity) {
      if (activity.isSymbolKeyboardVisible()) {
         activity.hideWinKeyboard();
         activity.hideSymbolKeyboard();
         activity.hideClearKeyboardBar();
         activity.hideKeyboardBar();
      } else {
         if (!activity.isFnKeyboardVisible() && !activity.softKeyboardVisible) {
            activity.showWinKeyboard();
         }

         if (!activity.isClearKeyboardBarVisible()) {
            activity.showClearKeyboardBar();
         }

         if (!activity.isKeyboardBarVisible()) {
            activity.visibleRectView.disableKeyboardBarOffset();
            activity.keyboardBar.setVisibility(View.VISIBLE);
            activity.updateKeyboardBar();
         }

         activity.hideSoftKeyboard();
         activity.hideFnKeyboard();
         activity.visibleRectView.disableKeyboardBarOffset();
         activity.symbolKeyboard.setVisibility(View.VISIBLE);
         activity.updateSymbolKeyboard();
      }

   }

   static void toggleSoftKeyboard(CloudAndroidRDPAppActivity activity) {
      if (activity.softKeyboardVisible) {

         activity.hideWinKeyboard();
         activity.hideSoftKeyboard();
         activity.hideClearKeyboardBar();
         activity.hideKeyboardBar();

      } else {
         if (!activity.isSymbolKeyboardVisible() && !activity.isFnKeyboardVisible()) {
            activity.showWinKeyboard();
         }

         if (!activity.isClearKeyboardBarVisible()) {
            activity.showClearKeyboardBar();
         }

         if (!activity.isKeyboardBarVisible()) {
            activity.visibleRectView.disableKeyboardBarOffset();
            activity.keyboardBar.setVisibility(View.VISIBLE);
            activity.updateKeyboardBar();
         }

         activity.hideSymbolKeyboard();
         activity.hideFnKeyboard();
         activity.clearInputBuffer();
         activity.hiddenInput.setFocusable(true);
         activity.hiddenInput.setFocusableInTouchMode(true);
         activity.hiddenInput.requestFocus();
         activity.hiddenInput.requestFocusFromTouch();
         activity.visibleRectView.disableKeyboardBarOffset();
         InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
         inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
         activity.softKeyboardPlaceholder.setVisibility(View.VISIBLE);
         activity.autoInvisibleLayout.setVisibility(View.GONE);
         activity.softKeyboardVisible = true;
         activity.glSurfaceView.setKeepVisible(true);

      }

   }

   static void toggleFnKeyboard(CloudAndroidRDPAppActivity activity) {
      boolean fnVisible = activity.isFnKeyboardVisible();
      try {
         if (fnVisible) {
            activity.hideWinKeyboard();
            activity.hideFnKeyboard();
            activity.hideClearKeyboardBar();
            activity.hideKeyboardBar();
         } else {
            if (!activity.isSymbolKeyboardVisible() && !activity.softKeyboardVisible) {
               activity.showWinKeyboard();
            }

            if (!activity.isClearKeyboardBarVisible()) {
               activity.showClearKeyboardBar();
            }

            if (!activity.isKeyboardBarVisible()) {
               activity.visibleRectView.disableKeyboardBarOffset();
               activity.keyboardBar.setVisibility(View.VISIBLE);
               activity.updateKeyboardBar();
            }

            activity.hideSoftKeyboard();
            activity.hideSymbolKeyboard();
            activity.visibleRectView.disableKeyboardBarOffset();
            activity.fnKeyboard.setVisibility(View.VISIBLE);
            activity.updateFnKeyboard(false);

         }
      } catch (Throwable e) {
         throw e;
      }
   }

   @Override
   public final void sendKeyDown(byte keyCode, int flags) {
      String arg = RdpConnection.scanCodeString(keyCode);
      this.rdpConnection.sendKeyEvent(arg, flags);
   }

   @Override
   public final void sendKeyUp(byte keyCode, int flags) {
      try {
         this.rdpConnection.sendKeyEventSlowPath(keyCode, flags);

      } catch (Throwable e) {
         throw e;
      }
   }

   public final void sendKeyPress(byte code) {
      String arg = RdpConnection.scanCodeString(code);
      this.rdpConnection.sendKeyEvent(arg, 0);
      arg = RdpConnection.scanCodeString(code);
      this.rdpConnection.sendKeyEvent(arg, 1);
   }

   // Sends the text in chunks of at most 127 characters
   public final void sendUnicodeText(String str) {
      try {
         int len = str.length();
         if (len == 0) {

         } else {
            int requestCount = len / 127;
            if (requestCount == 0) {
               ++requestCount;
            }

            if (len % 127 != 0 && len > 127) {
               ++requestCount;
            }

            for (int i = 0; i < requestCount; ++i) {
               int end = (i + 1) * 127;
               int start = i * 127;
               String subStr;
               if (len > end) {
                  subStr = str.substring(start, end);
               } else {
                  subStr = str.substring(start, len);
               }

               this.rdpConnection.sendMultiUnicode(subStr, subStr.length());
            }

         }

      } catch (Throwable e) {
         throw e;
      }
   }

   public final void sendAsciiText(String str) {
      try {
         for (int i = 0; i < str.length(); ++i) {
            char c = str.charAt(i);
            boolean shift = false;
            KeyScanCodeMapper mapper = new KeyScanCodeMapper();
            byte keyCode;
            switch (c) {
               case '\u0000' -> keyCode = -100;
               case '\t' -> keyCode = 15;
               case '\n', '\r' -> {
                  keyCode = 28;
                  this.clearInputBuffer();
               }
               default -> {
                  keyCode = mapper.toScanCode(c);
                  shift = mapper.isShiftRequired();
               }
            }

            if (keyCode != -100) {
               if (shift && !this.modifierState.getShiftLatched() && !this.leftShiftDown && !this.rightShiftDown) {
                  this.sendKeyDown((byte) 42, 0);
                  this.sendKeyPress(keyCode);
                  this.sendKeyDown((byte) 42, 1);
               } else {
                  this.sendKeyPress(keyCode);

               }

               if (this.leftShiftDown) {
                  this.updateWinKeyboard(KeyEvent.META_SHIFT_LEFT_ON, true);

               } else {
                  this.updateWinKeyboard(0, true);
               }
            }
         }

      } catch (Throwable e) {
         throw e;
      }
   }

   @Override
   public final boolean dispatchKeyEvent(KeyEvent event) {
      boolean keyUp = false;
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
         ;
      } else {
         if (event.getAction() == KeyEvent.ACTION_UP) {
            keyUp = true;
         }
      }

      if (!keyUp && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
         this.clearInputBuffer();
      }

      boolean handled = false;
      int keyCode = 0;
      // The Break key goes out as scan codes 29/69, or as key 70 when Ctrl is latched or held
      if (!keyUp && event.getKeyCode() == KeyEvent.KEYCODE_BREAK) {
         if (!this.isCtrlLatched() && (event.getMetaState() & KeyEvent.META_CTRL_ON) == 0) {
            this.sendKeyUp((byte) 29, 512);
            this.sendKeyUp((byte) 69, 0);
            this.sendKeyUp((byte) 29, 33280);
            this.sendKeyUp((byte) 69, 32768);
         } else {
            String arg = RdpConnection.scanCodeString((byte) 70);
            this.rdpConnection.sendKeyEvent(arg, 2);
            arg = RdpConnection.scanCodeString((byte) 70);
            this.rdpConnection.sendKeyEvent(arg, 3);
         }

         return true;
      }

      keyCode = event.getKeyCode();
      int metaState = event.getMetaState();
      // Set when a latched modifier was released and the keyboard needs redrawing
      boolean latchReleased = false;
      switch (keyCode) {
         case KeyEvent.KEYCODE_SHIFT_LEFT: {
            this.leftShiftDown = true;
            if (keyUp == false) {
               if (this.modifierState.getShiftLatched()) {
                  handled = true;
               }
            } else {
               this.leftShiftDown = false;
               if (this.modifierState.getShiftLatched()) {
                  this.modifierState.clearShiftLatched();
                  this.sendKeyDown((byte) 42, 1);
                  latchReleased = true;
               }
            }
            break;
         }

         case KeyEvent.KEYCODE_SHIFT_RIGHT: {
            this.rightShiftDown = true;
            if (keyUp == true) {
               this.rightShiftDown = false;
               if (this.modifierState.getShiftLatched() && (metaState & KeyEvent.META_SHIFT_LEFT_ON) == 0) {
                  this.modifierState.clearShiftLatched();
                  this.sendKeyDown((byte) 42, 1);
                  this.sendKeyDown((byte) 54, 1);
                  latchReleased = true;
               }
            }
            break;
         }

         case KeyEvent.KEYCODE_ALT_LEFT: {
            if (keyUp == false) {
               if (this.modifierState.getAltLatched()) {
                  handled = true;
               }
            } else if (this.modifierState.getAltLatched()) {
               this.modifierState.clearAltLatched();
               this.sendKeyDown((byte) 56, 1);
               latchReleased = true;
            }
            break;
         }

         case KeyEvent.KEYCODE_ALT_RIGHT: {
            if (keyUp == true && this.modifierState.getAltLatched() && (metaState & KeyEvent.META_ALT_LEFT_ON) == 0) {
               this.modifierState.clearAltLatched();
               this.sendKeyDown((byte) 56, 1);
               this.sendKeyDown((byte) 56, 3);
               latchReleased = true;
            }
            break;
         }

         case KeyEvent.KEYCODE_CTRL_LEFT: {
            if (keyUp == false) {
               if (this.modifierState.getCtrlLatched()) {
                  handled = true;
               }
            } else if (this.modifierState.getCtrlLatched()) {
               this.modifierState.clearCtrlLatched();
               this.sendKeyDown((byte) 29, 1);
               latchReleased = true;
            }
            break;
         }

         case KeyEvent.KEYCODE_CTRL_RIGHT: {
            if (keyUp == true && this.modifierState.getCtrlLatched() && (metaState & KeyEvent.META_CTRL_LEFT_ON) == 0) {
               this.modifierState.clearCtrlLatched();
               this.sendKeyDown((byte) 29, 1);
               this.sendKeyDown((byte) 29, 3);
               latchReleased = true;
            }
            break;
         }

         case KeyEvent.KEYCODE_META_LEFT: {
            if (keyUp == false) {
               if (this.modifierState.getMetaLatched()) {
                  handled = true;
               }
            } else if (this.modifierState.getMetaLatched()) {
               this.modifierState.clearMetaLatched();
               this.sendKeyDown((byte) 91, 3);
               latchReleased = true;
            }
            break;
         }

         case KeyEvent.KEYCODE_META_RIGHT: {
            if (keyUp == true && this.modifierState.getMetaLatched() && (metaState & KeyEvent.META_META_LEFT_ON) == 0) {
               this.modifierState.clearMetaLatched();
               this.sendKeyDown((byte) 91, 3);
               this.sendKeyDown((byte) 92, 3);
               latchReleased = true;
            }
            break;
         }

         default: {

            break;
         }
      }

      if (latchReleased == true) {
         this.updateWinKeyboard(0, false);
         handled = true;
      }
      if (handled == true) {
         return true;
      }

      KeyScanCodeMapper mapper = new KeyScanCodeMapper();
      byte keyScanCode = mapper.toScanCodeFromVirtualKey(event.getKeyCode());
      if (keyScanCode != -100) {
         if (!mapper.isExtendedKey()) {
            this.sendKeyDown(keyScanCode, keyUp ? 1 : 0);
         } else {
            this.sendKeyDown(keyScanCode, keyUp ? 3 : 2);
         }
      }

      if (keyUp) {
         this.updateWinKeyboard(event.getMetaState(), true);
      }
      return true;
   }

   @Override
   public final void goBack() {
      boolean closedPanel;
      closedPanel = false;
      if (this.softKeyboardVisible) {
         this.hideSoftKeyboard();
         closedPanel = true;
      }

      boolean winShown;
      if (this.winKeyboard.getVisibility() == View.VISIBLE) {
         winShown = true;
      } else {
         winShown = false;
      }

      if (winShown) {
         this.hideWinKeyboard();
         closedPanel = true;
      }

      if (this.isClearKeyboardBarVisible()) {
         this.hideClearKeyboardBar();
         closedPanel = true;
      }

      if (this.isKeyboardBarVisible()) {
         this.hideKeyboardBar();
         closedPanel = true;
      }

      if (this.isFnKeyboardVisible()) {
         this.hideFnKeyboard();
         closedPanel = true;
      }

      if (this.isSymbolKeyboardVisible()) {
         this.hideSymbolKeyboard();
         closedPanel = true;
      }

      if (closedPanel) {
      } else {
         if (this.progressDialog == null || this.progressDialog.isShowing()) {
         } else {

            boolean connected = true;
            if (this.connectionState != ConnectionState.CONNECTED) {
               connected = false;
            }

            if (connected) {
               String message = this.getString(StringResourceIds.msg_004_1);

               AlertDialog.Builder builder = new AlertDialog.Builder(this);
               builder.setMessage(message)
                       .setCancelable(true)
                       .setPositiveButton(this.getString(StringResourceIds.button_yes), new CloudDisconnectClickListener(this)).setNegativeButton(this.getString(StringResourceIds.button_no), new NoOpClickListener());
               AlertDialog alert = builder.create();
               alert.show();
            }

         }
      }
   }

   @Override
   public final void onBackPressed() {
      this.goBack();
   }

   @Override
   public final void onConfigurationChanged(Configuration configuration) {
      try {
         this.updateWinKeyboard(0, false);
         this.updateClearKeyboardBar();
         this.updateKeyboardBar();
         this.updateFnKeyboard(false);
         this.updateSymbolKeyboard();
         super.onConfigurationChanged(configuration);
      } catch (Throwable e) {
         throw e;
      }
   }

   @Override
   public final void onWindowAttributesChanged(WindowManager.LayoutParams params) {
      try {
         super.onWindowAttributesChanged(params);
      } catch (Throwable e) {
         throw e;
      }
   }

   @Override
   public final boolean onKeyUp(int keyCode, KeyEvent event) {
      return false;
   }

   @Override
   protected final void onCreate(Bundle savedInstanceState) {
      try {
         super.onCreate(savedInstanceState);
         this.tablet = ScreenSize.isLargeScreen(this);
         CloudRdpFrame.setRdpAppActivity(this);
         if (this.tablet) {
            this.setContentView(CommonResourceIds.cloud_remotedesktop);
         } else {
            this.setContentView(CommonResourceIds.cloud_phone_remotedesktop);
         }
         this.handler = new CloudRdpMessageHandler(this);
         this.rdpConnection = new SessionConnection();
         this.rdpFrame = (CloudRdpFrame) this.findViewById(IdRes.cloud_androidRdp_rdpFrameLayout);
         this.modifierState = new ModifierKeyHandler(this);
         this.initWinKeyboard();
         this.initFnKeyboard();
         this.initSymbolKeyboard();
         this.initClearKeyboardBar();
         this.initKeyboardBar();
         this.softKeyboardPlaceholder = this.findViewById(IdRes.androidRdp_softKeyboardPlaceholder);
         this.rdpFrame.getViewTreeObserver().addOnGlobalLayoutListener(new CloudLayoutListener(this));
         this.rdpFrame.setOnWidthChangeListener(new CloudRdpFrameListener(this));
         this.launchExtras = this.getIntent().getExtras();
         if (this.launchExtras != null) {
            this.virtualMouse = new VirtualMouse(this.getResources());
            this.virtualMouse.setUseVMouse(this.launchExtras.getBoolean("rdpUseVMouse"));
            this.hiddenInput = (EditText) this.findViewById(IdRes.hiddenEditText);
            this.clearInputBuffer();
            this.hiddenInput.setOnFocusChangeListener(this.focusListener);
            this.hiddenInput.addTextChangedListener(this.textWatcher);
            this.hiddenInput.requestFocus();
            this.glSurfaceView = (RdpGLSurfaceView) this.findViewById(IdRes.androidRdp_rdpGlSurfaceView);
            this.renderer = new RdpRenderer(this.handler, this.getResources(), this.virtualMouse);
            this.glSurfaceView.setRenderer(this.renderer);
            this.glSurfaceView.setVMouse(this.virtualMouse);
            this.glSurfaceView.setOnThreePointGestureListener(new GestureListener());
            this.rdpFrame.setOnTouchListener(this.glSurfaceView);
            this.visibleRectView = (VisibleRectView) this.findViewById(IdRes.androidRdp_visibleRectView);
            this.visibleRectView.setOnSizeChangedListener(this.glSurfaceView);
            this.autoInvisibleLayout = (AutoInvisibleRelativeLayout) this.findViewById(IdRes.android_AutoInvisibleRelaticeLayout);
            this.menuLayout = (LinearLayout) this.findViewById(IdRes.menu_layout);
            this.menuButton = (ImageButton) this.findViewById(IdRes.menu_button);
            this.menuLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View v) {
                  CloudAndroidRDPAppActivity.this.autoInvisibleLayout.setVisibility(View.GONE);
                  CloudAndroidRDPAppActivity.this.optionMenu.setVisibility(View.VISIBLE);
               }
            });
            this.menuButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View v) {
                  CloudAndroidRDPAppActivity.this.autoInvisibleLayout.setVisibility(View.GONE);
                  CloudAndroidRDPAppActivity.this.optionMenu.setVisibility(View.VISIBLE);
               }
            });
            this.optionMenu = (OptionMenuView) this.findViewById(IdRes.optionMenu);
            this.optionMenu.exitButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View v) {
                  CloudAndroidRDPAppActivity.this.optionMenu.hide();
                  resetKeyboards(CloudAndroidRDPAppActivity.this);
                  CloudAndroidRDPAppActivity.this.handler.sendEmptyMessage(7);
               }
            });
            this.optionMenu.winKeyButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View v) {
                  CloudAndroidRDPAppActivity.this.optionMenu.hide();
                  resetKeyboards(CloudAndroidRDPAppActivity.this);
                  toggleWinKeyboard(CloudAndroidRDPAppActivity.this);
               }
            });
            this.optionMenu.symbolKeyButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View v) {
                  CloudAndroidRDPAppActivity.this.optionMenu.hide();
                  resetKeyboards(CloudAndroidRDPAppActivity.this);
                  toggleSymbolKeyboard(CloudAndroidRDPAppActivity.this);
               }
            });
            this.optionMenu.keyboardButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View v) {
                  CloudAndroidRDPAppActivity.this.optionMenu.hide();
                  resetKeyboards(CloudAndroidRDPAppActivity.this);
                  toggleSoftKeyboard(CloudAndroidRDPAppActivity.this);
               }
            });
            this.optionMenu.functionKeyButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View v) {
                  CloudAndroidRDPAppActivity.this.optionMenu.hide();
                  resetKeyboards(CloudAndroidRDPAppActivity.this);
                  toggleFnKeyboard(CloudAndroidRDPAppActivity.this);
               }
            });
            this.optionMenu.vmouseButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View v) {
                  CloudAndroidRDPAppActivity.this.optionMenu.hide();
                  resetKeyboards(CloudAndroidRDPAppActivity.this);
                  CloudAndroidRDPAppActivity.this.glSurfaceView.toggleVMouse();
               }
            });
            Handler handler = new Handler();
            Timer hideTimer = new Timer();
            Timer showTimer = new Timer();
            this.autoInvisibleLayout.setTimers(handler, hideTimer, showTimer);
            Animation fadein = AnimationUtils.loadAnimation(this, AnimRes.fadein);
            this.autoInvisibleLayout.setFadeinAnimation(fadein);
            Animation fadeout = AnimationUtils.loadAnimation(this, AnimRes.fadeout);
            this.autoInvisibleLayout.setFadeoutAnimation(fadeout);
            this.glSurfaceView.setAutoInvisibleRelativeLayout(this.autoInvisibleLayout);
            this.glSurfaceView.setTabletConfiguration(this.tablet);
            if (Cfg.GetValueBool("NetworkMonitoringMode")) {
               FrameLayout frame = (FrameLayout) findViewById(IdRes.connectionStatusViewFrameLayout);
               this.networkStatusView = new ConnectionStatusView(frame.getContext());
               this.networkStatusView.setViewFrame(frame);
               frame.addView(this.networkStatusView);
            }
            // Waits until the gRPC manager allows showing messages, then notifies the message handler;
            // ends with the activity
            final Thread thread = new Thread(new Runnable() {
               @Override
               public final void run() {
               do {
                  if (!GRPCManager.getInstance().isShowMessage){
                     try {
                        Thread.sleep(1000);
                     } catch (InterruptedException e) {
                        Logger.Write(2, e.getMessage());
                     }

                  } else {
                     CloudAndroidRDPAppActivity.this.handler.sendEmptyMessage(19);
                     return;
                  }
               } while (!CloudAndroidRDPAppActivity.this.isFinishing() && !CloudAndroidRDPAppActivity.this.isDestroyed());
               }
            });
            thread.start();
         } else {
            this.finish();
         }
      } catch (Throwable err) {
         throw err;
      }

   }

   @Override
   protected final void onDestroy() {
      super.onDestroy();
      if (this.audioTrack != null) {
         this.audioTrack.release();
      }
   }

   @Override
   protected final void onPause() {
      try {
         GRPCManager.getInstance().stopRemoteConnect();
         super.onPause();
         this.hideSoftKeyboard();
         this.glSurfaceView.onPause();
      } catch (Throwable err) {
         throw err;
      }

   }

   @Override
   protected final void onResume() {
      try {
         super.onResume();
         this.glSurfaceView.onResume();

      } catch (Throwable err) {
         throw err;
      }

   }

   @Override
   protected final void onStart() {
      super.onStart();
   }

   @Override
   protected final void onStop() {
      super.onStop();
   }

   @Override
   public final void onWindowFocusChanged(boolean hasFocus) {

      if (!this.sessionStarted) {
         this.progressDialog = new LoadingDialog(this);
         this.progressDialog.setMessage(this.getString(StringResourceIds.msg_004_4));
         this.progressDialog.setCancelable(true);
         this.progressDialog.setCanceledOnTouchOutside(false);
         this.progressDialog.show();
         int resolutionWidth = this.launchExtras.getInt("resolutionWidth");
         int resolutionHeight = this.launchExtras.getInt("resolutionHeight");
         String host = this.launchExtras.getString("Host");
         int portNumber = this.launchExtras.getInt("portNumber");
         String userName = this.launchExtras.getString("UserName");
         String password = this.launchExtras.getString("Password");
         String domainName = this.launchExtras.getString("DomainName");
         StringBuilder fullUserName = new StringBuilder();
         if (!"".equals(domainName)) {
            fullUserName.append(domainName);
            fullUserName.append("\\");
         }

         fullUserName.append(userName);
         this.connectionState = ConnectionState.PREPARE_FOR_START_CONNECTION;
         this.rdpConnection.init(0);
         String dirPath = this.getFilesDir().getAbsolutePath() + File.separator + "License" + File.separator;
         this.rdpConnection.setDirPath(dirPath);
         this.rdpConnection.setDestination(host, portNumber);
         this.rdpConnection.setCredential(fullUserName.toString(), password, "");
         this.rdpConnection.setResolution(resolutionWidth, resolutionHeight, this.colorDepth);
         if (this.launchExtras.getBoolean("wallpaper")) {
            this.rdpConnection.setOption(1, 1);
         } else {
            this.rdpConnection.setOption(1, 0);
         }

         if (this.launchExtras.getBoolean("theme")) {
            this.rdpConnection.setOption(2, 1);
         } else {
            this.rdpConnection.setOption(2, 0);
         }

         if (this.launchExtras.getBoolean("autologon") && !"".equals(fullUserName.toString()) && !"".equals(password)) {
            this.rdpConnection.setOption(0, 1);
         } else {
            this.rdpConnection.setOption(0, 0);
         }

         switch (this.launchExtras.getInt("sound")) {
            case 0 -> this.rdpConnection.setOption(4, 1);
            case 1 -> this.rdpConnection.setOption(3, 1);
         }

         boolean drawingOrder = this.launchExtras.getBoolean("enableDrawingOrder");
         this.rdpConnection.setDrawingOrder(drawingOrder);
         String android_id = Settings.Secure.getString(getContentResolver(),
                 Settings.Secure.ANDROID_ID);
         String deviceModel = Build.BRAND + "-" + Build.MODEL;
         String deviceUser = Build.USER;
         this.rdpConnection.startRemoteSession(android_id,deviceUser,deviceModel);
         this.launchExtras = null;

         this.glSurfaceView.setRdpConnection(this.rdpConnection);
         this.glSurfaceView.setViewportSize(resolutionWidth, resolutionHeight);
         this.glSurfaceView.refreshViewport();
         this.renderer.setConnection(this.rdpConnection);
         this.updateWinKeyboard(0, true);
         this.updateFnKeyboard(true);
         this.sessionStarted = true;
         this.glSurfaceView.centerVMouse();
         float density = this.getResources().getDisplayMetrics().density;
         float minDimension = (float) Math.min(this.visibleRectView.getWidth(), this.visibleRectView.getHeight());
         RectF vmouseRect = this.virtualMouse.getBounds();
         float minDimensionWithoutVMouse = minDimension - (float)vmouseRect.height();
         float scaledDimension = minDimensionWithoutVMouse / density;
         float speed = scaledDimension / 564.5F * (10.0F * density);
         this.glSurfaceView.setEdgeScrollSpeed(speed);
      }

      super.onWindowFocusChanged(hasFocus);
   }

   View.OnFocusChangeListener focusListener = new FocusKeeper();

   private final class SessionConnection extends RdpConnection {

      public SessionConnection() {
         super();
      }

      private boolean audioInitialized = false;

      private void initAudioTrack(int sampleRate) {
         try {
            int minBufSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            AudioAttributes attr = (new AudioAttributes.Builder()).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
            AudioFormat format = (new AudioFormat.Builder()).setSampleRate(sampleRate).setChannelMask(AudioFormat.CHANNEL_OUT_STEREO).setEncoding(AudioFormat.ENCODING_PCM_16BIT).build();
            CloudAndroidRDPAppActivity.this.audioTrack = new AudioTrack(attr, format, minBufSize, AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);

         } catch (Throwable e) {
            throw e;
         }
      }

      @Override
      public final synchronized void notifyMessage(int messageId) {
         try {
            if (messageId == 0) {
               CloudAndroidRDPAppActivity.this.handler.sendEmptyMessage(17);
            }

            if (messageId == 1) {
               CloudAndroidRDPAppActivity.this.connectionState = ConnectionState.CONNECTED;
               CloudAndroidRDPAppActivity.this.handler.sendEmptyMessage(18);
            } else if (messageId == 2) {
               CloudAndroidRDPAppActivity.this.connectionState = ConnectionState.DISCONNECTED;
               CloudAndroidRDPAppActivity.this.handler.sendEmptyMessage(17);
            } else {
               if (messageId == 3) {
               } else if (messageId == 4) {
                  CloudAndroidRDPAppActivity.this.handler.sendEmptyMessage(19);
               }
            }

         } catch (Throwable e) {

            throw e;
         }
      }

      @Override
      public final void notifySoundData(byte[] data, int length, int sampleRate) {

         try {
            if (length > 0) {
               if (!this.audioInitialized) {
                  this.initAudioTrack(sampleRate);
                  this.audioInitialized = true;
               }

               boolean playing;

               if (CloudAndroidRDPAppActivity.this.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                  playing = true;
               } else {
                  playing = false;
               }

               if (!playing) {
                  CloudAndroidRDPAppActivity.this.audioTrack.play();
               }

               CloudAndroidRDPAppActivity.this.audioTrack.write(data, 0, length);
               CloudAndroidRDPAppActivity.this.audioTrack.flush();
            }

         } catch (Throwable e) {
            throw e;
         }

      }
   }

   private final class GestureListener implements GestureDetector2.ThreePointListener {

      @Override
      public final void onThreePointTap() {
         toggleFnKeyboard(CloudAndroidRDPAppActivity.this);
      }

      @Override
      public final void onThreePointDrag() {
         toggleSoftKeyboard(CloudAndroidRDPAppActivity.this);
      }
   }

}
