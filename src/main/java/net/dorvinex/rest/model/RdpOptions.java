/*
 * Holds five boolean switches (drive, printer, serial port, clipboard, pnp) and an int
 * printscreenKey. All are set through the constructor or individual setters.
 */
package net.dorvinex.rest.model;

public class RdpOptions {
    private boolean drive;
    private boolean printer;
    private boolean serialport;
    private boolean clipboard;
    private boolean pnp;
    /**
     * Stored and returned exactly as given. No range is checked here.
     */
    private int printscreenKey;

    /**
     * Arguments map one to one onto fields in the order drive, printer, serialport, clipboard,
     * pnp, printscreenKey. Swapping two booleans at a call site still compiles, so callers must
     * keep this order.
     */
    public RdpOptions(boolean drive, boolean printer, boolean serialport, boolean clipboard, boolean pnp, int printscreenKey) {
        this.drive = drive;
        this.printer = printer;
        this.serialport = serialport;
        this.clipboard = clipboard;
        this.pnp = pnp;
        this.printscreenKey = printscreenKey;
    }

    public boolean getClipboard() {
        return clipboard;
    }

    public boolean getDrive() {
        return drive;
    }

    public boolean getPnp() {
        return pnp;
    }

    public boolean getPrinter() {
        return printer;
    }

    public int getPrintscreenKey() {
        return printscreenKey;
    }

    public boolean getSerilport() {
        return serialport;
    }

    public void setClipboard(boolean clipboard) {
        this.clipboard = clipboard;
    }

    public void setDrive(boolean drive) {
        this.drive = drive;
    }

    public void setPnp(boolean pnp) {
        this.pnp = pnp;
    }

    public void setPrinter(boolean printer) {
        this.printer = printer;
    }

    public void setPrintscreenKey(int printscreenKey) {
        this.printscreenKey = printscreenKey;
    }

    public void setSerialport(boolean serialport) {
        this.serialport = serialport;
    }
}
