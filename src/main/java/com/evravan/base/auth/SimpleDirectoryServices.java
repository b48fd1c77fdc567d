package com.evravan.base.auth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.ldap.Rdn;

/**
 * This Class connects to the directory server using simple authentication.
 * 
 */
public final class SimpleDirectoryServices implements DirectoryServices{
    /**
     * To hold domain name.
     */
    protected String domainName;
    
    /**
     * To hold port.
     */
    protected int port = 389;
    
    /**
     * To hold ssl enabled flag.
     */
    protected boolean sslEnabled = false;
    
    /**
     * To hold bind attribute type.
     */
    protected String bindAttrType;
  
    /**
     * To hold base dn.
     */
    protected String baseDn;

    /**
     * Returns the user's DN under the base DN, for example bindAttrType "cn" and user "jdoe" with
     * the base "ou=staff,dc=corp,dc=example" give "cn=jdoe,ou=staff,dc=corp,dc=example". The base
     * DN itself is left as it is.
     *
     * @param userName the user name
     * @return the user's DN
     */
    private String getUserDn(String userName) {
        // the user name is escaped so it cannot alter the structure of the DN
        return bindAttrType + "=" + (userName == null ? null : Rdn.escapeValue(userName)) + "," + baseDn;
    }

    /**
     * Sets the domain name.
     *
     * @param domainName the domain name
     */
    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    /**
     * Sets the port.
     *
     * @param port the port
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Sets the ssl enabled flag.
     *
     * @param sslEnabled the ssl enabled flag
     */
    public void setSslEnabled(boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
    }

    /**
     * Sets the bind attribute type.
     *
     * @param bindAttrType the bind attribute type
     */
    public void setBindAttrType(String bindAttrType) {
        this.bindAttrType = bindAttrType;
    }

    /**
     * Sets the base dn.
     *
     * @param baseDn the base dn
     */
    public void setBaseDn(String baseDn) {
        this.baseDn = baseDn;
    }

    /**
     * Returns the dircontext.
     *
     * @param baseDn the base dn
     * @param password the password
     * @throws NamingException the naming exception
     * @return the directory context
     */
    @Override
    public DirContext getDirectoryContext(String baseDn, String password) throws NamingException {
        // Hashtable rejects null values, so baseDn and password must be non-null, or put throws
        // NullPointerException.
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        String protocol = AuthConstants.LDAP_PROTOCOL;
        if (sslEnabled) {
            protocol = AuthConstants.SECURE_LDAP_PROTOCOL;
        }
        env.put(Context.PROVIDER_URL, protocol + domainName + ":" + port);
        
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, baseDn);
        env.put(Context.SECURITY_CREDENTIALS, password);
        return new InitialDirContext(env);
    }

    /**
     * validate Directory Server.
     * @param baseDn the base dn
     * @param password the password
     * @throws NamingException the naming exception
     * @return the boolean
     */
    @Override
    public boolean validateDirectoryServer(String baseDn, String password) throws NamingException {
        // A constructor result is never null, so this returns true or throws NamingException.
        DirContext dirContext = getDirectoryContext(baseDn, password);
        if (dirContext != null) {
            dirContext.close();
            return true;
        }
        return false;
    }

    /**
     * Returns the list directory users.
     * @param baseDn the base dn
     * @param password the password
     * @throws NamingException the naming exception
     * @return the directory users
     */
    @Override
    public Hashtable<String, Hashtable<String, Object>> getDirectoryUsers(String baseDn, String password)
            throws NamingException {
        DirContext dirContext = getDirectoryContext(baseDn, password);
        Hashtable<String, Hashtable<String, Object>> directoryUsers = new Hashtable<String, Hashtable<String, Object>>();
        // Lists the entries directly under the bind DN. Each child name is relative and is joined
        // to the base on the next read.
        Enumeration<?> enumList = dirContext.list(baseDn);
        NameClassPair ncp = null;
        Attributes attr = null;
        NamingEnumeration<String> e = null;
        ArrayList<String> idList = null;
        Hashtable<String, Object> attrMap = null;
        while (enumList.hasMoreElements()) {
            attrMap = new Hashtable<String, Object>();
            ncp = (NameClassPair) enumList.nextElement();
            attr = dirContext.getAttributes(ncp.getName() + "," + baseDn);
            e = attr.getIDs();
            idList = Collections.list(e);
            Attribute attribute = null;
            for (String id : idList) {
                attribute = attr.get(id);
                // Attribute.get() keeps only the first value of a multi-valued attribute.
                attrMap.put(id, attribute.get());
            }
            // Keyed by the relative name, for example "cn=jdoe". Duplicates replace earlier
            // entries.
            directoryUsers.put(ncp.getName(), attrMap);
        }
        dirContext.close();
        return directoryUsers;
    }

    /**
     * Returns the dircontext.
     *
     * @param userName the user name
     * @param password the password
     * @throws NamingException the naming exception
     * @return the directory context
     */
    @Override
    public DirContext getDirectoryUserContext(String userName, String password) throws NamingException {
        // A simple bind with an empty password is an unauthenticated bind, which some servers
        // accept. It is rejected before connecting.
        if (password == null || password.isEmpty()) {
            throw new AuthenticationException("A password is required for simple authentication");
        }
        Properties env = new Properties();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put("javax.security.sasl.policy.noactive", "true");
        
        String protocol = AuthConstants.LDAP_PROTOCOL;
        if (sslEnabled) {
            protocol = AuthConstants.SECURE_LDAP_PROTOCOL;
        }
        env.put(Context.PROVIDER_URL, protocol + domainName + ":" + port);
        env.put(Context.SECURITY_PRINCIPAL, getUserDn(userName));
        env.put(Context.SECURITY_CREDENTIALS, password);
        return new InitialDirContext(env);
    }

    /**
     * Validate User.
     *
     * @param userId the user id
     * @param password the password
     * @throws NamingException the naming exception
     * @return the hashtable
     */
    @Override
    public Hashtable<String, Object> validateUser(String userId, String password) throws NamingException {
        Hashtable<String, Object> attrMap = null;
        // A rejected bind throws NamingException, so the null branch below is reached only if a
        // context could be null.
        DirContext dc = getDirectoryUserContext(userId, password);
        if (dc != null) {
            try {
                attrMap = new Hashtable<String, Object>();
                // Reads the bound user's own entry. Only the first value of each attribute is kept.
                Attributes attributes = dc.getAttributes(getUserDn(userId));
                NamingEnumeration<String> e = attributes.getIDs();
                ArrayList<String> idList = Collections.list(e);
                Attribute attribute = null;
                for (String id : idList) {
                    attribute = attributes.get(id);
                    attrMap.put(id, attribute.get());
                }
            } finally {
                dc.close();
            }
        }
        return attrMap;
    }
}
