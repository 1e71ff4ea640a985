/*
 * Hosts a LinkFragment inside a LinkSlidingMenu and passes it the type, titleType, url, path and
 * z_PK extras from the launching intent. onCreate reads the extras, and initViews hides the
 * overlay views, calls init to build the menu and attach the fragment, then gives the values and
 * the menu to the fragment. A layout listener keeps the menu told of the status bar height. Back
 * slides the menu instead of closing, and a child result of 300 closes this screen with RESULT_OK.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.fragment.LinkFragment;
import com.synorix.nationalmedicalPhone.view.LinkSlidingMenu;

public class LinkActivity extends BaseActivity {

	private LinkActivity context;
	private LinkSlidingMenu mLinkSlidingMenu;
	private LinkFragment linkFragment;
	private RelativeLayout rlVideo;
	private ImageView ivFog;
	//登录动画特效
	private ProgressDialog pdLogingDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_link);
		context = this;
		Intent intent = getIntent();
		int type = intent.getIntExtra("type", 0);
		String titleType = intent.getStringExtra("titleType");
		String url = intent.getStringExtra("url");
		String path = intent.getStringExtra("path");
		String z_PK = intent.getStringExtra("z_PK");
		initViews(type,titleType,url,z_PK,path);
	}
	
	@SuppressWarnings("deprecation")
	private void initViews(int type,String titleType,String url,String Z_PK ,String path) {
		pdLogingDialog = new ProgressDialog(context);
		// The dialog can be dismissed with back but not by touching outside it.
		pdLogingDialog.setCanceledOnTouchOutside(false);
		pdLogingDialog.setCancelable(true);

		ivFog = (ImageView) findViewById(R.id.ivFog);
		ivFog.setVisibility(View.GONE);
		
		rlVideo = (RelativeLayout) findViewById(R.id.rlVideo);
		rlVideo.setVisibility(View.GONE);
		// swallow clicks so they don't reach the views underneath
		rlVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		
		// init must run before the setters below, because it creates both linkFragment and
		// mLinkSlidingMenu.
		init();
		mLinkSlidingMenu.setVisibility(View.INVISIBLE);
		linkFragment.setType(type);
		linkFragment.setTitleType(titleType);
		linkFragment.setUrl(url);
		linkFragment.setPath(path);
		linkFragment.setZ_PK(Z_PK);
		linkFragment.setLinkSlidingMenu(mLinkSlidingMenu);
	}
	
	@SuppressWarnings("deprecation")
	public void init() {
		
		mLinkSlidingMenu = (LinkSlidingMenu) findViewById(R.id.mLinkSlidingMenu);
		// The inflated link_frame layout becomes the menu's center content, and the transaction
		// below places the fragment in R.id.link_frame.
		mLinkSlidingMenu.setCenterView(getLayoutInflater().inflate(R.layout.link_frame, null));
		ViewTreeObserver treeObserver = mLinkSlidingMenu.getViewTreeObserver();
		// This listener is never removed, so the height is pushed to the menu again on every
		// layout pass.
		treeObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				Rect frame = new Rect();  
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
				// The top of the visible display frame is the space the status bar takes.
				int statusBarHeight = frame.top;  
				mLinkSlidingMenu.setStatusBarHeight(statusBarHeight);
			}
		});
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		linkFragment = new LinkFragment();
		// rlVideo is already set here, because initViews looks it up before it calls init.
		linkFragment.setRlVideo(rlVideo);
		transaction.replace(R.id.link_frame, linkFragment);
		// The commit is asynchronous, but the setters in initViews act on the fragment instance
		// directly, so they don't wait for it to attach.
		transaction.commit();
	}
	
	@Override  
    public void onBackPressed() {  
        // Back never finishes this activity directly; it only scrolls the menu.
        mLinkSlidingMenu.smoothScrollToRight();
    }

	@Override
	protected void onClickEvent(View v) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning child, whatever its result, lets the fragment open a child again.
		linkFragment.setCanOpenChild(true);
		switch(resultCode){
		// A child's result of 300 is passed up: this screen reports RESULT_OK and closes with no
		// transition animation.
		case 300:
			setResult(RESULT_OK);
			finish();
		    overridePendingTransition(0, 0);
		break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
