/*
 * Runs a bidirectional gRPC stream to the gateway that carries DataBlob chunks for a remote
 * connection. The constructor clears the shared queue, builds a TLS channel with keepalive,
 * attaches session and target headers to every call and opens the stream. Incoming blobs are
 * pushed into a static queue under the RemoteApi class lock and read elsewhere through dequeue.
 * The first send waits on a one-shot latch: an answer within GrpcTimeout seconds starts the remote
 * thread in GRPCManager, while no answer reports DEADLINE_EXCEEDED.
 */
package net.dorvinex.grpc.api;

import io.grpc.stub.MetadataUtils;
import io.grpc.stub.StreamObserver;
import io.grpc.stub.ClientCalls;

import io.grpc.Channel;
import io.grpc.ClientInterceptors;
import io.grpc.ManagedChannel;
import io.grpc.Metadata;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;

import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.messages.AgentMessages;
import app.messages.AgentMessages.DataBlob;
import app.messages.GatewayStubs;

import net.dorvinex.Cfg;
import net.dorvinex.CloudConnectBridge;
import net.dorvinex.Logger;
import net.dorvinex.grpc.GRPCManager;
import net.dorvinex.grpc.HttpProxyDetector;
import net.dorvinex.protocol.CloudThreadMsgBridge;

import com.google.protobuf.ByteString;

import transport.ChannelBuilder;

public class RemoteApi {

    private GatewayStubs.GatewayStub stub;
    private ManagedChannel channel;
    /**
     * Set by the first startTimeOutCount that actually waits, so at most one wait happens per
     * instance.
     */
    private boolean isFirstConnect = false;


    /**
     * Request side of the stream returned by asyncBidiStreamingCall; sends and onCancel both go
     * through it.
     */
    private StreamObserver<DataBlob> chunkStreamObserver;
    private CountDownLatch finishLatch = null;
    /**
     * Static, so all instances share one queue, and each constructor clears it, dropping chunks
     * left from an earlier stream.
     */
    private static Queue<DataBlob> chunkQueue = new LinkedList<>();

    public static void clearQueue() {
        chunkQueue.clear();
    }

    public static boolean isEmptyQueue() {
        return chunkQueue.isEmpty();
    }

    /**
     * Returns null instead of throwing when the queue is empty, and holds the same class lock that
     * enqueue takes.
     */
    public static DataBlob dequeue() {
        synchronized (RemoteApi.class) {
            if (chunkQueue.isEmpty()) {
                return null;
            }
            return chunkQueue.remove();
        }
    }

    public RemoteApi(String host, int port, String stickySession, String remoteConnSessionId) {

        try {
            chunkQueue.clear();
            // Made before the call starts, so an answer that comes before the first wait ends it.
            finishLatch = new CountDownLatch(1);
            ChannelBuilder builder;
            // Both branches set the same keepalive and TLS options; only the proxy detector
            // differs, and it is added when HttpUseProxy is true and HttpProxyHost is non-empty.
            if (Cfg.GetValueBool("HttpUseProxy") == true && Cfg.getValueString("HttpProxyHost").length() > 0) {
                builder = ChannelBuilder.forAddress(port, host);
                builder.proxyDetector(new HttpProxyDetector());
                builder.keepAliveWithoutCalls();
                builder.keepAliveTime(TimeUnit.SECONDS);
                builder.keepAliveTimeout(Cfg.GetValueInt("GrpcTimeout"), TimeUnit.SECONDS);
                builder.useTransportSecurity();

            } else {

                builder = ChannelBuilder.forAddress(port, host);
                builder.keepAliveWithoutCalls();
                builder.keepAliveTime(TimeUnit.SECONDS);
                builder.keepAliveTimeout(Cfg.GetValueInt("GrpcTimeout"), TimeUnit.SECONDS);
                builder.useTransportSecurity();

            }
            // With a direct executor, observer callbacks, and so enqueue, run on transport
            // threads.
            builder.directExecutor();

            channel = builder.build();

            Metadata metadata = new Metadata();
            // Header values come from login, account and host-info state held in other classes, so
            // that state must be filled before this constructor runs.
            metadata.put(Metadata.Key.of("authorization", Metadata.ASCII_STRING_MARSHALLER), CloudConnectBridge.RestParam.loginResponseBodyModel.token);
            metadata.put(Metadata.Key.of("account_name", Metadata.ASCII_STRING_MARSHALLER), CloudConnectBridge.accountName);
            metadata.put(Metadata.Key.of("base_connection_session_id", Metadata.ASCII_STRING_MARSHALLER), CloudConnectBridge.baseConnectId);
            metadata.put(Metadata.Key.of("remote_connection_session_id", Metadata.ASCII_STRING_MARSHALLER), remoteConnSessionId);
            metadata.put(Metadata.Key.of("sticky_session", Metadata.ASCII_STRING_MARSHALLER), stickySession);
            String targetAccountId = String.valueOf(CloudThreadMsgBridge.hostInfo.getTargetVid());
            String targetDstPort = String.valueOf(CloudThreadMsgBridge.hostInfo.getTargetPort());
            metadata.put(Metadata.Key.of("target_account_id", Metadata.ASCII_STRING_MARSHALLER), targetAccountId);
            metadata.put(Metadata.Key.of("dst_port", Metadata.ASCII_STRING_MARSHALLER), targetDstPort);
            // The sticky session value is sent twice, once as sticky_session and once as Cookie.
            metadata.put(Metadata.Key.of("Cookie", Metadata.ASCII_STRING_MARSHALLER), stickySession);
            metadata.put(Metadata.Key.of("error_check", Metadata.ASCII_STRING_MARSHALLER), "ThrottleBytesExceeded");

            Channel interceptedChannel = ClientInterceptors.intercept(channel, MetadataUtils.newAttachHeadersInterceptor(metadata));
            stub = GatewayStubs.newStub(interceptedChannel);

            connectStream();
        } catch (UnknownHostException e) {

            // When the host cannot be resolved, the remote connection is stopped, and stub,
            // channel and stream stay null.
            GRPCManager.stopStaticRemoteConnect();
            String errorMsg = e.getMessage();
            Logger.Write(2, errorMsg);
        }
    }

