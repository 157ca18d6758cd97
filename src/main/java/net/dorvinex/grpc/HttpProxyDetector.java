package net.dorvinex.grpc;

import io.grpc.x0_2;
import io.grpc.y0_2;
import io.grpc.z_2;

import java.net.InetSocketAddress;

import net.dorvinex.Cfg;

/**
 * Reads proxy host, port and the auth flag from Cfg on each call rather than caching them.
 */
public final class HttpProxyDetector implements y0_2 {
	@Override
	public final x0_2 a(InetSocketAddress inetSocketAddress) {
    	InetSocketAddress socketAddr;
    	String host = Cfg.getValueString("HttpProxyHost");
		int port = Cfg.GetValueInt("HttpProxyPort");
		socketAddr = new InetSocketAddress(host, port);
		// Username and password are read and passed only when HttpUseProxyAuth is true.
		if (!Cfg.GetValueBool("HttpUseProxyAuth")) {
			z_2.a_2 builder = z_2.e();
	        builder.d(inetSocketAddress);
	        builder.c(socketAddr);
	        x0_2 httpProxyParams = builder.a();
	        return httpProxyParams;        
		}
		else {
			String username = Cfg.getValueString("HttpProxyUser");
			String password = Cfg.getValueString("HttpProxyPass");
			z_2.a_2 builder = z_2.e();
	        builder.d(inetSocketAddress);
	        builder.c(socketAddr);
	        builder.e(username);
	        builder.b(password);
	        x0_2 httpProxyParams = builder.a();
	        return httpProxyParams;        
		}
    }
}
