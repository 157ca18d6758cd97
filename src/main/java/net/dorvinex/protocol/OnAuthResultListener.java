package net.dorvinex.protocol;

/**
 * 認証結果受信メッセージのイベントリスナ
 */
public interface OnAuthResultListener {
	/**
	 * 認証結果受信時に呼ばれる。
	 * @param result 認証結果情報
	 */
	public void authResult(AuthResult result);

}
