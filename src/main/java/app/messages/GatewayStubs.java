/*
 * Supplies gRPC method descriptors for five calls on one remote service, and a factory for an
 * asynchronous stub bound to a Channel. Each descriptor is built lazily on first request with
 * double-checked locking on the class. A volatile static field is read once without a lock,
 * re-read under the lock, and only then built and published, so every caller gets the same
 * instance. Messages are marshalled with protobuf, using each message type's default instance as
 * the parsing prototype.
 */
package app.messages;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;

import io.grpc.protobuf.ProtoUtils;

import com.google.protobuf.Empty;

import io.grpc.stub.AbstractAsyncStub;
import io.grpc.stub.AbstractStub;

public final class GatewayStubs {
    /**
     * Each field is null until its accessor first runs. It is written only inside the synchronized
     * block, and volatile ensures that a thread seeing a non-null value also sees the fully built
     * descriptor.
     */
    private static volatile MethodDescriptor<Empty, Empty> preViewerRemoteConnectionMethod;
    private static volatile MethodDescriptor<AgentMessages.ClientStatusInfo, AgentMessages.ClientStatusInfo> rttMethod;
    private static volatile MethodDescriptor<Empty, AgentMessages.AgentStatus> sendCommunicationStatusMethod;
    private static volatile MethodDescriptor<Empty, AgentMessages.AgentList> viewerBaseConnectionMethod;
    private static volatile MethodDescriptor<AgentMessages.DataBlob, AgentMessages.DataBlob> viewerRemoteConnectionMethod;

    public static MethodDescriptor<Empty, Empty> preViewerRemoteConnection() {
        // Copying the field into a local means the fast path reads the volatile field once and
        // returns that same reference.
        MethodDescriptor<Empty, Empty> methodDescriptor = preViewerRemoteConnectionMethod;
        if (methodDescriptor == null) {
            synchronized (GatewayStubs.class) {
                // Re-read under the lock because another thread may have built the descriptor
                // between the first check and acquiring the lock. Without this check, two distinct
                // descriptors could be created.
                methodDescriptor = preViewerRemoteConnectionMethod;
                if (methodDescriptor == null) {
                    MethodDescriptor.Builder builder = MethodDescriptor.newBuilder();
                    // Unary call: one empty request answered by one empty response.
                    builder.setType(MethodDescriptor.MethodType.UNARY);
                    builder.setFullMethodName(MethodDescriptor.generateFullMethodName("mc.DorviNexGateway", "PreViewerRemoteConnection"));
                    builder.setSampledToLocalTracing(true);
                    builder.setRequestMarshaller(ProtoUtils.marshaller(Empty.getDefaultInstance()));
                    builder.setResponseMarshaller(ProtoUtils.marshaller(Empty.getDefaultInstance()));
                    // A fresh Sentinel serves as the schema descriptor; it carries no data.
                    builder.setSchemaDescriptor(new Sentinel());
                    methodDescriptor = builder.build();
                    // Assigned only after build(), so other threads never see a partly configured
                    // descriptor.
                    preViewerRemoteConnectionMethod = methodDescriptor;
                }
            }
        }
        return methodDescriptor;
    }

    public static MethodDescriptor<Empty, AgentMessages.AgentList> viewerBaseConnection() {
        MethodDescriptor<Empty, AgentMessages.AgentList> methodDescriptor = viewerBaseConnectionMethod;
        if (methodDescriptor == null) {
            synchronized (GatewayStubs.class) {
                methodDescriptor = viewerBaseConnectionMethod;
                if (methodDescriptor == null) {
                    MethodDescriptor.Builder builder = MethodDescriptor.newBuilder();
                    // Bidirectional stream in which the client sends empty messages and receives
                    // AgentList messages.
                    builder.setType(MethodDescriptor.MethodType.BIDI_STREAMING);
                    builder.setFullMethodName(MethodDescriptor.generateFullMethodName("mc.DorviNexGateway", "ViewerBaseConnection"));
                    builder.setSampledToLocalTracing(true);
                    builder.setRequestMarshaller(ProtoUtils.marshaller(Empty.getDefaultInstance()));
                    builder.setResponseMarshaller(ProtoUtils.marshaller(AgentMessages.AgentList.getDefaultInstance()));
                    builder.setSchemaDescriptor(new Sentinel());
                    methodDescriptor = builder.build();
                    viewerBaseConnectionMethod = methodDescriptor;
                }
            }
        }
        return methodDescriptor;
    }

