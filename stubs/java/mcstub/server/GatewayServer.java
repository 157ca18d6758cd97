/*
 * Stand-in gRPC gateway (not part of the app) for the service mc.DorviNexGateway that the Apis of
 * net.dorvinex.grpc call: HTTP/2 over TLS (grpc-netty) on the loopback address at port 443, the
 * port GRPCManager fixes, with the key pair of stubs/data/rest.p12 (CN and SAN 127.0.0.1, which the
 * tests' JVM trusts). Accounts and PCs come from StandInData; the "authorization" token must
 * be one the cloud REST stand-in recorded there as "token:<token>". It answers each base request
 * with the account's PCs, the probe (no auth) with an AWSALB cookie and a sensor_threshold_<name>
 * header per "sensor" record of the data file, sends RTT probes with sequence ids and measures the
 * answers, streams AgentStatus from what it measured, and relays DataBlob bytes to
 * <pc address>:<dst_port> of the PC "target_account_id", ending that stream with UNAVAILABLE when
 * the PC closes the connection. A session ends with its RTT stream: its status streams are then
 * completed.
 */
package mcstub.server;

import app.messages.AgentMessages.ClientStatusInfo;
import app.messages.AgentMessages.DataBlob;
import app.messages.AgentMessages.SystemStats;
import app.messages.GatewayStubs;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Empty;

