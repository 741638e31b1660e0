/*
 * Checked exception holding an error message and the originating module in its own fields.
 */
package com.vellenor.common.exceptions;

public class BasePhantomException extends Exception {

    private String _phantomErrorMessage;
    private String _phantomErrorModule;

    /**
     * Nothing reaches Exception's constructor, so getMessage returns null.
     */
    public BasePhantomException(String errorMessage, String errorModule){
        this._phantomErrorMessage = errorMessage;
        this._phantomErrorModule = errorModule;
    }

    public String get_phantomErrorMessage() {
        return _phantomErrorMessage;
    }

    public String get_phantomErrorModule() {
        return _phantomErrorModule;
    }
}
