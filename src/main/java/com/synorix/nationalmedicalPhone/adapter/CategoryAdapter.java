/*
 * Adapter for a grid of Category cells. Each row inflates item_category only when no recycled view
 * is offered, writes the category name into R.id.category, and stores the Category itself as that
 * view's tag so a click handler can read it back. setData swaps in a new list and redraws.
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

/**
 * Book-city category grid. Each cell's R.id.category text carries its Category as tag.
 */
public class CategoryAdapter extends BaseAdapter {
	private List<Category> listCategory;
	private LayoutInflater inflater;

	public CategoryAdapter(Context context, List<Category> listCategory) {
		this.listCategory = listCategory;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the reference rather than copying it; a null list gives an empty grid through
	 * getCount.
	 */
	public void setData(List<Category> listCategory) {
		this.listCategory = listCategory;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listCategory == null ? 0 : listCategory.size();
	}

	@Override
	public Object getItem(int position) {
		return listCategory.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Passing the parent with attach false applies the layout's params without adding the
			// view, which the AdapterView does itself.
			view = inflater.inflate(R.layout.item_category, parent, false);
		}
		Category category = listCategory.get(position);
		TextView tvCategory = (TextView) view.findViewById(R.id.category);
		tvCategory.setText(category.getBookCategoryName());
		tvCategory.setTag(category);
		return view;
	}
}
