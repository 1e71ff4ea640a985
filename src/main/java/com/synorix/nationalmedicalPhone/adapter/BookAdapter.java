/*
 * Binds a list of ZbundBean books to item_book rows for a ListView. Each row shows a cover loaded
 * from the remote base address plus the bean's small cover path, and the title. Textbooks show
 * chief reviewer, editor and sub-editor lines, while other books show only an author line. Rows
 * are recycled, with their child views cached in a ViewHolder stored as the row's tag.
 */
package com.synorix.nationalmedicalPhone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.ZbundBean;
import com.synorix.nationalmedicalPhone.utils.ImageCacheUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BookAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Holds the caller's list by reference, so later changes to it are seen on the next redraw.
	 * getCount treats null as an empty list.
	 */
	private List<ZbundBean> zbundBeans;
	private ImageLoader imageLoader;


	public BookAdapter(Context context, List<ZbundBean> zbundBeans) {
		inflater = LayoutInflater.from(context);
		this.zbundBeans = zbundBeans;
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Caches the row's view lookups so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView ivBookPic;
		TextView tvBookName;
		TextView tvAuthor;
		TextView tvBooksubeditor;
		TextView tvChiefumpier;
		TextView tvBookType;
	
	}

	@Override
	public int getCount() {
		return zbundBeans != null ? zbundBeans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ZbundBean zbundBean = zbundBeans.get(position);
		// A recycled view is reused only if it is a LinearLayout. Otherwise a fresh row is
		// inflated and its holder built and attached as the tag.
		if (convertView == null || !(convertView instanceof LinearLayout)) {
			convertView = inflater.inflate(R.layout.item_book, null);
			holder = new ViewHolder();
			holder.ivBookPic = (ImageView) convertView
					.findViewById(R.id.ivBookPic);
			holder.tvBookName = (TextView) convertView
					.findViewById(R.id.tvBookName);
			holder.tvAuthor = (TextView) convertView
					.findViewById(R.id.tvAuthor);
			holder.tvBooksubeditor = (TextView) convertView
					.findViewById(R.id.tvBooksubeditor);
			holder.tvChiefumpier = (TextView) convertView
					.findViewById(R.id.tvChiefumpier);
			holder.tvBookType = (TextView) convertView
					.findViewById(R.id.tvBookType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage("http://ebook.example/EBook/"+zbundBean.getCoverurlsmall(), holder.ivBookPic, ImageCacheUtil.OPTIONS.bookImageOptions);
		holder.tvBookName.setText(zbundBean.getZTITLE());
		// Only the exact string "true" counts as a textbook. Both branches set the visibility of
		// the two extra lines, because a recycled row may still carry the other branch's state.
		if("true".equals(zbundBean.getIstextbook())){
			holder.tvChiefumpier.setVisibility(View.VISIBLE);
			holder.tvBooksubeditor.setVisibility(View.VISIBLE);
			holder.tvChiefumpier.setText("主审：" +zbundBean.getChiefumpier());
			holder.tvAuthor.setText("主编：" + zbundBean.getBookeditor());
			holder.tvBooksubeditor.setText("副主编：" +zbundBean.getBooksubeditor());
			holder.tvBookType.setText("图书类型：教材");
		}else{
			// The same tvAuthor view carries an author label here instead of the editor label.
			holder.tvAuthor.setText("作者：" + zbundBean.getZAUTHOR());
			holder.tvChiefumpier.setVisibility(View.GONE);
			holder.tvBooksubeditor.setVisibility(View.GONE);
			holder.tvBookType.setText("图书类型：非教材");
		}
		return convertView;
	}

}
