/*
 * Three actions (port forward, connect to the server with spos, connect the client) and get/set
 * pairs for the client and server connected flags, each applied to the given context.
 */
package net.dorvinex.protocol;

/**
 * Every call receives the AutologinContext to act on, and the interface keeps no state of its own.
 */
public interface AutologinState {
	public void doPortforward(AutologinContext context);
	public void doConnectServer(AutologinContext context,int spos);
	public void doConnectClient(AutologinContext context);
	public void setClientState(AutologinContext context,boolean connected);
	public void setServerState(AutologinContext context,boolean connected);
	public boolean getClientState(AutologinContext context);
	public boolean getServerState(AutologinContext context);
}
