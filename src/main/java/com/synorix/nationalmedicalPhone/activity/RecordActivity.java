/*
 * Shows an account's recharge records and book-purchase records as two swipeable list pages, each
 * loaded as XML over HTTP. getAndParseData runs the request on a worker thread, parses the
 * response into a temp list, and posts a message to handler. On the main thread, handler copies
 * the temp list into the displayed list and switches between the list, the progress bar and the
 * prompt. Pull-to-refresh and retry request page 1 and replace the list. Load-more requests the
 * next page and appends it, and a per-list flag lets only one load-more run at a time. Button taps
 * and swipes move the pager, and a colored line under the buttons follows the scroll position.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.RecordBuyBean;
import com.synorix.nationalmedicalPhone.bean.RecordRechargeBean;
import com.synorix.nationalmedicalPhone.zhifubao.MyListView;
import com.synorix.nationalmedicalPhone.zhifubao.ZhifuUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Gets its layout from getContentView and its first title from getTitleContent, both overrides of
 * RechargeBaseActivity. Page scrolling changes the title afterwards.
 */
public class RecordActivity extends RechargeBaseActivity {
	/**
	 * These switch codes tell getAndParseData which parser to run and whether the load-more gate
	 * applies. Some share numbers with the WHAT_ constants, but the two sets are only read in
	 * separate switches.
	 */
	protected static final int CODE_RECHARGE_REFRESH = 1; // 数据刷新Code
	protected static final int CODE_RECHARGE_LOAD_MORE = 2; // 加载更多Code
	protected static final int CODE_BUY_REFRESH = 3; // 数据刷新Code
	protected static final int CODE_BUY_LOAD_MORE = 4; // 加载更多Code
	private Button btn_record_recharge;
	private Button btn_record_buy;
	private RecordOnClickListener onClickListener = new RecordOnClickListener();
	private LinearLayout ll_record_line;
	private ViewPager vp_record;
	/**
	 * Pager pages in order: index 0 is the recharge page and index 1 is the purchase page. The
	 * button clicks and the indicator math depend on this order.
	 */
	private ArrayList<View> viewList = new ArrayList<View>();
	private RecordPagerAdapter recordPagerAdapter = new RecordPagerAdapter();
	private View line;
	/**
	 * Measured width of the indicator's container in pixels. It stays zero until
	 * onWindowFocusChanged measures it.
	 */
	private int LineParentWidth;
	private int LineWidth;
	/**
	 * Indicator height in pixels, passed straight into LayoutParams.
	 */
	private int LineHeight = 4;
	/**
	 * ARGB colors used for the indicator line and for the active and inactive button text.
	 */
	private int selectedColor = 0xfffc6161;
	private int unSelectedColor = 0xff000000;
	private int LineToParentLeft;
	private View rechargeRecordPage;// 充值记录页面
	private View buyRecordPage;// 购买记录页面
	private MyListView lv_record_recharge;
	private MyListView lv_record_buy;
	private ArrayList<RecordRechargeBean> rechargeList = new ArrayList<RecordRechargeBean>();
	/**
	 * Filled by the parser on the worker thread, then copied into rechargeList by the handler on
	 * the main thread. The adapter only ever reads rechargeList.
	 */
	private ArrayList<RecordRechargeBean> rechargeTempList = new ArrayList<RecordRechargeBean>();
	private RechargeAdapter rechargeAdapter = new RechargeAdapter();
	private ArrayList<RecordBuyBean> buyList = new ArrayList<RecordBuyBean>();
	private ArrayList<RecordBuyBean> buyTempList = new ArrayList<RecordBuyBean>();
	private buyAdapter buyAdapter = new buyAdapter();
	private LinearLayout ll_record_recharge_progressbar;
	private TextView tv_record_recharge_prompt;
	/**
	 * Handler message codes. The six WHAT_ values are all distinct, so one handler can serve both
	 * lists.
	 */
	protected static final int WHAT_RECORD_RECHARGE_FAIL = 3;
	private static final int WHAT_MORE_RECORD_RECHARGE_READY = 2;
	/**
	 * 解析充值数据成功
	 */
	private static final int WHAT_RECORD_RECHARGE_READY = 1;
	private LinearLayout ll_record_buy_progressbar;
	private TextView tv_record_buy_prompt;
	protected static final int WHAT_RECORD_BUY_FAIL = 6;
	/**
	 * 解析消费数据成功
	 */
	private static final int WHAT_RECORD_BUY_READY = 4;
	/**
	 * One-based page numbers sent as pageStart. Refresh and retry reset them to 1, and load-more
	 * increments them.
	 */
	private int rechargePage = 1;
	private int buyPage = 1;
	private String token = ZhifuUtil.getAttribute(this, "user_Token");
	/**
	 * Built once at construction with page 1. The listeners rebuild it with the current page
	 * before each request.
	 */
	private String rechargeUrl = "http://service.ebook.example"
			+ "/EBook/service/account/rechargelog?platform=android"
			+ "&type=mobile&pageSize=10&uuid=" + token + "&pageStart="
			+ rechargePage;
	private String buyUrl = "http://service.ebook.example"
			+ "/EBook/service/trade/records?platform=android"
			+ "&type=mobile&pageSize=10&uuid=" + token + "&pageStart="
			+ buyPage;
	/**
	 * Load-more gates: getAndParseData clears one before starting a load-more thread and refuses
	 * to start another while it is false. The handler sets it back to true after a load-more
	 * succeeds.
	 */
	private boolean allowRechargeLoadMore = true;
	private boolean allowbuyLoadMore = true;

