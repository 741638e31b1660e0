/* Stand-in for Conceal's CryptoInitializationException: Conceal's native library does not run on this host. The
   stand-in Crypto throws it when javax.crypto cannot set up the cipher. */
package com.facebook.crypto.exception;

public class CryptoInitializationException extends Exception {

    public CryptoInitializationException(Throwable cause) {
        super(cause);
    }
}
