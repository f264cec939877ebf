// Stand-in for the host's security service: thrown when a user may not do what was asked.
package com.pb.spectrum.api.security;

public class ProductSecurityAccessDeniedException extends RuntimeException {

    public ProductSecurityAccessDeniedException(String message) {
        super(message);
    }
}
