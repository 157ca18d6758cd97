package net.dorvinex.protocol;

/**
 * トンネルホスト情報受信のイベントリスナ。
 */
public interface OnSetTunnelHostInfoListener {
	/**
	 * トンネルホスト情報受信時に呼ばれる
	 *
	 * @param param トンネルホスト情報
	 * @return 処理結果
	 */
	public boolean tunnelHostInfo(SetTunnelHostInfo param);
}
