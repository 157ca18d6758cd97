package net.dorvinex.protocol;

/**
 * 証明書エラーメッセージのイベントリスナ
 */
public interface OnCertErrListener {
	/**
	 * 証明書のエラー情報を通知する関数
	 * @param param エラー情報
	 * @return boolean 証明書を承認するのかの判断
	 */
	public boolean certErr(CertErr param);
	
}
