/*
 * Holds six string keys for XMPP settings covering the account credentials, a key pair, a phone
 * number and waiting users.
 */
package com.vellenor.common.constants;

public class XMPPSettingsConstants {

    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String PRIVATE_KEY = "private_key";
    public static final String PUBLIC_KEY = "public_key";
    public static final String PHONE = "phone";
    public static final String WAITING_USERS = "waiting_users";

}
