package net.dorvinex.protocol;

/**
 * Final and empty as well; it cannot be subclassed and holds nothing.
 */
public final class ProtocolMarkerTwo {
}
