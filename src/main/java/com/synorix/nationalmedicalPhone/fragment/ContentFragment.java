package com.synorix.nationalmedicalPhone.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.activity.LinkActivity;
import com.synorix.nationalmedicalPhone.activity.ReadActivity;
import com.synorix.nationalmedicalPhone.activity.ReadHelpActivity;
import com.synorix.nationalmedicalPhone.activity.SearchActivity;
import com.synorix.nationalmedicalPhone.activity.VideoActivity;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.bean.ZChapter;
import com.synorix.nationalmedicalPhone.bean.ZExhibit;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;
import com.synorix.nationalmedicalPhone.utils.SharedPreferencesUtil;
import com.synorix.nationalmedicalPhone.utils.Umeng;
import com.synorix.nationalmedicalPhone.view.pullableview.PullToRefreshLayout;
import com.synorix.nationalmedicalPhone.view.pullableview.PullableRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalDb;

/**
 * The host must be a ReadActivity that also implements OnContentItemClickListener: onAttach casts
 * it for mCallback and onCreateView casts it for INSTANCE.
 */
public class ContentFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {

	/**
	 * Font-size multipliers. The chosen one is stored through SharedPreferencesUtil and passed
	 * as-is to the page's text_size trigger. setFontSize compares them by exact float equality, so
	 * a stored value other than these three highlights no button.
	 */
	public static final float FONT_SIZE_SMALL = 1.2f;
	public static final float FONT_SIZE_MIDDLE = 1.4f;
	public static final float FONT_SIZE_LARGE = 1.6f;
	/**
	 * Host activity. It is assigned in onCreateView before openHelp and initViews run, since both
	 * use it as context and for preferences.
	 */
	private ReadActivity INSTANCE;

	private LinearLayout btnLast, btnNext, btnHelp, btnFontSize;
	private ImageView btnSearch, btnMark, ivFog;
	private TextView tvLarge, tvMiddle, tvSmall, tvCatalog;
	private View fontSizePopupWindow;
	private PopupWindow mFontSizePopupWindow;

	private WebView mWebView;
	private PullableRelativeLayout llWVs;
	private PullToRefreshLayout refreshView;
	private TextView tvTitle;
	private ImageView tvTitleImage;

	private MediaPlayer player;

	private String path;
	private String bookDir;
	private LinearLayout bottons;
	private LinearLayout title, bottom;
	/**
	 * Set by setUrl and read by scrollTo once the page loads: when true the page scrolls to its
	 * end, otherwise to the scroll offset.
	 */
	private boolean isToBottom = false;
	private int scroll;
	private OnContentItemClickListener mCallback;
	private String BOOK;
	private List<ZChapter> chapters;
	private String searchItem;// 要查找的关键词
	private boolean canOpenChild = true;// 防止连续点击内容打开两个页面
	/**
	 * Guard for onDoubleTapUp. It is cleared when a toolbar slide starts and set again by the
	 * animation end listeners, so taps during the 100 ms slide are ignored.
	 */
	private boolean isAnimFinished = true;

	/**
	 * 内容点击回调
	 * 
	 */
	public interface OnContentItemClickListener {
		/**
		 * Receives taps on tvCatalog and btnMark; the host tells them apart by the view's id.
		 */
		public void onContentFragmentClick(View v);

		/**
		 * Fired by btnLast and by a pull-down refresh.
		 */
		public void onGoTop();

		/**
		 * Fired by btnNext and by a pull-up load-more.
		 */
		public void onGoBottom();

		/**
		 * Receives the glossary id that dfnDecode cuts out of a definition URL.
		 */
		public void onGlossaryClick(String z_pk);

		/**
		 * Called from the WebViewClient's onPageFinished after scroll and font size are pushed,
		 * and before any search term.
		 */
		public void onPageFinished();

