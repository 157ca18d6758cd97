/*
 * Holds the credentials part of a login request: sign and ta as Base64 text, plus a user name and
 * password read from Cfg. The constructor picks sign and ta either from fixed literals or from
 * CloudConnectBridge, and the setters can overwrite any field afterwards.
 */
package net.dorvinex.rest.model;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import net.dorvinex.Cfg;
import net.dorvinex.CloudConnectBridge;

class AuthData {
    private String sign;
    private String ta;
    /**
     * Field initializers run before the constructor body, so each new instance reads the keys
     * "Name" and "Pass" from Cfg again.
     */
    private String userName = Cfg.getValueString("Name");
    private String userPassword = Cfg.getValueString("Pass");

    public AuthData() {
        // When isTestMode is set, fixed literals that are already encoded are used, and the
        // bridge's sign and ta are not read.
        if (CloudConnectBridge.isTestMode) { //測定モード
            this.sign = "U5MpIw2yTi6oJh5v/PL/xa0QaOvloN7v/y0qfkC4DIF+SJBWSCoWIb0qE5rEs+smvpx9Iy6MdqSytixR8/WrdbZKNYftBkh8+SZS9uUFjA+zT1f99nfrZFzyQi00l4Vn3VpvjqH5O0Th36Thj9KDubpP9gyq3HUdLwGRVyNfIBc=";
            this.ta = "M0JGRERDRDA2MUFBQzNBREQ1RTlFQ0IwMEVCQjYzOUQ0Q0IwNDMyNEY4MjcyQTRCQkFGNjU5NEIyRDkwRjNCQg==";
        } else {
            // NO_WRAP keeps the output on one line. sign is encoded from raw bytes, while ta is a
            // string that is first turned into UTF-8 bytes.
            this.sign = Base64.encodeToString(CloudConnectBridge.sign, Base64.NO_WRAP);
            this.ta = Base64.encodeToString(CloudConnectBridge.ta.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }
    }

    public String getSign() {
        return sign;
    }

    public String getTa() {
        return ta;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTa(String ta) {
        this.ta = ta;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }


}
