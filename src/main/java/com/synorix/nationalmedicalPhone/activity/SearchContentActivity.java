/*
 * Searches the plain or decrypted HTML pages of one book for a typed phrase and lets the user jump
 * to a hit. onCreate reads the user, the book id and the chapter list, then initView wires up the
 * search box, the history list and the result list. Submitting a term or tapping a history row
 * calls searchHtmlContent, which scans each chapter exhibit on a worker thread, fills
 * contentSearchs and posts SEARCHHTMLFINISHED to handler, which binds the results on the UI
 * thread. Recent terms are stored as BookMark rows flagged ZISRECENTSEARCH='1' per user and book,
 * and a chosen hit goes back to the caller as an activity result.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.adapter.SearchContentAdapter;
import com.synorix.nationalmedicalPhone.adapter.SearchHistoryAdapter;
import com.synorix.nationalmedicalPhone.bean.BookMark;
import com.synorix.nationalmedicalPhone.bean.ContentSearch;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.bean.ZChapter;
import com.synorix.nationalmedicalPhone.bean.ZExhibit;
import com.synorix.nationalmedicalPhone.utils.FileUtil;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;
import com.synorix.nationalmedicalPhone.utils.InputTool;
import com.synorix.nationalmedicalPhone.utils.JtestsecretAES;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * The lint warning is suppressed because handler is an anonymous Handler subclass that holds a
 * reference to the activity.
 */
