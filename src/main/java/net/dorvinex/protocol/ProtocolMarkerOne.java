package net.dorvinex.protocol;

/**
 * Final and empty, with no fields or methods and no state.
 */
public final class ProtocolMarkerOne {
}
