/* Stand-in for Conceal's SystemNativeCryptoLibrary: Conceal's native library does not run on this host, and the
   stand-in Crypto uses javax.crypto instead, so there is nothing to load. */
package com.facebook.crypto.util;

public class SystemNativeCryptoLibrary {
}
