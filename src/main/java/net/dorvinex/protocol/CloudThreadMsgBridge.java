/*
 * Declares static native calls into the native layer, together with the plain holders that are
 * passed to them. A caller fills a HostInfo, SrvInfo or UsrInfo through its setters and hands it
 * to OpenReq or CloseReq, ServerSet, or UserAuthSet. Each native call returns a boolean, and
 * calling one throws UnsatisfiedLinkError unless the library that implements it has been loaded.
 * The holders only store values: they check nothing and copy no arrays. hostInfo is a single
 * static slot shared by every user of the class.
 */
package net.dorvinex.protocol;

import net.dorvinex.Registry;

/**
 *	JNI bridge from Java to the native layer.
 */
public class CloudThreadMsgBridge {

	/**
	 * Public, static and mutable: one HostInfo for the whole process, null until something assigns
	 * it, with no synchronization around it.
	 */
	public static HostInfo hostInfo;

	/*
	 * Native methods
	 */
	static public native boolean	CloseReq(HostInfo obj);
	/**
	 * Unlike the other four native calls, EndReq and SuccessAuthResult take no holder object.
	 */
	static public native boolean	EndReq();
	static public native boolean	OpenReq(HostInfo obj);
	static public native boolean	ServerSet(SrvInfo obj);
	static public native boolean	SuccessAuthResult();
	/**
	 * Takes a Registry along with the user holder. The parameter type is UsrInfo with byte arrays,
	 * not the String-based CloudUsrInfo.
	 */
	static public native boolean	UserAuthSet(UsrInfo obj, Registry reg);
	
	/**
	 * Connection values for OpenReq and CloseReq: two int values, a reconnect flag and a group
	 * flag, three long vids and three int ports, all zero or false until set.
	 */
	public static class HostInfo	{
		private int sd;
		private int sendSd;
		private boolean lbGroup;
		private boolean reconnect;
		/**
		 * Vids are held as long and ports as int with no range enforced, so a port above 65535 or
		 * a negative value passes through unchanged.
		 */
		private long srcVid;
		private long targetVid;
		private long lbgVid;
		private int srcPort;
		private int targetPort;
		private int listenPort;
		public long getLbgVid()	{
			return lbgVid;
		}
		public int getListenPort()	{
			return listenPort;
		}
		public int getSd()	{
			return sd;
		}
		public int getSendSd()	{
			return sendSd;
		}
		public int getSrcPort()	{
			return srcPort;
		}
		public long getSrcVid()	{
			return srcVid;
		}
		public int getTargetPort()	{
			return targetPort;
		}
		public long getTargetVid()	{
			return targetVid;
		}
		public boolean isLbGroup()	{
			return lbGroup;
		}
		public boolean isReconnect()	{
			return reconnect;
		}
		public void setLbGroup(boolean lb_group)	{
			this.lbGroup = lb_group;
		}
		public void setLbgVid(long lbg_vid)	{
			this.lbgVid = lbg_vid;
		}
		public void setListenPort(int listen_port)	{
			this.listenPort = listen_port;
		}
		public void setReconnect(boolean reconnect)	{
			this.reconnect = reconnect;
		}
		public void setSd(int fd)	{
			this.sd = fd;
		}
		public void setSendSd(int send_sd)	{
			this.sendSd = send_sd;
		}
		public void setSrcPort(int src_port)	{
			this.srcPort = src_port;
		}
		public void setSrcVid(long src_vid)	{
			this.srcVid = src_vid;
		}
		public void setTargetPort(int target_port)	{
			this.targetPort = target_port;
		}
		public void setTargetVid(long target_vid)	{
			this.targetVid = target_vid;
		}
	}
	
	/**
	 * Server and proxy settings for ServerSet. Host names and credentials are byte arrays stored
	 * by reference, so the caller decides their encoding and termination.
	 */
	public static class SrvInfo	{
		private byte[] serverHost;
		private int serverPort;
		private byte[] proxyHost;
		private int proxyPort;
		/**
		 * useHttpProxy and useHttpProxyAuth are independent flags; nothing here clears the proxy
		 * fields when either one is false.
		 */
		private boolean useHttpProxy;
		private boolean useHttpProxyAuth;
		private byte[] httpProxyDomain;
		private byte[] httpProxyHost;
		private byte[] httpProxyName;
		/**
		 * Because the setter keeps the caller's array, the password bytes stay reachable from this
		 * object until they are overwritten.
		 */
		private byte[] httpProxyPass;
		
		public byte[] getHttpProxyDomain()	{
			return httpProxyDomain;
		}
		public byte[] getHttpProxyHost()	{
			return httpProxyHost;
		}
		public byte[] getHttpProxyName()	{
			return httpProxyName;
		}
		public byte[] getHttpProxyPass()	{
			return httpProxyPass;
		}
		public byte[] getProxyHost()	{
			return proxyHost;
		}
		public int getProxyPort()	{
			return proxyPort;
		}
		public byte[] getServerHost()	{
			return serverHost;
		}
		public int getServerPort()	{
			return serverPort;
		}
		public boolean isUseHttpProxy()	{
			return useHttpProxy;
		}
		public boolean isUseHttpProxyAuth()	{
			return useHttpProxyAuth;
		}
		public void setHttpProxyDomain(byte[] http_proxy_domain)	{
			this.httpProxyDomain = http_proxy_domain;
		}
		public void setHttpProxyHost(byte[] http_proxy_host)	{
			this.httpProxyHost = http_proxy_host;
		}
		public void setHttpProxyName(byte[] http_proxy_name)	{
			this.httpProxyName = http_proxy_name;
		}
		public void setHttpProxyPass(byte[] http_proxy_pass)	{
			this.httpProxyPass = http_proxy_pass;
		}
		public void setProxyHost(byte[] proxy_host)	{
			this.proxyHost = proxy_host;
		}
		public void setProxyPort(int proxy_port)	{
			this.proxyPort = proxy_port;
		}
		public void setServerHost(byte[] server_host)	{
			this.serverHost = server_host;
		}
		public void setServerPort(int server_port)	{
			this.serverPort = server_port;
		}
		public void setUseHttpProxy(boolean use_http)	{
			this.useHttpProxy = use_http;
		}
		public void setUseHttpProxyAuth(boolean use_http_auth)	{
			this.useHttpProxyAuth = use_http_auth;
		}
	}
	
