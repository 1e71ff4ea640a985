package com.synorix.nationalmedicalPhone.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.VideoView;

/**
 * VideoView that reports its video size and seek completion, can be given a display size and
 * tells a listener when its own size changes.
 */
public class MyVideoView extends VideoView {

	public interface SizeChangeListener {
		void onSizeChanged();
	}

	private MediaPlayer mPlayer;
	private int mVideoWidth;
	private int mVideoHeight;
	private MediaPlayer.OnPreparedListener mPreparedListener;
	private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener;
	private SizeChangeListener mSizeChangeListener;

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPlayer = mp;
				mVideoWidth = mp.getVideoWidth();
				mVideoHeight = mp.getVideoHeight();
				mp.setOnSeekCompleteListener(mSeekCompleteListener);
				if (mPreparedListener != null) {
					mPreparedListener.onPrepared(mp);
				}
			}
		});
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		mPreparedListener = listener;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
		mSeekCompleteListener = listener;
		if (mPlayer != null) {
			mPlayer.setOnSeekCompleteListener(listener);
		}
	}

	public void setSizeChangeLinstener(SizeChangeListener listener) {
		mSizeChangeListener = listener;
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	/** 设置显示尺寸 */
	public void setVideoScale(int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			lp.width = width;
			lp.height = height;
			setLayoutParams(lp);
		}
	}

	/** 停止播放并释放播放器 */
	public void stopPlayer() {
		mPlayer = null;
		stopPlayback();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mSizeChangeListener != null) {
			mSizeChangeListener.onSizeChanged();
		}
	}
}
