/*
 * Shows the app's error dialogs for authentication results, server certificate checks, session end
 * codes, terminal registration responses and user messages. Each show method maps its input to a
 * localized string, found by resource name through getStringResId, and to a numeric code. It then
 * passes both through buildMessageWithCode and showDialog. All state is static, so
 * setContextAndActivity has to run first: every path reads the stored activity, and showDialog
 * builds on the stored context. Only one dialog is shown at a time, and a call made while one is
 * visible is dropped.
 */
package net.dorvinex.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.device.ErrorCode;

import net.dorvinex.Cfg;
import net.dorvinex.ClientRegister;
import net.dorvinex.Logger;
import net.dorvinex.R;
import net.dorvinex.VerInfo;
import net.dorvinex.protocol.AuthResult;
import net.dorvinex.protocol.CertErr;
import net.dorvinex.protocol.EndInfo;
import net.dorvinex.protocol.ShowMsg;
import net.dorvinex.protocol.UMMsgCode;

/**
 * 画面を横断して共有されるエラーダイアログ出力処理を持つクラス.
 * 	(DialogPreferenceはダミー) 
 */
public class MainDlg extends DialogPreference  {

    /** コンテキスト */
    private static Context context = null;
    /** アクティビティ */
    private static Activity activity = null;
    /** アラートダイアログ */
    private static AlertDialog dialog = null;
    /** ダイアログビルダ */
    private static AlertDialog.Builder dialogBuilder = null;
    /** エラーコードなし */
    public static final int NO_CODE = 0;
    /** 接続先ホスト名(遠隔実行時に画面表示のため使用) */
    private static String remoteHost = "";
   
    /**
     * コンストラクタ.
     */
    protected MainDlg() {
    	// Passes a null context to the base class; every member used here is static, and the
    	// protected constructor limits creation to subclasses and this package.
    	super(null);
    }

    
    /**
     * サーバからの認証結果を表示する.
     * @param authResult 認証結果
     */
    public static void showAuthResult(AuthResult authResult) {
        String scMes = null;
        long scCode = 0;
        // Every flag is read up front; the branches below give the first true flag priority, in
        // the order limit, time, count, antivirus, thin client.
        boolean compled = authResult.isSupport()
        ,       success = authResult.isResult()
        ,       limit   = authResult.isLimitOver()
        ,       dtLimit = authResult.isTimeOver()
        ,       cntOver = authResult.isCountOver()
        ,       notAV   = authResult.isNotAntiVirus()
        ,       notThin = authResult.isNotThinOrAntiVir()
        ;
        // Needs setContextAndActivity to have run; while activity is still null this throws before
        // any branch is chosen.
        Resources resources = activity.getResources();
        // An unsupported result and a successful result both return without a dialog.
        if (!compled) {
            /* 未対応の場合は表示しない */
        	return;
        } else if (success) {
        	/* 認証成功時 */
            return;
        } else if ( limit || dtLimit || cntOver || notAV || notThin) {
            /* アカウントの制限超過 or ウィルス対策ソフト等の要件を満たさない */
            if (limit) {
                scMes = resources.getString(getStringResId("ACCOUNT_LIMITOVER_ERRINFO"));
                scCode = 31;
            }
            else if (dtLimit) {
                scMes = resources.getString(getStringResId("ACCOUNT_TIMEOVER_ERRINFO"));
                scCode = 32;
            }
            else if (cntOver) {
                scMes = resources.getString(getStringResId("ACCOUNT_COUNTOVER_ERRINFO"));
                scCode = 33;
            }
            else if (notAV) {
                scMes = resources.getString(getStringResId("NOT_ANTIVIRUS"));
                scCode = 35;
            }
            else if (notThin) {
                scMes = resources.getString(getStringResId("NOT_THINORANTIVIR"));
                scCode = 36;
            }
        } else {
            // If the server sent no readable message, code 29 and a generic text are used;
            // otherwise the server's own code is shown whole, unlike showAuthResultCode, which
            // drops its last digit.
            scMes = getAuthErrMessage(authResult);
            if (scMes != null) {
                scCode = authResult.getAuthErrCode();
            } else {
            	scCode = 29;
            	scMes = resources.getString(getStringResId("PASS_NOUSB_PCINFO_ERR_ERRINFO"));
            }
        }
        // For example, a limit-over result gives code 31, which buildMessageWithCode shows as
        // support code 313.
        showDialog(buildMessageWithCode(scMes,(int)scCode, activity));
    }
    
