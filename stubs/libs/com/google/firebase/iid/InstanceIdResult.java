package com.google.firebase.iid;

/**
 * Stand-in for the Firebase Instance ID SDK: the result of getInstanceId, holding the token.
 */
public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
