/*
 * A plain mutable bean with no checks: the strings start as null and the port as 0 until their
 * setters run. Any value is accepted, so a caller must test the host and port itself before using
 * them.
 */
package com.vellenor.common.entitys.settings.proxy;

/**
 * The HTTP proxy that the browser goes through: host, port and its credentials.
 */
public class ProxySettings {
    private String host;
    private int port;
    private String user;
    private String password;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
