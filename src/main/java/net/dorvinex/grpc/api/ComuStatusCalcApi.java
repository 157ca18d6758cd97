/*
 * Opens a gRPC channel to the gateway and a bidirectional RTT stream. On it the server sends
 * ClientStatusInfo messages, and the client answers each one with the same sequence id plus this
 * device's CPU, memory and WiFi readings. Nothing is sent until the server speaks: every reply is
 * produced by execRequest inside the receive callback. The constructor sets up the channel with
 * identifying headers and starts the stream, and onCancel ends the stream and shuts the channel
 * down. An UnknownHostException during setup stops the remote connection through GRPCManager.
 */
package net.dorvinex.grpc.api;

import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.os.Build;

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

import app.device.DeviceInfo;

import app.messages.AgentMessages.ClientStatusInfo;
import app.messages.AgentMessages.SystemStats;
import app.messages.GatewayStubs;

import net.dorvinex.Cfg;
import net.dorvinex.CloudConnectBridge;
import net.dorvinex.Logger;
import net.dorvinex.VerInfo;
import net.dorvinex.grpc.GRPCManager;
import net.dorvinex.grpc.HttpProxyDetector;

import transport.ChannelBuilder;

public class ComuStatusCalcApi {
    private GatewayStubs.GatewayStub stub;
    private ManagedChannel channel;
    private StreamObserver<ClientStatusInfo> rttMeasureStreamObserver;
    private static final String TAG = "ComuStatusCalcApi";

    /**
     * cookie and remoteConnectSessionId become request headers next to the shared login and
     * base-session values. Unlike BaseApi, no retry or idle timeout is set on the builder.
     */
    public ComuStatusCalcApi(String host, int port, String cookie, String remoteConnectSessionId) {
        Logger.Write(5, "ComuStatusCalcApi Called...");
        try {
            final ChannelBuilder builder;
            boolean useProxy = Cfg.GetValueBool("HttpUseProxy");
            if (useProxy && Cfg.getValueString("HttpProxyHost").length() > 0) {
                builder = ChannelBuilder.forAddress(port, host);
                builder.proxyDetector(new HttpProxyDetector());
                builder.useTransportSecurity();
            }
            else {
                builder = ChannelBuilder.forAddress(port, host);
                builder.useTransportSecurity();
            }
            builder.validate();
            channel = builder.build();

            // メタデータを追加
            Metadata metadata = new Metadata();
            metadata.put(Metadata.Key.of("authorization", Metadata.ASCII_STRING_MARSHALLER), CloudConnectBridge.RestParam.loginResponseBodyModel.token);
            metadata.put(Metadata.Key.of("account_name", Metadata.ASCII_STRING_MARSHALLER), CloudConnectBridge.accountName);
            metadata.put(Metadata.Key.of("base_connection_session_id", Metadata.ASCII_STRING_MARSHALLER), CloudConnectBridge.baseConnectId);
            metadata.put(Metadata.Key.of("remote_connection_session_id", Metadata.ASCII_STRING_MARSHALLER), remoteConnectSessionId);
            metadata.put(Metadata.Key.of("Cookie", Metadata.ASCII_STRING_MARSHALLER), cookie);
            // Fixed client-description headers; os_version is the Android release string as read
            // when this object is built.
            metadata.put(Metadata.Key.of("app_type", Metadata.ASCII_STRING_MARSHALLER), "mobile");
            metadata.put(Metadata.Key.of("app_version", Metadata.ASCII_STRING_MARSHALLER), VerInfo.getVersionSimple());
            metadata.put(Metadata.Key.of("app_edition", Metadata.ASCII_STRING_MARSHALLER), "standard");
            metadata.put(Metadata.Key.of("os_type", Metadata.ASCII_STRING_MARSHALLER), "Android");
            metadata.put(Metadata.Key.of("os_version", Metadata.ASCII_STRING_MARSHALLER), Build.VERSION.RELEASE);

            stub = GatewayStubs.newStub(ClientInterceptors.intercept(channel, MetadataUtils.newAttachHeadersInterceptor(metadata)));
            connectStream();
        }
        catch (UnknownHostException e) {
            GRPCManager.stopStaticRemoteConnect();
            Logger.Write(2, e.getMessage());
        }
    }

    // CPU使用率
    private int cpuUsage() {
        return DeviceInfo.getCpuUsage();
    }

