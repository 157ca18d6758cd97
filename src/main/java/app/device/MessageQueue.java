/*
 * Keeps one process-wide, thread-safe first-in-first-out queue of arbitrary objects behind static
 * methods; poll returns null when the queue is empty.
 */
package app.device;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class MessageQueue {

    private static ConcurrentLinkedQueue<Object> queue = new ConcurrentLinkedQueue<>();

    public static void clearQueue() {
        queue.clear();
    }

    public static Object poll() {
        return queue.poll();
    }

    public static int count() {
        return queue.size();
    }

    public static void enqueue(Object object) {
        queue.add(object);
    }

}
