/*
 * Opens one book bundle for reading. It takes the bundle id from the intent and chains four
 * startup steps through a UI-thread Handler: copy the reader scripts and images into app storage,
 * parse the book's glossary and captions, copy the book's SQLite store into the app databases
 * folder, then load chapters and pages into the menu and content fragments. Menu taps, page turns
 * and results from other screens all set the static chapterIndex and exhibitIndex, mark the
 * selected rows again and call setUrl to load the page. The reading position and user bookmarks
 * are BookMark rows in the app database, told apart by ZISHISTORY '0' and '1'. Once content loads,
 * an async task checks for book upgrades and may offer to move to MainActivity.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.BookBorrowBean;
import com.synorix.nationalmedicalPhone.bean.BookMark;
import com.synorix.nationalmedicalPhone.bean.BookUpdateBean;
import com.synorix.nationalmedicalPhone.bean.BookUpgrade;
import com.synorix.nationalmedicalPhone.bean.Captions;
import com.synorix.nationalmedicalPhone.bean.Glossary;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.bean.ZChapter;
import com.synorix.nationalmedicalPhone.bean.ZExhibit;
import com.synorix.nationalmedicalPhone.bean.ZbundBean;
import com.synorix.nationalmedicalPhone.engine.CaptionsParser;
import com.synorix.nationalmedicalPhone.engine.GlossaryParser;
import com.synorix.nationalmedicalPhone.fragment.ContentFragment;
import com.synorix.nationalmedicalPhone.fragment.LeftFragment;
import com.synorix.nationalmedicalPhone.sync.BookUpdateSyncTask;
import com.synorix.nationalmedicalPhone.sync.BookUpdateSyncTaskBean;
import com.synorix.nationalmedicalPhone.sync.ISyncListener;
import com.synorix.nationalmedicalPhone.sync.SyncTaskBackInfo;
import com.synorix.nationalmedicalPhone.sync.SyncTaskInfo;
import com.synorix.nationalmedicalPhone.utils.BookUpdateComparator;
import com.synorix.nationalmedicalPhone.utils.FileUtil;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;
import com.synorix.nationalmedicalPhone.utils.LogUtil;
import com.synorix.nationalmedicalPhone.view.pullableview.PullToRefreshLayout;
import com.synorix.nationalmedicalPhone.view.slidingmenu.SlidingMenu;
import com.synorix.nationalmedicalPhone.view.slidingmenu.app.SlidingFragmentActivity;
import com.synorix.nationalmedicalPhone.zhifubao.SPUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import net.tsz.afinal.FinalDb;

/**
 * Hosts two fragments: LeftFragment is the sliding table of contents and ContentFragment shows the
 * page. Each reports user actions back through the listener interfaces implemented here.
 */
