package app.rpc;

import io.grpc.p0_2;

/**
 * Declares nothing of its own; all behaviour comes from p0_2.
 */
public final class RemoteServiceStub extends p0_2 {
}
