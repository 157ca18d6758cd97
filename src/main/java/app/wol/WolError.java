/*
 * Error and status outcomes, each pairing a numeric code with a string resource, turned into a
 * display message followed by a reference line.
 */
package app.wol;

import android.content.Context;

import net.dorvinex.R;

public enum WolError {

	CONNECT_FAIL          (75,  R.string.wol_msg_connect_fail),
	SOCKET_TIMEOUT        (85,  R.string.wol_msg_socket_timeout),
	SOCKET_DISCONNECT     (125, R.string.wol_msg_socket_disconnect),
	SENT_POWER_ON         (175, R.string.wol_msg_sent_power_on),
	NOT_EXIST_PC          (195, R.string.wol_msg_not_exist_pc),
	PWD_INCORRECT         (205, R.string.wol_msg_pwd_incorrect),
	ERR_MAGIC_PACKET      (455, R.string.wol_msg_err_magic_packet),
	ERR_COMM              (465, R.string.wol_msg_err_comm),
	SERVER_BUSY           (495, R.string.wol_msg_server_busy),
	ACCESS_DINIED         (505, R.string.wol_msg_access_denied),

	;
	/**
	 * Shared by every constant; empty until setReferenceSuffix runs.
	 */
	private static String referenceSuffix = "";
	private int code;
	private int messageId;
	WolError(int errorCode, int messageId) {
		this.code = errorCode;
		this.messageId = messageId;
	}

	public static void setReferenceSuffix(String suffix) {
		// For example, the suffix abc is stored as " (abc)".
		referenceSuffix = String.format(" (%s)", suffix);
	}

	public final String buildMessage(Context context) {
		// The code and the suffix fill the wol_msg_reference_code format; for PWD_INCORRECT, 205
		// is passed.
		String reference = context.getString(R.string.wol_msg_reference_code, code, referenceSuffix);
		return context.getString(messageId) + "\n\n" + reference;
	}
}