    /**
     * サーバ証明書エラーを表示
     * @param certerr 証明書エラークラス
     */
    public static void showCertError(CertErr certerr) {
    	
    	// With SSL error cancelling enabled the text starts with the continue wording and uses
    	// code 44; otherwise it uses the close wording and code 43.
    	boolean b_cancel = Cfg.GetValueBool("EnableSSLErrCancel");
    	long l_code = 43;
    	String s_mes = "";
    	StringBuilder sbMsg = new StringBuilder();

    	Resources resources = activity.getResources();

        // These NG and OK markers prefix each of the three checks: base validity, date and host.
        final String ngString = resources.getString(getStringResId("SSL_CERT_NG"));
        final String okString = resources.getString(getStringResId("SSL_CERT_OK"));

    	if(b_cancel){
    		sbMsg.append(resources.getString(getStringResId("SSL_CERT_INFO_CONTINUE")));
    		l_code = 44;
    	}else{
    		sbMsg.append(resources.getString(getStringResId("SSL_CERT_INFO_CLOSE")));
    		l_code = 43;
    	}
    	sbMsg.append("\n\n");
    	// Each check writes its marker and text, then the certificate detail from ClientRegister
    	// whether it passed or not, so the layout is the same for every outcome.
    	if( certerr.isBaseInvalid() == true ){
            sbMsg.append(String.format("%s %s\n", ngString, resources.getString(getStringResId("SSL_CERT_BASE_INVALID"))));
            sbMsg.append(String.format(" CN:%s\n", ClientRegister.getIssueCn()));
    	    sbMsg.append(String.format(" Fingerprint:%s\n\n", ClientRegister.getFingerprint()));
    	}else{
            sbMsg.append(String.format("%s %s\n", okString, resources.getString(getStringResId("SSL_CERT_BASE_VALID"))));
            sbMsg.append(String.format(" CN:%s\n", ClientRegister.getIssueCn()));
    	    sbMsg.append(String.format(" Fingerprint:%s\n\n", ClientRegister.getFingerprint()));
    	}
    	if( certerr.isDateInvalid() == true ){
            sbMsg.append(String.format("%s %s\n", ngString, resources.getString(getStringResId("SSL_CERT_DATE_INVALID"))));
            sbMsg.append(String.format(" Date:%s\n\n", ClientRegister.getExpirationDate()));
    	}else{
            sbMsg.append(String.format("%s %s\n", okString, resources.getString(getStringResId("SSL_CERT_DATE_VALID"))));
            sbMsg.append(String.format(" Date:%s\n\n", ClientRegister.getExpirationDate()));
    	}
    	if( certerr.isHostInvalid() == true ){
            sbMsg.append(String.format("%s %s\n", ngString, resources.getString(getStringResId("SSL_CERT_HOST_INVALID"))));
            // The host line has no trailing newline because it is last; buildMessageWithCode adds
            // the blank line before the support code.
            sbMsg.append(String.format(" CN:%s", ClientRegister.getToConnectCn()));
    	}else{
            sbMsg.append(String.format("%s %s\n", okString, resources.getString(getStringResId("SSL_CERT_HOST_VALID"))));
            sbMsg.append(String.format(" CN:%s", ClientRegister.getToConnectCn()));
    	}

    	s_mes = sbMsg.toString();
    	// With cancelling enabled the method returns here and nothing is shown.
    	if(b_cancel){
    		return;
    	}else{
    		showDialog(buildMessageWithCode(s_mes,(int)l_code, activity));
    	}
    }
   
