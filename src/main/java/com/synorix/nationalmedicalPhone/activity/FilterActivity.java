/*
 * Lets the user narrow a book listing by sub-category and by fee, then returns both choices to the
 * caller. initData reads the parent Category passed in the intent and builds three fixed fee
 * options. initView then puts an "全部" entry in front of the child categories and binds both grids.
 * Each grid keeps exactly one selected item: a tap clears every flag, sets the tapped one and
 * refreshes the adapter. Tapping tvFilter returns currentCategory and currentFee with RESULT_OK,
 * while ivBack closes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.adapter.FeeAdapter;
import com.synorix.nationalmedicalPhone.adapter.PreciseCategoryAdapter;
import com.synorix.nationalmedicalPhone.bean.Category;
import com.synorix.nationalmedicalPhone.bean.Fee;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：筛选界面
 */
public class FilterActivity extends BaseActivity {

	private FilterActivity INSTANCE;
	
	private GridView gvCategory,gvFee;
	private PreciseCategoryAdapter categoryAdapter;
	private FeeAdapter feeAdapter;
	private List<Category> categorys;
	private List<Fee> fees;
	
	private Category category;
	/**
	 * Id of the parent category. The "全部" entry reuses it, so choosing it means the whole parent
	 * category.
	 */
	private String categoryId;
	
	private Category currentCategory;	
	
	/**
	 * Starts as the "全部" fee option and is changed by taps on the fee grid.
	 */
	private Fee currentFee;

	private ImageView ivBack;
	private TextView tvFilter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		INSTANCE = this;
		
		initData();
		initView();
	}
	
	private void initData() {
		// The caller must pass a Category under the key "category", because its id is read
		// straight away.
		category = (Category)getIntent().getSerializableExtra("category");
		categoryId = category.getBookCategoryId();
		
		fees = new ArrayList<Fee>();
		Fee fee = new Fee();
		// The fee codes match the list positions: position 0 is code 0 (all), 1 is code 1 (free),
		// 2 is code 2 (paid).
		fee.setFee(0);
		fee.setText("全部");
		fee.setSelected(true);
		fees.add(fee);
		currentFee = fee;
		
		fee = new Fee();
		fee.setFee(1);
		fee.setText("免费");
		fee.setSelected(false);
		fees.add(fee);
		
		fee = new Fee();
		fee.setFee(2);
		fee.setText("收费");
		fee.setSelected(false);
		fees.add(fee);
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);		
		tvFilter = (TextView) findViewById(R.id.tvFilter);
		ivBack.setOnClickListener(this);
		tvFilter.setOnClickListener(this);
		
		gvCategory = (GridView) findViewById(R.id.gvCategory);
		gvFee = (GridView) findViewById(R.id.gvFee);
		
		// Synthetic "全部" entry built from the parent id and selected by default, so a result is
		// valid even if the user taps nothing.
		Category tempCategory = new Category();
		tempCategory.setBookCategoryName("全部");
		tempCategory.setBookCategoryId(categoryId);
		tempCategory.setSelected(true);
		currentCategory = tempCategory;
		if (category!=null&&category.getCategorys()!=null&&category.getCategorys().size()>0) {
			categorys = category.getCategorys();
			// Inserted at index 0 of the Category's own child list, so grid position n shows child
			// n-1.
			categorys.add(0, tempCategory);
		} else {
			categorys = new ArrayList<Category>();
			categorys.add(0, tempCategory);
		}
		
		categoryAdapter = new PreciseCategoryAdapter(INSTANCE, categorys);
		gvCategory.setAdapter(categoryAdapter);
		gvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clears every flag before marking the tapped entry, so only one category is ever
				// selected.
				for (Category c: categorys) {
					c.setSelected(false);
				}
				categorys.get(position).setSelected(true);
				currentCategory = categorys.get(position);
				categoryAdapter.notifyDataSetChanged();
			}
		});
		
		feeAdapter = new FeeAdapter(INSTANCE,fees);
		gvFee.setAdapter(feeAdapter);
		gvFee.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same single-selection rule for the fee grid.
				for (Fee f: fees) {
					f.setSelected(false);
				}
				fees.get(position).setSelected(true);
				currentFee = fees.get(position);
				feeAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvFilter:
			Intent intent = new Intent();
			// The caller reads these two extras from the data it gets in onActivityResult.
			intent.putExtra("currentCategory", currentCategory);
			intent.putExtra("currentFee", currentFee);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
}
