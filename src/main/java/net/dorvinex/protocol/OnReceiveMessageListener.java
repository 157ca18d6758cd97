package net.dorvinex.protocol;

/**
 * メッセージ受信イベント
 */
public interface OnReceiveMessageListener {
	/**
	 * メッセージ受信時に呼ばれるイベントリスナ
	 * @param info 受信したメッセージ
	 */
	void receiveMessage(Object info);
}
