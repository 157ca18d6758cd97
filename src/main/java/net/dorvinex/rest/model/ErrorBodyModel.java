/*
 * Getters only, no setters; both fields stay 0 and null until they are filled from the body.
 */
package net.dorvinex.rest.model;

/**
 * Body of a non-2xx answer of the cloud REST API: {"code":…,"message":…}. The callbacks only log it.
 */
public class ErrorBodyModel {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
