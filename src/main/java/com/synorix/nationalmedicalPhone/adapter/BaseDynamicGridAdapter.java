/*
 * Base adapter for a reorderable grid of ZbundBean items. Subclasses supply getView, while this
 * class answers count, item, id and column count from the list and context given to the
 * constructor. A reorder moves one element within that shared list and then tells the attached
 * view to rebuild.
 */
package com.synorix.nationalmedicalPhone.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.synorix.nationalmedicalPhone.bean.ZbundBean;

import java.util.List;

/**
 * Adapter of DynamicGridView. Works on the caller's list itself, so a reorder is seen by
 * whoever holds that list.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter implements DynamicGridAdapterInterface {

	private final Context mContext;
	protected List<ZbundBean> mItems;
	private final int mColumnCount;

	protected BaseDynamicGridAdapter(Context context, List<ZbundBean> items, int columnCount) {
		mContext = context;
		mItems = items;
		mColumnCount = columnCount;
	}

	public Context getContext() {
		return mContext;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so canReorder rejects every position.
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean canReorder(int position) {
		return position >= 0 && position < getCount();
	}

	/** 把 originalPosition 的项移到 newPosition */
	@Override
	public void reorderItems(int originalPosition, int newPosition) {
		if (!canReorder(originalPosition) || !canReorder(newPosition) || originalPosition == newPosition) {
			return;
		}
		synchronized (mItems) {
			// Removal happens before insertion, so newPosition applies to the shortened list:
			// moving index 1 to 3 in [A,B,C,D] gives [A,C,D,B].
			mItems.add(newPosition, mItems.remove(originalPosition));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getColumnCount() {
		return mColumnCount;
	}
}
