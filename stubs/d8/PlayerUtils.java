// Stand-in for GSYVideoPlayer's GSYVideoManager (renamed): release() = releaseAllVideos().
package d8;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class PlayerUtils {
    public static void release() {
        GSYBaseVideoPlayer.releaseCurrent();
    }
}
