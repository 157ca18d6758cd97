/*
 * Subscribes to connection-status reports from the gateway over a server-streaming call and feeds
 * them to ConnectionStatusView. Each AgentStatus carries client and gateway statistics and a
 * comma-separated key=value status string. From that string the round-trip time is parsed, along
 * with whether the reporting client is the viewer. The constructor builds the channel and, through
 * connectStream, only prepares the receive observer; the call itself starts each time execRequest
 * runs, and onCancel cancels the most recent call and shuts the channel down. Reports are dropped
 * unless network monitoring is on and the view is neither in WOL mode nor scheduled to hide.
 */
package net.dorvinex.grpc.api;

import io.grpc.stub.ClientCalls;
import io.grpc.stub.MetadataUtils;
import io.grpc.stub.StreamObserver;

import io.grpc.ClientCall;
import io.grpc.ClientInterceptors;
import io.grpc.ManagedChannel;
import io.grpc.Metadata;
import io.grpc.Status;
import io.grpc.Status.Code;
import io.grpc.StatusRuntimeException;

import java.net.UnknownHostException;

import app.device.ConnectionStatusView;

import app.messages.AgentMessages.AgentStats;
import app.messages.AgentMessages.AgentStatus;
import app.messages.AgentMessages.SystemStats;
import app.messages.GatewayStubs;

import app.status.DeviceStatus;
import app.status.ServerStatus;

import net.dorvinex.Cfg;
import net.dorvinex.CloudConnectBridge;
import net.dorvinex.Logger;
import net.dorvinex.grpc.GRPCManager;
import net.dorvinex.grpc.HttpProxyDetector;

import com.google.protobuf.Empty;

import transport.ChannelBuilder;

public class ComuStatusGetApi {
    private GatewayStubs.GatewayStub stub;
    private ManagedChannel channel;
    /**
     * Holds only the call from the latest execRequest; earlier calls can no longer be reached from
     * here.
     */
    private ClientCall<Empty, AgentStatus> call;
    /**
     * Created once by connectStream and reused as the receiver for every call that execRequest
     * starts.
     */
    private StreamObserver<AgentStatus> rttStatusStreamObserver;

