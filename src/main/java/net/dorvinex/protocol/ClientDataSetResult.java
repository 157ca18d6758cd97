/*
 * Mutable bean whose fields stay false and 0 until the setters run; serialVersionUID is fixed at
 * 1, so serialized forms match as long as the fields are unchanged.
 */
package net.dorvinex.protocol;

import java.io.Serializable;

/**
 * Outcome of registering this device's data with the local server: success and the HTTP status.
 */
public class ClientDataSetResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean result;
	private int statusCode;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
