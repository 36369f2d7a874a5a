// Stand-in for the union SDK's login listener of the game.
package com.elbeto.sdk.union.api;

import com.elbeto.sdk.union.bridge.UserInfo;

public interface OnLoginListener {
    void onSuccess(UserInfo user);

    void onFailed(String msg);
}
