/*
 * Lists the current user's history bookmarks for the book named by the "BOOK" extra, read from the
 * FinalDb BookMark table. The user can filter them by text and sort them by notebook date or by
 * chapter, and choosing one returns its chapter index, exhibit index and location with result code
 * 100. The full list bookMarks and the filtered list searchBookMarks are shared with the
 * listeners. isSearching records which list the adapter shows and which list a click position
 * indexes. The adapter holds the sort mode, so the tab handlers and the search reuse it.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.adapter.MarkAdapter;
import com.synorix.nationalmedicalPhone.bean.BookMark;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.bean.ZChapter;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalDb;

/**
 * 标记页
 */
public class MarkActivity extends BaseActivity {

	private FinalDb aFinalDb;
	private String userId;
	private String BOOK;
	private List<ZChapter> chapters;
	private ImageView ivBack;
	private ImageView ivTime;
	private ImageView ivContent;
	private TextView tvBack;
	private EditText etSearch;
	private ListView lvMarks;
	private List<BookMark> bookMarks;
	private List<BookMark> searchBookMarks;
	private MarkAdapter markAdapter;
	private boolean isSearching = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mark);
		aFinalDb = FinalUtil.getFinalDb(context);
		// The first User row gives the user id; if there are no rows, userId stays null.
		List<User> users = aFinalDb.findAll(User.class);
		if (users != null && users.size() > 0) {
			User user = users.get(0);
			userId = user.getId();
		}
		BOOK = getIntent().getStringExtra("BOOK");
		// chapters comes from the intent and goes to the adapter together with the bookmarks.
		chapters = (List<ZChapter>) getIntent().getSerializableExtra("chapters");
		initView();
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivTime = (ImageView) findViewById(R.id.ivTime);
		ivContent = (ImageView) findViewById(R.id.ivContent);
		tvBack = (TextView) findViewById(R.id.tvBack);
		etSearch = (EditText) findViewById(R.id.etSearch);
		lvMarks = (ListView) findViewById(R.id.lvMarks);
		ivBack.setOnClickListener(this);
		tvBack.setOnClickListener(this);
		ivTime.setOnClickListener(this);
		ivContent.setOnClickListener(this);
		// escape single quotes so the values can't break out of the SQL literals
		bookMarks = aFinalDb.findAllByWhere(
				BookMark.class, "ZUSER='" + String.valueOf(userId).replace("'", "''")
						+ "' and ZBUNDLE='" + String.valueOf(BOOK).replace("'", "''")
						+ "' and ZISHISTORY='1' and ZISRECENTSEARCH='0'",
				"ZTIMESTAMP desc" 
				);
		// The query ordered by ZTIMESTAMP, but this re-sorts with mode 0, by notebook day then
		// timestamp, which is the order of the time tab.
		sortBookMark(bookMarks, 0);
		markAdapter = new MarkAdapter(this, bookMarks, chapters);
		lvMarks.setAdapter(markAdapter);
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Non-empty text keeps each bookmark whose ZTEXT contains it as a case-sensitive
				// substring; for example, "ab" matches "xaby" but not "AB". searchBookMarks is
				// reused and cleared, not replaced, and the result is sorted by the adapter's
				// current mode.
				if (s.length() > 0) {
					isSearching = true;
					if (searchBookMarks == null) {
						searchBookMarks = new ArrayList<BookMark>();
					} else {
						searchBookMarks.clear();
					}
					for (BookMark bookMark : bookMarks) {
						if (bookMark.getZTEXT().contains(s)) {
							searchBookMarks.add(bookMark);
						}
					}
					sortBookMark(searchBookMarks, markAdapter.getSortBy());
					markAdapter.setData(searchBookMarks);
				} else {
					// Clearing the text shows the full list again, re-sorted by the current mode
					// because the tabs may have changed it meanwhile.
					isSearching = false;
					sortBookMark(bookMarks, markAdapter.getSortBy());
					markAdapter.setData(bookMarks);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		lvMarks.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BookMark bookMark;
				// The position indexes the list the adapter currently shows, so the same list must
				// be chosen here.
				if (isSearching) {
					bookMark = searchBookMarks.get(position);
				} else {
					bookMark = bookMarks.get(position);
				}
				int chapterIndex = bookMark.getZCHAPTERINDEX();
				int exhibitIndex = bookMark.getZPORTALEXHIBITINDEX();
				int zlocation = bookMark.getZLOCATION(); 
				Intent intent = new Intent();
				intent.putExtra("chapterIndex", chapterIndex);
				intent.putExtra("exhibitIndex", exhibitIndex);
				intent.putExtra("zlocation", zlocation);
				// The caller reads chapterIndex, exhibitIndex and zlocation from this result to
				// jump to the bookmark.
				setResult(100, intent);
				finish();
			}
		});
	}

	/**
	 * Sorts in place. Mode 0 puts the latest ZNOTEBOOKTIMESTAMP day first and breaks ties on the
	 * same day with the later ZTIMESTAMP first. Mode 1 orders by ascending chapter index. Any
	 * other mode leaves the list unchanged.
	 */
	private void sortBookMark(List<BookMark> bookMarks, int sortBy) {
		if (sortBy == 0) {
			Collections.sort(bookMarks, new Comparator<BookMark>() {
				@Override
				public int compare(BookMark bookMark1, BookMark bookMark2) {
					String dateStr1 = bookMark1.getZNOTEBOOKTIMESTAMP();
					String dateStr2 = bookMark2.getZNOTEBOOKTIMESTAMP();
					int sort = 0;
					try {
						Date date1 = new SimpleDateFormat("yyyy-MM-dd",
								Locale.CHINA).parse(dateStr1);
						Date date2 = new SimpleDateFormat("yyyy-MM-dd",
								Locale.CHINA).parse(dateStr2);
						// Comparing date2 to date1 reverses the natural order, so a bookmark from
						// a later day sorts ahead of one from an earlier day.
						sort = date2.compareTo(date1);
						if (sort == 0) {
							String dateStr5 = bookMark1.getZTIMESTAMP();
							String dateStr6 = bookMark2.getZTIMESTAMP();
							Date date5 = new SimpleDateFormat(
									"yyyy-MM-dd hh:mm:ss", Locale.CHINA)
									.parse(dateStr5);
							Date date6 = new SimpleDateFormat(
									"yyyy-MM-dd hh:mm:ss", Locale.CHINA)
									.parse(dateStr6);
							sort = date6.compareTo(date5);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					return sort;
				}
			});
		} else if (sortBy == 1) {
			Collections.sort(bookMarks, new Comparator<BookMark>() {
				@Override
				public int compare(BookMark bookMark1, BookMark bookMark2) {
					int zchapterindex1 = bookMark1.getZCHAPTERINDEX();
					int zchapterindex2 = bookMark2.getZCHAPTERINDEX();
					int sort = 0;
					// Collections.sort is stable, so bookmarks in the same chapter keep the
					// relative order they had before this sort.
					if (zchapterindex1 > zchapterindex2) {
						sort = 1;
					} else if (zchapterindex1 == zchapterindex2) {
						sort = 0;
					} else if (zchapterindex1 < zchapterindex2) {
						sort = -1;
					}
					return sort;
				}
			});
		}
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		// Back via ivBack closes without setting a result, while tvBack also reports RESULT_OK.
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvBack:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.ivTime:
			// These images mark the time tab as the active one.
			ivTime.setImageResource(R.drawable.qian_tab_l);
			ivContent.setImageResource(R.drawable.qian_tab_r);
			// Sorts the full list (and any shown filtered list) in place and records the mode, so later searches reuse it.
			sortBookMark(bookMarks, 0);
			if (isSearching) {
				sortBookMark(searchBookMarks, 0);
			}
			// The adapter stores the mode, and later searches read it back through getSortBy.
			markAdapter.setSortBy(0);
			break;
		case R.id.ivContent:
			// These images mark the content tab as the active one; the steps below mirror the time
			// tab but use chapter order.
			ivTime.setImageResource(R.drawable.qian_tab_l_h);
			ivContent.setImageResource(R.drawable.qian_tab_r_h);
			sortBookMark(bookMarks, 1);
			if (isSearching) {
				sortBookMark(searchBookMarks, 1);
			}
			markAdapter.setSortBy(1);
			break;
		}
	}

}
