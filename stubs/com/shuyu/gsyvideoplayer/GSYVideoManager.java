// Stand-in for GSYVideoPlayer's GSYVideoManager: releaseAllVideos releases the player on screen.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoManager {
    public static void releaseAllVideos() {
        GSYBaseVideoPlayer.releaseCurrent();
    }
}
