package net.dorvinex.protocol;

/**
 * 準備完了の受信メッセージのイベントリスナ。
 */
public interface OnReadyInfoListener {
	/**
	 * 準備完了通知受信時に呼ばれる
	 */
	public void readyInfo();
	
}
