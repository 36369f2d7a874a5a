/*
 * Robolectric tests that drive BaZhangHuDongSDKPlugin through the TTW manager's dialogs and
 * callbacks, and check what reaches the game's listeners. Each test gets a freshly set-up activity
 * and a plugin prepared by Start.host, whose listeners append one line per callback to the shared
 * queue heard. Tests answer dialogs through Start.answer and read results by polling that queue in
 * order. Teardown destroys the plugin, clears the static logout listener and resets
 * TTWSDKManager.paid, because these statics outlive a single test and would otherwise carry into
 * the next one.
 */
package com.elbeto.sdk.union.plugin;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static com.elbeto.sdk.union.plugin.Start.answer;
import static com.elbeto.sdk.union.plugin.Start.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.game.sdk.TTWSDKManager;

import java.security.Permission;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaZhangHuDongSDKPluginTest {
    private Activity game;
    private BaZhangHuDongSDKPlugin plugin;

    @Before
    public void start() {
        // heard is static, so a line that an earlier test left unpolled would otherwise be read as
        // this test's answer.
        heard.clear();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = Start.host(game);
    }

    @After
    public void stop() {
        plugin.onDestroy(game);
        AbsSDKPlugin.setOnSdkLogoutListener(null);
        TTWSDKManager.paid = false;
    }

    @Test
    public void lifecycleReachesTheChannelSdkOnlyOnceTheManagerExists() {
        TTWSDKManager manager = plugin.sdkmanager;
        BaZhangHuDongSDKPlugin late = new BaZhangHuDongSDKPlugin(game);
        // late has not been started, so it holds no manager yet, and destroying it must leave the
        // shared singleton alone.
        late.onDestroy(game);
        assertSame(manager, TTWSDKManager.getInstance(game));
        // onStart is where the plugin takes the singleton, here the one the set-up plugin already
        // created.
        late.onStart(game);
        assertSame(manager, late.sdkmanager);
        // Once late holds a manager, its onDestroy reaches the TTW manager, and getInstance is
        // then expected to build a new instance.
        late.onDestroy(game);
        assertNotSame(manager, TTWSDKManager.getInstance(game));
        // A second onStart keeps the manager late already holds rather than taking the new
        // singleton that getInstance created on the line above.
        late.onStart(game);
        assertSame(manager, late.sdkmanager);
    }

    @Test
    public void loginVerifiesTheAccountOnceAndASecondLoginDoesNothing() throws Exception {
        plugin.login(game);
        // answer types alice and taps Login, and the listener's line shows that the verified user
        // id is the typed username.
        assertEquals("logged in: alice", answer("alice", BUTTON_POSITIVE));
        plugin.login(game);
        // The second login must not open another sign-in dialog, so only the first login's dialog
        // has been shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void cancelledAndRefusedSignInsReachTheGameAsFailures() throws Exception {
        plugin.login(game);
        assertEquals("login failed: login cancelled", answer(null, BUTTON_NEGATIVE));
        plugin.login(game);
        // An empty username gets through the TTW sign-in but is refused by tokenVerify, whose
        // message the login listener prefixes.
        assertEquals("login failed: verification refused: username is empty", answer("", BUTTON_POSITIVE));
    }

    @Test
    public void logoutByTheGameOrInsideTheSdkReachesTheGame() {
        AbsSDKPlugin.setOnSdkLogoutListener(bundle -> heard.add("logged out"));
        plugin.logout(game);
        assertEquals("logged out", heard.poll());
        // The logout button in the TTW UI calls whatever hook the plugin handed to
        // TTWSDKManager.logout, and that path must reach the game as well.
        plugin.sdkmanager.logoutFromSdkUi();
        assertEquals("logged out", heard.poll());
    }

    @Test
    public void logoutWithNoGameListenerRestartsTheApp() {
        // Teardown cleared the game's logout listener, so an SDK-side logout is expected to start
        // the same activity class again in a cleared task and finish the old activity.
        plugin.sdkmanager.logoutFromSdkUi();
        Intent restart = shadowOf(game).getNextStartedActivity();
        assertEquals(Activity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(game.isFinishing());
    }

    private PayInfo payInfo(String serverPayData) {
        PayInfo payInfo = new PayInfo();
        payInfo.setServerPayData(serverPayData);
        return payInfo;
    }

    /**
     * The names are derived from the ids, so roleInfo("s1", "r1") gives server s1 / s1 name and
     * role r1 / r1 name, which is the form the pay assertions match in the order text.
     */
    private RoleInfo roleInfo(String serverId, String roleId) {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setServerId(serverId);
        roleInfo.setServerName(serverId + " name");
        roleInfo.setRoleId(roleId);
        roleInfo.setRoleName(roleId + " name");
        return roleInfo;
    }

    @Test
    public void payAsksTheChannelForTheAmountAndOrderWithTheDefaultProductName() {
        plugin.pay(game, payInfo("{\"money\":\"6\",\"attach\":\"order1\"}"));
        // With paid off the order is refused, and the refusal text echoes every argument passed to
        // showPay: money 6, the order id from attach, the default product name, and null role and
        // server fields because no role has been reported.
        assertEquals("支付失败 msg:unpaid order order1: 6 for 游戏充值, role null null, server null null", heard.poll());
        PayInfo named = payInfo("{\"money\":\"6\",\"attach\":\"order1\"}");
        named.setProductName("60 gems");
        plugin.pay(game, named);
        assertTrue(heard.poll().contains(": 6 for 60 gems,"));
        // paid is static and is reset in teardown; turning it on makes the same request succeed.
        TTWSDKManager.paid = true;
        plugin.pay(game, named);
        assertEquals("paid", heard.poll());
    }

    @Test
    public void roleReportsFillTheEmptyFieldsOfLaterPayments() {
        plugin.onReportRoleInfo(roleInfo("s1", "r1"));
        // A null report must be ignored, so the s1/r1 report stays in place.
        plugin.onReportRoleInfo(null);
        plugin.pay(game, payInfo("{\"money\":\"6\",\"attach\":\"o\"}"));
        assertTrue(heard.poll().endsWith("role r1 r1 name, server s1 s1 name"));
        plugin.onReportRoleInfo(roleInfo("s2", "r2"));
        PayInfo own = payInfo("{\"money\":\"6\",\"attach\":\"o\"}");
        own.setRoleId("mine");
        plugin.pay(game, own);
        // The role id set on the PayInfo wins over the reported one, while the fields it leaves
        // empty come from the latest report, giving role mine r2 name, server s2 s2 name.
        assertTrue(heard.poll().endsWith("role mine r2 name, server s2 s2 name"));
    }

    @Test
    public void emptyOrBadPayDataFails() {
        plugin.pay(game, payInfo(""));
        assertEquals("server pay data is null", heard.poll());
        plugin.pay(game, payInfo("6 gems"));
        // Text that is not JSON fails with the parser's own message, which is passed on to the
        // game.
        assertTrue(heard.poll().contains("cannot be converted to JSONObject"));
    }

    @Test
    public void exitCancelledKeepsTheActivityAndConfirmedFinishesIt() throws Exception {
        plugin.exit(game, null, null);
        // Cancel only closes the confirmation, so the activity keeps running.
        answer(null, BUTTON_NEGATIVE);
        assertFalse(game.isFinishing());
        plugin.exit(game, null, null);
        // Confirming is expected to end the process with status 0. This security manager turns
        // System.exit into a SecurityException that carries the status, so the test JVM survives.
        // It allows every other permission check so that the rest of the test can run.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            answer(null, BUTTON_POSITIVE);
            fail("the process goes on");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Removed in finally so that later tests run without it, even if the assertion fails.
            System.setSecurityManager(null);
        }
        // The exception stopped the code at the exit call, so finish must already have been called
        // before it.
        assertTrue(game.isFinishing());
    }

    @Test
    public void isNumericTakesOnlyDigits() {
        assertTrue(BaZhangHuDongSDKPlugin.isNumeric("123"));
        assertFalse(BaZhangHuDongSDKPlugin.isNumeric("12a"));
        // The test fixes that an empty string counts as numeric.
        assertTrue(BaZhangHuDongSDKPlugin.isNumeric(""));
    }

    /**
     * Builds the splash through its full lifecycle and checks the orientation it requested. It
     * then advances the main looper by three seconds, past the two-second delay that
     * BzSdkSplashActivity posts, and expects the activity to be finishing.
     */
    private void splashShowsThenCloses(int orientation) {
        Activity splash = Robolectric.buildActivity(ChannelSplashActivity.class).setup().get();
        assertEquals(orientation, splash.getRequestedOrientation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
    }

    /**
     * The port and land qualifiers set the device orientation, and the splash is expected to
     * request the matching one.
     */
    @Test
    @Config(qualifiers = "port")
    public void splashInPortrait() {
        splashShowsThenCloses(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Test
    @Config(qualifiers = "land")
    public void splashInLandscape() {
        splashShowsThenCloses(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
