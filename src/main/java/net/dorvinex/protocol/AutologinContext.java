/*
 * Callbacks a state object invokes on its context: connect, forward ports, switch state or report
 * an error.
 */
package net.dorvinex.protocol;

public interface AutologinContext {

	// 接続開始
	public abstract void connectMCServer();

	// ポートフォワーディング開始
	public abstract void startPortforward();

	public abstract void connectClient();

	// 状態遷移用メソッド
	public abstract void changeState(AutologinState state);

	public abstract void errorAutologin();

}
