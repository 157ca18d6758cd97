package app.messages;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;

import b0.b_2;

import core.BaseActivity;

import stub.AbstractAsyncStub;
import stub.AbstractStub;

/**
 * Lazily builds and caches one gRPC method descriptor per gateway call, and creates async stubs
 * for the service.
 */
public final class GatewayStubs {
    /**
     * The fields are volatile so the unlocked first read in each getter sees either null or a
     * fully built descriptor.
     */
    private static volatile MethodDescriptor<BaseActivity, BaseActivity> preViewerRemoteConnectionMethod;
    private static volatile MethodDescriptor<GatewayProto.ClientStatusInfo, GatewayProto.ClientStatusInfo> rttMethod;
    private static volatile MethodDescriptor<BaseActivity, GatewayProto.AgentStatus> sendCommunicationStatusMethod;
    private static volatile MethodDescriptor<BaseActivity, GatewayProto.AgentList> viewerBaseConnectionMethod;
    private static volatile MethodDescriptor<GatewayProto.DataBlob, GatewayProto.DataBlob> viewerRemoteConnectionMethod;

    public static MethodDescriptor<BaseActivity, BaseActivity> preViewerRemoteConnection() {
        MethodDescriptor<BaseActivity, BaseActivity> methodDescriptor = preViewerRemoteConnectionMethod;
        // Double-checked locking: the first read skips the lock once the descriptor exists. The
        // re-read under the class lock makes sure only one descriptor is built and stored.
        if (methodDescriptor == null) {
            synchronized (GatewayStubs.class) {
                methodDescriptor = preViewerRemoteConnectionMethod;
                if (methodDescriptor == null) {
                    MethodDescriptor.Builder builder = MethodDescriptor.newBuilder();
                    // UNARY means one request and one response.
                    builder.setType(MethodDescriptor.MethodType.UNARY);
                    // The service and method names must match the server exactly; any other string
                    // fails at call time.
                    builder.setFullMethodName(MethodDescriptor.generateFullMethodName("mc.DorviNexGateway", "PreViewerRemoteConnection"));
                    builder.e();
                    builder.c(b_2.marshaller(BaseActivity.M()));
                    builder.d(b_2.marshaller(BaseActivity.M()));
                    builder.setSchemaDescriptor(new Sentinel());
                    methodDescriptor = builder.a();
                    // The field is written only after the descriptor is fully built.
                    preViewerRemoteConnectionMethod = methodDescriptor;
                }
            }
        }
        return methodDescriptor;
    }

    public static MethodDescriptor<BaseActivity, GatewayProto.AgentList> viewerBaseConnection() {
        MethodDescriptor<BaseActivity, GatewayProto.AgentList> methodDescriptor = viewerBaseConnectionMethod;
        if (methodDescriptor == null) {
            synchronized (GatewayStubs.class) {
                methodDescriptor = viewerBaseConnectionMethod;
                if (methodDescriptor == null) {
                    MethodDescriptor.Builder builder = MethodDescriptor.newBuilder();
                    // BIDI_STREAMING means both sides send streams of messages on one call.
                    builder.setType(MethodDescriptor.MethodType.BIDI_STREAMING);
                    builder.setFullMethodName(MethodDescriptor.generateFullMethodName("mc.DorviNexGateway", "ViewerBaseConnection"));
                    builder.e();
                    builder.c(b_2.marshaller(BaseActivity.M()));
                    builder.d(b_2.marshaller(GatewayProto.AgentList.S()));
                    builder.setSchemaDescriptor(new Sentinel());
                    methodDescriptor = builder.a();
                    viewerBaseConnectionMethod = methodDescriptor;
                }
            }
        }
        return methodDescriptor;
    }

