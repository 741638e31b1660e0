/*
 * Base of the business-logic classes, handling database access and the passcode. A passcode is
 * stretched with PBKDF2, using the first email-shaped device account name as salt. The resulting
 * hex string opens databases through BaseService and also keys an AES-encrypted marker kept in
 * shared preferences, which isCodeCorrect decrypts to check a passcode. Most failures are logged
 * and swallowed, but databaseHandler can end the process when no account exists or the database
 * does not open.
 */
package com.vellenor.bl;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import com.vellenor.bl.encryption.AESCrypt;
import com.vellenor.bl.encryption.RandomClass;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.utils.SerializationUtil;
import com.vellenor.common.utils.SharedPrefUtil;
import com.vellenor.dal.services.BaseService;

import java.io.File;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * internal storage
 */
public class BaseBl {
    private static final String TAG = BaseBl.class.getCanonicalName();

    /**
     * Closes every DatabaseType before System.exit(0), so no database is left open when the
     * process ends.
     */
    private static void closeApp() {
        Log.d(TAG, "Something went wrong Process is dead");
        DatabaseType[] databaseArray = DatabaseType.values();
        for (DatabaseType value : databaseArray) {
            BaseBl.closeDatabase(value);
        }
        System.exit(0);
    }

    protected static void deleteDatabase(Context context, DatabaseType db) {
        closeDatabase(db);
        context.deleteDatabase(db.getName());
    }

    /**
     * Closes the cursor first so a failed read does not leave it open, then logs the same way as
     * the single-argument version.
     */
    protected static void exceptionHandler(Exception e, Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }

        exceptionHandler(e);
    }

    /**
     * Returns the first account name that matches the email pattern, encoded with the platform
     * default charset. That byte array is the PBKDF2 salt, so a different first account yields
     * different keys. Returns null and shows a toast when no name matches.
     */
    public static byte[] getAccount(Context context) {
        Pattern emailPattern = android.util.Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(context).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                if (account.name != null) {
                    return account.name.getBytes();
                }
            }
        }
        Toast.makeText(context, "In order to use phantom you must have a valid Google Play Account", Toast.LENGTH_LONG).show();

        return null;
    }

    public static void exceptionHandler(Exception e) {
        e.printStackTrace();
        Log.e("error", "message:" + e.getMessage());
    }

    private static String getPassword(String passwordCode, byte[] email) throws NoSuchAlgorithmException, InvalidKeySpecException {
        char[] chars = passwordCode.toCharArray();
        // 1000 iterations with a 512-bit output: the 64-byte hash becomes a 128-character hex
        // string.
        PBEKeySpec spec = new PBEKeySpec(chars, email, 1000, 512);
        SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        byte[] hash = skf.generateSecret(spec).getEncoded();
        BigInteger bi = new BigInteger(1, hash);
        String hex = bi.toString(16);
        // BigInteger drops leading zeros. For example, a hash whose first byte is 0 and whose
        // second byte is at least 0x10 prints 126 digits, so "00" is prepended to restore 128.
        int paddingLength = (hash.length * 2) - hex.length();
        if (paddingLength > 0) {
            return String.format("%0" + paddingLength + "d", 0) + hex;
        } else {
            return hex;
        }
    }

    public static boolean isCodeCorrect(Context context, String passwordCode) {
        try {
            String encrypted = SharedPrefUtil.getInstance(context).getString("isCodeCorrectKey", "");
            // Any exception from key derivation, decryption, deserialization or the cast is logged
            // and yields false.
            String decrypted = AESCrypt.decrypt(getPassword(passwordCode, getAccount(context)), encrypted);
            RandomClass randomClass = (RandomClass) SerializationUtil.stringToObject(decrypted);
            if (randomClass != null && randomClass.isOpen()) {
                return true;
            }
        } catch (Exception e) {
            exceptionHandler(e);
        }
        return false;
    }

    public static boolean isDatabaseExist(Context context, DatabaseType databaseName) {
        File file = context.getDatabasePath(databaseName.getName());
        return file.exists();
    }

    public static boolean isDatabaseOpen(DatabaseType databaseType) {
        return BaseService.isDatabaseOpen(databaseType);
    }

    public static void changePassword(String newPassword, String oldPassword, DatabaseType databaseType) {
        BaseService.changePassword(oldPassword, newPassword, databaseType);
    }

    public static void closeDatabase(DatabaseType databaseName) {
        BaseService.closeDatabase(databaseName);
    }

    public static void databaseHandler(Context context, DatabaseType databaseName, String passwordCode, boolean closeAppIfNotOpen) {
        // Does nothing when the database is already open, so repeated calls do not reopen it.
        if (!isDatabaseOpen(databaseName)) {
            byte[] email = getAccount(context);
            if (email == null) {
                closeApp();
            } else {
                String password;
                try {
                    password = getPassword(passwordCode, email);
                } catch (Exception e) {
                    closeApp();
                    return;
                }
                BaseService.initDatabase(context, password, databaseName);
                // Without closeAppIfNotOpen, a failed open is left for the caller to detect
                // through isDatabaseOpen.
                if (!isDatabaseOpen(databaseName) && closeAppIfNotOpen) {
                    closeApp();
                }
            }
        }
    }

    /**
     * Stores a freshly generated UUID wrapped in RandomClass, serialized and then encrypted under
     * the passcode-derived key. isCodeCorrect reverses these steps with the passcode it is given.
     * Any error along the way is only logged.
     */
    public static void initSecureShearedPreference(Context context, String passwordCode) {
        try {
            String token = UUID.randomUUID().toString();

            RandomClass randomClass = new RandomClass(token);
            String objectString = SerializationUtil.objectToString(randomClass);
            String password = BaseBl.getPassword(passwordCode, BaseBl.getAccount(context));

            String encrypted = AESCrypt.encrypt(password, objectString);
            SharedPrefUtil.getInstance(context).putString("isCodeCorrectKey", encrypted);
        } catch (Exception e) {
            exceptionHandler(e);
        }
    }


}
