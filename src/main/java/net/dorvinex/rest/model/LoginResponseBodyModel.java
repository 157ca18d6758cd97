/*
 * Public fields that receive the login reply: a token, a gateway URI and two nested option
 * objects.
 */
package net.dorvinex.rest.model;

public class LoginResponseBodyModel {
    public String token;
    public String gatewayUri;
    public KeepPassword keepPassword;
    public RdpOptions rdpOptions;
}
