package app.keyboard.keys;

import app.res.InputSink;

public abstract class KeyHandlerBase {

    protected InputSink output;

    // Press and release of an extended key.
    protected final void sendKeyPress(byte scancode) {
        // Flag 2 is the extended press, 3 its release; keep order.
        output.sendKeyDown(scancode, 2);
        output.sendKeyDown(scancode, 3);
    }

}
