/*
 * Keeps one TCP connection to a host and exchanges framed request and response messages over it,
 * off the UI thread. startConnect runs ConnectTask on a new thread. ConnectTask calls connect and,
 * on success, queues a first request and starts processRequests on another thread. That loop takes
 * requests from requestQueue one at a time, writes each one, reads its reply, and puts a
 * RequestResult with a result code on resultQueue, notifying the StatusListener after each.
 * Between requests it probes the socket once a second, and any failure ends the loop and stops the
 * service. Clients bind through LocalBinder, enqueue requests and poll results.
 */
package net.dorvinex.wol.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import protocol.FramedMessage.EndOfStreamException;
import protocol.FramedMessage.FormatException;
import protocol.RequestMessage;
import protocol.ResponseMessage;
import protocol.WolNames;

public class ClientService extends Service {

    /**
     * Runs on the thread that queued the result (the connect or request thread) while lock is
     * held, or on the thread calling setStatusListener when results are already waiting.
     */
    public static interface StatusListener {
        /**
         * 結果キューに結果が追加されたときに呼び出されます
         */
        void onStatusChanged();
    }

    /**
     * Taking lock means this waits for any notification in progress; after it returns, the old
     * listener receives no further onStatusChanged calls.
     */
    public final void clearStatusListener() {
        synchronized (lock) {
            statusListener = null;
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Each bind gets a new LocalBinder, and every one of them returns this same service
        // instance.
        return new LocalBinder();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: the system does not recreate the service after killing it unless start
        // intents are still pending.
        return START_NOT_STICKY;
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not requested when clients bind again after all of
        // them have unbound.
        return false;
    }

    /**
     * このサービスにバインドするためのクライアント側インターフェースクラス
     */
    public final class LocalBinder extends Binder {
        /**
         * WOLサービスのインスタンスを返します
         */
        public final ClientService getService() {
            return ClientService.this;
        }
    }

    /**
     * Replaces any earlier connection with a new non-blocking one, waiting at most 20000 ms.
     * Returns false when the host does not resolve, when InetSocketAddress rejects the arguments
     * (for example port 70000), when the wait times out, or on any IOException, such as a refused
     * connection surfacing from finishConnect. On success the channel stays non-blocking and
     * self.selector is a fresh selector for processRequests. After a failed attempt, the channel
     * and selector stay in the fields until the next connect or shutdown closes them.
     */
    static boolean connect(final ClientService self, final String hostname, final int port) {
        // 前回の接続が残っていれば閉じておく
        try {
            if (self.selector != null) {
                self.selector.close();
            }
        } catch (IOException e) {
            // 何もしない
        }

        try {
            if (self.socketChannel != null) {
                self.socketChannel.close();
            }
        } catch (IOException e) {
            // 何もしない
        }

        final InetSocketAddress address;
        try {
            address = new InetSocketAddress(hostname, port);
            // isUnresolved is true when the constructor's name lookup failed, so no connect is
            // attempted.
            if (address.isUnresolved()) {
                return false;
            }
        } catch (IllegalArgumentException e) {
            return false;
        }

        try {
            // Try to connect with asynchronous I/O for timeout
            self.socketChannel = SocketChannel.open();
            self.socketChannel.configureBlocking(false);
            // A non-blocking connect may complete at once; it still gets a fresh selector for the
            // loop. Otherwise completion is awaited through OP_CONNECT on a fresh selector.
            final boolean isConnected = self.socketChannel.connect(address);
            if (isConnected) {
                self.socketChannel.finishConnect();
                self.selector = Selector.open();
            } else {
                System.setProperty("java.net.preferIPv6Addresses", "false");
                self.selector = Selector.open();
                self.socketChannel.register(self.selector, SelectionKey.OP_CONNECT);
                self.selector.selectedKeys().clear();
                // Zero keys after 20000 ms means the connect did not complete in time.
                final int keys = self.selector.select(20000L);
                if (keys > 0) {
                    SelectionKey key = self.selector.selectedKeys().iterator().next();
                    if (key.isConnectable()) {
                        // finishConnect completes the handshake; a refused connection throws here
                        // and lands in the IOException branch.
                        if (!self.socketChannel.finishConnect()) {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static void processRequests(final ClientService self) {
        while (true) {
            // 結果コード: 1=成功, 2=不正なデータ, 3=エラー/切断, 4=タイムアウト
            int code = 3;
            // Both must be open before any work is done. shutdown closes them from another thread,
            // and a closed one sends the loop straight to the final result with code 3.
            if (self.socketChannel.isOpen() && self.selector.isOpen()) {
                if (self.requestQueue.size() > 0) {
                    // poll cannot return null here because this loop is the only place that takes
                    // from requestQueue, and size() has just been seen above zero.
                    final RequestMessage request = self.requestQueue.poll();
                    final ResponseMessage response = new ResponseMessage();
                    try {
                        // Registering again with the same selector only changes the key's interest
                        // set, first to OP_WRITE and later to OP_READ, so one key serves every
                        // step.
                        if (self.socketChannel.isOpen() && self.selector.isOpen()) {
                            // write a request
                            self.socketChannel.register(self.selector, SelectionKey.OP_WRITE);
                            // Waits 20000 ms each for writability and for the response; either
                            // timing out gives code 4. A key still in the selected set from the last
                            // select is not counted again, so the set is cleared before each select.
                            self.selector.selectedKeys().clear();
                            int keys = self.selector.select(20000L);
                            if (keys == 0) {
                                code = 4;
                            } else if (keys >= 0
                                    && self.selector.selectedKeys().iterator().next().isWritable()) {
                                // request.write goes through SocketOutputStream, which keeps
                                // writing to the non-blocking channel until every byte has been
                                // sent.
                                request.write(self.new SocketOutputStream(self.socketChannel));
                                // Confirm the status of the socketChannel and selector again
                                if (self.socketChannel.isOpen() && self.selector.isOpen()) {
                                    // read a response
                                    self.socketChannel.register(self.selector, SelectionKey.OP_READ);
                                    self.selector.selectedKeys().clear();
                                    int readKeys = self.selector.select(20000L);
                                    if (readKeys == 0) {
                                        code = 4;
                                    } else if (readKeys >= 0
                                            && self.selector.selectedKeys().iterator().next().isReadable()) {
                                        // readFrom reads through SocketInputStream. Its reads wait
                                        // on this same selector, still set for OP_READ, for up to
                                        // 20000 ms per empty read; expiry throws
                                        // SocketTimeoutException, which gives code 4.
                                        response.readFrom(self.new SocketInputStream(self.socketChannel));
                                        code = 1;
                                    }
                                }
                            }
                        }
                    } catch (final FormatException e) {
                        // Only a parse failure gives code 2; EndOfStreamException, other
                        // IOExceptions and a closed selector keep the default code 3.
                        code = 2;
                    } catch (final EndOfStreamException e) {
                        // エラーとして扱う
                    } catch (final SocketTimeoutException e) {
                        code = 4;
                    } catch (final IOException | ClosedSelectorException e) {
                        // エラーとして扱う
                    }
                    // Each dequeued request produces exactly one result, whatever the outcome. For
                    // example, if the write wait times out, code 4 is queued with this request and
                    // its unfilled response. The loop then breaks without the separate closing
                    // result below, and the service stops.
                    self.resultQueue.add(self.new RequestResult(request, response, code));
                    self.notifyStatusListener();
                    if (code != 1) {
                        break;
                    }
                    continue;
                }
                // アイドル状態の間に切断されたかチェックする
                try {
                    // Idle probe that waits up to 1000 ms for readability. No event gives code 1
                    // and another pass. A readable channel whose read does not report end of
                    // stream gives code 2, since nothing was requested, and that byte is consumed.
                    // End of stream, a closed channel or a caught exception keeps code 3.
                    if (self.socketChannel.isOpen() && self.selector.isOpen()) {
                        self.socketChannel.register(self.selector, SelectionKey.OP_READ);
                        self.selector.selectedKeys().clear();
                        int keys = self.selector.select(1000L);
                        if (keys == 0) {
                            code = 1;
                        } else if (keys >= 0
                                && self.selector.selectedKeys().iterator().next().isReadable()) {
                            ByteBuffer buffer = ByteBuffer.allocate(1);
                            if (self.socketChannel.read(buffer) >= 0) {
                                code = 2;
                            }
                        }
                    }
                } catch (IOException | ClosedSelectorException e1) {}
                if (code == 1) {
                    continue;
                }
            }
            // 接続の終了を通知する
            self.resultQueue.add(self.new RequestResult(null, null, code));
            self.notifyStatusListener();
            break;
        }

        // Reached on both exit paths, after a failed request and after the closing result.
        self.stopSelf();
    }

    /**
     * Closing the selector wakes a processRequests thread that is blocked in select. Its next
     * isOpen check, or a ClosedSelectorException, ends the loop, which queues one more result and
     * calls stopSelf itself.
     */
    public final void shutdown() {
        // リクエスト処理スレッドを停止する
        try {
            if (selector != null) {
                selector.close();
            }
        } catch (IOException e) {
            // 何もしない
        }

        try {
            if (socketChannel != null) {
                socketChannel.close();
            }
        } catch (IOException e) {
            // 何もしない
        }
        running.set(false);

        this.stopSelf();
    }

    public final RequestResult pollResult() {
        // Returns null when no result is waiting; results come out in the order they were queued.
        RequestResult result = resultQueue.poll();
        return result;
    }

    public final void enqueueRequest(final RequestMessage r) {
        WolNames.command(r.getCommand());
        requestQueue.add(r);
    }

    public final boolean isRunning() {
        return running.get();
    }

    /**
     * Holding lock keeps the listener from being swapped or cleared during the call; the callback
     * runs on the caller's thread.
     */
    protected final void notifyStatusListener() {
        synchronized (lock) {
            if (statusListener != null) {
                statusListener.onStatusChanged();
            }
        }
    }

    public final void setStatusListener(StatusListener listener) {
        synchronized (lock) {
            statusListener = listener;

            // 結果が入っていたら通知する
            if (!resultQueue.isEmpty()) {
                // Java monitors are reentrant, so the nested synchronized in notifyStatusListener
                // does not block. Results queued before any listener was set are announced here.
                notifyStatusListener();
            }
        }
    }

    public final void startConnect(final int port, final String hostname) {
        // Only the first call starts a connect thread. connecting is set here and never reset in
        // this class, so later calls on the same instance return at once.
        if (connecting) {
            return;
        }
        connecting = true;
        final Thread connectThread = new Thread(new ConnectTask(this, hostname, port));
        connectThread.start();
    }

    /**
     * Outcome of one request, using the 1 to 4 codes of processRequests. Request and response are
     * null when the result marks a failed connect or the end of the connection.
     */
    public final class RequestResult {
        public RequestResult(RequestMessage r, ResponseMessage response, int code) {
            request = r;
            this.response = response;
            this.code = code;
        }

        public final RequestMessage getRequest() {
            return request;
        }

        public final ResponseMessage getResponse() {
            return response;
        }

        public final int getCode() {
            return code;
        }

        RequestMessage request;
        ResponseMessage response;
        int code;
    }

    public ClientService() {
    }

    /**
     * Replaced by connect and closed by shutdown or the next connect; the connect thread, the
     * request thread and callers of shutdown all use them.
     */
    private SocketChannel socketChannel = null;
    private Selector selector = null;
    private boolean connecting = false;
    /**
     * Set to true by ConnectTask after it starts the request thread, and to false by shutdown;
     * processRequests ending on its own leaves it unchanged.
     */
    AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Results waiting for pollResult; filled by the connect and request threads and drained by
     * clients.
     */
    protected ConcurrentLinkedQueue<RequestResult> resultQueue = new ConcurrentLinkedQueue<RequestResult>();
    protected StatusListener statusListener;
    protected Object lock = new Object();
    /**
     * Requests waiting for processRequests; enqueueRequest may add to it from any thread.
     */
    private ConcurrentLinkedQueue<RequestMessage> requestQueue = new ConcurrentLinkedQueue<>();



    /**
     * ソケットのOuputStreamの代理
     */
    final class SocketOutputStream extends OutputStream {

        SocketOutputStream(final SocketChannel socketChannel) {
            socketChannel_ = socketChannel;
        }

        @Override
        public void write(int b) throws IOException {
            byte[] data = new byte[1];
            // Only the low 8 bits of b are written, as OutputStream.write(int) requires.
            data[0] = (byte) b;
            write(data, 0, 1);
        }

        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException {
            // Copies exactly count bytes into a new buffer and writes it until the channel has
            // taken all of it.
            ByteBuffer byteBuffer = ByteBuffer.allocate(count);
            byteBuffer.put(buffer, offset, count);
            ((Buffer) byteBuffer).flip();
            while (byteBuffer.hasRemaining()) {
                socketChannel_.write(byteBuffer);
            }
        }

        private SocketChannel socketChannel_;
    }

    /**
     * ソケットのInputStreamの代理
     */
    final class SocketInputStream extends InputStream {

        SocketInputStream(final SocketChannel socketChannel) {
            socketChannel_ = socketChannel;
        }

        @Override
        public int read() throws IOException {
            byte[] b = new byte[1];
            int length = read(b, 0, 1);
            // Masks the byte to 0..255.
            return length > 0 ? b[0] & 0xFF : -1;
        }

        @Override
        public int read(byte[] buffer, int offset, int count) throws IOException {
            // One channel read of at most count bytes; -1 means end of stream. While no byte is
            // there yet, it waits on the selector for the rest, 20000 ms at most.
            ByteBuffer byteBuffer = ByteBuffer.allocate(count);
            int length = socketChannel_.read(byteBuffer);
            while (length == 0) {
                // Uses the service's selector, which processRequests left set for OP_READ before
                // calling readFrom, so select returns when data arrives.
                selector.selectedKeys().clear();
                if (selector.select(20000L) == 0) {
                    throw new SocketTimeoutException();
                }
                length = socketChannel_.read(byteBuffer);
            }
            // A negative length only comes from end of stream; otherwise exactly length bytes are
            // copied into buffer starting at offset.
            if (length < 0) {
                return -1;
            } else {
                ((Buffer) byteBuffer).flip();
                byteBuffer.get(buffer, offset, length);
                return length;
            }
        }

        private SocketChannel socketChannel_;
    }
}
