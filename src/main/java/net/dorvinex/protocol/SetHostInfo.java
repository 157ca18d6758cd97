/*
 * Carries host information as delivered to OnSetHostInfoListener: an id, local and global names
 * and addresses, extra host and group names, send and receive flags each paired with a set flag,
 * machine details and a load-balance group. Names are kept as raw byte arrays and decoded only in
 * toString with the MS932 charset, while addresses and machine details are Strings. clone produces
 * a copy that shares no array with the original, and compare checks all twenty fields in
 * declaration order, stopping at the first difference.
 */
package net.dorvinex.protocol;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import net.dorvinex.Logger;

/**
 * ホスト情報
 */

public class SetHostInfo implements Serializable, Cloneable {
	/**
	 * Fixed serialization version id; changing it makes instances serialized under the old value
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -2790955833324732005L;


	/**
	 * @uml.property  name="status"
	 */
	boolean status;

	/**
	 * @uml.property  name="vid"
	 */
	private long vid;

	/**
	 * @uml.property  name="localHostName"
	 */
	private byte[] localHostName;

	/**
	 * @uml.property  name="localIpAddr"
	 */
	private String localIpAddr;

	/**
	 * @uml.property  name="globalHostName"
	 */
	private byte[] globalHostName;

	/**
	 * @uml.property  name="globalIpAddr"
	 */
	private String globalIpAddr;

	/**
	 * @uml.property  name="exHostName"
	 */
	private byte[] exHostName;

	/**
	 * @uml.property  name="exGroupName"
	 */
	private byte[] exGroupName;

	/**
	 * @uml.property  name="setSendOk"
	 */
	private boolean setSendOk;

	/**
	 * @uml.property  name="sendOk"
	 */
	private boolean sendOk;

	/**
	 * @uml.property  name="setRecvOk"
	 */
	private boolean setRecvOk;

	/**
	 * @uml.property  name="recvOk"
	 */
	private boolean recvOk;

	/**
	 * @uml.property  name="macAddr"
	 */
	private String macAddr;

	/**
	 * @uml.property  name="mcVer"
	 */
	private String mcVer;

	/**
	 * @uml.property  name="mcKey"
	 */
	private String mcKey;

	/**
	 * @uml.property  name="mcType"
	 */
	private String mcType;

	/**
	 * @uml.property  name="name"
	 */
	private byte[] name;

	/**
	 * @uml.property  name="setLbGroup"
	 */
	private boolean setLbGroup;

	/**
	 * @uml.property  name="lbId"
	 */
	private long lbId;

	/**
	 * @uml.property  name="lbName"
	 */
	private byte[] lbName;

	/**
	 * @return
	 * @uml.property  name="exGroupName"
	 */
	public byte[] getExGroupName() {
		// Returns the stored array itself, not a copy, so writing into it changes this object;
		// every byte-array getter here behaves the same way.
		return exGroupName;
	}

	/**
	 * @return
	 * @uml.property  name="exHostName"
	 */
	public byte[] getExHostName() {
		return exHostName;
	}

	/**
	 * @return
	 * @uml.property  name="globalHostName"
	 */
	public byte[] getGlobalHostName() {
		return globalHostName;
	}

	/**
	 * @return
	 * @uml.property  name="globalIpAddr"
	 */
	public String getGlobalIpAddr() {
		return globalIpAddr;
	}

	/**
	 * @return
	 * @uml.property  name="lbId"
	 */
	public long getLbId() {
		return lbId;
	}

	/**
	 * @return
	 * @uml.property  name="lbName"
	 */
	public byte[] getLbName() {
		return lbName;
	}

	/**
	 * @return
	 * @uml.property  name="localHostName"
	 */
	public byte[] getLocalHostName() {
		return localHostName;
	}

	/**
	 * @return
	 * @uml.property  name="localIpAddr"
	 */
	public String getLocalIpAddr() {
		return localIpAddr;
	}

	/**
	 * @return
	 * @uml.property  name="macAddr"
	 */
	public String getMacAddr() {
		return macAddr;
	}

	/**
	 * @return
	 * @uml.property  name="mcKey"
	 */
	public String getMcKey() {
		return mcKey;
	}

	/**
	 * @return
	 * @uml.property  name="mcType"
	 */
	public String getMcType() {
		return mcType;
	}

