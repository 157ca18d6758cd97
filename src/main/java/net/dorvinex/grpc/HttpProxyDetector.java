package net.dorvinex.grpc;

import io.grpc.HttpConnectProxiedSocketAddress;
import io.grpc.ProxiedSocketAddress;
import io.grpc.ProxyDetector;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

import net.dorvinex.Cfg;

/**
 * gRPC ProxyDetector that sends every target through an HTTP CONNECT proxy whose host and port
 * come from configuration. A username and password are added only when HttpUseProxyAuth is true.
 * Configuration is read again on every call, so changes apply to the next connection. It never
 * returns null, which in gRPC would mean connecting directly.
 */
public final class HttpProxyDetector implements ProxyDetector {
	@Override
	public final ProxiedSocketAddress proxyFor(SocketAddress inetSocketAddress) {
    	InetSocketAddress socketAddr;
    	String host = Cfg.getValueString("HttpProxyHost");
		int port = Cfg.GetValueInt("HttpProxyPort");
		// The proxy address is built from the configured host and port each time. Depending on the
		// host string, the InetSocketAddress constructor may resolve it to an address.
		socketAddr = new InetSocketAddress(host, port);
		if (!Cfg.GetValueBool("HttpUseProxyAuth")) {
			HttpConnectProxiedSocketAddress.Builder builder = HttpConnectProxiedSocketAddress.newBuilder();
	        // The target must be an InetSocketAddress. Any other SocketAddress type throws
	        // ClassCastException here.
	        builder.setTargetAddress((InetSocketAddress) inetSocketAddress);
	        builder.setProxyAddress(socketAddr);
	        ProxiedSocketAddress httpProxyParams = builder.build();
	        return httpProxyParams;        
		}
		else {
			String username = Cfg.getValueString("HttpProxyUser");
			String password = Cfg.getValueString("HttpProxyPass");
			HttpConnectProxiedSocketAddress.Builder builder = HttpConnectProxiedSocketAddress.newBuilder();
	        builder.setTargetAddress((InetSocketAddress) inetSocketAddress);
	        builder.setProxyAddress(socketAddr);
	        builder.setUsername(username);
	        builder.setPassword(password);
	        ProxiedSocketAddress httpProxyParams = builder.build();
	        return httpProxyParams;        
		}
    }
}
