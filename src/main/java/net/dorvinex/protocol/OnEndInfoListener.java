package net.dorvinex.protocol;

/**
 * 完了通知メッセージのイベントリスナ。
 */
public interface OnEndInfoListener {
	/**
	 * 完了通知受信時に呼ばれる
	 * @param param 完了通知
	 */
	public void endInfo(EndInfo param);
	
}
