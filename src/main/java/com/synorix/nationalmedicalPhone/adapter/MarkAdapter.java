/*
 * Feeds an AdapterView with bookmark rows: the bookmark text plus a left label that only the first
 * bookmark of each group shows. Two passes flag every BookMark once per data set, one by timestamp
 * and one by chapter title, so setSortBy switches between date and chapter labels by redrawing
 * alone. Nothing is reordered here, so groups look contiguous only if the list arrives ordered by
 * the active key.
 */
package com.synorix.nationalmedicalPhone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.BookMark;
import com.synorix.nationalmedicalPhone.bean.ZChapter;

import java.util.ArrayList;
import java.util.List;

public class MarkAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	
	private List<BookMark> bookMarks;
	private List<ZChapter> chapters; 
	
	private int sortBy = 0;//0=按日期排序,1=按章节排序
	
	public MarkAdapter(Context context,List<BookMark> bookMarks,List<ZChapter> chapters){
		this.inflater = LayoutInflater.from(context);
		this.bookMarks = bookMarks;
		this.chapters = chapters;
		// The chapter pass reads chapters, so chapters must be assigned before it runs.
		initListByTime();
		initListByTitle();
	}
	
	@Override
	public int getCount() {
		return bookMarks != null ? bookMarks.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BookMark bookMark = bookMarks.get(position);
		
		View view = null;
		
		ViewHolder holder = null;
		// Reuses a recycled row only if it is a LinearLayout, reading the ViewHolder stored in its
		// tag at inflation.
		if(convertView != null && convertView instanceof LinearLayout){//重用
			view = convertView;
			holder = (ViewHolder)view.getTag();
		}else{
			view = inflater.inflate(R.layout.item_bookmark, null);
			holder = new ViewHolder();
			holder.tvBookMarkDate = (TextView)view.findViewById(R.id.tvBookMarkDate);
			holder.tvTitle = (TextView)view.findViewById(R.id.tvTitle);
			view.setTag(holder);
		}
		holder.tvTitle.setText(bookMark.getZTEXT());//标题/书签的内容
		
		//同样处理左边的日期和标题
		if(sortBy == 0){//按日期排序
			// Later bookmarks with the same timestamp hide the label with GONE, so it takes no
			// space.
			if(bookMark.isTimeShow()){//需要显示日期
				holder.tvBookMarkDate.setVisibility(View.VISIBLE);
				holder.tvBookMarkDate.setText(bookMark.getZNOTEBOOKTIMESTAMP());
			}else{
				holder.tvBookMarkDate.setVisibility(View.GONE);
			}
		}else if(sortBy == 1){//按标题排序
			int zchapterindex = bookMark.getZCHAPTERINDEX();
			// ZCHAPTERINDEX is a direct position in chapters and must be below chapters.size().
			ZChapter zChapter = chapters.get(zchapterindex);
			
			if(bookMark.isTitleShow()){//需要显示标题
				holder.tvBookMarkDate.setVisibility(View.VISIBLE);
				holder.tvBookMarkDate.setText(zChapter.getZTITLE());
			}else{
				holder.tvBookMarkDate.setVisibility(View.GONE);
			}
		}
		
		
		holder.tvBookMarkDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		return view;
	}
	
	
	//每个日期只在第一条书签上显示
	private void initListByTime(){
		if(null != bookMarks){
			List<String> times = new ArrayList<String>();
			for(BookMark bookMark : bookMarks){
				// Timestamps are compared with String.equals in list order, so timestamps A, A, B
				// give flags true, false, true.
				if(!times.contains(bookMark.getZNOTEBOOKTIMESTAMP())){
					bookMark.setTimeShow(true);//需要显示
					times.add(bookMark.getZNOTEBOOKTIMESTAMP());
				}else{
					bookMark.setTimeShow(false);//不需要显示
				}
			}
		}
	}
	
	//每个章节标题只在第一条书签上显示
	private void initListByTitle(){
		if(null != bookMarks){
			List<String> titles = new ArrayList<String>();
			for(BookMark bookMark : bookMarks){
				int zchapterindex = bookMark.getZCHAPTERINDEX();
				ZChapter zChapter = chapters.get(zchapterindex);
				
				if(!titles.contains(zChapter.getZTITLE())){
					bookMark.setTitleShow(true);
					titles.add(zChapter.getZTITLE());
				}else{
					bookMark.setTitleShow(false);
				}
			}
		}
	}
	
	/**
	 * 设置按标题或时间排序
	 */
	public void setSortBy(int sortBy){
		// Flags for both modes are already set, so a redraw is all a mode change needs.
		this.sortBy = sortBy;
		notifyDataSetChanged();
	}

	public int getSortBy(){
		return sortBy;
	}
	
	//设置数据，刷新界面
	public void setData(List<BookMark> bookMarks){
		// Both flag passes run before notifying, so getView never reads flags from the old list;
		// chapters stays as given to the constructor.
		this.bookMarks = bookMarks;
		//初始化数据
		initListByTime();
		initListByTitle();
		notifyDataSetChanged();
	}
	
	
	class ViewHolder{
		private TextView tvBookMarkDate;
		private TextView tvTitle; 
	}
}
