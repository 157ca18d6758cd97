/*
 * Opens a TLS gRPC channel to the gateway, optionally through an HTTP proxy, and makes one unary
 * call whose response headers carry a sticky-session cookie and sensor threshold values. The
 * constructor builds the channel and stub and prepares one shared response observer.
 * getStickySession then starts the call and blocks its caller on a one-shot latch until any
 * callback fires or the configured timeout passes. The interceptor from getInterceptor reads each
 * response's headers, storing the parsed cookie in GRPCManager.stickySession and passing "sensor"
 * headers to ConnectionStatusView. onCancel cancels the stored call and shuts the channel down.
 */
package net.dorvinex.grpc.api;

import io.grpc.stub.MetadataUtils;
import io.grpc.stub.StreamObserver;
import io.grpc.stub.ClientCalls;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;
import io.grpc.ClientInterceptors;
import io.grpc.ForwardingClientCall;
import io.grpc.ForwardingClientCallListener;
import io.grpc.ManagedChannel;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.device.ConnectionStatusView;
import app.messages.GatewayStubs;

import net.dorvinex.Cfg;
import net.dorvinex.Logger;
import net.dorvinex.grpc.GRPCManager;
import net.dorvinex.grpc.HttpProxyDetector;

import com.google.protobuf.Empty;

import transport.ChannelBuilder;

public class HealthApi {
    private static final String TAG = "HealthApi";

    // Made before the call starts, so an answer that comes before the wait ends it.
    private CountDownLatch     finishLatch = new CountDownLatch(1);

    /**
     * Set once by connectStream and reused by every call that getStickySession starts; each of its
     * callbacks counts the latch down.
     */
    private StreamObserver<Empty>  emptyStreamObserver = null;

    private GatewayStubs.GatewayStub stub;

    private ManagedChannel channel;

    /**
     * Stored by getStickySession so onCancel can cancel it; it stays null until getStickySession
     * has run.
     */
    private ClientCall<Empty, Empty> call;

    /**
     * Lets only the first getStickySession wait on the latch; later calls return from
     * startTimeOutCount at once.
     */
    private boolean isFirstConnect = false;

    /**
     * Both branches build the same TLS channel with a direct executor, so callbacks run on the
     * transport's own threads; the proxy branch only adds the proxy detector, and is taken when
     * HttpUseProxy is true and HttpProxyHost is non-empty.
     */
    public HealthApi(String host, int port) {
        try {
            if (Cfg.GetValueBool("HttpUseProxy") == true && Cfg.getValueString("HttpProxyHost").length() > 0){
                ChannelBuilder builder = ChannelBuilder.forAddress(port,host);
                builder.proxyDetector(new HttpProxyDetector());
                builder.useTransportSecurity();
                builder.directExecutor();
                channel = builder.build();
                // An empty Metadata is attached here, so this layer adds no headers; the
                // header-reading interceptor is layered on top through withInterceptors.
                Channel interceptedChannel = ClientInterceptors.intercept(channel, MetadataUtils.newAttachHeadersInterceptor(new Metadata()));
                ClientInterceptor interceptor = getInterceptor(channel);
                stub = GatewayStubs.newStub(interceptedChannel).withInterceptors(interceptor);
            } else {
                ChannelBuilder builder = ChannelBuilder.forAddress(port,host);
                builder.useTransportSecurity();
                builder.directExecutor();
                channel = builder.build();
                Channel interceptedChannel = ClientInterceptors.intercept(channel, MetadataUtils.newAttachHeadersInterceptor(new Metadata()));
                ClientInterceptor interceptor = getInterceptor(channel);
                stub = GatewayStubs.newStub(interceptedChannel).withInterceptors(interceptor);
            }

            connectStream();

        } catch (UnknownHostException e) {
            // When the host cannot be resolved, stub and channel stay null, the base connection is
            // stopped and the message is logged at level 2.
            GRPCManager.stopStaticBaseConnect();
            String errorMsg = e.getMessage();
            Logger.Write(2, errorMsg);
        }
    }

    private void analyseThreshold (Map<String,String> thresholdMap) {
        if (thresholdMap == null) return;
        ConnectionStatusView.settingsThreshold(thresholdMap);
    }

    private void connectStream() {
        Logger.Write(5, "connectStream Called....");
        // One observer serves all calls, and every callback, including errors and completion, ends
        // the wait in startTimeOutCount, so the latch only means that some answer arrived, not
        // that it succeeded.
        emptyStreamObserver = new StreamObserver<Empty>() {
            @Override
            public void onNext(Empty response) {
                Logger.Write(5, "onNext");
                stopTimeOutCount();
            }

            @Override
            public void onError(Throwable throwable) {
                // エラーが発生すると処理できるようにメソッドがある
                if (throwable instanceof StatusRuntimeException) {
                    Status.Code code = ((StatusRuntimeException)throwable).getStatus().getCode();
                    // The enclosing class of this anonymous observer is HealthApi, so errors are
                    // reported under the same class name that onTimeOut uses.
                    GRPCManager.getInstance().notifyErorr(code,this.getClass().getEnclosingClass().getName());
                }
                String errorMsg = "onError.";
                errorMsg = errorMsg + throwable.getMessage();
                Logger.Write(2, errorMsg);
                stopTimeOutCount();
            }

            @Override
            public void onCompleted() {
                // 通信ストリームが終了すると呼ばれるメソッド
                stopTimeOutCount();
                Logger.Write(5, "onCompleted.");
            }
        };

        Logger.Write(5, "Completed.");

    }

