/*
 * Holds an end code and an extended code and maps them onto the UMMsgCode and ErrorCode enums by
 * ordinal.
 */
package net.dorvinex.protocol;

import java.io.Serializable;

import app.device.ErrorCode;

import net.dorvinex.ErrCode;

public class EndInfo implements Serializable, Cloneable	{
	
	private static final long serialVersionUID = 3033742504483257783L;

	private	int code;		
	private	int exCode;		

	@Override
	public Object clone() {
		try	{
			return super.clone();
		}
		catch (CloneNotSupportedException e)	{
			throw new InternalError(e.toString());
		}
	}

	/**
	 * Base error code of exCode; out-of-range values map to the first constant.
	 */
	public ErrorCode getBaseCode(){
		// ErrCode.getBaseCode(exCode) is used as the ordinal only if it lies within 0..88; a base
		// code of 120 or -1 selects ErrorCode.values()[0].
		return ErrorCode.values()[(ErrCode.getBaseCode(getExCode()) >= 0 && ErrCode.getBaseCode(getExCode())<=88) ? ErrCode.getBaseCode(getExCode()) : 0];
	}
	
	public int getCode()	{
		return code;
	}
	
	public UMMsgCode getCodeAsUMMsgCode()	{
		// No range check is made, so code must be a valid UMMsgCode ordinal, or values()[code]
		// throws ArrayIndexOutOfBoundsException.
		return UMMsgCode.values()[code];
	}
	
	public int getExCode()	{
		return exCode;
	}
	
	public ErrorCode getExCodeAsConstErrCodes()	{
		// Same mapping as getMsgCode: exCode itself, not its base part, is the ordinal, and any
		// value outside 0..88 falls back to 0.
		return ErrorCode.values()[ (exCode >= 0 && exCode<=88) ? exCode : 0];
	}
	
	public int getExExCode(){
		return ErrCode.getExCode(getExCode());
	}
	
	public ErrorCode getMsgCode()	{
		return ErrorCode.values()[(getExCode() >= 0 && getExCode()<=88) ? getExCode() : 0];
	}

	public void setCode(int code)		{
		this.code = code;
	}
	
	public void setExCode(int exCode)	{
		this.exCode = exCode;
	}
	
	@Override
	public String toString(){
		// code indexes UMMsgCode unchecked, so toString throws for an out-of-range code, while
		// both ErrorCode lookups fall back to index 0.
		return String.format("EndInfo : code=%d(%s), ex_code = %d(%s), getBaseCode = %d(%s), getExCode = %d", 
				getCode(),UMMsgCode.values()[getCode()].toString(), getExCode(), ErrorCode.values()[(getExCode() >= 0 && getExCode()<=88) ? getExCode() : 0].toString(),
				ErrCode.getBaseCode(getExCode()), ErrorCode.values()[(ErrCode.getBaseCode(getExCode()) >= 0 && ErrCode.getBaseCode(getExCode())<=88) ? ErrCode.getBaseCode(getExCode()):0].toString(),
				ErrCode.getExCode(getExCode()));
	}

}
