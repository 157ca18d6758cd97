/*
 * Wraps a listening TCP socket through native methods. The Java side holds a descriptor, an accept
 * descriptor and a source port, each starting at -1, and exposes the last two through getters.
 */
package net.dorvinex;

public class Socket {

    private int descriptor       = -1;
    private int acceptDescriptor = -1;
    private int srcPort          = -1;
    
    public final int getAcceptDescriptor() {
    	return acceptDescriptor;
    }
    
    public final int getSrcPort() {
    	return srcPort;
    }
    
    public native int accept();
	public native int closeSocket();
    public native int getListenPort();
    public native int listen(int port);

}//EOF Socket
