/*
 * Runs the vault's business layer under Robolectric with a device account in place. Most tests
 * build the encrypted main database from a dialed code through createVault, then reopen, check,
 * re-key, read settings from, back up or restore it through BaseBl, SettingsBl and BackupBl; two
 * tests instead round-trip files and AES keys through EncryptionManager. The Before step adds the
 * account, whose bytes BaseBl.getAccount returns and databasePassword hands to getPassword along
 * with the code. Every helper closes what it opened, and the After step closes each DatabaseType,
 * so no open handle passes from one test to the next.
 */
package com.vellenor.bl;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;

import com.vellenor.bl.encryption.EncryptionManager;
import com.vellenor.bl.storage.BackupBl;
import com.vellenor.common.cloud.ICloudRestoreManager;
import com.vellenor.common.entitys.settings.SettingsConfig;
import com.vellenor.common.entitys.settings.options.BooleanOption;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.entitys.storage.MainDirectory;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

import android.util.Base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The vault's core as onboarding, the dialer and the background rule use it.
 */
@RunWith(RobolectricTestRunner.class)
public class VaultCoreTest {
    /**
     * The code each vault here is created with; 2468100 is this code with one extra digit, so it
     * checks that a longer dial starting with the code is refused.
     */
    private static final String CODE = "246810";
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void addDeviceAccount() {
        // A Google-type account on the shadow AccountManager, present before every test runs.
        shadowOf(AccountManager.get(application)).addAccount(new Account("owner@example.com", "com.google"));
    }

    @After
    public void closeDatabases() {
        // Runs even when an assertion stopped a test with a database still open, so the next
        // test's databaseHandler starts from closed.
        for (DatabaseType type : DatabaseType.values()) {
            BaseBl.closeDatabase(type);
        }
    }

    /** What onboarding's finish does with the chosen code. */
    private void createVault(String code) {
        BaseBl.databaseHandler(application, DatabaseType.DATABASE, code, true);
        // Keyed with the same code as the database; aDialedCodeIsCorrectOnlyWhenItIsTheCode calls
        // isCodeCorrect right after this setup, with the database already closed.
        BaseBl.initSecureShearedPreference(application, code);
        // Leaves the file on disk but nothing open, which is the state
        // theVaultOpensOnlyWithItsCode asserts right after creation.
        BaseBl.closeDatabase(DatabaseType.DATABASE);
    }

    /**
     * Reports whether the code left the main database open and closes it in both cases, so
     * successive tries each start closed; a wrong code must yield false rather than throw.
     */
    private boolean opens(String code) {
        BaseBl.databaseHandler(application, DatabaseType.DATABASE, code, false);
        boolean open = BaseBl.isDatabaseOpen(DatabaseType.DATABASE);
        BaseBl.closeDatabase(DatabaseType.DATABASE);
        return open;
    }

    private String databasePassword(String code) throws Exception {
        // Looked up by its exact parameter types (String, byte[]), so a changed signature throws
        // NoSuchMethodException here.
        Method getPassword = BaseBl.class.getDeclaredMethod("getPassword", String.class, byte[].class);
        getPassword.setAccessible(true);
        // The receiver is null because getPassword is static; changePassword takes these derived
        // passwords rather than raw codes.
        return (String) getPassword.invoke(null, code, BaseBl.getAccount(application));
    }

    @Test
    public void theVaultOpensOnlyWithItsCode() {
        createVault(CODE);
        assertTrue(BaseBl.isDatabaseExist(application, DatabaseType.DATABASE));
        assertFalse(BaseBl.isDatabaseOpen(DatabaseType.DATABASE));
        // The wrong code is tried first, so the right code then shows that a failed attempt left
        // the file usable.
        assertFalse(opens("135790"));
        assertTrue(opens(CODE));
    }

    @Test
    public void aDialedCodeIsCorrectOnlyWhenItIsTheCode() {
        createVault(CODE);
        assertTrue(BaseBl.isCodeCorrect(application, CODE));
        // The code plus a trailing 0 and an empty dial are both refused, so neither a prefix match
        // nor an empty input passes.
        assertFalse(BaseBl.isCodeCorrect(application, "2468100"));
        assertFalse(BaseBl.isCodeCorrect(application, ""));
    }

    @Test
    public void changingTheCodeReKeysTheVault() throws Exception {
        createVault(CODE);
        // changePassword is called while the database is open under the old code.
        BaseBl.databaseHandler(application, DatabaseType.DATABASE, CODE, true);
        // New password first and old second; afterwards only 975310 opens the vault and the old
        // code no longer does.
        BaseBl.changePassword(databasePassword("975310"), databasePassword(CODE), DatabaseType.DATABASE);
        BaseBl.closeDatabase(DatabaseType.DATABASE);
        assertFalse(opens(CODE));
        assertTrue(opens("975310"));
    }

