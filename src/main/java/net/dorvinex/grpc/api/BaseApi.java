/*
 * Opens a gRPC channel to the gateway and keeps one bidirectional stream open. On that stream each
 * Empty request asks for the current agent list, and each AgentList reply becomes CloudSetHostInfo
 * entries that are passed to the host-info UI bridge. The constructor builds the channel and
 * starts the stream. execRequest then sends requests, and onCancel ends the stream and shuts the
 * channel down. A CountDownLatch, shared by the caller of the first execRequest and the stream
 * callbacks, gives a one-time reply timeout: the first request blocks until a callback releases
 * the latch or GrpcTimeout seconds pass, and a miss is reported as DEADLINE_EXCEEDED through
 * GRPCManager.
 */
package net.dorvinex.grpc.api;

import io.grpc.stub.ClientCalls;
import io.grpc.stub.MetadataUtils;
import io.grpc.stub.StreamObserver;

import io.grpc.ClientInterceptors;
import io.grpc.ManagedChannel;
import io.grpc.Metadata;
import io.grpc.Status;
import io.grpc.Status.Code;
import io.grpc.StatusRuntimeException;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.messages.AgentMessages;
import app.messages.AgentMessages.AgentList;
import app.messages.GatewayStubs;

import net.dorvinex.Cfg;
import net.dorvinex.CloudConnectBridge;
import net.dorvinex.Logger;
import net.dorvinex.grpc.GRPCManager;
import net.dorvinex.grpc.HttpProxyDetector;
import net.dorvinex.protocol.CloudSetHostInfo;
import net.dorvinex.protocol.CloudUIMsgBridge;

import com.google.protobuf.Empty;

import transport.ChannelBuilder;

public class BaseApi {
    private GatewayStubs.GatewayStub stub;
    private ManagedChannel channel;
    private StreamObserver<Empty> emptyStreamObserver;
    /**
     * True once the first execRequest has run the timeout wait; every later call skips the wait.
     */
    private boolean isFirstConnect = false;
    /**
     * Released by any stream callback, and set to null after the first wait so that later
     * callbacks do nothing with it.
     */
    private CountDownLatch finishLatch = null;
    /**
     * The same list instance is cleared, refilled and handed to the UI bridge on every reply, so
     * anyone who keeps it sees it change with the next reply.
     */
    private List<CloudSetHostInfo> agentList = new ArrayList<>();

    /**
     * If channel setup throws UnknownHostException, the base connection is stopped through
     * GRPCManager and stub, channel and emptyStreamObserver stay null, so no stream is started.
     */
    public BaseApi(String host, int port) {
        try {
            Logger.Write(5, "Call BaseApi");
            isFirstConnect = false;
            // Made before the call starts, so an answer that comes before the first wait ends it.
            finishLatch = new CountDownLatch(1);
            final ChannelBuilder builder;
            boolean useProxy = Cfg.GetValueBool("HttpUseProxy");
            int timeout = Cfg.GetValueInt("GrpcTimeout");
            // Both branches apply the same retry, idle-timeout and TLS settings. Only the proxy
            // branch adds HttpProxyDetector, and it is taken when HttpUseProxy is on and
            // HttpProxyHost is non-empty.
            if (useProxy && Cfg.getValueString("HttpProxyHost").length() > 0) {
                builder = ChannelBuilder.forAddress(port, host);
                builder.proxyDetector(new HttpProxyDetector());
                builder.enableRetry();
                builder.setIdleUnit(TimeUnit.SECONDS);
                builder.setIdleTimeout(timeout, TimeUnit.SECONDS);
                builder.useTransportSecurity();
            }
            else {
                builder = ChannelBuilder.forAddress(port, host);
                builder.useTransportSecurity();
                builder.enableRetry();
                builder.setIdleUnit(TimeUnit.SECONDS);
                builder.setIdleTimeout(timeout, TimeUnit.SECONDS);
            }

            builder.validate();
            channel = builder.build();

            // メタデータを追加
            Metadata metadata = new Metadata();
            // The header values are read once here, so later changes to the CloudConnectBridge
            // fields do not reach calls made through this stub.
            metadata.put(Metadata.Key.of("authorization", Metadata.ASCII_STRING_MARSHALLER), CloudConnectBridge.RestParam.loginResponseBodyModel.token);
            metadata.put(Metadata.Key.of("account_name", Metadata.ASCII_STRING_MARSHALLER), CloudConnectBridge.accountName);
            metadata.put(Metadata.Key.of("base_connection_session_id", Metadata.ASCII_STRING_MARSHALLER), CloudConnectBridge.baseConnectId);
            stub = GatewayStubs.newStub(ClientInterceptors.intercept(channel, MetadataUtils.newAttachHeadersInterceptor(metadata)));
            // connectStream must run before execRequest, because execRequest sends through the
            // emptyStreamObserver that connectStream creates.
            connectStream();
        }
        catch (UnknownHostException e) {
            GRPCManager.stopStaticBaseConnect();
            Logger.Write(2, e.getMessage());
        }
    }

