/*
 * All three fields are set once in the constructor and only read afterwards.
 */
package net.dorvinex.protocol;

import java.io.Serializable;

/**
 * Outcome of a cloud device registration: success, the HTTP status and the server's message.
 */
public class RegistResult implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private boolean result;
	private int statusCode;
	private String message;

	public RegistResult(boolean result, int statusCode, String message) {
		this.result = result;
		this.statusCode = statusCode;
		this.message = message;
	}

	public boolean isResult() {
		return result;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public Object clone() {
		try {
			// A shallow copy that shares the message string; the class is Cloneable, so the catch
			// branch is never reached and exists only to meet the checked signature.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
