/*
 * Implements the directory-services interface with methods that ignore their arguments and contact
 * no server: each returns null, except the server check, which returns false, and none throws.
 */
package com.evravan.base.auth;

import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public final class GenericSecurityDirectoryServices implements DirectoryServices {

    @Override
    public DirContext getDirectoryContext(String bindDn, String password) throws NamingException {
        //no implementation
        return null;
    }

    /**
     * Reports the server as not valid whatever credentials are passed.
     */
    @Override
    public boolean validateDirectoryServer(String bindDn, String password) throws NamingException {
        //no implementation
        return false;
    }

    @Override
    public Hashtable<String, Hashtable<String, Object>> getDirectoryUsers(String baseDn, String password)
            throws NamingException {
      //no implementation
        return null;
    }

    @Override
    public DirContext getDirectoryUserContext(String userName, String password) throws NamingException {
      //no implementation
        return null;
    }

    /**
     * Returns null for every user, so callers get no attribute map.
     */
    @Override
    public Hashtable<String, Object> validateUser(String userName, String password) throws NamingException {
      //no implementation
        return null;
    }
}
