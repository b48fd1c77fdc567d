/*
 * Runs a manual check against a directory server on localhost port 10389: a simple-bind user
 * check, then a read of the server's supported SASL mechanisms, then the same user check over a
 * DIGEST-MD5 SASL bind, printing each result.
 */
package com.evravan.base.auth;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public final class LDAPTest {
    public static void main(String[] args) throws NamingException {
        // The fields are set directly, which their protected access allows within the same
        // package.
        SimpleDirectoryServices directoryServices = new SimpleDirectoryServices();
        directoryServices.domainName = "localhost";
        directoryServices.bindAttrType = "cn";
        directoryServices.port = 10389;
        directoryServices.baseDn = "ou=staff,dc=corp,dc=example";
        System.out.println(directoryServices.validateUser("jdoe", "<password>"));

        DirContext rootContext = new InitialDirContext();
        // An initial context built with no environment resolves the full URL itself and reads the
        // root entry without binding.
        Attributes attr = rootContext.getAttributes("ldap://localhost:10389", new String[]{"supportedSASLMechanisms"});
        System.out.println(attr);
        rootContext.close();

        SaslDirectoryServices saslDirectoryServices = new SaslDirectoryServices();
        saslDirectoryServices.domainName = "localhost";
        saslDirectoryServices.bindAttrType = "cn";
        saslDirectoryServices.port = 10389;
        saslDirectoryServices.saslMechanism = "DIGEST-MD5";
        saslDirectoryServices.baseDn = "ou=staff,dc=corp,dc=example";
        System.out.println(saslDirectoryServices.validateUser("jdoe", "<password>"));
    }
}
