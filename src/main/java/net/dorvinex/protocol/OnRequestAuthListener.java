package net.dorvinex.protocol;

/**
 * 認証要求受信のイベントリスナ
 */
public interface OnRequestAuthListener {
	
	/**
	 * 認証要求受信時に呼ばれる。
	 * @param param 認証要求情報
	 */
	public void requestAuth(AuthRequestInfo param);
}
