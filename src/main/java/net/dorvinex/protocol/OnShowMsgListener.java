package net.dorvinex.protocol;

/**
 * メッセージ通知イベント
 */
public interface OnShowMsgListener {
	/**
	 * メッセージ通知時に呼ばれる
	 * @param param コードとExコード
	 */
	public void showMsg(ShowMsg param);
	
}
