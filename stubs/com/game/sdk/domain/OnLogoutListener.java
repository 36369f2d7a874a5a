// Stand-in for the TTW channel SDK's logout and exit listener.
package com.game.sdk.domain;

public interface OnLogoutListener {
    void logoutEvent();
}
