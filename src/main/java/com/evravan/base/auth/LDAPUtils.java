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
 * LDAPUtils class used to check the credentials against the active directory.
 * 
 */
public final class LDAPUtils {
    /**
     * To hold domain name.
     */
    private String domainName = "";

    /**
     * To hold port.
     */
    private int port;

    /**
     * To hold sslEnabled.
     */
    private boolean sslEnabled;

    /**
     * To hold bind dn.
     */
    private String bindDn = "";

    /**
     * To hold base dn.
     */
    private String baseDn = "";

    /**
     * To hold password.
     */
    private String password = "";

    /**
     * Returns the domainName.
     *
     * @return the domainName
     */
    public String getDomainName() {
        return domainName;
    }

    /**
     * Sets the domainName.
     *
     * @param domainName
     *            the domainName to set
     */
    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    /**
     * Returns the port.
     *
     * @return the port
     */
    public int getPort() {
        return port;
    }

    /**
     * Sets the port.
     *
     * @param port
     *            the port to set
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Checks if is ssl enabled.
     *
     * @return the sslEnabled
     */
    public boolean isSslEnabled() {
        return sslEnabled;
    }

    /**
     * Sets the ssl enabled.
     *
     * @param sslEnabled
     *            the sslEnabled to set
     */
    public void setSslEnabled(boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
    }

    /**
     * Returns the bindDn.
     *
     * @return the bindDn
     */
    public String getBindDn() {
        return bindDn;
    }

    /**
     * Sets the bindDn.
     *
     * @param bindDn
     *            the bindDn to set
     */
    public void setBindDn(String bindDn) {
        this.bindDn = bindDn;
    }

    /**
     * Returns the baseDn.
     *
     * @return the baseDn
     */
    public String getBaseDn() {
        return baseDn;
    }

    /**
     * Sets the baseDn.
     *
     * @param baseDn
     *            the baseDn to set
     */
    public void setBaseDn(String baseDn) {
        this.baseDn = baseDn;
    }

