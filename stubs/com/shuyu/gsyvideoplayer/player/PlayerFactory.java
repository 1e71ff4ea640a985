// Stand-in for GSYVideoPlayer's PlayerFactory. The stand-in player always plays through
// android.media.MediaPlayer; the chosen manager class is only recorded.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    private static Class<?> playManager;

    public static void setPlayManager(Class<?> manager) {
        playManager = manager;
    }

    public static Class<?> getPlayManager() {
        return playManager;
    }
}