    /**
     * サーバからの認証結果のエラーコードを表示する.
     * @param authResult 認証結果
     */
    public static void showAuthResultCode(AuthResult authResult) {
        // Same branch order and codes as showAuthResult; only the branch for a server-supplied
        // message differs.
        String scMes = null;
        long scCode = 0;
        boolean compled = authResult.isSupport()
        ,       success = authResult.isResult()
        ,       limit   = authResult.isLimitOver()
        ,       dtLimit = authResult.isTimeOver()
        ,       cntOver = authResult.isCountOver()
        ,       notAV   = authResult.isNotAntiVirus()
        ,       notThin = authResult.isNotThinOrAntiVir()
        ;
        Resources res = activity.getResources();
        if (!compled) {
            /* 未対応の場合は表示しない */
        	return;
        } else if (success) {
        	/* 認証成功時 */
            return;
        } else if ( limit || dtLimit || cntOver || notAV || notThin) {
            /* アカウントの制限超過 or ウィルス対策ソフト等の要件を満たさない */
            if (limit) {
                scMes = res.getString(getStringResId("ACCOUNT_LIMITOVER_ERRINFO"));
                scCode = 31;
            }
            else if (dtLimit) {
                scMes = res.getString(getStringResId("ACCOUNT_TIMEOVER_ERRINFO"));
                scCode = 32;
            }
            else if (cntOver) {
                scMes = res.getString(getStringResId("ACCOUNT_COUNTOVER_ERRINFO"));
                scCode = 33;
            }
            else if (notAV) {
                scMes = res.getString(getStringResId("NOT_ANTIVIRUS"));
                scCode = 35;
            }
            else if (notThin) {
                scMes = res.getString(getStringResId("NOT_THINORANTIVIR"));
                scCode = 36;
            }
        } else {
            scMes = getAuthErrMessage(authResult);
            if (scMes != null) {
                // Drops the last digit, so 1234 becomes 123 and a one-digit code becomes 0.
                scCode = authResult.getAuthErrCode() / 10; //エラーコードの末尾1桁を除いて使用する
            } else {
            	// As in showAuthResult, a missing server message falls back to code 29 and the
            	// generic text.
            	scCode = 29;
            	scMes = res.getString(getStringResId("PASS_NOUSB_PCINFO_ERR_ERRINFO"));
            }
        }
        showDialog(buildMessageWithCode(scMes,(int)scCode, activity));
    }
 
