/*
 * Holds the single supportExAuthKey flag, which is false until set.
 */
package net.dorvinex.protocol;

public class AuthRequestInfo {
	
	private boolean supportExAuthKey;
	
	public boolean isSupportExAuthKey() {
		return supportExAuthKey;
	}
	
	public void setSupportExAuthKey(boolean supportExAuthKey) {
		this.supportExAuthKey = supportExAuthKey;
	}
	
}