    /**
     * Keeps only keys that begin with "sensor" (indexOf returns 0) and reads each value as ASCII
     * text; the result is never null and is empty when no such header came.
     */
    private Map<String,String> getHeaderToSensorMap (Metadata headers) {

        Map<String,String> map = new HashMap<>();

        for (String key : headers.keys()) {
            if (key.indexOf("sensor")!=0) continue;
            String value = headers.get(Metadata.Key.of(key, Metadata.ASCII_STRING_MARSHALLER));
            map.put(key,value);
            Logger.Write(5, key +": "+ value);
        }

        return map;
    }

    /**
     * Blocks the calling thread for up to GrpcTimeout seconds. A count still at 1 after the wait
     * means no callback arrived, so DEADLINE_EXCEEDED is reported. Clearing the latch afterwards
     * turns later stopTimeOutCount calls into no-ops.
     */
    private void startTimeOutCount() {
        if (isFirstConnect) return;
        isFirstConnect = true;

        try
        {
            int TimeoutSec = Cfg.GetValueInt("GrpcTimeout");
            finishLatch.await(TimeoutSec, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // An interrupted wait falls through to the count check, so an interruption before any
            // answer is also reported as a timeout.
            e.getMessage();
        }
        if (finishLatch.getCount() != 0) {
            onTimeOut();
        }
        finishLatch = null;
    }

    private void stopTimeOutCount() {
        // Reading the field once into a local keeps the null check and countDown on the same
        // object, even if startTimeOutCount clears the field between them.
        CountDownLatch finishLatch = this.finishLatch;
        if (finishLatch != null) {
            finishLatch.countDown();
        }
    }

    public ClientInterceptor getInterceptor(final ManagedChannel channel) {
        return new ClientInterceptor() {

            @Override
            public <ReqT, RespT> ClientCall<ReqT, RespT> interceptCall(
                    MethodDescriptor<ReqT, RespT> method, CallOptions callOptions, Channel next) {

                return new ForwardingClientCall.SimpleForwardingClientCall<ReqT, RespT>(channel.newCall(method, callOptions)) {

                    @Override
    				public void start(ClientCall.Listener<RespT> responseListener, Metadata headers) {
                        super.start(new ForwardingClientCallListener.SimpleForwardingClientCallListener<RespT>(responseListener) {

                            @Override
                            public void onHeaders(Metadata headers) {
                                // Only the first set-cookie value is parsed; gRPC header keys are
                                // lowercase, so this name matches as written.
                                if (headers.containsKey(Metadata.Key.of("set-cookie", Metadata.ASCII_STRING_MARSHALLER)) ) {
                                    GRPCManager.stickySession = HealthApi.this.parseStickySession( headers.get(
                                            Metadata.Key.of("set-cookie", Metadata.ASCII_STRING_MARSHALLER) ));
                                }

                                // Check the thresholds sent in the sensor headers
                                Map<String,String> callBackMap = getHeaderToSensorMap(headers);
                                // Runs for every response's headers; with no sensor header an
                                // empty map is passed on.
                                analyseThreshold(callBackMap);
                                // Forwarding last means the observer sees the headers only after
                                // the cookie and thresholds are stored.
                                super.onHeaders(headers);
                            }
                        }, headers);
                    }
                };
            }
        };
    }

    /**
     * Clearing the stored cookie first means a response without set-cookie leaves it empty rather
     * than holding an earlier value. The call goes through the intercepted channel so its headers
     * are read, and the first call on this instance then blocks in startTimeOutCount.
     */
    public void getStickySession() {
        GRPCManager.stickySession = "";
        Empty request = Empty
                .newBuilder()
                .build();
        call = stub.getChannel().newCall(GatewayStubs.preViewerRemoteConnection(), stub.getCallOptions());
        ClientCalls.asyncUnaryCall(call, request, emptyStreamObserver);
        startTimeOutCount();
    }

    public void onCancel() {
        StatusRuntimeException status = Status.CANCELLED.asRuntimeException();
        // Cancels the call, then shuts the channel down.
        call.cancel(null, status);
        channel.shutdown();
    }

    public void onTimeOut() {
        Status.Code code = Status.DEADLINE_EXCEEDED.getCode();
        GRPCManager.getInstance().notifyErorr(code, HealthApi.class.getName());
    }

    /**
     * Splits on ';' and, for the first token that contains any listed prefix, returns the text
     * after that prefix under the single name AWSALB. Example: "AWSALBTG=xyz; Path=/" gives the
     * tokens "AWSALBTG=xyz" and " Path=/"; the first token matches "AWSALBTG=" at 0, so
     * "AWSALB=xyz" is returned. Null input, or no match, gives "".
     */
    public String parseStickySession(String cookieStr) {
        if(cookieStr ==null) return "";

        String[] temp = cookieStr.split(";");

        for(String token : temp) {
            Logger.Write(5, "token: "+token);
            String[] prefixs = {"AWSALBTGCORS=","AWSALBCORS=","AWSALBTG=","AWSALB="};

            for( String indexStr : prefixs) {
                int index = token.indexOf(indexStr);
                if (index != -1) {
                    String str = token.substring(index + indexStr.length());
                    Logger.Write(5, "stickySession: " + str);
                    return "AWSALB=" + str;
                }

            }
        }
        return "";
    }

}