		/**
		 * Called from initViews so the host gets a handle to the refresh layout.
		 */
		public void onRefreshViewInit(PullToRefreshLayout p);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// INSTANCE must be assigned before openHelp and initViews, which both read it. mCallback
		// is already set, because onAttach runs before onCreateView.
		View friendsLayout = inflater.inflate(R.layout.fragment_content,
				container, false);
		INSTANCE = (ReadActivity) getActivity();
		openHelp();
		initViews(friendsLayout);
		return friendsLayout;
	}

	private void openHelp() {
		// Only on the first read is the help screen opened, with no transition; the flag is then
		// cleared so later openings skip it.
		boolean firstRead = SharedPreferencesUtil.isFirstRead(INSTANCE);
		if (firstRead) {
			Intent helpIntent = new Intent(INSTANCE, ReadHelpActivity.class);
			startActivity(helpIntent);
			INSTANCE.overridePendingTransition(0, 0);
			SharedPreferencesUtil.setFirstRead(INSTANCE, false);
		}
	}

	private void initViews(View view) {
		pdLogingDialog = new ProgressDialog(getActivity());
		pdLogingDialog.setCanceledOnTouchOutside(false);
		pdLogingDialog.setCancelable(true);
		llWVs = (PullableRelativeLayout) view.findViewById(R.id.llWVs);
		refreshView = (PullToRefreshLayout) view
				.findViewById(R.id.refresh_view);
		refreshView.setOnRefreshListener(this);
		// This needs mCallback from onAttach. Each clickable view below gets its own
		// MyButtonsClickListener, which dispatches by view id.
		mCallback.onRefreshViewInit(refreshView);

		bottons = (LinearLayout) view.findViewById(R.id.bottons);
		// The toolbar starts hidden; onDoubleTapUp slides it in.
		bottons.setVisibility(View.GONE);
		title = (LinearLayout) view.findViewById(R.id.title);
		bottom = (LinearLayout) view.findViewById(R.id.bottom);
		// A tap on viewClick only hides the toolbar, by calling buttonsOutAnim.
		View viewClick = (View) view.findViewById(R.id.viewClick);
		viewClick.setOnClickListener(new MyButtonsClickListener());
		btnLast = (LinearLayout) view.findViewById(R.id.btnLast);
		btnNext = (LinearLayout) view.findViewById(R.id.btnNext);
		btnSearch = (ImageView) view.findViewById(R.id.btnSearch);
		btnHelp = (LinearLayout) view.findViewById(R.id.btnHelp);
		btnFontSize = (LinearLayout) view.findViewById(R.id.btnFontSize);
		btnMark = (ImageView) view.findViewById(R.id.btnMark);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitleImage = (ImageView) view.findViewById(R.id.tvTitleImage);
		tvCatalog = (TextView) view.findViewById(R.id.tvCatalog);
		ivFog = (ImageView) view.findViewById(R.id.ivFog);

		btnLast.setOnClickListener(new MyButtonsClickListener());
		btnNext.setOnClickListener(new MyButtonsClickListener());
		btnSearch.setOnClickListener(new MyButtonsClickListener());
		btnHelp.setOnClickListener(new MyButtonsClickListener());
		btnFontSize.setOnClickListener(new MyButtonsClickListener());
		btnMark.setOnClickListener(new MyButtonsClickListener());
		tvCatalog.setOnClickListener(new MyButtonsClickListener());
		// The popup is built before the WebView exists, because onPageFinished calls setFontSize
		// and that styles the popup's three buttons.
		initFontSizePop();

		addWebView();
	}

