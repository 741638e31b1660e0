/*
 * Key strings for the proxy user, password, custom proxy and custom port settings, shared as
 * public static constants.
 */
package com.vellenor.common.entitys.settings.proxy;

public class ProxySettingsConstants {
    public static final String HTTP_PROXY_USER = "proxy_user";
    public static final String HTTP_PROXY_PASSWORD = "proxy_password";
    public static final String HTTP_PROXY_CUSTOM = "http_proxy_custom";
    public static final String HTTP_PROXY_CUSTOM_PORT = "http_proxy_custom_port";
}