	/**
	 * User credentials and options for UserAuthSet, all in byte-array form.
	 */
	public static class UsrInfo	{
		private byte[] CompanyID;
		/**
		 * usbPassSize and rdpOptSize are set separately from their arrays, and nothing keeps them
		 * equal to the array lengths. Callers must set both, for example a 6-byte usbPass with
		 * usbPassSize 6.
		 */
		private int usbPassSize;
		private byte[] usbPass;
		private int rdpOptSize;
		private byte[] rdpOpt;
		private boolean supportPcInfo;
		private boolean supportExAuthKey;
		private byte[] serverFqdn;
		private byte[] usrName;
		private byte[] usrPass;

		public byte[] getCompanyID()	{
			return CompanyID;
		}
		public byte[] getRdpOpt()	{
			return rdpOpt;
		}
		public int getRdpOptSize()	{
			return rdpOptSize;
		}
		public byte[] getServerFqdn()	{
			return serverFqdn;
		}
		public byte[] getUsbPass()	{
			return usbPass;
		}
		public int getUsbPassSize()	{
			return usbPassSize;
		}
		public byte[] getUsrName()	{
			return usrName;
		}
		public byte[] getUsrPass()	{
			return usrPass;
		}
		public boolean isSupportExAuthKey()	{
			return supportExAuthKey;
		}
		public boolean isSupportPcInfo()	{
			return supportPcInfo;
		}
		public void setCompanyID(byte[] ccompanyId)	{
			this.CompanyID = ccompanyId;
		}
		public void setRdpOpt(byte[] rdp_opt)	{
			this.rdpOpt = rdp_opt;
		}
		public void setRdpOptSize(int rdp_opt_size)	{
			this.rdpOptSize = rdp_opt_size;
		}
		public void setServerFqdn(byte[] server_fqdn)	{
			this.serverFqdn = server_fqdn;
		}
		public void setSupportExAuthKey(boolean support_ex_auth_key)	{
			this.supportExAuthKey = support_ex_auth_key;
		}
		public void setSupportPcInfo(boolean suppoert_pc_info)	{
			this.supportPcInfo = suppoert_pc_info;
		}
		public void setUsbPass(byte[] usb_pass)	{
			this.usbPass = usb_pass;
		}
		public void setUsbPassSize(int usb_pass_size)	{
			this.usbPassSize = usb_pass_size;
		}
		public void setUsrName(byte[] usr_name)	{
			this.usrName = usr_name;
		}
		public void setUsrPass(byte[] usr_pass)	{
			this.usrPass = usr_pass;
		}
	}
	
	/**
	 * String-typed twin of UsrInfo with the same ten fields. No method here converts between the
	 * two, and no native method in this class takes it.
	 */
	public static class CloudUsrInfo	{
		
		private String CompanyID;
		
		/**
		 * As in UsrInfo, the size fields are kept apart from the strings, so usbPass.length() is
		 * never checked against usbPassSize.
		 */
		private int usbPassSize;
		
		private String usbPass;
		
		private int rdpOptSize;
		
		private String rdpOpt;
		
		private boolean supportPcInfo;
		
		private boolean supportExAuthKey;
		
		private String serverFqdn;
		
		private String usrName;
		
		private String usrPass;

		public String getCompanyID()	{
			return CompanyID;
		}
		
		public String getRdpOpt()	{
			return rdpOpt;
		}
		
		public int getRdpOptSize()	{
			return rdpOptSize;
		}
		
		public String getServerFqdn()	{
			return serverFqdn;
		}
		
		public String getUsbPass()	{
			return usbPass;
		}
		
		public int getUsbPassSize()	{
			return usbPassSize;
		}
		
		public String getUsrName()	{
			return usrName;
		}
		
		public String getUsrPass()	{
			return usrPass;
		}
		
		public boolean isSupportExAuthKey()	{
			return supportExAuthKey;
		}
		
		public boolean isSupportPcInfo()	{
			return supportPcInfo;
		}
		
		public void setCompanyID(String companyId)	{
			this.CompanyID = companyId;
		}
		
		public void setRdpOpt(String rdp_opt)	{
			this.rdpOpt = rdp_opt;
		}
		
		public void setRdpOptSize(int rdp_opt_size)	{
			this.rdpOptSize = rdp_opt_size;
		}
		
		public void setServerFqdn(String server_fqdn)	{
			this.serverFqdn = server_fqdn;
		}
		
		public void setSupportExAuthKey(boolean support_ex_auth_key)	{
			this.supportExAuthKey = support_ex_auth_key;
		}
		
		public void setSupportPcInfo(boolean support_pc_info)	{
			this.supportPcInfo = support_pc_info;
		}

		public void setUsbPass(String usb_pass)	{
			this.usbPass = usb_pass;
		}
		
		public void setUsbPassSize(int usb_pass_size)	{
			this.usbPassSize = usb_pass_size;
		}
		
		public void setUsrName(String usr_name)	{
			this.usrName = usr_name;
		}
		
		public void setUsrPass(String usr_pass)	{
			this.usrPass = usr_pass;
		}
	}
	
}
