package com.evravan.base.auth;

/**
 * This class is used to hold the all the constants.
 * 
 */
public final class AuthConstants {
    /**
     * To hold ldap protocol.
     */
    public static String LDAP_PROTOCOL = "ldap://";

    /**
     * To hold secure ldap protocol.
     */
    public static String SECURE_LDAP_PROTOCOL = "ldaps://";
}
