/*
 * Supplies a Conceal Crypto with its cipher key, MAC key and per-message IVs, deriving both keys
 * from the string given to the constructor. getCipherKey and getMacKey each compute their key on
 * the first call through maybeGenerateKey, then cache it behind a set flag until destroyKeys
 * clears both. The cipher key is the password's default-charset bytes, and the MAC key is the
 * bytes of the password repeated four times, so one password always yields the same pair of keys
 * on a given platform charset.
 */
package com.vellenor.bl.encryption;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.facebook.android.crypto.keychain.SecureRandomFix;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.keychain.KeyChain;

import java.security.SecureRandom;
import java.util.Arrays;

public class CustomSharedPrefsBackedKeyChain implements KeyChain {

    private static final String SHARED_PREF_NAME = "crypto";
    private static final String CIPHER_KEY_PREF = "cipher_key";
    private static final String MAC_KEY_PREF = "mac_key";
    private static final SecureRandomFix sSecureRandomFix = new SecureRandomFix();

    private final SharedPreferences mSharedPreferences;
    private final SecureRandom mSecureRandom;

    private byte[] mCipherKey;
    private boolean mSetCipherKey;
    private byte[] mMacKey;
    private boolean mSetMacKey;
    private String log = "KeyChain";
    private String key = null;

    /**
     * Opens the app-private "crypto" preferences file; key holds the password from which both keys
     * are derived.
     */
    protected CustomSharedPrefsBackedKeyChain(Context context, String key) {
        Log.d(log, "CustomSharedPrefsBackedKeyChain");
        mSharedPreferences =
                context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        mSecureRandom = new SecureRandom();
        this.key = key;
    }

    /**
     * Sizes an array from the password (four copies when keyLength is 64), then overwrites every
     * byte with output from mSecureRandom and returns it. For a 5-character ASCII password and
     * keyLength 64, the result is 20 random bytes.
     */
    private byte[] generateAndSaveKey(String prefName, int keyLength)
            throws KeyChainException {
        // Applies Conceal's SecureRandom fixes before any random bytes are drawn.
        sSecureRandomFix.tryApplyFixes();
        byte[] bytes;

        if (keyLength == 16) {
            bytes = key.getBytes();
        } else if (keyLength == 64) {
            bytes = (key + key + key + key).getBytes();
        } else {
            bytes = key.getBytes();
        }

        mSecureRandom.nextBytes(bytes);

        mSharedPreferences.edit().putString(prefName, encodeForPrefs(bytes));
        Log.d(log, bytes.toString());
        return bytes;
    }

    /**
     * Returns the password's bytes, or the bytes of four copies for keyLength 64. With password
     * "abcd", the cipher key is 4 bytes and the MAC key is the 16 bytes of "abcdabcdabcdabcd".
     */
    private byte[] maybeGenerateKey(String prefName, int keyLength)
            throws KeyChainException {
        String existingEncodedKey = mSharedPreferences.getString(prefName, null);
        String existingKey;
        // Only 64 selects the repeated form; 16 and every other length use the bare password.
        if (keyLength == 16) {
            existingKey = key;
        } else if (keyLength == 64) {
            existingKey = key + key + key + key;
        } else {
            existingKey = key;
        }

        String keyString = existingKey.toString();

        byte[] bytes;
        if (keyString == null) {
            bytes = generateAndSaveKey(prefName, keyLength);
        } else {
            bytes = keyString.getBytes();
        }

        return bytes;
    }

    /**
     * Inverse of encodeForPrefs: null passes through, and anything else is decoded as standard
     * Base64.
     */
    byte[] decodeFromPrefs(String encodedPrefsString) {
        if (encodedPrefsString == null) {
            return null;
        }
        return Base64.decode(encodedPrefsString, Base64.DEFAULT);
    }

    /**
     * Zeroes both cached arrays before dropping them, so the key bytes do not linger, and clears
     * the flags so the next getter call derives fresh keys. Both keys must have been fetched
     * first, because Arrays.fill throws NullPointerException on a null array.
     */
    @Override
    public synchronized void destroyKeys() {
        mSetCipherKey = false;
        mSetMacKey = false;
        Arrays.fill(mCipherKey, (byte) 0);
        Arrays.fill(mMacKey, (byte) 0);
        mCipherKey = null;
        mMacKey = null;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(CIPHER_KEY_PREF);
        editor.remove(MAC_KEY_PREF);
    }

    String encodeForPrefs(byte[] key) {
        if (key == null) {
            return null;
        }
        return Base64.encodeToString(key, Base64.DEFAULT);
    }

    /**
     * Derives the cipher key on the first call and returns the same cached array afterwards;
     * synchronized so that concurrent first callers derive it only once.
     */
    @Override
    public synchronized byte[] getCipherKey() throws KeyChainException {
        if (!mSetCipherKey) {
            mCipherKey = maybeGenerateKey(
                    CIPHER_KEY_PREF,
        /* key length */ 16);
        }
        mSetCipherKey = true;
        return mCipherKey;
    }

    @Override
    public byte[] getMacKey() throws KeyChainException {
        if (!mSetMacKey) {
            mMacKey = maybeGenerateKey(
                    MAC_KEY_PREF,
        /* key length */ 64);
        }
        mSetMacKey = true;
        return mMacKey;
    }

    @Override
    public byte[] getNewIV() throws KeyChainException {
        sSecureRandomFix.tryApplyFixes();
        byte[] iv = new byte[12];
        mSecureRandom.nextBytes(iv);
        return iv;
    }
}
