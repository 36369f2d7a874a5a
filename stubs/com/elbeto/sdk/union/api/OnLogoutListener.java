// Stand-in for the union SDK's logout listener of the game.
package com.elbeto.sdk.union.api;

import android.os.Bundle;

public interface OnLogoutListener {
    void onLogout(Bundle bundle);
}
