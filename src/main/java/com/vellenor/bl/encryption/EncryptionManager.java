/*
 * Encrypts and decrypts files and streams with Conceal, using a key chain built from a per-file
 * password. On both sides the encrypted file's own name is the Entity, so a file must be decrypted
 * under the same name it was written to. It also RSA-wraps AES keys and AES-encrypts whole files
 * in memory with such a key, and it produces encrypted thumbnails by rendering an image or a video
 * frame to a temporary PNG. Streamed copies run through readWriteAction in 1024-byte chunks, which
 * reports to an optional EncryptionCallback every ten chunks.
 */
package com.vellenor.bl.encryption;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Base64;

import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.keychain.KeyChain;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;
import com.vellenor.bl.R;
import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.entitys.storage.StorageFile;
import com.vellenor.common.entitys.storage.StorageType;
import com.vellenor.common.helper.file.BitmapHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.UUID;

import javax.crypto.Cipher;

import org.apache.commons.io.FileUtils;

public class EncryptionManager {

    /**
     * InputStream.read returns -1 at end of stream.
     */
    private final static int EOF = -1;
    private static final int BUFFER_SIZE = 4 * 256;
    /**
     * With 1024-byte chunks, progress fires once per 10240 bytes copied.
     */
    private static final int UI_LIMIT_UPDATE = 10;