	private static final int WHAT_MORE_RECORD_BUY_READY = 5; // 消费记录加载更多成功

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findView must run first, because initData and setListener use the views it looks up.
		findView();
		initData();
		setListener();
	}

	private void findView() {
		btn_record_recharge = (Button) findViewById(R.id.btn_record_recharge);
		btn_record_buy = (Button) findViewById(R.id.btn_record_buy);
		ll_record_line = (LinearLayout) findViewById(R.id.ll_record_line);
		vp_record = (ViewPager) findViewById(R.id.vp_record);

		// Both pages are inflated without a parent. RecordPagerAdapter attaches them to the
		// ViewPager when the pager asks for them.
		rechargeRecordPage = View.inflate(this, R.layout.record_recharge_page,
				null);
		lv_record_recharge = (MyListView) rechargeRecordPage
				.findViewById(R.id.lv_record_recharge);
		ll_record_recharge_progressbar = (LinearLayout) rechargeRecordPage
				.findViewById(R.id.ll_record_recharge_progressbar);
		tv_record_recharge_prompt = (TextView) rechargeRecordPage
				.findViewById(R.id.tv_record_recharge_prompt);

		buyRecordPage = View.inflate(this, R.layout.record_buy_page, null);
		lv_record_buy = (MyListView) buyRecordPage
				.findViewById(R.id.lv_record_buy);
		ll_record_buy_progressbar = (LinearLayout) buyRecordPage
				.findViewById(R.id.ll_record_buy_progressbar);
		tv_record_buy_prompt = (TextView) buyRecordPage
				.findViewById(R.id.tv_record_buy_prompt);

	}

	private void initData() {
		// The indicator view is created in code and is added to ll_record_line by drawLine once
		// sizes are known.
		line = new View(this);
		lv_record_recharge.setPullLoadEnable(true);
		lv_record_buy.setPullLoadEnable(true);

		viewList.add(rechargeRecordPage);
		viewList.add(buyRecordPage);
		vp_record.setAdapter(recordPagerAdapter);

		// Both lists start loading at once, each on its own thread. Their progress bars stay
		// visible until the handler reports success or failure.
		getAndParseData(rechargeUrl, CODE_RECHARGE_REFRESH,
				WHAT_RECORD_RECHARGE_READY, WHAT_RECORD_RECHARGE_FAIL);
		getAndParseData(buyUrl, CODE_BUY_REFRESH, WHAT_RECORD_BUY_READY,
				WHAT_RECORD_BUY_FAIL);
	}

	private void setListener() {
		btn_record_recharge.setOnClickListener(onClickListener);
		btn_record_buy.setOnClickListener(onClickListener);
		tv_record_recharge_prompt.setOnClickListener(onClickListener);
		tv_record_buy_prompt.setOnClickListener(onClickListener);
		vp_record.setOnPageChangeListener(new RccordOnPageChangeListener());

		// Refresh always asks for page 1, and the handler replaces the list. Load-more asks for
		// the next page, and the handler appends to it.
		lv_record_recharge.setXListViewListener(new MyListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				rechargePage = 1;
				rechargeUrl = "http://service.ebook.example"
						+ "/EBook/service/account/rechargelog?platform=android"
						+ "&type=mobile&pageSize=10&uuid="
						+ token + "&pageStart=1";
				getAndParseData(rechargeUrl, CODE_RECHARGE_REFRESH,
						WHAT_RECORD_RECHARGE_READY, WHAT_RECORD_RECHARGE_FAIL);
			}

			@Override
			public void onLoadMore() {
				// Pages count up from the current value; for example, after two load-mores from
				// page 1 the URL ends with pageStart=3.
				rechargePage++;
				rechargeUrl = "http://service.ebook.example"
						+ "/EBook/service/account/rechargelog?platform=android"
						+ "&type=mobile&pageSize=10&uuid="
						+ token + "&pageStart=" + rechargePage;
				getAndParseData(rechargeUrl, CODE_RECHARGE_LOAD_MORE,
						WHAT_MORE_RECORD_RECHARGE_READY,
						WHAT_RECORD_RECHARGE_FAIL);
				allowRechargeLoadMore = false;
			}
		});
		lv_record_buy.setXListViewListener(new MyListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				buyPage = 1;
				buyUrl = "http://service.ebook.example"
						+ "/EBook/service/trade/records?platform=android"
						+ "&type=mobile&pageSize=10&uuid="
						+ token + "&pageStart=1";
				getAndParseData(buyUrl, CODE_BUY_REFRESH,
						WHAT_RECORD_BUY_READY, WHAT_RECORD_BUY_FAIL);
			}

			@Override
			public void onLoadMore() {
				buyPage++;
				buyUrl = "http://service.ebook.example"
						+ "/EBook/service/trade/records?platform=android"
						+ "&type=mobile&pageSize=10&uuid="
						+ token + "&pageStart=" + buyPage;
				getAndParseData(buyUrl, CODE_BUY_LOAD_MORE,
						WHAT_MORE_RECORD_BUY_READY, WHAT_RECORD_BUY_FAIL);
				allowbuyLoadMore = false;
			}

		});
	}

	/**
	 * Layout sizes are measured only once the window has focus, so the indicator is measured and
	 * redrawn here. This runs again on every focus change.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		getWidthAndHeight();
		drawLine();
	}

	private void getWidthAndHeight() {
		LineParentWidth = ll_record_line.getMeasuredWidth();
		// With two pages the indicator covers half the row; for example, a 720 px row gives a 360
		// px line.
		LineWidth = LineParentWidth / 2;
	}

	private void drawLine() {
		line.setBackgroundColor(selectedColor);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LineWidth, LineHeight);
		line.setLayoutParams(params);
		// Clearing first keeps exactly one child in the container, since this can run many times
		// with the same line view.
		ll_record_line.removeAllViews();
		ll_record_line.addView(line);
	}

	// 解析url数据
	private void getAndParseData(final String url, final int switchCode,
			final int successMsg, final int failMsg) {

		// 判断让加载更多线程只能起一个
		switch (switchCode) {
		// Only the two load-more codes pass through this gate. Refresh codes skip it, so a refresh
		// can run alongside a load-more on the same list.
		case CODE_RECHARGE_LOAD_MORE:

			if (allowRechargeLoadMore) {
				allowRechargeLoadMore = false;
			} else {
				return;
			}
			break;
		case CODE_BUY_LOAD_MORE:

			if (allowbuyLoadMore) {
				allowbuyLoadMore = false;
			} else {
				return;

			}
			break;
		}

		// Network access and parsing run off the main thread. Results reach the UI only through
		// handler messages.
		new Thread() { // 外层{}表示定义1个线程的匿名内部类
			public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				try {
					URL mURL = new URL(url);
					conn = (HttpURLConnection) mURL.openConnection(); // 打开网络连接
					// Both timeouts are 5 s. A timeout surfaces as an IOException and is reported
					// as failMsg.
					conn.setConnectTimeout(5000); // 连接超时
					conn.setReadTimeout(5000); // 读取超时
					conn.connect(); // 进行连接
					// 联网成功走的分支
					int responseCode = conn.getResponseCode();
					// Only HTTP 200 is parsed. Any other status sends failMsg without reading the
					// body.
					if (responseCode == 200) {
						is = conn.getInputStream();
						// 根据不同的code去解析不同的数据
						switch (switchCode) {
						// Refresh and load-more use the same parser. They differ only in the
						// message sent afterwards, which tells the handler to replace or to
						// append.
						case CODE_RECHARGE_REFRESH:
							parseRechargeXml(is);
							break;
						case CODE_RECHARGE_LOAD_MORE:
							parseRechargeXml(is);
							break;
						case CODE_BUY_REFRESH:
							parsebuyXml(is);
							break;
						case CODE_BUY_LOAD_MORE:
							parsebuyXml(is);
							break;
						}
						// Sent after parsing finishes, so the temp list is complete when the
						// handler copies it. The parsers only print their own errors, so this
						// message still goes out with whatever records were collected before an
						// error.
						handler.sendEmptyMessageDelayed(successMsg, 0);
						is.close();
					} else {
						handler.sendEmptyMessageDelayed(failMsg, 0);
					}
					conn.disconnect();
				} catch (MalformedURLException e) {
					e.printStackTrace();
					handler.sendEmptyMessageDelayed(failMsg, 0);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessageDelayed(failMsg, 0);
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			};
		}.start(); // 开启内部类线程
	}

	/**
	 * Reads pull events in a loop. A rechargeLog start tag creates a bean, known child tags fill
	 * its fields through nextText, and the rechargeLog end tag appends the bean. Unknown tags are
	 * ignored and nesting is not checked, so a matching name is taken wherever it appears.
	 */
	protected void parseRechargeXml(InputStream is) {
		// Cleared so the list holds only this response's records. An empty response leaves it
		// empty, and the handler then shows the "none" prompt.
		rechargeTempList.clear();
		// 创建javaBean 的对象
		RecordRechargeBean bean = null;
		// 创建xml解析器
		try {
			XmlPullParser mPullParser = XmlPullParserFactory.newInstance()
					.newPullParser();
			mPullParser.setInput(is, "utf-8");
			int eventType = mPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT: // 空事件
					break;
				case XmlPullParser.START_TAG:// 当前的开始标签
					if (eventType == XmlPullParser.START_TAG) {
						String tagName = mPullParser.getName();
						if ("rechargeLog".equals(tagName)) {
							bean = new RecordRechargeBean();
						} else if ("amount".equals(tagName)) {
							// nextText returns the element's text and moves to its end tag, so the
							// END_TAG case never sees these child elements.
							bean.amount = mPullParser.nextText();
						} else if ("point".equals(tagName)) {
							bean.point = mPullParser.nextText();
						} else if ("bonusPoint".equals(tagName)) {
							bean.bonusPoint = mPullParser.nextText();
						} else if ("rechargeTime".equals(tagName)) {
							bean.rechargeTime = mPullParser.nextText();
						} else if ("startTime".equals(tagName)) {
							bean.startTime = mPullParser.nextText();
						} else if ("endTime".equals(tagName)) {
							bean.endTime = mPullParser.nextText();
						} else if ("status".equals(tagName)) {
							bean.status = mPullParser.nextText();
						} else if ("platform".equals(tagName)) {
							bean.platform = mPullParser.nextText();
						}
					}
					break;
				case XmlPullParser.END_TAG: // 当前结束标签
					if ("rechargeLog".equals(mPullParser.getName())) {
						rechargeTempList.add(bean);
					}
					break;

				default:
					break;
				}
				// Text and whitespace events also come through next(). They fall to default and
				// are ignored.
				eventType = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same flow as parseRechargeXml, with each buybook element marking one record.
	 */
	protected void parsebuyXml(InputStream is) {
		buyTempList.clear();
		RecordBuyBean bean = null;
		try {
			XmlPullParser mPullParser = XmlPullParserFactory.newInstance()
					.newPullParser();
			mPullParser.setInput(is, "utf-8");
			int eventType = mPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT: // 空事件
					break;
				case XmlPullParser.START_TAG:// 当前的开始标签
					if (eventType == XmlPullParser.START_TAG) {
						String tagName = mPullParser.getName();
						if ("buybook".equals(tagName)) {
							bean = new RecordBuyBean();
						} else if ("bookCode".equals(tagName)) {
							bean.bookCode = mPullParser.nextText();
						} else if ("bookName".equals(tagName)) {
							bean.bookName = mPullParser.nextText();
						} else if ("author".equals(tagName)) {
							bean.author = mPullParser.nextText();
						} else if ("price".equals(tagName)) {
							bean.price = mPullParser.nextText();
						} else if ("buyTime".equals(tagName)) {
							bean.buyTime = mPullParser.nextText();
						}
					}
					break;
				case XmlPullParser.END_TAG: // 当前结束标签
					if ("buybook".equals(mPullParser.getName())) {
						buyTempList.add(bean);
					}
					break;

				default:
					break;
				}
				eventType = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns a compact timestamp of at least 14 characters into yyyy-MM-dd HH:mm by slicing fixed
	 * positions, dropping the seconds; for example, 20150314092650 becomes 2015-03-14 09:26.
	 * Shorter strings are returned unchanged.
	 */
	public String formatDate(String time) {
		if (time.length() >= 14) {

			StringBuilder sb = new StringBuilder();
			sb = sb.append(time.substring(0, 4)).append("-")// 年
					.append(time.substring(4, 6)).append("-")// 月
					.append(time.substring(6, 8)).append(" ")// 日
					.append(time.substring(8, 10)).append(":")// 时
					.append(time.substring(10, 12));// 分

			return sb.toString();
		}

		return time;

	}

	/**
	 * Created as an activity field, so it handles messages on the thread that built the activity.
	 * That is where handleMessage touches the views and the displayed lists.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_RECORD_RECHARGE_READY:
				// Refresh result: the displayed list is replaced by the temp list. Setting the
				// adapter again also covers the very first load.
				rechargeList.clear();
				rechargeList.addAll(rechargeTempList);
				if (rechargeList.size() == 0) {
					ll_record_recharge_progressbar.setVisibility(View.GONE);
					tv_record_recharge_prompt.setVisibility(View.VISIBLE);
					tv_record_recharge_prompt
							.setText(R.string.record_prompt_none);
					lv_record_recharge.setVisibility(View.GONE);
				} else {
					ll_record_recharge_progressbar.setVisibility(View.GONE);
					tv_record_recharge_prompt.setVisibility(View.GONE);
					lv_record_recharge.setVisibility(View.VISIBLE);
					lv_record_recharge.setAdapter(rechargeAdapter);
				}
				// Ends the pull-to-refresh or load-more animation and stamps the current time on
				// the list.
				onLoad(lv_record_recharge);
				break;
			// On failure the prompt is shown; tapping it starts a fresh load from page 1 through
			// RecordOnClickListener.
			case WHAT_RECORD_RECHARGE_FAIL:
				ll_record_recharge_progressbar.setVisibility(View.GONE);
				tv_record_recharge_prompt.setVisibility(View.VISIBLE);
				tv_record_recharge_prompt.setText(R.string.record_prompt_fail);
				lv_record_recharge.setVisibility(View.GONE);
				break;

			case WHAT_MORE_RECORD_RECHARGE_READY: // 加载下一页

				// Load-more results are appended. The size check looks at the whole list, so the
				// "none" prompt appears only if no record was ever loaded.
				rechargeList.addAll(rechargeTempList);
				if (rechargeList.size() == 0) {
					ll_record_recharge_progressbar.setVisibility(View.GONE);
					tv_record_recharge_prompt.setVisibility(View.VISIBLE);
					tv_record_recharge_prompt
							.setText(R.string.record_prompt_none);
					lv_record_recharge.setVisibility(View.GONE);
				} else {
					ll_record_recharge_progressbar.setVisibility(View.GONE);
					tv_record_recharge_prompt.setVisibility(View.GONE);
					lv_record_recharge.setVisibility(View.VISIBLE);
					rechargeAdapter.notifyDataSetChanged();
				}
				onLoad(lv_record_recharge);
				// 将加载更多标志置为true
				allowRechargeLoadMore = true;

				break;
			case WHAT_RECORD_BUY_READY:
				buyList.clear();
				buyList.addAll(buyTempList);
				if (buyList.size() == 0) {
					ll_record_buy_progressbar.setVisibility(View.GONE);
					tv_record_buy_prompt.setVisibility(View.VISIBLE);
					tv_record_buy_prompt.setText(R.string.record_prompt_none);
					lv_record_buy.setVisibility(View.GONE);
				} else {
					ll_record_buy_progressbar.setVisibility(View.GONE);
					tv_record_buy_prompt.setVisibility(View.GONE);
					lv_record_buy.setVisibility(View.VISIBLE);
					lv_record_buy.setAdapter(buyAdapter);
				}
				onLoad(lv_record_buy);
				break;
			case WHAT_RECORD_BUY_FAIL:
				ll_record_buy_progressbar.setVisibility(View.GONE);
				tv_record_buy_prompt.setVisibility(View.VISIBLE);
				tv_record_buy_prompt.setText(R.string.record_prompt_fail);
				lv_record_buy.setVisibility(View.GONE);
				break;
			case WHAT_MORE_RECORD_BUY_READY:

				buyList.addAll(buyTempList);
				if (buyList.size() == 0) {
					ll_record_buy_progressbar.setVisibility(View.GONE);
					tv_record_buy_prompt.setVisibility(View.VISIBLE);
					tv_record_buy_prompt.setText(R.string.record_prompt_none);
					lv_record_buy.setVisibility(View.GONE);
				} else {
					ll_record_buy_progressbar.setVisibility(View.GONE);
					tv_record_buy_prompt.setVisibility(View.GONE);
					lv_record_buy.setVisibility(View.VISIBLE);
					buyAdapter.notifyDataSetChanged();
				}
				onLoad(lv_record_buy);
				allowbuyLoadMore = true;
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Called after each successful load on either list, for both refresh and load-more.
	 */
	private void onLoad(MyListView myListView) {
		myListView.stopRefresh();
		myListView.stopLoadMore();
		myListView.setRefreshTime(getFormatTime()); // 设置加载时间
	}

	@SuppressLint("SimpleDateFormat")
	private String getFormatTime() {
		// Produces, for example, 2015-03-14 09:26:50, used as the list's last-refresh label.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = df.format(new Date(System.currentTimeMillis()));
		return str; // 返回格式化的时间
	}

	@Override
	public View getContentView() {
		return View.inflate(this, R.layout.activity_record, null);
	}

	@Override
	public String getTitleContent() {
		// Matches page 0, which the pager shows first. onPageScrolled replaces it as pages change.
		return "充值记录";
	}

	/**
	 * Both pages stay in viewList for the whole life of the activity; this adapter only attaches
	 * and detaches them. isViewFromObject can compare by identity because instantiateItem returns
	 * the view itself as the key.
	 */
	class RecordPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View View, Object object) {
			return View == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View view = viewList.get(position);
			// The same view object is added again whenever the pager recreates the page. This
			// works because destroyItem removed it from the container first.
			container.addView(view);

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

	}

	class RecordOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The buttons switch pages by their index in viewList, and the prompts act as retry
			// buttons.
			switch (v.getId()) {
			case R.id.btn_record_recharge:
				vp_record.setCurrentItem(0);
				break;
			case R.id.btn_record_buy:
				vp_record.setCurrentItem(1);
				break;
			case R.id.tv_record_recharge_prompt:
				tv_record_recharge_prompt.setVisibility(View.GONE);
				ll_record_recharge_progressbar.setVisibility(View.VISIBLE);
				// Clearing the list and resetting to page 1 makes the retry a fresh load. The
				// progress bar shows until the handler responds.
				rechargeList.clear();
				rechargePage = 1;
				rechargeUrl = "http://service.ebook.example"
						+ "/EBook/service/account/rechargelog?platform=android"
						+ "&type=mobile&pageSize=10&uuid="
						+ token + "&pageStart=" + rechargePage;
				getAndParseData(rechargeUrl, CODE_RECHARGE_REFRESH,
						WHAT_RECORD_RECHARGE_READY, WHAT_RECORD_RECHARGE_FAIL);
				break;
			case R.id.tv_record_buy_prompt:
				tv_record_buy_prompt.setVisibility(View.GONE);
				ll_record_buy_progressbar.setVisibility(View.VISIBLE);
				buyList.clear();
				buyPage = 1;
				buyUrl = "http://service.ebook.example"
						+ "/EBook/service/trade/records?platform=android"
						+ "&type=mobile&pageSize=10&uuid="
						+ token + "&pageStart=" + buyPage;
				getAndParseData(buyUrl, CODE_BUY_REFRESH,
						WHAT_RECORD_BUY_READY, WHAT_RECORD_BUY_FAIL);

				break;
			default:
				break;
			}
		}

	}

	class RccordOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float percent, int positionOffsetPixels) {
			// The indicator's left margin follows the scroll; with a 720 px row, position 0 and
			// percent 0.5 give 180 px. The labels switch once the margin passes a quarter of the
			// row, so a percent of 0.4 gives 144 (recharge) and 0.6 gives 216 (purchases).
			LineToParentLeft = (int) (LineParentWidth * (position + percent) / 2);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LineWidth, LineHeight);
			param.leftMargin = LineToParentLeft;
			line.setLayoutParams(param);
			if (LineToParentLeft <= (LineParentWidth / 4)) {// 充值记录
				btn_record_recharge.setTextColor(selectedColor);
				btn_record_buy.setTextColor(unSelectedColor);
				setTitleContent("充值记录");
			} else {// 消费记录
				btn_record_recharge.setTextColor(unSelectedColor);
				btn_record_buy.setTextColor(selectedColor);
				setTitleContent("消费记录");
			}
		}

		@Override
		public void onPageSelected(int position) {

		}
	}

	/**
	 * Rows are recycled through a holder stored in the view tag, so findViewById runs only when a
	 * new row is inflated.
	 */
	class RechargeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rechargeList.size();
		}

		@Override
		public Object getItem(int position) {
			return rechargeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RechargeHolder holder;
			if (convertView == null) {
				holder = new RechargeHolder();
				convertView = View.inflate(RecordActivity.this,
						R.layout.item_record_recharge, null);
				holder.dateTV = (TextView) convertView
						.findViewById(R.id.tv_item_record_recharge_date);
				holder.wayTV = (TextView) convertView
						.findViewById(R.id.tv_item_record_recharge_way);
				holder.statusIV = (ImageView) convertView
						.findViewById(R.id.iv_item_record_recharge_status);
				holder.moneyTV = (TextView) convertView
						.findViewById(R.id.tv_item_record_recharge_money);
				holder.yuedianGetTV = (TextView) convertView
						.findViewById(R.id.tv_item_record_recharge_yuedian_get);
				convertView.setTag(holder);
			} else {
				holder = (RechargeHolder) convertView.getTag();
			}

			RecordRechargeBean recordRechargeBean = rechargeList.get(position);
			// The date shown comes from startTime, not from rechargeTime.
			String date = formatDate(recordRechargeBean.startTime);
			holder.dateTV.setText(date);
			holder.wayTV.setText("充值平台：" + recordRechargeBean.platform);
			holder.moneyTV.setText("实付款：" + recordRechargeBean.amount + "元");
			// Each status (success, fail, started) maps to an icon. Any other status leaves
			// whatever icon the recycled row already had.
			if ("success".equals(recordRechargeBean.status)) {
				holder.statusIV
						.setImageResource(R.drawable.recharge_result_succeed);
			} else if ("fail".equals(recordRechargeBean.status)) {
				holder.statusIV
						.setImageResource(R.drawable.recharge_result_fail);
			} else if ("started".equals(recordRechargeBean.status)) {
				holder.statusIV
						.setImageResource(R.drawable.recharge_result_checking);
			}
			// Missing points count as zero; for example, point 100 with no bonusPoint shows +100,
			// and 100 with 20 shows +120.
			String point = "0";
			if (!TextUtils.isEmpty(recordRechargeBean.point)) {
				point = recordRechargeBean.point;
			}
			String bonusPoint = "0";
			if (!TextUtils.isEmpty(recordRechargeBean.bonusPoint)) {
				bonusPoint = recordRechargeBean.bonusPoint;
			}
			int yuedian = Integer.parseInt(point) + Integer.parseInt(bonusPoint);
			holder.yuedianGetTV.setText("+" + yuedian);

			return convertView;
		}

	}

	/**
	 * Holds the child views of one recycled recharge row, found once when the row is inflated.
	 */
	static class RechargeHolder {
		private TextView dateTV;// 日期
		private TextView wayTV;// 充值平台
		private ImageView statusIV;// 状态
		private TextView moneyTV;// 实付款
		private TextView yuedianGetTV;// 获得阅点
	}

	/**
	 * Uses the same recycling pattern as RechargeAdapter, over buyList.
	 */
	class buyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return buyList.size();
		}

		@Override
		public Object getItem(int position) {
			return buyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			buyHolder holder;
			if (convertView == null) {
				holder = new buyHolder();
				convertView = View.inflate(RecordActivity.this,
						R.layout.item_record_buy, null);
				holder.dateTV = (TextView) convertView
						.findViewById(R.id.tv_item_record_buy_date);
				holder.titleTV = (TextView) convertView
						.findViewById(R.id.tv_item_record_buy_book_title);
				holder.priceTV = (TextView) convertView
						.findViewById(R.id.tv_item_record_buy_book_price);
				holder.isbnTV = (TextView) convertView
						.findViewById(R.id.tv_item_record_buy_book_ISBN);
				holder.detailTV = (TextView) convertView
						.findViewById(R.id.tv_item_record_buy_book_detail);
				convertView.setTag(holder);
			} else {
				holder = (buyHolder) convertView.getTag();
			}
			RecordBuyBean recordbuy = buyList.get(position);
			holder.dateTV.setText(formatDate(recordbuy.buyTime));
			holder.titleTV.setText(recordbuy.bookName);
			// The price text is shown as received from the server, with a minus sign in front.
			holder.priceTV.setText("-" + recordbuy.price);
			holder.isbnTV.setText("ISBN:" + recordbuy.bookCode);

			return convertView;
		}

	}

	/**
	 * Holds the child views of one recycled purchase row.
	 */
	static class buyHolder {
		private TextView dateTV;// 日期
		private TextView titleTV;// 书名
		private TextView priceTV;// 支付金额
		private TextView isbnTV;// 书的ISBN
		private TextView detailTV;// 细节

	}

}
