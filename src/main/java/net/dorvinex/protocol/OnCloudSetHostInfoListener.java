package net.dorvinex.protocol;

import java.util.List;

/**
 * ホスト情報リスト受信メッセージのイベントリスナ。
 */
public interface OnCloudSetHostInfoListener {
	/**
	 * ホスト情報リスト受信時に呼ばれる
	 * @param cloudSetHostInfos 受信したホスト情報リスト
	 */
	public void setHostInfo(List<CloudSetHostInfo> cloudSetHostInfos);

}
