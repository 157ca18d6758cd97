/*
 * Contract for sending byte key down and up events with meta state, querying a Ctrl latch, and
 * releasing.
 */
package app.res;

public interface InputSink {
    /**
     * Ctrl がラッチされているか
     */
    boolean isCtrlLatched();

    /**
     * キーダウンの送信
     */
    void sendKeyDown(byte key, int metaState);

    /**
     * キーアップの送信
     */
    void sendKeyUp(byte key, int metaState);

    /**
     * 解放
     */
    void release();
}
