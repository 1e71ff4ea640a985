// Stand-in for GSYVideoPlayer's ListGSYVideoPlayer: plays a list of videos one after the other.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import com.shuyu.gsyvideoplayer.model.GSYVideoModel;

public class ListGSYVideoPlayer extends GSYBaseVideoPlayer {
    protected List<GSYVideoModel> urls = new ArrayList<>();
    protected int playPosition;

    public ListGSYVideoPlayer(Context context) {
        super(context);
    }

    public ListGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays the list from its first entry; title is shown for it. */
    public boolean setUp(List<GSYVideoModel> urls, boolean cacheWithPlay, String title) {
        this.urls = urls;
        playPosition = 0;
        if (urls == null || urls.isEmpty()) return false;
        return setUp(urls.get(0).getUrl(), cacheWithPlay, title);
    }

    @Override
    protected void onAutoCompletion() {
        if (urls != null && playPosition + 1 < urls.size()) {
            GSYVideoModel next = urls.get(++playPosition);
            setUp(next.getUrl(), false, next.getTitle());
            startPlayLogic();
        } else {
            super.onAutoCompletion();
        }
    }
}
