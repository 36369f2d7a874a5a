// Stand-in for the union SDK's plugin base, part of the host that loads this plugin: the members the
// plugin calls, the game's listeners, and the union server's login verification, which answers from
// what it is given.
package com.elbeto.sdk.union.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.OnLoginListener;
import com.elbeto.sdk.union.api.OnLogoutListener;
import com.elbeto.sdk.union.api.OnPayListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;

import java.util.Hashtable;

public abstract class AbsSDKPlugin {
    private static OnLogoutListener onSdkLogoutListener;
    private final Activity currentActivity;
    private OnLoginListener onLoginListener;
    private OnPayListener onPayListener;
    private UserInfo currentUser;

    public AbsSDKPlugin(Context context) {
        currentActivity = context instanceof Activity ? (Activity) context : null;
    }

    public interface OnEventChainListener {
        void onExecute(boolean isSuccess, String message);
    }

    public static class TokenVerifyResponse {
        private final boolean success;
        private final String respMsg;
        private final String userId;

        TokenVerifyResponse(boolean success, String respMsg, String userId) {
            this.success = success;
            this.respMsg = respMsg;
            this.userId = userId;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getRespMsg() {
            return respMsg;
        }
    }

    public abstract void onApplicationCreate(Application application);

    public abstract void onUSDKInit();

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onBackPressed(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, PayInfo payInfo);

    public abstract void onReportRoleInfo(RoleInfo roleInfo);

    public abstract void exit(Activity activity, RoleInfo roleInfo, OnExitListener listener);

    public static OnLogoutListener getOnSdkLogoutListener() {
        return onSdkLogoutListener;
    }

    public static void setOnSdkLogoutListener(OnLogoutListener listener) {
        onSdkLogoutListener = listener;
    }

    public void setOnLoginListener(OnLoginListener listener) {
        onLoginListener = listener;
    }

    public void setOnPayListener(OnPayListener listener) {
        onPayListener = listener;
    }

    protected void debug(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }

    protected Activity getCurrentActivity() {
        return currentActivity;
    }

    /** Starts the activity's class afresh in a cleared task and finishes the old one. */
    protected void restartApp(Activity activity) {
        Intent intent = new Intent(activity, activity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** The union server's login check: the user id is the channel's username. */
    protected TokenVerifyResponse tokenVerify(Context context, String channelExtra, Hashtable<String, Object> params) {
        String username = (String) params.get("username");
        if (TextUtils.isEmpty(username)) {
            return new TokenVerifyResponse(false, "verification refused: username is empty", null);
        }
        if (TextUtils.isEmpty((String) params.get("sign"))) {
            return new TokenVerifyResponse(false, "verification refused: sign is empty", null);
        }
        return new TokenVerifyResponse(true, "ok", username);
    }

    protected UserInfo createUsdkUserInfo(TokenVerifyResponse response) {
        return new UserInfo(response.userId);
    }

    protected void setCurrentUser(UserInfo user) {
        currentUser = user;
    }

    protected void notifyLoginSuccess(UserInfo user) {
        if (onLoginListener != null) {
            onLoginListener.onSuccess(user);
        }
    }

    protected void notifyLoginFailed(String msg) {
        if (onLoginListener != null) {
            onLoginListener.onFailed(msg);
        }
    }

    protected void notifyPaySuccess() {
        if (onPayListener != null) {
            onPayListener.onSuccess();
        }
    }

    protected void notifyPayFailed(String msg) {
        if (onPayListener != null) {
            onPayListener.onFailed(msg);
        }
    }
}
