/*
 * Callback told of each received file after it is stored.
 */
package phantom.xmpp.xmpplisteners;

import java.io.File;

public interface FileSavedListener {
    void onFileSaved(File file);
}
