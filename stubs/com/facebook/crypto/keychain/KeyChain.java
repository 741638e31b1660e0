/* Stand-in for Conceal's KeyChain interface: Conceal's native library does not run on this host. The stand-in
   Crypto takes its cipher key and IVs from it. */
package com.facebook.crypto.keychain;

import com.facebook.crypto.exception.KeyChainException;

public interface KeyChain {

    byte[] getCipherKey() throws KeyChainException;

    byte[] getMacKey() throws KeyChainException;

    byte[] getNewIV() throws KeyChainException;

    void destroyKeys();
}
