package com.synorix.nationalmedicalPhone.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;

import app.dialog.SpeedDialog;

/**
 * 列表播放器，标题栏带倍速选择（SpeedDialog）
 */
public class SampleVideo extends ListGSYVideoPlayer {
    public TextView speedView;

    public SampleVideo(Context context) {
        super(context);
        initSpeed(context);
    }

    public SampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSpeed(context);
    }

    private void initSpeed(final Context context) {
        speedView = new TextView(context);
        speedView.setTextColor(Color.WHITE);
        speedView.setPadding(24, 12, 24, 12);
        speedView.setText(speedText(speed));
        speedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpeedDialog dialog = new SpeedDialog(context, speed);
                dialog.setListener(new SpeedDialog.SpeedListener() {
                    @Override
                    public void onSpeedSelected(float selected) {
                        setSpeed(selected);
                        speedView.setText(speedText(selected));
                    }
                });
                dialog.show();
            }
        });
        topBar.addView(speedView);
    }

    private static String speedText(float speed) {
        return speed == 1.0f ? "倍速" : speed + "X";
    }
}
