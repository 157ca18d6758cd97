package net.dorvinex.protocol;

/**
 * Every call receives the AutologinContext to act on, and the interface keeps no state of its own.
 */
public interface getAutologinState {
	public void doPortforward(AutologinContext activity);
	public void doConnectServer(AutologinContext activity,int spos);
	public void doConnectClient(AutologinContext activity);
	public void setClientState(AutologinContext activity,boolean bval);
	public void setServerState(AutologinContext activity,boolean bval);
	public boolean getClientState(AutologinContext activity);
	public boolean getServerState(AutologinContext activity);
}
