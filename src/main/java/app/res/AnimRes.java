/*
 * Integer resource identifiers for the fade-in and fade-out animations, held as compile-time
 * constants.
 */
package app.res;

public final class AnimRes {
	public static final int fadein = 2130771976;
	public static final int fadeout = 2130771977;
}
