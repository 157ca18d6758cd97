/*
 * Process-wide holder for cloud connection values. Every field is public and static, so the static
 * accessors and direct field access all reach the same values from any caller. Setters that take
 * byte arrays decode them as UTF-8 strings, except setSign, which keeps the array itself.
 */
package net.dorvinex;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.dorvinex.rest.model.LoginResponseBodyModel;
import net.dorvinex.rest.model.RegistResponseBodyModel;

public class CloudConnectBridge {
    /**
     * Defaults are empty strings and an empty sign array, so getters return non-null values until
     * a caller stores something else.
     */
    public static String RSAKeyE = "";
    public static String RSAKeyN = "";
    public static String accountName = "";
    public static String baseConnectId = "";
    public static boolean isTestMode = false;
    public static byte[] sign = "".getBytes(StandardCharsets.UTF_8);
    public static String ta = "";

    public static String getAccountName() {
        return accountName;
    }

    public static String getBaseConnectId() {
        return baseConnectId;
    }

    public static String getRSAKeyE() {
        return RSAKeyE;
    }

    public static String getRSAKeyN() {
        return RSAKeyN;
    }

    public static byte[] getSign() {
        return sign;
    }

    public static String getTa() {
        return ta;
    }

    public static void setAccountName(byte[] name) {
        accountName = new String(name, StandardCharsets.UTF_8);
    }

    public static void setBaseConnectId() {
        // Each call replaces the previous id with a fresh random UUID in its 36-character text
        // form.
        baseConnectId = UUID.randomUUID().toString();
    }

    public static void setRSAKeyE(byte[] e) {
        RSAKeyE = new String(e, StandardCharsets.UTF_8);
    }

    public static void setRSAKeyN(byte[] n) {
        RSAKeyN = new String(n, StandardCharsets.UTF_8);
    }

    public static void setSign(byte[] sign) {
        // Stores the caller's array itself, and getSign returns it without copying.
        CloudConnectBridge.sign = sign;
    }

    public static void setTa(byte[] ta) {
        CloudConnectBridge.ta = new String(ta, StandardCharsets.UTF_8);
    }

    /**
     * The accessors are instance methods, but every field is static, so all RestParam instances
     * read and write one shared set of values; the last setter to run wins.
     */
    public static class RestParam {
        public static int errorCode = 0;
        public static String jsonData = "";
        public static LoginResponseBodyModel loginResponseBodyModel = null;
        public static RegistResponseBodyModel registResponseBodyModel = null;
        public static long statusCode = 0;

        public int getErrorCode() {
            return errorCode;
        }

        public String getJsonData() {
            return jsonData;
        }

        public LoginResponseBodyModel getLoginResponseBodyModel() {
            return loginResponseBodyModel;
        }

        public RegistResponseBodyModel getRegistResponseBodyModel() {
            return registResponseBodyModel;
        }

        public long getStatusCode() {
            return statusCode;
        }

        public void setErrorCode(int errorCode) {
            RestParam.errorCode = errorCode;
        }

        public void setJsonData(String jsonData) {
            RestParam.jsonData = jsonData;
        }

        public void setLoginResponseBodyModel(LoginResponseBodyModel responseBodyModel) {
            loginResponseBodyModel = responseBodyModel;
        }

        public void setRegistResponseBodyModel(RegistResponseBodyModel responseBodyModel) {
            registResponseBodyModel = responseBodyModel;
        }

        public void setStatusCode(long statusCode) {
            RestParam.statusCode = statusCode;
        }
    }
}
