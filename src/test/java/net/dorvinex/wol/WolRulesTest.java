/*
 * Checks the message layer with no sockets or screens. RequestMessage and ResponseMessage write to
 * and read from byte arrays in MS932. frame builds input in the same "Begin: size, name, body,
 * End" shape the writer produces, so frames can be made valid or broken on purpose. The file also
 * checks the AesCrypto round trip for saved passwords and the reference-code line that WolError
 * builds for each error.
 */
package net.dorvinex.wol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.List;

import app.wol.AesCrypto;
import app.wol.WolError;
import net.dorvinex.R;
import protocol.FramedMessage;
import protocol.PcGroupEntry;
import protocol.RequestMessage;
import protocol.ResponseMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the Wake-on-LAN wire protocol, the saved-password crypto and the error messages. */
@RunWith(RobolectricTestRunner.class)
public class WolRulesTest {
    /**
     * The same charset counts frame sizes and encodes bytes, so sizes stay right for text outside
     * ASCII.
     */
    private static final Charset MS932 = Charset.forName("MS932");

    private static String frame(String name, String body) {
        // The size counts the bytes of the name, its CRLF and the body, but not the CRLF before
        // End. For example, frame("Success", "") gives "Begin: 9" because "Success\r\n" is 9
        // bytes.
        return "Begin: " + (name + "\r\n" + body).getBytes(MS932).length + "\r\n" + name + "\r\n" + body + "\r\nEnd\r\n";
    }

    private static ResponseMessage response(String frame) throws Exception {
        ResponseMessage r = new ResponseMessage();
        r.readFrom(new ByteArrayInputStream(frame.getBytes(MS932)));
        return r;
    }

    private static String written(RequestMessage request) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        request.write(out);
        return out.toString("MS932");
    }

    @Test
    public void requestFramesRoundTrip() throws Exception {
        RequestMessage power = new RequestMessage(3);
        power.setPc("PC-A");
        power.setValueHash("secret");
        // The 41 is 9 bytes for "PowerOn\r\n" plus 32 for the PC line with its CRLF; the password
        // goes out only as the value that setValueHash made.
        assertEquals("Begin: 41\r\nPowerOn\r\nPC-A; Xr4ilOzQ4PCOq3aQ0qbuaQ==\r\n\r\nEnd\r\n", written(power));
        // Every command from 1 to 4 must come back unchanged after a write and a read.
        for (int command = 1; command <= 4; command++) {
            RequestMessage read = new RequestMessage();
            read.readFrom(new ByteArrayInputStream(written(new RequestMessage(command)).getBytes(MS932)));
            assertEquals(command, read.getCommand());
        }
    }

    @Test
    public void namesAreEscapedOnTheWire() throws Exception {
        RequestMessage change = new RequestMessage(4);
        change.setPc("a;b\\c");
        // ';' and '\' are escaped with a backslash on the wire, and reading undoes the escaping in
        // both the PC and the group name.
        assertTrue(written(change).contains("\r\nChangePass\r\na\\;b\\\\c\r\n"));
        PcGroupEntry entry = response(frame("Success", "1\r\nG\\;1\r\n1\r\na\\;b\\\\c; G\\;1\r\n")).getEntries().get(0);
        assertEquals("a;b\\c", entry.getPc());
        assertEquals("G;1", entry.getGroup());
    }

    @Test
    public void pcListIsParsedAndSortedByPc() throws Exception {
        // The body holds a group count, the group names, a PC count, then "pc; group" lines. The
        // entries come back sorted by PC, and an empty group after "; " reads as "".
        ResponseMessage r = response(frame("Success", "1\r\nSales\r\n2\r\nPC-B; \r\nPC-A; Sales\r\n"));
        assertEquals(1, r.getStatus());
        List<PcGroupEntry> entries = r.getEntries();
        assertEquals(2, entries.size());
        assertEquals("PC-A", entries.get(0).getPc());
        assertEquals("Sales", entries.get(0).getGroup());
        assertEquals("PC-B", entries.get(1).getPc());
        assertEquals("", entries.get(1).getGroup());
        assertEquals(0, response(frame("Success", "0\r\n0\r\n")).getEntries().size());
        // An empty body gives null entries, while counts of zero give an empty list.
        assertNull(response(frame("Success", "")).getEntries());
        assertEquals(6, response(frame("IncorrectPassword", "")).getStatus());
    }

    @Test
    public void malformedFramesAreRejected() throws Exception {
        String[] broken = {
            frame("Success", "1\r\nSales\r\n2\r\nPC-A; Sales\r\n"), // fewer PCs than counted
            frame("Success", "0\r\n1\r\nPC-A; Sales"), // no CRLF at the end
            frame("Success", "0\r\n1\r\nPC-A\r\n"), // no group
            frame("ServerBusy", "0\r\n0\r\n"), // a body on a status other than Success
            frame("Unknown", ""),
            frame("Success", "").replace("End", "Fin"),
            "Begin: 4\r\nSuccess\r\n\r\nEnd\r\n", // size smaller than the status line
        };
        // Each broken frame must raise FormatException. A frame cut short before End raises
        // EndOfStreamException instead, so running out of input is told apart from bad input.
        for (String frame : broken) {
            try {
                response(frame);
                fail("accepted " + frame);
            } catch (FramedMessage.FormatException expected) {
            }
        }
        try {
            response("Begin: 20\r\nSuccess\r\n");
            fail("accepted a cut frame");
        } catch (FramedMessage.EndOfStreamException expected) {
        }
    }

    @Test
    public void savedPasswordsRoundTripThroughAesCrypto() {
        String sealed = AesCrypto.encrypt("pass word;1");
        assertFalse(sealed.isEmpty() || sealed.contains("pass"));
        assertEquals("pass word;1", AesCrypto.decrypt(sealed));
        // Input that does not decrypt yields "" rather than an exception.
        assertEquals("", AesCrypto.decrypt("AAAA"));
    }

    @Test
    public void errorMessagesCarryTheirReferenceCode() {
        Context context = RuntimeEnvironment.getApplication();
        // The codes are listed in the order of WolError.values(), which the loop's index relies
        // on.
        int[] codes = {75, 85, 125, 175, 195, 205, 455, 465, 495, 505};
        // The suffix is set once here and shows up in every message built afterwards.
        WolError.setReferenceSuffix("2.1 cloud");
        for (int i = 0; i < codes.length; i++) {
            assertEquals("Reference code: " + codes[i] + " (2.1 cloud)",
                    WolError.values()[i].buildMessage(context).split("\n\n")[1]);
        }
        assertEquals(context.getString(R.string.wol_msg_access_denied) + "\n\nReference code: 505 (2.1 cloud)",
                WolError.ACCESS_DINIED.buildMessage(context));
    }
}