    public static MethodDescriptor<GatewayProto.DataBlob, GatewayProto.DataBlob> viewerRemoteConnection() {
        MethodDescriptor<GatewayProto.DataBlob, GatewayProto.DataBlob> methodDescriptor = viewerRemoteConnectionMethod;
        if (methodDescriptor == null) {
            synchronized (GatewayStubs.class) {
                methodDescriptor = viewerRemoteConnectionMethod;
                if (methodDescriptor == null) {
                    MethodDescriptor.Builder builder = MethodDescriptor.newBuilder();
                    builder.setType(MethodDescriptor.MethodType.BIDI_STREAMING);
                    builder.setFullMethodName(MethodDescriptor.generateFullMethodName("mc.DorviNexGateway", "ViewerRemoteConnection"));
                    builder.e();
                    builder.c(b_2.marshaller(GatewayProto.DataBlob.Q()));
                    builder.d(b_2.marshaller(GatewayProto.DataBlob.Q()));
                    builder.setSchemaDescriptor(new Sentinel());
                    methodDescriptor = builder.a();
                    viewerRemoteConnectionMethod = methodDescriptor;
                }
            }
        }
        return methodDescriptor;
    }

    public static MethodDescriptor<GatewayProto.ClientStatusInfo, GatewayProto.ClientStatusInfo> rtt() {
        MethodDescriptor<GatewayProto.ClientStatusInfo, GatewayProto.ClientStatusInfo> methodDescriptor = rttMethod;
        if (methodDescriptor == null) {
            synchronized (GatewayStubs.class) {
                methodDescriptor = rttMethod;
                if (methodDescriptor == null) {
                    MethodDescriptor.Builder builder = MethodDescriptor.newBuilder();
                    // RTT streams ClientStatusInfo messages in both directions.
                    builder.setType(MethodDescriptor.MethodType.BIDI_STREAMING);
                    builder.setFullMethodName(MethodDescriptor.generateFullMethodName("mc.DorviNexGateway", "RTT"));
                    builder.e();
                    builder.c(b_2.marshaller(GatewayProto.ClientStatusInfo.S()));
                    builder.d(b_2.marshaller(GatewayProto.ClientStatusInfo.S()));
                    builder.setSchemaDescriptor(new Sentinel());
                    methodDescriptor = builder.a();
                    rttMethod = methodDescriptor;
                }
            }
        }
        return methodDescriptor;
    }

    public static MethodDescriptor<BaseActivity, GatewayProto.AgentStatus> sendCommunicationStatus() {
        MethodDescriptor<BaseActivity, GatewayProto.AgentStatus> methodDescriptor = sendCommunicationStatusMethod;
        if (methodDescriptor == null) {
            synchronized (GatewayStubs.class) {
                methodDescriptor = sendCommunicationStatusMethod;
                if (methodDescriptor == null) {
                    MethodDescriptor.Builder builder = MethodDescriptor.newBuilder();
                    // SERVER_STREAMING means one request and a stream of AgentStatus responses.
                    builder.setType(MethodDescriptor.MethodType.SERVER_STREAMING);
                    builder.setFullMethodName(MethodDescriptor.generateFullMethodName("mc.DorviNexGateway", "SendCommunicationStatus"));
                    builder.e();
                    builder.c(b_2.marshaller(BaseActivity.M()));
                    builder.d(b_2.marshaller(GatewayProto.AgentStatus.T()));
                    builder.setSchemaDescriptor(new Sentinel());
                    methodDescriptor = builder.a();
                    sendCommunicationStatusMethod = methodDescriptor;
                }
            }
        }
        return methodDescriptor;
    }

    /**
     * Creates an async stub on the channel. The factory builds each stub with the given call
     * options.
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
     * Schema descriptor object that carries no data. Every method uses a new instance of this
     * class.
     */
    private static final class Sentinel extends SentinelBase {
        Sentinel() {
        }
    }

    private static abstract class SentinelBase {
        SentinelBase() {
        }
    }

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
     * Static members only; the class is never instantiated.
     */
    private GatewayStubs() {
    }
}
