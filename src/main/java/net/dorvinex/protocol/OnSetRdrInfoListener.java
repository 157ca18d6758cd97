package net.dorvinex.protocol;

/**
 * リダイレクト情報受信のイベントリスナ
 */
public interface OnSetRdrInfoListener {
	/**
	 * リダイレクト情報受信時に呼ばれる
	 * @param param リダイレクト情報
	 */
	public void setRdrInfo(RdrInfo param);
	
}
