/*
 * Adapter listing past searches. Each row reuses the item_bookmark layout, hides its date view and
 * shows the BookMark's ZTEXT as the title.
 */
package com.synorix.nationalmedicalPhone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.BookMark;

import java.util.List;

/**
 * Recent searches of a book (BookMark rows whose ZTEXT is the searched text), in the bookmark
 * row layout without its header.
 */
public class SearchHistoryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BookMark> historys;

	public SearchHistoryAdapter(Context context, List<BookMark> historys) {
		this.inflater = LayoutInflater.from(context);
		this.historys = historys;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return historys == null ? 0 : historys.size();
	}

	@Override
	public Object getItem(int position) {
		return historys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.item_bookmark, parent, false);
			// The date view is hidden only when a row is first inflated; recycled rows stay hidden
			// because this adapter never makes the view visible again.
			view.findViewById(R.id.tvBookMarkDate).setVisibility(View.GONE);
		}
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(historys.get(position).getZTEXT());
		return view;
	}
}
