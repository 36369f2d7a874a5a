/*
 * Connects the channel SDK's TTWSDKManager to the AbsSDKPlugin bridge. onCreate, or onStart if
 * onCreate never ran, creates sdkmanager; login, pay and exit call it without a null check, so one
 * of those must run first. Login goes through the initChannelSDK gate, then the channel login
 * screen, then a server token check on a worker thread before the game is told the result. Pay
 * reads amount and order id from the server pay data JSON and fills empty server or role fields
 * with values cached by onReportRoleInfo. The isLogin flag is shared by the login, token check and
 * logout callbacks.
 */
package com.elbeto.sdk.union.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnLogoutListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.bridge.UserInfo;

import java.util.Hashtable;

import org.json.JSONObject;

public class BaZhangHuDongSDKPlugin extends AbsSDKPlugin {

	/**
	 * Set only in onCreate, so it is null until then; the null checks in onPause, onResume,
	 * onDestroy and logout skip the channel calls in that window.
	 */
	public TTWSDKManager sdkmanager;

	public BaZhangHuDongSDKPlugin(Context mContext) {
		super(mContext);
	}

	//当前SDK的初始化状态标志
	private SDKInitState mSDKInitState = SDKInitState.UN_INIT;
	/**
	 * Set true on channel login success and again after token verification, and cleared on any
	 * failure or logout; while it is true, login returns without showing the login screen.
	 */
	private boolean isLogin = false;//默认是未登陆的
	//用来记录登录事件链的监听实例对象
	private OnEventChainListener mOnLoginEventChainListener;

	/**
	 * The four cache fields are written by onReportRoleInfo and read by pay as fallbacks when
	 * PayInfo leaves a value empty.
	 */
	private String mCacheServerId;
	private String mCacheServerName;
	private String mCacheRoleId;
	private String mCacheRoleName;

	@Override
	public void onApplicationCreate(Application application) {
		debug("onApplicationCreate");
	}

	@Override
	public void onUSDKInit() {
		debug("onUSDKInit");
	}

	/**
	 * Lets onStart run the onCreate setup when the host never called onCreate.
	 */
	private boolean onCreateInvoke;

	@Override
	public void onCreate(final Activity activity) {
		debug("onCreate");

		onCreateInvoke = true;
		sdkmanager = TTWSDKManager.getInstance(activity);
		// The listener given here clears the login state and tells the game's logout listener; if
		// the game set none, the app is restarted instead.
		sdkmanager.logout(new OnLogoutListener() {
			@Override
			public void logoutEvent() {
				isLogin = false;
				if (BaZhangHuDongSDKPlugin.getOnSdkLogoutListener() != null) {
					debug("sdkmanager.logout -> logoutEvent.success->通知游戏登出");
					BaZhangHuDongSDKPlugin.getOnSdkLogoutListener().onLogout(new Bundle());
				} else {
					debug("sdkmanager.logout -> logoutEvent.success is null");
					restartApp(getCurrentActivity());
				}
			}
		});
	}

	@Override
	public void onStart(Activity activity) {

		// Covers hosts that forward onStart but not onCreate, so sdkmanager still gets created.
		if (!onCreateInvoke) {
			onCreateInvoke = true;
			onCreate(activity);
		}
		debug("onStart");
	}

	@Override
	public void onRestart(Activity activity) {
		debug("onRestart");
	}

	@Override
	public void onPause(Activity activity) {
		debug("onPause");

		if (sdkmanager != null){
			TTWSDKManager.onPause(activity);
		}
	}

	@Override
	public void onResume(Activity activity) {
		debug("onResume");

		if (sdkmanager != null){
			TTWSDKManager.onResume(activity);
		}
	}

	@Override
	public void onStop(Activity activity) {
		debug("onStop");
	}

	@Override
	public void onBackPressed(Activity activity) {
		debug("onBackPressed");
	}

	@Override
	public void onDestroy(Activity activity) {
		debug("onDestroy");

		if (sdkmanager != null){
			TTWSDKManager.onDestroy(activity);
		}
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		debug("onNewIntent");
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		debug("onActivityResult");
	}