    // タイムアウトの監視を開始
    private void startTimeOutCount() {
        // Only the first call waits, and it blocks the calling thread: for example, up to 10
        // seconds when GrpcTimeout is 10.
        if (isFirstConnect) {
            return;
        }

        isFirstConnect = true;
        try {
            int timeout = Cfg.GetValueInt("GrpcTimeout");
            finishLatch.await(timeout, TimeUnit.SECONDS);
        }
        catch (InterruptedException e) {
            Logger.Write(2, "Error: " + e.getMessage());
        }
        // A count still at 1 means no callback arrived in time, e.g. GrpcTimeout 10 with no reply
        // after 10 s. An interrupt that comes before any callback also ends up here and is
        // reported as a timeout.
        if (finishLatch.getCount() != 0) {
            onTimeOut();
        }
        // From here on stopTimeOutCount finds null and does nothing, so later replies are never
        // timed.
        finishLatch = null;
    }

    // タイムアウトの監視を停止
    private void stopTimeOutCount() {
        // Copied to a local so the null check and countDown use the same object, even if
        // startTimeOutCount nulls the field in between.
        final CountDownLatch latch = finishLatch;
        if (latch != null) {
            latch.countDown();
        }
    }

    // Agent stream接続
    public void connectStream() {
        Logger.Write(5, "Call connectStream");
        final StreamObserver<AgentList> observer = new StreamObserver<AgentList>() {
            @Override
            public void onCompleted() {
                stopTimeOutCount();
                Logger.Write(5, "connectStream onCompleted.");
            }

            @Override
            public void onError(Throwable t) {
                Logger.Write(2, "connectStream onError." + t.getMessage());
                if (t instanceof StatusRuntimeException) {
                    final StatusRuntimeException exception = (StatusRuntimeException) t;
                    final Code code = exception.getStatus().getCode();
                    // The enclosing class of this anonymous observer is BaseApi, so errors are
                    // reported under the same name that onTimeOut uses.
                    GRPCManager.getInstance().notifyErorr(code, this.getClass().getEnclosingClass().getName());
                }
                // The latch is released on error too, so a failed stream ends the first wait early
                // without also reporting a timeout.
                stopTimeOutCount();
            }

            @Override
            public void onNext(AgentList value) {
                Logger.Write(5, "connectStream onNext.");
                // Cleared first, so a reply with zero agents publishes an empty list and leaves
                // isBaseConnected unchanged.
                agentList.clear();
                if (value.getAgentsCount() != 0) {
                    // This method only ever sets the flag to true.
                    GRPCManager.getInstance().isBaseConnected = true;
                    for (AgentMessages.AgentInfo info : value.getAgentsList()) {
                        final long vid = info.getAccountId();
                        final String local = info.getName();
                        final String global = info.getGroupName();
                        final boolean status = info.getStatus();

                        CloudSetHostInfo setHostInfo = new CloudSetHostInfo();
                        setHostInfo.setVid(vid);
                        setHostInfo.setLocalHostName(local);
                        setHostInfo.setGlobalHostName(global);
                        setHostInfo.setStatus(status);
                        agentList.add(setHostInfo);
                    }
                }
                CloudUIMsgBridge.getInstance().getSetHostInfo().setHostInfo(agentList);
                stopTimeOutCount();
            }
        };

        // Starts the call at once; the returned observer is the send side used by execRequest and
        // onCancel.
        emptyStreamObserver = ClientCalls.asyncBidiStreamingCall(stub.getChannel().newCall(GatewayStubs.viewerBaseConnection(), stub.getCallOptions()), observer);
        Logger.Write(5, "connectStream Completed.");
    }

    // Agentの最新リストを要求
    public void execRequest() {
        Logger.Write(5, "execRequest Called....");
        final Empty req = Empty.newBuilder().build();
        // Sent before the wait starts, so the reply can arrive while the first caller is blocked
        // in startTimeOutCount.
        emptyStreamObserver.onNext(req);
        startTimeOutCount();
        Logger.Write(5, "execRequest Completed.");
    }

    // ストリームキャンセリング
    public void onCancel() {
        final StatusRuntimeException exception = Status.CANCELLED.asRuntimeException();
        // Calling onError on the send side ends the call from the client; shutdown then stops the
        // channel from taking new calls.
        emptyStreamObserver.onError(exception);
        channel.shutdown();
    }

    // タイムアウトの発生
    public void onTimeOut() {
        final Code timeout = Status.DEADLINE_EXCEEDED.getCode();
        GRPCManager.getInstance().notifyErorr(timeout, BaseApi.class.getName());
    }
}
