/*
 * Connect step run on its own thread. It calls ClientService.connect and, on failure, queues a
 * code 3 result with no request and notifies the listener. On success it queues RequestMessage(1)
 * as the first request, starts ProcessLoopTask on another thread, and only then marks the service
 * as running.
 */
package net.dorvinex.wol.service;

import protocol.RequestMessage;

final class ConnectTask implements Runnable {
    final ClientService service;
    final String host;
    final int port;

    ConnectTask(ClientService service, String host, int port) {
        this.service = service;
        this.host = host;
        this.port = port;
    }

    @Override
    public void run() {
        if (!ClientService.connect(service, host, port)) {
            service.resultQueue.add(service.new RequestResult(null, null, 3));
            service.notifyStatusListener();
            return;
        }
        RequestMessage request = new RequestMessage(1);
        service.enqueueRequest(request);
        final Thread process = new Thread(new ProcessLoopTask(service));
        process.start();
        service.running.set(true);
    }
}
