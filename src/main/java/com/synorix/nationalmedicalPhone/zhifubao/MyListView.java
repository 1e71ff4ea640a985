package com.synorix.nationalmedicalPhone.zhifubao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.view.xlistview.XListView;

/**
 * 交易记录列表：XListView 加上设置刷新时间
 */
public class MyListView extends XListView {

	private static final String TIME_PREFIX = "最近更新: ";

	// 无初始值：由父类构造方法中的 addHeaderView 赋值
	private View header;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		if (header == null) {
			header = v;
		}
		super.addHeaderView(v, data, isSelectable);
	}

	/** 设置下拉头部显示的最近更新时间 */
	public void setRefreshTime(String time) {
		TextView timeView = findTimeView(header);
		if (timeView != null) {
			timeView.setText(TIME_PREFIX + time);
		}
	}

	private static TextView findTimeView(View view) {
		if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(TIME_PREFIX)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findTimeView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
