/*
 * Robolectric tests for the courier, which shares vault files over XMPP. Each test starts a local
 * PhantomWebService pointing at the configured XMPP host, creates the background XMPP service,
 * opens the database with CODE, imports two text files into the vault and launches MainActivity.
 * Teardown undoes all of this and clears two static fields in XMPPManager and XMPPQueue, so no
 * registration or queue carries over into the next test. Tests act through share and sendTo, play
 * other users with registerDevice plus connect (Smack connections) or XMPPServiceManager, and
 * check results through XMPPManager, XMPPBl, the event list and the courier's lists. waitFor polls
 * background work while also running the main looper.
 */
package com.vellenor.storage.share;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellenor.R;
import com.vellenor.VaultScreen;
import com.vellenor.bl.BaseBl;
import com.vellenor.bl.XMPPBl;
import com.vellenor.bl.encryption.EncryptionManager;
import com.vellenor.bl.storage.FilesBl;
import com.vellenor.bl.storage.operation.OperationType;
import com.vellenor.bl.storage.operation.StorageOperationManager;
import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.entitys.storage.StorageFile;
import com.vellenor.common.entitys.xmpp.XMPPEntity;
import com.vellenor.common.entitys.xmpp.XMPPEntityStatus;
import com.vellenor.common.entitys.xmpp.XMPPSettings;
import com.vellenor.common.event.ui.ChangeMainUIScreenStateEvent;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.ui.PhantomUIState;
import com.vellenor.common.utils.permissions.PermissionType;
import com.vellenor.notification.service.NotificationsService;
import com.vellenor.storage.mediapreview.PreviewFiles;
import com.vellenor.storage.share.view.CourierFragment;
import com.vellenor.storage.share.view.CourierSendContentFragment;
import com.vellenor.ui.activity.MainActivity;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.Subscribe;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.KeyGenerator;

import phantom.server.PhantomWebService;
import phantom.xmpp.manager.XMPPManager;
import phantom.xmpp.manager.XMPPServiceManager;
import phantom.xmpp.xmppservices.XMPPBackgroundService;
import phantom.xmpp.xmppservices.XMPPQueue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The courier against this machine's prosody and the web service's replacement (stubs/phantom/server). */
@RunWith(RobolectricTestRunner.class)
public class CourierTest {
    /**
     * Passed to BaseBl.databaseHandler in setup, and again when a test reopens the vault.
     */
    private static final String CODE = "4455667788";
    /**
     * ALICE is the name this device registers under; BOB and CAROL are other users, with CAROL
     * left unregistered until a test registers her.
     */
    private static final String ALICE = "alice@example.com";
    private static final String BOB = "bob@example.com";
    private static final String CAROL = "carol@example.com";
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Filled by onEvent from the Bus; tests read the last entry or compare the count before and
     * after a tap.
     */
    private final List<ChangeMainUIScreenStateEvent> posted = new ArrayList<>();
    /**
     * Every connection opened by connect, so teardown can disconnect each one.
     */
    private final List<XMPPTCPConnection> devices = new ArrayList<>();
    private PhantomWebService webService;
    private ServiceController<XMPPBackgroundService> service;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Assigned inside the waitFor condition in setup, so it holds the listing that contained
     * exactly the two imported files.
     */
    private List<BaseStorageFile> vault;

    @Subscribe
    public void onEvent(ChangeMainUIScreenStateEvent event) {
        posted.add(event);
    }