    private void startTimeOutCount() {

        // Runs only once
        if (isFirstConnect) return;
        // Returning here leaves isFirstConnect false, so a later send, made once isRemoteConnected
        // is true, still performs the wait.
        if (GRPCManager.getInstance().isRemoteConnected == false) {
            // RemoteConnectionがないので止める
            return;
        }

        isFirstConnect = true;

        try {
            int TimeoutSec = Cfg.GetValueInt("GrpcTimeout");
            finishLatch.await(TimeoutSec, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            String errorMsg = "startTimeOutCount Error: " + e.getMessage();
            Logger.Write(2, errorMsg);
        }
        // Every callback counts the latch down, including onError and onCompleted, so they also
        // lead to startRemoteThread when they arrive in time.
        if (finishLatch.getCount() != 0) {
            onTimeOut();
        } else {
            GRPCManager.getInstance().startRemoteThread();
        }

        finishLatch = null;
    }

    private void stopTimeOutCount() {
        CountDownLatch finishLatch = this.finishLatch;
        if (finishLatch != null) {
            finishLatch.countDown();
        }
    }


    public void connectStream() {

        Logger.Write(5, "Call connectStream");

        StreamObserver<DataBlob> recieverResponseObserver = new StreamObserver<DataBlob>() {
            @Override
            public void onNext(DataBlob response) {

                if (response != null) {
                    enqueue(response);
                }

                stopTimeOutCount();
            }

            @Override
            public void onError(Throwable throwable) {

                // Marks GRPCManager as finished on any stream error before the error is reported.
                if (GRPCManager.getInstance().isFinish == false) {
                    GRPCManager.getInstance().isFinish = true;
                }
                // エラーが発生すると処理できるようにメソッドがある
                if (throwable instanceof StatusRuntimeException) {
                    Status.Code code = ((StatusRuntimeException) throwable).getStatus().getCode();
                    // The enclosing class of this anonymous observer is RemoteApi, matching the
                    // name that onTimeOut reports.
                    GRPCManager.getInstance().notifyErorr(code, this.getClass().getEnclosingClass().getName());
                }

                String errorMsg = "connectStream onError.";
                errorMsg = errorMsg + throwable.getMessage();
                Logger.Write(2, errorMsg);
                stopTimeOutCount();
            }

            @Override
            public void onCompleted() {
                // 通信ストリームが終了すると呼ばれるメソッド
                Logger.Write(5, "connectStream onCompleted.");

                stopTimeOutCount();
            }
        };

        // The stream opens here with the stub's headers; nothing is sent until execSendRequest.
        chunkStreamObserver = ClientCalls.asyncBidiStreamingCall(stub.getChannel().newCall(GatewayStubs.viewerRemoteConnection(), stub.getCallOptions()), recieverResponseObserver);

        Logger.Write(5, "connectStream Completed.");

    }

    /**
     * Caps the queue at 1000. When 1000 blobs are already waiting, the next one is dropped and the
     * whole stream is cancelled, while the class lock is still held.
     */
    public void enqueue(AgentMessages.DataBlob response) {

        synchronized (RemoteApi.class) {
            if (chunkQueue.size() >= 1000) {
                onCancel();
                Logger.Write(2, "enqueue Size Over.");
                return;
            }
            chunkQueue.add(response);
        }
    }

    public void onCancel() {
        StatusRuntimeException status = Status.CANCELLED.asRuntimeException();
        // Calling onError on the request observer cancels the call with this status, after which
        // the response observer gets onError; the channel is then shut down.
        chunkStreamObserver.onError(status);
        channel.shutdown();
    }

    public void onTimeOut() {
        Status.Code code = Status.DEADLINE_EXCEEDED.getCode();
        GRPCManager.getInstance().notifyErorr(code, RemoteApi.class.getName());
    }


    /**
     * Sends first and then waits, so the first send blocks its caller until an answer arrives or
     * GrpcTimeout seconds pass.
     */
    public void execSendRequest(AgentMessages.DataBlob request) {
        chunkStreamObserver.onNext(request);
        startTimeOutCount();
    }

    /**
     * Builds a blob whose data is an empty ByteString and sends it through execSendRequest, so it
     * can act as the first send that starts the wait.
     */
    public void execRequest() {
        ByteString chunkByteString = ByteString.copyFromUtf8("");
        AgentMessages.DataBlob.DataBlobBuilder dataBlockBuilder = AgentMessages.DataBlob.newBuilder();
        dataBlockBuilder.setData(chunkByteString);
        AgentMessages.DataBlob request = dataBlockBuilder.build();
        execSendRequest(request);
    }

}
