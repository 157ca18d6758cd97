/*
 * Public fields for a registration reply, named like TerminalAuth's fields: RSA key parts, type
 * labels, device name and ta.
 */
package net.dorvinex.rest.model;

public class RegistResponseBodyModel {
    public String RSAkeyE;
    public String RSAkeyN;
    public String appType;
    public String clientType;
    public String deviceName;
    public String osType;
    public String ta;
}