@SuppressLint("HandlerLeak")
public class SearchContentActivity extends BaseActivity {
	private ImageView ivBack,ivBaidu,ivWiki;
	private TextView tvBack ;
	private EditText etSearch;
	private ListView lvHistorys,lvResult;
	/**
	 * Recent-search rows shown in lvHistorys, newest first; click positions index into this list.
	 */
	private List<BookMark> historys;
	private FinalDb aFinalDb;
	/**
	 * Bundle id of the open book, used both as a directory name in exhibit paths and as the
	 * ZBUNDLE filter for history rows.
	 */
	private String BOOK;
	private User user;
	private SearchContentAdapter searchContentAdapter;
	/**
	 * Hits collected by the worker thread and read by handler once SEARCHHTMLFINISHED arrives; the
	 * same list is cleared and reused for each search.
	 */
	private List<ContentSearch> contentSearchs ;
	/**
	 * searchStr holds the last submitted term so the browser buttons can reuse it; it stays null
	 * until the first search.
	 */
	private String searchStr,uuid;
	private ProgressDialog pdLogingDialog;
	private List<ZChapter> chapters;
	private static final int SEARCHHTMLFINISHED = 100;
	private LinearLayout llSearchInBrowser;
	/**
	 * Worker of the most recent search, kept so the progress dialog's cancel listener can
	 * interrupt it.
	 */
	private Thread thread ;
	/**
	 * The worker clears this when it sees an interrupt, which suppresses the finished message, so
	 * a cancelled search shows nothing.
	 */
	private boolean showResult = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_content);
		
		//获取数据库用户uuid
		aFinalDb = FinalUtil.getFinalDb(context);
		// Only the first stored User is used; if there is none, user and uuid stay null.
		List<User> users = aFinalDb.findAll(User.class);
		if (users!=null && users.size() > 0) {
			this.user = users.get(0);
			uuid = user.getToken();
		}
		
		//获取书籍信息
		Intent intent = getIntent();
		BOOK = intent.getStringExtra("BOOK");
		
		//取章节信息
		chapters = (List<ZChapter>) intent.getSerializableExtra("chapters");
		
		initView();
	}
	
	private void initView() {
		// 加载框
		pdLogingDialog = new ProgressDialog(this);
		pdLogingDialog.setCanceledOnTouchOutside(false);
		// The dialog is cancelable, so back dismisses it and triggers the cancel listener set in
		// searchHtmlContent; outside taps are ignored.
		pdLogingDialog.setCancelable(true);
		
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvBack = (TextView) findViewById(R.id.tvBack);
		etSearch = (EditText) findViewById(R.id.etSearch);
		lvHistorys = (ListView) findViewById(R.id.lvHistorys);
		lvResult = (ListView) findViewById(R.id.lvResult);
		llSearchInBrowser = (LinearLayout) findViewById(R.id.llSearchInBrowser);
		ivBaidu = (ImageView) findViewById(R.id.ivBaidu);
		ivWiki = (ImageView) findViewById(R.id.ivWiki);
		
		// All three panels start hidden; the history list is shown at the end of this method only
		// if saved terms exist.
		lvHistorys.setVisibility(View.GONE);
		lvResult.setVisibility(View.GONE);
		llSearchInBrowser.setVisibility(View.GONE);
		
		ivBack.setOnClickListener(this);
		tvBack.setOnClickListener(this);
		ivBaidu.setOnClickListener(this);
		ivWiki.setOnClickListener(this);
		
		View clearHistory = getLayoutInflater().inflate(R.layout.view_clear_history, null);
		TextView tvClearHistory = (TextView) clearHistory.findViewById(R.id.tvClearHistory);
		// The footer takes the list position right after the last history row, which is why the
		// item listener checks position against historys.size().
		lvHistorys.addFooterView(clearHistory);
		
		tvClearHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes every recent-search row of this user and book, not just the visible
				// ones.
				aFinalDb.deleteByWhere(BookMark.class, "ZUSER='"+user.getId()+"' and ZBUNDLE='"+BOOK+"' and ZISRECENTSEARCH='1'");
				lvHistorys.setVisibility(View.GONE);
			}
		});
		
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		        	CharSequence text = v.getText();
		        	String searchStr = null;
		        	if(null != text ){
		        		searchStr = text.toString();
		        	}
		            // Returning true for empty input consumes the action, so no search runs.
		            if(null == searchStr || searchStr.equals("")){
		            	return true;
		            }else{
		            	//查询本地数据
		            	searchHtmlContent(searchStr);
		            	//保存搜索记录到数据库
		            	BookMark history = new BookMark();
		        		history.setZUSER(user.getId());
		        		history.setZISRECENTSEARCH("1");
		        		history.setZBUNDLE(BOOK);
		        		history.setZTEXT(searchStr);
		        		history.setZTIMESTAMP(System.currentTimeMillis()+"");
		        		// Deleting any row with the same text before saving keeps each term once
		        		// and moves it to the top of the timestamp-ordered list; single quotes are
		        		// doubled so the term stays inside the SQL string literal, e.g. O'Neil
		        		// becomes O''Neil.
		        		aFinalDb.deleteByWhere(BookMark.class, "ZUSER='"+user.getId()+"' and ZBUNDLE='"+BOOK+"' and ZISRECENTSEARCH='1' and ZTEXT='"+searchStr.replace("'", "''")+"'");
		        		aFinalDb.save(history);
		            }
		        }
		        // Returning false lets the editor carry on with its default handling after a
		        // search has started.
		        return false;
		    }
		});
		
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only clearing the box back to empty brings back the history; typing shows
				// nothing until the search action is sent.
				if(s.length()==0){
					//显示历史搜索
					lvResult.setVisibility(View.GONE);
					llSearchInBrowser.setVisibility(View.GONE);
					historys = aFinalDb.findAllByWhere(BookMark.class, "ZUSER='"+user.getId()+"' and ZBUNDLE='"+BOOK+"' and ZISRECENTSEARCH='1'","ZTIMESTAMP desc");
					if(null != historys && historys.size()>0){
						SearchHistoryAdapter searchHistoryAdapter = new SearchHistoryAdapter(context,historys);
						lvHistorys.setAdapter(searchHistoryAdapter);
						lvHistorys.setVisibility(View.VISIBLE);
					}else{
						lvHistorys.setVisibility(View.GONE);
					}
					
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
		
		
		lvHistorys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guards against the clear-history footer, whose position equals historys.size().
				if(position < historys.size()){
					BookMark history = historys.get(position);
					String searchStr = history.getZTEXT();
					etSearch.setText(searchStr);
					//查询本地数据
	            	searchHtmlContent(searchStr);
					//删除存在数据，更新数据库搜索记录时间
					aFinalDb.deleteByWhere(BookMark.class, "ZUSER='"+user.getId()+"' and ZBUNDLE='"+BOOK+"' and ZISRECENTSEARCH='1' and ZTEXT='"+(searchStr == null ? null : searchStr.replace("'", "''"))+"'");
					history.setZTIMESTAMP(System.currentTimeMillis()+"");
					aFinalDb.save(history);
				}
			}
		});
		
		lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position maps straight to contentSearchs because the result list has no header
				// or footer.
				ContentSearch contentSearch = contentSearchs.get(position);
				int chapterIndex = contentSearch.getZCHAPTERINDEX();
				int exhibitIndex = contentSearch.getZEXHIBITINDEX();
				
				Intent intent = new Intent();
				intent.putExtra("chapterIndex", chapterIndex);
				intent.putExtra("exhibitIndex", exhibitIndex);
				intent.putExtra("searchStr", contentSearch.getSearchStr());
				// Result code 200 tells the caller to open chapter chapterIndex and exhibit
				// exhibitIndex and to highlight searchStr.
				SearchContentActivity.this.setResult(200, intent);
				finish();
			}
		});
		
		historys = aFinalDb.findAllByWhere(BookMark.class, "ZUSER='"+user.getId()+"' and ZBUNDLE='"+BOOK+"' and ZISRECENTSEARCH='1'","ZTIMESTAMP desc");
		if(null != historys && historys.size()>0){
			SearchHistoryAdapter searchHistoryAdapter = new SearchHistoryAdapter(context,historys);
			lvHistorys.setAdapter(searchHistoryAdapter);
			lvHistorys.setVisibility(View.VISIBLE);
		}
		
		etSearch.findFocus();
	}

	private void searchHtmlContent(String searchStr) {
		InputTool.HideKeyboard(etSearch);
		this.searchStr = searchStr;
		// The list is created once and cleared afterwards, so handler and the result adapter
		// always work on the same instance.
		if(null == contentSearchs){
			contentSearchs = new ArrayList<ContentSearch>();
		}else{
			contentSearchs.clear();
		}
		pdLogingDialog.setMessage("正在搜索，请稍候...");
		if (!pdLogingDialog.isShowing()) {
			pdLogingDialog.show();
		}
		//线程取消
		pdLogingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	
			@Override
			public void onCancel(DialogInterface dialog) {
				thread.interrupt();
				
			}
		});
		
		//开启子线程
		showResult = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				ZChapter zChapter = null;
				// The label lets an interrupt seen in any nested loop abandon the whole scan at
				// once.
				out:for(int x = 0 ; x < chapters.size(); x++){
					// Interrupt checks here, per exhibit and per scanned character keep
					// cancellation prompt; Thread.interrupted also clears the flag.
					if(Thread.interrupted()){ //检测线程中断标志
						showResult = false;
						break out;
					}
					zChapter = chapters.get(x);
					List<ZExhibit> exhibits = zChapter.getItems();
					for(int y = 0 ; y < exhibits.size(); y++){
						if(Thread.interrupted()){ //检测线程中断标志
							showResult = false;
							break out;
						}
						try {
							// The exhibit path is the SD root, then /book/bundles, the book id,
							// the chapter id, the exhibit id and the exhibit file name.
							String url = FileUtil.getSDPath(context) + "/book/bundles" + "/" + BOOK + "/" + zChapter.getZS9ID() + "/" + exhibits.get(y).getZS9ID() + "/" + exhibits.get(y).getZFILENAME2();
							String htmlStr = null;
							// When the plain file is absent, the same path with .enc appended is
							// decrypted instead.
							if (!FileUtil.isExist(url)) {
								htmlStr = JtestsecretAES.dencryptMACStr(url +".enc");
							} else {
								htmlStr = FileUtil.readFileContentStr(url);
							}
							// Html.fromHtml drops the markup, so matching runs on visible text
							// only, and only the first occurrence in each exhibit becomes a hit.
							htmlStr = Html.fromHtml(htmlStr).toString();
							if( null != htmlStr && htmlStr.contains(searchStr)){
								int start = htmlStr.indexOf(searchStr);
								int index = start;
								int end = 0;
								String str ;
								// Scans back from the match to the nearest Chinese or Latin full
								// stop, to 31 characters before the match, or to the start of the
								// text, whichever comes first.
								for(int i = index; i >= 0 ; i--){
									if(Thread.interrupted()){ //检测线程中断标志
										showResult = false;
										break out;
									}
									str = String.valueOf(htmlStr.charAt(i));
									if (str.equals("。") || str.equals(".") || (index - i) > 30 || i == 0) {
										start = i;
										break;
									}
								}
								// Scans forward from just past the match in the same way, stopping
								// at a full stop, at 31 characters past the match start, or at the
								// last character.
								for(int j = index + searchStr.length(); j < htmlStr.length(); j++){
									if(Thread.interrupted()){ //检测线程中断标志
										showResult = false;
										break out;
									}
									str = String.valueOf(htmlStr.charAt(j));
									if (str.equals("。") || str.equals(".") || (j - index) > 30 || j == htmlStr.length()-1) {
										end = j;
										break;
									}
								}
								// start+1 skips the delimiter found before the match, while end+1
								// keeps the closing one; for "A. drug dose." and "drug", start is
								// 1, end is 12 and the tip is " drug dose.".
								String tips = htmlStr.substring(start + 1 , end + 1);
								ContentSearch contentSearch = new ContentSearch();
								// x and y are list positions in chapters and in the chapter's
								// items, which the result click sends back unchanged.
								contentSearch.setZCHAPTERINDEX(x);
								contentSearch.setZEXHIBITINDEX(y);
								contentSearch.setZTITLE(exhibits.get(y).getZTITLE());
								contentSearch.setTips(tips);
								contentSearch.setSearchStr(searchStr);
								contentSearchs.add(contentSearch);
							}
							
						} catch (Exception e) {
							// Any failure reading or parsing one exhibit is printed, and the scan
							// moves on to the next exhibit.
							e.printStackTrace();
						}
					}
				}
	
				// The message is posted only for an uninterrupted scan; contentSearchs is then
				// complete before handler reads it.
				if(showResult){
					Message msg = handler.obtainMessage();
					msg.what = SEARCHHTMLFINISHED;
					msg.obj = searchStr;
					handler.sendMessage(msg);
				}
			}
		});
		
		thread.start();
	}
	
	
	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvBack:
			// tvBack returns result code -1, while ivBack closes without setting a result.
			SearchContentActivity.this.setResult(-1);
			finish();
			break;
		case R.id.ivBaidu:
			// Both encyclopedia buttons need a term from an earlier search; the term is
			// URI-encoded into the query string of the external search page.
			if(null != searchStr){
				Intent browerIntent = new Intent();
				browerIntent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse("http://baike.baidu.com/search/word?word="+Uri.encode(searchStr)+"&pic=1&sug=1&enc=utf8");
				browerIntent.setData(content_url);
				startActivity(browerIntent);
			}
			break;
		case R.id.ivWiki:
			if(null != searchStr){
				Intent browerIntent = new Intent();
				browerIntent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse("http://zh.wikipedia.org/w/index.php?title="+Uri.encode(searchStr)+"&useformat=mobile");
				browerIntent.setData(content_url);
				startActivity(browerIntent);
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Because it is created in a field initializer while the activity is constructed, it is bound
	 * to the UI thread's looper, so the result binding below runs there rather than on the worker.
	 */
	Handler handler = new Handler(){
		@Override
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case SEARCHHTMLFINISHED:
				if (pdLogingDialog.isShowing()) {
					pdLogingDialog.dismiss();
				}
				
				// A fresh adapter over the shared list shows the hits; an empty list still reveals
				// the result panel and the browser buttons.
				searchContentAdapter = new SearchContentAdapter(context,contentSearchs);
				lvResult.setAdapter(searchContentAdapter);
				lvHistorys.setVisibility(View.GONE);
				llSearchInBrowser.setVisibility(View.VISIBLE);
				lvResult.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
	
	
}
