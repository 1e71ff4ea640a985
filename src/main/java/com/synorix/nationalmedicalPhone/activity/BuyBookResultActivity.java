/*
 * Shows the screen that follows a book purchase. It reads the purchased book from the launching
 * intent under "bookdetailbean", fills in the book details and the amount spent, and asks
 * ZhifuUtil for the account balance, which the listener writes into the balance view when it is
 * reported. The download button, the title bar finish button and the back key each open
 * BookDetailActivity with the book and close this screen. Download passes the book under
 * "bookdetailbean" with a "downBook" flag, while the other two pass it under "zbundBean".
 */
package com.synorix.nationalmedicalPhone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.ZbundBean;
import com.synorix.nationalmedicalPhone.zhifubao.SPUtil;
import com.synorix.nationalmedicalPhone.zhifubao.ZhifuUtil;

public class BuyBookResultActivity extends RechargeBaseActivity {
	
	private ImageView iv_buy_result_isSucceed;
	private TextView tv_buy_result_isSucceed; //购买是否成功
	
	private TextView tv_buy_result_pay_amount; //本次消费金额
	private TextView tv_buy_result_user_amount; //账户金额
	
	private ImageView iv_buy_result_book; //书的图片
	private TextView tv_buy_result_book_title; //书名
	private TextView tv_buy_result_book_author; //作者或主编
	private TextView tv_buy_result_book_type; //图书类型
	private TextView tv_buy_result_book_price; //图书价格
	private TextView tv_buy_result_book_size; //图书的大小
	
	private TextView tv_buy_result_download; //下载按钮
	
	private String userBalance; //用户余额
	
	private ZbundBean bean; //图书对象，用于传回详情页面
	
	ZhifuUtil util = new ZhifuUtil();
	
	private BuyBookResultOnClickListener onClickListener = new BuyBookResultOnClickListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up first because initData writes text and the cover bitmap into them.
		findView();
		initData();
		setListener();
	}
	
	class BuyBookResultOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_buy_result_download: //下载
					download();
					break;
				default:
					break;
			}
		}
		
	}
	
	/**
	 * Filled by setBookDetail and read by initData to build the labelled view texts.
	 */
	private String bookName, bookAuthor, bookType, bookPrice, bookSize;
	private void findView() {
		iv_buy_result_isSucceed = (ImageView) findViewById(R.id.iv_buy_result_isSucceed);
		tv_buy_result_isSucceed = (TextView) findViewById(R.id.tv_buy_result_isSucceed);
		
		iv_buy_result_book = (ImageView) findViewById(R.id.iv_buy_result_book);
		tv_buy_result_book_title = (TextView) findViewById(R.id.tv_buy_result_book_title);
		tv_buy_result_book_author = (TextView) findViewById(R.id.tv_buy_result_book_author);
		tv_buy_result_book_type = (TextView) findViewById(R.id.tv_buy_result_book_type);
		tv_buy_result_book_price = (TextView) findViewById(R.id.tv_buy_result_book_price);
		tv_buy_result_book_size = (TextView) findViewById(R.id.tv_buy_result_book_size);
		
		tv_buy_result_pay_amount = (TextView) findViewById(R.id.tv_buy_result_pay_amount);
		tv_buy_result_user_amount = (TextView) findViewById(R.id.tv_buy_result_user_amount);
		
		tv_buy_result_download = (TextView) findViewById(R.id.tv_buy_result_download);
	}

	private void initData() {
		// Every later step reads from this bean, so the launching intent must carry it under this
		// key.
		bean = (ZbundBean) getIntent().getSerializableExtra("bookdetailbean");
		
		setBookDetail();
		tv_buy_result_book_title.setText(bookName);
		tv_buy_result_book_author.setText(bookAuthor);
		tv_buy_result_book_type.setText("图书类型："+bookType);
		tv_buy_result_book_price.setText("价格："+bookPrice+"阅点");
		tv_buy_result_book_size.setText("大小："+bookSize+"MB");
		tv_buy_result_pay_amount.setText("本次购买共消费："+bookPrice+"阅点");
		iv_buy_result_book.setImageBitmap(ZhifuUtil.getImageView(bean.getBookId()));
		
		// The balance is not returned here; it reaches the OnGetUserAccountListener registered in
		// setListener.
		util.getUserAccountBalance(this);
	}
	
	private void setBookDetail() {
		bookName = bean.getZTITLE();
		// Only the exact string "true" marks a textbook, which shows the editor under the 作者
		// label. Null or any other value takes the 非教材 branch, which shows ZAUTHOR under 主编.
		if("true".equals(bean.getIstextbook())){
			bookType = "教材";
			bookAuthor = "作者："+bean.getBookeditor();
		}else{
			bookType = "非教材";
			bookAuthor = "主编："+bean.getZAUTHOR();
		}
		// A null price becomes "0", so both price lines read "0阅点"; bookSize has no such default
		// and a null shows as "null" in "大小：nullMB".
		bookPrice = bean.getBookprice() == null ? "0" : bean.getBookprice();
		bookSize = bean.getBooksize();
	}

	private void setListener(){
		tv_buy_result_download.setOnClickListener(onClickListener);
		util.setOnGetUserAccountListener(new ZhifuUtil.OnGetUserAccountListener() {
			
			@Override
			public void getUserAccount() {
				// "-1" is both the default when nothing is stored under "user_balance" and the
				// marker for failure, so a missing value shows the same text as
				// getUserAccountFail.
				userBalance = SPUtil.getInstance(BuyBookResultActivity.this).getString("user_balance", "-1");
				if("-1".equals(userBalance)){
					tv_buy_result_user_amount.setText("查询余额失败");
				}else{
					tv_buy_result_user_amount.setText("账户余额："+userBalance+" 阅点");
				}
			}
			
			@Override
			public void getUserAccountFail() {
				tv_buy_result_user_amount.setText("查询余额失败");
			}
		});
	}
	
	public void download() {
		Intent intent = new Intent(BuyBookResultActivity.this,BookDetailActivity.class);
		intent.putExtra("downBook", true);
		Bundle bundle = new Bundle();
		// BUYSTATUS is set to "0" on this same bean before it is put into the bundle for the
		// detail screen.
		bean.setBUYSTATUS("0");
		bundle.putSerializable("bookdetailbean", bean);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		// finish removes this screen, so returning from the detail page does not land back on the
		// purchase result.
		finish();
	}

	@Override
	public View getContentView() {
		return View.inflate(BuyBookResultActivity.this, R.layout.activity_buy_book_result, null);
	}

	@Override
	public String getTitleContent() {
		return "购买成功";
	}

	@Override
	public void clickFinishButton() {
		// Unlike download, this passes the book under "zbundBean" and sends no "downBook" flag.
		Intent intent = new Intent(BuyBookResultActivity.this, BookDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("zbundBean", bean);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		finish();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// flag becomes true for the back key so the event counts as handled; every other key falls
		// to the base class result.
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(BuyBookResultActivity.this, BookDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("zbundBean", bean);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			finish();
			flag = true;
			break;

		default:
			flag = super.onKeyUp(keyCode, event);
			break;
		}
		return flag;
	}
	
}
