/*
 * The ended-phase autologin state: one shared instance that forwards events to its context. A
 * server connect with list_num 1 reconnects, and any other value, such as 0 or 2, reports an
 * error. A true server state switches the context to PrepareAutologin. Client and server state
 * always read false, while port forwarding and client-state updates only write a log line.
 */
package net.dorvinex.protocol;

import net.dorvinex.Logger;

public class EndAutologin implements AutologinState {
	private static EndAutologin singleton = new EndAutologin();

	private EndAutologin() {
		// prevent from instantiation
	}

	public static EndAutologin getInstance() {
		return singleton;
	}

	@Override
	public void doPortforward(AutologinContext context) {
		Logger.Write(5, "EndAutologin portforward");
	}

	@Override
	public void doConnectClient(AutologinContext context) {
		// Calls connectMCServer, not connectClient, when asked to connect the client.
		context.connectMCServer();		
	}

	@Override
	public void doConnectServer(AutologinContext context, int list_num) {		
		Logger.Write(5, "EndInfo doconnect:" + list_num);
		if (list_num == 1) {
			context.connectMCServer();
		} else {
			context.errorAutologin();
		}
	}
	
	@Override
	public boolean getClientState(AutologinContext context) {
		Logger.Write(5, "EndAutologin status");
		return false;
	}
	
	@Override
	public boolean getServerState(AutologinContext context) {
		return false;
	}
	
	@Override
	public void setClientState(AutologinContext context, boolean status) {
		Logger.Write(5, "EndAutologin donot connectClient");
	}
	
	@Override
	public void setServerState(AutologinContext context, boolean status) {
		if (status) {
			Logger.Write(5, "EndAutologin change ReadyAutologin");
			context.changeState(PrepareAutologin.getInstance());
		} else {
			Logger.Write(5, "EndAutologin not change");
		}
	}
	

}