import io.grpc.Context;
import io.grpc.Contexts;
import io.grpc.ForwardingServerCall;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.Server;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;
import io.grpc.ServerInterceptors;
import io.grpc.ServerServiceDefinition;
import io.grpc.Status;
import io.grpc.netty.GrpcSslContexts;
import io.grpc.netty.NettyServerBuilder;
import io.grpc.protobuf.ProtoUtils;
import io.grpc.stub.ServerCallStreamObserver;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class GatewayServer implements Closeable {
    public static final int PORT = 443;
    /** Period of the RTT probes and of the status stream. */
    static final long PERIOD_MS = 1000;
    private static final Context.Key<String> USER = Context.key("user");
    private static final Context.Key<Metadata> HEADERS = Context.key("headers");
    private static final MethodDescriptor.Marshaller<byte[]> RAW = new MethodDescriptor.Marshaller<byte[]>() {
        @Override
        public InputStream stream(byte[] value) {
            return new ByteArrayInputStream(value);
        }

        @Override
        public byte[] parse(InputStream stream) {
            try {
                return stream.readAllBytes();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    };

    private final StandInData data;
    /** By remote_connection_session_id: what RTT, the tunnel and the status stream share. */
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger tunnels = new AtomicInteger();
    private final AtomicLong relayed = new AtomicLong();
    private ScheduledExecutorService timer;
    private Server server;

    private static final class Session {
        volatile SystemStats viewer;
        volatile long rttMs;
        volatile long agentRttMs = -1;
        volatile long viewerToAgentMs;
        volatile long agentToViewerMs;
        /** Set when the viewer's RTT stream ends. */
        volatile boolean ended;
    }

    public GatewayServer(StandInData data) {
        this.data = data;
    }

    public void start() throws IOException {
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "gateway-timer");
            t.setDaemon(true);
            return t;
        });
        MethodDescriptor.Marshaller<Empty> empty = ProtoUtils.marshaller(Empty.getDefaultInstance());
        ServerServiceDefinition service = ServerServiceDefinition.builder("mc.DorviNexGateway")
                .addMethod(GatewayStubs.preViewerRemoteConnection(), ServerCalls.asyncUnaryCall(this::probe))
                .addMethod(GatewayStubs.viewerBaseConnection().toBuilder(empty, RAW).build(), ServerCalls.asyncBidiStreamingCall(this::base))
                .addMethod(GatewayStubs.viewerRemoteConnection(), ServerCalls.asyncBidiStreamingCall(this::relay))
                .addMethod(GatewayStubs.rtt(), ServerCalls.asyncBidiStreamingCall(this::rtt))
                .addMethod(GatewayStubs.sendCommunicationStatus().toBuilder(empty, RAW).build(), ServerCalls.asyncServerStreamingCall(this::status))
                .build();
        server = NettyServerBuilder.forAddress(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT))
                .sslContext(tls())
                .addService(ServerInterceptors.intercept(service, new Gate()))
                // the remote tunnel's channel pings every 30 s, also between calls
                .permitKeepAliveTime(10, TimeUnit.SECONDS)
                .permitKeepAliveWithoutCalls(true)
                .build()
                .start();
    }

    /** TLS with the key pair of stubs/data/rest.p12. */
    private static SslContext tls() throws IOException {
        return GrpcSslContexts.configure(SslContextBuilder.forServer(RestServer.keys())).build();
    }

    @Override
    public void close() {
        server.shutdownNow();
        timer.shutdownNow();
        try {
            server.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Adds the probe's headers; lets the other calls in only with a token the REST stand-in issued. */
    private final class Gate implements ServerInterceptor {
        @Override
        public <Q, A> ServerCall.Listener<Q> interceptCall(ServerCall<Q, A> call, Metadata headers, ServerCallHandler<Q, A> next) {
            if (call.getMethodDescriptor().getBareMethodName().equals("PreViewerRemoteConnection")) {
                return next.startCall(new ForwardingServerCall.SimpleForwardingServerCall<Q, A>(call) {
                    @Override
                    public void sendHeaders(Metadata answer) {
                        answer.put(key("set-cookie"), "AWSALB=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/");
                        for (String[] sensor : data.rows("sensor")) {
                            answer.put(key("sensor_threshold_" + sensor[0]), sensor[1]);
                        }
                        super.sendHeaders(answer);
                    }
                }, headers);
            }
            String token = header(headers, "authorization");
            String user = data.shared.get("token:" + token.replaceFirst("^Bearer ", ""));
            if (user == null) {
                call.close(Status.UNAUTHENTICATED.withDescription("unknown token"), new Metadata());
                return new ServerCall.Listener<Q>() {
                };
            }
            Context context = Context.current().withValue(USER, user).withValue(HEADERS, headers);
            return Contexts.interceptCall(context, call, headers, next);
        }
    }

    private void probe(Empty request, StreamObserver<Empty> answer) {
        answer.onNext(Empty.getDefaultInstance());
        answer.onCompleted();
    }

    /** Each Empty is answered with the AgentList of the caller's PCs. */
    private StreamObserver<Empty> base(StreamObserver<byte[]> answer) {
        String user = USER.get();
        return new StreamObserver<Empty>() {
            @Override
            public void onNext(Empty request) {
                ByteArrayOutputStream list = new ByteArrayOutputStream();
                for (String[] pc : data.rows("pc")) {
                    if (pc[0].equals(user)) {
                        byte[] agent = encode(o -> {
                            o.writeInt64(1, Long.parseLong(pc[1]));
                            o.writeString(2, pc[2]);
                            o.writeString(3, pc[3]);
                            o.writeBool(4, pc[4].equals("1"));
                        });
                        list.writeBytes(encode(o -> o.writeByteArray(1, agent)));
                    }
                }
                answer.onNext(list.toByteArray());
            }

            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onCompleted() {
                answer.onCompleted();
            }
        };
    }

    /** Connects to the chosen PC's port and relays the blobs both ways; empty blobs are keep-alives. */
    private StreamObserver<DataBlob> relay(StreamObserver<DataBlob> answer) {
        Metadata headers = HEADERS.get();
        String[] pc = data.find("pc", 1, header(headers, "target_account_id"));
        if (pc == null || !pc[0].equals(USER.get())) {
            answer.onError(Status.NOT_FOUND.withDescription("no such PC").asException());
            return ignore();
        }
        if (!pc[4].equals("1")) {
            answer.onError(Status.UNAVAILABLE.withDescription("the PC is offline").asException());
            return ignore();
        }
        Session session = session(headers);
        Socket socket;
        try {
            long begin = System.nanoTime();
            socket = new Socket(pc[5], Integer.parseInt(header(headers, "dst_port")));
            session.agentRttMs = (System.nanoTime() - begin) / 1000000;
        } catch (IOException | NumberFormatException e) {
            answer.onError(Status.UNAVAILABLE.withDescription("cannot reach the PC: " + e.getMessage()).asException());
            return ignore();
        }
        tunnels.incrementAndGet();
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[16384];
            try (InputStream in = socket.getInputStream()) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    long begin = System.nanoTime();
                    DataBlob.DataBlobBuilder blob = DataBlob.newBuilder();
                    blob.setData(ByteString.copyFrom(buffer, 0, n));
                    synchronized (answer) {
                        answer.onNext(blob.build());
                    }
                    session.agentToViewerMs = (System.nanoTime() - begin) / 1000000;
                    relayed.addAndGet(n);
                }
                synchronized (answer) {
                    answer.onError(Status.UNAVAILABLE.withDescription("the PC closed the connection").asException());
                }
            } catch (IOException | RuntimeException e) {
                // the viewer or the PC went away
            } finally {
                tunnels.decrementAndGet();
            }
        }, "gateway-relay");
        reader.setDaemon(true);
        reader.start();
        return new StreamObserver<DataBlob>() {
            @Override
            public void onNext(DataBlob blob) {
                if (blob.getData().isEmpty()) {
                    return;
                }
                try {
                    long begin = System.nanoTime();
                    socket.getOutputStream().write(blob.getData().toByteArray());
                    session.viewerToAgentMs = (System.nanoTime() - begin) / 1000000;
                    relayed.addAndGet(blob.getData().size());
                } catch (IOException e) {
                    synchronized (answer) {
                        answer.onError(Status.UNAVAILABLE.withDescription("the PC closed the connection").asException());
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                closeQuietly(socket);
            }

            @Override
            public void onCompleted() {
                closeQuietly(socket);
            }
        };
    }

    /**
     * Sends a new sequence id each period; an answer carrying one of them gives the round-trip
     * time and the viewer's stats, which are also noted in the shared data as "rtt:<session>".
     */
    private StreamObserver<ClientStatusInfo> rtt(StreamObserver<ClientStatusInfo> answer) {
        String id = header(HEADERS.get(), "remote_connection_session_id");
        Session session = session(HEADERS.get());
        Map<String, Long> sent = new ConcurrentHashMap<>();
        AtomicLong sequence = new AtomicLong();
        ScheduledFuture<?> probes = timer.scheduleAtFixedRate(() -> {
            String sequenceId = Long.toString(sequence.incrementAndGet());
            sent.put(sequenceId, System.nanoTime());
            ClientStatusInfo.ClientStatusInfoBuilder probe = ClientStatusInfo.newBuilder();
            probe.setSequenceId(sequenceId);
            synchronized (answer) {
                answer.onNext(probe.build());
            }
        }, 0, PERIOD_MS, TimeUnit.MILLISECONDS);
        return new StreamObserver<ClientStatusInfo>() {
            @Override
            public void onNext(ClientStatusInfo value) {
                Long begin = sent.remove(value.getSequenceId());
                if (begin == null) {
                    return;
                }
                SystemStats stats = value.getClientStatus();
                session.rttMs = (System.nanoTime() - begin) / 1000000;
                session.viewer = stats;
                data.shared.put("rtt:" + id, value.getSequenceId() + "|" + stats.getCpu() + "|" + stats.getMemory() + "|" + stats.getSignalStrength());
            }

            @Override
            public void onError(Throwable t) {
                probes.cancel(false);
                end(id, session);
            }

            @Override
            public void onCompleted() {
                probes.cancel(false);
                end(id, session);
                synchronized (answer) {
                    answer.onCompleted();
                }
            }
        };
    }

    /**
     * Each period: the viewer's status, then the PC's once a tunnel of the session is open; the
     * stream is completed once the session has ended.
     */
    private void status(Empty request, StreamObserver<byte[]> answer) {
        Session session = session(HEADERS.get());
        AtomicLong lastRelayed = new AtomicLong(relayed.get());
        AtomicReference<ScheduledFuture<?>> pushes = new AtomicReference<>();
        pushes.set(timer.scheduleAtFixedRate(() -> {
            if (session.ended) {
                pushes.get().cancel(false);
                answer.onCompleted();
                return;
            }
            com.sun.management.OperatingSystemMXBean os = (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
            long bytes = relayed.get();
            // band_width: megabits per second relayed during the last period
            float mbps = (bytes - lastRelayed.getAndSet(bytes)) * 8f / 1000f / PERIOD_MS;
            byte[] gateway = encode(o -> {
                o.writeFloat(1, (float) Math.max(0, os.getCpuLoad() * 100));
                o.writeFloat(2, 100f * (os.getTotalMemorySize() - os.getFreeMemorySize()) / os.getTotalMemorySize());
                o.writeFloat(3, mbps);
                o.writeInt32(4, tunnels.get());
                o.writeUInt64(5, session.viewerToAgentMs);
                o.writeUInt64(6, session.agentToViewerMs);
            });
            SystemStats viewer = session.viewer;
            answer.onNext(encode(o -> {
                o.writeString(1, "rttMsec=" + session.rttMs + ", clientType=mc-viewer");
                o.writeByteArray(2, gateway);
                if (viewer != null) {
                    o.writeByteArray(3, viewer.toByteArray());
                }
            }));
            if (session.agentRttMs >= 0) {
                answer.onNext(encode(o -> {
                    o.writeString(1, "rttMsec=" + session.agentRttMs + ", clientType=mc-agent");
                    o.writeByteArray(2, gateway);
                }));
            }
        }, PERIOD_MS, PERIOD_MS, TimeUnit.MILLISECONDS));
        ((ServerCallStreamObserver<byte[]>) answer).setOnCancelHandler(() -> pushes.get().cancel(false));
    }

    private void end(String id, Session session) {
        session.ended = true;
        sessions.remove(id, session);
    }

    private Session session(Metadata headers) {
        return sessions.computeIfAbsent(header(headers, "remote_connection_session_id"), k -> new Session());
    }

    private static Metadata.Key<String> key(String name) {
        return Metadata.Key.of(name, Metadata.ASCII_STRING_MARSHALLER);
    }

    private static String header(Metadata headers, String name) {
        String value = headers.get(key(name));
        return value == null ? "" : value;
    }

    private static <T> StreamObserver<T> ignore() {
        return new StreamObserver<T>() {
            @Override
            public void onNext(T value) {
            }

            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onCompleted() {
            }
        };
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private interface Fields {
        void write(CodedOutputStream out) throws IOException;
    }

    /** The protobuf wire bytes of one message. */
    private static byte[] encode(Fields fields) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        try {
            fields.write(out);
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }
}
