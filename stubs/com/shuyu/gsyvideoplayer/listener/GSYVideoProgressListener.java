// Stand-in for GSYVideoPlayer's GSYVideoProgressListener; positions in ms, progress in %.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
