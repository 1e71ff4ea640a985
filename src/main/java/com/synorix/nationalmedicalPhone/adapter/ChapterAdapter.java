/*
 * Feeds an animated expandable list where each ZChapter is a group and its items are ZExhibit
 * children. Groups show a thumbnail image from the book's local folder, or a 1-based chapter
 * number when the file is missing. Selected groups and children switch to alternate images and
 * colours. setBook must run before the list draws, since every file path is built from path.
 * Titles starting with "&" name an image file under images/chapter/; other titles are shown as
 * text.
 */
package com.synorix.nationalmedicalPhone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.ZChapter;
import com.synorix.nationalmedicalPhone.bean.ZExhibit;
import com.synorix.nationalmedicalPhone.utils.FileUtil;
import com.synorix.nationalmedicalPhone.view.AnimatedExpandableListView;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ChapterAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	private LayoutInflater						inflater;
	private List<ZChapter>								items;
	/**
	 * Root folder of the current book, ending in "/". It is null until setBook succeeds.
	 */
	private String								path		= null;
	private Context								context;


	public ChapterAdapter(Context context, List<ZChapter> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
	}


	@Override
	public ZExhibit getChild(int groupPosition, int childPosition) {
		// The cast requires every element of a chapter's item list to be a ZExhibit.
		return (ZExhibit) items.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getGroupCount() {
		return items.size();
	}

	@Override
	public ZChapter getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// Number of exhibits under the chapter, taken from the same list getChild reads.
		return items.get(groupPosition).getItems().size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ZChapter zChapter = getGroup(groupPosition);
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = inflater.inflate(R.layout.group_item, parent, false);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.ivTitle = (ImageView) convertView.findViewById(R.id.ivTitle);
			holder.tvOrder = (TextView) convertView.findViewById(R.id.tvOrder);
			holder.ivIndicator = (ImageView) convertView.findViewById(R.id.ivIndicator);
			holder.ivGroupIndicator = (ImageView) convertView.findViewById(R.id.ivGroupIndicator);
			holder.ivBookBg = (ImageView) convertView.findViewById(R.id.ivBookBg);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		String zthumbnailpath = zChapter.getZTHUMBNAILPATH();
		FinalBitmap fb = FinalBitmap.create(context);
		// A selected chapter uses a variant thumbnail with "a" inserted before ".png", e.g.
		// "c1.png" becomes "c1a.png".
		if (zChapter.isSelected()) {
			holder.ivIndicator.setVisibility(View.VISIBLE);
			String zthumbnailpath2 = null;
			if (zthumbnailpath.endsWith(".png")) {
				zthumbnailpath2 = zthumbnailpath.substring(0, zthumbnailpath.indexOf(".png")) + "a.png";
			}
			File file = new File(path + zthumbnailpath2);
			// If the file exists, the number label is hidden and the image shown. Otherwise
			// position 2 shows "3" over the selected background, and the image is cleared so a
			// recycled row drops its old picture.
			if (file.exists()) {
				holder.tvOrder.setVisibility(View.GONE);
				fb.display(holder.ivBookBg, "file:///" + path + zthumbnailpath2);
			} else {
				holder.tvOrder.setVisibility(View.VISIBLE);
				holder.tvOrder.setText((groupPosition + 1) + "");
				holder.ivBookBg.setImageDrawable(null);
				holder.ivBookBg.setBackgroundResource(R.drawable.chapter_index_select);
			}
		} else {
			holder.ivIndicator.setVisibility(View.INVISIBLE);						
			// An unselected chapter uses the thumbnail name as stored, falling back to the plain
			// numbered background.
			File file = new File(path + zthumbnailpath);
			if (file.exists()) {
				holder.tvOrder.setVisibility(View.GONE);
				fb.display(holder.ivBookBg, "file:///" + path + zthumbnailpath);
			} else {
				holder.tvOrder.setVisibility(View.VISIBLE);
				holder.tvOrder.setText((groupPosition + 1) + "");
				holder.ivBookBg.setImageDrawable(null);
				holder.ivBookBg.setBackgroundResource(R.drawable.chapter_index);
			}
		}	
		
		// The arrow icon follows the expanded state on every bind.
		if (isExpanded)
			holder.ivGroupIndicator.setBackgroundResource(R.drawable.zhang_icon02);
		else
			holder.ivGroupIndicator.setBackgroundResource(R.drawable.zhang_icon01);
		String chapterTitle = zChapter.getZTITLE();
		// Group titles always use the unselected title-image variant, since false is passed.
		setExhibitImg(holder, path + "/images/chapter/", chapterTitle, false);
		return convertView;
	}

	@Override
	public View	getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final ZExhibit item = getChild(groupPosition, childPosition);
		ChildHolder holder;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = inflater.inflate(R.layout.list_item, parent, false);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.ivTitle = (ImageView) convertView.findViewById(R.id.ivTitle);
			holder.llExhibit = (LinearLayout) convertView.findViewById(R.id.llExhibit);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		// A selected child gets the highlighted background and white text. Both cases are set so
		// recycled rows are reset.
		if (item.isSelected()) {
			holder.llExhibit.setBackgroundResource(R.drawable.zhangjie_bj_h);
			holder.tvTitle.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			holder.llExhibit.setBackgroundResource(R.drawable.zhangjie_bj);
			holder.tvTitle.setTextColor(context.getResources().getColor(R.color.gray));
		}
		// Children pass their own selection state, so a selected exhibit can show its "at.png"
		// title image.
		setExhibitImg(holder, path + "/images/chapter/", item.getZTITLE(), item.isSelected());
		return convertView;
	}

	/**
	 * Holds the fields shared by both holder types, so setExhibitImg can fill either kind of row.
	 */
	public class BaseViewHolder {
		TextView tvTitle;
		ImageView ivTitle;
	}

	private class GroupHolder extends BaseViewHolder {
		ImageView ivIndicator;
		ImageView ivGroupIndicator;
		ImageView ivBookBg;
		TextView tvOrder;
	}

	private class ChildHolder extends BaseViewHolder {
		LinearLayout llExhibit;
	}
	
	
	public void setBook(String BOOK) {
		try {
			// If getSDPath throws, the exception is only printed and path keeps its previous
			// value.
			path = FileUtil.getSDPath(context) + "/book/bundles" + "/" + BOOK + "/";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For a title starting with "&", the remainder plus a suffix names the image. For example
	 * "&intro" maps to "introt.png", or "introat.png" when selected. If that file exists, the
	 * image replaces the text. Otherwise the raw title, "&" included, is shown as text.
	 */
	private void setExhibitImg(BaseViewHolder holder, String path, String title, boolean isSelected) {
		if (title != null) {
			if (title.startsWith("&")) {
				String filePath = title.substring(1);
				if (isSelected) {
					filePath = path + filePath + "at.png";
				} else {
					filePath = path + filePath + "t.png";
				}
				File imgFile = new File(filePath);
				if (imgFile.exists()) {
					holder.tvTitle.setVisibility(View.GONE);
					Bitmap bitmap = BitmapFactory.decodeFile(filePath);
					holder.ivTitle.setImageBitmap(bitmap);
					holder.ivTitle.setVisibility(View.VISIBLE);
				} else {
					holder.ivTitle.setVisibility(View.GONE);
					holder.tvTitle.setVisibility(View.VISIBLE);
					holder.tvTitle.setText(title);
				}
			} else {
				holder.ivTitle.setVisibility(View.GONE);
				holder.tvTitle.setVisibility(View.VISIBLE);
				holder.tvTitle.setText(title);
			}
		} else {
			// A null title still resets both views, leaving the text view visible with null text.
			holder.ivTitle.setVisibility(View.GONE);
			holder.tvTitle.setVisibility(View.VISIBLE);
			holder.tvTitle.setText(title);
		}
	}

}
