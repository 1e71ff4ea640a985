// Stand-in for GSYVideoPlayer's base player view: plays one url through android.widget.VideoView
// (MediaPlayer), with a title bar (back, title), a play/pause button and a fullscreen button.
// A horizontal drag seeks when touch gestures are on; a tap shows or hides the controls.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.Debuger;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;

public class GSYBaseVideoPlayer extends FrameLayout {
    private static GSYBaseVideoPlayer current;

    protected final VideoView videoView;
    protected final LinearLayout topBar;
    protected final TextView titleView;
    protected final ImageView backButton;
    protected final ImageView startButton;
    protected final ImageView fullscreenButton;
    protected String url;
    protected String title;
    protected float speed = 1f;
    protected boolean ifCurrentIsFullscreen;
    private boolean touchWidget = true;
    private GSYVideoProgressListener progressListener;
    private VideoAllCallBack videoAllCallBack;
    private MediaPlayer mediaPlayer;
    private boolean pausedByUser;
    private int resumePosition = -1;
    private float downX;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (videoView.isPlaying() && progressListener != null) {
                int position = videoView.getCurrentPosition(), duration = videoView.getDuration();
                int progress = duration > 0 ? (int) (position * 100L / duration) : 0;
                progressListener.onProgress(progress, videoView.getBufferPercentage(), position, duration);
            }
            handler.postDelayed(this, 500);
        }
    };

    public GSYBaseVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(0x66000000);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        backButton.setVisibility(GONE);
        topBar.addView(backButton);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(16);
        titleView.setVisibility(GONE);
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    pausedByUser = true;
                    onVideoPause();
                } else {
                    pausedByUser = false;
                    resume();
                }
            }
        });
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                applySpeed();
                if (videoAllCallBack != null) videoAllCallBack.onPrepared(url, title);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startButton.setImageResource(android.R.drawable.ic_media_play);
                onAutoCompletion();
            }
        });
        // Errors are only logged and the play icon reset here, and no callback hears of them,
        // while GSYVideoPlayer reports them through VideoAllCallBack.onPlayError.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Debuger.printfLog("play error " + what + "/" + extra + " " + url);
                startButton.setImageResource(android.R.drawable.ic_media_play);
                return true;
            }
        });
    }

    /** Only one player plays at a time (GSYVideoManager.releaseAllVideos). */
    public static void releaseCurrent() {
        if (current != null) current.release();
    }

    /**
     * cacheWithPlay is ignored here, so the url is streamed afresh on every play, while
     * GSYVideoPlayer given true caches the video through a local proxy as it plays.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.title = title;
        titleView.setText(title);
        return true;
    }

    public void startPlayLogic() {
        if (current != null && current != this) current.release();
        current = this;
        resumePosition = -1;
        pausedByUser = false;
        videoView.setVideoURI(Uri.parse(url == null ? "" : url));
        videoView.start();
        startButton.setImageResource(android.R.drawable.ic_media_pause);
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    /** Called when the video played to its end. */
    protected void onAutoCompletion() {
        if (videoAllCallBack != null) videoAllCallBack.onAutoComplete(url, title);
    }

    public void onVideoPause() {
        if (videoView.isPlaying()) {
            resumePosition = videoView.getCurrentPosition();
            videoView.pause();
        }
        startButton.setImageResource(android.R.drawable.ic_media_play);
    }

    public void onVideoResume() {
        if (!pausedByUser) resume();
    }

    private void resume() {
        if (current != this || videoView.isPlaying()) return;
        if (resumePosition >= 0) videoView.seekTo(resumePosition);
        videoView.start();
        startButton.setImageResource(android.R.drawable.ic_media_pause);
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        videoView.stopPlayback();
        mediaPlayer = null;
        if (current == this) current = null;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        applySpeed();
    }

    public float getSpeed() {
        return speed;
    }

    private void applySpeed() {
        if (mediaPlayer == null || Build.VERSION.SDK_INT < 23) return;
        try {
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
        } catch (RuntimeException e) {
            Debuger.printfLog("speed " + speed + ": " + e);
        }
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /**
     * Here the flag only turns horizontal-drag seeking on or off, and vertical drags do nothing,
     * while GSYVideoPlayer's touch gestures also set brightness and volume.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
        this.touchWidget = isTouchWiget;
    }

    public void setIfCurrentIsFullscreen(boolean fullscreen) {
        this.ifCurrentIsFullscreen = fullscreen;
    }

    public boolean isIfCurrentIsFullscreen() {
        return ifCurrentIsFullscreen;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        this.progressListener = listener;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.videoAllCallBack = callBack;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getAction() == MotionEvent.ACTION_DOWN && ev.getY() > topBar.getBottom()
                && !hit(startButton, ev) && !hit(fullscreenButton, ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                int duration = videoView.getDuration();
                if (touchWidget && Math.abs(dx) > getWidth() / 20f && duration > 0 && getWidth() > 0) {
                    int target = videoView.getCurrentPosition() + (int) (dx / getWidth() * duration);
                    videoView.seekTo(Math.max(0, Math.min(duration, target)));
                } else {
                    int visibility = startButton.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE;
                    startButton.setVisibility(visibility);
                    fullscreenButton.setVisibility(visibility);
                    topBar.setVisibility(visibility);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private static boolean hit(View view, MotionEvent ev) {
        return view.getVisibility() == VISIBLE && ev.getX() >= view.getLeft() && ev.getX() < view.getRight()
                && ev.getY() >= view.getTop() && ev.getY() < view.getBottom();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(progressTask);
    }
}
