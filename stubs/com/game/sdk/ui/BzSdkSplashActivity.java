// Stand-in for the TTW channel SDK's splash screen: a solid colour with a word, in the orientation
// the subclass asks for, that stops after a short delay.
package com.game.sdk.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public abstract class BzSdkSplashActivity extends Activity {
    private static final long SPLASH_MILLIS = 2000;

    public abstract int getSplashOrientation();

    public abstract void onSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getSplashOrientation() == 1
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        TextView splash = new TextView(this);
        splash.setText("TTW");
        splash.setTextSize(48);
        splash.setTextColor(Color.WHITE);
        splash.setBackgroundColor(Color.rgb(0, 90, 160));
        splash.setGravity(Gravity.CENTER);
        setContentView(splash);
        new Handler(Looper.getMainLooper()).postDelayed(this::onSplashStop, SPLASH_MILLIS);
    }
}
