/*
 * Each method forwards one setting to a gRPC ManagedChannelBuilder created up front, so settings
 * apply in call order, and build resolves the host before creating the channel. The factory takes
 * the port before the host, the reverse of ManagedChannelBuilder.forAddress.
 */
package transport;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.ProxyDetector;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

/**
 * Channel settings of the gateway Apis, handed on to a ManagedChannelBuilder for host:port.
 */
public final class ChannelBuilder {
    /** Keep-alive ping interval, in the unit given to keepAliveTime. */
    private static final long KEEP_ALIVE_TIME = 30;

    private final String host;
    private final ManagedChannelBuilder<?> builder;
    /**
     * Read only by setIdleTimeout, so setIdleUnit must come first to take effect; the default is
     * seconds.
     */
    private TimeUnit idleUnit = TimeUnit.SECONDS;

    private ChannelBuilder(int port, String host) {
        this.host = host;
        this.builder = ManagedChannelBuilder.forAddress(host, port);
    }

    public static ChannelBuilder forAddress(int port, String host) {
        return new ChannelBuilder(port, host);
    }

    public void proxyDetector(ProxyDetector proxyDetector) {
        builder.proxyDetector(proxyDetector);
    }

    public void enableRetry() {
        builder.enableRetry();
    }

    public void usePlaintext() {
        builder.usePlaintext();
    }

    public void useTransportSecurity() {
        builder.useTransportSecurity();
    }

    public void directExecutor() {
        builder.directExecutor();
    }

    /** The unit in which setIdleTimeout's value is counted. */
    public void setIdleUnit(TimeUnit unit) {
        idleUnit = unit;
    }

    public void setIdleTimeout(long value, TimeUnit unit) {
        // TimeUnit.convert truncates: 1500 ms with idleUnit SECONDS becomes an idle timeout of 1
        // second.
        builder.idleTimeout(idleUnit.convert(value, unit), idleUnit);
    }

    public void keepAliveWithoutCalls() {
        builder.keepAliveWithoutCalls(true);
    }

    public void keepAliveTime(TimeUnit unit) {
        // The count is always 30, so the unit alone sets the interval: SECONDS gives 30 s and
        // MINUTES gives 30 min.
        builder.keepAliveTime(KEEP_ALIVE_TIME, unit);
    }

    public void keepAliveTimeout(long value, TimeUnit unit) {
        builder.keepAliveTimeout(value, unit);
    }

    /** Resolves the host, so a name that does not resolve fails here. */
    public void validate() throws UnknownHostException {
        // The resolved address is discarded and only the exception matters; the call blocks during
        // the lookup.
        InetAddress.getByName(host);
    }

    /** Validates first, then builds the channel. */
    public ManagedChannel build() throws UnknownHostException {
        validate();
        return builder.build();
    }
}