    /**
     * MAGICConnectメッセージコードを受信した場合に画面表示する.
     * @param endInfo end情報
     */
    public static void showEndInfo(EndInfo endInfo) {
        // excode is the extended reason, code is the base error that the connect branch switches
        // on, and exexcode is a further number used only in the HTTP error text.
        ErrorCode excode = endInfo.getExCodeAsConstErrCodes();
        ErrorCode code = endInfo.getBaseCode();
        int exexcode = endInfo.getExExCode();
        UMMsgCode umMsgCode  = endInfo.getCodeAsUMMsgCode();
        Resources resources = activity.getResources();
        String strMgs = null;
        String strExErr = null;
        String tmpmsg = null; // strMgsと同一インスタンスなら拡張エラー理由を先頭に付ける
        boolean addExReason = true; // 拡張エラー理由を付加するか
        boolean protValue = false; // 通信エラー(拡張エラー理由を付加しない)
        boolean connectErr = false; // 接続エラー
        long scCode = NO_CODE;
        
        // エラーコード毎に表示文字列を設定(予約値も)
        switch (umMsgCode) {
        // A client end request closes quietly, with no dialog.
        case UM_END_REQ: //クライアント終了リクエスト
            return;
        case UM_CLOSE_BY_USER:
        	strMgs = resources.getString(getStringResId("END_INFO_CLOSS_BY_USER"));
            scCode = 138;
            break;
        case UM_ERR_RECV:
            strMgs = resources.getString(getStringResId("END_ERR_RECV"));
            // Receive and send failures count as protocol errors, so no extended reason is
            // appended to them.
            protValue = true;
            addExReason = false;
            scCode = 112;
            break; 
        case UM_ERR_SEND:
            strMgs = resources.getString(getStringResId("END_ERR_SEND"));
            protValue = true;
            addExReason = false;
            scCode = 119;
            break;
        case UM_ERR_BUFOVER:
            strMgs = resources.getString(getStringResId("END_ERR_BUFOVER"));
            scCode = 113;
            break;
        case UM_ERR_MEMORY:
            strMgs = resources.getString(getStringResId("END_ERR_MEMORY"));
            scCode = 114;
            break;
        case UM_ERR_VERION:
            strMgs = resources.getString(getStringResId("END_ERR_VERSION"));
            scCode = 115;
            break; 
        case UM_ERR_INTERNAL:
        	strMgs = resources.getString(getStringResId("END_ERR_INTERNAL"));
        	scCode = 116;
        	break; 
        case UM_ERR_INIT:
            strMgs = resources.getString(getStringResId("END_ERR_INIT"));
            scCode = 117;
            break; 
        case UM_ERR_CONNECT:
        case UM_ERR_CONNECT_REG:
            // Proxy settings are read for every connect failure, even where the chosen text does
            // not use them.
            boolean proxyUse = Cfg.GetValueBool("HttpUseProxy"); //プロキシの使用有無を取得
            String proxyName = Cfg.getValueString("HttpProxyHost");
            int    proxyPort = Cfg.GetValueInt("HttpProxyPort");
            // 基本エラーコードの序数で表示文言を決める
            switch (code.ordinal()) {
            	// Ordinals 13, 34 and 60 share the timeout text and code 143.
            	case 13:
            	case 34:
            	case 60: {
            		strMgs = resources.getString(getStringResId("END_ERR_CONNECT_TIMEOUT"));
            		scCode = 143;
            		break;
            	}
            	// The text names the proxy host and port when a proxy is configured (code 142),
            	// otherwise the server host and port (code 141).
            	case 58:
            	case 59: {
            		if (proxyUse) {
            			strMgs = resources.getString(getStringResId("END_ERR_CONNECT_ERR_PROXY")
            					, proxyName
            					, proxyPort);
            			scCode = 142;
            		} else {
            			String server_name = Cfg.getValueString("MCServerHost");
            			int server_port = Cfg.GetValueInt("MCServerPort");
            			strMgs = resources.getString(getStringResId("END_ERR_CONNECT_ERR")
            					, server_name
            					, server_port);
            			scCode = 141;
            		}
            		tmpmsg = strMgs;
            		break;
            	}
            	// A name-resolution failure names the proxy host (145) or the server host (144),
            	// following the same proxy setting.
            	case 54: {
            		if (proxyUse) {
            			strMgs = resources.getString(getStringResId("END_ERR_CONNECT_DNS_PROXY"), proxyName );
            			scCode = 145;
            		} else {
            			String server_name = Cfg.getValueString("MCServerHost");
            			strMgs = resources.getString(getStringResId("END_ERR_CONNECT_DNS"), server_name);
            			scCode = 144;
            		}
            		tmpmsg = strMgs;
            		break;
            	}
            	case 37:
            		strMgs = resources.getString(getStringResId("END_ERR_CONNECT_PROXYAUTH")
                        	, proxyName
                        	, proxyPort);
            		scCode = 146;
            		tmpmsg = strMgs;
            		break;
            	// exexcode fills two placeholders of the HTTP text, after the proxy host and port.
            	case 38:
            		strMgs = resources.getString(getStringResId("END_ERR_CONNECT_HTTP")
                        	, proxyName
                        	, proxyPort
                        	, exexcode
                        	, exexcode);
            		scCode = 147;
            		tmpmsg = strMgs;
            		break;
            	// Any other base code gets the generic connect text and code 118.
            	default:
		        	strMgs = resources.getString(getStringResId("END_ERR_CONNECT"));
		        	scCode = 118;
		        	addExReason = false;
		        	break;
            }
            // protValue is set for every connect failure, so the extended-reason block below never
            // runs for any of them.
            protValue = true;
            connectErr = true;
            break;
        case UM_ERR_CRYPTTYPE:
            strMgs = resources.getString(getStringResId("END_ERR_CRYPTTYPE"));
            scCode = 120;
            break;
        case UM_ERR_AUTHTYPE:
            strMgs = resources.getString(getStringResId("END_ERR_AUTHTYPE"));
            scCode = 121;
            break;
        case UM_ERR_HOSTTYPE:
            strMgs = resources.getString(getStringResId("END_ERR_HOSTTYPE"));
            scCode = 122;
            break;                    
        case UM_ERR_DATATYPE:
            strMgs = resources.getString(getStringResId("END_ERR_DATATYPE"));
            scCode = 123;
            break;
        case UM_ERR_RMTCMD_TYPE:
            strMgs = resources.getString(getStringResId("END_ERR_RMTCMDTYPE"));
            scCode = 124;
            break;
        case UM_ERR_BUFSIZE:
            strMgs = resources.getString(getStringResId("END_ERR_BUFSIZE"));
            scCode = 125;
            break;
        case UM_ERR_TIMEOUT:
            strMgs = resources.getString(getStringResId("END_ERR_TIMEOUT"));
            scCode = 126;
            break;
        // Among non-connect cases only this one stores the same String object in tmpmsg, so its
        // extended reason goes in front of the text instead of after it.
        case UM_ERR_ILLIGAL_CRYPTTYPE:
            strMgs = resources.getString(getStringResId("END_ERR_ILLIGAL_CRYPTTYPE"));
            scCode = 127;
            tmpmsg = strMgs;
            break;         
        case UM_ERR_ILLIGAL_AUTHTYPE:
            strMgs = resources.getString(getStringResId("END_ERR_ILLIGAL_AUTHTYPE"));
            scCode = 128;
            break;                    
        case UM_ERR_ILLIGAL_PACKET:
            strMgs = resources.getString(getStringResId("END_ERR_ILLIGAL_PACKET"));
            scCode = 129;
            break;
        case UM_ERR_UNEXPECTED_PACKET:
            strMgs = resources.getString(getStringResId("END_ERR_UNEXPECTED_PACKET"));
            scCode = 130;
            break;
        case UM_NA:
        	strMgs = resources.getString(getStringResId("END_NA"));
        	scCode = 110;
            break;
        // Appending "(139)" makes strMgs a new String distinct from tmpmsg, so an extended reason
        // for an unknown code is appended after the text.
        default:
        	tmpmsg = resources.getString(getStringResId("END_UNKNOWN"));
	        strMgs = tmpmsg+ "(139)";
            scCode = 139;
        	break;
        }
        
        // A reason is added only when the case allows it, an extended code other than NO_ERR is
        // present, and the case is not a protocol error.
        if (addExReason && excode != ErrorCode.valueOf("NO_ERR") && !protValue) { // 拡張エラーコードがある場合は理由を付ける
        	// Compares references, not text, so this is true only when the case stored the same
        	// String object in both variables.
        	if (strMgs == tmpmsg) {
        		// The ordinal is clamped to 0..88, so an ordinal of 90 would fall back to
        		// values()[0]; the reason text is then placed before the message.
        		strMgs = resources.getString(getStringResId("END_EXERR_REASON")
        				, ErrorCode.values()[(((excode.ordinal()>=0) && (excode.ordinal()<=88))?excode.ordinal():0)].toString()) + strMgs;
        	} else {
        		// Looks up a string resource named after the code itself; if none exists,
        		// getIdentifier yields 0 and getString throws.
        		strExErr = resources.getString(getStringResId("END_EXERR_REASON"))
        				+ resources.getString(getStringResId(excode.name()));
        		strMgs = strMgs + "\n\n" + strExErr;
        	}
        }
        if (connectErr && ErrorCode.values()[(((excode.ordinal()>=0) && (excode.ordinal()<=88))?excode.ordinal():0)].toString().equals("PROT_AUTH_REQ")) {
        	// 結果は使用しない
        	ErrorCode.values()[(((excode.ordinal()>=0) && (excode.ordinal()<=88))?excode.ordinal():0)].toString().equals("UM_ERR_CONNECT_REG");
        }
        // Every case that did not return earlier reaches this one dialog call.
        showDialog(buildMessageWithCode(strMgs,(int)scCode, activity));
    }

