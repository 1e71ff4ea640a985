/*
 * Adapter for full-text search results. Each row shows the ContentSearch title and its tips text,
 * with every occurrence of the search string coloured orange by a span. The spans are built on a
 * fresh SpannableString in every getView, so a recycled row never keeps an earlier row's
 * highlights.
 */
package com.synorix.nationalmedicalPhone.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.ContentSearch;

import java.util.List;

/**
 * Full-text search hits: the page title and the text around the hit, the searched words
 * highlighted.
 */
public class SearchContentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ContentSearch> contentSearchs;

	public SearchContentAdapter(Context context, List<ContentSearch> contentSearchs) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.contentSearchs = contentSearchs;
	}

	@Override
	public int getCount() {
		return contentSearchs == null ? 0 : contentSearchs.size();
	}

	@Override
	public Object getItem(int position) {
		return contentSearchs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.item_search_content, parent, false);
		}
		ContentSearch contentSearch = contentSearchs.get(position);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		TextView tvTips = (TextView) view.findViewById(R.id.tvTips);
		tvTitle.setText(contentSearch.getZTITLE());
		// A null tips becomes empty so indexOf and SpannableString always have text to work on.
		String tips = contentSearch.getTips() == null ? "" : contentSearch.getTips();
		String searchStr = contentSearch.getSearchStr();
		SpannableString text = new SpannableString(tips);
		// An empty search string is skipped, since with length 0 the loop step would not advance
		// and the loop would never end.
		if (searchStr != null && searchStr.length() > 0) {
			int color = context.getResources().getColor(R.color.orange);
			// Matching is case-sensitive and non-overlapping, because each search restarts after
			// the end of the previous hit: tips "aaaa" with "aa" gets spans at 0–2 and 2–4, never
			// at 1.
			for (int i = tips.indexOf(searchStr); i >= 0; i = tips.indexOf(searchStr, i + searchStr.length())) {
				text.setSpan(new ForegroundColorSpan(color), i, i + searchStr.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		tvTips.setText(text);
		return view;
	}
}