	@Override
	public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		debug("onRequestPermissionsResult");
	}

	@Override
	public void login(final Activity activity) {
		debug("login");

		// Login waits for initChannelSDK to report success through this listener; on failure the
		// game gets that failure message.
		initChannelSDK(activity, new OnEventChainListener() {
			@Override
			public void onExecute(boolean isSuccess, String message) {
				if (isSuccess) {
					// A second login call while logged in, or while a token check is running, ends
					// here and sends no callback to the game.
					if (isLogin) {
						return;
					}


					sdkmanager.showLogin(activity, true, new OnLoginListener() {
						@Override
						public void loginSuccess(LogincallBack logincallback) {
							isLogin = true;
							debug("成功登录回调 loginSuccess logintime:" + logincallback.logintime + " sign:" + logincallback.sign + " username:" + logincallback.username);
							debug("成功登录回调 isAuthenticated:" + logincallback.isAuthenticated + "--birthday:" + logincallback.birthday);
							// isLogin is already true at this point, so if verification fails
							// tokenCheck must reset it.
							tokenCheck(logincallback.username, logincallback.logintime, logincallback.sign);
						}

						@Override
						public void loginError(LoginErrorMsg loginErrorMsg) {
							debug("登录失败回调 loginError code : " + loginErrorMsg.code + ",msg :" + loginErrorMsg.msg);
							isLogin = false;
							notifyLoginFailed(loginErrorMsg.msg);
						}
					});
				} else {
					isLogin = false;
					notifyLoginFailed(message);
				}


			}
		});


	}

	@Override
	public void logout(Activity activity) {
		debug("logout");

		if (sdkmanager != null) {
			// Same handling as the listener set in onCreate: clear the login state, then notify
			// the game or restart the app.
			sdkmanager.logoutUser(new OnLogoutListener() {
				@Override
				public void logoutEvent() {
					isLogin = false;
					if (getOnSdkLogoutListener() != null) {
						debug("logoutUser.logoutEvent ->通知游戏登出");
						getOnSdkLogoutListener().onLogout(new Bundle());
					} else {
						debug("logoutUser.logoutEvent ->  is null");
						restartApp(getCurrentActivity());
					}
				}
			});
		}
	}

	@Override
	public void pay(final Activity activity, PayInfo mPayInfo) {
		debug("pay");

		// The server pay data must be JSON; "money" gives the amount and "attach" the CP order id,
		// and optString turns a missing key into an empty string. For example
		// {"money":"6","attach":"A1"} gives amount "6" and cpOrderId "A1".
		String payData = mPayInfo.getServerPayData();

		if (TextUtils.isEmpty(payData)) {
			notifyPayFailed("server pay data is null");
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(payData);
			//交易金额
			String amount = jsonObject.optString("money");
			String cpOrderId = jsonObject.optString("attach");

			//自定义商品名称
			String productName = !TextUtils.isEmpty(mPayInfo.getProductName()) ? mPayInfo.getProductName() : "游戏充值";
			if (mPayInfo.getBuyNum() != 0) {
				mPayInfo.getBuyNum();
			}
			//角色等级
			if (!TextUtils.isEmpty(mPayInfo.getRoleLevel())) {
				mPayInfo.getRoleLevel();
			}

			//CP方没传区服和角色信息时，使用上报角色时缓存的值替代
			String serverId;
			// Example: PayInfo server id "" with cached "s1" gives "s1"; when both are empty,
			// PayInfo's own value is passed through unchanged. The three blocks below follow the
			// same rule.
			if (TextUtils.isEmpty(mPayInfo.getServerId()) && !TextUtils.isEmpty(mCacheServerId)) {
				debug("CP支付传的区服id为空，用缓存的区服id代替");
				serverId = mCacheServerId;
			} else {
				serverId = mPayInfo.getServerId();
			}

			String serverName;
			if (TextUtils.isEmpty(mPayInfo.getServerName()) && !TextUtils.isEmpty(mCacheServerName)) {
				debug("CP支付传的区服名为空，用缓存的区服名代替");
				serverName = mCacheServerName;
			} else {
				serverName = mPayInfo.getServerName();
			}

			String roleId;
			if (TextUtils.isEmpty(mPayInfo.getRoleId()) && !TextUtils.isEmpty(mCacheRoleId)) {
				debug("CP支付传的角色id为空，用缓存的角色id代替");
				roleId = mCacheRoleId;
			} else {
				roleId = mPayInfo.getRoleId();
			}

			String roleName;
			if (TextUtils.isEmpty(mPayInfo.getRoleName()) && !TextUtils.isEmpty(mCacheRoleName)) {
				debug("CP支付传的角色名为空，用缓存的角色名代替");
				roleName = mCacheRoleName;
			} else {
				roleName = mPayInfo.getRoleName();
			}


			// productName is passed in two argument positions; the listener maps channel success
			// and failure onto notifyPaySuccess and notifyPayFailed.
			sdkmanager.showPay(activity, roleId, roleName, amount, serverId
					, serverName, productName, productName, cpOrderId, new OnPaymentListener() {

						//支付成功后调用的函数（回调）
						@Override
						public void paymentSuccess(PaymentCallbackInfo mPaymentCallbackInfo) {


							final String tip = "充值金额数：" + mPaymentCallbackInfo.money + "\n" + "温馨提示："
									+ mPaymentCallbackInfo.msg;
							debug("pay paymentSuccess result: " + tip);
							notifyPaySuccess();

						}

						//支付失败后的调用的函数（回调）
						@Override
						public void paymentError(PaymentErrorMsg paymentErrorMsg) {
							final String tip = "充值失败：code:" + paymentErrorMsg.code + "  "
									+ "ErrorMsg:" + paymentErrorMsg.msg + "  "
									+ "预充值的金额：" + paymentErrorMsg.money;
							debug("pay paymentError result: " + tip);
							notifyPayFailed("支付失败 msg:" + paymentErrorMsg.msg);
						}
					});

		} catch (Exception e) {
			// Reached on malformed JSON and on any exception thrown while calling showPay,
			// including a null sdkmanager; the exception message is used when it is not empty.
			e.printStackTrace();
			debug("pay->catch->" + e.getMessage());
			notifyPayFailed(!TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "支付失败.");
		}
	}

	@Override
	public void onReportRoleInfo(RoleInfo mRoleInfo) {
		// A null RoleInfo leaves the cached values from the previous report in place.
		if (mRoleInfo != null) {
			debug("BingHuoSDKPlugin.onReportRoleInfo->" + mRoleInfo.getType());
			mCacheServerId = mRoleInfo.getServerId();
			mCacheServerName = mRoleInfo.getServerName();
			mCacheRoleId = mRoleInfo.getRoleId();
			mCacheRoleName = mRoleInfo.getRoleName();

			debug("缓存角色信息->" + "cacheServerId=" + mCacheServerId + ",cacheServerName=" + mCacheServerName + ",cacheRoleId=" + mCacheRoleId + ",cacheRoleName=" + mCacheRoleName);
		} else {
			debug("BingHuoSDKPlugin.onReportRoleInfo->null");
		}

		reportRoleInfo(mRoleInfo);
	}

	@Override
	public void exit(final Activity activity, RoleInfo roleInfo, OnExitListener listener) {
		debug("退出");
		// The game's OnExitListener is not called; once the channel fires the logout event, the
		// activity is finished and the process ends.
		sdkmanager.onKeyDownEvent(new OnLogoutListener() {
			@Override
			public void logoutEvent() {
				activity.finish();
				System.exit(0);
			}
		});

	}


	private void tokenCheck(final String userName, final long loginTime, final String sign) {
		// Verification runs on a new thread, so notifyLoginSuccess and notifyLoginFailed are
		// called from that thread, not from the channel callback's thread.
		new Thread(new Runnable() {
			public void run() {
				try {

					//校验登录token
					Hashtable<String, Object> userTokenParams = new Hashtable<>();
					userTokenParams.put("username", userName);
					userTokenParams.put("logintime", loginTime);
					userTokenParams.put("sign", sign);

					// The request carries the username, the login time as a long and the sign from
					// the channel login result.
					TokenVerifyResponse resp = tokenVerify(getCurrentActivity(), "", userTokenParams);

					if (resp != null) {
						debug("login resp.isSuccess()： " + resp.isSuccess());
						if (resp.isSuccess()) {
							UserInfo ui = createUsdkUserInfo(resp);
							setCurrentUser(ui);
							isLogin = true;
							notifyLoginSuccess(ui);
						} else {
							isLogin = false;
							notifyLoginFailed(resp.getRespMsg());
						}
					} else {
						// A null response and any exception both produce the same generic login
						// failure.
						debug("login resp.failed()： ");
						isLogin = false;
						notifyLoginFailed("登录失败.");
					}

				} catch (Exception e) {
					e.printStackTrace();
					isLogin = false;
					notifyLoginFailed("登录失败.");
				}
			}
		}).start();
	}

	/**
	 * 读取角色信息，目前并未上报给渠道SDK
	 *
	 * @param roleInfo
	 */
	private void reportRoleInfo(RoleInfo roleInfo) {
		if (roleInfo == null) {
			return;
		}
		//区服id
		String serverId = roleInfo.getServerId();
		if (!TextUtils.isEmpty(serverId)) {
			serverId = roleInfo.getServerId();
		}
		//区服名
		String serverName = roleInfo.getServerName();
		if (!TextUtils.isEmpty(serverName)) {
			serverName = roleInfo.getServerName();
		}
		//角色id
		String roleId = roleInfo.getRoleId();
		if (!TextUtils.isEmpty(roleId)) {
			roleId = roleInfo.getRoleId();
		}
		//角色名
		String roleName = roleInfo.getRoleName();
		if (!TextUtils.isEmpty(roleName)) {
			roleName = roleInfo.getRoleName();
		}
		//角色等级
		String roleLevel = roleInfo.getRoleLevel();
		if (!TextUtils.isEmpty(roleLevel)) {
			roleLevel = roleInfo.getRoleLevel();
		}
		//角色战力
		String rolePower = roleInfo.getRolePower();
		if (!TextUtils.isEmpty(rolePower)) {
			rolePower = roleInfo.getRolePower();
		}
	}

	/**
	 * Checks each character from the last to the first. "123" gives true and "12a" gives false, an
	 * empty string gives true, and null throws NullPointerException.
	 */
	public static boolean isNumeric(String str) {
		int i = str.length();
		while (--i >= 0) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public enum SDKInitState {
		UN_INIT, //未初始化
		INIT_ING, //正在初始化
		INIT_SUCCESS, //初始化成功
		INIT_FAIL, //初始化失败
	}


	/**
	 * 初始化渠道SDK
	 *
	 * @param activity
	 */
	private void initChannelSDK(Activity activity, final OnEventChainListener mOnEventChainListener) {


		// The listener is stored before the state checks, so the latest caller's listener is the
		// one the inner initialisation reports to.
		mOnLoginEventChainListener = mOnEventChainListener;
		//如果已经初始化成功
		if (mSDKInitState == SDKInitState.INIT_SUCCESS) {
			debug("SDKInitState INIT_SUCCESS:");
			//直接返回初始化结果的回调
			if (mOnEventChainListener != null) {
				mOnEventChainListener.onExecute(true, "渠道SDK已初始化成功");
			}
			return;
		} else if (mSDKInitState == SDKInitState.INIT_ING) { //正在初始化状态中
			// While initialisation is in progress, this call returns without calling the listener,
			// so the caller gets no result.
			debug("渠道SDK正在初始化，请稍候");
			return;
		}

		//如果是尚未初始化
		initChannelSDK(activity);

	}

	/**
	 * 真正去初始化渠道SDK
	 *
	 * @param activity
	 */
	private void initChannelSDK(Activity activity) {

		//设置初始化中标志位
		mSDKInitState = SDKInitState.INIT_ING;

		debug("渠道SDK初始化");

		// No channel SDK call is made here; success is recorded only when a listener is set, so
		// with a null listener the state stays INIT_ING and later calls stop at the INIT_ING
		// check.
		if (mOnLoginEventChainListener != null) {
			//设置初始化成功
			mSDKInitState = SDKInitState.INIT_SUCCESS;

			mOnLoginEventChainListener.onExecute(true, "渠道SDK初始化成功。");
		}
	}
}
