/*
 * Carries one failure as a return code and a message, both set once by the constructor and only
 * read afterwards.
 */
package com.xinstall.model;

public final class XAppError {
    private final String retCode;
    private final String message;

    public XAppError(String retCode, String message) {
        this.retCode = retCode;
        this.message = message;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getMessage() {
        return message;
    }
}
