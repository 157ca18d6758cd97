/*
 * Turns each released key of an on-screen keyboard into scan-code events on an InputSink.
 * onRelease looks the key code up in one switch that gives a scan code and whether Shift must wrap
 * it. It then sends a press and a release, with the key wrapped in Left Shift when needed, and
 * calls release() once at the end. No state is kept between calls, and every other listener
 * callback does nothing.
 */
package app.keyboard.keys;

import android.inputmethodservice.KeyboardView;
import android.view.KeyEvent;
import android.view.View;
import app.res.InputSink;

public final class KeyCodeSender extends KeyHandlerBase implements View.OnKeyListener, KeyboardView.OnKeyboardActionListener {

    static {
        KeyCodeSender.class.toString();
    }

    /**
     * Stores the sink in the inherited protected field. It is not checked, so a null sink fails
     * only on the first mapped release.
     */
    public KeyCodeSender(InputSink output) {
        this.output = output;
    }

    @Override
    public final void onKey(int primaryCode, int[] keyCodes) {}

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Returning false leaves hardware key events unconsumed, so the view's other key handling
        // still sees them.
        return false;
    }

    @Override
    public final void onPress(int primaryCode) {}

    @Override
    public final void onRelease(int keyCode) {
        // -100 is the "no mapping" marker checked below. Any key code that no case matches leaves
        // it unchanged, and nothing is sent.
        byte scanCode = -100;
        boolean shiftCombination = false;

        // Cases 7 to 16, 66 and 67 are Android key-code values, while the cases from 32 up follow
        // the character values named in their comments. Case order does not matter: the brackets
        // at 91 to 93 come after 126 and still match.
        switch(keyCode) {
            case 7: {
                scanCode = 0x0B; // NUMBER_0
                shiftCombination = false;
                break;
            }
            case 8: {
                scanCode = 0x02; // NUMBER_1
                shiftCombination = false;
                break;
            }
            case 9: {
                scanCode = 0x03; // NUMBER_2
                shiftCombination = false;
                break;
            }
            case 10: {
                scanCode = 0x04; // NUMBER_3
                shiftCombination = false;
                break;
            }
            case 11: {
                scanCode = 0x05; // NUMBER_4
                shiftCombination = false;
                break;
            }
            case 12: {
                scanCode = 0x06; // NUMBER_5
                shiftCombination = false;
                break;
            }
            case 13: {
                scanCode = 0x07; // NUMBER_6
                shiftCombination = false;
                break;
            }
            case 14: {
                scanCode = 0x08; // NUMBER_7
                shiftCombination = false;
                break;
            }
            case 15: {
                scanCode = 0x09; // NUMBER_8
                shiftCombination = false;
                break;
            }
            case 16: { // NUMBER_9
                scanCode = 0x0A;
                shiftCombination = false;
                break;
            }
            case 32: { // Space
                scanCode = 0x39;
                shiftCombination = false;
                break;
            }
            // Shifted symbols reuse the scan code of their unshifted partner. For example, '!'
            // sends 0x02, the same code as NUMBER_1 at case 8, with Shift held.
            case 33: { // '!'
                scanCode = 0x02;
                shiftCombination = true;
                break;
            }
            case 34: { // '"'
                scanCode = 0x03;
                shiftCombination = true;
                break;
            }
            case 35: { // '#'
                scanCode = 0x04;
                shiftCombination = true;
                break;
            }
            case 36: { // '$'
                scanCode = 0x05;
                shiftCombination = true;
                break;
            }
            case 37: { // '%'
                scanCode = 0x06;
                shiftCombination = true;
                break;
            }
            case 38: { // '&'
                scanCode = 0x07;
                shiftCombination = true;
                break;
            }
            case 39: { // '\''
                scanCode = 0x08;
                shiftCombination = true;
                break;
            }
            case 40: { // '('
                scanCode = 0x09;
                shiftCombination = true;
                break;
            }
            case 41: { // ')'
                scanCode = 0x0A;
                shiftCombination = true;
                break;
            }
            // Pairs share one scan code and differ only in the shift flag. '*' is 0x28 with Shift
            // and ':' at case 58 is 0x28 without it; likewise '+' and ';' share 0x27.
            case 42: { // ASTERISK
                scanCode = 0x28;
                shiftCombination = true;
                break;
            }
            case 43: { // PLUS
                scanCode = 0x27;
                shiftCombination = true;
                break;
            }
            case 44: { // COMMA
                scanCode = 0x33;
                shiftCombination = false;
                break;
            }
            case 45: { // HYPHEN
                scanCode = 0x0C;
                shiftCombination = false;
                break;
            }
            case 46: { // Period
                scanCode = 0x34;
                shiftCombination = false;
                break;
            }
            case 47: { // SLASH
                scanCode = 0x35;
                shiftCombination = false;
                break;
            }
            case 58: { // ':'
                scanCode = 0x28;
                shiftCombination = false;
                break;
            }
            case 59: { // ';'
                scanCode = 0x27;
                shiftCombination = false;
                break;
            }
            // '<', '>' and '?' are the shifted forms of comma (0x33), period (0x34) and slash
            // (0x35) above.
            case 60: { // '<'
                scanCode = 0x33;
                shiftCombination = true;
                break;
            }
            case 61: { // EQUALS
                scanCode = 0x0C;
                shiftCombination = true;
                break;
            }
            case 62: { // '>'
                scanCode = 0x34;
                shiftCombination = true;
                break;
            }
            case 63: { // Question mark.
                scanCode = 0x35;
                shiftCombination = true;
                break;
            }
            // '@' and '`' at case 96 both use 0x1A, unshifted and shifted respectively.
            case 64: { // '@'
                scanCode = 0x1A;
                shiftCombination = false;
                break;
            }
            case 66: {
                scanCode = 0x1C; // Enter
                shiftCombination = false;
                break;
            }
            case 67: {
                scanCode = 0x0E; // Backspace
                shiftCombination = false;
                break;
            }
            // '^' and '~' at case 126 share 0x0D, and '{'/'[' (0x1B), '|'/backslash (0x7D) and
            // '}'/']' (0x2B) pair the same way.
            case 94: { // '^'
                scanCode = 0x0D;
                shiftCombination = false;
                break;
            }
            case 96: { // '`'
                scanCode = 0x1A;
                shiftCombination = true;
                break;
            }
            case 123: { // '{'
                scanCode = 0x1B;
                shiftCombination = true;
                break;
            }
            case 124: { // Vertical bar.
                scanCode = 0x7D;
                shiftCombination = true;
                break;
            }
            case 125: { // '}'
                scanCode = 0x2B;
                shiftCombination = true;
                break;
            }
            case 126: { // Tilde.
                scanCode = 0x0D;
                shiftCombination = true;
                break;
            }
            case 91: { // '['
                scanCode = 0x1B;
                shiftCombination = false;
                break;
            }
            case 92: { // Backslash.
                scanCode = 0x7D;
                shiftCombination = false;
                break;
            }
            case 93: { // ']'
                scanCode = 0x2B;
                shiftCombination = false;
                break;
            }
            // Underscore is the only shifted key here whose scan code has no unshifted case in
            // this switch.
            case 95: { // Underscore.
                scanCode = 0x73;
                shiftCombination = true;
                break;
            }
        }
        
        // Only a mapped key reaches the sink, so unmapped codes do not trigger release() either.
        if(scanCode != -100) {
            if(shiftCombination) {
                // Left Shift (0x2A) goes down before the key and comes up after it. Flags 0 and 1
                // are the press and release used throughout this package. If the order changed,
                // the key would arrive without Shift held.
                output.sendKeyDown((byte) 0x2A, 0);
                output.sendKeyDown(scanCode, 0);
                output.sendKeyDown(scanCode, 1);
                output.sendKeyDown((byte) 0x2A, 1);
            }
            else {
                // Unshifted keys get just a press and a release with the same flags.
                output.sendKeyDown(scanCode, 0);
                output.sendKeyDown(scanCode, 1);
            }

            // release() comes once, after the whole sequence, so it follows the Shift release in
            // the shifted case.
            output.release();
        }
    }

    /**
     * Text commits and swipes produce no output.
     */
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
