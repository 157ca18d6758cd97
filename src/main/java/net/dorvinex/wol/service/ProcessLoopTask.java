/*
 * Runnable that runs ClientService.processRequests for its service on its own thread.
 */
package net.dorvinex.wol.service;

final class ProcessLoopTask implements Runnable {
    final ClientService service;

    ProcessLoopTask(ClientService service) {
        this.service = service;
    }

    @Override
    public void run() {
        ClientService.processRequests(service);
    }
}
