/*
 * Phantom exception that also stores a communication error message, set in the constructor after
 * the base message and module.
 */
package com.vellenor.common.exceptions;

public class PhantomCommunicationException extends BasePhantomException {

    private String _communicationErrorMessage;

    public PhantomCommunicationException(String communicationErrorMessage, String errorMessage, String errorModule){
        super(errorMessage,errorModule);
        this._communicationErrorMessage = communicationErrorMessage;
    }
}