	/**
	 * @return
	 * @uml.property  name="mcVer"
	 */
	public String getMcVer() {
		return mcVer;
	}

	/**
	 * @return
	 * @uml.property  name="name"
	 */
	public byte[] getName() {
		return name;
	}

	/**
	 * @return
	 * @uml.property  name="vid"
	 */
	public long getVid() {
		return vid;
	}

	/**
	 * @return
	 * @uml.property  name="recvOk"
	 */
	public boolean isRecvOk() {
		return recvOk;
	}

	/**
	 * @return
	 * @uml.property  name="sendOk"
	 */
	public boolean isSendOk() {
		return sendOk;
	}

	/**
	 * @return
	 * @uml.property  name="setLbGroup"
	 */
	public boolean isSetLbGroup() {
		return setLbGroup;
	}

	/**
	 * @return
	 * @uml.property  name="setRecvOk"
	 */
	public boolean isSetRecvOk() {
		return setRecvOk;
	}

	/**
	 * @return
	 * @uml.property  name="setSendOk"
	 */
	public boolean isSetSendOk() {
		return setSendOk;
	}

	/**
	 * @return
	 * @uml.property  name="status"
	 */
	public boolean isStatus() {
		// status is the one field declared without private, so code in this package can also read
		// or set it directly, bypassing these accessors.
		return status;
	}

	/**
	 * @param exGroupName
	 * @uml.property  name="exGroupName"
	 */
	public void setExGroupName(byte[] exGroupName) {
		// Keeps the caller's array by reference, so later writes by the caller show through here;
		// only clone makes separate arrays.
		this.exGroupName = exGroupName;
	}

	/**
	 * @param exHostName
	 * @uml.property  name="exHostName"
	 */
	public void setExHostName(byte[] exHostName) {
		this.exHostName = exHostName;
	}

	/**
	 * @param globalHostName
	 * @uml.property  name="globalHostName"
	 */
	public void setGlobalHostName(byte[] globalHostName) {
		this.globalHostName = globalHostName;
	}

	/**
	 * @param globalIpAddr
	 * @uml.property  name="globalIpAddr"
	 */
	public void setGlobalIpAddr(String globalIpAddr) {
		this.globalIpAddr = globalIpAddr;
	}

	/**
	 * @param lbId
	 * @uml.property  name="lbId"
	 */
	public void setLbId(long lbId) {
		this.lbId = lbId;
	}

	/**
	 * @param lbName
	 * @uml.property  name="lbName"
	 */
	public void setLbName(byte[] lbName) {
		this.lbName = lbName;
	}

	/**
	 * @param localHostName
	 * @uml.property  name="localHostName"
	 */
	public void setLocalHostName(byte[] localHostName) {
		// Same by-reference storage as the other byte-array setters; passing null is accepted and
		// is later decoded as null in toString.
		this.localHostName = localHostName;
	}

	/**
	 * @param localIpAddr
	 * @uml.property  name="localIpAddr"
	 */
	public void setLocalIpAddr(String localIpAddr) {
		this.localIpAddr = localIpAddr;
	}

	/**
	 * @param macAddr
	 * @uml.property  name="macAddr"
	 */
	public void setMacAddr(String macAddr) {
		this.macAddr = macAddr;
	}

	/**
	 * @param mcKey
	 * @uml.property  name="mcKey"
	 */
	public void setMcKey(String mcKey) {
		this.mcKey = mcKey;
	}

	/**
	 * @param mcType
	 * @uml.property  name="mcType"
	 */
	public void setMcType(String mcType) {
		this.mcType = mcType;
	}

	/**
	 * @param mcVer
	 * @uml.property  name="mcVer"
	 */
	public void setMcVer(String mcVer) {
		this.mcVer = mcVer;
	}

	/**
	 * @param name
	 * @uml.property  name="name"
	 */
	public void setName(byte[] name) {
		this.name = name;
	}

	/**
	 * @param recvOk
	 * @uml.property  name="recvOk"
	 */
	public void setRecvOk(boolean recvOk) {
		this.recvOk = recvOk;
	}

	/**
	 * @param sendOk
	 * @uml.property  name="sendOk"
	 */
	public void setSendOk(boolean sendOk) {
		this.sendOk = sendOk;
	}

	/**
	 * @param setLbGroup
	 * @uml.property  name="setLbGroup"
	 */
	public void setSetLbGroup(boolean setLbGroup) {
		this.setLbGroup = setLbGroup;
	}