    /**
     * Opens fileToSave for overwrite; the delegate closes that stream after a successful copy.
     */
    public static void decrypt(Context context, String pathToDecrypt, String password, File fileToSave) throws CryptoInitializationException, KeyChainException, IOException {
        try {
            decrypt(context, pathToDecrypt, password, new FileOutputStream(fileToSave, false));
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Streams ciphertext from pathToDecrypt through a Conceal cipher stream whose Entity is the
     * file's own name and writes the plain bytes to out. Both streams are closed after the copy
     * loop reaches end of stream.
     */
    public static void decrypt(Context context, String pathToDecrypt, String password, OutputStream out) throws CryptoInitializationException, KeyChainException, IOException {

        File fileToDecrypt = new File(pathToDecrypt);

        InputStream inputStream = new FileInputStream(pathToDecrypt);
        Crypto crypto = getCrypto(context, password);
        InputStream cipherInputStream = crypto.getCipherInputStream(inputStream, new Entity(fileToDecrypt.getName()));

        byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        while ((n = cipherInputStream.read(buffer)) != EOF) {
            out.write(buffer, 0, n);
        }
        cipherInputStream.close();

        out.flush();
        out.close();
    }

    /**
     * Opens the plain file and delegates; the stream overload closes it.
     */
    public static void encrypt(Context context, File fileToEncrypt, String password, File fileToSave, EncryptionCallback encryptionListener) throws CryptoInitializationException, KeyChainException, IOException {
        InputStream inputStream = new FileInputStream(fileToEncrypt);
        encrypt(context, inputStream, password, fileToSave, encryptionListener);
    }

    /**
     * Writes the ciphertext of inputStream into fileToSave, with fileToSave's name as the Entity
     * that decrypt must later match. Flushing and closing the cipher stream completes the output.
     * If the callback cancels, the loop stops early and only the input read so far is encrypted,
     * then the streams are closed as usual.
     */
    public static void encrypt(Context context, InputStream inputStream, String password, File fileToSave, EncryptionCallback encryptionListener) throws CryptoInitializationException, KeyChainException, IOException {
        Crypto crypto = getCrypto(context, password);
        OutputStream outputStream = crypto.getCipherOutputStream(new FileOutputStream(fileToSave, false), new Entity(fileToSave.getName()));
        readWriteAction(inputStream, outputStream, encryptionListener);
        inputStream.close();
        outputStream.flush();
        outputStream.close();
    }

    /**
     * A new key chain is built on every call, so keys come only from the password and nothing is
     * cached between operations.
     */
    private static Crypto getCrypto(Context context, String password) {
        KeyChain keyChain = new CustomSharedPrefsBackedKeyChain(context, password);
        return new Crypto(keyChain, new SystemNativeCryptoLibrary());
    }

    /**
     * The preview name must contain a dot, because substring(-1) throws before the try is reached.
     * Decrypts into TEMP under the encrypted file's name plus the preview extension: encrypted
     * "a1b2" with preview "x.jpg" becomes "a1b2.jpg". On failure the partial file is deleted, yet
     * a BaseStorageFile for that path is still returned.
     */
    public static BaseStorageFile decryptFile(Context context, StorageFile fileToDecrypt){
        String previewFormat = fileToDecrypt.getPreviewName().substring(fileToDecrypt.getPreviewName().lastIndexOf("."));
        File decryptedFile = new File(MainDirectory.getOrCreateDirectory(context, MainDirectory.TEMP), fileToDecrypt.getFile().getName() + previewFormat);
        try {
            decrypt(context, fileToDecrypt.getFile().getAbsolutePath(), fileToDecrypt.getPassword(), new FileOutputStream(decryptedFile));
        } catch (Exception e) {
            e.printStackTrace();
            decryptedFile.delete();
        }
        return new BaseStorageFile(decryptedFile);
    }

    /**
     * Decrypts to a TEMP file, loads it as a bitmap with EXIF handling, then deletes the file.
     * Returns null if any step throws.
     */
    public static Bitmap decryptBitmap(Context context, String pathToDecrypt, String password, String nameOfDecodeFile) {
        Bitmap bitmap = null;
        File decryptedFile = null;
        try {
            decryptedFile = new File(MainDirectory.getOrCreateDirectory(context, MainDirectory.TEMP), nameOfDecodeFile);
            decrypt(context, pathToDecrypt, password, new FileOutputStream(decryptedFile));
            bitmap = BitmapHelper.loadFullBitmapAndCheckExif(context, decryptedFile.getAbsolutePath(), true);
            decryptedFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
            if (decryptedFile != null) decryptedFile.delete();
        }
        return bitmap;
    }

    /**
     * Streams decryption into outputFile and reports progress; cancelling leaves a partial plain
     * file. Any exception deletes outputFile, but the same File object is returned in every case.
     */
    public static File getDecryptedVideo(Context context, StorageFile storageFile, File outputFile, EncryptionCallback encryptionCallback) {

        String pathToDecrypt = storageFile.getFile().getAbsolutePath();
        String password = storageFile.getPassword();

        try {
            File file = new File(pathToDecrypt);
            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
            Crypto crypto = getCrypto(context, password);
            InputStream cipherInputStream = crypto.getCipherInputStream(new FileInputStream(file), new Entity(file.getName()));

            readWriteAction(cipherInputStream, fileOutputStream, encryptionCallback);

            cipherInputStream.close();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            outputFile.delete();
        }

        return outputFile;
    }

    /**
     * Decodes a Base64 X.509 public key, RSA-wraps key with it and returns the wrapped bytes as
     * Base64. Returns null after printing the stack trace if anything fails.
     */
    public static String encryptAesKey(String encodedPublicKey, Key key) {
        String keyStr = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA");

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] publicBytes = Base64.decode(encodedPublicKey.getBytes(), Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicBytes);
            PublicKey pubKey = keyFactory.generatePublic(keySpec);

            cipher.init(Cipher.WRAP_MODE, pubKey);
            byte[] encryptedKey = cipher.wrap(key);
            keyStr = Base64.encodeToString(encryptedKey, Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return keyStr;
    }

    /**
     * Reverse of encryptAesKey: decodes a Base64 PKCS#8 private key and unwraps the Base64
     * ciphertext into an AES secret key. Returns null on any failure.
     */
    public static Key decryptAesKey(String encodedPrivateKey, String encryptedKeyStr) {
        Key key = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA");
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            byte[] privateBytes = Base64.decode(encodedPrivateKey.getBytes(), Base64.DEFAULT);
            PrivateKey priv = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(privateBytes));

            cipher.init(Cipher.UNWRAP_MODE, priv);

            byte[] encryptedKeyByteArray = Base64.decode(encryptedKeyStr, Base64.DEFAULT);
            key = cipher.unwrap(encryptedKeyByteArray, "AES", Cipher.SECRET_KEY);

        } catch (Exception e) {
            e.printStackTrace();
        }


        return key;
    }

