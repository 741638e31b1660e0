/*
 * Receives files over XMPP and pairs each incoming file with the AES key sent as a chat message by
 * the remote side. Chat messages prefixed "user:" reset matching outgoing entries to WAITING,
 * those prefixed "phantomName:" set the sender name, and any other body is taken as the key. File
 * transfers are accepted on their own thread and written to a uniquely named temp file. Whichever
 * of key or file completes second calls saveFile, which records the entity as ARRIVED, notifies
 * the FileSavedListener, imports it when the main database is open, and clears both fields for the
 * next pair.
 */
package phantom.xmpp.xmpplisteners;

import android.content.Context;

import com.vellenor.bl.BaseBl;
import com.vellenor.bl.XMPPBl;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.entitys.xmpp.XMPPEntity;
import com.vellenor.common.entitys.xmpp.XMPPEntityStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;

import phantom.xmpp.manager.XMPPManager;

public class XMPPListener implements ChatManagerListener, FileTransferListener {
    /**
     * encryptedFile and aesKey hold one pending pair; both writers set them under the lock on this
     * listener, and saveFile resets them.
     */
    private File encryptedFile;
    /**
     * Set by the latest phantomName message and never cleared, so it also labels later files until
     * another name arrives.
     */
    private String senderPhantomName;
    private String aesKey;
    private Context context;
    private String privateKey;
    private final String TAG = XMPPListener.class.getCanonicalName();

    public XMPPListener(Context context, String privateKey) {
        this.context = context;
        this.privateKey = privateKey;
    }

    /**
     * Called only while holding this listener's lock, with both encryptedFile and aesKey non-null.
     */
    private void saveFile() {
        XMPPEntity xmppEntity = new XMPPEntity(encryptedFile.getAbsolutePath(), senderPhantomName, XMPPEntityStatus.ARRIVED, aesKey);
        XMPPBl.setXMPPFileEntity(xmppEntity);
        FileSavedListener listener = XMPPManager.getFileSavedListener();
        if (listener != null) {
            listener.onFileSaved(encryptedFile);
        }

        // When the main database is closed, the file is still recorded as ARRIVED but not
        // imported.
        if (BaseBl.isDatabaseOpen(DatabaseType.DATABASE)) {
            XMPPBl.importToPhantom(context, aesKey, encryptedFile, privateKey);
        }
        encryptedFile = null;
        aesKey = null;
    }

    @Override
    public void chatCreated(Chat chat, boolean local) {
        // Only chats started by the other side get a message listener; locally created chats are
        // ignored.
        if (!local) {
            chat.addMessageListener(new ChatMessageListener() {
                @Override
                public void processMessage(Chat chat, Message message) {
                    if (message.getBody().startsWith("user:")) {
                        // Marks entries whose phantom_name matches the text after the prefix as
                        // WAITING, so the background queue picks them up.
                        XMPPBl.updateStatus("phantom_name", message.getBody().replace("user:", ""), XMPPEntityStatus.WAITING);
                    } else if (message.getBody().startsWith("phantomName:")) {
                        senderPhantomName = message.getBody().replace("phantomName:", "");
                    } else {
                        // The key and the file end on different threads; one lock lets exactly one of them save
                        synchronized (XMPPListener.this) {
                            aesKey = message.getBody();
                            if (encryptedFile != null) {
                                saveFile();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void fileTransferRequest(final FileTransferRequest request) {
        // Accepting and reading run on a new thread, so the blocking receive does not hold up the
        // listener callback.
        new Thread() {
            @Override
            public void run() {
                IncomingFileTransfer transfer = request.accept();
                // Wrapping the name in File and taking getName drops any directory part the sender
                // put in it.
                String fileName = new File(String.valueOf(transfer.getFileName())).getName();
                File file = new File(MainDirectory.getOrCreateDirectory(context, MainDirectory.TEMP), fileName);
                int index = 0;
                // Insert a counter before the extension until the name is free
                while (file.exists()) {
                    int dotIndex = fileName.lastIndexOf(".");
                    if (dotIndex < 0) {
                        dotIndex = fileName.length();
                    }
                    // For example, with photo.jpg taken, the next tries are photo0.jpg and then
                    // photo1.jpg; a name without a dot, such as notes, becomes notes0.
                    file = new File(MainDirectory.getOrCreateDirectory(context, MainDirectory.TEMP), fileName.substring(0, dotIndex) + index + fileName.substring(dotIndex, fileName.length()));
                    ++index;
                }
                try {
                    // Copies in 1 KB chunks; an exception here is printed and the file is not
                    // paired with a key.
                    InputStream inputStream = transfer.recieveFile();
                    OutputStream outputStream = new FileOutputStream(file);
                    int read;
                    byte[] bytes = new byte[1024];
                    while ((read = inputStream.read(bytes, 0, bytes.length)) != -1) {
                        outputStream.write(bytes, 0, read);
                    }
                    outputStream.flush();
                    outputStream.close();
                    // The file is published under the same lock as the key, only after it is fully
                    // written and closed.
                    synchronized (XMPPListener.this) {
                        encryptedFile = file;
                        if (aesKey != null) {
                            saveFile();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
