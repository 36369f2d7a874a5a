// Stand-in for the TTW channel SDK's manager, a sign-in and billing service: its screens are plain
// dialogs, and its billing answers unpaid unless code among the tests turns paid on.
package com.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnLogoutListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;

public class TTWSDKManager {
    /** Off by default: every payment is refused as unpaid. */
    public static boolean paid;

    private static TTWSDKManager instance;
    private static Activity resumed;
    private final Activity activity;
    private OnLogoutListener logoutHook;

    private TTWSDKManager(Activity activity) {
        this.activity = activity;
    }

    public static TTWSDKManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new TTWSDKManager(activity);
        }
        return instance;
    }

    public static void onResume(Activity activity) {
        resumed = activity;
    }

    public static void onPause(Activity activity) {
        resumed = null;
    }

    public static void onDestroy(Activity activity) {
        resumed = null;
        instance = null;
    }

    /** Keeps the hook that the SDK's own logout button calls. */
    public void logout(OnLogoutListener hook) {
        logoutHook = hook;
    }

    /** The player taps logout in the SDK's own UI. */
    public void logoutFromSdkUi() {
        logoutUser(logoutHook);
    }

    public void logoutUser(OnLogoutListener listener) {
        if (listener != null) {
            listener.logoutEvent();
        }
    }

    public void showLogin(Activity activity, boolean showQuickLogin, OnLoginListener listener) {
        EditText account = new EditText(activity);
        account.setHint("account");
        new AlertDialog.Builder(activity).setTitle("TTW login").setView(account).setCancelable(false)
                .setPositiveButton("Login", (dialog, which) -> {
                    LogincallBack back = new LogincallBack();
                    back.username = account.getText().toString();
                    back.logintime = System.currentTimeMillis() / 1000;
                    back.sign = Integer.toHexString((back.username + back.logintime).hashCode());
                    listener.loginSuccess(back);
                })
                .setNegativeButton("Cancel", (dialog, which) ->
                        listener.loginError(new LoginErrorMsg(1, "login cancelled")))
                .show();
    }

    public void showPay(Activity activity, String roleId, String roleName, String money, String serverId,
            String serverName, String productName, String productDesc, String orderId, OnPaymentListener listener) {
        String order = "order " + orderId + ": " + money + " for " + productName + ", role " + roleId + " "
                + roleName + ", server " + serverId + " " + serverName;
        if (paid) {
            listener.paymentSuccess(new PaymentCallbackInfo(money, "paid " + order));
        } else {
            listener.paymentError(new PaymentErrorMsg(2, "unpaid " + order, money));
        }
    }

    /** The exit confirmation: confirm calls the listener, cancel only closes it. */
    public void onKeyDownEvent(OnLogoutListener listener) {
        new AlertDialog.Builder(resumed != null ? resumed : activity).setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> listener.logoutEvent())
                .setNegativeButton("Cancel", null).show();
    }
}
