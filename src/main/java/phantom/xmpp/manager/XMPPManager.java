/*
 * Entry point for the courier feature: it registers this device with the server, prepares files
 * for sending and starts the background delivery service. register creates an RSA key pair, sends
 * the public key with the chosen name, and stores the returned username and password in settings
 * that are also cached in a static field. sendOrInvite decrypts a stored file, re-encrypts it with
 * a fresh AES key into the courier temp directory and records it as WAITING, the state the
 * background queue picks up. Received and sent lists are read back from storage by status.
 */
package phantom.xmpp.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.vellenor.bl.XMPPBl;
import com.vellenor.bl.encryption.EncryptionManager;
import com.vellenor.bl.storage.FilesBl;
import com.vellenor.common.R;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.entitys.xmpp.XMPPEntity;
import com.vellenor.common.entitys.xmpp.XMPPEntityStatus;
import com.vellenor.common.entitys.xmpp.XMPPSettings;
import com.vellenor.common.utils.ServiceUtil;
import com.vellenor.common.utils.VolleySingleton;

import java.io.File;
import java.net.URLEncoder;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.KeyGenerator;

import org.json.JSONArray;
import org.json.JSONObject;

import phantom.xmpp.communication.Communicator;
import phantom.xmpp.xmpplisteners.FileSavedListener;
import phantom.xmpp.xmppservices.XMPPBackgroundService;

public class XMPPManager {

    private static final int REQUEST_TIMEOUT = 10;
    /**
     * Cached settings; null until loaded by getXmppSettings or created by register, and
     * isRegistered treats null as not registered.
     */
    private static XMPPSettings xmppSettings;
    /**
     * Single callback slot read by the incoming-file listener; each set replaces the previous one.
     */
    private static FileSavedListener listener;
    private final static String LOG_TAG = XMPPManager.class.getCanonicalName();

    public static FileSavedListener getFileSavedListener() {
        return listener;
    }

    public static List<XMPPEntity> getReceivedFiles() {
        // Selects entities whose status is in the given list, here only PHANTOMIZED.
        return XMPPBl.getXMPPFileEntitiesByStatus(" IN ", new XMPPEntityStatus[]{XMPPEntityStatus.PHANTOMIZED});
    }

    public static List<XMPPEntity> getSentFiles() {
        // Sent files are every entity whose status is neither ARRIVED nor PHANTOMIZED, so entries
        // still WAITING, QUEUED, SENDING or FAILED are listed here.
        return XMPPBl.getXMPPFileEntitiesByStatus(" NOT IN ", new XMPPEntityStatus[]{XMPPEntityStatus.ARRIVED, XMPPEntityStatus.PHANTOMIZED});
    }

    private static XMPPSettings getXmppSettings() {
        // Once stored settings are found they stay cached; a null result is fetched again on the
        // next call.
        if (xmppSettings == null) {
            xmppSettings = XMPPBl.getXMPPSettings();
        }
        return xmppSettings;
    }

    public static boolean isRegistered() {
        return getXmppSettings() != null;
    }

    /**
     * Returns true only when the server call and saving the settings both succeed; any exception,
     * including a timeout, is printed and gives false.
     */
    public static boolean register(Context context, String phantomName) {
        Communicator.logScreen(context, "courier_registration");

        boolean success = false;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048, new SecureRandom());
            KeyPair keyPair = generator.genKeyPair();

            // Base64.DEFAULT inserts line breaks, which URLEncoder then escapes when the public
            // key goes into the query string.
            String privateKey = Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.DEFAULT);
            // Registered again, the kept settings' public key goes to the server, since their private key stays
            String publicKey = xmppSettings == null ? Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.DEFAULT) : xmppSettings.getPublicKey();

            String urlStr = context.getResources().getString(R.string.base_url) + "phantom/set-user?pn=" + phantomName + "&pk=" + URLEncoder.encode(publicKey);
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            // The same future serves as success and error listener, so future.get below either
            // returns the JSON body or throws.
            Request request = new JsonObjectRequest(Request.Method.GET, urlStr, null, future, future)
                    .setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
            VolleySingleton.getInstance(context).addToRequestQueue(request);

            // Blocks the calling thread for up to REQUEST_TIMEOUT (10) seconds; a timeout throws
            // and register returns false.
            JSONObject response = future.get(REQUEST_TIMEOUT, TimeUnit.SECONDS);
            List<String> waitingUsers = new ArrayList<>();
            // Waiting users are saved only when the response carries this key; otherwise
            // setWaitingUsers is not called.
            if (response.has("waiting_users")) {
                JSONArray waitingUsersJsonArray = response.getJSONArray("waiting_users");
                for (int i = 0; i < waitingUsersJsonArray.length(); i++) {
                    waitingUsers.add(waitingUsersJsonArray.getString(i));
                }
                XMPPBl.setWaitingUsers(waitingUsers);
            }
            // First registration builds settings with the new keys and name; re-registration keeps
            // the existing keys and name and only swaps the credentials.
            if (xmppSettings == null) {
                xmppSettings = new XMPPSettings(response.getString("username"), response.getString("password"), privateKey, publicKey, phantomName);
            } else {
                xmppSettings.setUsername(response.getString("username"));
                xmppSettings.setPassword(response.getString("password"));
            }
            XMPPBl.setXMPPSettings(xmppSettings);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * A failure at any step stores a FAILED entity under the original path with no key, which the
     * queue, reading only WAITING entries, does not pick up.
     */
    public static void sendOrInvite(Context context, String originalPath, String phantomName) {
        Communicator.logScreen(context, "courier_send_or_invite");

        try {
            File file = EncryptionManager.decryptFile(context, FilesBl.getPhantomFileByOriginalPath(originalPath)).getFile();
            KeyGenerator keygen = KeyGenerator.getInstance("AES");
            keygen.init(256, new SecureRandom());
            Key aesKey = keygen.generateKey();
            File encryptedFile = new File(MainDirectory.getOrCreateDirectory(context, MainDirectory.COURIER_TEMP), file.getName());
            EncryptionManager.encryptAesKeyFile(aesKey, file, encryptedFile);
            // The decrypted copy is deleted once the AES-encrypted copy is written; if encryption
            // throws, this line is not reached.
            file.delete();

            String aesKeyString = Base64.encodeToString(aesKey.getEncoded(), Base64.DEFAULT);
            // The Base64 AES key is kept with the entity, and WAITING marks it for the background
            // queue.
            XMPPEntity xmppEntity = new XMPPEntity(encryptedFile.getAbsolutePath(), phantomName, XMPPEntityStatus.WAITING, aesKeyString);
            XMPPBl.setXMPPFileEntity(xmppEntity);
        } catch (Exception e) {
            XMPPEntity xmppEntity = new XMPPEntity(originalPath, phantomName, XMPPEntityStatus.FAILED);
            XMPPBl.setXMPPFileEntity(xmppEntity);
            e.printStackTrace();
        }
    }

    public static void setFileSavedListener(FileSavedListener l) {
        listener = l;
    }

    public static void startService(Context context) {
        // Only starts the service when it is not already running.
        if (!ServiceUtil.isRunning(context, XMPPBackgroundService.class)) {
            Intent intent = new Intent(context, XMPPBackgroundService.class);
            context.startService(intent);
        }
    }
}
