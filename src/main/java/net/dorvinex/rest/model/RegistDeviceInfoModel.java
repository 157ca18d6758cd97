/*
 * Pairs a login request body with terminal details. Both parts are built when this object is
 * created, so each reads bridge and device state at that moment.
 */
package net.dorvinex.rest.model;

public class RegistDeviceInfoModel {
    private LoginRequestBodyModel auth = new LoginRequestBodyModel();
    private TerminalAuth terminalAuth = new TerminalAuth();

    public LoginRequestBodyModel getAuth() {
        return auth;
    }

    public TerminalAuth getTerminalAuth() {
        return terminalAuth;
    }

    public void setAuth(LoginRequestBodyModel auth) {
        this.auth = auth;
    }

    public void setTerminalAuth(TerminalAuth terminalAuth) {
        this.terminalAuth = terminalAuth;
    }

}
