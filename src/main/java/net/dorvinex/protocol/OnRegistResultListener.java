package net.dorvinex.protocol;

/**
 * 登録結果受信メッセージのイベントリスナ。
 */
public interface OnRegistResultListener {
	/**
	 * 登録結果受信時に呼ばれる
	 * @param param 登録結果
	 */
	public void registResult(RegistResult param);
}
