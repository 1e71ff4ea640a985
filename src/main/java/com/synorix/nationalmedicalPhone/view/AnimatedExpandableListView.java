package com.synorix.nationalmedicalPhone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose groups can open and close with their children fading in.
 */
public class AnimatedExpandableListView extends ExpandableListView {

	private static final long ANIMATION_DURATION = 200;

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adapter base: subclasses give their children through getRealChildView and
	 * getRealChildrenCount.
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		private int mAnimatingGroup = -1;
		private long mAnimationEnd;

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			if (groupPosition == mAnimatingGroup && System.currentTimeMillis() < mAnimationEnd) {
				AlphaAnimation fade = new AlphaAnimation(0f, 1f);
				fade.setDuration(ANIMATION_DURATION);
				view.startAnimation(fade);
			}
			return view;
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			return getRealChildrenCount(groupPosition);
		}

		private void startExpandAnimation(int groupPosition) {
			mAnimatingGroup = groupPosition;
			mAnimationEnd = System.currentTimeMillis() + ANIMATION_DURATION;
		}
	}

	public boolean expandGroupWithAnimation(int groupPosition) {
		if (getExpandableListAdapter() instanceof AnimatedExpandableListAdapter) {
			((AnimatedExpandableListAdapter) getExpandableListAdapter()).startExpandAnimation(groupPosition);
		}
		boolean expanded = expandGroup(groupPosition);
		int flat = getFlatListPosition(getPackedPositionForGroup(groupPosition));
		if (flat != INVALID_POSITION && flat < getFirstVisiblePosition()) {
			setSelection(flat);
		}
		return expanded;
	}

	public boolean collapseGroupWithAnimation(int groupPosition) {
		return collapseGroup(groupPosition);
	}
}
