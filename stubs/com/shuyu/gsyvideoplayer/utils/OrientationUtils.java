// Stand-in for GSYVideoPlayer's OrientationUtils: the fullscreen button turns the activity between
// portrait and landscape (no sensor following).
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {
    private Activity activity;
    private final GSYBaseVideoPlayer player;
    private int screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    public void resolveByClick() {
        if (activity == null) return;
        boolean landscape = screenType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        screenType = landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        activity.setRequestedOrientation(screenType);
        if (landscape) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (player != null) player.setIfCurrentIsFullscreen(landscape);
    }

    public int getScreenType() {
        return screenType;
    }

    /**
     * Here it only drops the activity, so later resolveByClick calls return at once, while
     * GSYVideoPlayer's disables its orientation sensor listener.
     */
    public void releaseListener() {
        activity = null;
    }
}
