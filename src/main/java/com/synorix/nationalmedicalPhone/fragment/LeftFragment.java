/*
 * Chapter catalogue panel for ReadActivity: an animated expandable chapter list, a title area, and
 * back and read buttons. Group and child clicks and button presses go to the host through
 * OnLeftItemClickListener, which onAttach requires the activity to implement. The click handler
 * and setChapters track currentPosition so that opening one group collapses the previous one.
 * setChapters refills the shared chapters list in place so the adapter built in initViews sees the
 * new data. setTitle shows either a chapter heading image or plain text.
 */
package com.synorix.nationalmedicalPhone.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.activity.ReadActivity;
import com.synorix.nationalmedicalPhone.adapter.ChapterAdapter;
import com.synorix.nationalmedicalPhone.bean.ZChapter;
import com.synorix.nationalmedicalPhone.view.AnimatedExpandableListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LeftFragment extends Fragment implements View.OnClickListener {
	private ReadActivity INSTANCE;
	private AnimatedExpandableListView lvCatalog;
	private List<ZChapter> chapters;
	private ChapterAdapter chapterAdapter;
	private int currentPosition;
	private TextView tvBack;
	private TextView tvTitle;
	private TextView tvRead;
	private ImageView tvTitleImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View friendsLayout = inflater.inflate(R.layout.fragment_left, container, false);

		// The host must be a ReadActivity, or this cast throws ClassCastException.
		INSTANCE = (ReadActivity) getActivity();

		initViews(friendsLayout);
		return friendsLayout;
	}

	private void initViews(View view) {
		lvCatalog = (AnimatedExpandableListView) view.findViewById(R.id.lvCatalog);
		lvCatalog.setGroupIndicator(null);
		tvBack = (TextView) view.findViewById(R.id.tvBack);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitleImage = (ImageView) view.findViewById(R.id.tvTitleImage);
		tvRead = (TextView) view.findViewById(R.id.tvRead);
		tvBack.setOnClickListener(this);
		tvRead.setOnClickListener(this);

		if (chapters == null) {
			chapters = new ArrayList<ZChapter>();
		}
		// The adapter keeps this same list object, which setChapters later clears and refills.
		chapterAdapter = new ChapterAdapter(INSTANCE, chapters);
		lvCatalog.setAdapter(chapterAdapter);

		lvCatalog.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// An open group collapses; otherwise the previously opened group collapses and
				// this one expands and becomes currentPosition.
				if (lvCatalog.isGroupExpanded(groupPosition)) {
					lvCatalog.collapseGroupWithAnimation(groupPosition);
				} else {
					if (currentPosition != groupPosition) {
						lvCatalog.collapseGroupWithAnimation(currentPosition);
					}
					lvCatalog.expandGroupWithAnimation(groupPosition);
					currentPosition = groupPosition;
				}

				// Group clicks report child 0 with isChild false; returning true stops the list's
				// default expand and collapse from running as well.
				mCallback.onLeftItemClicked(groupPosition, 0, false);
				return true;
			}
		});

		lvCatalog.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				mCallback.onLeftItemClicked(groupPosition, childPosition, true);
				// Returning false leaves the click to the list's default handling after the
				// callback.
				return false;
			}
		});
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(INSTANCE);
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(INSTANCE);
	}

	/**
	 * Must be called after onCreateView, since chapterAdapter and lvCatalog are created there.
	 * chapterIndex must be a valid group. If that group is already expanded, nothing else changes.
	 */
	public void setChapters(String BOOK, List<ZChapter> chapters, int chapterIndex) {
		chapterAdapter.setBook(BOOK);
		if (this.chapters == null) {
			this.chapters = new ArrayList<ZChapter>();
		} else {
			this.chapters.clear();
		}
		this.chapters.addAll(chapters);

		if (chapterAdapter != null) {
			chapterAdapter.notifyDataSetChanged();
		}
		if (!lvCatalog.isGroupExpanded(chapterIndex)) {
			if (currentPosition != chapterIndex) {
				lvCatalog.collapseGroup(currentPosition);
			}
			lvCatalog.expandGroup(chapterIndex);
			currentPosition = chapterIndex;
		}
	}

	public void setTitle(String bookDir, String title) {
		String path = bookDir + "images/chapter/";
		// A title starting with "&" names a heading image. For example, bookDir "/b/" with title
		// "&c1" gives "/b/images/chapter/c1h.png". If that file is missing, the raw title, "&"
		// included, is shown as text.
		if (title != null && title.startsWith("&")) {
			String filePath = title.substring(1);
			filePath = path + filePath + "h.png";
			File imgFile = new File(filePath);
			if (imgFile.exists()) {
				tvTitle.setVisibility(View.GONE);
				Bitmap bitmap = BitmapFactory.decodeFile(filePath);
				tvTitleImage.setImageBitmap(bitmap);
				tvTitleImage.setVisibility(View.VISIBLE);
			} else {
				tvTitleImage.setVisibility(View.GONE);
				tvTitle.setText(title);
				tvTitle.setVisibility(View.VISIBLE);
			}
		} else {
			tvTitleImage.setVisibility(View.GONE);
			tvTitle.setText(title);
			tvTitle.setVisibility(View.VISIBLE);
		}
	}

	private OnLeftItemClickListener mCallback;

	public interface OnLeftItemClickListener {
		public void onLeftItemClicked(int groupPosition, int childPosition, boolean isChild);

		public void onLeftClicked(View view);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails early with a descriptive ClassCastException if the host does not implement the
			// callback interface.
			mCallback = (OnLeftItemClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvBack:
			// Back finishes the host activity and still notifies the callback with the back view.
			INSTANCE.finish();
			mCallback.onLeftClicked(tvBack);
			break;
		case R.id.tvRead:
			mCallback.onLeftClicked(tvRead);
			break;
		}
	}

}
