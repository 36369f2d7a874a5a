// Stand-in for the union SDK's pay listener of the game.
package com.elbeto.sdk.union.api;

public interface OnPayListener {
    void onSuccess();

    void onFailed(String msg);
}
