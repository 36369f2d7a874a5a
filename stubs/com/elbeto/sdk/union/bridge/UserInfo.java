// Stand-in for the union SDK's user, as the login verification gives it.
package com.elbeto.sdk.union.bridge;

public class UserInfo {
    private final String userId;

    public UserInfo(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
