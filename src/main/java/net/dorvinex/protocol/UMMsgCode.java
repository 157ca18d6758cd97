/*
 * Enumerates result codes in declaration order: a success value, a normal-end request, a block of
 * disconnect errors, and finally remote command outcomes.
 */
package net.dorvinex.protocol;

/**
 * The 32 ordinals follow declaration order; UM_NA is 0 and UM_MSG_RMT_CONNECTFAILED is 27.
 * Inserting or moving a constant shifts every later ordinal.
 */
public enum UMMsgCode {
    //成功
    UM_NA,
    //正常通信切断
    UM_END_REQ,
    //切断エラー群
    UM_ERR_RECV,
    UM_ERR_BUFOVER,
    UM_ERR_MEMORY,
    UM_ERR_VERION,
    UM_ERR_INTERNAL,
    UM_ERR_INIT,
    UM_ERR_CONNECT,
    UM_ERR_SEND,
    UM_ERR_CRYPTTYPE,
    UM_ERR_AUTHTYPE,
    UM_ERR_HOSTTYPE,
    UM_ERR_DATATYPE,
    UM_ERR_RMTCMD_TYPE,
    UM_ERR_BUFSIZE,
    UM_ERR_TIMEOUT,
    UM_ERR_ILLIGAL_CRYPTTYPE,
    UM_ERR_ILLIGAL_AUTHTYPE,
    UM_CLOSE_BY_USER,// ユーザーによる切断
    UM_ERR_ILLIGAL_PACKET,
    UM_ERR_UNEXPECTED_RDP_RDR,
    UM_ERR_UNEXPECTED_PACKET,
    UM_ERR_CONNECT_REG,
    UM_SLEEP_TIMEOUT,            // スリープタイムアウト
    UM_MSG_NOSUPPORT_UPDATE_RMT, // Remote側未対応
    UM_MSG_NOSUPPORT_UPDATE_CLN, // Client側未対応
    // 以下、リモートコマンド実行結果
    UM_MSG_RMT_CONNECTFAILED, // リモートコマンド送信失敗
    UM_MSG_NOSUPPORT_RMTCMD,  // リモートコマンド未対応
    UM_MSG_NOTALLOW_RMTCMD,   // 設定：リモートコマンド実行を許可しない
    UM_MSG_NOTEXEC_RMTCMD,    // リモートコマンドが実行されなかった
    UM_MSG_EXEC_RMTCMD,        // リモートコマンドが実行された

}
