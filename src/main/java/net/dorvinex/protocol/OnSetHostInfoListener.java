package net.dorvinex.protocol;

/**
 * Listener notified with one received host-information record.
 */
public interface OnSetHostInfoListener {
	/**
	 * ホスト情報受信時に呼ばれる
	 * @param setHostInfo 受信したホスト情報
	 */
	void setHostInfo(SetHostInfo setHostInfo);
}
