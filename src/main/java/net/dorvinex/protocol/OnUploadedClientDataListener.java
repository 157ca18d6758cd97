package net.dorvinex.protocol;

/**
 * クライアント情報通知メッセージのイベントリスナ。
 */
public interface OnUploadedClientDataListener {
	/**
	 * クライアント情報通知時に呼ばれる
	 * @param result 処理結果
	 * @param extended_code 拡張コード
	 * @param endInfo 完了通知
	 */
	public boolean uploadedClientData(int result,int extended_code, EndInfo endInfo);
	
}
