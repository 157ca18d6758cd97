/*
 * Holds a host record made of a status flag, a numeric vid, and local and global host names, and
 * can be serialized and cloned. compare checks all four fields instead of overriding equals.
 * toString prints vid in both decimal and hex.
 */
package net.dorvinex.protocol;

import java.io.Serializable;

public class CloudSetHostInfo implements Serializable, Cloneable	{

	private static final long serialVersionUID = -2790955833324732005L;
	
	/**
	 * Has package access, unlike the other fields, so classes in this package can read and write
	 * status directly.
	 */
	boolean status;
	private long vid;
	private String localHostName;
	private String globalHostName;

	@Override
	public Object clone() {
		CloudSetHostInfo obj;
		try	{
			obj = (CloudSetHostInfo)super.clone();
		}
		catch (CloneNotSupportedException e)	{
			throw new InternalError(e.toString());
		}
		// Strings are immutable, so setting the same references again leaves the clone sharing
		// them with this object.
		if(localHostName!=null)	{
			obj.setLocalHostName(this.localHostName);
		}
		if(globalHostName!=null)	{
			obj.setGlobalHostName(this.globalHostName);
		}
		return obj;
	}
	
	/*
	 * Compare method
	 */
	public boolean compare(Object obj)	{
		// obj must be a CloudSetHostInfo, or the cast throws ClassCastException. Both host names
		// on this object must be non-null, because equals is called on them. Names are compared by
		// content, so two records with vid 7 and equal names but different status give false.
		CloudSetHostInfo tmp = (CloudSetHostInfo)obj;
		boolean b = (this.isStatus()==tmp.isStatus()) &&
					(this.getVid() == tmp.getVid()) &&
					(this.getLocalHostName().equals( tmp.getLocalHostName())) &&
					(this.getGlobalHostName().equals( tmp.getGlobalHostName()));
		return b;
	}
	
	public String getGlobalHostName()	{
		return globalHostName;
	}
	
	public String getLocalHostName()	{
		return localHostName;
	}
	
	public long getVid()	{
		return vid;
	}
	
	public boolean isStatus()	{
		return status;
	}
	
	public void setGlobalHostName(String globalHostName)	{
		this.globalHostName = globalHostName;
	}
	
	public void setLocalHostName(String localHostName)	{
		this.localHostName = localHostName;
	}
	
	public void setStatus(boolean status)	{
		this.status = status;
	}
	
	public void setVid(long vid)	{
		this.vid = vid;
	}
	
	@Override
	public String toString()	{
		String localHostName = (this.getLocalHostName() != null ) ? this.getLocalHostName() : null;
		String globalHostName = (this.getGlobalHostName() != null ) ? this.getGlobalHostName() : null;
		// vid is printed twice, so 255 appears as vid=255(ff).
		return String.format("HostInfo : status=%b, vid=%d(%x), local_hostname=%s, global_hostname=%s", 
								isStatus(), getVid(), getVid(), localHostName, globalHostName);
	}

}
