/*
 * Holds the results of an auth check: a support flag, the overall result, several failure-reason
 * flags, two error-message byte buffers, two save-password permission flags, and an error code
 * with its own set marker. Every value is only stored and returned, and no method derives one
 * field from another. clone gives the copy its own message buffers. toString both formats most
 * flags and writes them to the log.
 */
package net.dorvinex.protocol;

import net.dorvinex.Logger;

public class AuthResult implements Cloneable	{
	
	private boolean support;
	private boolean result;
	private boolean limitOver;
	private boolean timeOver;
	private boolean countOver;
	private boolean notThinClient;
	private boolean notThinOrAntiVir;
	private boolean noAuthKeySet;
	private boolean noPcInfoSet;
	private boolean notAntiVirus;
	
	private byte[] authErrMsgEnus;
	private byte[] authErrMsgJajp;
	
	/**
	 * Starts true, while allowRdSavePass starts false; every other flag starts false.
	 */
	private boolean allowMcSavePass = true;

	private boolean allowRdSavePass = false;
	
	private long authErrCode;
	
	/**
	 * Marks whether authErrCode has been given. setAuthErrCode never touches it, so callers must
	 * set both.
	 */
	private boolean authErrCodeSet = false;

	@Override
	public Object clone() {
		AuthResult obj;
		try	{
			// super.clone copies every flag and the code, but copies only the references to the
			// two arrays.
			obj = (AuthResult)super.clone();
		}
		catch (CloneNotSupportedException e)	{
			throw new InternalError(e.toString());
		}
		// The arrays are copied so that writing into the clone's message bytes leaves this object
		// unchanged; a null array stays null in the clone.
		if(authErrMsgEnus != null)	{
			obj.authErrMsgEnus = authErrMsgEnus.clone();
		}
		if(authErrMsgJajp != null)	{
			obj.authErrMsgJajp = authErrMsgJajp.clone();
		}
		return obj;
	}
	
	public boolean getAllowMcSavePass()	{
		return allowMcSavePass;
	}
	
	public boolean getAllowRdSavePass()	{
		return allowRdSavePass;
	}
	
	public long getAuthErrCode()	{
		return authErrCode;
	}
	
	public boolean getAuthErrCodeSet()	{
		return authErrCodeSet;
	}

	/**
	 * Returns the stored array itself, so a caller that writes into it changes this object.
	 */
	public byte[] getAuthErrMsgEnus()	{
		return authErrMsgEnus;
	}

	public byte[] getAuthErrMsgJajp()	{
		return authErrMsgJajp;
	}
	
	public boolean isCountOver()	{
		return countOver;
	}
	
	public boolean isLimitOver()	{
		return limitOver;
	}
	
	public boolean isNoAuthKeySet()	{
		return noAuthKeySet;
	}
	
	public boolean isNoPcInfoSet()	{
		return noPcInfoSet;
	}
	
	public boolean isNotAntiVirus()	{
		return notAntiVirus;
	}
	
	public boolean isNotThinClient()	{
		return notThinClient;
	}
	
	public boolean isNotThinOrAntiVir()	{
		return notThinOrAntiVir;
	}
	
	public boolean isResult()	{
		return result;
	}
	
	public boolean isSupport()	{
		return support;
	}
	
	public boolean isTimeOver()	{
		return timeOver;
	}

	public void setAllowMcSavePass(boolean allowMcSavePass)	{
		this.allowMcSavePass = allowMcSavePass;
	}
	
	public void setAllowRdSavePass(boolean allowRdSavePass)	{
		this.allowRdSavePass = allowRdSavePass;
	}
	
	public void setAuthErrCode( long errCode)	{
		this.authErrCode = errCode;
	}
	
	public void setAuthErrCodeSet(boolean authErrCodeSet)	{
		this.authErrCodeSet = authErrCodeSet;
	}

	/**
	 * Keeps the caller's array reference without copying it; clone is the only place a copy is
	 * made.
	 */
	public void setAuthErrMsgEnus(byte[] authErrMsgEnus)	{
		this.authErrMsgEnus = authErrMsgEnus;
	}
	
	public void setAuthErrMsgJajp(byte[] authErrMsgJajp)	{
		this.authErrMsgJajp = authErrMsgJajp;
	}
	
	public void setCountOver(boolean countOver)	{
		this.countOver = countOver;
	}
	
	public void setLimitOver(boolean limitOver)	{
		this.limitOver = limitOver;
	}
	
	public void setNoAuthKeySet(boolean noAuthKeySet)	{
		this.noAuthKeySet = noAuthKeySet;
	}
	
	public void setNoPcInfoSet(boolean noPcInfoSet)	{
		this.noPcInfoSet = noPcInfoSet;
	}
	
	public void setNotAntiVirus(boolean notAntiVirus)	{
		this.notAntiVirus = notAntiVirus;
	}
	
	public void setNotThinClient(boolean notThinClient)	{
		this.notThinClient = notThinClient;
	}
	
	public void setNotThinOrAntiVir(boolean notThinOrAntiVir)	{
		this.notThinOrAntiVir = notThinOrAntiVir;
	}
	
	public void setResult(boolean result)	{
		this.result = result;
	}
	
	public void setSupport(boolean support)	{
		this.support = support;
	}
	
	public void setTimeOver(boolean timeOver)	{
		this.timeOver = timeOver;
	}
	
	/**
	 *  Debug representation; also written to the log.
	 */	
	@Override
	public String toString(){
		// Formats only the nine flags from support through noPcInfoSet. notAntiVirus, both
		// messages, the save-password flags and the error code are left out.
		String str = String.format(
				"support=%b, result=%b, limit_over=%b, time_over=%b", 
					isSupport(), isResult(),isLimitOver(), isTimeOver());
		
		str+= String.format(
				", count_over=%b not_thin_client=%b, not_thin_or_anti_vir=%b"
		 ,	isCountOver(), isNotThinClient(), isNotThinOrAntiVir());
		
		str+= String.format(
				", no_auth_key_set=%b, no_pc_info=%b"
		 ,	 isNoAuthKeySet(), isNoPcInfoSet());
		
		// Every call logs at level 5, so formatting this object, even by string concatenation,
		// also writes a log line.
		Logger.Write(5, "AuthResult\uff1a" + str);
		return str;
	}

}
