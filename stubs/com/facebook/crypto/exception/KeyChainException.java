/* Stand-in for Conceal's KeyChainException: Conceal's native library does not run on this host. Thrown by a
   KeyChain that cannot give its keys. */
package com.facebook.crypto.exception;

public class KeyChainException extends Exception {

    public KeyChainException(String message) {
        super(message);
    }
}
