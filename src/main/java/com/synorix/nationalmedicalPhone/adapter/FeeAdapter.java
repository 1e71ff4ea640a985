/*
 * Lists Fee filter options as text cells and styles each cell as selected or not from its flag. A
 * fresh view is inflated on every call, so convertView is not reused.
 */
package com.synorix.nationalmedicalPhone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.Fee;

import java.util.List;

public class FeeAdapter extends BaseAdapter {
	private List<Fee> fees;
	private LayoutInflater inflater;
	private Context context;
	
	public FeeAdapter(Context context ,List<Fee> fees){
		this.fees = fees;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	@Override
	public int getCount() {
		//数据为空时返回0
		return fees == null ? 0 : fees.size();
	}

	@Override
	public Object getItem(int position) {
		return fees.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are simply positions.
		return fees == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Fee fee = fees.get(position);
		View view = inflater.inflate(R.layout.item_filter, null);
		TextView tvCategory = (TextView) view.findViewById(R.id.tvCategory);
		tvCategory.setText(fee.getText());
		// Selected options get white text on the highlighted shai_tit_h background; the others get
		// gray text on shai_tit.
		if (fee.isSelected()) {
			tvCategory.setTextColor(context.getResources().getColor(R.color.white));
			tvCategory.setBackgroundResource(R.drawable.shai_tit_h);
		}else{
			tvCategory.setTextColor(context.getResources().getColor(R.color.filter_text_gray));
			tvCategory.setBackgroundResource(R.drawable.shai_tit);
		}
		return view;
	}

}
