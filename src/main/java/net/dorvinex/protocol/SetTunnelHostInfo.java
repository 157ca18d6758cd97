/*
 * Holds no fields; clone returns a fresh empty instance through Object.clone, whose exception
 * cannot occur because the class is Cloneable.
 */
package net.dorvinex.protocol;

import java.io.Serializable;

/**
 * Tunnel notice from the native layer; the services pass a copy on to the UI.
 */
public class SetTunnelHostInfo implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
