/*
 * Handles special and modifier keys when they are released. Three negative custom codes send
 * Ctrl+Insert, Shift+Insert and Shift+Delete, and Menu and Break have their own sequences. Any
 * other code is looked up through KeyScanCodeMapper. Left Alt, Shift, Ctrl and Meta latch: each
 * release flips a flag and sends only a press or only a release. The getters and clear methods let
 * other code read or reset those flags without sending any key event.
 */
package app.keyboard.keys;

import android.inputmethodservice.KeyboardView;
import android.view.KeyEvent;
import android.view.View;
import app.input.KeyScanCodeMapper;
import app.res.InputSink;

public final class ModifierKeyHandler extends KeyHandlerBase implements View.OnKeyListener, KeyboardView.OnKeyboardActionListener {

    static {
        ModifierKeyHandler.class.toString();
    }

    /**
     * All five flags start false and are flipped only in onRelease. For example, Alt released once
     * becomes true and sends a press (flag 0). If clearAltLatched then resets it, the next Alt
     * release sends another press, with no release in between.
     */
    private boolean shiftLatched = false;
    private boolean altLatched = false;
    private boolean ctrlLatched = false;
    private boolean metaLatched = false;
    private boolean fnLatched = false;

    public ModifierKeyHandler(InputSink output) {
        this.output = output;
    }

    public final boolean getAltLatched() {
        return this.altLatched;
    }

    public final boolean getShiftLatched() {
        return this.shiftLatched;
    }

    public final boolean getFnLatched() {
        return this.fnLatched;
    }

    public final boolean getMetaLatched() {
        return this.metaLatched;
    }

    public final boolean getCtrlLatched() {
        return this.ctrlLatched;
    }

    public final void clearAltLatched() {
        this.altLatched = false;
    }

    public final void clearShiftLatched() {
        this.shiftLatched = false;
    }

    public final void clearFnLatched() {
        this.fnLatched = false;
    }

    public final void clearMetaLatched() {
        this.metaLatched = false;
    }

    public final void clearCtrlLatched() {
        this.ctrlLatched = false;
    }

    @Override
    public final void onKey(int primaryCode, int[] keyCodes) {}

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public final void onPress(int primaryCode) {}

    @Override
    public final void onRelease(int keyCode) {
        switch(keyCode) {
            // These negative codes are handled before the mapper runs, so -100 here never reaches
            // the mapper's -100 "unmapped" check. Unlike the default path, these cases call
            // release() before the combination.
            case -100: { // Ctrl (0x1D) held around Insert (0x52).
                output.release();
                output.sendKeyDown((byte) 0x1D, 0);
                // Insert goes as an extended press (flags 2 and 3) while Ctrl around it uses plain
                // flags 0 and 1.
                sendKeyPress((byte) 0x52);
                output.sendKeyDown((byte) 0x1D, 1);
                break;
            }
            case -101: { // Left shift (0x2A) held around Insert (0x52).
                output.release();
                output.sendKeyDown((byte) 0x2A, 0);
                sendKeyPress((byte) 0x52);
                output.sendKeyDown((byte) 0x2A, 1);
                break;
            }
            case -102: { // Left shift (0x2A) held around Delete (0x53).
                output.release();
                output.sendKeyDown((byte) 0x2A, 0);
                sendKeyPress((byte) 0x53);
                output.sendKeyDown((byte) 0x2A, 1);
                break;
            }
            case KeyEvent.KEYCODE_MENU: {
                // Menu sends an extended press of 0x5D and, unlike Break, does not call release()
                // afterwards.
                sendKeyPress((byte) 0x5D);
                break;
            }
            case KeyEvent.KEYCODE_BREAK: {
                // When Ctrl is not latched, four sendKeyUp calls with flags 512, 0, 33280
                // (32768 | 512) and 32768 replace the single extended 0x46 press.
                if(!output.isCtrlLatched()) {
                    output.sendKeyUp((byte) 0x1D, 512);
                    output.sendKeyUp((byte) 0x45, 0);
                    output.sendKeyUp((byte) 0x1D, 33280);
                    output.sendKeyUp((byte) 0x45, 32768);
                }
                else {
                    sendKeyPress((byte) 0x46);
                }

                output.release();
                break;
            }
            default: {
                // A new mapper is made for each release, and the same instance is asked
                // isExtendedKey after the lookup.
                KeyScanCodeMapper mapper = new KeyScanCodeMapper();
                byte scanCode = mapper.toScanCodeFromVirtualKey(keyCode);

                // An unmapped key sends nothing and skips release().
                if(scanCode == -100) {
                    break; // safeguard against unmapped keys.
                }

                switch(keyCode) {
                    case KeyEvent.KEYCODE_ALT_LEFT: { // Toggles between press and release.
                        // The first release sends flag 0 (press) and the second sends flag 1
                        // (release). No release() call follows, so the modifier stays down across
                        // later keys until it is tapped again.
                        this.altLatched = !this.altLatched;
                        output.sendKeyDown(scanCode, this.altLatched ? 0 : 1);
                        break;
                    }
                    case KeyEvent.KEYCODE_SHIFT_LEFT: { // Same as above.
                        this.shiftLatched = !this.shiftLatched;
                        output.sendKeyDown(scanCode, this.shiftLatched ? 0 : 1);
                        break;
                    }
                    case KeyEvent.KEYCODE_CTRL_LEFT: { // Same as above.
                        this.ctrlLatched = !this.ctrlLatched;
                        output.sendKeyDown(scanCode, this.ctrlLatched ? 0 : 1);
                        break;
                    }
                    case KeyEvent.KEYCODE_SCROLL_LOCK: { // Full press, only the flag toggles.
                        // Scroll Lock always sends a full press and release. fnLatched changes
                        // here but is only read through its getter.
                        this.fnLatched = !this.fnLatched;
                        output.sendKeyDown(scanCode, 0);
                        output.sendKeyDown(scanCode, 1);
                        break;
                    }
                    case KeyEvent.KEYCODE_META_LEFT: { // Toggles between extended press and release.
                        // Uses the extended flags 2 and 3.
                        this.metaLatched = !this.metaLatched;
                        output.sendKeyDown(scanCode, this.metaLatched ? 2 : 3);
                        break;
                    }
                    default: {
                        // Ordinary keys get a plain or an extended press depending on the mapper,
                        // followed by release().
                        if(!mapper.isExtendedKey()) {
                            output.sendKeyDown(scanCode, 0);
                            output.sendKeyDown(scanCode, 1);
                        }
                        else {
                            sendKeyPress(scanCode);
                        }

                        output.release();
                        break;
                    }
                }

                break;
            }
        }
    }

    @Override
    public final void onText(CharSequence text) {}
    @Override
    public final void swipeDown() {}
    @Override
    public final void swipeLeft() {}
    @Override
    public final void swipeRight() {}
    @Override
    public final void swipeUp() {}

}