    @Before
    public void openVaultWithTwoFiles() throws Exception {
        // The web service listens on the port taken from base_url and is given the XMPP host, port
        // 5222 and domain.
        webService = PhantomWebService.start(new URL(application.getString(R.string.base_url)).getPort(),
                application.getString(R.string.xmpp_host), 5222, application.getString(R.string.xmpp_domain));
        // An account on the device gives the account chooser a choice.
        shadowOf(AccountManager.get(application)).addAccount(new Account("owner@example.com", "com.google"));
        shadowOf(application).grantPermissions(PermissionType.COURIER.getRequiredPermission());
        shadowOf(application).grantPermissions(PermissionType.STORAGE.getRequiredPermission());
        // The courier's service, as the application started it
        service = Robolectric.buildService(XMPPBackgroundService.class, shadowOf(application).getNextStartedService()).create();
        waitFor(() -> BaseBl.isDatabaseOpen(DatabaseType.DMZ));

        // DATABASE has to be open before the import, which stores its records there.
        BaseBl.databaseHandler(application, DatabaseType.DATABASE, CODE, true);
        List<BaseStorageFile> plain = new ArrayList<>();
        for (String name : new String[]{"one.txt", "two.txt"}) {
            File file = new File(application.getCacheDir(), name);
            FileUtils.writeStringToFile(file, "text of " + name, StandardCharsets.UTF_8);
            plain.add(new BaseStorageFile(file));
        }
        StorageOperationManager.execute(application, OperationType.IMPORT, plain, null);
        // The import is asynchronous, so the vault is read again on each poll until it lists two
        // files.
        waitFor(() -> (vault = FilesBl.getOrCreateFullDirectory(application, MainDirectory.PHANTOM_STORAGE).getContent()).size() == 2);
        // Registration must come before the activity starts, so onEvent sees the events it posts.
        Bus.register(this);
        VaultScreen.setPaid(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // A new install's update screen closes itself after 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @After
    public void tearDown() throws Exception {
        // Steps run roughly in reverse of setup: event listener, payment flag, activity, service,
        // connections, web service, databases.
        Bus.unregister(this);
        VaultScreen.setPaid(false);
        // Null after a test closed the activity itself and did not open it again.
        if (controller != null) {
            controller.destroy();
        }
        service.destroy();
        for (XMPPTCPConnection device : devices) {
            device.disconnect();
        }
        webService.stop();
        BaseBl.closeDatabase(DatabaseType.DATABASE);
        BaseBl.closeDatabase(DatabaseType.DMZ);
        // Both fields are static and are set to null, so the next test starts unregistered and
        // with an empty queue.
        for (Field field : new Field[]{XMPPManager.class.getDeclaredField("xmppSettings"), XMPPQueue.class.getDeclaredField("xmppQueue")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 1200 tries at 50 ms each, about 60 s. The main looper is idled every round so
        // queued UI work runs, and a condition that is already true returns without sleeping.
        for (int i = 0; i < 1200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition is still false after the last try.
        assertTrue(condition.call());
    }

    private Fragment current() {
        // The fragment currently shown in the main container, used to tell which courier screen is
        // open.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Shares a vault file from the storage: its dashboard tile, the Files tab, a long press on the file, Share; the first
     * time, the account chosen registers the courier.
     */
    private void share(BaseStorageFile file, String registerAs) throws Exception {
        ((GridView) activity.findViewById(R.id.grid_dashboard_apps)).getChildAt(1).findViewById(R.id.button_dashboard_app_in_grid).performClick();
        // Lets the storage screen open after the dashboard tile is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs_media)).getChildAt(0)).getChildAt(2).performClick();
        // The grid is the first child of the files page.
        GridView files = (GridView) ((ViewGroup) activity.findViewById(R.id.view_grid_files_media)).getChildAt(0);
        // Waits until every vault file has a grid cell, since the cells are filled in
        // asynchronously.
        waitFor(() -> files.getChildCount() == vault.size());
        for (int i = 0; i < vault.size(); i++) {
            if (((BaseStorageFile) files.getAdapter().getItem(i)).getFile().equals(file.getFile())) {
                // A long press on just the matching file selects it alone, so the share carries
                // one attachment.
                files.getChildAt(i).findViewById(R.id.layout_media_item).performLongClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) activity.findViewById(R.id.list_tool_bar)).getChildAt(3).findViewById(R.id.button_tool_storage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On the first share the courier opens an account chooser; answering it with registerAs
        // registers under that name. Null means registration already happened.
        if (registerAs != null) {
            Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, registerAs));
        }
        // Reaching the send screen with exactly this one attachment shows the share passed the
        // selected file through.
        waitFor(() -> current() instanceof CourierSendContentFragment);
        ListView attachments = (ListView) activity.findViewById(R.id.list_attachments);
        assertEquals(1, attachments.getAdapter().getCount());
        assertEquals(file.getFile(), ((BaseStorageFile) attachments.getAdapter().getItem(0)).getFile());
    }

    private void sendTo(String recipient) throws Exception {
        ((AutoCompleteTextView) activity.findViewById(R.id.edit_recipients_email)).setText(recipient);
        activity.findViewById(R.id.action_bar_share_send).findViewById(R.id.button_action_bar_right_action).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> current() instanceof CourierFragment);
    }

    private XMPPEntityStatus statusOf(String recipient) {
        // Returns the status of the first sent entry for that recipient, or null when none exists
        // yet, which keeps waitFor comparisons false.
        for (XMPPEntity entity : XMPPManager.getSentFiles()) {
            if (entity.getPhantomUsername().equals(recipient)) {
                return entity.getStatus();
            }
        }
        return null;
    }

    /** A second user's device: registered at the web service with its own keys (private key first, then settings). */
    private XMPPSettings registerDevice(String name) throws Exception {
        // Only 1024-bit keys, which is enough to act as another user in these tests.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.genKeyPair();
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT);
        // The Base64 key is URL-encoded because it can hold '+', '/', '=' and line breaks that
        // would otherwise corrupt the query.
        URL url = new URL(application.getString(R.string.base_url) + "phantom/set-user?pn=" + name + "&pk=" + java.net.URLEncoder.encode(publicKey, "UTF-8"));
        // The web service answers with JSON carrying the new XMPP username and password.
        JSONObject account = new JSONObject(new String(org.apache.commons.io.IOUtils.toByteArray(url), StandardCharsets.UTF_8));
        return new XMPPSettings(account.getString("username"), account.getString("password"),
                Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.DEFAULT), publicKey, name);
    }

    private XMPPTCPConnection connect(XMPPSettings settings, String resource) throws Exception {
        // A plain connection with security disabled; the resource names the device on that
        // account.
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost(application.getString(R.string.xmpp_host)).setServiceName(application.getString(R.string.xmpp_domain))
                .setResource(resource).setUsernameAndPassword(settings.getUsername(), settings.getPassword())
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        // Recorded before connecting, so teardown disconnects it even if connect or login throws.
        devices.add(connection);
        connection.connect();
        connection.login();
        return connection;
    }

    @Test
    public void registeringUnderAnAccountNameCreatesTheXmppAccountAndKeepsTheSettings() throws Exception {
        // Sharing for the first time with ALICE chosen is what triggers the registration.
        share(vault.get(0), ALICE);

        XMPPSettings settings = XMPPBl.getXMPPSettings();
        assertEquals(ALICE, settings.getPhantomUsername());
        assertTrue(XMPPManager.isRegistered());
        // The stored credentials must log in to the XMPP server from a separate connection.
        assertTrue(connect(settings, "check").isAuthenticated());
    }

    @Test
    public void sendingGoesOutEncryptedToARegisteredNameAndWaitsForAnother() throws Exception {
        XMPPSettings bob = registerDevice(BOB);
        // Smack listener threads add messages while the test thread reads them, so the list is
        // copy-on-write.
        final List<String> bobsMessages = new CopyOnWriteArrayList<>();
        final File bobsFile = new File(application.getCacheDir(), "bobs");
        XMPPTCPConnection bobsDevice = connect(bob, "phantom");
        // Every chat message body that reaches this device is recorded in arrival order.
        ChatManager.getInstanceFor(bobsDevice).addChatListener(new ChatManagerListener() {
            @Override
            public void chatCreated(Chat chat, boolean local) {
                chat.addMessageListener(new ChatMessageListener() {
                    @Override
                    public void processMessage(Chat chat, Message message) {
                        bobsMessages.add(message.getBody());
                    }
                });
            }
        });
        // Each incoming transfer is accepted and written to bobsFile.
        FileTransferManager.getInstanceFor(bobsDevice).addFileTransferListener(new FileTransferListener() {
            @Override
            public void fileTransferRequest(FileTransferRequest request) {
                try {
                    request.accept().recieveFile(bobsFile);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // Bob in the device's contacts
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // Any query gets the same single row, so the projection it asks for must have
                // exactly two columns.
                MatrixCursor cursor = new MatrixCursor(projection);
                cursor.addRow(new Object[]{"Bob", BOB});
                return cursor;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });

        share(vault.get(0), ALICE);
        AutoCompleteTextView recipient = (AutoCompleteTextView) activity.findViewById(R.id.edit_recipients_email);
        // The contact suggestions are already loaded before typing, and "bo" still matches that
        // one entry.
        waitFor(() -> recipient.getAdapter().getCount() == 1); // the contacts are in before the user types
        recipient.setText("bo");
        waitFor(() -> recipient.getAdapter().getCount() == 1);
        // A tap on the suggestion in the drop-down list, which shows the field's adapter
        ListView suggestions = new ListView(activity);
        suggestions.setAdapter(recipient.getAdapter());
        recipient.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        assertEquals(BOB, recipient.getText().toString());
        sendTo(recipient.getText().toString());
        // Back leaves the sent list; the second share needs no account because this device is
        // already registered.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        share(vault.get(1), null);
        sendTo(CAROL);

        // BOB receives two messages, CAROL has no account yet so her entry stays NO_USER, and
        // BOB's entry reaches SENT.
        waitFor(() -> statusOf(BOB) == XMPPEntityStatus.SENT && statusOf(CAROL) == XMPPEntityStatus.NO_USER && bobsMessages.size() == 2);
        // The first message names the sender.
        assertEquals("phantomName:" + ALICE, bobsMessages.get(0));
        // The bytes BOB received differ from the vault file's plain content.
        byte[] plain = FileUtils.readFileToByteArray(EncryptionManager.decryptFile(application, (StorageFile) vault.get(0)).getFile());
        assertFalse(Arrays.equals(plain, FileUtils.readFileToByteArray(bobsFile)));
        // The second message carries the AES key encrypted for BOB's public key; his private key
        // unwraps it, and that key decrypts the file back to the plain bytes.
        Key key = EncryptionManager.decryptAesKey(bob.getPrivateKey(), bobsMessages.get(1));
        File opened = new File(application.getCacheDir(), "opened");
        EncryptionManager.decryptAesKeyFiles(key, bobsFile, opened);
        assertArrayEquals(plain, FileUtils.readFileToByteArray(opened));
        ListView sent = (ListView) activity.findViewById(R.id.list_sent_files);
        // Both sends are listed: the one to BOB and the one waiting for CAROL.
        assertEquals(2, sent.getAdapter().getCount());

        // Carol registers: the web service tells Alice, whose file for her waits to go again
        registerDevice(CAROL);
        waitFor(() -> statusOf(CAROL) != XMPPEntityStatus.NO_USER);
    }

    @Test
    public void aFileFromASecondUserArrivesWhileTheVaultIsClosedAndIsImportedWhenItOpens() throws Exception {
        share(vault.get(0), ALICE);
        // The activity is fully closed to act as a locked vault; null tells teardown there is
        // nothing left to destroy.
        controller.pause().stop().destroy();
        controller = null;
        // The notifications' service, as unlocking the screen starts it
        shadowOf(application).clearStartedServices();
        application.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        ServiceController<NotificationsService> notifier = Robolectric.buildService(NotificationsService.class, shadowOf(application).getNextStartedService()).create();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE));
        XMPPSettings bob = registerDevice(BOB);
        // A 256-bit AES key encrypts the plain file, and the entity carries that key in Base64
        // along with the recipient ALICE and QUEUED status.
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        Key key = generator.generateKey();
        File plain = new File(application.getCacheDir(), "for-alice.txt");
        FileUtils.writeStringToFile(plain, "hello alice", StandardCharsets.UTF_8);
        File encrypted = new File(application.getCacheDir(), "encrypted.txt");
        EncryptionManager.encryptAesKeyFile(key, plain, encrypted);
        final XMPPEntity file = new XMPPEntity("0", encrypted.getPath(), ALICE, XMPPEntityStatus.QUEUED, Base64.encodeToString(key.getEncoded(), Base64.DEFAULT));
        final XMPPServiceManager bobsDevice = XMPPServiceManager.getInstance(application, bob);
        // The one-element status array is the filter passed with " IN " to find received entries
        // that have ARRIVED.
        final XMPPEntityStatus[] arrived = {XMPPEntityStatus.ARRIVED};
        // Bob sends until Alice's courier is online
        Thread sender = new Thread() {
            @Override
            public void run() {
                try {
                    bobsDevice.login();
                    // Resends every second until an arrived entry exists or the thread is
                    // interrupted; any exception ends the loop quietly.
                    while (XMPPBl.getXMPPFileEntitiesByStatus(" IN ", arrived).isEmpty() && !isInterrupted()) {
                        bobsDevice.sendFile(file);
                        Thread.sleep(1000);
                    }
                } catch (Exception ignored) {
                }
            }
        };
        sender.start();
        waitFor(() -> XMPPBl.getXMPPFileEntitiesByStatus(" IN ", arrived).size() == 1);
        sender.interrupt();
        // The file has arrived, but the COURIER folder stays empty while the vault is closed.
        assertTrue(FilesBl.getOrCreateFullDirectory(application, MainDirectory.COURIER).getContent().isEmpty());
        // The arrival shows exactly one notification, titled "New received file".
        waitFor(() -> notifications.size() == 1);
        assertEquals("New received file", shadowOf(notifications.getAllNotifications().get(0)).getContentTitle().toString());
        notifier.destroy();

        // Reopening the database and the activity lets the received file be imported into the
        // vault.
        BaseBl.databaseHandler(application, DatabaseType.DATABASE, CODE, true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor(() -> XMPPManager.getReceivedFiles().size() == 1);

        List<BaseStorageFile> received = FilesBl.getOrCreateFullDirectory(application, MainDirectory.COURIER).getContent();
        assertEquals(1, received.size());
        // The imported copy decrypts to the text BOB encrypted.
        File opened = EncryptionManager.decryptFile(application, (StorageFile) received.get(0)).getFile();
        assertEquals("hello alice", FileUtils.readFileToString(opened, StandardCharsets.UTF_8));
        Bus.post(new ChangeMainUIScreenStateEvent(PhantomUIState.COURIER));
        waitFor(() -> current() instanceof CourierFragment);
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager_share)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.list_received_files);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(BOB, ((TextView) list.getChildAt(0).findViewById(R.id.text_contact_email)).getText().toString());
    }

    @Test
    public void aSentEntryOpensItsVaultFileAndIsDeleted() throws Exception {
        share(vault.get(1), ALICE);
        sendTo(CAROL);
        ListView sent = (ListView) activity.findViewById(R.id.list_sent_files);
        assertEquals(1, sent.getAdapter().getCount());

        // A tap on a sent entry posts a MEDIA_PREVIEW event whose PreviewFiles points at the
        // shared vault file.
        sent.performItemClick(sent.getChildAt(0), 0, 0);
        ChangeMainUIScreenStateEvent preview = posted.get(posted.size() - 1);
        assertEquals(PhantomUIState.MEDIA_PREVIEW, preview.getNewUIState());
        PreviewFiles files = (PreviewFiles) preview.getArguments().getSerializable(PreviewFiles.BUNDLE_KEY);
        assertEquals(vault.get(1).getFile(), files.getCurrentFile().getFile());

        sent.getChildAt(0).findViewById(R.id.button_option).performClick();
        ((ListView) shadowOf(application).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(0, sent.getAdapter().getCount());
        assertTrue(XMPPManager.getSentFiles().isEmpty());
    }

    @Test
    public void registeringTwiceKeepsOneStrongKeyPairWhosePublicKeyTheWebServiceHandsOut() throws Exception {
        // Two taps on the courier before an account is chosen: two choosers, both answered
        int screens = activity.getSupportFragmentManager().getBackStackEntryCount();
        // Two courier requests posted before any account is chosen lead to two choosers.
        Bus.post(new ChangeMainUIScreenStateEvent(PhantomUIState.COURIER));
        Bus.post(new ChangeMainUIScreenStateEvent(PhantomUIState.COURIER));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 2; i++) {
            Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ALICE));
        }
        // Each registration, when done, opens the courier
        waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == screens + 2);

        String publicKey = XMPPBl.getXMPPSettings().getPublicKey();
        URL user = new URL(application.getString(R.string.base_url) + "phantom/get-user?pn=" + ALICE);
        // The public key the web service returns for ALICE matches the one stored locally, so only
        // one key pair remains.
        assertEquals(publicKey, new JSONObject(new String(org.apache.commons.io.IOUtils.toByteArray(user), StandardCharsets.UTF_8)).getString("public_key"));
        X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT));
        // The key in use is 2048-bit, unlike the 1024-bit keys registerDevice makes.
        assertEquals(2048, ((RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(spec)).getModulus().bitLength());
    }

    @Test
    public void aSentEntryShowsItsSizeInKilobytesAndOpensNothingOnceItsVaultFileIsGone() throws Exception {
        share(vault.get(1), ALICE);
        sendTo(CAROL);
        ListView sent = (ListView) activity.findViewById(R.id.list_sent_files);
        long size = vault.get(1).getFile().length();
        // The size is shown as whole kilobytes using integer division: a 15-byte file shows "0kb",
        // and 2048 bytes show "2kb".
        assertEquals(size / 1024 + "kb", ((TextView) sent.getChildAt(0).findViewById(R.id.text_file_size)).getText().toString());

        // The vault file is removed from the shared storage outside the app
        assertTrue(vault.get(1).getFile().delete());
        // With its vault file gone, a tap on the entry must post no event.
        int screens = posted.size();
        sent.performItemClick(sent.getChildAt(0), 0, 0);
        assertEquals(screens, posted.size());
    }

    @Test
    public void theCourierOpenedAgainAfterTheReceivedTabCountsItsSentTabAsShown() throws Exception {
        share(vault.get(0), ALICE);
        Bus.post(new ChangeMainUIScreenStateEvent(PhantomUIState.COURIER));
        waitFor(() -> current() instanceof CourierFragment);
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager_share)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting page 1 sets the static flag that marks the received tab as shown.
        assertTrue(CourierFragment.isReceivedTabSelected());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        Bus.post(new ChangeMainUIScreenStateEvent(PhantomUIState.COURIER));
        waitFor(() -> current() instanceof CourierFragment);
        // Opened again, the courier starts on the sent tab and clears that flag.
        assertEquals(0, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager_share)).getCurrentItem());
        assertFalse(CourierFragment.isReceivedTabSelected());
    }
}
