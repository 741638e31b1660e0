/*
 * Keeps one Smack TCP connection for the account in XMPPSettings and routes traffic both ways. A
 * single XMPPListener, registered in the constructor with the account's private key, receives
 * incoming chats and file transfers. sendFile looks the recipient up over HTTP, sends the file and
 * its key over the same connection, and records the outcome through XMPPBl. getInstance shares one
 * manager and builds a new one only when the username changes. login connects and authenticates
 * the connection that sendFile uses.
 */
package phantom.xmpp.manager;

import android.content.Context;
import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.vellenor.bl.XMPPBl;
import com.vellenor.bl.encryption.EncryptionManager;
import com.vellenor.common.R;
import com.vellenor.common.entitys.xmpp.XMPPEntity;
import com.vellenor.common.entitys.xmpp.XMPPEntityStatus;
import com.vellenor.common.entitys.xmpp.XMPPSettings;
import com.vellenor.common.utils.VolleySingleton;

import java.io.File;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import javax.crypto.spec.SecretKeySpec;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.json.JSONObject;

import phantom.xmpp.xmpplisteners.XMPPListener;

/**
 * The courier's XMPP connection for the registered XMPPSettings: incoming chats and file transfers go to
 * XMPPListener, and a queued file goes out the way XMPPListener takes it in: the "phantomName:" message, the
 * encrypted file, then its AES key encrypted with the recipient's public key.
 */
public class XMPPServiceManager {
    /**
     * Seconds that sendFile waits for the recipient lookup before giving up.
     */
    private static final int REQUEST_TIMEOUT = 10;
    /**
     * Used both as this client's own resource and as the resource of every recipient JID, so a
     * recipient is reached only under this same resource.
     */
    private static final String RESOURCE = "phantom";
    /**
     * Shared manager, read and replaced only inside the synchronized getInstance.
     */
    private static XMPPServiceManager instance;

    private final Context context;
    private final XMPPSettings settings;
    private final XMPPTCPConnection connection;

    private XMPPServiceManager(Context context, XMPPSettings settings) {
        this.context = context;
        this.settings = settings;
        // Host and domain come from string resources and the credentials from the settings; the
        // connection is only configured here, and login opens it.
        connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost(context.getString(R.string.xmpp_host))
                .setServiceName(context.getString(R.string.xmpp_domain))
                .setResource(RESOURCE)
                .setUsernameAndPassword(settings.getUsername(), settings.getPassword())
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .build());
        // One listener object serves both the chat and the file-transfer callbacks of this
        // connection.
        XMPPListener listener = new XMPPListener(context, settings.getPrivateKey());
        ChatManager.getInstanceFor(connection).addChatListener(listener);
        FileTransferManager.getInstanceFor(connection).addFileTransferListener(listener);
    }

    /** The manager of the account in settings; a new account (registered again) gets a new manager. */
    public static synchronized XMPPServiceManager getInstance(Context context, XMPPSettings settings) {
        // Only the username is compared. Settings for user "u1" followed by other settings for
        // "u1" keep the first manager and its connection, while "u2" gets a new one.
        if (instance == null || !instance.settings.getUsername().equals(settings.getUsername())) {
            instance = new XMPPServiceManager(context, settings);
        }
        return instance;
    }

    public synchronized void login() throws Exception {
        // The connection is made first and authentication follows. Each step is guarded, so a
        // repeated call does nothing once both are done.
        if (!connection.isConnected()) {
            connection.connect();
        }
        if (!connection.isAuthenticated()) {
            connection.login();
        }
    }

    /**
     * Looks the recipient up at the web service: a name not registered there leaves the file as NO_USER (the
     * service keeps this sender waiting and a "user:" message puts it back to WAITING); a failed send as ERROR.
     */
    public void sendFile(XMPPEntity xmppEntity) {
        // The status starts as ERROR, so a lookup timeout, a thrown exception or an incomplete
        // transfer all reach the final update as ERROR.
        XMPPEntityStatus status = XMPPEntityStatus.ERROR;
        try {
            // The lookup query carries the URL-encoded recipient name and this sender's username.
            String urlStr = context.getString(R.string.base_url) + "phantom/get-user?pn=" + URLEncoder.encode(xmppEntity.getPhantomUsername(), "UTF-8")
                    + "&from=" + settings.getUsername();
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            // The same future receives both the response and the error, so a failed request
            // surfaces as an exception from get. DefaultRetryPolicy(0, 1, 1f) allows one retry.
            Request request = new JsonObjectRequest(Request.Method.GET, urlStr, null, future, future)
                    .setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
            VolleySingleton.getInstance(context).addToRequestQueue(request);
            // Blocks the calling thread for up to REQUEST_TIMEOUT seconds. Volley delivers results
            // on the main thread, so sendFile has to run off the main thread to get an answer
            // before the timeout.
            JSONObject recipient = future.get(REQUEST_TIMEOUT, TimeUnit.SECONDS);

            // A reply without a username field means the recipient name is not registered.
            if (!recipient.has("username")) {
                status = XMPPEntityStatus.NO_USER;
            } else {
                // For example, username "u" on domain "d" gives the JID "u@d/phantom".
                String jid = recipient.getString("username") + "@" + context.getString(R.string.xmpp_domain) + "/" + RESOURCE;
                Chat chat = ChatManager.getInstanceFor(connection).createChat(jid);
                // The sender's phantom name goes first, then the file, then the key, in the order
                // the receiving side expects them.
                chat.sendMessage("phantomName:" + settings.getPhantomUsername());

                OutgoingFileTransfer transfer = FileTransferManager.getInstanceFor(connection).createOutgoingFileTransfer(jid);
                // The file is sent with an empty description.
                transfer.sendFile(new File(xmppEntity.getPath()), "");
                // Polls every 100 ms until the transfer reaches a final state; completion, error,
                // refusal and cancellation all end the loop.
                while (!transfer.isDone()) {
                    Thread.sleep(100);
                }
                // Only a completed transfer sends the key and marks the file SENT; any other final
                // state leaves ERROR.
                if (transfer.getStatus() == FileTransfer.Status.complete) {
                    // The stored password is the Base64 of the raw AES key. It is rebuilt as a key
                    // spec and encrypted with the public_key that came back from the lookup.
                    SecretKeySpec aesKey = new SecretKeySpec(Base64.decode(xmppEntity.getPassword(), Base64.DEFAULT), "AES");
                    chat.sendMessage(EncryptionManager.encryptAesKey(recipient.getString("public_key"), aesKey));
                    status = XMPPEntityStatus.SENT;
                }
            }
        } catch (Exception e) {
            // The exception is only printed; the status chosen so far is still written below.
            e.printStackTrace();
        }
        // Runs on every path, writing NO_USER, SENT or ERROR to the entity with this id.
        XMPPBl.updateStatus("_id", xmppEntity.getId(), status);
    }
}
