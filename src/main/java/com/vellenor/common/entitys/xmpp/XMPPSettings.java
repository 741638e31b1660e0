/*
 * Holds five plain strings with no format check. Only the login can change after construction: the
 * two keys and the registered name are final.
 */
package com.vellenor.common.entitys.xmpp;

/**
 * The courier account: the XMPP login, the RSA key pair and the name the user registered under.
 */
public class XMPPSettings {
    private String username;
    private String password;
    private final String privateKey;
    private final String publicKey;
    private final String phantomUsername;

    public XMPPSettings(String username, String password, String privateKey, String publicKey, String phantomUsername) {
        this.username = username;
        this.password = password;
        this.privateKey = privateKey;
        this.publicKey = publicKey;
        this.phantomUsername = phantomUsername;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getPhantomUsername() {
        return phantomUsername;
    }

    /**
     * Replacing the login keeps the same key pair and registered name, so a new key pair needs a
     * new instance.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
