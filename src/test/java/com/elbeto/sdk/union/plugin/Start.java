/*
 * Hosts the plugin the way a game would, and provides the helpers that the plugin tests share.
 * host runs the plugin through onCreate, onStart and onResume in that order, and sets login and
 * pay listeners that turn every callback into a line in the shared queue heard. answer fills in
 * and taps the latest dialog, runs the main looper so that posted work completes, and waits for
 * the next line. The login test runs a single sign-in with the account from the account system
 * property, blank if none, and prints the result.
 */
package com.elbeto.sdk.union.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.elbeto.sdk.union.api.OnLoginListener;
import com.elbeto.sdk.union.api.OnPayListener;
import com.elbeto.sdk.union.bridge.UserInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: a game that logs in through the plugin, doing the host's part.
 * mvn -q test -Dtest=Start -Daccount=alice
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** What the game's listeners heard, in order. */
    static final BlockingQueue<String> heard = new LinkedBlockingQueue<>();

    static BaZhangHuDongSDKPlugin host(Activity game) {
        BaZhangHuDongSDKPlugin plugin = new BaZhangHuDongSDKPlugin(game);
        // The order matters, because the plugin tests expect the plugin to hold its TTW manager
        // only after onStart.
        plugin.onCreate(game);
        plugin.onStart(game);
        plugin.onResume(game);
        plugin.setOnLoginListener(new OnLoginListener() {
            public void onSuccess(UserInfo user) {
                heard.add("logged in: " + user.getUserId());
            }

            public void onFailed(String msg) {
                heard.add("login failed: " + msg);
            }
        });
        plugin.setOnPayListener(new OnPayListener() {
            public void onSuccess() {
                heard.add("paid");
            }

            public void onFailed(String msg) {
                // Pay failures are queued without a prefix, so tests compare the plugin's failure
                // text exactly as it was sent.
                heard.add(msg);
            }
        });
        return plugin;
    }

    /** Answers the dialog shown last: types the account, if any, and taps the button. */
    static String answer(String account, int button) throws InterruptedException {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (account != null) {
            ((EditText) shadowOf(dialog).getView()).setText(account);
        }
        dialog.getButton(button).performClick();
        // performClick runs the button's listener, and idling the main looper runs anything it
        // posted before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null if nothing is heard within five seconds, so a missing callback fails the
        // caller's assertion instead of hanging the test.
        return heard.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void login() throws InterruptedException {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        host(game).login(game);
        // tokenVerify refuses an empty username, so a run without -Daccount prints a login
        // failure.
        System.out.println(answer(System.getProperty("account", ""), AlertDialog.BUTTON_POSITIVE));
    }
}
