package com.evravan.base.auth;

import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * This interface provides mechanism to connect the directory server.
 * 
 */
public interface DirectoryServices {
    /**
     * Returns the dircontext.
     *
     * @param bindDn the bind dn
     * @param password the password
     * @throws NamingException the naming exception
     * @return the directory context
     */
    public DirContext getDirectoryContext(String bindDn, String password) throws NamingException;
    
    /**
     * validate Directory Server.
     * @param bindDn the bind dn
     * @param password the password
     * @throws NamingException the naming exception
     * @return the boolean
     */
    public boolean validateDirectoryServer(String bindDn, String password) throws NamingException;
    
    /**
     * Returns the list directory users.
     * @param baseDn the base dn
     * @param password the password
     * @throws NamingException the naming exception
     * @return the directory users
     */
    public Hashtable<String, Hashtable<String, Object>> getDirectoryUsers(String baseDn, String password) throws NamingException;
    
    /**
     * Returns the dircontext.
     *
     * @param userName the user name
     * @param password the password
     * @throws NamingException the naming exception
     * @return the directory context
     */
    public DirContext getDirectoryUserContext(String userName, String password) throws NamingException;
    
    /**
     * Validate User.
     *
     * @param userDn the user dn
     * @param password the password
     * @throws NamingException the naming exception
     * @return the hashtable
     */
    public Hashtable<String, Object> validateUser(String userDn, String password) throws NamingException;
}
