// Stand-in for the union SDK's exit listener of the game.
package com.elbeto.sdk.union.api;

public interface OnExitListener {
    void onExit();
}
