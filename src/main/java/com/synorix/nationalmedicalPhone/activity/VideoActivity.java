/*
 * Plays the video named by the "url" intent extra full screen in landscape, with an overlay
 * controller that has play buttons, a seek bar and elapsed and total time. onCreate reads the
 * extras and screen size, then initViews inflates the video and controller layouts, wires touch
 * and seek handling, sizes the player and loads the URL. When the player is prepared, onPrepared
 * sizes it to the real video, fills in the duration, resumes from savedPosition and starts a
 * progress loop on messageHandler that refreshes the seek bar and time text every 100 ms.
 * Completion, the back key and errors all stop the player; completion and back also finish the
 * activity with result code 300 and no transition.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.view.MyVideoView;

public class VideoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Modes for applyMode: MODE_ENTER sizes and shows the player, MODE_EXIT stops it and closes
     * the activity.
     */
    public static final int MODE_ENTER = 0;
    public static final int MODE_EXIT = 1;
    /**
     * Message "what" codes handled by messageHandler.dispatchMessage.
     */
    public static final int MSG_HIDE_CONTROLLER = 2;
    public static final int MSG_HIDE_HINT = 3;
    public static final int MSG_UPDATE_PROGRESS = 4;
    /**
     * Delay before the controller auto-hides after it is shown or a seek ends.
     */
    public static final int HIDE_DELAY_MS = 5000;
    /**
     * Interval of the progress loop, also reused as the delay before the hint view is hidden.
     */
    public static final int PROGRESS_INTERVAL_MS = 100;

    public RelativeLayout containerLayout;
    public RelativeLayout videoContainer;
    public RelativeLayout controllerLayout;
    public ImageView bigPlayImage;
    public ImageView smallPlayImage;
    public TextView durationText;
    public TextView progressText;
    public SeekBar seekBar;
    public View hintView;
    public MyVideoView videoView;

    public int screenWidth;
    public int screenHeight;
    /**
     * Playback position in milliseconds, captured in onPause and restored in onResume and
     * onPrepared.
     */
    public int savedPosition;
    public String videoUrl;
    /**
     * togglePlayback resumes when this is true and pauses when it is false, then flips it;
     * onPrepared starts the video without changing it.
     */
    public boolean playing;
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_CONTROLLER:
                    controllerLayout.setVisibility(View.GONE);
                    break;
                case MSG_HIDE_HINT:
                    hintView.setVisibility(View.GONE);
                    break;
                case MSG_UPDATE_PROGRESS:

                    // The position is in milliseconds, which matches the seek bar's units because
                    // onPrepared sets its max to the duration.
                    int position = videoView.getCurrentPosition();
                    seekBar.setProgress(position);
                    // For example, 3725000 ms gives 3725 s, 62 min and 1 h, shown as "01:02:05";
                    // 125000 ms gives "02:05" because the hour part is 0.
                    int totalSeconds = position / 1000;
                    int totalMinutes = totalSeconds / 60;
                    int hours = totalMinutes / 60;
                    int secondsRemainder = totalSeconds % 60;
                    int minutesRemainder = totalMinutes % 60;
                    if (hours > 0) {
                        progressText.setText(String.format("%02d:%02d:%02d", hours, minutesRemainder, secondsRemainder));
                    } else {
                        progressText.setText(String.format("%02d:%02d", minutesRemainder, secondsRemainder));
                    }

                    // Keep refreshing the position while the activity lives
                    sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, PROGRESS_INTERVAL_MS);

                    break;
            }


        }
    };


    /**
     * Silently does nothing when there is no URL or no view, so preparation never fires and
     * onPrepared never runs.
     */
    private void loadVideo(String url) {
        if (url == null) {
            return;
        }
        if (videoView == null) {
            return;
        }
        videoView.setVideoPath(url);
    }


    /**
     * Must run after initViews has found videoView and the controller views, since every callback
     * reads them.
     */
    private void setupListeners() {
        videoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {

            }
        });

        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {

                // Returning true reports each info event as handled, with no other action.
                return true;
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                if (videoView != null) {
                    videoView.stopPlayer();
                }
                // Returning true marks the error as handled, so the platform does not go on to
                // call the completion listener.
                return true;
            }
        });

        videoView.setSizeChangeLinstener(new MyVideoView.SizeChangeListener() {
            @Override
            public void onSizeChanged() {

            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                // Re-runs sizing now that the video's own width and height are known; the call
                // from initViews had only the screen size to use.
                applyMode(MODE_ENTER);
                int duration = videoView.getDuration();
                seekBar.setMax(duration);
                // Restores the bar to the position saved by onPause, so a reprepared player
                // resumes where it was.
                seekBar.setProgress(savedPosition);
                int totalSeconds = duration / 1000;
                int totalMinutes = totalSeconds / 60;
                int hours = totalMinutes / 60;
                int secondsRemainder = totalSeconds % 60;
                int minutesRemainder = totalMinutes % 60;
                if (hours > 0) {
                    durationText.setText(String.format("%02d:%02d:%02d", hours, minutesRemainder, secondsRemainder));
                } else {
                    durationText.setText(String.format("%02d:%02d", minutesRemainder, secondsRemainder));
                }

                if (savedPosition > 0) {
                    videoView.seekTo(savedPosition);
                }

                // Starts the self-repeating progress loop.
                messageHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);


                // Shows the controller and cancels any pending hide, so it stays up in the paused
                // branch.
                controllerLayout.setVisibility(View.VISIBLE);
                messageHandler.removeMessages(MSG_HIDE_CONTROLLER);

                // In the true branch, the video is left paused with the start icons shown;
                // otherwise playback starts and the hint and controller are scheduled to hide.
                if (playing) {

                    bigPlayImage.setImageResource(R.mipmap.start_big);
                    smallPlayImage.setImageResource(R.mipmap.start_small);

                } else {

                    videoView.start();
                    bigPlayImage.setImageResource(R.mipmap.stop_big);
                    smallPlayImage.setImageResource(R.mipmap.stop_small);
                    messageHandler.sendEmptyMessageDelayed(MSG_HIDE_HINT, PROGRESS_INTERVAL_MS);
                    messageHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, HIDE_DELAY_MS);
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoView.stopPlayer();
                // Ends with the same result code and no-animation exit as MODE_EXIT.
                setResult(300);
                finish();
                overridePendingTransition(0, 0);
            }

        });
    }

    /**
     * The controller layout is added after the video layout, so it is drawn on top of it.
     */
    private void initViews() {
        containerLayout = (RelativeLayout) findViewById(R.id.llWVs);
        LayoutInflater inflater = getLayoutInflater();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        View videoLayoutView = inflater.inflate(R.layout.view_video, null);
        videoLayoutView.setLayoutParams(lp);
        containerLayout.addView(videoLayoutView, lp);
        videoContainer = (RelativeLayout) videoLayoutView.findViewById(R.id.rlVideoView);
        View controllerLayoutView = inflater.inflate(R.layout.view_controller, null);
        controllerLayoutView.setLayoutParams(lp);
        containerLayout.addView(controllerLayoutView, lp);
        videoView = (MyVideoView) videoLayoutView.findViewById(R.id.mVideoView);

        // Taps only toggle the controller once the hint view is gone; any pending hide is
        // cancelled first, so each tap restarts the 5 s timer or hides at once.
        videoContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (hintView.getVisibility() == View.GONE) {
                    messageHandler.removeMessages(MSG_HIDE_CONTROLLER);
                    if (controllerLayout.getVisibility() == View.GONE) {
                        controllerLayout.setVisibility(View.VISIBLE);
                        messageHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, HIDE_DELAY_MS);
                    } else {
                        messageHandler.sendEmptyMessage(MSG_HIDE_CONTROLLER);
                    }

                }

                // Returning false leaves the event unconsumed.
                return false;
            }
        });

        controllerLayout = (RelativeLayout) controllerLayoutView.findViewById(R.id.mControllView);
        // The controller starts hidden and is shown when the video is prepared.
        controllerLayout.setVisibility(View.GONE);
        LinearLayout smallControllLayout = (LinearLayout) controllerLayoutView.findViewById(R.id.llControll);
        smallPlayImage = (ImageView) controllerLayoutView.findViewById(R.id.ivPlay);
        bigPlayImage = (ImageView) controllerLayoutView.findViewById(R.id.ivBigPlay);
        bigPlayImage.setImageResource(R.mipmap.start_big);
        smallPlayImage.setImageResource(R.mipmap.stop_small);
        durationText = (TextView) controllerLayoutView.findViewById(R.id.tvDuration);
        progressText = (TextView) controllerLayoutView.findViewById(R.id.tvProgress);
        seekBar = (SeekBar) controllerLayoutView.findViewById(R.id.seekBar);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek, so the progress loop's own setProgress calls never
                // feed back into seekTo.
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pauses while dragging and keeps the controller visible until the drag ends.
                videoView.pause();
                messageHandler.removeMessages(MSG_HIDE_CONTROLLER);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Resumes on release and restarts the auto-hide timer.
                videoView.start();
                messageHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, HIDE_DELAY_MS);
            }
        });

        // onClick only acts on ivPlay and ivBigPlay; clicks on the llControll layout reach the
        // switch but match no case.
        smallControllLayout.setOnClickListener(this);
        smallPlayImage.setOnClickListener(this);
        bigPlayImage.setOnClickListener(this);
        hintView = controllerLayoutView.findViewById(R.id.vHint);
        hintView.setVisibility(View.VISIBLE);

        // Video size is still unknown here, so the player is first sized to the whole screen.
        applyMode(MODE_ENTER);
        setupListeners();
        loadVideo(videoUrl);
    }

    /**
     * Each call cancels any pending controller hide; the resume branch schedules a new one, the
     * pause branch leaves the controller up.
     */
    private void togglePlayback() {
        if (videoView == null) {
            return;
        }
        messageHandler.removeMessages(MSG_HIDE_CONTROLLER);

        if (playing) {
            if (videoView != null) {
                videoView.start();
                messageHandler.sendEmptyMessageDelayed(MSG_HIDE_HINT, PROGRESS_INTERVAL_MS);
            }

            // Starts the progress loop here only when no position has been saved.
            if (savedPosition == 0) {
                messageHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            }

            bigPlayImage.setImageResource(R.mipmap.stop_big);
            smallPlayImage.setImageResource(R.mipmap.stop_small);
            messageHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, HIDE_DELAY_MS);

        } else {

            videoView.pause();
            bigPlayImage.setImageResource(R.mipmap.start_big);
            smallPlayImage.setImageResource(R.mipmap.start_small);
        }
        playing = !playing;

    }

    /**
     * MODE_ENTER compares aspect ratios by cross-multiplying integers and shrinks the side that is
     * too long. For a 1920x1080 screen and a 640x480 video, 691200 < 921600, so the width becomes
     * 691200/480 = 1440, giving 1440x1080. For a 1280x544 video, 1382400 > 1044480, so the height
     * becomes 1044480/1280 = 816. Equal products or unknown (zero) video sizes keep the full
     * screen.
     */
    private void applyMode(int mode) {
        switch (mode) {
            case MODE_ENTER:

                // Fit the video into the screen while keeping its aspect ratio
                int sourcePlayerWidth = videoView.getVideoWidth();
                int sourcePlayerHeight = videoView.getVideoHeight();
                int playerWidth = screenWidth;
                int playerHeight = screenHeight;
                if (sourcePlayerWidth > 0 && sourcePlayerHeight > 0) {
                    int producedWidth = sourcePlayerWidth * playerHeight;
                    int producedHeight = playerWidth * sourcePlayerHeight;
                    if (producedWidth > producedHeight) {
                        playerHeight = producedHeight / sourcePlayerWidth;
                    } else if (producedWidth < producedHeight) {
                        playerWidth = producedWidth / sourcePlayerHeight;
                    }
                }
                // The hint and controller always cover the whole screen, whatever size the video
                // gets.
                hintView.getLayoutParams().width = screenWidth;
                hintView.getLayoutParams().height = screenHeight;
                controllerLayout.getLayoutParams().width = screenWidth;
                controllerLayout.getLayoutParams().height = screenHeight;
                videoView.setVideoScale(playerWidth, playerHeight);
                // Goes full screen and forces landscape each time MODE_ENTER runs.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            // Stops playback before finishing; when videoView is null the activity still finishes,
            // without setting a result.
            case MODE_EXIT:
                if (videoView != null) {
                    videoView.getCurrentPosition();
                    videoView.stopPlayer();
                    setResult(300);
                }
                finish();
                // Zero animation IDs make the exit instant.
                overridePendingTransition(0, 0);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // MODE_EXIT already finishes the activity and sets the result before the default back
        // handling runs.
        applyMode(MODE_EXIT);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPlay:
            case R.id.ivBigPlay:
                togglePlayback();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Width and height are read once here and reused for all later sizing.
        Display currentDisplay = getWindow().getWindowManager().getDefaultDisplay();
        screenWidth = currentDisplay.getWidth();
        screenHeight = currentDisplay.getHeight();
        videoUrl = getIntent().getStringExtra("url");
        if (videoUrl.startsWith("x-s9-rpc://")) {
            // A book's video link x-s9-rpc://X.video names the file X in the page's folder ("path").
            videoUrl = getIntent().getStringExtra("path")
                    + videoUrl.substring("x-s9-rpc://".length()).split("//")[0].replaceAll("(?i)\\.video$", "");
        }
        initViews();
    }


    @Override
    public void onDestroy() {
        // Stops the player only if it is still playing.
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayer();
        }
        if (messageHandler != null) {
            // Removing pending progress messages ends the 100 ms loop, and dropping the handler
            // keeps it from running again.
            messageHandler.removeMessages(MSG_UPDATE_PROGRESS);
            messageHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (videoView != null) {
            // Saves the position before pausing so onResume and onPrepared can return to it.
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (videoView != null) {
            // Returns to the saved position but stays paused; the user has to press play to
            // continue.
            videoView.seekTo(savedPosition);
            videoView.pause();
        }
        super.onResume();
    }
}