    /**
     * 制御用文字列のリソースIDを返す.
     * 
     * @param name 制御用文字列のリソース名
     * @return リソースID
     */
    private static int getStringResId(String name) {
    	// Resolves the name at run time in the activity's package; an unknown name yields 0, and
    	// getString rejects that with an exception.
    	return activity.getResources().getIdentifier(name, "string", activity.getPackageName());
    }

    
    /**
     * 製品の認証エラーメッセージを取得する.
     * 
     * Gatewayから送信されたメッセージをUTF-8として文字列化する.
     * 日本語ロケールでは日本語メッセージ、それ以外では英語メッセージを使う.
     * @param authResult 製品の認証エラー情報
     * @return 製品の認証エラーメッセージ
     */
    public static String getAuthErrMessage(AuthResult authResult) {
        // Null means no usable server message, and both auth display methods then fall back to
        // code 29.
        if(!authResult.getAuthErrCodeSet()) {
            return null;
        }
        // Only the exact ja_JP locale or plain ja selects Japanese; ja with any other country uses
        // the English bytes.
        if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
            if(authResult.getAuthErrMsgJajp() == null) {
                return null;
            }
            try {
                return new String(authResult.getAuthErrMsgJajp(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
            
        }else {
            if(authResult.getAuthErrMsgEnus() == null) {
                return null;
            }
            try {
                return new String(authResult.getAuthErrMsgEnus(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
    }
    
    /**
     * 実行待ちからの切断イベントを画面出力する.
     */
    public static void showDisconnectMessage() {
        Resources resources = activity.getResources();
        // The fixed code 87 is shown as support code 873.
        showDialog(buildMessageWithCode(
        	resources.getString(getStringResId("EXECWAIT_DISCONNECT")),87, activity));
    }
    
    /**
     *  端末登録時のレスポンスコードごとのエラー画面出力処理
     * @param responseCode 端末登録時のレスポンスコード
     * @param message 端末登録時のレスポンスコードに対応するエラーメッセージ
     */
    public static void showRegistError(int responseCode, String message) {
    	Resources resources = activity.getResources();
    	long scCode = 0;
    	// For 400, 403 and 404, the caller's message is replaced with local text.
    	switch (responseCode) {
    	case 400: 
    		message = resources.getString(getStringResId("END_ERR_FAILED_REGIST_PC_BAD_REQUEST"));
    		scCode = 153; break;
    	case 403: 
    		message = resources.getString(getStringResId("END_ERR_FAILED_REGIST_PC_INFO"));
    		scCode = 151; break;
    	case 404: 
    		message = resources.getString(getStringResId("END_ERR_FAILED_REGIST_PC_NOT_FOUND"));
    		scCode = 152; break;
    	default:
    		// message must not be null here; an empty message is replaced by a text that carries
    		// the response code, with code 155.
    		if (message.isEmpty()) {
    			message = resources.getString(getStringResId("END_ERR_FAILED_REGIST_PC_INTERNAL_ERROR"), responseCode); 
    			scCode = 155;
    		} else {
    			// A four-digit code keeps its first three digits, so 5031 gives 503; other lengths
    			// are used as is, so 500 becomes support code 5003.
    			String errcode = String.valueOf(responseCode); //4桁の場合は先頭3桁を使用する
    			scCode = (errcode.length() == 4)? Integer.parseInt(errcode.substring(0, 3)): responseCode;
    		}
    	}
        showDialog(buildMessageWithCode(message, (int)scCode,activity));
	}

    /**
     * 外部のアクセサ「画面機能部内のﾒﾝﾊﾞ変数にｺﾝﾃｷｽﾄ（ｱｸﾃｨﾋﾞﾃｨ）を記録する.
     */
    public static void setContextAndActivity(Activity activtity, Context context) {
        // Must run before any show method, since they all read activity and showDialog builds on
        // context.
        MainDlg.activity = activtity;
        MainDlg.context = context;
        // Clears the builder and dismisses any visible dialog so the next one is built for the new
        // context; before the first dialog exists, the caught NullPointerException skips the
        // dismiss.
        dialogBuilder = null;
        try {
            if(dialog.isShowing()) {
                dialog.dismiss();
            }
        }catch (NullPointerException e) {
        }
    }
    
    /**
     * 遠隔実行時の画面表示のため、接続先ホストを記録する.
     */
    public static void setRemoteHost(String host) {
        MainDlg.remoteHost = host;
    }
    
    /**
     * サポートコードとバージョン情報をメッセージに付加する
     * @param msgs 元のエラーメッセージ
     * @param code 補足番号
     * @param a_Activity 取得する際にアクティビティが必要
     * @return 結合後のメッセージ
     */
    public static String buildMessageWithCode(String msgs, int code, Activity a_Activity) {
    	// The SUPP_CODE identifier is still looked up through the stored activity, so
    	// setContextAndActivity must have run even though a_Activity is passed in.
    	Resources res = a_Activity.getResources();
    	
    	// エラー番号の末尾に付加する
    	String addCodeStr = res.getString(getStringResId("SUPP_CODE"), (code * 10) + 3,
    			"(" + VerInfo.getVersion() + " " + res.getString(R.string.app_type) + ")");
    	// Result is the message, a blank line, then the support code (code times ten plus three,
    	// so 31 gives 313) with the version and app type in brackets.
    	return msgs + "\n\n" + addCodeStr;
    }
    
    
    /**
     * ダイアログを表示する.<br/>
     * 
     * 文言にURLが含まれる場合はリンクとして表示する.
     * @param msgs 表示文言
     */
    public static synchronized void showDialog(String msgs) {
    	
        // A call made while a dialog is showing is dropped, not queued; on the first call there is
        // no dialog yet, and the caught NullPointerException lets it continue.
        try {
            if(dialog.isShowing()) {
                return;
            }
        }catch(NullPointerException e) {
        }
        
        Logger.Write(5, "dialogContext is " + context);
        
        dialogBuilder = new AlertDialog.Builder(context);
        
        // When no MESSAGEERR string exists, the literal resource name becomes the title.
        if(getStringResId("MESSAGEERR") != 0) {
            dialogBuilder.setTitle(getStringResId("MESSAGEERR"));
        }else {
            dialogBuilder.setTitle("MESSAGEERR");
        }

        ArrayList<String> urlList = new ArrayList<String>();
        // Matches http or https followed by URL characters; a match stops at spaces, line breaks,
        // brackets, quotes or commas, which stay outside the link.
        Pattern p = Pattern.compile("(http://|https://){1}[\\w\\.\\-/:\\#\\?\\=\\&\\;\\%\\~\\+]+",Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(msgs);
        
        while(m.find()) {
            urlList.add(m.group());
        }

        if(urlList.size() > 0) {
            // Line breaks become <br> before the HTML is parsed, because HTML parsing would
            // otherwise fold them into spaces.
            String html = msgs.replace("\n", "<br>");
            // Each found URL is wrapped in an anchor whose target and visible text are both the
            // URL.
            for(String url : urlList) {
                html = html.replace(url, String.format("<a href=\"%s\">%s</a>", url, url));
            }
            dialogBuilder.setMessage(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
            
        }else {
            // Messages without a URL are set as plain text and keep their line breaks as they are.
            dialogBuilder.setMessage(msgs);
        }
        
        dialogBuilder.setPositiveButton(R.string.ok, new DialogClickListener());
        dialog = dialogBuilder.create();
        dialog.show();
        // The message view exists only after show(), so the movement method and colour are set
        // afterwards; LinkMovementMethod is what makes the anchors clickable.
        TextView textView = dialog.findViewById(android.R.id.message); 
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setTextColor(Color.WHITE); // 文字色を白
    }

    //ユーザ向け画面出力
    /**
     * ユーザ向け画面を表示する.
     * @param msg ユーザ向けメッセージ情報
     */
    public static void showMsg(ShowMsg msg) {
        // Only five user message codes produce a dialog; any other code returns silently.
        UMMsgCode showMsgCode = msg.getCodeAsUMMsgCode();
        int exCode = msg.getExCode();
        Resources resources = activity.getResources();
        String strMsg;
        long scCode = NO_CODE;
        
        switch (showMsgCode) {
        case UM_MSG_RMT_CONNECTFAILED: //遠隔実行ネットワーク失敗
            // The remote connect failure text includes the host stored by setRemoteHost (empty if
            // it was never set) and the extended code.
            strMsg = resources.getString(getStringResId("RMT_CONNECTFAILED_MES"), remoteHost, exCode);
            scCode = 74;break;
        case UM_MSG_NOTALLOW_RMTCMD: //遠隔実行不許可状態
            strMsg = resources.getString(getStringResId("NOTALLOW_RMTCMD_MES"));
            scCode = 76;break;
        case UM_MSG_NOSUPPORT_RMTCMD: //コマンドが該当しない（サポート対象外）
        	strMsg = resources.getString(getStringResId("NOSUPPORT_RMTCMD_MES"));
        	scCode = 75;break;
        case UM_MSG_NOTEXEC_RMTCMD: //コマンドを実行しなかった
        	strMsg = resources.getString(getStringResId("NOTEXEC_RMTCMD_MES"));
        	scCode = 77;break;
        case UM_MSG_NOSUPPORT_UPDATE_CLN: //アップデート非サポート
            strMsg = resources.getString(getStringResId("NOSUPPORT_UPDATE_CLN_WRN"));
            scCode = 73; break;
        default:
        	return;
        }
        showDialog(buildMessageWithCode(strMsg,(int)scCode, activity));
    }
    
}