    /**
     * Returns the password.
     *
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the password.
     *
     * @param password
     *            the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the DirContext.
     *
     * @throws NamingException
     *             the naming exception
     * @return the DirContext
     */
    private DirContext getDirectoryContext() throws NamingException {
        // Bad credentials are rethrown as AuthenticationException so callers can tell them apart.
        // Any other failure is printed and null is returned.
        DirContext dirContext = null;
        try {
            Properties props = new Properties();
            props.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
            if (sslEnabled) {
                props.put(Context.PROVIDER_URL, AuthConstants.SECURE_LDAP_PROTOCOL + domainName + ":" + port);
            } else {
                props.put(Context.PROVIDER_URL, AuthConstants.LDAP_PROTOCOL + domainName + ":" + port);
            }
            props.put(Context.SECURITY_PRINCIPAL, bindDn);
            props.put(Context.SECURITY_CREDENTIALS, password);

            dirContext = new InitialDirContext(props);
        } catch (AuthenticationException ae) {
            throw ae;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dirContext;
    }

    /**
     * Returns the DirContext.
     *
     * @param userName
     *            the user name
     * @param password
     *            the password
     * @throws NamingException
     *             the naming exception
     * @return the DirContext
     */
    private DirContext getUserDirectoryContext(String userName, String password) throws NamingException {
        // A simple bind with an empty password is an unauthenticated bind, which some servers
        // accept. It is rejected here before any connection is made.
        if (password == null || password.isEmpty()) {
            throw new AuthenticationException("A password is required for simple authentication");
        }
        DirContext dirContext = null;
        try {
            Properties props = new Properties();
            props.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
            if (sslEnabled) {
                props.put(Context.PROVIDER_URL, AuthConstants.SECURE_LDAP_PROTOCOL + domainName + ":" + port);
            } else {
                props.put(Context.PROVIDER_URL, AuthConstants.LDAP_PROTOCOL + domainName + ":" + port);
            }
            props.put(Context.SECURITY_PRINCIPAL, getUserDn(userName));
            props.put(Context.SECURITY_CREDENTIALS, password);
            dirContext = new InitialDirContext(props);
        } catch (AuthenticationException ae) {
            throw ae;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dirContext;
    }

    /**
     * Returns the user's DN under the base DN, for example "cn=jdoe, ou=staff,dc=corp,dc=example".
     * The base DN itself is left as it is.
     *
     * @param userName
     *            the user name
     * @return the user's DN
     */
    private String getUserDn(String userName) {
        // the user name is escaped so it cannot alter the structure of the DN
        return "cn=" + (userName == null ? null : Rdn.escapeValue(userName)) + ", " + baseDn;
    }

    /**
     * validate Directory Server.
     *
     * @return true, if successful
     */
    public boolean validateDirectoryServer() {
        // Returns true only when a context was obtained. Any failure, including rejected
        // credentials, gives false.
        boolean valid = false;
        try {
            DirContext dirContext = getDirectoryContext();
            if (dirContext != null) {
                valid = true;
                dirContext.close();
            }
        } catch (Exception e) {
            if (e instanceof AuthenticationException) {
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Returns the default allusers.
     *
     * @return the default allusers
     */
    public Hashtable<String, Hashtable<String, Object>> getDirectoryUsers() {
        // Returns null when the bind is rejected, because the map is not yet created. Returns an
        // empty or partial map when a later step fails, including a null context from
        // getDirectoryContext.
        Hashtable<String, Hashtable<String, Object>> directoryUsers = null;
        DirContext dirContext = null;
        try {
            dirContext = getDirectoryContext();
            directoryUsers = new Hashtable<String, Hashtable<String, Object>>();
            Enumeration<?> enumList = dirContext.list(baseDn);
            NameClassPair ncp = null;
            Attributes attr = null;
            NamingEnumeration<String> e = null;
            ArrayList<String> idList = null;
            Hashtable<String, Object> attrMap = null;
            while (enumList.hasMoreElements()) {
                attrMap = new Hashtable<String, Object>();
                ncp = (NameClassPair) enumList.nextElement();
                // Child names come back relative to baseDn, so the base is appended. For example
                // "cn=jdoe" becomes "cn=jdoe,ou=staff,dc=corp,dc=example".
                attr = dirContext.getAttributes(ncp.getName() + "," + baseDn);
                e = attr.getIDs();
                idList = Collections.list(e);
                Attribute attribute = null;
                for (String id : idList) {
                    attribute = attr.get(id);
                    // Attribute.get() returns only the first value, so extra values of
                    // multi-valued attributes are dropped.
                    attrMap.put(id, attribute.get());
                }
                // Keyed by the relative name, for example "cn=jdoe". A later duplicate name would
                // replace the earlier entry.
                directoryUsers.put(ncp.getName(), attrMap);
            }
            System.out.println(directoryUsers);
        } catch (AuthenticationException ae) {
            System.out.println("Authentication Failed for basedn");
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof AuthenticationException) {
                directoryUsers = null;
            }
        } finally {
            close(dirContext);
        }
        return directoryUsers;
    }

    /**
     * Validate User.
     *
     * @param userName
     *            the user name
     * @param password
     *            the password
     * @return the hashtable
     */
    public Hashtable<String, Object> validateUser(String userName, String password) {
        // Returns null when the bind fails. Returns an empty or partial map when the bind succeeds
        // but reading attributes fails.
        Hashtable<String, Object> attrMap = null;
        DirContext dirContext = null;
        try {
            dirContext = getUserDirectoryContext(userName, password);
            if (dirContext != null) {
                try {
                    attrMap = new Hashtable<String, Object>();
                    // Reads the bound user's own entry.
                    Attributes attributes = dirContext.getAttributes(getUserDn(userName));
                    NamingEnumeration<String> e = attributes.getIDs();
                    ArrayList<String> idList = Collections.list(e);
                    Attribute attribute = null;
                    for (String id : idList) {
                        attribute = attributes.get(id);
                        attrMap.put(id, attribute.get());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (AuthenticationException ae) {
            System.out.println("Authentication Failed for: " + userName);
            ae.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof AuthenticationException) {
                attrMap = null;
            }
        } finally {
            close(dirContext);
        }
        return attrMap;
    }

    /**
     * Closes the context, when there is one, and with it the connection to the server.
     *
     * @param dirContext
     *            the context
     */
    private static void close(DirContext dirContext) {
        if (dirContext != null) {
            try {
                dirContext.close();
            } catch (NamingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Main.
     *
     * @param args the args
     * @throws Exception the exception
     */
    public static void main(String[] args) throws Exception {
        // Sample run: list the entries under the base DN with the admin bind, then bind as a
        // single user.
        LDAPUtils ldap = new LDAPUtils();
        ldap.setDomainName("localhost");
        ldap.setPort(389);
        ldap.setBindDn("cn=admin,dc=corp,dc=example");
        ldap.setBaseDn("ou=staff,dc=corp,dc=example");
        ldap.setPassword("<admin-password>");

        ldap.getDirectoryUsers();
        
        ldap.setBaseDn("ou=staff,dc=corp,dc=example");
        System.out.println(ldap.validateUser("asmith", "<password>"));
    }
}
