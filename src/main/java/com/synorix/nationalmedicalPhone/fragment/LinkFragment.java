/*
 * Shows either a linked resource (an HTML page in a WebView, or a zoomable image with an optional
 * caption page beneath it) or, when type is non-zero, a pager of quiz questions read from the book
 * database. The host passes type, url, path, Z_PK, titleType, the sliding menu and the video
 * container through setters before onCreateView, and initViews reads them to pick the mode. For
 * quizzes, setQuestions grows several lists in step, one entry per built page, and checks records
 * each page's state as -1 (unanswered), 0 (wrong) or 1 (right). The Gallery adapter draws those
 * states as a navigation strip. The check buttons grade the current page, replace the user's saved
 * answer rows in AFinalDb and refresh the strip. When paging settles, selections are reset to
 * match what was last checked.
 */
package com.synorix.nationalmedicalPhone.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.activity.LinkActivity;
import com.synorix.nationalmedicalPhone.activity.ReadActivity;
import com.synorix.nationalmedicalPhone.activity.ShowImageActivity;
import com.synorix.nationalmedicalPhone.activity.VideoActivity;
import com.synorix.nationalmedicalPhone.adapter.QuestionGridViewAdapter;
import com.synorix.nationalmedicalPhone.adapter.SelectionAnswerAdapter;
import com.synorix.nationalmedicalPhone.app.AppContext;
import com.synorix.nationalmedicalPhone.bean.Captions;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.bean.ZExhibit;
import com.synorix.nationalmedicalPhone.bean.ZQuestion;
import com.synorix.nationalmedicalPhone.bean.ZQuestionAnswer;
import com.synorix.nationalmedicalPhone.bean.ZUserQuestionAnswer;
import com.synorix.nationalmedicalPhone.utils.BitmapUtil;
import com.synorix.nationalmedicalPhone.utils.FileUtil;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;
import com.synorix.nationalmedicalPhone.view.LinkSlidingMenu;
import com.synorix.nationalmedicalPhone.view.photoview.PhotoView;
import com.synorix.nationalmedicalPhone.view.photoview.PhotoViewAttacher;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalDb;

