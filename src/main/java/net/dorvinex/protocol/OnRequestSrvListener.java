package net.dorvinex.protocol;

/**
 * サーバ要求受信のイベントリスナ
 */
public interface OnRequestSrvListener {

	
	/**
	 * サーバ要求受信時に呼ばれる
	 */
	public void requestSrv();
}
