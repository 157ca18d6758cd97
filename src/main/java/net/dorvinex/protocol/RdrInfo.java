/*
 * Holds one redirect record (a status code, two id values and a destination port) with plain
 * accessors, a copying clone and a one-line text form.
 */
package net.dorvinex.protocol;

/**
 * リダイレクト情報
 */
public class RdrInfo implements Cloneable{
	
	private int status;
	public int getDestPort() {
		return destPort;
	}
	public long getHostVid() {
		return hostVid;
	}
	public long getLbgVid() {
		return lbgVid;
	}
	public int getStatus() {
		return status;
	}
	public void setDestPort(int destPort) {
		this.destPort = destPort;
	}
	public void setHostVid(long hostVid) {
		this.hostVid = hostVid;
	}
	public void setLbgVid(long lbgVid) {
		this.lbgVid = lbgVid;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	private long lbgVid;
	private long hostVid;
	private int destPort;
	
	@Override
	public Object clone() {
		Object o = null;
		try {
			// Every field is a primitive, so the shallow copy from Object.clone is already
			// independent of this object.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
		return o;
	}    
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Values follow in the order status, lbgVid, hostVid, destPort, e.g.
		// SetRdrInfo:1,10,20,8080.
		sb.append("SetRdrInfo:");
		sb.append(getStatus());
		sb.append(",");
		sb.append(getLbgVid());
		sb.append(",");
		sb.append(getHostVid());
		sb.append(",");
		sb.append(getDestPort());
		return sb.toString();
	}

}