	/**
	 * @param setRecvOk
	 * @uml.property  name="setRecvOk"
	 */
	public void setSetRecvOk(boolean setRecvOk) {
		this.setRecvOk = setRecvOk;
	}

	/**
	 * @param setSendOk
	 * @uml.property  name="setSendOk"
	 */
	public void setSetSendOk(boolean setSendOk) {
		this.setSendOk = setSendOk;
	}

	/**
	 * @param status
	 * @uml.property  name="status"
	 */
	public void setStatus(boolean status) {
		this.status = status;
	}

	/**
	 * @param vid
	 * @uml.property  name="vid"
	 */
	public void setVid(long vid) {
		this.vid = vid;
	}

	@Override
	public Object clone() {
		Object o = null;
		SetHostInfo temp = null;
		try {
			// Object.clone copies every field value, so ids, flags and lbId are already done here,
			// and null references stay null in the copy without further work.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}

		// super.clone returns an instance of this same runtime class, so this cast always
		// succeeds.
		temp = (SetHostInfo) o;

		{
			// Each block below replaces one reference the copy still shares with this object; a
			// byte array is replaced by a fresh array with the same length and content.
			byte[] value = this.localHostName;
			if (value != null) {
				byte b[] = value.clone();
				temp.setLocalHostName(b);
			}
		}

		{
			String value = this.localIpAddr;
			if (value != null) {
				// new String(value) gives the copy its own String object holding the same
				// characters.
				String str = new String(value);
				temp.setLocalIpAddr(str);
			}
		}

		{
			byte[] value = this.globalHostName;
			if (value != null) {
				byte b[] = value.clone();
				temp.setGlobalHostName(b);
			}
		}

		{
			String value = this.globalIpAddr;
			if (value != null) {
				String str = new String(value);
				temp.setGlobalIpAddr(str);
			}
		}

		{
			byte[] value = this.exHostName;
			if (value != null) {
				byte b[] = value.clone();
				temp.setExHostName(b);
			}
		}

		{
			byte[] value = this.exGroupName;
			if (value != null) {
				byte b[] = value.clone();
				temp.setExGroupName(b);
			}
		}

		{
			String value = this.macAddr;
			if (value != null) {
				String str = new String(value);
				temp.setMacAddr(str);
			}
		}

		{
			String value = this.mcVer;
			if (value != null) {
				String str = new String(value);
				temp.setMcVer(str);
			}
		}

		{
			String value = this.mcKey;
			if (value != null) {
				String str = new String(value);
				temp.setMcKey(str);
			}
		}

		{
			String value = this.mcType;
			if (value != null) {
				String str = new String(value);
				temp.setMcType(str);
			}
		}

		{
			byte[] value = this.name;
			if (value != null) {
				byte b[] = value.clone();
				temp.setName(b);
			}
		}

		{
			// lbName is the last reference field to replace; all primitive fields came across in
			// super.clone.
			byte[] value = this.lbName;
			if (value != null) {
				byte b[] = value.clone();
				temp.setLbName(b);
			}
		}

		// o and temp are the same object, so returning o returns the copy with its own arrays.
		return o;
	}

	/**
	 * Reports whether o holds the same host information, returning false at the first differing
	 * field and true only when all twenty fields match; it is separate from equals, so collections
	 * do not use it.
	 */
	public boolean compare(Object o) {
		boolean ret = true;
		// o must be a SetHostInfo: another type makes this cast throw ClassCastException, and a
		// null o makes the first getter call on comp throw NullPointerException.
		SetHostInfo comp = (SetHostInfo) o;

		if (isStatus() != comp.isStatus()) {
			return false;
		}

		// Longs such as vid and lbId, and all flags, are compared by value with ==.
		if (getVid() != comp.getVid()) {
			return false;
		}

		// Arrays.equals compares contents, treats two null arrays as equal, and treats a null
		// array against a non-null one as different.
		if (!Arrays.equals(getLocalHostName(), comp.getLocalHostName())) {
			return false;
		}

		// String fields are compared by calling equals on this object's value, so this object's
		// localIpAddr, globalIpAddr, macAddr, mcVer, mcKey and mcType must be non-null; a null on
		// the other side simply compares as different.
		if (!(getLocalIpAddr().equals(comp.getLocalIpAddr()))) {
			return false;
		}

		if (!Arrays.equals(getGlobalHostName(), comp.getGlobalHostName())) {
			return false;
		}

		if (!(getGlobalIpAddr().equals(comp.getGlobalIpAddr()))) {
			return false;
		}

		if (!Arrays.equals(getExHostName(), comp.getExHostName())) {
			return false;
		}

		if (!Arrays.equals(getExGroupName(), comp.getExGroupName())) {
			return false;
		}

		// Each set flag and its value flag are checked separately, so a differing setSendOk fails
		// the comparison even when sendOk matches.
		if (isSetSendOk() != comp.isSetSendOk()) {
			return false;
		}

		if (isSendOk() != comp.isSendOk()) {
			return false;
		}

		if (isSetRecvOk() != comp.isSetRecvOk()) {
			return false;
		}

		if (isRecvOk() != comp.isRecvOk()) {
			return false;
		}

		if (!(getMacAddr().equals(comp.getMacAddr()))) {
			return false;
		}

		if (!(getMcVer().equals(comp.getMcVer()))) {
			return false;
		}

		if (!(getMcKey().equals(comp.getMcKey()))) {
			return false;
		}

		if (!(getMcType().equals(comp.getMcType()))) {
			return false;
		}

		if (!Arrays.equals(getName(), comp.getName())) {
			return false;
		}

		if (isSetLbGroup() != comp.isSetLbGroup()) {
			return false;
		}

		if (getLbId() != comp.getLbId()) {
			return false;
		}

		if (!Arrays.equals(getLbName(), comp.getLbName())) {
			return false;
		}

		// Reached only when no check above returned false.
		return ret;
	}

	@Override
	public String toString() {

		// Decoded name texts; each stays null when its array is null, and %s then prints it as
		// null.
		String str_localhostName = null;
		String str_globalhostName = null;
		String str_exhostName = null;
		String str_exgroupName = null;
		String str_name = null;
		String str_lbName = null;

		try {
			if (getLocalHostName() != null) {
				// Names are decoded from bytes with the MS932 charset; for example, an array
				// holding the ASCII bytes of host01 prints as host01.
				str_localhostName = new String(this.getLocalHostName(), "MS932");
			}
			if (getGlobalHostName() != null) {
				str_globalhostName = new String(this.getGlobalHostName(),
						"MS932");
			}
			if (getExHostName() != null) {
				str_exhostName = new String(this.getExHostName(), "MS932");
				// Only the extra host and group names have every tab character removed, so a name
				// stored as a, tab, b prints as ab.
				str_exhostName = str_exhostName.replaceAll("\t", "");
			}
			if (getExGroupName() != null) {
				str_exgroupName = new String(this.getExGroupName(), "MS932");
				str_exgroupName = str_exgroupName.replaceAll("\t", "");
			}
			if (getName() != null) {
				str_name = new String(this.getName(), "MS932");
			}
			if (getLbName() != null) {
				str_lbName = new String(this.getLbName(), "MS932");
			}
		} catch (UnsupportedEncodingException e) {
			// If the charset is unavailable the exception is logged, names not yet decoded stay
			// null, and the output is still built.
			Logger.Write(2, e.getMessage());
		}

		// Placeholders and arguments are matched by position, twenty-one each; vid is passed twice
		// so that it prints in decimal and hex, e.g. 255 gives vid=255(ff). A new field needs a
		// placeholder and an argument at the same place.
		return String
				.format("HostInfo : status=%b, vid=%d(%x), local_hostname=%s, local_ipaddr=%s, global_hostname=%s, global_ipaddr=%s,ex_hostname=%s, ex_groupname=%s,"
						+ "set_sendok=%b, sendok=%b, set_recvok=%b, recvok=%b, mac_addr=%s, mc_ver=%s, "
						+ "mc_key=%s mc_type=%s, name=%s, set_lb_group=%b, lb_id=%d, lb_name=%s",

						isStatus(), getVid(), getVid(), str_localhostName,
						getLocalIpAddr(), str_globalhostName,
						getGlobalIpAddr(), str_exhostName, str_exgroupName,
						isSetSendOk(), isSendOk(), isSetRecvOk(), isRecvOk(),
						getMacAddr(), getMcVer(), getMcKey(), getMcType(),
						str_name, isSetLbGroup(), getLbId(), str_lbName);
	}
}
