package net.dorvinex.protocol;

/**
 * Sent by the services to the screens when the screen comes back on after being off for 30 s or
 * more; the connection to the server is cut by then.
 * Final and empty, with no fields or methods and no state.
 */
public final class SleepTimeout {
}
