// Stand-in for the host's security service (ProductSecurityManager): the logged-in user is the
// system property smartdq.user, else the JVM's user.name; it never denies.
package com.pb.spectrum.api.security;

public class ProductSecurityManager {

    public String getCurrentLoggedInUsername() {
        return System.getProperty("smartdq.user", System.getProperty("user.name"));
    }
}