	public void initFontSizePop() {
		fontSizePopupWindow = LayoutInflater.from(INSTANCE).inflate(
				R.layout.popup_window_fontsize, null);
		tvSmall = (TextView) fontSizePopupWindow.findViewById(R.id.tvSmall);
		tvMiddle = (TextView) fontSizePopupWindow.findViewById(R.id.tvMiddle);
		tvLarge = (TextView) fontSizePopupWindow.findViewById(R.id.tvLarge);
		tvSmall.setOnClickListener(new MyFontSizeOnClickListener(
				FONT_SIZE_SMALL));
		tvMiddle.setOnClickListener(new MyFontSizeOnClickListener(
				FONT_SIZE_MIDDLE));
		tvLarge.setOnClickListener(new MyFontSizeOnClickListener(
				FONT_SIZE_LARGE));
		// The popup is focusable and outside-touchable, so a tap outside it dismisses it, and with
		// the background drawable the back key does too.
		mFontSizePopupWindow = new PopupWindow(fontSizePopupWindow,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		mFontSizePopupWindow.setAnimationStyle(R.style.AnimationAlpha);
		mFontSizePopupWindow.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
		mFontSizePopupWindow.setOutsideTouchable(true);
		mFontSizePopupWindow.setFocusable(true);
		mFontSizePopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// On dismiss the fog overlay fades from opaque to transparent over 200 ms.
						// fillAfter keeps it transparent, though its visibility stays VISIBLE.
						AlphaAnimation anim = new AlphaAnimation(1, 0);
						anim.setDuration(200);
						anim.setFillAfter(true);
						ivFog.startAnimation(anim);
					}
				});
		// Highlights the stored size as soon as the popup is built.
		float size = SharedPreferencesUtil.getFontSize(INSTANCE);
		setFontSize(size);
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
	 * Each instance holds one of the three size constants.
	 */
	class MyFontSizeOnClickListener implements View.OnClickListener {
		private float size;

		public MyFontSizeOnClickListener(float size) {
			this.size = size;
		}

		@Override
		public void onClick(View v) {
			float oldSize = SharedPreferencesUtil.getFontSize(INSTANCE);
			// Tapping the size already in use does nothing. Otherwise the button is highlighted,
			// the page gets e.g. javascript:Cocoa.trigger('text_size', 1.4) for the middle size,
			// and the size is stored.
			if (oldSize == size) {
				return;
			} else {
				setFontSize(size);
				mWebView.loadUrl("javascript:Cocoa.trigger('text_size', " + size
						+ ")");
				SharedPreferencesUtil.setFontSize(INSTANCE, size);
			}
		}
	}

	/**
	 * Highlights only the button whose constant equals size exactly. For 1.4f, tvMiddle gets its
	 * _h background and the other two get plain ones.
	 */
	private void setFontSize(float size) {
		if (size == FONT_SIZE_SMALL) {
			tvSmall.setBackgroundResource(R.drawable.yue_zi_03_h);
			tvMiddle.setBackgroundResource(R.drawable.yue_zi_02);
			tvLarge.setBackgroundResource(R.drawable.yue_zi_01);
		} else if (size == FONT_SIZE_MIDDLE) {
			tvSmall.setBackgroundResource(R.drawable.yue_zi_03);
			tvMiddle.setBackgroundResource(R.drawable.yue_zi_02_h);
			tvLarge.setBackgroundResource(R.drawable.yue_zi_01);
		} else if (size == FONT_SIZE_LARGE) {
			tvSmall.setBackgroundResource(R.drawable.yue_zi_03);
			tvMiddle.setBackgroundResource(R.drawable.yue_zi_02);
			tvLarge.setBackgroundResource(R.drawable.yue_zi_01_h);
		}
	}

	@Override
	public void onSingleTapUp() {
	}

	@Override
	public void onDoubleTapUp() {
		// Taps are ignored while a slide runs; otherwise the toolbar toggles based on the current
		// visibility of bottons.
		if (isAnimFinished) {
			isAnimFinished = false;
			if (bottons.getVisibility() == View.VISIBLE) {
				buttonsOutAnim();
			} else {
				buttonsInAnim();
			}
		}
	}

	private void buttonsInAnim() {
		// The container is made visible first so the bars are seen sliding in: the title from 100
		// px above, the bottom bar from 100 px below, each over 100 ms. Either end listener
		// re-enables taps.
		bottons.setVisibility(View.VISIBLE);
		TranslateAnimation transAnimInTitle = new TranslateAnimation(0, 0,
				-100, 0);
		transAnimInTitle.setDuration(100);
		transAnimInTitle.setFillAfter(true);
		transAnimInTitle.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimFinished = true;
			}
		});
		title.startAnimation(transAnimInTitle);
		TranslateAnimation transAnimInBottom = new TranslateAnimation(0, 0,
				100, 0);
		transAnimInBottom.setDuration(100);
		transAnimInBottom.setFillAfter(true);
		transAnimInBottom.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimFinished = true;
			}
		});
		bottom.startAnimation(transAnimInBottom);
	}

	private void buttonsOutAnim() {
		// The title slides up and the bottom bar down by 100 px. bottons turns GONE only in the
		// end listeners, so the bars are seen leaving first.
		TranslateAnimation transAnimInTitle = new TranslateAnimation(0, 0, 0,
				-100);
		transAnimInTitle.setDuration(100);
		transAnimInTitle.setFillAfter(true);
		title.startAnimation(transAnimInTitle);
		transAnimInTitle.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bottons.setVisibility(View.GONE);
				isAnimFinished = true;
			}
		});

		TranslateAnimation transAnimInBottom = new TranslateAnimation(0, 0, 0,
				100);
		transAnimInBottom.setDuration(100);
		transAnimInBottom.setFillAfter(true);
		bottom.startAnimation(transAnimInBottom);
		transAnimInBottom.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bottons.setVisibility(View.GONE);
				isAnimFinished = true;
			}
		});
	}

	class MyButtonsClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnSearch:
				// The search screen gets the book id and the chapter list. It is started from the
				// host activity with request code 1, so the result goes to the activity's
				// onActivityResult.
				Intent searchIntent = new Intent(INSTANCE, SearchActivity.class);
				searchIntent.putExtra("BOOK", BOOK);
				searchIntent.putExtra("chapters", (Serializable) chapters);
				INSTANCE.startActivityForResult(searchIntent, 1);
				break;
			case R.id.tvCatalog:
				mCallback.onContentFragmentClick(v);
				break;
			case R.id.btnMark:
				mCallback.onContentFragmentClick(v);
				break;
			case R.id.viewClick:
				buttonsOutAnim();
				break;
			case R.id.btnLast:
				mCallback.onGoTop();
				break;
			case R.id.btnHelp:
				Intent helpIntent = new Intent(INSTANCE, ReadHelpActivity.class);
				startActivity(helpIntent);
				INSTANCE.overridePendingTransition(0, 0);
				break;
			case R.id.btnFontSize:
				// The popup opens only when it is not already showing. x is the button's screen x
				// plus font_size_width and y is its screen y minus font_size_height: a button at
				// (40, 1200) with offsets 20 and 150 puts it at (60, 1050). The fog overlay is
				// then shown and faded in over 200 ms.
				if (!mFontSizePopupWindow.isShowing()) {
					int[] location = new int[2];
					btnFontSize.getLocationOnScreen(location);
					mFontSizePopupWindow.showAtLocation(btnFontSize, Gravity.NO_GRAVITY,
							location[0]
									+ getResources().getDimensionPixelOffset(
											R.dimen.font_size_width), location[1]
									- getResources().getDimensionPixelOffset(
											R.dimen.font_size_height));
					ivFog.setVisibility(View.VISIBLE);
					AlphaAnimation anim = new AlphaAnimation(0, 1);
					anim.setDuration(200);
					anim.setFillAfter(true);
					ivFog.startAnimation(anim);
				}
				break;
			case R.id.btnNext:
				mCallback.onGoBottom();
				break;
			default:
				break;
			}
		}
	}

	private ProgressDialog pdLogingDialog;

	@SuppressLint("HandlerLeak")
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// A pull-down ends the refreshing state at once and asks the host for the same action as
		// btnLast.
		pullToRefreshLayout.refreshFinish(0);
		mCallback.onGoTop();
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// A pull-up ends the loading state at once and asks the host for the same action as
		// btnNext.
		pullToRefreshLayout.loadmoreFinish(0);
		mCallback.onGoBottom();
	}

	public void addWebView() {
		// The previous WebView is destroyed before a full-size one takes its place in llWVs. llWVs
		// gets the new view through its setWebView, and this class's setWebView configures it.
		if (mWebView != null) {
			mWebView.destroy();
		}
		mWebView = new WebView(INSTANCE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mWebView.setLayoutParams(lp);
		llWVs.addView(mWebView, lp);
		llWVs.setWebView(mWebView);
		setWebView(mWebView);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView(WebView mWebView) {
		mWebView.setInitialScale(100);
		WebSettings settings = mWebView.getSettings();
		// JavaScript must stay on: the page is driven by Cocoa.trigger calls and answers by
		// navigating to x-s9-rpc URLs. Cache mode is LOAD_NO_CACHE.
		settings.setJavaScriptEnabled(true);// 是否允许执行js，默认为false。设置true时，会提醒可能造成XSS漏洞
		settings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许js自动打开窗口
		settings.setSupportZoom(true);// 设置是否可以缩
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);// 支持viewport
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭缓存
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The URL is decoded as UTF-8, and on failure the raw one is kept. Prefixes and
				// suffixes are matched in lowercase, but the decoded URL in its original case is
				// passed on. The method returns true for every URL, so the WebView never navigates
				// itself, and an unmatched URL is simply dropped.
				try {
					url = URLDecoder.decode(url, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// x-s9-rpc requests are calls from the page. Whichever branch runs, or none,
				// javascript:Cocoa.returns() is loaded afterward.
				if (url.toLowerCase(Locale.US).startsWith("x-s9-rpc://")) {
					if (url.toLowerCase(Locale.US).startsWith("x-s9-rpc://ready")) {
						initialize(view);
					} else if (url.toLowerCase(Locale.US).startsWith(
							"x-s9-rpc://definition_should_open")) {
						dfnDecode(view, url);
					} else if (url.toLowerCase(Locale.US).startsWith(
							"x-s9-rpc://linkhref_should_open")) {
						// Opens LinkActivity with type 0, the decoded url and path. canOpenChild
						// blocks a second open until it is reset.
						if (canOpenChild) {
							canOpenChild = false;
							Intent intent = new Intent(getActivity(),
									LinkActivity.class);
							intent.putExtra("type", 0);
							intent.putExtra("url", url);
							intent.putExtra("path", path);
							startActivityForResult(intent, 0);
							getActivity().overridePendingTransition(0, 0);
						}
					} else if (url.toLowerCase(Locale.US).endsWith(".video")) {
						if (canOpenChild) {
							canOpenChild = false;
							Intent intent = new Intent(getActivity(),
									VideoActivity.class);
							intent.putExtra("url", url);
							intent.putExtra("path", path);
							startActivityForResult(intent, 0);
							getActivity().overridePendingTransition(0, 0);
						}
					} else if (url.toLowerCase(Locale.US).endsWith("playradio1")
							|| url.toLowerCase(Locale.US).endsWith("playradio2")) {
						String[] split = url.split("//");
						if (split.length >= 2) {
							String value = split[split.length - 2];
							try {
								while (value.startsWith("\"")) {
									value = value.substring(1, value.length());
								}
								while (value.endsWith("\"")) {
									value = value.substring(0,
											value.length() - 1);
								}
								while (value.startsWith("/")) {
									value = value.substring(1, value.length());
								}
								while (value.startsWith("../")) {
									value = value.substring(3, value.length());
								}

								// Any earlier clip is stopped and released before a new player is
								// made, so only one clip plays at a time.
								if (player != null) {
									player.stop();
									player.release();
								}
								player = new MediaPlayer();
								player.setDataSource(bookDir + value);
								player.prepare();
								player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer mp) {
										player.start();
									}
								});
							} catch (IOException e) {
								e.printStackTrace();
							}

						}
					}
					view.loadUrl("javascript:Cocoa.returns()");
				} else if (url.toLowerCase(Locale.US).endsWith(
						"quiz_simulation_0h20m0s_30")) {
					// Each quiz suffix maps to a type number for question. The _27a suffix gives
					// type 27 with titleType "a"; endsWith "_27" does not match it, so the branch
					// order is harmless.
					question(url, 30, "");
				} else if (url.toLowerCase(Locale.US).endsWith(
						"quiz_simulation_0h20m0s_31")) {
					question(url, 31, "");
				} else if (url.toLowerCase(Locale.US).endsWith(
						"quiz_simulation_0h20m0s_32")) {
					question(url, 32, "");
				} else if (url.toLowerCase(Locale.US).endsWith(
						"quiz_simulation_0h20m0s_28")) {
					question(url, 28, "");
				} else if (url.toLowerCase(Locale.US).endsWith(
						"quiz_simulation_0h20m0s_27")) {
					question(url, 27, "");
				} else if (url.toLowerCase(Locale.US).endsWith(
						"quiz_simulation_0h20m0s_27a")) {
					question(url, 27, "a");
				} else if (url.toLowerCase(Locale.US).endsWith(".html")
						|| url.toLowerCase(Locale.US).endsWith(".htm")) {
					// Plain .html and .htm links open in LinkActivity exactly like
					// linkhref_should_open.
					if (canOpenChild) {
						canOpenChild = false;
						Intent intent = new Intent(getActivity(),
								LinkActivity.class);
						intent.putExtra("type", 0);
						intent.putExtra("url", url);
						intent.putExtra("path", path);
						startActivityForResult(intent, 0);
						getActivity().overridePendingTransition(0, 0);
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Scroll and font size are restored on every load, then the host is told.
				scrollTo(view);
				setFontSize(view);
				mCallback.onPageFinished();
				// The search term is applied once and cleared, so later reloads don't send it
				// again. Backslashes are escaped before quotes; otherwise the backslash added for
				// a quote would be doubled. For example, a'b becomes a\'b.
				if (searchItem != null && !searchItem.equals("")) {
					// 转义后作为js字符串参数传入
					String escapedItem = searchItem.replace("\\", "\\\\")
							.replace("'", "\\'");
					view.loadUrl("javascript:Cocoa.trigger('search_terms','"
							+ escapedItem + "')");
					searchItem = null;
				}
				super.onPageFinished(view, url);
			}
		});
	}

	public void stopPlay() {
		// Releases the player and nulls it, so a second call does nothing.
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	public void setPath(String bookDir, String path) {
		// bookDir prefixes the audio and chapter-image paths; path is passed on to LinkActivity
		// and VideoActivity.
		this.bookDir = bookDir;
		this.path = path;
	}

	// 做题
	public void question(String url, int type, String titleType) {
		// Runs only when canOpenChild allows and logs an analytics event. If no exhibit is found,
		// the flag is restored so another tap can try.
		if (canOpenChild) {
			Umeng.ProblemSets(INSTANCE);
			canOpenChild = false;
			// The exhibit id is the text between the last "/" and the last ".", so
			// .../EX12.quiz_simulation_0h20m0s_30 gives EX12. Single quotes are doubled for the
			// SQL literal. Only rows in the book's database with ZTITLE 'exam' match, and the
			// first match's Z_PK goes to LinkActivity.
			int indexOf = url.lastIndexOf("/");
			int indexOf2 = url.lastIndexOf(".");
			String exhibitId = url.substring(indexOf + 1, indexOf2);

			FinalDb AFinalDb = FinalUtil.getFinalDb(INSTANCE, ReadActivity.BOOK + ".db");
			List<ZExhibit> zExhibits = AFinalDb.findAllByWhere(ZExhibit.class,
					"ZS9ID='" + exhibitId.replace("'", "''") + "' and ZTITLE='exam'");
			if (zExhibits != null && zExhibits.size() > 0) {
				ZExhibit zExhibit = zExhibits.get(0);
				String z_PK = zExhibit.getZ_PK();

				Intent intent = new Intent(getActivity(), LinkActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("titleType", titleType);
				intent.putExtra("z_PK", z_PK);
				startActivityForResult(intent, 0);
				getActivity().overridePendingTransition(0, 0);
			} else {
				canOpenChild = true;
			}

		}
	}

	private void dfnDecode(WebView view, String url) {
		String url1 = url;
		String[] split = url1.split("//");
		String id = split[2];
		if (id != null && id.contains("/")) {
			id = id.split("/")[0];
		}
		mCallback.onGlossaryClick(id);
	}

	private void scrollTo(WebView view) {
		// The end of the page is content height times scale: a height of 2000 at scale 1.5 sends
		// 3000.0. Otherwise the stored scroll offset is sent.
		if (isToBottom) {
			view.loadUrl("javascript:Cocoa.trigger('scrollTo',"
					+ view.getContentHeight() * view.getScale() + ")");
		} else {
			view.loadUrl("javascript:Cocoa.trigger('scrollTo'," + scroll + ")");
		}
	}

	private void setFontSize(WebView view) {
		// Reapplied on every load, so each new page and the popup highlight match the stored size.
		float size = SharedPreferencesUtil.getFontSize(INSTANCE);
		setFontSize(size);
		view.loadUrl("javascript:Cocoa.trigger('text_size', " + size + ")");
	}

	private void initialize(WebView view) {
		// Runs when the page reports ready. It turns on page numbers and, if the default database
		// holds a User row, sends the first user's id.
		view.loadUrl("javascript:Cocoa.trigger('page_numbers', true)");
		FinalDb db = FinalUtil.getFinalDb(INSTANCE);
		List<User> users = db.findAll(User.class);
		if (users != null && users.size() > 0) {
			User user = users.get(0);
			String userId = user.getId();
			view.loadUrl("javascript:Cocoa.trigger('set_user', '" + userId
					+ "')");
		}
	}

	public WebView getWebView() {
		// Returns the current WebView; addWebView replaces it.
		return mWebView;
	}

	public PullableRelativeLayout getRl() {
		return llWVs;
	}

	public void setUrl(String htmlContent, boolean isToBottom, int scroll,
			String baseUrl) {
		this.isToBottom = isToBottom;
		this.scroll = scroll;
		mWebView.loadDataWithBaseURL("file://" + baseUrl, htmlContent,
				"text/html", "UTF-8", null);
	}

	public void setTitle(String title) {
		// A title that starts with "&" names an image: "&ch01" looks for bookDir +
		// images/chapter/ch01h.png. If the file exists it replaces the text; otherwise the raw
		// title, "&" included, is shown as text.
		String path = bookDir + "images/chapter/";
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

	public void setPath(String path) {
		// Changes only path and leaves bookDir as it was.
		this.path = path;
	}

	public void setCanOpenChild(boolean canOpenChild) {
		// Apart from question's not-found branch, this is the only way to set canOpenChild back to
		// true after a child screen opens.
		this.canOpenChild = canOpenChild;
	}

	public void setMark(boolean haveMark) {
		// Shows the filled bookmark icon when haveMark is true, the plain one otherwise.
		if (haveMark) {
			btnMark.setImageResource(R.drawable.yue_ico6_h);
		} else {
			btnMark.setImageResource(R.drawable.yue_ico6);
		}
	}

	public void setBook(String BOOK) {
		this.BOOK = BOOK;
	}

	public void setChapters(List<ZChapter> chapters) {
		this.chapters = chapters;
	}

	public void setSearchItem(String searchItem) {
		this.searchItem = searchItem;
	}

	@Override
	public void onAttach(Activity activity) {
		// This runs before onCreateView, so mCallback is set before initViews calls
		// onRefreshViewInit. The rethrown exception includes the activity's toString text.
		super.onAttach(activity);
		try {
			// 确保容器实现了回调接口，否则就会引发ClassCastException
			mCallback = (OnContentItemClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}
}
