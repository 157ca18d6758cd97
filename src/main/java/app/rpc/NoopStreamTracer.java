package app.rpc;

import io.grpc.StreamTracer;

/**
 * Declares nothing of its own; all behaviour comes from StreamTracer.
 */
public final class NoopStreamTracer extends StreamTracer {
}