    // メモリ使用率
    private int memUsage() {
        // Refreshes the shared DeviceInfo.memoryInfo in place before its fields are read.
        DeviceInfo.activityManager.getMemoryInfo(DeviceInfo.memoryInfo);
        double availableMegs = DeviceInfo.memoryInfo.availMem;
        double totalMegs = DeviceInfo.memoryInfo.totalMem;
        // The used share as a truncated whole percent: totalMem 4000 and availMem 1000 give
        // (3000/4000)*100 = 75. Android reports both values in bytes, but the ratio does not
        // depend on the unit. A zero total gives NaN, which the int cast turns into 0.
        return (int) (((totalMegs - availableMegs) / totalMegs) * 100);
    }

    // WiFi環境の受信状態
    private int signalStrength() {
        final NetworkCapabilities capabilities = DeviceInfo.networkCapabilities;
        if (capabilities != null) {
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                // calculateSignalLevel with 101 levels maps the current RSSI onto 0..100. A
                // non-WiFi transport or missing capabilities give 0.
                return WifiManager.calculateSignalLevel(DeviceInfo.wifiManager.getConnectionInfo().getRssi(), 101);
            }
        }
        return 0;
    }

    // クライアントステータス生成
    private SystemStats createClientStatus() {
        // Each call takes fresh readings, so every reply carries values sampled when the server's
        // message arrived.
        SystemStats.SystemStatsBuilder clientStatusBuilder = SystemStats.newBuilder();
        clientStatusBuilder.setCpu(cpuUsage());
        clientStatusBuilder.setMemory(memUsage());
        clientStatusBuilder.setSignalStrength(signalStrength());
        SystemStats clientStats = clientStatusBuilder.build();

        Logger.Write(5, "--> cpuUsage(ComuStatusCalcApi): " + clientStats.getCpu());
        Logger.Write(5, "--> memoryUsage(ComuStatusCalcApi): " + clientStats.getMemory());
        Logger.Write(5, "--> signalStrength(ComuStatusCalcApi): " + clientStats.getSignalStrength());
        String.format("Create ClientStatus: cpu[%f] memory[%f] signalStrength[%f] uptime[0]", clientStats.getCpu(), clientStats.getMemory(), clientStats.getSignalStrength());

        return clientStats;
    }

    // RTT計測ストリーム接続
    public void connectStream() {
        Logger.Write(5, "connectStream Called...");
        final StreamObserver<ClientStatusInfo> observer = new StreamObserver<ClientStatusInfo>() {
            @Override
            public void onCompleted() {
                // Only logs; the send side and the channel are left as they are.
                Logger.Write(5, "connectStream onCompleted.");
            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof StatusRuntimeException) {
                    final StatusRuntimeException exception = (StatusRuntimeException) t;
                    final Code code = exception.getStatus().getCode();
                    // Reported under the ComuStatusCalcApi name, since that is the anonymous
                    // observer's enclosing class. Errors that are not StatusRuntimeException are
                    // only logged.
                    GRPCManager.getInstance().notifyErorr(code, this.getClass().getEnclosingClass().getName());
                }
                Logger.Write(2, "connectStream onError." + t.getMessage());
            }

            @Override
            public void onNext(ClientStatusInfo value) {
                final String sequenceId = value.getSequenceId();
                // Replying from inside the receive callback gives exactly one reply per server
                // message.
                execRequest(sequenceId);
                Logger.Write(5, "connectStream onNext: " + sequenceId);
            }
        };

        // BidirectionalStreaming方式
        rttMeasureStreamObserver = ClientCalls.asyncBidiStreamingCall(stub.getChannel().newCall(GatewayStubs.rtt(), stub.getCallOptions()), observer);
        Logger.Write(5, "Completed");
    }

    // サーバーの応答に対してステータスを送信
    public void execRequest(final String sequenceId) {
        ClientStatusInfo request = null;
        // The server's sequence id is echoed back unchanged in the reply, together with freshly
        // built client stats.
        if (!sequenceId.isEmpty()) {
            final ClientStatusInfo.ClientStatusInfoBuilder builder = ClientStatusInfo.newBuilder();
            builder.setSequenceId(sequenceId);
            builder.setClientStatus(createClientStatus());
            request = builder.build();
        }
        rttMeasureStreamObserver.onNext(request);
    }

    // ストリームキャンセリング
    public void onCancel() {
        final StatusRuntimeException exception = Status.CANCELLED.asRuntimeException();
        // Calling onError on the send side ends the call from the client; shutdown then stops the
        // channel from taking new calls.
        rttMeasureStreamObserver.onError(exception);
        channel.shutdown();
   }
}
