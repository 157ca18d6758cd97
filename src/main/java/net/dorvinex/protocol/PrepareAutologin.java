/*
 * Preparation state of an autologin state machine: one shared instance that an AutologinContext
 * calls on each event. Here only a client connect request is acted on, and status reports decide
 * whether the context moves on to ReadyAutologin or stops in EndAutologin.
 */
package net.dorvinex.protocol;

import net.dorvinex.Logger;

public class PrepareAutologin  implements AutologinState{
	/**
	 * Created once at class load and shared by every context, so this state must hold no
	 * per-context data.
	 */
	private static PrepareAutologin singleton = new PrepareAutologin();

	private PrepareAutologin() {
	}

	public static PrepareAutologin getInstance(){
		return singleton;
	}
	
	// 前処理ステージ.
	@Override
	public void doConnectClient(AutologinContext context) {
		context.connectClient();
	}
	
	@Override
	public void doConnectServer(AutologinContext context, int stype) {	
	}

	@Override
	public void doPortforward(AutologinContext context) {
	}

	@Override
	public boolean getClientState(AutologinContext context) {
		return false;
	}

	@Override
	public boolean getServerState(AutologinContext context) {
		return true;
	}

	@Override
	public void setClientState(AutologinContext context, boolean status) {
		if (status) {
			Logger.Write(5, "PrepareAutologin connectCleint");				
			// A successful client connection is the step from here into ReadyAutologin.
			context.changeState(ReadyAutologin.getInstance());
		} else {
			Logger.Write(5, "PrepareAutologin change EndAutologin");				
		}
	}
	
	@Override
	public void setServerState(AutologinContext context, boolean server) {
		if (server) {
			Logger.Write(5, "PrepareAutologin connectCleint");						
		} else {			
			Logger.Write(5, "PrepareAutologin change EndAutologin");				
			context.changeState(EndAutologin.getInstance());
		}

	}
}
