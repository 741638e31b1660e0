package com.vellenor.common.entitys.xmpp;

import com.vellenor.common.entitys.BaseEntity;
import com.vellenor.common.entitys.storage.MainDirectory;

/**
 * Entity tied to a storage path and a user. The id stays null unless the five-argument constructor
 * or setId sets it. The password stays null with the three-argument constructor.
 */
public class XMPPEntity extends BaseEntity {

    private String path, password, id, phantomUsername;
    private XMPPEntityStatus status;

    public XMPPEntity(String path, String phantomUsername, XMPPEntityStatus status, String password){
        this.path = path;
        this.status = status;
        this.phantomUsername = phantomUsername;
        this.password = password;
    }

    public XMPPEntity(String path, String phantomUsername, XMPPEntityStatus status) {
        this.path = path;
        this.status = status;
        this.phantomUsername = phantomUsername;
    }

    public XMPPEntity(String id, String path, String phantomUsername, XMPPEntityStatus status, String password) {
        this.path = path;
        this.status = status;
        this.id = id;
        this.phantomUsername = phantomUsername;
        this.password = password;
    }

    public String getId() {
        return id;
    }

    /**
     * A path containing the COURIER_TEMP name is cut 37 characters after its last slash (a vault
     * file's name: a dot and a UUID, before the extension the courier adds). Every
     * occurrence of that name is then replaced by the PHANTOM_STORAGE name. Any other path is
     * returned as is.
     */
    public String getOriginalPath() {
        if(path.contains(MainDirectory.COURIER_TEMP.getName())){
            int endPathRelativeIndex = path.lastIndexOf("/")+1;
            // Example: last slash at index 10 gives an end index of 11 + 37 = 48. The text after
            // the slash must be at least 37 characters long, or substring throws.
            int endPathIndex = endPathRelativeIndex + 37;

            return path.substring(0,endPathIndex)
                    .replace(MainDirectory.COURIER_TEMP.getName(),MainDirectory.PHANTOM_STORAGE.getName());
        }

        return path;
    }

    public String getPassword() {
        return password;
    }

    public String getPath() {
        return path;
    }

    public String getPhantomUsername() {
        return phantomUsername;
    }

    public XMPPEntityStatus getStatus() {
        return status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPhantomUsername(String phantomUsername) {
        this.phantomUsername = phantomUsername;
    }

    public void setStatus(XMPPEntityStatus status) {
        this.status = status;
    }
}