public class LinkFragment extends Fragment implements View.OnClickListener {
	private String url;
	/**
	 * Host activity, cast in onCreateView; the cast throws if the fragment is attached to any
	 * other activity type.
	 */
	private LinkActivity INSTANCE;
	/**
	 * Base directory for link content; file names are appended to it with no separator added, and
	 * caption.html is written into it.
	 */
	private String path;
	private LinkSlidingMenu mLinkSlidingMenu;
	private WebView wvDescription;
	private LinearLayout llDescription;
	/**
	 * 0 selects link mode; any other value filters the question query on Z_ENT and is stored as
	 * ZVALUE in every saved answer row.
	 */
	private int type;
	private boolean isPbShowing = false;
	private WebView mWebView;
	private ProgressDialog pdLogingDialog;
	/**
	 * One-shot flag: whichever content finishes first (web page, image or quiz) reveals the
	 * sliding menu and scrolls it left, then clears this flag so later loads leave the menu alone.
	 */
	private boolean canToLeft = true;
	private TextView tvTitle;
	private Button btnClear;
	private Button btnPrev;
	private Button btnNext;
	private List<View> viewList;
	private List<ListView> listViewList;
	private ViewPager viewpager;
	/**
	 * Index of the visible quiz page, shared by every click and check handler; it indexes
	 * questions, checks, listViewList, answerList, helpViewsList and answerViewsList.
	 */
	private int currentPosition = 0;
	/**
	 * Per-page state read by the navigation strip: -1 unanswered, 0 wrong, 1 right; sized to the
	 * question count in addViewPager.
	 */
	private Integer[] checks;
	/**
	 * Read-only book database holding the questions and their answers; AFinalDb below holds the
	 * users and the saved user answers.
	 */
	private FinalDb bookDb;
	private List<ZQuestion> questions;
	private String Z_PK;
	/**
	 * Answer lists for each built page, in page order; the ZQuestionAnswer objects carry the
	 * selected and checked flags the adapters draw.
	 */
	private List<List<ZQuestionAnswer>> answerList;
	/**
	 * Answers of the page the handlers act on; it is switched in onPageScrollStateChanged once a
	 * scroll settles, not in onPageSelected.
	 */
	private List<ZQuestionAnswer> currentAnswers;
	/**
	 * Fullscreen view handed over by the WebChromeClient; non-null while a video is shown in
	 * rlVideo.
	 */
	private View myView = null;
	private WebChromeClient.CustomViewCallback myCallBack = null;
	private RelativeLayout rlVideo;
	private FinalDb AFinalDb;
	private String userId;
	private String exhibitId;
	private RelativeLayout llWVs;
	/**
	 * Gate that lets one child LinkActivity open from a web link; it stays false until the host
	 * calls setCanOpenChild(true).
	 */
	private boolean canOpenChild = true;
	/**
	 * Filled only by completionAnswerInit, one list of answer rows per fill-in page; btnClear and
	 * checkCompletion read it.
	 */
	private List<List<View>> answerViewsList;
	private String titleType;
	private Gallery gallery;
	private HorizontalListViewAdapter hlvAdapter;
	private List<LinearLayout> helpViewsList;
	private boolean isScrollFinished = false;
	/**
	 * Set when a Gallery tap drives the pager, so onPageSelected does not move the Gallery back;
	 * reset in onPageSelected.
	 */
	private boolean isOnGalleryItemClick = false;
	/**
	 * Caption page written to disk for the description WebView; onDestroy deletes it.
	 */
	private File htmlFile;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the returned view is attached by the fragment framework.
		View view = inflater.inflate(R.layout.link_fragment, null);
		INSTANCE = (LinkActivity) getActivity();
		// Opens the per-book database named after ReadActivity.BOOK, separate from the app-wide
		// database opened next.
		bookDb = FinalUtil.getFinalDb(INSTANCE, ReadActivity.BOOK + ".db");
		AFinalDb = FinalUtil.getFinalDb(INSTANCE);
		List<User> users = AFinalDb.findAll(User.class);
		// With no stored User, userId stays null, and the string concatenations below then write
		// the text null into the ZUSER filters and saved rows.
		if(users != null && users.size() > 0){
			User user = users.get(0);
			userId = user.getId();
		}
		// Relies on ReadActivity's static exhibits list and index being set before this fragment
		// is created.
		ZExhibit zExhibit = ReadActivity.exhibits.get(ReadActivity.exhibitIndex);
		exhibitId = zExhibit.getZS9ID();
		// All setters must have run before this point, because initViews branches on type, url and
		// path.
		initViews(view);
		return view;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews(View view) {
		pdLogingDialog = new ProgressDialog(getActivity());
		pdLogingDialog.setCanceledOnTouchOutside(false);
		pdLogingDialog.setCancelable(true);
		llWVs = (RelativeLayout) view.findViewById(R.id.llWVs);
		llDescription = (LinearLayout) view.findViewById(R.id.llDescription);
		wvDescription = (WebView) view.findViewById(R.id.wvDescription);
		// Reports the description panel's height to the sliding menu after the first layout pass,
		// then unregisters so it runs once.
		ViewTreeObserver vto = llDescription.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mLinkSlidingMenu.setDescriptionHeight(llDescription.getHeight());
				// removeOnGlobalLayoutListener exists from API 16, so older devices use the
				// deprecated removeGlobalOnLayoutListener.
				if(Build.VERSION.SDK_INT < 16) {
					llDescription.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					llDescription.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		});
		if(type == 0){
			// Link-mode urls carrying this prefix name a target and optionally a caption id; any
			// other url is loaded only if it is an HTML file.
			if(url.toLowerCase(Locale.US).startsWith("x-s9-rpc://linkhref_should_open/")){
				llDescription.setVisibility(View.VISIBLE);
				String captionId = null;
				String tempPath = null;
				if(url.startsWith("x-s9-rpc://linkhref_should_open//")){
					url = url.replace("x-s9-rpc://linkhref_should_open//", "");
				}
				else {
					url = url.replace("x-s9-rpc://linkhref_should_open/", "");
				}
				// Splits the remainder on "//": split[0] is the target and split[1] the caption
				// id. Example: "a.html//c1" gives ["a.html", "c1"].
				String []split = url.split("//");
				if(split.length >= 2){
					tempPath = split[0];
					// When the remainder starts with another "x-s9-rpc:" scheme, split[0] is just
					// that scheme, and the whole remainder is handed to VideoActivity with request
					// code 100.
					if(tempPath != null && (tempPath.equals("x-s9-rpc:") || tempPath.equals("/x-s9-rpc:"))){
						Intent intent = new Intent(getActivity(), VideoActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("path", path);
						startActivityForResult(intent, 100);
						getActivity().overridePendingTransition(0, 0);
					} else {
						if(tempPath != null && (tempPath.toLowerCase(Locale.US).endsWith(".html") || tempPath.toLowerCase(Locale.US).endsWith(".htm"))){
							captionId = split[1];
							url = "file://" + path + tempPath;
							addWebView();
						}
						else if(tempPath != null && (tempPath.toLowerCase(Locale.US).endsWith(".jpg") || tempPath.toLowerCase(Locale.US).endsWith(".jpeg") || tempPath.toLowerCase(Locale.US).endsWith(".png"))){
							captionId = split[1];
							try {
								// Climbs two directory levels from path. Example: path
								// "/sd/book/ch1/links/" loses its trailing slash to
								// "/sd/book/ch1/links", then is cut after the last "/" to
								// "/sd/book/ch1/"; tempPath "../img.png" becomes "img.png", giving
								// url "/sd/book/ch1/img.png".
								String captionsPath = path.substring(0, path.lastIndexOf("/"));
								captionsPath = captionsPath.substring(0, captionsPath.lastIndexOf("/") + 1);
								// String.replace removes every occurrence of the pattern, not only
								// a leading one.
								if(tempPath.startsWith("../../")){
									tempPath = tempPath.replace("../../", "");
								}
								if(tempPath.startsWith("/../")){
									tempPath = tempPath.replace("/../", "");
								}
								if(tempPath.startsWith("../")){
									tempPath = tempPath.replace("../", "");
								}
								// Image urls are plain file paths without a scheme, since
								// addImageView decodes them from storage.
								url = captionsPath + tempPath;
							} catch (Exception e) {
								e.printStackTrace();
							}
							addImageView();
						}
						// Each caption whose id matches is wrapped as a page and written to
						// caption.html; the description panel stays visible even if none matches.
						if(captionId != null){
							llDescription.setVisibility(View.VISIBLE);
							for (Captions caption : ReadActivity.captions) {
								if(caption != null && captionId.equals(caption.getId())){
									String htmlContent = caption.getText();
									// Wraps the caption fragment in a full XHTML page so it gets a
									// UTF-8 charset, a fixed non-scalable viewport and the book's
									// shared stylesheet and script.
									String html = 
											"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"\n" +
										    "http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n" +
										    "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
										    "<head>\n" +
										    "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n" +
										    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no, target-densitydpi=device-dpi\" />\n" +
										    "<title>无标题文档</title>\n" +
										    "<link href=\"../../css/effects.css\" rel=\"stylesheet\" type=\"text/css\">\n" +
										    "<script type=\"text/javascript\" src=\"../../js/tz.js\"></script>\n" +
										    "</head>\n" +
										    "<body style=\"background-color: #f7f7f7;\">\n" +
		        							htmlContent +
		        							"</body>\n</html>";
									// Written inside path so the relative "../../css" and
									// "../../js" links resolve against the book's folders.
									String htmlPath = path + "caption.html";
									try {
										htmlFile = new File(htmlPath);
										if(!htmlFile.exists()){
											htmlFile.createNewFile();
										}
										// The file is rewritten for each matching caption, and the
										// description WebView reloads it.
										FileUtil.writeTxtFile(html, htmlFile);
										String htmlUrl = "file://" + htmlPath;
										setDescriptionWebView(wvDescription);
										wvDescription.loadUrl(htmlUrl);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						} else {
							llDescription.setVisibility(View.GONE);
						}
					}
				} else {
					// Without a caption id the panel is hidden, and image targets resolve directly
					// under path with no directory climbing.
					llDescription.setVisibility(View.GONE);
					tempPath = split[0];
					if(tempPath != null && (tempPath.toLowerCase(Locale.US).endsWith(".html") || tempPath.toLowerCase(Locale.US).endsWith(".htm"))){
						url = "file://" + path + tempPath;
						addWebView();
					}
					else if(tempPath != null && (tempPath.toLowerCase(Locale.US).endsWith(".jpg") || tempPath.toLowerCase(Locale.US).endsWith(".jpeg") || tempPath.toLowerCase(Locale.US).endsWith(".png"))){
						try {
							url = path + tempPath;
						} catch (Exception e) {
							e.printStackTrace();
						}
						addImageView();
					}
				}
			}
			else {
				llDescription.setVisibility(View.GONE);
				// This test is case-sensitive; a url not ending in .html or .htm adds no content
				// view.
				if(url.endsWith(".html") || url.endsWith(".htm")){
					addWebView();
				}
			}
		} else {
			llDescription.setVisibility(View.GONE);
			// The question query runs on a worker thread, and the views are built back on the UI
			// thread through runOnUiThread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Z_PK and type are concatenated unquoted into the where clause; rows come
					// back ordered by ZINDEX, which fixes the page order.
					questions = bookDb.findAllByWhere(ZQuestion.class, 
							"ZASSESSMENT=" + Z_PK + " and Z_ENT=" + type, 
							"ZINDEX");
					INSTANCE.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							addViewPager(questions);
						}
					});
				}
			}).start();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setDescriptionWebView(WebView webView) {
		// A colour of 0 is fully transparent, so the panel's own background shows through the
		// caption page.
		webView.setBackgroundColor(0);
		webView.setHorizontalFadingEdgeEnabled(false);
		webView.setVerticalFadingEdgeEnabled(false);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);
		// No cache, so the rewritten caption.html is read fresh each time it loads.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setDomStorageEnabled(true);
	}

	/**
	 * The lists must be created before setQuestions fills them, and setQuestions must run before
	 * setViewPager, which reads answerList and whose adapter counts viewList.
	 */
	private void addViewPager(List<ZQuestion> questions) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.view_link_exam, null);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		viewpager = (ViewPager) view.findViewById(R.id.viewPager);
		btnClear = (Button) view.findViewById(R.id.btnClear);
		btnPrev = (Button) view.findViewById(R.id.btnPrev);
		btnNext = (Button) view.findViewById(R.id.btnNext);
		gallery = (Gallery) view.findViewById(R.id.gallery);
		btnClear.setOnClickListener(this);
		btnPrev.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		viewList = new ArrayList<View>();
		listViewList = new ArrayList<ListView>();
		answerList = new ArrayList<List<ZQuestionAnswer>>();
		answerViewsList = new ArrayList<List<View>>();
		helpViewsList = new ArrayList<LinearLayout>();
		checks = new Integer[questions.size()];
		hlvAdapter = new HorizontalListViewAdapter();
		gallery.setAdapter(hlvAdapter);
		// The flag is set before setCurrentItem so the resulting onPageSelected leaves the Gallery
		// where the user tapped.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				isOnGalleryItemClick = true;
				viewpager.setCurrentItem(position);
			}
		});
		setQuestions();
		setViewPager(view);
		// Redraws the strip now that viewList has its final size, giving one strip item per built
		// page.
		hlvAdapter.notifyDataSetChanged();
		if(canToLeft){
			mLinkSlidingMenu.setVisibility(View.VISIBLE);
			mLinkSlidingMenu.smoothScrollToLeft();
			canToLeft = false;
		}
	}

	/**
	 * i is the page position and the checks index; saved answers are looked up by the question's
	 * ZINDEX, as they are saved, and each builder returns i + 1. Z_ENT 27 is fill-in, 28 and 30 take one
	 * choice, and 31 and 32 take several. Any other value builds no page and leaves i unchanged.
	 */
	private void setQuestions() {
		int i = 0;
		for (final ZQuestion zQuestion : questions) {
			// Loads this user's saved rows for the question, matched by bundle, exhibit, question
			// ZINDEX and type; an empty result means unanswered.
			List<ZUserQuestionAnswer> userQuestionAnswers = AFinalDb.findAllByWhere(ZUserQuestionAnswer.class, 
					"ZBUNDLE='" + ReadActivity.BOOK + "' and " +
					"ZASSESSMENT_S9ID='" + exhibitId + "' and " +
					"ZQUESTIONINDEX=" + zQuestion.getZINDEX() + " and " +
					"ZUSER='" + userId + "' and " +
					"ZVALUE=" + type);
			
			// Preset to unanswered; the builders overwrite it from the saved rows.
			checks[i] = -1;
			switch (zQuestion.getZ_ENT()) {
				case 27:
					i = completion(userQuestionAnswers, i, zQuestion);
					break;
					
				case 28:
					i = singleSelection(userQuestionAnswers, i, zQuestion);
					break;
					
				case 30:
					i = singleSelection(userQuestionAnswers, i, zQuestion);
					break;
					
				case 31:
					i = multSelection(userQuestionAnswers, i, zQuestion);
					break;
					
				case 32:
					i = multSelection(userQuestionAnswers, i, zQuestion);
					break;
					
				default:
					break;
			}
		}
	}

	private void setViewPager(View view) {
		// Pages are prebuilt views; instantiateItem adds and returns the same View object, so
		// isViewFromObject compares identity.
		PagerAdapter pagerAdapter = new PagerAdapter(){
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
			@Override
			public int getCount() {
				return viewList.size();
			}
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(viewList.get(position));
			}
			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(viewList.get(position));
				return viewList.get(position);
			}
		};
		// With no built pages the pager gets no adapter, but the empty container is still added
		// below.
		if(answerList.size() > 0){
			viewpager.setAdapter(pagerAdapter);
			viewpager.setCurrentItem(0);
			String type = null;
			switch (questions.get(0).getZ_ENT()) {
				case 27:
					// titleType "a" relabels a first fill-in page as picture recognition;
					// onPageSelected uses the same labels without that override.
					type = "填空题";
					if(titleType != null && titleType.equals("a")){
						type = "识图题";
					}
					break;

				case 28:
					type = "判断题";
					break;
					
				case 30:
					type = "单选题";
					break;
					
				case 31:
					type = "多选题";
					break;

				case 32:
					type = "不定项选择题";
					break;

				default:
					break;
			}
			// Titles show a 1-based number, so the first page reads as type plus " 1".
			tvTitle.setText(type + " " + (0 + 1));
			// Starts on the first page's answers; later pages switch it when scrolling settles.
			currentAnswers = answerList.get(0);
			viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);
		llWVs.addView(view, lp);
	}

	private int singleSelection(List<ZUserQuestionAnswer> userQuestionAnswers, int i, final ZQuestion zQuestion) {
		// Each page inflates the shared question layout, and its help panel starts hidden at the
		// same index as the page.
		final View questionView = INSTANCE.getLayoutInflater().inflate(R.layout.view_link_question, null);
		final TextView tvQuestion = (TextView) questionView.findViewById(R.id.tvQuestion);
		final GridView gvQuestion = (GridView) questionView.findViewById(R.id.gvQuestion);
		final ListView lvAnswers = (ListView) questionView.findViewById(R.id.lvAnswers);
		LinearLayout llHelp = (LinearLayout) questionView.findViewById(R.id.llHelp);
		llHelp.setVisibility(View.GONE);
		helpViewsList.add(llHelp);
		final Button btnHelp = (Button) questionView.findViewById(R.id.btnHelp);
		final Button btnCheck = (Button) questionView.findViewById(R.id.btnCheck);
		selectionQuestion(zQuestion, tvQuestion, gvQuestion);
		// selectionAnswerInit appends to answerList, and the lines after it append to listViewList
		// and viewList, so all four lists including helpViewsList grow by one per page.
		selectionAnswerInit(userQuestionAnswers, i, zQuestion, lvAnswers);
		listViewList.add(lvAnswers);
		lvAnswers.setFocusable(false);
		lvAnswers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tap acts through currentPosition and currentAnswers rather than this page's
				// own list.
				singleSelectionOnItemClick(position);
			}
		});
		btnHelp.setOnClickListener(this);
		btnCheck.setOnClickListener(this);
		viewList.add(questionView);
		return i + 1;
	}

	/**
	 * Same as singleSelection except that a tap toggles one answer without clearing the others.
	 */
	private int multSelection(List<ZUserQuestionAnswer> userQuestionAnswers, final int i, final ZQuestion zQuestion) {
		final View questionView = INSTANCE.getLayoutInflater().inflate(R.layout.view_link_question, null);
		final TextView tvQuestion = (TextView) questionView.findViewById(R.id.tvQuestion);
		final GridView gvQuestion = (GridView) questionView.findViewById(R.id.gvQuestion);
		final ListView lvAnswers = (ListView) questionView.findViewById(R.id.lvAnswers);
		LinearLayout llHelp = (LinearLayout) questionView.findViewById(R.id.llHelp);
		llHelp.setVisibility(View.GONE);
		helpViewsList.add(llHelp);
		final Button btnHelp = (Button) questionView.findViewById(R.id.btnHelp);
		final Button btnCheck = (Button) questionView.findViewById(R.id.btnCheck);
		selectionQuestion(zQuestion, tvQuestion, gvQuestion);
		selectionAnswerInit(userQuestionAnswers, i, zQuestion, lvAnswers);
		listViewList.add(lvAnswers);
		lvAnswers.setFocusable(false);
		lvAnswers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				multSelectionOnItemClick(position);
			}
		});
		btnHelp.setOnClickListener(this);
		btnCheck.setOnClickListener(this);
		viewList.add(questionView);
		return i + 1;
	}

	/**
	 * Fill-in pages render their answers as EditText rows in llAnswers; lvAnswers is still
	 * registered so listViewList keeps one entry per page.
	 */
	private int completion(List<ZUserQuestionAnswer> userQuestionAnswers, final int i, final ZQuestion zQuestion) {
		final View questionView = INSTANCE.getLayoutInflater().inflate(R.layout.view_link_question, null);
		final TextView tvQuestion = (TextView) questionView.findViewById(R.id.tvQuestion);
		final GridView gvQuestion = (GridView) questionView.findViewById(R.id.gvQuestion);
		final ListView lvAnswers = (ListView) questionView.findViewById(R.id.lvAnswers);
		LinearLayout llAnswers = (LinearLayout) questionView.findViewById(R.id.llAnswers);
		LinearLayout llHelp = (LinearLayout) questionView.findViewById(R.id.llHelp);
		llHelp.setVisibility(View.GONE);
		helpViewsList.add(llHelp);
		final Button btnHelp = (Button) questionView.findViewById(R.id.btnHelp);
		final Button btnCheck = (Button) questionView.findViewById(R.id.btnCheck);
		completionQuestion(zQuestion, tvQuestion, gvQuestion);
		completionAnswerInit(userQuestionAnswers, i, zQuestion, llAnswers);
		listViewList.add(lvAnswers);
		lvAnswers.setFocusable(false);
		lvAnswers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				singleSelectionOnItemClick(position);
			}
		});
		btnHelp.setOnClickListener(this);
		btnCheck.setOnClickListener(this);
		viewList.add(questionView);
		return i + 1;
	}

	/**
	 * Markers in ZTEXT: '#' places an inline image, '$' starts a trailing image block that is cut
	 * from the text, '&' draws a blank line. ZIMAGENAME lists names joined by "//", the first
	 * count of them inline and the rest in the grid. Example: "See # fill & $" with
	 * "a.png//b.png//c.png" gives text "See # fill & ", a.png inline, a line at '&', and b.png and
	 * c.png in the grid.
	 */
	private void completionQuestion(ZQuestion zQuestion, TextView tvQuestion, GridView gvQuestion) {
		String questionText = zQuestion.getZTEXT();
		int count = 0;
		for (int i = 0; i < questionText.length(); i++) {
			if(questionText.charAt(i) == '#'){
				count++;
			}
		}
		int bigCount = 0;
		for (int i = 0; i < questionText.length(); i++) {
			if(questionText.charAt(i) == '$'){
				bigCount++;
			}
		}
		int completion = 0;
		for (int i = 0; i < questionText.length(); i++) {
			if(questionText.charAt(i) == '&'){
				completion++;
			}
		}
		// Text from the first '$' onward is dropped; the marker counts above were taken on the
		// full text.
		if(bigCount > 0){
			questionText = questionText.substring(0, questionText.indexOf("$"));
		}
		String imageNamesStr = zQuestion.getZIMAGENAME();
		String[] imageNames = null;
		if(imageNamesStr != null){
			imageNames = imageNamesStr.split("//");
		}
		if(count > 0){
			if(imageNamesStr != null){
				String path = null;
				try {
					// Images sit in the current chapter's folder; if getSDPath throws, path stays
					// null and the image paths begin with the text null, so each decode below
					// fails and is caught.
					path = FileUtil.getSDPath(INSTANCE) + "/book/bundles" + "/" + ReadActivity.BOOK + "/" + ReadActivity.currentZChapter.getZS9ID() + "/";
				} catch (Exception e) {
					e.printStackTrace();
				}
				SpannableString spannable = new SpannableString(questionText);
				// Scales images by density relative to 160 dpi. Example: at 320 dpi the factor is
				// 2.0, so a 100x50 image is drawn at 200x100.
				float density = getActivity().getResources().getDisplayMetrics().densityDpi / 160f;
				for (int i = 0; i < count; i++) {
					try {
				        String imagePath = path + imageNames[i];
				        BitmapFactory.Options opts = new BitmapFactory.Options();
						// With inJustDecodeBounds only the size is read into opts; the drawable is
						// decoded separately on the next line.
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(imagePath, opts);
						Drawable drawable = Drawable.createFromPath(imagePath);
						drawable.setBounds(0, 0, (int)(opts.outWidth * density), (int)(opts.outHeight * density));
						ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
						// The span covers the first remaining '#'. That '#' is then changed to '*'
						// in the working copy only, so the next indexOf finds the following marker
						// while positions stay aligned with the spannable.
						int index = questionText.indexOf("#");
						spannable.setSpan(span, index, index + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						questionText = questionText.replaceFirst("#", "*");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Blank lines are fixed-size drawables from the dimens, placed over each '&' with
				// the same replace-first walk.
				for (int i = 0; i < completion; i++) {
					Drawable drawable = getResources().getDrawable(R.drawable.completion_line);
					int width = getResources().getDimensionPixelOffset(R.dimen.fragment_completion_line_width);
					int height = getResources().getDimensionPixelOffset(R.dimen.fragment_completion_line_height);
					drawable.setBounds(0, 0, width, height);
					ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
					int index = questionText.indexOf("&");
					spannable.setSpan(span, index, index + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					questionText = questionText.replaceFirst("&", "*");
				}
				tvQuestion.setText(spannable);
				// A zero highlight colour keeps tapped spans from showing a highlight.
				tvQuestion.setHighlightColor(0);
			} else {
				// With no image names the '#' markers are removed; any '&' remains as plain text
				// in this branch.
				questionText = questionText.replaceAll("#", "");
				tvQuestion.setText(questionText);
			}
		}else{
			if(completion > 0){
				SpannableString spannable = new SpannableString(questionText);
				for (int i = 0; i < completion; i++) {
					Drawable drawable = getResources().getDrawable(R.drawable.completion_line);
					int width = getResources().getDimensionPixelOffset(R.dimen.fragment_completion_line_width);
					int height = getResources().getDimensionPixelOffset(R.dimen.fragment_completion_line_height);
					drawable.setBounds(0, 0, width, height);
					ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
					int index = questionText.indexOf("&");
					spannable.setSpan(span, index, index + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					questionText = questionText.replaceFirst("&", "*");
				}
				tvQuestion.setText(spannable);
				tvQuestion.setHighlightColor(0);
			} else {
				tvQuestion.setText(questionText);
			}
		}
		if(bigCount > 0){
			gvQuestion.setVisibility(View.VISIBLE);
			// The grid gets an adapter only when there are more names than inline slots; otherwise
			// it is visible but empty.
			if(imageNames.length > count){
				final String[] bigImageNames = new String[imageNames.length - count];
				for (int i = 0; i < imageNames.length - count; i++) {
					bigImageNames[i] = imageNames[i + count];
				}
				QuestionGridViewAdapter questionGridViewAdapter = new QuestionGridViewAdapter(INSTANCE, bigImageNames);
				gvQuestion.setAdapter(questionGridViewAdapter);
				gvQuestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(INSTANCE, ShowImageActivity.class);
						// ShowImageActivity receives the bare file name, not the chapter path.
						intent.putExtra("imagePath", bigImageNames[position]);
						startActivity(intent);
						INSTANCE.overridePendingTransition(0, 0);
					}
				});
				// Two-column cell height: usable width after both paddings and one column gap,
				// halved, then times 3/5 in integer maths. Example: 360 minus 16, 16 and 8 gives
				// 320, /2 is 160, *3 is 480, /5 is 96.
				int itemHeight = (AppContext.contentWidth - BitmapUtil.px2dip(INSTANCE, INSTANCE.getResources().getDimensionPixelOffset(R.dimen.fragment_viewpager_padding_left)) -
						 		 BitmapUtil.px2dip(INSTANCE, INSTANCE.getResources().getDimensionPixelOffset(R.dimen.fragment_viewpager_padding_right)) -
						 		 BitmapUtil.px2dip(INSTANCE, INSTANCE.getResources().getDimensionPixelOffset(R.dimen.fragment_gridview_horizontalSpacing))) / 2 * 3 / 5;
				setListViewHeightBasedOnChildren(gvQuestion, itemHeight);
			}
		} else {
			gvQuestion.setVisibility(View.GONE);
		}
	}
	
	private void completionAnswerInit(List<ZUserQuestionAnswer> userQuestionAnswers, int i, ZQuestion zQuestion, LinearLayout llAnswers) {
		// One answer row per blank, ordered by ZINDEX, so blank n lines up with answers.get(n).
		List<ZQuestionAnswer> answers = bookDb.findAllByWhere(ZQuestionAnswer.class, "ZQUESTION=" + zQuestion.getZ_PK(), "ZINDEX");
		answerList.add(answers);
		View view;
		TextView tvAnswerNum;
		EditText etAnswer;
		ImageView ivCorrect;
		RelativeLayout.LayoutParams lp;
		LayoutInflater inflater = LayoutInflater.from(INSTANCE);
		List<String> answerStrs = new ArrayList<String>();
		int checked = 1;	// 表示此题作答正确，0为错误
		List<View> answerViewList = new ArrayList<View>();
		for (int n = 0; n < answers.size(); n++) {
			view = inflater.inflate(R.layout.view_link_completion_answer, null);
			tvAnswerNum = (TextView) view.findViewById(R.id.tvAnswerNum);
			etAnswer = (EditText) view.findViewById(R.id.etAnswer);
			ivCorrect = (ImageView) view.findViewById(R.id.ivCorrect);
			ivCorrect.setVisibility(View.GONE);
			tvAnswerNum.setText((n + 1) + "、");
			// Restores the saved text for blank n from the row whose ZINDEXINMULTIANSWER is n, and
			// shows a tick or cross for it.
			for (ZUserQuestionAnswer userQuestionAnswer : userQuestionAnswers) {
				if(zQuestion.getZINDEX() == userQuestionAnswer.getZQUESTIONINDEX() && userQuestionAnswer.getZINDEXINMULTIANSWER() == n){
					String answerStr = userQuestionAnswer.getZANSWERCONTENTS();
					etAnswer.setText(answerStr);
					int answerIndex = userQuestionAnswer.getZINDEXINMULTIANSWER();
					ZQuestionAnswer zQuestionAnswer = answers.get(answerIndex);
					ivCorrect.setVisibility(View.VISIBLE);
					if(zQuestion.getZORDERED() == 0){	// 题目顺序，0为有序，1为无序
						if(answerStr != null){
							if(zQuestionAnswer.getZTEXT() != null && zQuestionAnswer.getZTEXT().equals(answerStr)){
								ivCorrect.setImageResource(R.drawable.answer_y);
							}
							else{
								ivCorrect.setImageResource(R.drawable.answer_x);
								checked = 0;
							}
						}
					} else if(zQuestion.getZORDERED() == 1){
						// Unordered blanks are right when they match any expected text and are not
						// a repeat of an earlier entry. Example: expected A and B, typed B then B:
						// the first is a tick, the second a cross, and the page is wrong.
						boolean isRepeat = false;
						boolean temp = false;
						if(answerStrs.contains(answerStr)){
							isRepeat = true;
						}
						if(!isRepeat){
							for (ZQuestionAnswer zQuestionAnswer2 : answers) {
								if(zQuestionAnswer2.getZTEXT() != null && zQuestionAnswer2.getZTEXT().equals(answerStr)){
									temp = true;
									break;
								}
							}
							if(!temp){
								checked = 0;
							}
						} else {
							checked = 0;
						}
						answerStrs.add(answerStr);
						if(temp){
							ivCorrect.setImageResource(R.drawable.answer_y);
						} else {
							ivCorrect.setImageResource(R.drawable.answer_x);
						}
					}
				}
			}
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp);
			llAnswers.addView(view, lp);
			answerViewList.add(view);
		}
		answerViewsList.add(answerViewList);
		// No saved rows leaves the page unanswered; otherwise any wrong blank marks the whole page
		// 0.
		if(userQuestionAnswers == null || userQuestionAnswers.size() <= 0){
			checks[i] = -1;
		} else {
			if(checked == 1){
				checks[i] = 1;
			} else if(checked == 0){
				checks[i] = 0;
			}
		}
	}
	
	private void singleSelectionOnItemClick(int position) {
		// clearChecked runs first, so any tap deletes this question's saved rows and marks the
		// page unanswered until it is checked again.
		clearChecked();
		for (int i = 0; i < currentAnswers.size(); i++) {
			ZQuestionAnswer answer = currentAnswers.get(i);
			// Tapping the selected answer again deselects it; every other answer is deselected.
			if(i == position){
				answer.setSelected(!answer.isSelected());
			} else {
				answer.setSelected(false);
			}
		}
		// A fresh adapter is set to redraw the list with the new flags.
		SelectionAnswerAdapter adapter = new SelectionAnswerAdapter(INSTANCE, currentAnswers);
		listViewList.get(currentPosition).setAdapter(adapter);
	}
	
	private void multSelectionOnItemClick(int position) {
		clearChecked();
		ZQuestionAnswer answer = currentAnswers.get(position);
		answer.setSelected(!answer.isSelected());
		SelectionAnswerAdapter adapter = new SelectionAnswerAdapter(INSTANCE, currentAnswers);
		listViewList.get(currentPosition).setAdapter(adapter);
	}
	
	/**
	 * Deletes the saved rows for the current question and clears every checked flag while leaving
	 * selected flags as they are; the page goes back to -1 and the strip redraws.
	 */
	private void clearChecked() {
		ZQuestion zQuestion = questions.get(currentPosition);
		AFinalDb.deleteByWhere(ZUserQuestionAnswer.class, 
				"ZBUNDLE='" + ReadActivity.BOOK + "' and " +
				"ZASSESSMENT_S9ID='" + exhibitId + "' and " +
				"ZUSER='" + userId + "' and " +
				"ZQUESTIONINDEX=" + zQuestion.getZINDEX() + " and " +
				"ZVALUE=" + type);
		for (int i = 0; i < currentAnswers.size(); i++) {
			currentAnswers.get(i).setChecked(false);
		}
		SelectionAnswerAdapter adapter = new SelectionAnswerAdapter(INSTANCE, currentAnswers);
		listViewList.get(currentPosition).setAdapter(adapter);
		checks[currentPosition] = -1;
		hlvAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Same '#' and '$' handling as completionQuestion, without '&' blanks.
	 */
	private void selectionQuestion(ZQuestion zQuestion, TextView tvQuestion, GridView gvQuestion) {
		String questionText = zQuestion.getZTEXT();
		int count = 0;
		for (int i = 0; i < questionText.length(); i++) {
			if(questionText.charAt(i) == '#'){
				count++;
			}
		}
		int bigCount = 0;
		for (int i = 0; i < questionText.length(); i++) {
			if(questionText.charAt(i) == '$'){
				bigCount++;
			}
		}
		if(bigCount > 0){
			questionText = questionText.substring(0, questionText.indexOf("$"));
		}
		String imageNamesStr = zQuestion.getZIMAGENAME();
		String[] imageNames = null;
		if(imageNamesStr != null){
			imageNames = imageNamesStr.split("//");
		}
		if(count > 0){
			if(imageNamesStr != null){
				String path = null;
				try {
					path = FileUtil.getSDPath(INSTANCE) + "/book/bundles" + "/" + ReadActivity.BOOK + "/" + ReadActivity.currentZChapter.getZS9ID() + "/";
				} catch (Exception e) {
					e.printStackTrace();
				}
				SpannableString spannable = new SpannableString(questionText);
				float density = getActivity().getResources().getDisplayMetrics().densityDpi / 160f;
				for (int i = 0; i < count; i++) {
					try {
				        String imagePath = path + imageNames[i];
				        BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(imagePath, opts);
						Drawable drawable = Drawable.createFromPath(imagePath);
						drawable.setBounds(0, 0, (int)(opts.outWidth * density), (int)(opts.outHeight * density));
				        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
						int index = questionText.indexOf("#");
						spannable.setSpan(span, index, index + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						questionText = questionText.replaceFirst("#", "*");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				tvQuestion.setText(spannable);
				tvQuestion.setHighlightColor(0);
			} else {
				questionText = questionText.replaceAll("#", "");
				tvQuestion.setText(questionText);
			}
		} else {
			tvQuestion.setText(questionText);
		}
		if(bigCount > 0){
			gvQuestion.setVisibility(View.VISIBLE);
			if(imageNames.length > count){
				final String[] bigImageNames = new String[imageNames.length - count];
				for (int i = 0; i < imageNames.length - count; i++) {
					bigImageNames[i] = imageNames[i + count];
				}
				QuestionGridViewAdapter questionGridViewAdapter = new QuestionGridViewAdapter(INSTANCE, bigImageNames);
				gvQuestion.setAdapter(questionGridViewAdapter);
				gvQuestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(INSTANCE, ShowImageActivity.class);
						intent.putExtra("imagePath", bigImageNames[position]);
						startActivity(intent);
						INSTANCE.overridePendingTransition(0, 0);
					}
				});
				int itemHeight = (AppContext.contentWidth - BitmapUtil.px2dip(INSTANCE, INSTANCE.getResources().getDimensionPixelOffset(R.dimen.fragment_viewpager_padding_left)) -
						 		 BitmapUtil.px2dip(INSTANCE, INSTANCE.getResources().getDimensionPixelOffset(R.dimen.fragment_viewpager_padding_right)) -
						 		 BitmapUtil.px2dip(INSTANCE, INSTANCE.getResources().getDimensionPixelOffset(R.dimen.fragment_gridview_horizontalSpacing))) / 2 * 3 / 5;
				setListViewHeightBasedOnChildren(gvQuestion, itemHeight);
			}
		} else {
			gvQuestion.setVisibility(View.GONE);
		}
	}
	
	private void selectionAnswerInit(List<ZUserQuestionAnswer> userQuestionAnswers, int i, ZQuestion zQuestion, ListView lvAnswers) {
		List<ZQuestionAnswer> answers = bookDb.findAllByWhere(ZQuestionAnswer.class, "ZQUESTION=" + zQuestion.getZ_PK(), "ZINDEX");
		int answerNum = 0;
		int selectedAnswerNums = 0;
		boolean checked = true;
		ZQuestionAnswer zQuestionAnswer;
		// Each saved row's ZINDEXINMULTIANSWER indexes into answers; the matching answer is marked
		// both selected and checked.
		for (ZUserQuestionAnswer userQuestionAnswer : userQuestionAnswers) {
			if(zQuestion.getZINDEX() == userQuestionAnswer.getZQUESTIONINDEX()){
				int answerIndex = userQuestionAnswer.getZINDEXINMULTIANSWER();
				zQuestionAnswer = answers.get(answerIndex);
				zQuestionAnswer.setSelected(true);
				zQuestionAnswer.setChecked(true);
				if(zQuestionAnswer.getZISANSWER() == 1){		// 是否为正确答案，是：1，否：0
					selectedAnswerNums++;
				} else if(zQuestionAnswer.getZISANSWER() == 0){
					checked = false;
				}
			}
		}
		for (ZQuestionAnswer questionAnswer : answers) {
			if(questionAnswer.getZISANSWER() == 1){
				answerNum++;
			}
		}
		if(userQuestionAnswers == null || userQuestionAnswers.size() == 0){
			checks[i] = -1;
		} else {
			// Right only if every correct answer was chosen and no wrong one was. Example: correct
			// answers at 0 and 2; saved 0 and 2 gives 1, saved 0 alone gives 0, saved 0, 1 and 2
			// gives 0.
			if(answerNum == selectedAnswerNums && checked ){
				checks[i] = 1;
			} else {
				checks[i] = 0;
			}
		}
		// Added after grading but in page order, so answerList.get(n) is page n's answers.
		answerList.add(answers);
		SelectionAnswerAdapter adapter = new SelectionAnswerAdapter(INSTANCE, answers);
		lvAnswers.setAdapter(adapter);
	}

	/**
	 * Fills the content area with a WebView set up by setWebView and loads the current url.
	 */
	public void addWebView(){
		mWebView = new WebView(getActivity());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mWebView.setLayoutParams(lp);
		llWVs.addView(mWebView, lp);
		setWebView(mWebView);
		mWebView.loadUrl(url);
	}
	
	public void addImageView(){
		// PhotoView with an attacher gives pinch zoom; both listeners registered here do nothing.
		final ImageView mImageView = new PhotoView(INSTANCE);
		// The width and height arguments are not passed on by getBitmapFromSD.
		Bitmap bitmap = getBitmapFromSD(url, 600, 0);
		mImageView.setImageBitmap(bitmap);
		PhotoViewAttacher  mAttacher = new PhotoViewAttacher(mImageView);
		mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
	    mAttacher.setOnPhotoTapListener(new PhotoTapListener());
	    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mImageView.setLayoutParams(lp);
		llWVs.addView(mImageView, lp);
		if(canToLeft){
			mLinkSlidingMenu.setVisibility(View.VISIBLE);
			mLinkSlidingMenu.smoothScrollToLeft();
			canToLeft = false;
		}
	}
	
    /**
     * @param type type=0为链接，其他值为习题类型
     */
    public void setType(int type) {
		this.type = type;
	}
    public void setTitleType(String titleType) {
  		this.titleType = titleType;
  	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Read once by initViews in link mode, which rewrites it into the resolved target.
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * Concatenated unquoted into the question query as ZASSESSMENT.
	 */
	public void setZ_PK(String Z_PK) {
		this.Z_PK = Z_PK;
	}

	/**
	 * Needed before onCreateView, because the layout listener and every content path call the
	 * menu.
	 */
	public void setLinkSlidingMenu(LinkSlidingMenu mLinkSlidingMenu) {
		this.mLinkSlidingMenu = mLinkSlidingMenu;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView(final WebView mWebView) {
		// Starts at 100% scale, with wide viewport and overview mode fitting the page to the view.
		mWebView.setInitialScale(100);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// Percent-escapes are decoded first so the prefix tests see plain text; if
					// decoding fails the raw url is used.
					url = URLDecoder.decode(url, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// Link urls open a child LinkActivity in link mode with request code 0, at most
				// once until setCanOpenChild re-enables it.
				if(url.toLowerCase(Locale.US).startsWith("x-s9-rpc://linkhref_should_open")){
					if(canOpenChild){
						canOpenChild = false;
						Intent intent = new Intent(getActivity(), LinkActivity.class);
						intent.putExtra("type", 0);
						intent.putExtra("url", url);
						intent.putExtra("path", path);
						startActivityForResult(intent, 0);
						getActivity().overridePendingTransition(0, 0);
					}
				} else if(url.toLowerCase(Locale.US).startsWith("x-s9-rpc://")){
					try {
						String pptName;
						String []split = url.split("//");
						if(split.length > 1){
							pptName = split[1];
							String pptPath = path + pptName;
							Intent intent = new Intent("android.intent.action.VIEW");
							intent.addCategory("android.intent.category.DEFAULT");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Uri uri = Uri.fromFile(new File(pptPath));
							intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
							startActivity(intent);
						}
					} catch (Exception e) {
						// Shown when starting the viewer throws, for example when no app handles
						// the type; the message says no application was found.
						Toast.makeText(getActivity(), "无法找到应用程序以执行该操作", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				} else if(url.toLowerCase(Locale.US).endsWith(".html") || url.toLowerCase(Locale.US).endsWith(".htm")){
					view.loadUrl(url);
				}
				// Returning true keeps the WebView from loading any url itself; only the HTML case
				// reloads it explicitly.
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				if(canToLeft){
					mLinkSlidingMenu.setVisibility(View.VISIBLE);
					mLinkSlidingMenu.smoothScrollToLeft();
					canToLeft = false;
				}
				if (isPbShowing) {
					// The message reads "loading, please wait".
					pdLogingDialog.setMessage("正在加载，请稍候...");
					if (!pdLogingDialog.isShowing()) {
						pdLogingDialog.show();
					}
				}
				super.onPageFinished(view, url);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
				// The web content is removed while the fullscreen view is shown; onHideCustomView
				// adds the WebView back.
				llWVs.removeAllViews();
				if (myView != null) {
					callback.onCustomViewHidden();
					return;
				}
				// Moves the fullscreen view into rlVideo, keeps the callback for hiding, and lets
				// the sensor rotate the screen.
				rlVideo.setVisibility(View.VISIBLE);
				rlVideo.removeAllViews();
				rlVideo.addView(view);
				myView = view;
				myCallBack = callback;
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				setFullScreen();
			}

			@Override
			public void onHideCustomView() {
				if (myView != null) {
					// The WebView re-added here is the one this client was set on; the orientation
					// is then locked to portrait.
					llWVs.addView(mWebView);
					rlVideo.removeAllViews();
					rlVideo.setVisibility(View.GONE);
					myView = null;
					myCallBack.onCustomViewHidden();
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					quitFullScreen();
				}
			}
		});
	}
	
	/**
	 * 判断是否允许打开子界面
	 * @param canOpenChild
	 */
	public void setCanOpenChild(boolean canOpenChild) {
		this.canOpenChild = canOpenChild;
	}
	
	/**
	 * 设置全屏
	 */
	private void setFullScreen() {
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 退出全屏
	 */
	private void quitFullScreen() {
		// Clears FLAG_FULLSCREEN through the window attributes and also clears
		// FLAG_LAYOUT_NO_LIMITS.
		final WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActivity().getWindow().setAttributes(attrs);
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	@Override
	public void onPause() {
		// Reports the pause to MobclickAgent before the fragment pauses.
		MobclickAgent.onPause(INSTANCE);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		MobclickAgent.onResume(INSTANCE);
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// The WebView is paused before destroy so its media and scripts stop.
		if(mWebView != null){
			mWebView.onPause();
			mWebView.destroy();
		}
		// The dialog is created in initViews, so this assumes onCreateView ran.
		if (pdLogingDialog.isShowing()) {
			pdLogingDialog.dismiss();
		}
		// Deletes caption.html so no stale caption stays in the book folder.
		if(htmlFile != null && htmlFile.exists()){
			FileUtil.delete(htmlFile);
		}
		super.onDestroy();
	}

	/**
     * 按两列计算GridView的高度。
     */
    public void setListViewHeightBasedOnChildren(GridView gridView, int itemHeight ) {
        // 获取GridView对应的Adapter
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Rows are the item count divided by two, rounded up. Example: 5 images give 3 rows, so
        // the height is 3 item heights plus 2 vertical gaps.
        int rows;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        if (listAdapter.getCount() % 2 == 0) {  // 计算多少行
            rows = listAdapter.getCount() / 2;
        }
        else {
        	rows = listAdapter.getCount() / 2 + 1;
        }
        int verticalSpace = BitmapUtil.px2dip(INSTANCE, INSTANCE.getResources().getDimensionPixelOffset(R.dimen.fragment_gridview_verticalSpacing)) * (rows - 1);
        params.height = itemHeight * rows + verticalSpace;
        gridView.setLayoutParams(params);
    }
    
	public void setRlVideo(RelativeLayout rlVideo) {
		this.rlVideo = rlVideo;
	}

	private class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener{
		@Override
		public void onMatrixChanged(RectF rect) {}
	}
	
	private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener{
		@Override
		public void onPhotoTap(View view, float x, float y) {}

		@Override
		public void onSingleTap(MotionEvent e) {}
	}
	
	/**
	 * Keeps the current page's answers and panels in step with currentPosition as the user pages.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// At state 0 (idle) each page's selection is reset to its checked state, so
			// unsubmitted taps on other pages are dropped.
			if(arg0 == 0){
				for (int i = 0; i < answerList.size(); i++) {
					List<ZQuestionAnswer> answers = answerList.get(i);
					for (ZQuestionAnswer answer : answers) {
						if(answer.isChecked()){
							answer.setSelected(true);
						} else {
							answer.setSelected(false);
						}
					}
					if(i == currentPosition){
						// type is the fragment's field here, not the page's Z_ENT.
						if(type == 27){
							currentAnswers = answers;
						}
						else {
							currentAnswers = answers;
							SelectionAnswerAdapter adapter = new SelectionAnswerAdapter(INSTANCE, currentAnswers);
							listViewList.get(currentPosition).setAdapter(adapter);
						}
					}
				}
				// Hides the help panels of every page except the current one.
				for (int i = 0; i < helpViewsList.size(); i++) {
					if(i != currentPosition){
						LinearLayout llHelp = helpViewsList.get(i);
						if(llHelp.getVisibility() == View.VISIBLE){
							llHelp.setVisibility(View.GONE);
						}
					}
				}
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		
		@Override
		public void onPageSelected(int arg0) {
			// Updated first, because the strip adapter and the title below read it.
			currentPosition = arg0;
			// The Gallery follows the pager unless the change came from a Gallery tap.
			if(!isOnGalleryItemClick){
				gallery.setSelection(currentPosition, true);
			}
			isOnGalleryItemClick = false;
			hlvAdapter.notifyDataSetChanged();
			// This local type shadows the fragment field within the method.
			String type = null;
			switch (questions.get(currentPosition).getZ_ENT()) {
			case 27:
				type = "填空题";
				break;

			case 28:
				type = "判断题";
				break;
				
			case 30:
				type = "单选题";
				break;
				
			case 31:
				type = "多选题";
				break;
				
			case 32:
				type = "不定项选择题";
				break;

			default:
				break;
			}
			tvTitle.setText(type + " " + (currentPosition + 1));
		}
	}

	@Override
	public void onClick(View v) {
		// Every page's buttons share these ids, so each action applies to currentPosition.
		switch (v.getId()) {
		case R.id.btnHelp:
			showHelp();
			break;
			
		case R.id.btnNext:
			// Next clamps at the last page; the Gallery and pager are moved to the same index.
			gallery.setSelection(currentPosition + 1 >= viewList.size() ? currentPosition : currentPosition + 1, true);
			viewpager.setCurrentItem((currentPosition + 1 >= viewList.size()) ? currentPosition : (currentPosition + 1));
			break;
			
		case R.id.btnClear:
			// Deletes all of this user's saved rows for the exhibit and type, across every
			// question.
			AFinalDb.deleteByWhere(ZUserQuestionAnswer.class, 
					"ZBUNDLE='" + ReadActivity.BOOK + "' and " +
					"ZASSESSMENT_S9ID='" + exhibitId + "' and " +
					"ZUSER='" + userId + "' and " +
					"ZVALUE=" + type);
			for (List<ZQuestionAnswer> answers : answerList) {
				for (int i2 = 0; i2 < answers.size(); i2++) {
					ZQuestionAnswer answer = answers.get(i2);
					answer.setChecked(false);
				}
			}
			// In fill-in mode every text box is emptied and its mark hidden; otherwise each list
			// is rebound with its answers, leaving selected flags as they are.
			if(type == 27){
				for (List<View> answerViews : answerViewsList) {
					for (int i3 = 0; i3 < answerViews.size(); i3++) {
						View view = answerViews.get(i3);
						EditText etAnswer = (EditText) view.findViewById(R.id.etAnswer);
						etAnswer.setText("");
						ImageView ivCorrect = (ImageView) view.findViewById(R.id.ivCorrect);
						ivCorrect.setVisibility(View.GONE);
					}
				}
			} else {
				for (int i2 = 0; i2 < listViewList.size(); i2++) {
					ListView listView = listViewList.get(i2);
					listView.setAdapter(new SelectionAnswerAdapter(INSTANCE, answerList.get(i2)));
				}
			}
			// All pages return to unanswered, and the strip redraws.
			for (int i = 0; i < checks.length; i++) {
				checks[i] = -1;
			}
			hlvAdapter.notifyDataSetChanged();
			break;
			
		case R.id.btnPrev:
			// Previous clamps at page 0.
			gallery.setSelection(currentPosition - 1 < 0 ? 0 : currentPosition - 1, true);
			viewpager.setCurrentItem((currentPosition - 1 >= 0) ? currentPosition - 1 : 0);
			break;
			
		case R.id.btnCheck:
			ZQuestion currentQuestion = questions.get(currentPosition);
			// Grades the current page by its question's Z_ENT, matching the builders in
			// setQuestions.
			switch (currentQuestion.getZ_ENT()) {
			case 27:
				checkCompletion();
				break;
				
			case 28:
				checkSingleSelection();
				break;
				
			case 30:
				checkSingleSelection();
				break;
				
			case 31:
				checkMultSelection();
				break;
				
			case 32:
				checkMultSelection();
				break;
				
			default:
				break;
			}
			break;
			
		default:
			break;
		}
	}

	/**
	 * Each selected answer becomes checked and replaces its saved row; unselected answers lose
	 * theirs. checks takes the selected answer's ZISANSWER, 1 right and 0 wrong; if several are
	 * selected the last one decides. No selection gives -1.
	 */
	private void checkSingleSelection() {
		boolean checked = false;	// 是否选择了答案
		for (int i = 0; i < currentAnswers.size(); i++) {
			ZQuestionAnswer answer = currentAnswers.get(i);
			ZQuestion zQuestion = questions.get(currentPosition);
			if(answer.isSelected()){
				answer.setChecked(true);
				checked = true;
				checks[currentPosition] = answer.getZISANSWER();
				AFinalDb.deleteByWhere(ZUserQuestionAnswer.class, 
						"ZBUNDLE='" + ReadActivity.BOOK + "' and " +
						"ZASSESSMENT_S9ID='" + exhibitId + "' and " +
						"ZUSER='" + userId + "' and " +
						"ZQUESTIONINDEX=" + zQuestion.getZINDEX() + " and " +
						"ZINDEXINMULTIANSWER=" + i + " and " +
						"ZVALUE=" + type);
				ZUserQuestionAnswer userQuestionAnswer = new ZUserQuestionAnswer();
				userQuestionAnswer.setZUSER(userId);
				userQuestionAnswer.setZBUNDLE(ReadActivity.BOOK);
				userQuestionAnswer.setZASSESSMENT_S9ID(exhibitId);
				userQuestionAnswer.setZQUESTIONINDEX(zQuestion.getZINDEX());
				userQuestionAnswer.setZINDEXINMULTIANSWER(i);
				userQuestionAnswer.setZVALUE(type);
				AFinalDb.save(userQuestionAnswer);
			} else {
				answer.setChecked(false);
				AFinalDb.deleteByWhere(ZUserQuestionAnswer.class, 
						"ZBUNDLE='" + ReadActivity.BOOK + "' and " +
						"ZASSESSMENT_S9ID='" + exhibitId + "' and " +
						"ZUSER='" + userId + "' and " +
						"ZQUESTIONINDEX=" + zQuestion.getZINDEX() + " and " +
						"ZINDEXINMULTIANSWER=" + i + " and " +
						"ZVALUE=" + type);
			}
		}
		if(!checked){
			checks[currentPosition] = -1;
		}
		hlvAdapter.notifyDataSetChanged();
		SelectionAnswerAdapter adapter = new SelectionAnswerAdapter(INSTANCE, currentAnswers);
		listViewList.get(currentPosition).setAdapter(adapter);
	}

	/**
	 * Saves rows as checkSingleSelection does and grades with the rule of selectionAnswerInit.
	 * Example: two correct answers, both chosen and nothing else, gives 1; one correct and one
	 * wrong gives 0; nothing chosen gives -1.
	 */
	private void checkMultSelection() {
		boolean checked = true;	// 是否正确答案
		int answers = 0;		// 正确答案总数
		int selectedAnswers = 0;// 选中答案总数
		for (int i = 0; i < currentAnswers.size(); i++) {
			ZQuestionAnswer answer = currentAnswers.get(i);
			ZQuestion zQuestion = questions.get(currentPosition);
			if(answer.getZISANSWER() == 1){
				answers++;
			}
			if(answer.isSelected()){
				selectedAnswers++;
				answer.setChecked(true);
				if(answer.getZISANSWER() == 0){
					checked = false;
				}
				AFinalDb.deleteByWhere(ZUserQuestionAnswer.class, 
						"ZBUNDLE='" + ReadActivity.BOOK + "' and " +
						"ZASSESSMENT_S9ID='" + exhibitId + "' and " +
						"ZUSER='" + userId + "' and " +
						"ZQUESTIONINDEX=" + zQuestion.getZINDEX() + " and " +
						"ZINDEXINMULTIANSWER=" + i + " and " +
						"ZVALUE=" + type);
				ZUserQuestionAnswer userQuestionAnswer = new ZUserQuestionAnswer();
				userQuestionAnswer.setZUSER(userId);
				userQuestionAnswer.setZBUNDLE(ReadActivity.BOOK);
				userQuestionAnswer.setZASSESSMENT_S9ID(exhibitId);
				userQuestionAnswer.setZQUESTIONINDEX(zQuestion.getZINDEX());
				userQuestionAnswer.setZINDEXINMULTIANSWER(i);
				userQuestionAnswer.setZVALUE(type);
				AFinalDb.save(userQuestionAnswer);
			} else {
				answer.setChecked(false);
				AFinalDb.deleteByWhere(ZUserQuestionAnswer.class, 
						"ZBUNDLE='" + ReadActivity.BOOK + "' and " +
						"ZASSESSMENT_S9ID='" + exhibitId + "' and " +
						"ZUSER='" + userId + "' and " +
						"ZQUESTIONINDEX=" + zQuestion.getZINDEX() + " and " +
						"ZINDEXINMULTIANSWER=" + i + " and " +
						"ZVALUE=" + type);
			}
		}
		if(selectedAnswers == 0){
			checks[currentPosition] = -1;
		} else {
			if(answers == selectedAnswers && checked){
				checks[currentPosition] = 1;
			} else {
				checks[currentPosition] = 0;
			}
		}
		hlvAdapter.notifyDataSetChanged();
		SelectionAnswerAdapter adapter = new SelectionAnswerAdapter(INSTANCE, currentAnswers);
		listViewList.get(currentPosition).setAdapter(adapter);
	}

	/**
	 * Saves each blank's trimmed text, empty text included, as its own row keyed by blank index,
	 * and shows a tick or cross per blank.
	 */
	private void checkCompletion() {
		List<View> answerViews = answerViewsList.get(currentPosition);
		EditText etAnswer;
		ImageView ivCorrect;
		boolean checked = true;	// 回答是否正确
		int emptyNum = 0;		// 未填写的空个数
		List<String> answerStrs = new ArrayList<String>();
		ZQuestion zQuestion = questions.get(currentPosition);
		for (int i = 0; i < answerViews.size(); i++) {
			View view = answerViews.get(i);
			// Ordered blanks must equal the expected text at the same index; unordered ones follow
			// the no-repeat rule of completionAnswerInit.
			if(zQuestion.getZORDERED() == 0){
				ZQuestionAnswer answer = currentAnswers.get(i);
				etAnswer = (EditText) view.findViewById(R.id.etAnswer);
				ivCorrect = (ImageView) view.findViewById(R.id.ivCorrect);
				ivCorrect.setVisibility(View.VISIBLE);
				String answerStr = null;
				if(etAnswer != null && etAnswer.getText() != null){
					answerStr = etAnswer.getText().toString().trim();
					if(answerStr == null || answerStr.equals("")){
						emptyNum++;
					}
					if(answer.getZTEXT() != null && answer.getZTEXT().equals(answerStr)){
						ivCorrect.setImageResource(R.drawable.answer_y);
					}
					else{
						ivCorrect.setImageResource(R.drawable.answer_x);
						checked = false;
					}
				}
				AFinalDb.deleteByWhere(ZUserQuestionAnswer.class, 
						"ZBUNDLE='" + ReadActivity.BOOK + "' and " +
						"ZASSESSMENT_S9ID='" + exhibitId + "' and " +
						"ZUSER='" + userId + "' and " +
						"ZQUESTIONINDEX=" + zQuestion.getZINDEX() + " and " +
						"ZINDEXINMULTIANSWER=" + i + " and " +
						"ZVALUE=" + type);
				ZUserQuestionAnswer userQuestionAnswer = new ZUserQuestionAnswer();
				userQuestionAnswer.setZUSER(userId);
				userQuestionAnswer.setZBUNDLE(ReadActivity.BOOK);
				userQuestionAnswer.setZASSESSMENT_S9ID(exhibitId);
				userQuestionAnswer.setZQUESTIONINDEX(zQuestion.getZINDEX());
				userQuestionAnswer.setZINDEXINMULTIANSWER(i);
				userQuestionAnswer.setZVALUE(type);
				userQuestionAnswer.setZANSWERCONTENTS(answerStr);
				AFinalDb.save(userQuestionAnswer);
			} else if(zQuestion.getZORDERED() == 1){
				boolean temp = false;
				etAnswer = (EditText) view.findViewById(R.id.etAnswer);
				ivCorrect = (ImageView) view.findViewById(R.id.ivCorrect);
				ivCorrect.setVisibility(View.VISIBLE);
				String answerStr = null;
				if(etAnswer != null && etAnswer.getText() != null){
					answerStr = etAnswer.getText().toString().trim();
				}
				if(answerStr == null || answerStr.equals("")){
					emptyNum++;
				}
				boolean isRepeat = false;
				if(answerStrs.contains(answerStr)){
					isRepeat = true;
				}
				if(!isRepeat){
					for (ZQuestionAnswer zQuestionAnswer2 : currentAnswers) {
						if(zQuestionAnswer2.getZTEXT() != null && zQuestionAnswer2.getZTEXT().equals(answerStr)){
							temp = true;
							break;
						}
					}
					if(!temp){
						checked = false;
					}
				} else {
					checked = false;
				}
				answerStrs.add(answerStr);
				if(temp){
					ivCorrect.setImageResource(R.drawable.answer_y);
				} else {
					ivCorrect.setImageResource(R.drawable.answer_x);
				}
				AFinalDb.deleteByWhere(ZUserQuestionAnswer.class, 
						"ZBUNDLE='" + ReadActivity.BOOK + "' and " +
						"ZASSESSMENT_S9ID='" + exhibitId + "' and " +
						"ZUSER='" + userId + "' and " +
						"ZQUESTIONINDEX=" + zQuestion.getZINDEX() + " and " +
						"ZINDEXINMULTIANSWER=" + i + " and " +
						"ZVALUE=" + type);
				ZUserQuestionAnswer userQuestionAnswer = new ZUserQuestionAnswer();
				userQuestionAnswer.setZUSER(userId);
				userQuestionAnswer.setZBUNDLE(ReadActivity.BOOK);
				userQuestionAnswer.setZASSESSMENT_S9ID(exhibitId);
				userQuestionAnswer.setZQUESTIONINDEX(zQuestion.getZINDEX());
				userQuestionAnswer.setZINDEXINMULTIANSWER(i);
				userQuestionAnswer.setZVALUE(type);
				userQuestionAnswer.setZANSWERCONTENTS(answerStr);
				AFinalDb.save(userQuestionAnswer);
			}
		}
		// A page with every blank empty scores 0, wrong, rather than -1. Example: three empty
		// blanks give emptyNum 3, equal to the row count.
		if(emptyNum == answerViews.size()){
			checks[currentPosition] = 0;
		} else if(checked){
			checks[currentPosition] = 1;
		} else {
			checks[currentPosition] = 0;
		}
		hlvAdapter.notifyDataSetChanged();
	}

	/**
	 * Toggles the current page's help panel; it is rebuilt each time it opens under the title
	 * "Q&A:".
	 */
	private void showHelp() {
		LinearLayout llHelp = helpViewsList.get(currentPosition);
		if(llHelp.getVisibility() == View.GONE){
			llHelp.setVisibility(View.VISIBLE);
			llHelp.removeAllViews();
			TextView tvTitle = new TextView(INSTANCE);
			LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tvParams.setMargins(0, 0, 0, 0);
			tvTitle.setLayoutParams(tvParams);
			tvTitle.setText("答疑：");
			tvTitle.setTextColor(getResources().getColor(R.color.text_question_help));
			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_big));
			llHelp.addView(tvTitle, tvParams);
			ZQuestion question = questions.get(currentPosition);
			// ZREUSABLE 0 shows one hint taken from the first answer; 1 shows one lettered hint
			// per answer.
			if(question.getZREUSABLE() == 0){
				addAnswerHelpView(-1, llHelp);
			} else if(question.getZREUSABLE() == 1){
				for (int i = 0; i < currentAnswers.size(); i++) {
					addAnswerHelpView(i, llHelp);
				}
			}
		} else {
			llHelp.setVisibility(View.GONE);
		}
	}

	private void addAnswerHelpView(int i, LinearLayout llHelp) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// -1 means the unlabelled single hint and reads answer 0.
		ZQuestionAnswer answer = currentAnswers.get(i == -1 ? 0 : i);
		if(answer != null){
			// A hint of "#" shows the question's region image from the chapter folder instead of
			// text.
			if("#".equals(answer.getZHINT())){
				ImageView iv = new ImageView(INSTANCE);
				params.setMargins(0, 0, 0, 0);
				iv.setLayoutParams(params);
				iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				ZQuestion question = questions.get(currentPosition);
				String regionimagename = question.getZREGIONIMAGENAME();
				String path = null;
				try {
					path = FileUtil.getSDPath(INSTANCE) + "/book/bundles" + "/" + ReadActivity.BOOK + "/" + ReadActivity.currentZChapter.getZS9ID() + "/";
				} catch (Exception e) {
					e.printStackTrace();
				}
				String imagePath = path + regionimagename;
				Bitmap bitmap = getBitmapFromSD(imagePath, 700, 0);
				iv.setImageBitmap(bitmap);
				llHelp.addView(iv, params);
			} else {
				TextView tv = new TextView(INSTANCE);
				params.setMargins(0, 0, 0, 0);
				tv.setLayoutParams(params);
				String[] letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
				if(i == -1){
					tv.setText(answer.getZHINT());
				} else {
					// Letters follow the answer index. Example: index 2 shows "C. " before the
					// hint.
					tv.setText(letters[i] + ". " + answer.getZHINT());
				}
				tv.setTextColor(getResources().getColor(R.color.text_question_help));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_big));
				tv.setLineSpacing(getResources().getDimensionPixelOffset(R.dimen.fragment_text_line_spacing), 1.0f);
				tv.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.fragment_text_padding), 0, getResources().getDimensionPixelOffset(R.dimen.fragment_text_padding));
				llHelp.addView(tv, params);
			}
		}
	}
	
	/**
	 * Delegates to BitmapUtil.getSdBitmap with the path only; the size arguments are ignored.
	 */
	private Bitmap getBitmapFromSD(String imagePath, int userWidth, int userHeight) {
		return BitmapUtil.getSdBitmap(getActivity(), imagePath);
	}
	
	/**
	 * Navigation strip adapter: one item per built page, drawn from checks and currentPosition.
	 */
	class HorizontalListViewAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return viewList == null ? 0 : viewList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new item view is inflated on each call; convertView is not reused.
			View view = getActivity().getLayoutInflater().inflate(R.layout.view_link_nav, null);
			ImageView ivNoSelect = (ImageView) view.findViewById(R.id.ivNoSelect);
			FrameLayout flSelect = (FrameLayout) view.findViewById(R.id.flSelect);
			TextView ivSelect = (TextView) view.findViewById(R.id.ivSelect);
			ImageView ivCorrect = (ImageView) view.findViewById(R.id.ivCorrect);
			// Unanswered pages show a plain marker, except the current one, which shows its
			// 1-based number.
			if(checks[position] == -1){
				if(currentPosition == position){
					ivNoSelect.setVisibility(View.GONE);
					flSelect.setVisibility(View.VISIBLE);
					ivSelect.setText(String.valueOf(position + 1));
				} else {
					ivNoSelect.setVisibility(View.VISIBLE);
					flSelect.setVisibility(View.GONE);
				}
				ivCorrect.setVisibility(View.GONE);
			} else if(checks[position] == 0){
				ivCorrect.setVisibility(View.VISIBLE);
				flSelect.setVisibility(View.GONE);
				ivNoSelect.setVisibility(View.GONE);
				ivCorrect.setImageResource(R.drawable.answer_x);
			} else if(checks[position] == 1){
				ivCorrect.setVisibility(View.VISIBLE);
				flSelect.setVisibility(View.GONE);
				ivNoSelect.setVisibility(View.GONE);
				ivCorrect.setImageResource(R.drawable.answer_y);
			}
			return view;
		}
	}
}
