/* Stand-in for Conceal's SecureRandomFix: Conceal's native library does not run on this host. The fix targets old
   Android SecureRandom flaws; java.security.SecureRandom here needs none, so tryApplyFixes does nothing. */
package com.facebook.android.crypto.keychain;

public class SecureRandomFix {

    public void tryApplyFixes() {
    }
}
