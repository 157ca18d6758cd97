/*
 * Ready state of the autologin state machine, as one shared instance, entered from
 * PrepareAutologin once the client has connected. A port-forward request is passed on to the
 * context, both status queries answer true, a lost client sends the context back to
 * PrepareAutologin and a lost server ends it in EndAutologin.
 */
package net.dorvinex.protocol;

import net.dorvinex.Logger;

public class ReadyAutologin implements AutologinState {
	/**
	 * Built once at class load and shared by all contexts, so it holds no per-context data.
	 */
	private static ReadyAutologin singleton = new ReadyAutologin();
	private ReadyAutologin() {
	}

	public static ReadyAutologin getInstance(){
		return singleton;
	}
	
	// 何もすることはない
	@Override
	public void doConnectClient(AutologinContext context) {

	}
	
	@Override
	public void doConnectServer(AutologinContext context, int stype) {
		
	}

	@Override
	public void doPortforward(AutologinContext context) {
		context.startPortforward();
	}
	
	@Override
	public boolean getClientState(AutologinContext context) {
		return true;
	}

	@Override
	public boolean getServerState(AutologinContext context) {
	    Logger.Write(5, "ReadyAutologin status");		
		return true;
	}
	
	@Override
	public void setClientState(AutologinContext context, boolean status) {
		if (status) {
			Logger.Write(5, "ReadyAutologin connectClinent");				
		} else {			
			Logger.Write(5, "ReadyAutologin change PrepareAutologin");				
			context.changeState(PrepareAutologin.getInstance());
		}
	}
	@Override
	public void setServerState(AutologinContext context, boolean server) {
		if (server) {
			Logger.Write(5, "ReadyAutologin connectCleint");						
		} else {			
			Logger.Write(5, "ReadyAutologin change EndAutologin");				
			context.changeState(EndAutologin.getInstance());
		}

	}
}
