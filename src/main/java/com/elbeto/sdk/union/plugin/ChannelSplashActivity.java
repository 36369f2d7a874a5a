/*
 * Splash screen for the channel SDK that reports portrait or landscape from the current
 * configuration and closes itself when the splash ends.
 */
package com.elbeto.sdk.union.plugin;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.game.sdk.ui.BzSdkSplashActivity;

/**
 * 渠道SDK闪屏页面
 */

public class ChannelSplashActivity extends BzSdkSplashActivity {


    public static final int LANDSCAPE = 0;//横向
    public static final int PORTRAIT = 1;//纵向

    @Override
    public int getSplashOrientation() {
        // Landscape and undefined orientations both map to LANDSCAPE.
        return isPortrait(this) ? PORTRAIT : LANDSCAPE;
    }

    @Override
    public void onSplashStop() {//闪屏结束,关闭页面
        finish();
    }


    /**
     * 是否是竖屏
     * @param context
     * @return
     */
    public boolean isPortrait( Context context) {
        // Uses this activity's configuration when a context is given.
        if (context != null) {
            //竖屏
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        }else{
            // With a null context this falls back to the system resources configuration, which is
            // not tied to this activity.
            return isPortrait();
        }
    }

    /**
     * 是否是竖屏
     * @return
     */
    public  boolean isPortrait() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

}
