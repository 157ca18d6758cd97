/*
 * Serializable type with no fields of its own, only a fixed serialVersionUID.
 */
package net.dorvinex.protocol;

import java.io.Serializable;

public class HostEnd  implements Serializable {
	
	private static final long serialVersionUID = -1715028747577841230L;
}