    public static void encryptAesKeyFile(Key key, File inFile, File outFile) {
        try {
            int i = 0;

            // Moves any existing file at outFile aside by inserting a counter before the
            // extension, so an existing "doc.pdf" becomes "doc0.pdf". The outFile object keeps its
            // original path, so the ciphertext is written there. The name must contain a dot, or
            // substring(0, -1) throws and nothing is written.
            while (outFile.exists()) {
                String fileName = outFile.getName();
                int indexOfPoint = fileName.lastIndexOf(".");
                String path = outFile.getAbsolutePath();
                int indexOfSlash = path.lastIndexOf("/");
                String newName = path.substring(0, indexOfSlash + 1) + fileName.substring(0, indexOfPoint) + i + fileName.substring(indexOfPoint, fileName.length());
                outFile.renameTo(new File(newName));
                i++;
            }

            Cipher aesCipherEncrypt = Cipher.getInstance("AES");
            aesCipherEncrypt.init(Cipher.ENCRYPT_MODE, key);
            // Reads the whole input into memory and encrypts it in one doFinal call, so file size
            // is bounded by available heap.
            byte[] encryptedFileByteArray = aesCipherEncrypt.doFinal(fileToBytes(inFile));
            FileUtils.writeByteArrayToFile(outFile, encryptedFileByteArray);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts the whole file in memory with the same "AES" transformation as encryptAesKeyFile
     * and writes the result; on any failure decodedFile is deleted.
     */
    public static void decryptAesKeyFiles(Key key, File encryptedFile, File decodedFile) {
        try {
            Cipher aesCipherDecrypt = Cipher.getInstance("AES");
            aesCipherDecrypt.init(Cipher.DECRYPT_MODE, key);

            byte[] decodedFileByteArray = aesCipherDecrypt.doFinal(fileToBytes(encryptedFile));
            FileUtils.writeByteArrayToFile(decodedFile, decodedFileByteArray);

        } catch (Exception e) {
            e.printStackTrace();
            decodedFile.delete();
        }
    }

    /**
     * Allocates an array of the file's length, cast to int, and fills it with a single read call.
     */
    private static byte[] fileToBytes(File file) throws IOException {
        byte[] b = new byte[(int) file.length()];
        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
        bufferedInputStream.read(b, 0, b.length);
        bufferedInputStream.close();
        return b;
    }


    ////////////////////////Encrypt Thumbnail

    private static File encryptBitmap(Context context, String password, Bitmap bitmap, File fileToSave) {

        try {
            // A random UUID name keeps concurrent thumbnail jobs from sharing a temporary file.
            String fileName = UUID.randomUUID().toString();
            File decryptedFile = new File(MainDirectory.getOrCreateDirectory(context, MainDirectory.TEMP), fileName + ".png");
            if (!decryptedFile.exists()) {
                decryptedFile.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(decryptedFile);
            // Quality 100 with PNG is lossless; the temporary plain PNG is deleted once encryption
            // returns, and the bitmap is recycled, so callers must not reuse it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            encrypt(context, decryptedFile, password, fileToSave, null);
            decryptedFile.delete();
            bitmap.recycle();

        } catch (IOException | CryptoInitializationException | KeyChainException e) {
            e.printStackTrace();
        }
        // fileToSave is returned even when encoding or encryption failed.
        return (fileToSave);
    }


    /**
     * For VIDEOS, waits 500 ms and then takes a MINI_KIND frame; any other type loads the full
     * image with EXIF handling. A null result falls back to the play-icon drawable, so
     * encryptBitmap is given a bitmap to render.
     */
    public static void encryptThumbnail(Context context, String decodeFilePath, String password, StorageType storageType, File fileToSave) {
        Bitmap bitmap;
        switch (storageType) {
            case VIDEOS:
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                bitmap = ThumbnailUtils.createVideoThumbnail(decodeFilePath, MediaStore.Video.Thumbnails.MINI_KIND);
                break;
            default:
                bitmap = BitmapHelper.loadFullBitmapAndCheckExif(context, decodeFilePath, false);
        }

        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_button_play);
        }

        encryptBitmap(context, password, bitmap, fileToSave);
    }


    /**
     * Copies chunks until EOF, counting on from the callback's starting count; on every count
     * divisible by ten it calls onProgress and stops if the callback is now canceled. Starting
     * from 0, 25 chunks trigger onProgress at 10 and 20, with both arguments equal to the count,
     * because count*BUFFER_SIZE/BUFFER_SIZE reduces to count while the product stays within int
     * range.
     */
    private static void readWriteAction(InputStream inputStream, OutputStream outputStream, EncryptionCallback encryptionCallback) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int count = encryptionCallback == null ? 0 : encryptionCallback.getCount();
        int n;
        while ((n = inputStream.read(buffer)) != EOF) {
            outputStream.write(buffer, 0, n);
            if (encryptionCallback != null) {
                count++;
                if (count % UI_LIMIT_UPDATE == 0) {
                    encryptionCallback.onProgress(count * BUFFER_SIZE / BUFFER_SIZE, count);
                    if (encryptionCallback.isCanceled()) {
                        break;
                    }
                }
            }
        }
    }
}
