// Stand-in for the Facebook SDK's FacebookAuthorizationException (sign-in).
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
