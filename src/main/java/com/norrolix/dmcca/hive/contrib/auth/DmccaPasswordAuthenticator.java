/*
 * Checks HiveServer2 logins against passwords stored as is in Hive configuration, one property per
 * user. Authenticate builds that user's property key, reads it through getConf, and compares the
 * bytes. getConf creates a HiveConf on first use and caches it in a field. A missing property or a
 * mismatch throws AuthenticationException; returning normally means the login succeeded.
 */
package com.norrolix.dmcca.hive.contrib.auth;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.security.sasl.AuthenticationException;

import org.apache.hadoop.hive.conf.HiveConf;
import org.apache.hive.service.auth.PasswdAuthenticationProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DmccaPasswordAuthenticator implements PasswdAuthenticationProvider {

    /** slf4j logger */
    private final static Logger LOG = LoggerFactory.getLogger(DmccaPasswordAuthenticator.class);

    /**
     * The user name fills the %s, so user "etl" maps to hive.server2.authentication.jdbc.auth.etl.
     */
    private static final String HIVE_SERVER2_AUTHENTICATION_JDBC_AUTH_PREFIX = "hive.server2.authentication.jdbc" +
            ".auth.%s";

    private HiveConf conf = null;

    /**
     * The Authenticate method is called by the HiveServer2 authentication layer
     * to validate the username and password.
     */
    @Override
    public void Authenticate(String user, String password) throws AuthenticationException {

        LOG.info("hive server2 custom dmcca password authenticator login user {} is trying login.", user);
        String passwdConf = getConf().get(
                String.format(HIVE_SERVER2_AUTHENTICATION_JDBC_AUTH_PREFIX, user));
        // An unknown user, or one with no configured password, is rejected before any comparison.
        if (passwdConf == null) {
            String message = "hive server2 custom dmcca password authenticator login error! Configuration is null for user: " + user;
            LOG.error(message);
            throw new AuthenticationException(message);
        }

        // MessageDigest.isEqual compares the UTF-8 bytes in time that does not depend on where
        // they first differ.
        if (!MessageDigest.isEqual(password.getBytes(StandardCharsets.UTF_8),
                passwdConf.getBytes(StandardCharsets.UTF_8))) {
            String message = "hive server2 custom dmcca password authenticator login error! username or password is " +
                    "error for user: " + user;
            throw new AuthenticationException(message);
        }
    }

    public HiveConf getConf() {
        // hive config has default properties and hive-site properties
        if (conf == null) {
            conf = new HiveConf();
        }
        return conf;
    }
}