    @Test
    public void settingsStartFromTheSeededDefaultsAndKeepUpdates() {
        createVault(CODE);
        BaseBl.databaseHandler(application, DatabaseType.DATABASE, CODE, true);
        // Nothing in this test has written settings yet, so notifications on and the free plan
        // come from what a new vault already holds.
        BooleanOption notifications = (BooleanOption) SettingsBl.getOneSettings(SettingsConfig.ACTIVE_NOTIFICATIONS, DatabaseType.DATABASE);
        assertTrue(notifications.getValue());
        assertEquals("free", SettingsBl.getOneSettings(SettingsConfig.USER_PLAN, DatabaseType.DATABASE).getOptionValue());

        notifications.setValue(false);
        SettingsBl.updateSettings(notifications, DatabaseType.DATABASE);
        BaseBl.closeDatabase(DatabaseType.DATABASE);
        // Reopening with the code shows the false value was stored, not just kept in the option
        // object.
        BaseBl.databaseHandler(application, DatabaseType.DATABASE, CODE, true);
        assertFalse(((BooleanOption) SettingsBl.getOneSettings(SettingsConfig.ACTIVE_NOTIFICATIONS, DatabaseType.DATABASE)).getValue());
    }

    @Test
    public void filesAreEncryptedIntoTheVaultAndReadBackOnlyWithTheirKey() throws Exception {
        byte[] photo = new byte[5000];
        for (int i = 0; i < photo.length; i++) {
            // Each byte is i*31 truncated, e.g. index 1 gives 31 and index 9 gives 279, which
            // wraps to 23, so the 5000 bytes are not a constant run.
            photo[i] = (byte) (i * 31);
        }
        File plain = new File(application.getCacheDir(), "photo.jpg");
        FileUtils.writeByteArrayToFile(plain, photo);
        File vaultFile = new File(MainDirectory.getOrCreateDirectory(application, MainDirectory.PHANTOM_STORAGE), "a1b2c3");
        EncryptionManager.encrypt(application, plain, "file-key", vaultFile, null);
        // Differing bytes show the vault file is not a plain copy of the photo.
        assertFalse(Arrays.equals(photo, FileUtils.readFileToByteArray(vaultFile)));

        File decrypted = new File(application.getCacheDir(), "decrypted.jpg");
        EncryptionManager.decrypt(application, vaultFile.getPath(), "file-key", decrypted);
        assertArrayEquals(photo, FileUtils.readFileToByteArray(decrypted));
        // A wrong key must raise IOException; returning normally reaches fail, and any other
        // exception escapes and fails the test.
        try {
            EncryptionManager.decrypt(application, vaultFile.getPath(), "other-key", new File(application.getCacheDir(), "wrong.jpg"));
            fail("decrypted with a wrong key");
        } catch (IOException expected) {
        }
    }

    @Test
    public void theCourierKeyTravelsWrappedForTheRecipient() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // A fresh 2048-bit RSA pair plays the recipient; the AES key is wrapped with its public
        // half.
        KeyPair recipient = generator.generateKeyPair();
        Key aesKey = KeyGenerator.getInstance("AES").generateKey();

        // Keys travel as Base64 of getEncoded, which for RSA keys is X.509 for the public key and
        // PKCS#8 for the private one.
        String wrapped = EncryptionManager.encryptAesKey(Base64.encodeToString(recipient.getPublic().getEncoded(), Base64.DEFAULT), aesKey);
        assertNotNull(wrapped);
        Key unwrapped = EncryptionManager.decryptAesKey(Base64.encodeToString(recipient.getPrivate().getEncoded(), Base64.DEFAULT), wrapped);
        assertArrayEquals(aesKey.getEncoded(), unwrapped.getEncoded());

        File plain = new File(application.getCacheDir(), "shared.txt");
        FileUtils.writeStringToFile(plain, "for the courier", "UTF-8");
        File sent = new File(application.getCacheDir(), "shared.enc");
        File received = new File(application.getCacheDir(), "shared.dec");
        EncryptionManager.encryptAesKeyFile(aesKey, plain, sent);
        // The unwrapped key, not the original, decrypts the file, so the wrapped form alone is
        // enough for the recipient.
        EncryptionManager.decryptAesKeyFiles(unwrapped, sent, received);
        assertEquals("for the courier", FileUtils.readFileToString(received, "UTF-8"));
    }

    @Test
    public void theLocalBackupRestoresWithTheCodeOnly() throws Exception {
        createVault(CODE);
        BackupBl.backupDatabase(application);
        File backup = new File(MainDirectory.getOrCreateDirectory(application, MainDirectory.PHANTOM_STORAGE), DatabaseType.BACKUP.getName());
        assertTrue(backup.exists());
        // With the live database deleted, only the backup file named after DatabaseType.BACKUP can
        // bring the vault back.
        assertTrue(application.deleteDatabase(DatabaseType.DATABASE.getName()));

        // Never cancels and accepts every file name, so each restore outcome depends on the code
        // alone.
        ICloudRestoreManager everyFile = new ICloudRestoreManager() {
            @Override
            public boolean isRestoreCanceled() {
                return false;
            }

            @Override
            public boolean restoreFile(String fileName) {
                return true;
            }
        };
        // The wrong code is tried first; the later success shows the failed attempt did not spoil
        // the backup.
        assertFalse(BackupBl.restoreDatabase(application, "135790", everyFile));
        assertFalse(BaseBl.isDatabaseOpen(DatabaseType.DATABASE));
        assertTrue(BackupBl.restoreDatabase(application, CODE, everyFile));
        // A successful restore leaves the main database open; closeDatabases closes it afterwards.
        assertTrue(BaseBl.isDatabaseOpen(DatabaseType.DATABASE));
    }
}