    public static MethodDescriptor<AgentMessages.DataBlob, AgentMessages.DataBlob> viewerRemoteConnection() {
        MethodDescriptor<AgentMessages.DataBlob, AgentMessages.DataBlob> methodDescriptor = viewerRemoteConnectionMethod;
        if (methodDescriptor == null) {
            synchronized (GatewayStubs.class) {
                methodDescriptor = viewerRemoteConnectionMethod;
                if (methodDescriptor == null) {
                    MethodDescriptor.Builder builder = MethodDescriptor.newBuilder();
                    // Bidirectional stream carrying DataBlob messages in both directions.
                    builder.setType(MethodDescriptor.MethodType.BIDI_STREAMING);
                    builder.setFullMethodName(MethodDescriptor.generateFullMethodName("mc.DorviNexGateway", "ViewerRemoteConnection"));
                    builder.setSampledToLocalTracing(true);
                    builder.setRequestMarshaller(ProtoUtils.marshaller(AgentMessages.DataBlob.getDefaultInstance()));
                    builder.setResponseMarshaller(ProtoUtils.marshaller(AgentMessages.DataBlob.getDefaultInstance()));
                    builder.setSchemaDescriptor(new Sentinel());
                    methodDescriptor = builder.build();
                    viewerRemoteConnectionMethod = methodDescriptor;
                }
            }
        }
        return methodDescriptor;
    }

    public static MethodDescriptor<AgentMessages.ClientStatusInfo, AgentMessages.ClientStatusInfo> rtt() {
        MethodDescriptor<AgentMessages.ClientStatusInfo, AgentMessages.ClientStatusInfo> methodDescriptor = rttMethod;
        if (methodDescriptor == null) {
            synchronized (GatewayStubs.class) {
                methodDescriptor = rttMethod;
                if (methodDescriptor == null) {
                    MethodDescriptor.Builder builder = MethodDescriptor.newBuilder();
                    // Bidirectional stream exchanging ClientStatusInfo messages in both
                    // directions.
                    builder.setType(MethodDescriptor.MethodType.BIDI_STREAMING);
                    builder.setFullMethodName(MethodDescriptor.generateFullMethodName("mc.DorviNexGateway", "RTT"));
                    builder.setSampledToLocalTracing(true);
                    builder.setRequestMarshaller(ProtoUtils.marshaller(AgentMessages.ClientStatusInfo.getDefaultInstance()));
                    builder.setResponseMarshaller(ProtoUtils.marshaller(AgentMessages.ClientStatusInfo.getDefaultInstance()));
                    builder.setSchemaDescriptor(new Sentinel());
                    methodDescriptor = builder.build();
                    rttMethod = methodDescriptor;
                }
            }
        }
        return methodDescriptor;
    }

    public static MethodDescriptor<Empty, AgentMessages.AgentStatus> sendCommunicationStatus() {
        MethodDescriptor<Empty, AgentMessages.AgentStatus> methodDescriptor = sendCommunicationStatusMethod;
        if (methodDescriptor == null) {
            synchronized (GatewayStubs.class) {
                methodDescriptor = sendCommunicationStatusMethod;
                if (methodDescriptor == null) {
                    MethodDescriptor.Builder builder = MethodDescriptor.newBuilder();
                    // Server streaming: a single empty request answered by a stream of AgentStatus
                    // messages.
                    builder.setType(MethodDescriptor.MethodType.SERVER_STREAMING);
                    builder.setFullMethodName(MethodDescriptor.generateFullMethodName("mc.DorviNexGateway", "SendCommunicationStatus"));
                    builder.setSampledToLocalTracing(true);
                    builder.setRequestMarshaller(ProtoUtils.marshaller(Empty.getDefaultInstance()));
                    builder.setResponseMarshaller(ProtoUtils.marshaller(AgentMessages.AgentStatus.getDefaultInstance()));
                    builder.setSchemaDescriptor(new Sentinel());
                    methodDescriptor = builder.build();
                    sendCommunicationStatusMethod = methodDescriptor;
                }
            }
        }
        return methodDescriptor;
    }

    /**
     * The anonymous factory lets AbstractAsyncStub construct the first GatewayStub with default
     * call options on the given channel.
     */
    public static GatewayStub newStub(Channel channel) {
        return AbstractAsyncStub.newStub(new AbstractStub.StubFactory<GatewayStub>() {
            @Override
            public final GatewayStub newStub(Channel channel, CallOptions callOptions) {
                return new GatewayStub(channel, callOptions);
            }
        }, channel);
    }

    /**
     * Marker types whose instances serve only as the schema descriptor object attached to each
     * method descriptor.
     */
    private static final class Sentinel extends SentinelBase {
        Sentinel() {
        }
    }

    private static abstract class SentinelBase {
        SentinelBase() {
        }
    }

    /**
     * gRPC's AbstractStub calls build whenever a copy with changed call options is requested, such
     * as a new deadline. The copy keeps the same channel.
     */
    public static final class GatewayStub extends AbstractAsyncStub<GatewayStub> {
        private GatewayStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        @Override
        protected final GatewayStub build(Channel channel, CallOptions callOptions) {
            return new GatewayStub(channel, callOptions);
        }
    }

    /**
     * The private constructor keeps the class a holder for static members only.
     */
    private GatewayStubs() {
    }
}
