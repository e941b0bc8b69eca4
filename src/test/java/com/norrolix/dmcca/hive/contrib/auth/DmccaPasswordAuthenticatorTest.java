/*
 * Checks, through Hive's custom authentication factory, that the configured provider accepts a
 * right password and refuses both a wrong password and an unknown user.
 */
package com.norrolix.dmcca.hive.contrib.auth;

import static org.junit.Assert.assertThrows;

import javax.security.sasl.AuthenticationException;

import org.apache.hive.service.auth.AuthenticationProviderFactory;
import org.apache.hive.service.auth.AuthenticationProviderFactory.AuthMethods;
import org.apache.hive.service.auth.PasswdAuthenticationProvider;
import org.junit.Test;

public class DmccaPasswordAuthenticatorTest {

    /** Joined as HiveServer2 joins it, from the test hive-site.xml. */
    private static PasswdAuthenticationProvider provider() throws AuthenticationException {
        return AuthenticationProviderFactory.getAuthenticationProvider(AuthMethods.CUSTOM);
    }

    @Test
    public void rightPasswordLogsIn() throws Exception {
        // Authenticate returns nothing and refuses by throwing AuthenticationException, so the
        // test passes only if the login is accepted.
        provider().Authenticate("alice", "secret");
    }

    @Test
    public void wrongPasswordOrUnknownUserIsRefused() throws Exception {
        PasswdAuthenticationProvider provider = provider();
        assertThrows(AuthenticationException.class, () -> provider.Authenticate("alice", "wrong"));
        // The same password under another name must fail too.
        assertThrows(AuthenticationException.class, () -> provider.Authenticate("bob", "secret"));
    }
}
