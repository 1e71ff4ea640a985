package com.synorix.nationalmedicalPhone.view.pullableview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull down past the head to refresh, pull up past the foot to load more. The children from the
 * layout file are the content; head and foot are added in code. Taps on the content are reported
 * as single or double taps.
 */
public class PullToRefreshLayout extends RelativeLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);

		void onSingleTapUp();

		void onDoubleTapUp();
	}

	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	private static final int INIT = 0;
	private static final int REFRESHING = 1;
	private static final int LOADING = 2;
	private static final int DONE = 3;

	private int state = INIT;
	private OnRefreshListener mListener;
	private final List<View> mContents = new ArrayList<View>();
	private TextView mHead;
	private TextView mFoot;
	private final float mDist;
	/** 大于0为下拉距离，小于0为上拉距离 */
	private float mOffset;
	private float mLastY;
	private float mDownX;
	private float mDownY;
	private final int mTouchSlop;
	private boolean mPulling;
	private boolean mPullDown;
	private boolean mCanPullDown = true;
	private boolean mCanPullUp = true;
	private ValueAnimator mAnimator;
	private final GestureDetector mGestureDetector;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDist = 60 * context.getResources().getDisplayMetrics().density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mListener != null) {
					mListener.onSingleTapUp();
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mListener != null) {
					mListener.onDoubleTapUp();
				}
				return false;
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			mContents.add(getChildAt(i));
		}
		mHead = newHint();
		LayoutParams hp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) mDist);
		hp.addRule(ALIGN_PARENT_TOP);
		addView(mHead, hp);
		mFoot = newHint();
		LayoutParams fp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) mDist);
		fp.addRule(ALIGN_PARENT_BOTTOM);
		addView(mFoot, fp);
		setOffset(0);
	}

	private TextView newHint() {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** 是否允许下拉 */
	public void changeStateTop(boolean canPullDown) {
		mCanPullDown = canPullDown;
	}

	/** 是否允许上拉 */
	public void changeStateBottom(boolean canPullUp) {
		mCanPullUp = canPullUp;
	}

	/** 刷新结束，result 为 SUCCEED 或 FAIL */
	public void refreshFinish(int result) {
		finish(mHead, result == SUCCEED ? "刷新成功" : "刷新失败");
	}

	/** 加载结束，result 为 SUCCEED 或 FAIL */
	public void loadmoreFinish(int result) {
		finish(mFoot, result == SUCCEED ? "加载成功" : "加载失败");
	}

	private void finish(TextView hint, String text) {
		state = DONE;
		if (hint != null) {
			hint.setText(text);
		}
		postDelayed(new Runnable() {
			@Override
			public void run() {
				animateTo(0);
			}
		}, 300);
	}

	private View content() {
		return mContents.isEmpty() ? null : mContents.get(0);
	}

	private boolean contentCanPullDown() {
		View c = content();
		return mCanPullDown && (c == null || !c.canScrollVertically(-1));
	}

	private boolean contentCanPullUp() {
		View c = content();
		return mCanPullUp && (c == null || !c.canScrollVertically(1));
	}

	private void setOffset(float offset) {
		mOffset = offset;
		for (View v : mContents) {
			v.setTranslationY(offset);
		}
		if (mHead != null) {
			mHead.setTranslationY(offset - mDist);
			mFoot.setTranslationY(offset + mDist);
			if (state == INIT) {
				mHead.setText(offset >= mDist ? "释放立即刷新" : "下拉刷新");
				mFoot.setText(-offset >= mDist ? "释放立即加载" : "上拉加载更多");
			}
		}
	}

	private void animateTo(float target) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		final boolean reset = target == 0;
		mAnimator = ValueAnimator.ofFloat(mOffset, target);
		mAnimator.setDuration(200);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
				if (reset && animation.getAnimatedFraction() >= 1f) {
					state = INIT;
					setOffset(0);
				}
			}
		});
		mAnimator.start();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!mPulling) {
			mGestureDetector.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = mDownY = ev.getY();
			mDownX = ev.getX();
			mPulling = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			mLastY = ev.getY(0);
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = (ev.getY() - mLastY) / 2;
			mLastY = ev.getY();
			if (state != INIT || ev.getPointerCount() > 1) {
				break;
			}
			if (!mPulling) {
				float ty = ev.getY() - mDownY;
				if (Math.abs(ty) < mTouchSlop || Math.abs(ty) < Math.abs(ev.getX() - mDownX)
						|| !(ty > 0 ? contentCanPullDown() : contentCanPullUp())) {
					break;
				}
				mPulling = true;
				mPullDown = ty > 0;
				getParent().requestDisallowInterceptTouchEvent(true);
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			float next = mOffset + dy;
			setOffset(mPullDown ? Math.max(0, next) : Math.min(0, next));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling) {
				mPulling = false;
				if (mOffset >= mDist && mListener != null) {
					state = REFRESHING;
					mHead.setText("正在刷新...");
					animateTo(mDist);
					mListener.onRefresh(this);
				} else if (-mOffset >= mDist && mListener != null) {
					state = LOADING;
					mFoot.setText("正在加载...");
					animateTo(-mDist);
					mListener.onLoadMore(this);
				} else {
					animateTo(0);
				}
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
