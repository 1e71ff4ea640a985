/*
 * Renders a list of Category beans as filter chips: white text on a highlighted background when
 * the bean is selected, and gray text on a plain one otherwise. Selection lives in the beans, so a
 * change shows only after the flag is updated and notifyDataSetChanged is called.
 */
package com.synorix.nationalmedicalPhone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.Category;

import java.util.List;

public class PreciseCategoryAdapter extends BaseAdapter {
	private List<Category> listCategory;
	private LayoutInflater inflater;
	private Context context;
	
	public PreciseCategoryAdapter(Context context, List<Category> listCategory) {
		this.listCategory = listCategory;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return listCategory == null ? 0 : listCategory.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the bean itself; valid only for positions below getCount.
		return listCategory.get(position);
	}

	@Override
	public long getItemId(int position) {
		return listCategory == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Category category = listCategory.get(position);
		
		// A new row is inflated on every call and convertView is ignored, so each refresh rebuilds
		// every visible row.
		View view = inflater.inflate(R.layout.item_filter, null);
		TextView tvCategory = (TextView) view.findViewById(R.id.tvCategory);
		tvCategory.setText(category.getBookCategoryName());
		
		if(category.isSelected()) {
			tvCategory.setTextColor(context.getResources().getColor(R.color.white));
			tvCategory.setBackgroundResource(R.drawable.shai_tit_h);
		} else {
			tvCategory.setTextColor(context.getResources().getColor(R.color.filter_text_gray));
			tvCategory.setBackgroundResource(R.drawable.shai_tit);
		}
		
		return view;
	}
	
}