public class ReadActivity extends SlidingFragmentActivity implements
		LeftFragment.OnLeftItemClickListener,
		ContentFragment.OnContentItemClickListener {
	private ContentFragment contentFragment;
	private LeftFragment leftFragment;
	/**
	 * Holds this activity so anonymous threads and listeners can reach it directly.
	 */
	private ReadActivity INSTANCE;
	private PopupWindow mGlossaryPopupWindow;
	private LinearLayout llGlossary;
	private ScrollView glossaryScrollView;
	private static final int COPYDBFINISHED = 100;
	private static final int COPYJSFINISHED = 200;
	private static final int PARSERFINISHED = 300;
	private SlidingMenu menu;
	/**
	 * The chapter list, current chapter, current pages, book id, indices and captions are static.
	 * They outlive this instance, so a new ReadActivity sees the previous book's values until
	 * initContent overwrites them.
	 */
	public static List<ZChapter> chapters;
	public static ZChapter currentZChapter;
	public static List<ZExhibit> exhibits;
	public static String BOOK;
	/**
	 * Zero-based position of the open page: chapterIndex selects from chapters, and exhibitIndex
	 * selects from that chapter's exhibits.
	 */
	public static int chapterIndex = 0;
	public static int exhibitIndex = 0;
	/**
	 * bookDb is the per-book database, opened in initContent from the copy named BOOK + ".db".
	 * AFinalDb is the app database that holds User and BookMark rows.
	 */
	private FinalDb bookDb;
	private FinalDb AFinalDb;
	private List<Glossary> glossarys;
	private String userId;
	/**
	 * Supplied by ContentFragment through onRefreshViewInit. checkCanSkip dereferences it, so it
	 * must arrive before the first setUrl.
	 */
	private PullToRefreshLayout refreshView;
	private File htmlFile;
	private ZbundBean zbundBean;
	private BookUpdateSyncTask bookUpdateSyncTask;
	/**
	 * Built once and never reset, so the upgrade prompt appears at most once per activity
	 * instance.
	 */
	private AlertDialog.Builder updateAlert;
	private ArrayList<ZbundBean> zbundBeanList;
	// 同步服务的线程
	private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();
	/**
	 * Filled by glossaryParser on a worker thread. It is not reassigned if parsing glossary.xml
	 * throws first.
	 */
	public static List<Captions> captions;

	/**
	 * Sequences startup: COPYJSFINISHED starts parsing, PARSERFINISHED starts the database copy,
	 * and COPYDBFINISHED starts initContent. The Handler is built on the main thread with the
	 * activity, so these steps run on the UI thread even when a worker thread sends the message.
	 * Other message codes fall through the switch and are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case COPYDBFINISHED:
				initContent();
				break;
			case COPYJSFINISHED:
				LogUtil.info("COPYJSFINISHED::::拷贝JS文件成功");
				glossaryParser();
				break;
			case PARSERFINISHED:
				LogUtil.info("COPYJSFINISHED::::解析文件成功");
				copyDBToSystem(BOOK + ".db");
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE = this;
		AFinalDb = FinalUtil.getFinalDb(INSTANCE);
		// The first stored User supplies userId. With no user row it stays null, and sqlString
		// turns it into the literal 'null' in every bookmark query.
		List<User> users = AFinalDb.findAll(User.class);
		if (users != null && users.size() > 0) {
			User user = users.get(0);
			userId = user.getId();
		}
		// initSlidingMenu creates contentFragment, so it must run before contentFragment.setBook
		// below.
		initSlidingMenu();
		initGlossaryPops();
		zbundBean = (ZbundBean) getIntent().getSerializableExtra("BUNDLEBEANITEM");
		// update需要的MedInfo list
		zbundBeanList = (ArrayList<ZbundBean>) getIntent().getSerializableExtra("zbundbeanList");
		// Strips the suffix: "x.pdf.enc" becomes "x.pdf" and "x.med.enc" becomes "x". Any other id
		// yields null, which leaves BOOK and the fragment's book unchanged while startup still
		// proceeds with the existing static BOOK.
		String zs9Id = null;
		if (zbundBean.getZS9ID().endsWith(".pdf.enc")) {
			zs9Id = zbundBean.getZS9ID().substring(0,zbundBean.getZS9ID().lastIndexOf(".enc"));
		} else if (zbundBean.getZS9ID().endsWith(".med.enc")) {
			zs9Id = zbundBean.getZS9ID().substring(0,zbundBean.getZS9ID().lastIndexOf(".med.enc"));
		}
		zbundBean.setZS9ID(zs9Id);
		if (zbundBean != null && zbundBean.getZS9ID() != null) {
			BOOK = zbundBean.getZS9ID();
			contentFragment.setBook(BOOK);
		}
		// 拷贝JS文件
		copyJSToSystem();
	}

	/**
	 * 侧滑菜单相关信息
	 */
	private void initSlidingMenu() {
		// Left-side menu with full-screen swiping on both layers. Opening it stops any audio the
		// page is playing.
		menu = getSlidingMenu();
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setTouchModeBehind(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeEnabled(true);
		menu.setFadeDegree(0.35f);
		menu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				contentFragment.stopPlay();
			}
		});
		// The fragments are committed through transactions, which the platform runs later rather
		// than at once. Later callbacks reach the fragments through these fields.
		contentFragment = new ContentFragment();
		leftFragment = new LeftFragment();
		setContentView(R.layout.content_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, contentFragment).commit();
		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, leftFragment).commit();
	}

	/**
	 * 拷贝JavaScript文件
	 */
	private void copyJSToSystem() {
		// The copy is skipped once the marker written after the last asset copy exists. If
		// any asset copy throws, COPYJSFINISHED is never sent and the reader does not load.
		File jsFile = new File(this.getFilesDir(), "javascript001/copied");
		if (jsFile.exists()) {
			LogUtil.info("JSTEST:::JS文件已经拷贝成功,无需考虑");
			handler.sendEmptyMessage(COPYJSFINISHED);
		} else {
			// The copy runs on a plain thread; control returns to the UI thread only through the
			// Handler message.
			new Thread() {
				@Override
				public void run() {
					try {
						LogUtil.info("JSTEST:::拷贝JS文件");
						File destDir = new File(getFilesDir()
								+ "/javascript001");
						// mkdir creates just this one level, which is enough because getFilesDir
						// already exists.
						if (!destDir.exists()) {
							destDir.mkdir();
						}
						FileUtil.copyAssets(INSTANCE, "jquery.expander.js",
								getFilesDir() + "/javascript001/jquery.expander.js");
						FileUtil.copyAssets(INSTANCE, "jquery.min.js",
								getFilesDir() + "/javascript001/jquery.min.js");
						FileUtil.copyAssets(INSTANCE, "mootools-core-1.3.2-full-nocompat.js",
								getFilesDir() + "/javascript001/mootools-core-1.3.2-full-nocompat.js");
						FileUtil.copyAssets(INSTANCE, "reader.css",
								getFilesDir() + "/javascript001/reader.css");
						FileUtil.copyAssets(INSTANCE, "reader.js",
								getFilesDir() + "/javascript001/reader.js");
						FileUtil.copyAssets(INSTANCE, "audio_icon.png",
								getFilesDir() + "/javascript001/audio_icon.png");
						FileUtil.copyAssets(INSTANCE, "border-dot.png",
								getFilesDir() + "/javascript001/border-dot.png");
						FileUtil.copyAssets(INSTANCE, "border-wave.png",
								getFilesDir() + "/javascript001/border-wave.png");
						FileUtil.copyAssets(INSTANCE, "hiliter_blue4b.png",
								getFilesDir() + "/javascript001/hiliter_blue4b.png");
						FileUtil.copyAssets(INSTANCE, "note_handwriting.png",
								getFilesDir() + "/javascript001/note_handwriting.png");
						FileUtil.copyAssets(INSTANCE, "note-expert.png",
								getFilesDir() + "/javascript001/note-expert.png");
						FileUtil.copyAssets(INSTANCE, "note-self.png",
								getFilesDir() + "/javascript001/note-self.png");
						FileUtil.copyAssets(INSTANCE, "note-shared.png",
								getFilesDir() + "/javascript001/note-shared.png");
						FileUtil.copyAssets(INSTANCE, "tape.png",
								getFilesDir() + "/javascript001/tape.png");
						// The marker is written only after all fourteen copies succeed, so a
						// partial copy is redone in full on the next launch.
						new File(getFilesDir(), "javascript001/copied").createNewFile();

						handler.sendEmptyMessage(COPYJSFINISHED);
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}

	/**
	 * 初始化用于显示解释的popupWindow
	 */
	private void initGlossaryPops() {
		// Builds the glossary popup once; onGlossaryClick fills llGlossary and shows the popup.
		View popupWindow = LayoutInflater.from(this).inflate(R.layout.popup_window_glossary,null);
		llGlossary = (LinearLayout) popupWindow.findViewById(R.id.llGlossary);
		glossaryScrollView = (ScrollView) popupWindow.findViewById(R.id.glossaryScrollView);

		popupWindow.setFocusable(true);
		popupWindow.setFocusableInTouchMode(true);
		// 参数:View contentView, int width, int height, boolean focusable
		mGlossaryPopupWindow = new PopupWindow(popupWindow,LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
		// 动画效果必须在showAtLocation或update方法之前设置
		mGlossaryPopupWindow.setAnimationStyle(R.style.AnimationTranslation); // 设置动画
		// 必须设置一个背景，否则在PopupWindow以外点击无法dismiss
		mGlossaryPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 点击空白处时，隐藏掉pop窗口
		mGlossaryPopupWindow.setOutsideTouchable(true);
		// 设置可以获得焦点
		mGlossaryPopupWindow.setFocusable(true);
		// Dismissing the popup fades the ivFog overlay out over 500 ms. Fill-after keeps it in its
		// end state once the fade is done.
		mGlossaryPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						ImageView ivFog = (ImageView) INSTANCE
								.findViewById(R.id.ivFog);
						AlphaAnimation anim = new AlphaAnimation(2.0f, 0.0f);
						anim.setDuration(500);
						anim.setFillAfter(true);
						ivFog.startAnimation(anim);
					}
				});
	}

	/**
	 * 解析解释文件
	 */
	private void glossaryParser() {
		// Parsing runs off the UI thread. If parseGlossary throws before reassigning glossarys,
		// onGlossaryClick sees the empty list prepared here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (glossarys == null) {
					glossarys = new ArrayList<Glossary>();
				} else {
					glossarys.clear();
				}
				try {
					String path = FileUtil.getSDPath(INSTANCE) + "/book/"
							+ "bundles/" + BOOK + "/"
							+ "glossary.xml";
					// Both files are read from the bundle folder on external storage, e.g.
					// <sd>/book/bundles/BOOK/glossary.xml. Captions share the try block, so a
					// glossary failure skips them too.
					glossarys = GlossaryParser.parseGlossary(path);

					//解析注释信息
					path = FileUtil.getSDPath(INSTANCE) + "/book/bundles" + "/" + BOOK + "/captions.xml";
					captions =  CaptionsParser.parseCaptions(path);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// PARSERFINISHED is sent even after an exception, so a missing glossary.xml or
				// captions.xml does not block the database copy.
				handler.sendEmptyMessage(PARSERFINISHED);
			}
		}).start();
	}

	/**
	 * 把数据库文件重命名并拷贝到系统文件夹
	 */
	private void copyDBToSystem(final String filename) {
		// The destination is the databases folder beside the app's files folder; BOOK "abc" gives
		// databases/abc.db. An existing non-empty copy is reused, and COPYDBFINISHED is sent at
		// once.
		String dbDirs = getFilesDir().getParent() + "/databases";
		File file = new File(dbDirs, filename);
		if (file.exists() && file.length() > 0) {
			LogUtil.info("DBTEST:::数据库已经拷贝成功,无需考虑");
			handler.sendEmptyMessage(COPYDBFINISHED);
		} else {
			new Thread() {
				@Override
				public void run() {
					try {
						LogUtil.info("DBTEST:::拷贝数据库");
						File db = new File(FileUtil.getSDPath(INSTANCE)
								+ "/book/" + "bundles/" + BOOK
								+ "/" + "store.db");
						// A bundle may ship its store as store.sqlite. It is renamed to store.db
						// in place, so later launches find it under that name.
						if (!db.exists()) {
							File dbSqlite = new File(
									FileUtil.getSDPath(INSTANCE) + "/book/"
											+ "bundles/" + BOOK
											+ "/" + "store.sqlite");
							dbSqlite.renameTo(db);
						}
						File dbFile = db;
						// If neither store.db nor store.sqlite exists, only a log line is written.
						// COPYDBFINISHED is then never sent, so initContent never runs.
						if (dbFile.exists()) {
							String srcPath = FileUtil.getSDPath(INSTANCE)
									+ "/book/" + "bundles/" + BOOK
									+ "/" + "store.db";
							String destPath = getFilesDir().getParent()
									+ "/databases/" + filename;
							// If the copy throws, the catch below also skips COPYDBFINISHED.
							FileUtil.copyFile(srcPath, destPath);
							handler.sendEmptyMessage(COPYDBFINISHED);
						} else {
							LogUtil.info("DBTEST:::数据库文件不存在！");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}

	/**
	 * 选中章节标题和内容标题
	 * 
	 * @param exhibits
	 */
	private List<ZExhibit> setExhibitSelected(List<ZExhibit> exhibits,
			int exhibitIndex) {
		// Clears every flag, then selects one entry, skipping null entries. An index past the end
		// leaves nothing selected, while a negative index throws. Returns the same list it was
		// given.
		for (ZExhibit zExhibit : exhibits) {
			if (zExhibit != null) {
				zExhibit.setSelected(false);
			}
		}
		if (exhibitIndex < exhibits.size()) {
			exhibits.get(exhibitIndex).setSelected(true);
		}
		return exhibits;
	}

	/**
	 * Marks only the chapter at chapterIndex and attaches the given exhibits to it. chapterIndex
	 * must be in range or get throws.
	 */
	private List<ZChapter> setChapterSelected(List<ZChapter> chapters,
			List<ZExhibit> exhibits, int chapterIndex) {
		for (ZChapter chapter : chapters) {
			chapter.setSelected(false);
		}
		ZChapter zChapter = chapters.get(chapterIndex);
		zChapter.setSelected(true);
		zChapter.setItems(exhibits);
		return chapters;
	}

	/**
	 * 初始化侧滑菜单中的数据
	 */
	private void initContent() {
		// Opens the per-book database written by copyDBToSystem, which is why this runs only on
		// COPYDBFINISHED.
		bookDb = FinalUtil.getFinalDb(INSTANCE, BOOK + ".db");
		// 构建章节列表
		chapters = bookDb.findAll(ZChapter.class, "ZINDEX");
		int zlocation = 0;
		// 没有保存的位置时从头读，不沿用上一本书的页码
		chapterIndex = 0;
		exhibitIndex = 0;
		// ZISHISTORY='0' rows are the auto-saved position written by saveLocation. The first match
		// supplies the chapter, page and scroll offset.
		List<BookMark> bookMarks = AFinalDb.findAllByWhere(
				BookMark.class,
				"ZUSER=" + sqlString(userId) + " and ZBUNDLE=" + sqlString(BOOK)
						+ " and ZISHISTORY='0' and ZISRECENTSEARCH='0'");
		if (bookMarks != null && bookMarks.size() > 0) {
			BookMark bookMark = bookMarks.get(0);
			chapterIndex = bookMark.getZCHAPTERINDEX();
			exhibitIndex = bookMark.getZPORTALEXHIBITINDEX();
			zlocation = bookMark.getZLOCATION();
		}
		// With a null or empty chapter list nothing is loaded and the upgrade check is skipped.
		if (chapters != null && chapters.size() > 0) {
			// Saved indices can be out of range for the current bundle. Each one is reset to zero
			// instead of failing; a saved chapter 7 in a five-chapter book reopens chapter 0.
			if (chapterIndex >= chapters.size()) {
				chapterIndex = 0;
			}
			// 生成每个章节对应的exhibit list
			int chapterSize = chapters.size();
			// Every chapter's pages are loaded up front, one query each, ordered by ZINDEX. Later
			// moves across chapters need no further queries.
			for (int i = 0; i < chapterSize; i++) {
				List<ZExhibit> exs = bookDb.findAllByWhere(ZExhibit.class,"ZCHAPTER=" + chapters.get(i).getZ_PK(), "ZINDEX");
				chapters.get(i).setItems(exs);
			}
			exhibits = chapters.get(chapterIndex).getItems();
			if (exhibits != null && exhibits.size() > 0) {
				if (exhibitIndex >= exhibits.size()) {
					exhibitIndex = 0;
				}
				exhibits = setExhibitSelected(exhibits, exhibitIndex);
			}
			chapters = setChapterSelected(chapters, exhibits, chapterIndex);
			leftFragment.setChapters(BOOK, chapters, chapterIndex);
			contentFragment.setChapters(chapters);
			// An exception while loading the page is printed and swallowed, and the upgrade check
			// below still runs.
			try {
				currentZChapter = chapters.get(chapterIndex);

				// 再设置图书内容部分
				contentFragment.getRl().removeAllViews();
				contentFragment.addWebView();

				setUrl(false, zlocation);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 检查图书升级补丁
			bookUpdate();
		}
	}

	/**
	 * @param isToBottom
	 *            是否滚动到页面底部
	 * @param zlocation
	 *            页面滚动位置
	 */
	private void setUrl(boolean isToBottom, int zlocation) throws Exception {
		// The page folder is bundles/BOOK/<chapter ZS9ID>/<exhibit ZS9ID>/.
		String urlPath = FileUtil.getSDPath(INSTANCE) + "/book/"+ "bundles/" + BOOK + "/"+ currentZChapter.getZS9ID() + "/"+ exhibits.get(exhibitIndex).getZS9ID() + "/";
		String url = exhibits.get(exhibitIndex).getZFILENAME2();
		// isEnc is true when the file exists under its plain ZFILENAME2 name. Otherwise ".enc" is
		// appended, so "p1.html" becomes "p1.html.enc", and inject receives false.
		boolean isEnc = FileUtil.isExist(urlPath + url);
		if (!isEnc) {
			url += ".enc";
		}
		// 注射js文件
		String content = FileUtil.inject(this, urlPath + url, isEnc);
		// 查询是否已经存在书签
		List<BookMark> bookMarks = AFinalDb
				.findAllByWhere(
						BookMark.class,
						"ZUSER="
								+ sqlString(userId)
								+ " and ZBUNDLE="
								+ sqlString(BOOK)
								+ " and ZCHAPTERINDEX="
								+ chapterIndex
								+ " and ZPORTALEXHIBITINDEX="
								+ exhibitIndex
								+ " and ZISHISTORY='1' and ZISRECENTSEARCH='0'");
		// A user bookmark (ZISHISTORY='1') for this exact chapter and page sets the mark button
		// state.
		if (bookMarks != null && bookMarks.size() != 0) {
			contentFragment.setMark(true);
		} else {
			contentFragment.setMark(false);
		}

		// urlPath is reassigned to the bundle root, and the page folder is rebuilt from it for the
		// fragment calls below.
		urlPath = FileUtil.getSDPath(INSTANCE) + "/book/bundles" + "/" + BOOK + "/";
		contentFragment.setUrl(
				content,
				isToBottom,
				zlocation,
				FileUtil.getSDPath(INSTANCE) + "/book/"
						+ "bundles/" + BOOK + "/"
						+ currentZChapter.getZS9ID() + "/"
						+ exhibits.get(exhibitIndex).getZS9ID() + "/");
		contentFragment.setPath(urlPath, urlPath
				+ currentZChapter.getZS9ID() + "/"
				+ exhibits.get(exhibitIndex).getZS9ID() + "/");
		contentFragment.setPath(urlPath
				+ currentZChapter.getZS9ID() + "/"
				+ exhibits.get(exhibitIndex).getZS9ID() + "/");
		contentFragment.setTitle(exhibits.get(exhibitIndex).getZTITLE());
		leftFragment.setTitle(urlPath, exhibits.get(exhibitIndex).getZTITLE());
		// Refreshes whether the top and bottom page moves are available for the new indices.
		checkCanSkip();
	}

	@Override
	public void onLeftItemClicked(int groupPosition, int childPosition,
			boolean isChild) {
		try {
			// 设置左边的书本目录并高亮当前行
			currentZChapter = chapters.get(groupPosition);
			exhibits = currentZChapter.getItems();
			this.chapterIndex = groupPosition;
			this.exhibitIndex = childPosition;
			exhibits = setExhibitSelected(exhibits, childPosition);
			chapters = setChapterSelected(chapters, exhibits, groupPosition);
			currentZChapter.setItems(exhibits);// 直接赋值
			leftFragment.setChapters(BOOK, chapters, this.chapterIndex);

			// 再设置图书内容部分
			contentFragment.getRl().removeAllViews();
			contentFragment.addWebView();

			setUrl(false, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The menu closes only when a page row was tapped. A chapter row opens its page but keeps
		// the menu visible.
		if (isChild) {
			menu.toggle();
		}
	}

	@Override
	public void onLeftClicked(View v) {
		// tvBack only stops playback here; tvRead toggles the menu.
		switch (v.getId()) {
		case R.id.tvBack:
			contentFragment.stopPlay();
			break;
		case R.id.tvRead:
			menu.toggle();
			break;
		}
	}

	/**
	 * 监听返回键
	 */
	@Override
	public void onBackPressed() {
		// Playback is stopped only while the menu is showing. super.onBackPressed runs in both
		// cases.
		if (menu.isMenuShowing()) {
			contentFragment.stopPlay();
		}
		super.onBackPressed();
	}

	/**
	 * 跳转上一页
	 */
	@Override
	public void onGoTop() {
		goTop();
	}

	/**
	 * 跳转下一页
	 */
	@Override
	public void onGoBottom() {
		goNext();
	}

	/**
	 * 跳转上一页<br/>
	 * 可以跨章节
	 */
	private void goTop() {
		// Moves back one page, crossing into the previous chapter when needed. isToBottom is
		// passed as true, so that page opens scrolled to its end.
		try {
			// 如果当前页码大于0，直接设置页码减1为页码
			// 否则如果章节页码大于0，直接设置章节页码减1为页码，且设置当前页码为上一章list的最后一条记录的页码
			// 否则，即已经是第一章的第一页，直接返回
			if (exhibitIndex > 0) {
				this.exhibitIndex--;
			} else if (chapterIndex > 0) {
				this.chapterIndex--;
				exhibits = chapters.get(chapterIndex).getItems();
				exhibitIndex = exhibits.size() - 1;
			} else {
				return;
			}
			// Null or empty exhibits skip the selection step; chapters are still marked below.
			if (exhibits != null && exhibits.size() > 0) {
				if (exhibitIndex >= exhibits.size()) {
					exhibitIndex = 0;
				}
				exhibits = setExhibitSelected(exhibits, exhibitIndex);
			}
			chapters = setChapterSelected(chapters, exhibits, chapterIndex);
			leftFragment.setChapters(BOOK, chapters, this.chapterIndex);

			// 再设置图书内容部分
			try {
				currentZChapter = chapters.get(chapterIndex);

				contentFragment.getRl().removeAllViews();
				contentFragment.addWebView();

				setUrl(true, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转下一页<br/>
	 * 可以跨章节
	 */
	private void goNext() {
		try {
			// 如果当前页码小于list的size-1，直接设置页码加1为页码
			// 否则如果章节页码小于list的size-1，直接设置章节页码加1为页码，且设置当前页码为下一章list的第一条记录的页码
			// 否则，即已经是最后一章的最后一页，直接返回
			if (exhibitIndex < exhibits.size() - 1) {
				this.exhibitIndex++;
			} else if (chapterIndex < chapters.size() - 1) {
				this.chapterIndex++;
				this.exhibitIndex = 0;
				exhibits = chapters.get(chapterIndex).getItems();
				// Selection is applied here and again below, and both calls mark the same index.
				exhibits = setExhibitSelected(exhibits, this.exhibitIndex);
			} else {
				return;
			}

			if (exhibits != null && exhibits.size() > 0) {
				if (exhibitIndex >= exhibits.size()) {
					exhibitIndex = 0;
				}
				exhibits = setExhibitSelected(exhibits, exhibitIndex);
			}
			chapters = setChapterSelected(chapters, exhibits, chapterIndex);
			leftFragment.setChapters(BOOK, chapters, this.chapterIndex);

			// 再设置图书内容部分
			try {
				currentZChapter = chapters.get(chapterIndex);
				contentFragment.getRl().removeAllViews();
				contentFragment.addWebView();

				// The next page opens at its top with no saved offset.
				setUrl(false, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据内容index列表大小判断是否可以下拉
	 */
	private void checkCanSkip() {
		// The top move is disabled only on the first page of the first chapter, and the bottom
		// move only on the last page of the last chapter. With 3 chapters and 4 pages in the last
		// one, chapterIndex 2 and exhibitIndex 3 disable the bottom.
		if (exhibitIndex <= 0 && chapterIndex <= 0) {
			refreshView.changeStateTop(false);
		} else {
			refreshView.changeStateTop(true);
		}
		if (exhibitIndex >= exhibits.size() - 1
				&& chapterIndex >= chapters.size() - 1) {
			refreshView.changeStateBottom(false);
		} else {
			refreshView.changeStateBottom(true);
		}
	}

	/**
	 * 保存当前页码到数据库
	 */
	private void saveLocation() {
		// Deleting before saving keeps one auto-saved position per user and book. The delete
		// matches any ZISRECENTSEARCH value, but initContent reads only rows with '0'.
		AFinalDb.deleteByWhere(BookMark.class, "ZUSER=" + sqlString(userId)
				+ " and ZBUNDLE=" + sqlString(BOOK) + " and ZISHISTORY='0'");
		BookMark bookMark = new BookMark();
		bookMark.setZUSER(userId);
		bookMark.setZBUNDLE(BOOK);
		bookMark.setZISHISTORY("0");
		bookMark.setZISRECENTSEARCH("0");
		bookMark.setZCHAPTERINDEX(chapterIndex);
		bookMark.setZPORTALEXHIBITINDEX(exhibitIndex);
		// The WebView's vertical scroll in pixels becomes ZLOCATION. initContent passes it back to
		// setUrl to restore the offset.
		bookMark.setZLOCATION(contentFragment.getWebView().getScrollY());
		AFinalDb.save(bookMark);
	}

	@Override
	public void onRefreshViewInit(PullToRefreshLayout refreshView) {
		// Kept for checkCanSkip, which enables or disables the top and bottom moves.
		this.refreshView = refreshView;
	}

	@Override
	public void onContentFragmentClick(View v) {
		switch (v.getId()) {
		case R.id.tvCatalog:
			menu.toggle();
			break;
		case R.id.btnMark:
			// The mark button toggles: if this page has bookmarks they are all deleted; otherwise
			// one is created with the page title.
			List<BookMark> bookMarks = AFinalDb
					.findAllByWhere(
							BookMark.class,
							"ZUSER="
									+ sqlString(userId)
									+ " and ZBUNDLE="
									+ sqlString(BOOK)
									+ " and ZCHAPTERINDEX="
									+ chapterIndex
									+ " and ZPORTALEXHIBITINDEX="
									+ exhibitIndex
									+ " and ZISHISTORY='1' and ZISRECENTSEARCH='0'");
			if (bookMarks != null && bookMarks.size() != 0) {
				for (BookMark bookMark : bookMarks) {
					AFinalDb.delete(bookMark);
				}
				contentFragment.setMark(false);
			} else {
				BookMark bookMark = new BookMark();
				bookMark.setZUSER(userId);
				bookMark.setZBUNDLE(BOOK);
				bookMark.setZCHAPTERINDEX(chapterIndex);
				bookMark.setZPORTALEXHIBITINDEX(exhibitIndex);
				bookMark.setZISHISTORY("1");
				bookMark.setZISRECENTSEARCH("0");
				bookMark.setZLOCATION(contentFragment.getWebView().getScrollY());
				bookMark.setZTEXT(exhibits.get(exhibitIndex).getZTITLE());
				// Stores two timestamps, a full date-time in ZTIMESTAMP and the day alone in
				// ZNOTEBOOKTIMESTAMP, both formatted with the China locale.
				SimpleDateFormat formatSort = new SimpleDateFormat(
						"yyyy-MM-dd hh:mm:ss", Locale.CHINA);
				String dateSort = formatSort.format(new Date());

				bookMark.setZTIMESTAMP(dateSort);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
						Locale.CHINA);
				String date = format.format(new Date());
				bookMark.setZNOTEBOOKTIMESTAMP(date);
				AFinalDb.save(bookMark);
				contentFragment.setMark(true);
			}
			break;
		}
	}

	@Override
	public void onPageFinished() {
		// Each finished page load rewrites the saved position, so it is persisted even if
		// onDestroy is never reached.
		saveLocation();
	}

	/**
	 * 打开新页面后的监听
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatch is on resultCode, not requestCode. Missing extras default to 0, which is the
		// first chapter and page.
		switch (resultCode) {
		case RESULT_OK:
			contentFragment.setCanOpenChild(true);
			break;
		// Codes 100 and 200 both jump to the chapter and page given in the extras. Code 100 also
		// restores a scroll offset; code 200 passes a search string to the fragment and opens the
		// page at its top.
		case 100:
			chapterIndex = data.getIntExtra("chapterIndex", 0);
			exhibitIndex = data.getIntExtra("exhibitIndex", 0);
			int zlocation = data.getIntExtra("zlocation", 0);
			goToWebView(zlocation);
			break;
		case 200:
			chapterIndex = data.getIntExtra("chapterIndex", 0);
			exhibitIndex = data.getIntExtra("exhibitIndex", 0);
			String searchStr = data.getStringExtra("searchStr");
			contentFragment.setSearchItem(searchStr);
			goToWebView(0);
			break;
		case 300:
			contentFragment.setCanOpenChild(true);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Works like onLeftItemClicked but uses the static indices already set by onActivityResult and
	 * leaves the menu alone. The indices are not clamped, and any exception is printed and
	 * swallowed.
	 */
	private void goToWebView(int zlocation) {
		try {
			// 设置左边的书本目录并高亮当前行
			currentZChapter = chapters.get(chapterIndex);
			exhibits = currentZChapter.getItems();
			exhibits = setExhibitSelected(exhibits, exhibitIndex);
			chapters = setChapterSelected(chapters, exhibits, chapterIndex);
			currentZChapter.setItems(exhibits);// 直接赋值
			leftFragment.setChapters(BOOK, chapters, chapterIndex);

			// 再设置图书内容部分
			contentFragment.getRl().removeAllViews();
			contentFragment.addWebView();

			setUrl(false, zlocation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		// Pausing stops page audio, so leaving the screen silences it.
		super.onPause();
		MobclickAgent.onPause(this);

		// 停止播放音频
		contentFragment.stopPlay();
	}

	@SuppressWarnings("unused")
	private void setBookOpenTime() {
		FinalDb db = FinalUtil.getFinalDb(this);
		String uuid = SPUtil.getInstance(this).getString("token", "");
		String book9id = SPUtil.getInstance(this).getString("book_9id", "");
		List<BookBorrowBean> bookBorrowBeanlist = db.findAllByWhere(
				BookBorrowBean.class, "token=" + sqlString(uuid));
		for (int i = 0; i < bookBorrowBeanlist.size(); i++) {
			BookBorrowBean bookBorrowBean = bookBorrowBeanlist.get(i);
			if (bookBorrowBean.book9Id.equals(book9id)) {
				if (TextUtils.isEmpty(bookBorrowBean.openTime)) {
					bookBorrowBeanlist.get(i).openTime = getFormatTime();
				} else {
					if (Long.parseLong(getFormatTime()) >= Long
							.parseLong(bookBorrowBean.openTime)) {
						bookBorrowBeanlist.get(i).openTime = getFormatTime();
					}
				}
				db.update(bookBorrowBeanlist.get(i), "token=" + sqlString(uuid)
						+ " and book9Id="
						+ sqlString(bookBorrowBeanlist.get(i).book9Id));
			}
		}
	}

	/**
	 * Quotes a value for the hand-built where clauses. sqlEscapeString wraps it in single quotes
	 * and doubles inner ones, so it's becomes 'it''s'; a null value becomes 'null' through
	 * String.valueOf.
	 */
	private static String sqlString(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	private String getFormatTime() {
		final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		final Date date = new Date(System.currentTimeMillis());
		return format.format(date);
	}

	@Override
	protected void onDestroy() {
		// Saves the position before super, while contentFragment's WebView can still report its
		// scroll.
		saveLocation();
		super.onDestroy();
	}

	/*******
	 * 检测bookupdate
	 ********/
	public void bookUpdate() {
		// The request names this book by adding ".med.enc" back onto BOOK and carries the bundle
		// list from the intent. The outcome arrives in bookUpdateListener.
		SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
		BookUpdateSyncTaskBean bookUpdateSyncTaskBean = new BookUpdateSyncTaskBean();
		bookUpdateSyncTaskBean.setType("pad");
		bookUpdateSyncTaskBean.setPlatform("android");
		bookUpdateSyncTaskBean.setS9id(BOOK + ".med.enc");
		bookUpdateSyncTaskBean.setZbundBeanList(zbundBeanList);
		syncTaskInfo.setData(bookUpdateSyncTaskBean);
		bookUpdateSyncTask = new BookUpdateSyncTask(ReadActivity.this, bookUpdateListener);
		bookUpdateSyncTask.execute(syncTaskInfo);
	}

	/**
	 * 同步结束的监听
	 */
	ISyncListener bookUpdateListener = new ISyncListener() {

		@Override
		public void onSyncProgress(int totalStep, int currStep,
				int percentageStep) {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSyncEnd(SyncTaskBackInfo resultData) {
			// The shared static slot is cleared only if it still holds this activity's task, so
			// any other task stored there is left alone.
			ReadActivity.mSyncThread.compareAndSet(bookUpdateSyncTask, null);
			// A null getResult means the check succeeded; a non-null result is ignored without any
			// message.
			if (resultData != null && resultData.getResult() == null) {
				BookUpdateBean bookUpdateBean = (BookUpdateBean) resultData
						.getData();
				ArrayList<BookUpgrade> bookUpgrades = null;
				ArrayList<BookUpgrade> delBookUpgrades = null;
				if (bookUpdateBean != null) {
					bookUpgrades = bookUpdateBean.getBookUpgrades();
					delBookUpgrades = new ArrayList<BookUpgrade>();
				}
				if (bookUpgrades != null && bookUpgrades.size() > 0) {
					// Upgrades are sorted first, then every one whose upversion is not newer than
					// the bundle's ZPUBDATE is dropped, and the rest keep comparator order.
					// ZPUBDATE 5 with upversions 3, 5, 7 leaves only 7. Both values must parse as
					// long, or NumberFormatException propagates out of the callback.
					Collections.sort(bookUpgrades, new BookUpdateComparator());
					for (int i = 0; i < bookUpgrades.size(); i++) {
						long n = Long.parseLong(zbundBean.getZPUBDATE());
						long u = Long.parseLong(bookUpgrades.get(i).getUpversion());
						if(n >= u){
							delBookUpgrades.add(bookUpgrades.get(i));
						}
					}
					bookUpgrades.removeAll(delBookUpgrades);
					if (bookUpgrades.size() > 0) {
						showUpdateDialog(bookUpgrades);
					}
				}
			}
		}

		@Override
		public void onSyncCancelled() {
			ReadActivity.mSyncThread.compareAndSet(bookUpdateSyncTask, null);
		}
	};

	public void showUpdateDialog(final ArrayList<BookUpgrade> bookUpgrades) {
		if (updateAlert == null) {
			updateAlert = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage(
							zbundBean.getZTITLE() + "存在升级补丁是否立即升级？")
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// "Yes" attaches the remaining upgrades to the bundle, passes
									// it to MainActivity as "update" and finishes the reader. "No"
									// only dismisses. setCancelable(false) requires one of the two
									// buttons.
									zbundBean.setBookUpgrades(bookUpgrades);
									Intent intent = new Intent(
											ReadActivity.this,
											MainActivity.class);
									intent.putExtra("update",zbundBean);
									startActivity(intent);
									finish();
								}
							})
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			updateAlert.setCancelable(false);
			updateAlert.show();
		}
	}

	/**
	 * 点击解释的回调
	 * @param id 目录文件中的ID,而不是exhibitNum
	 */
	@Override
	public void onGlossaryClick(String id) {

		// Every entry with a matching id is rendered. The views are cleared per match, so with
		// duplicate ids only the last match stays visible; null ids never match.
		for (Glossary glossary : glossarys) {
			if (glossary.getId() == null || !glossary.getId().equals(id)) {
				continue;
			}
			// 在每次显示解释窗口之前移除所有加载过的View
			llGlossary.removeAllViews();
			// Entries with HTML content are wrapped in a full XHTML page and shown in a WebView.
			// Other entries are built from their image and explanation lists.
			if (glossary.getHtmlContent() != null && !"".equals(glossary.getHtmlContent())) {

				String data = glossary.getHtmlContent();
				String html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n"
						+ "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n"
						+ "<head>\n"
						+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n"
						+ "<title>弹出框</title>\n"
						+ "<link href=\"../../css/tan.css\" type=\"text/css\" rel=\"stylesheet\" />\n"
						+ "</head>\n" + "\n" + "<body>\n" + data + "</body>\n"
						+ "</html>";
				String path;
				try {
					// caption.html is written into the current page folder, so the relative link
					// ../../css/tan.css resolves to bundles/BOOK/css/tan.css.
					path = FileUtil.getSDPath(INSTANCE) + "/book/bundles"
							+ "/"
							+ BOOK
							+ "/"
							+ currentZChapter.getZS9ID()
							+ "/"
							+ exhibits.get(exhibitIndex).getZS9ID() + "/";
					// 生成caption.html文件
					String name = path + "caption.html";

					htmlFile = new File(name);
					if (!htmlFile.exists()) {
						htmlFile.createNewFile();
					}

					FileUtil.writeTxtFile(html, htmlFile);

					path = "file://" + name;
					WebView mWebView = new WebView(INSTANCE);
					mWebView.setHorizontalFadingEdgeEnabled(false);
					mWebView.setVerticalFadingEdgeEnabled(false);
					mWebView.setHorizontalScrollBarEnabled(false);
					mWebView.setVerticalScrollBarEnabled(false);
					mWebView.setInitialScale(85);

					// 设置WebView属性，能够执行Javascript脚本
					WebSettings settings = mWebView.getSettings();
					settings.setJavaScriptEnabled(true);
					settings.setJavaScriptCanOpenWindowsAutomatically(true);
					settings.setAllowFileAccess(true);
					settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
					settings.setDefaultTextEncodingName("UTF-8");
					settings.setDomStorageEnabled(true);

					mWebView.loadUrl(path);
					LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lineParams.setMargins(0, 0, 0, 0);
					mWebView.setLayoutParams(lineParams);
					llGlossary.addView(mWebView, lineParams);

				} catch (Exception e1) {
					e1.printStackTrace();
				}

			} else {
				List<String> exptentions = glossary.getExplanations();
				List<String> images = glossary.getImages();
				// 如果拥有图片，综合显示
				if (images.size() > 0) {
					for (int j = 0; j < images.size(); j++) {
						String s = images.get(j);
						// Image paths are given relative to the page folder, while this code
						// resolves them against the chapter folder. A leading "../" is removed, so
						// "../img/a.png" becomes <chapter folder>/img/a.png.
						if (s.startsWith("../")) {
							s = s.substring(s.indexOf("../") + 3);
						}
						String path;
						try {
							path = FileUtil.getSDPath(INSTANCE) + "/book/bundles"
									+ "/" + BOOK + "/"
									+ currentZChapter.getZS9ID() + "/";
							path += s;
							ImageView iv = new ImageView(INSTANCE);
							iv.setScaleType(ImageView.ScaleType.FIT_XY);
							BitmapFactory.Options opts = new BitmapFactory.Options();
							// Decoding bounds only reads the image size without allocating a
							// bitmap.
							opts.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(path, opts);

							Display display = INSTANCE.getWindow().getWindowManager().getDefaultDisplay();
							int screenWidth = display.getWidth();

							int width = screenWidth
									- getResources()
											.getDimensionPixelOffset(
													R.dimen.activity_glossary_horizontal_margin)
									* 2;
							// Scales the image to the popup width while keeping its aspect ratio.
							// A 1080 px screen with 30 px margins gives width 1020, and a 400x300
							// image gets height 300*1020/400 = 765. Any failure is caught, and the
							// explanation text is still added.
							int height = opts.outHeight * width / opts.outWidth;

							LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(
									width, height);
							ivParams.setMargins(0, 0, 0, 0);
							iv.setLayoutParams(ivParams);

							ImageLoader imageLoader = ImageLoader.getInstance();
							imageLoader.displayImage("file://" + path, iv);
							llGlossary.addView(iv, ivParams);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						String exptention = exptentions.get(j);
						TextView tv = new TextView(INSTANCE);
						LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						tvParams.setMargins(0, 0, 0, 0);
						tv.setLayoutParams(tvParams);
						// Eight leading spaces indent the first line of each explanation.
						tv.setText("        " + exptention);
						tv.setTextColor(getResources().getColor(R.color.black));
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
								.getDimensionPixelOffset(R.dimen.text_big));
						tv.setLineSpacing(
								getResources()
										.getDimensionPixelOffset(
												R.dimen.activity_glossary_spacing),
								1.0f);
						llGlossary.addView(tv, tvParams);
					}
				} else {
					// Without images, each explanation gets its own TextView.
					for (int j = 0; j < exptentions.size(); j++) {
						String exptention = exptentions.get(j);
						TextView tv = new TextView(INSTANCE);
						LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						tvParams.setMargins(0, 0, 0, 0);
						tv.setLayoutParams(tvParams);
						tv.setText("        " + exptention);
						tv.setTextColor(getResources().getColor(R.color.black));
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								getResources().getDimensionPixelOffset(
										R.dimen.text_big));
						tv.setLineSpacing(
								getResources()
										.getDimensionPixelOffset(
												R.dimen.activity_glossary_spacing),
								1.0f);
						llGlossary.addView(tv, tvParams);
					}
				}
			}
		}

		// 没有显示popupWindow时
		if (!mGlossaryPopupWindow.isShowing()) {
			// The popup is anchored to the bottom of llWVs, and the fog overlay fades in behind
			// it. If the popup is already showing, only its contents change. When no entry
			// matched, llGlossary keeps its earlier views.
			mGlossaryPopupWindow.showAtLocation(
					(View) INSTANCE.findViewById(R.id.llWVs), Gravity.BOTTOM, 0, 0);

			ImageView ivFog = (ImageView) INSTANCE.findViewById(R.id.ivFog);
			ivFog.setVisibility(View.VISIBLE);
			AlphaAnimation anim = new AlphaAnimation(0.0f, 2.0f);
			anim.setDuration(500);
			anim.setFillAfter(true);
			ivFog.startAnimation(anim);
		}
		// After the next layout pass the scroll view returns to the top 100 ms later. The listener
		// then removes itself, so it fires once per click.
		glossaryScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					/**
					 * 布局完成后将解释窗口滚动回顶部
					 */
					@Override
					@SuppressLint("NewApi")
					public void onGlobalLayout() {

						Handler handler = new Handler() {
						};
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								glossaryScrollView.scrollTo(0, 0);
							}
						}, 100);

						// The removal method was renamed at API 16, so older releases need the old
						// name.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							glossaryScrollView.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						} else {
							glossaryScrollView.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}
					}
				});
	}
}
