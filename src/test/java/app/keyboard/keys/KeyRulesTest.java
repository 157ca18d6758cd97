/*
 * A recording Sink turns every handler call into a string, so each handler test compares one
 * ordered list with the exact calls made. The mapper test instead reads the mapper's flags right
 * after each conversion.
 */
package app.keyboard.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.input.KeyScanCodeMapper;
import app.res.InputSink;

import org.junit.Test;

/** Scan codes of characters and Android key codes (JIS layout), and the on-screen key panels' handlers. */
public class KeyRulesTest {

    /** Records what a handler sends; Ctrl latched on the screen is what isCtrlLatched reports. */
    private static final class Sink implements InputSink {
        final List<String> sent = new ArrayList<>();
        boolean ctrlLatched;

        @Override
        public boolean isCtrlLatched() {
            return ctrlLatched;
        }

        @Override
        public void sendKeyDown(byte key, int flags) {
            // %02X on a Byte prints a negative value in its unsigned two-digit form, so codes
            // above 0x7F still read as two hex digits.
            sent.add(String.format("%02X/%d", key, flags));
        }

        @Override
        public void sendKeyUp(byte key, int flags) {
            // The "slow" prefix keeps sendKeyUp entries apart from sendKeyDown ones in the same
            // list.
            sent.add(String.format("slow %02X/%d", key, flags));
        }

        @Override
        public void release() {
            sent.add("release");
        }
    }

    @Test
    public void mapperGivesJisScanCodesShiftAndExtendedFlags() {
        KeyScanCodeMapper mapper = new KeyScanCodeMapper();
        assertEquals(0x1E, mapper.toScanCode('A'));
        // isShiftRequired and isExtendedKey describe the most recent conversion, so each check
        // must stay right after its call.
        assertTrue(mapper.isShiftRequired());
        assertEquals(0x1E, mapper.toScanCode('a'));
        assertFalse(mapper.isShiftRequired());
        assertEquals(0x1A, mapper.toScanCode('@'));
        assertFalse(mapper.isShiftRequired());
        assertEquals(0x73, mapper.toScanCode('_'));
        assertTrue(mapper.isShiftRequired());
        assertEquals(mapper.toScanCode('\\'), mapper.toScanCode('¥'));
        // -100 is what the mapper returns for a character or key code it has no scan code for, as
        // with 'é' here and HOME below.
        assertEquals(-100, mapper.toScanCode('é'));
        assertEquals(0x4B, mapper.toScanCodeFromVirtualKey(21)); // DPAD_LEFT
        assertTrue(mapper.isExtendedKey());
        assertEquals(0x1D, mapper.toScanCodeFromVirtualKey(113)); // CTRL_LEFT
        assertFalse(mapper.isExtendedKey());
        assertEquals(0x1D, mapper.toScanCodeFromVirtualKey(114)); // CTRL_RIGHT
        assertTrue(mapper.isExtendedKey());
        assertEquals(0x58, mapper.toScanCodeFromVirtualKey(142)); // F12
        assertEquals(-100, mapper.toScanCodeFromVirtualKey(3)); // HOME (the Android button)
        assertFalse(mapper.isExtendedKey());
    }

    @Test
    public void modifierKeysLatchUntilTappedAgain() {
        Sink sink = new Sink();
        ModifierKeyHandler keys = new ModifierKeyHandler(sink);
        // 59, 113, 117 and 57 are Android's SHIFT_LEFT, CTRL_LEFT, META_LEFT and ALT_LEFT key
        // codes; one tap of each latches it and sends one entry.
        keys.onRelease(59);
        keys.onRelease(113);
        keys.onRelease(117);
        keys.onRelease(57);
        assertTrue(keys.getShiftLatched() && keys.getCtrlLatched() && keys.getMetaLatched() && keys.getAltLatched());
        assertEquals(Arrays.asList("2A/0", "1D/0", "5B/2", "38/0"), sink.sent);
        sink.sent.clear();
        // A second tap unlatches the key and sends the same code with flags one higher than the
        // latching entry (0 to 1, 2 to 3); Ctrl, not tapped again, stays latched.
        keys.onRelease(59);
        keys.onRelease(117);
        assertFalse(keys.getShiftLatched() || keys.getMetaLatched());
        assertTrue(keys.getCtrlLatched());
        // 116 is Android's SCROLL_LOCK; each tap sends 46 with flags 0 then 1, and Fn is not
        // latched after the two taps.
        keys.onRelease(116);
        keys.onRelease(116);
        assertFalse(keys.getFnLatched());
        assertEquals(Arrays.asList("2A/1", "5B/3", "46/0", "46/1", "46/0", "46/1"), sink.sent);
    }

    @Test
    public void keyBarKeysSendTheirSequencesAndReleaseLatches() {
        Sink sink = new Sink();
        ModifierKeyHandler keys = new ModifierKeyHandler(sink);
        keys.onRelease(-101); // paste: Shift+Insert
        keys.onRelease(82); // application key
        keys.onRelease(131); // F1
        keys.onRelease(19); // up arrow, extended
        keys.onRelease(121); // Pause, without Ctrl
        // Makes the handler see Ctrl as latched, which changes what key 121 sends: the "slow"
        // entries come before this line and the 46 pair after it.
        sink.ctrlLatched = true;
        keys.onRelease(121); // Break, with Ctrl
        keys.onRelease(0); // no key
        assertEquals(Arrays.asList("release", "2A/0", "52/2", "52/3", "2A/1", "5D/2", "5D/3",
                "3B/0", "3B/1", "release", "48/2", "48/3", "release",
                "slow 1D/512", "slow 45/0", "slow 1D/33280", "slow 45/32768", "release",
                "46/2", "46/3", "release"), sink.sent);
    }

    @Test
    public void symbolKeysAddShiftWhereTheCharacterNeedsIt() {
        Sink sink = new Sink();
        KeyCodeSender keys = new KeyCodeSender(sink);
        keys.onRelease(95); // '_'
        keys.onRelease(64); // '@'
        keys.onRelease(7); // '0'
        // 65 maps to no symbol and adds nothing; each symbol key's entries end with release, and
        // '_' has the 2A pair around its own.
        keys.onRelease(65); // no symbol
        assertEquals(Arrays.asList("2A/0", "73/0", "73/1", "2A/1", "release", "1A/0", "1A/1", "release",
                "0B/0", "0B/1", "release"), sink.sent);
    }
}
