/*
 * Exposes a full and a short version string through static native methods.
 */
package net.dorvinex;

public class VerInfo {

	public static native String getVersion();
	public static native String getVersionSimple();
	
}
