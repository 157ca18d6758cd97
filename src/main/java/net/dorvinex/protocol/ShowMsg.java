/*
 * Holds the code and extended code of a message notice as ints, and turns the code into a
 * UMMsgCode constant by ordinal, both on request and in its log text.
 */
package net.dorvinex.protocol;

import java.io.Serializable;

/**
 * 通知メッセージのコードとExコード
 */
public class ShowMsg implements Serializable, Cloneable {
	private static final long serialVersionUID = -4862197089407247037L;


	/**
	 * @uml.property  name="code"
	 */
	private int code;

	/**
	 * @uml.property  name="exCode"
	 */
	private int exCode;
	
	/**
	 * @return
	 * @uml.property  name="code"
	 */
	public int getCode() {
		return code;
	}
	
	public UMMsgCode getCodeAsUMMsgCode() {
		// The code is used as an index into UMMsgCode.values(), so 0 gives the first constant; a
		// negative code, or one at or beyond the number of constants, throws
		// ArrayIndexOutOfBoundsException.
		return UMMsgCode.values()[getCode()];
	}

	/**
	 * @return
	 * @uml.property  name="exCode"
	 */
	public int getExCode() {
		return exCode;
	}

	/**
	 * @param code
	 * @uml.property  name="code"
	 */
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * @param exCode
	 * @uml.property  name="exCode"
	 */
	public void setExCode(int exCode) {
		this.exCode = exCode;
	}
	
	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
		return o;
	}

	@Override
	public String toString() {

		// Uses the same ordinal lookup, so an out-of-range code also makes toString throw.
		return String.format("ShowMsg : code=%d(%s), ex_code = %d", getCode(),
				UMMsgCode.values()[getCode()].toString(), getExCode());
	}
}
