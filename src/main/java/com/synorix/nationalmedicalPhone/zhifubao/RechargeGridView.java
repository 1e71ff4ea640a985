/*
 * A grid that measures to the full height of its items instead of scrolling, so a scrolling parent
 * can do the scrolling.
 */
package com.synorix.nationalmedicalPhone.zhifubao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动、高度随内容展开的 GridView（充值金额）
 */
public class RechargeGridView extends GridView {

	public RechargeGridView(Context context) {
		super(context);
	}

	public RechargeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 keeps the size within the 30 bits a MeasureSpec has beside its
		// two mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
