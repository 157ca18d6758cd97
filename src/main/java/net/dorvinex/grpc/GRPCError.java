/*
 * Turns a gRPC status code and the class name of the API that failed into an event, a follow-up
 * action and a Japanese display message. The constructor fixes the event and action at once, and
 * getMessage chooses the text from the code. The two enums are passed by ordinal to native code
 * elsewhere, so the order of their constants matters.
 */
package net.dorvinex.grpc;

import io.grpc.Status;

import net.dorvinex.grpc.api.BaseApi;
import net.dorvinex.grpc.api.HealthApi;
import net.dorvinex.grpc.api.RemoteApi;

public class GRPCError {

	//エラー詳細(コード)
	public Status.Code code;
	//エラー詳細(どのイベント)
	public Event event;
	//エラー後の動作(どうする)
	public Action action;
	
	/**
	 * apiName must not be null, because judgeEvent calls equals on it.
	 */
	public GRPCError(Status.Code code, String apiName) {
        this.code = code;
        judgeEvent(apiName);
    }
	
	/**
	 * Matching uses Class.getName, so callers must pass the fully qualified name. For example,
	 * HealthApi's name gives StickySession with RemoteDisconnect. Any name that is not listed
	 * gives Unknown for both fields.
	 */
	private void judgeEvent(String apiName) {
		if (apiName.equals(BaseApi.class.getName())) {
			event = Event.AgentList;
			action = Action.Logout;
		}
		else if (apiName.equals(HealthApi.class.getName())) {
			event = Event.StickySession;
			action = Action.RemoteDisconnect;
		}
		else if (apiName.equals(RemoteApi.class.getName())) {
			event = Event.SendAndRecv;
			action = Action.RemoteDisconnect;
		}
		else {
			event = Event.Unknown;
			action = Action.Unknown;
		}
	}
	
	/***
	 * エラーコードに対応する表示メッセージを返す
	*/
	
	public String getMessage() {	
		String ret = "";
		switch (code) {
		case OK:
			ret = "正常終了";
			break;
		case CANCELLED:
			ret = "クライアントのキャンセル";
			break;
		case UNKNOWN:
			ret = "不明なエラー";
    	    break;
		case INVALID_ARGUMENT:
			ret = "送信パラメータの不正";
			break;
		case DEADLINE_EXCEEDED:
			ret = "サーバ側の処理タイムアウト";
			break;
		case NOT_FOUND:
			ret = "クライアントリクエストのリソースは非存在";
			break;
		case ALREADY_EXISTS:
			ret = "作成のリソースは既に存在";
			break;
		case PERMISSION_DENIED:
			ret = "操作権無し";
			break;
		case RESOURCE_EXHAUSTED:
			ret = "RateLimit超過、リソース不足";
    		break;
		case FAILED_PRECONDITION:
			ret = "不正な処理の拒否（リトライ禁止）";
			break;
		case ABORTED:
			ret = "処理中断（要リトライ）";
			break;
		case OUT_OF_RANGE:
			ret = "範囲外へのリクエストの試行";
			break;
		case UNIMPLEMENTED:
			ret = "未実装";
			break;
		case INTERNAL:
			ret = "システム内部エラー";
			break;
		case UNAVAILABLE:
			ret = "システム一時的に利用不可（リトライ可）";
			break;
		case DATA_LOSS:
			ret = "データ欠損・破壊";
			break;
		case UNAUTHENTICATED:
			ret = "認証失敗";
    		break;
		// Codes without a listed message, and any added later, return an empty string.
		default:
			ret = "";
			break;
		}
		return ret;
	}
	
	public enum Action {
		Logout, RemoteDisconnect, Unknown
	}
	
	public enum Event {
		SendAndRecv, StickySession, AgentList, Unknown
	}
}
