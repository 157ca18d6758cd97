package net.dorvinex.protocol;

/**
 * Sent by the services to the screens when the server reports ready (readyInfo) after sign-in.
 * Final and empty as well; it cannot be subclassed and holds nothing.
 */
public final class ReadyInfo {
}