    /**
     * Unlike ComuStatusCalcApi, only the auth, account, session and cookie headers are sent. On
     * UnknownHostException the remote connection is stopped, and stub, channel and observer stay
     * null.
     */
    public ComuStatusGetApi(String host, int port, String cookie, String remoteConnectSessionId) {
        Logger.Write(5, "ComuStatusGetApi Called...");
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

            stub = GatewayStubs.newStub(ClientInterceptors.intercept(channel, MetadataUtils.newAttachHeadersInterceptor(metadata)));
            connectStream();
        }
        catch (UnknownHostException e) {
            GRPCManager.stopStaticRemoteConnect();
            Logger.Write(2, e.getMessage());
        }
    }

    // カンマ区切りのステータス文字列からrttMsecの値を取得
    private int getRTTStatus(String status) {
        // Returns 0 for null input or when no piece starts with rttMsec=.
        int rttMsec = 0;
        if (status == null) {
            return rttMsec;
        }
        final String[] kvArray = status.split(",");
        for (String kv : kvArray) {
            kv = kv.trim();
            // Pieces are trimmed first, so the key may follow a space. For example,
            // "clientType=mc-viewer, rttMsec=42" gives the piece "rttMsec=42", and substring(8)
            // skips the eight-character key to yield 42. The first match wins, and a non-numeric
            // value makes parseInt throw NumberFormatException.
            if (kv.indexOf("rttMsec=") == 0) {
                rttMsec = Integer.parseInt(kv.substring(8));
                break;
            }
        }
        return rttMsec;
    }

    private boolean isViewer(String status) {
        boolean isViewer = false;
        if (status == null) {
            return isViewer;
        }
        final String[] kvArray = status.split(",");
        for (String kv : kvArray) {
            // A substring match on the untrimmed piece, so any piece that contains
            // clientType=mc-viewer counts, wherever it sits.
            if (kv.contains("clientType=mc-viewer")) {
                isViewer = true;
                break;
            }
        }
        return isViewer;
    }

    private boolean isShowStatusView() {
        if (Cfg.GetValueBool("NetworkMonitoringMode") && !ConnectionStatusView.isWol() && !ConnectionStatusView.isHideScheduled()) {
            //　接続状態グラフを表示
            return true;
        } else {
            //接続状態グラフを非表示
            return false;
        }
    }

    private void showConnectionStatusView(AgentStatus value) {
        final String statusText = value.getStatus();
        // Both values come from the same status string; rtt falls back to 0 when absent.
        final int rttStatus = getRTTStatus(statusText);
        final boolean isViewer = isViewer(statusText);

        // 変数初期化
        int unset = ConnectionStatusView.UNSET;

        final SystemStats clientStatus = value.getClientStatus();    //クライアント
        final AgentStats serverStats = value.getGatewayStatus();   //サーバ
        // Both stats blocks must be present; otherwise nothing is stored and only the refresh
        // below runs.
        if (clientStatus != null && serverStats != null) {
            // The branches differ only in delay direction and target: the viewer side stores
            // viewerToAgentDelay through setViewerStatus, the agent side agentToViewerDelay
            // through setAgentStatus.
            if (isViewer) {
                // ■アプリ画面に表示
                DeviceStatus status = new DeviceStatus();
                status.cpu = clientStatus.getCpu();
                status.mem = clientStatus.getMemory();
                status.wifi = clientStatus.getSignalStrength();
                status.rtt = rttStatus;
                status.sysTime = clientStatus.getUpTime();
                status.delay = serverStats.getViewerToAgentDelay();

                // ステータス状態ログ
                Logger.Write(5, String.format("Recv ClientStatus(Viewer): cpu[%f] memory[%f] signalStrength[%f] uptime[%d] rtt[%d]", status.cpu, status.mem, status.wifi, (int) status.sysTime, rttStatus));
                ConnectionStatusView.setViewerStatus(status);
            } else {
                // ■アプリ画面に表示
                DeviceStatus status = new DeviceStatus();
                status.cpu = clientStatus.getCpu();
                status.mem = clientStatus.getMemory();
                status.wifi = clientStatus.getSignalStrength();
                status.rtt = rttStatus;
                status.sysTime = clientStatus.getUpTime();
                status.delay = serverStats.getAgentToViewerDelay();

                // ステータス状態ログ
                Logger.Write(5, String.format("Recv ClientStatus(Agent): cpu[%f] memory[%f] signalStrength[%f] uptime[%d] rtt[%d]", status.cpu, status.mem, status.wifi, (int) status.sysTime, rttStatus));
                ConnectionStatusView.setAgentStatus(status);
            }

            // ■サーバーステータス
            ServerStatus serverStatus = new ServerStatus();
            serverStatus.cpu = serverStats.getCpu();
            serverStatus.mem = serverStats.getMemory();
            serverStatus.networkUsage = serverStats.getBandWidth();
            serverStatus.connections = serverStats.getRemoteConnections();

            // サーバーステータス状態ログ
            Logger.Write(5, String.format("Recv GatewayStatus: cpu[%f] memory[%f] viewerToAgentDelay[%d] agentToViewerDelay[%d] bandWidth[%f] remoteConnections[%d]",
                    serverStatus.cpu,
                    serverStatus.mem,
                    serverStats.getViewerToAgentDelay(),
                    serverStats.getAgentToViewerDelay(),
                    serverStatus.networkUsage,
                    (int) serverStatus.connections));
            ConnectionStatusView.setServerStatus(serverStatus);
        }

        // refreshStatus runs in both branches, so the view is updated even while hidden.
        if (ConnectionStatusView.isStatusVisible()) {
            // 再描画
            ConnectionStatusView.refreshStatus();
        } else {
            // View更新(非表示)
            ConnectionStatusView.refreshStatus();
        }
    }

    // ステータス情報の戻り
    public void connectStream() {
        Logger.Write(5, "connectStream Called....");
        // Only builds the observer; no call is made until execRequest.
        rttStatusStreamObserver = new StreamObserver<AgentStatus>() {
            @Override
            public void onCompleted() {
                Logger.Write(5, "onCompleted.");
            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof StatusRuntimeException) {
                    final StatusRuntimeException exception = (StatusRuntimeException) t;
                    final Code code = exception.getStatus().getCode();
                    // Reported under the ComuStatusGetApi name, since that is the anonymous
                    // observer's enclosing class.
                    GRPCManager.getInstance().notifyErorr(code, this.getClass().getEnclosingClass().getName());
                }
                Logger.Write(2, "onError." + t.getMessage());
            }

            @Override
            public void onNext(AgentStatus value) {
                Logger.Write(5, "onNext: " + value.getStatus());
                // When the graph should not be shown, the report is dropped and
                // ConnectionStatusView is left untouched.
                if (!isShowStatusView()) return;
                showConnectionStatusView(value);
            }
        };
        Logger.Write(5, "connectStream Completed.");
    }

    // ステータス情報の要求
    public void execRequest() {
        final Empty request = Empty.newBuilder().build();
        // ServerSideStreaming戻り方式
        call = stub.getChannel().newCall(GatewayStubs.sendCommunicationStatus(), stub.getCallOptions());
        ClientCalls.asyncServerStreamingCall(call, request, rttStatusStreamObserver);
        Logger.Write(5, "Completed.");
    }

    // ストリームキャンセリング
    public void onCancel() {
        final StatusRuntimeException exception = Status.CANCELLED.asRuntimeException();
        // Cancels the call from the latest execRequest; shutdown then stops the channel from
        // taking new calls.
        call.cancel(null, exception);
        channel.shutdown();
    }
}
