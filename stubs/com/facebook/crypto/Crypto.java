/* Stand-in for Conceal's Crypto: Conceal's native library does not run on this host; this encrypts with javax.crypto
   AES/GCM instead. The AES key is the SHA-256 of the KeyChain's cipher key (so a key of any length works), a fresh
   IV from the KeyChain is written at the head of the stream (one length byte, then the IV), and the Entity name is
   the associated data. Data read with another key or entity name fails with an IOException at the end of the
   stream, before any of its plain text is returned. */
package com.facebook.crypto;

import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.keychain.KeyChain;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

    private static final int TAG_LENGTH_BITS = 128;

    private final KeyChain keyChain;

    public Crypto(KeyChain keyChain, SystemNativeCryptoLibrary nativeCryptoLibrary) {
        this.keyChain = keyChain;
    }

    /**
     * Writes the IV header to out at once; what is written to the returned stream is encrypted, and closing it
     * writes the authentication tag and closes out.
     */
    public OutputStream getCipherOutputStream(OutputStream out, Entity entity)
            throws IOException, CryptoInitializationException, KeyChainException {
        byte[] iv = keyChain.getNewIV();
        Cipher cipher = newCipher(Cipher.ENCRYPT_MODE, iv, entity);
        out.write(iv.length);
        out.write(iv);
        return new CipherOutputStream(out, cipher);
    }

    /**
     * Reads the IV header from in; the returned stream gives the plain text. GCM hands out the plain text only once
     * the tag has been checked at the end of the stream.
     */
    public InputStream getCipherInputStream(InputStream in, Entity entity)
            throws IOException, CryptoInitializationException, KeyChainException {
        int ivLength = in.read();
        if (ivLength <= 0) {
            throw new IOException("Not an encrypted stream");
        }
        byte[] iv = new byte[ivLength];
        new DataInputStream(in).readFully(iv);
        return new CipherInputStream(in, newCipher(Cipher.DECRYPT_MODE, iv, entity));
    }

    private Cipher newCipher(int mode, byte[] iv, Entity entity)
            throws CryptoInitializationException, KeyChainException {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(keyChain.getCipherKey());
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_LENGTH_BITS, iv));
            cipher.updateAAD(entity.getBytes());
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new CryptoInitializationException(e);
        }
    }
}
