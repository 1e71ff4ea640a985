/*
 * Shows the signed-in user's profile from the first User row in the local FinalDb. onCreate copies
 * that row's fields into the S-prefixed strings, and initView then writes them into the layout's
 * views in one pass. The ID number is masked and the birthday reformatted before display. The back
 * key and the back row both close the screen.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;
import com.synorix.nationalmedicalPhone.utils.ImageCacheUtil;
import com.synorix.nationalmedicalPhone.view.imageView.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class UserMessageActivity extends BaseActivity{

	private FinalDb					AFinalDb;
	private User					user;
	private TextView				userMessageBack;
	private LinearLayout			layout;
	
	private CircularImage			userMessageImage;
	private TextView				nickname;
	private TextView				userMessageSex;
	
	private TextView				account;
	private TextView				number;
	private TextView				email;
	private TextView				card;
	private TextView				name;
	private TextView				sex;
	private TextView				brithday;
	private TextView				area;
	private TextView				school;
	private TextView				depart;
	private TextView				major;
	private TextView				cla;
	private TextView				id;
	
	/**
	 * Copies of the user's fields filled in onCreate and read by initView. initView overwrites
	 * Scard and Sbrithday with their display forms.
	 */
	private String					Snickname;
	private String					Saccount;
	private String					Snumber;
	private String					Sphoto;
	private String					Semail;
	private String					Scard;
	private String					Sname;
	private String					Ssex;
	private String					Sbrithday;
	private String					Sarea;
	private String					Sschool;
	private String					Sdepart;
	private String					Smajor;
	private String					Scla;
	private String					Sid;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usermessage);	
		
		AFinalDb=FinalUtil.getFinalDb(this);
		// Only the first row returned by findAll is shown. When the table is empty or findAll
		// gives null, user and every S-field stay null, and initView still runs with those nulls.
		List<User> userList=AFinalDb.findAll(User.class);
		if(userList!=null&&userList.size()>0){
			user=(User)userList.get(0);
			
			Snickname=user.getNickName();
			Saccount=user.getAccount();
			Snumber=user.getPhone();
			Sphoto=user.getPhoto();
			Semail=user.getEmail();
			Scard=user.getIdno();
			Sname=user.getName();
			Ssex=user.getSex();
			Sbrithday=user.getBirthday();
			Sarea=user.getArea();
			Sschool=user.getSchool();
			Sdepart=user.getDepartments();
			Smajor=user.getMajor();
			Scla=user.getClasss();
			Sid=user.getStudentNo();			
		}
		
		// Must come after the fields are filled, because initView reads them only once.
		initView();
	}

	private void initView(){		
		userMessageBack=(TextView)findViewById(R.id.usermessage_back);
		layout=(LinearLayout)findViewById(R.id.usermessage_back_layout);
		// The activity itself is the listener. onClickEvent below finishes the screen for this
		// layout's id.
		layout.setOnClickListener(this);
		
		userMessageImage=(CircularImage)findViewById(R.id.messagehead_image);
		ImageLoader imageLoader=ImageLoader.getInstance();
		// The remote avatar address is the fixed base plus the stored photo path. Caching and
		// placeholder behaviour come from ImageCacheUtil's head options.
		imageLoader.displayImage("http://ebook.example/EBook/"+Sphoto, userMessageImage, ImageCacheUtil.OPTIONS.headImageOptions);
		
		nickname=(TextView)findViewById(R.id.usermessage_nickname);
		// A null nickname is replaced by a fixed placeholder label.
		if(Snickname!=null){
			nickname.setText(Snickname);
		}else{
			nickname.setText("昵称");
		}
		
		userMessageSex=(TextView)findViewById(R.id.usermessage_sex);
		// Calling equals on the literal makes a null Ssex safe. Any value other than the two
		// literals keeps the layout's own background.
		if("男".equals(Ssex)){
			userMessageSex.setBackgroundResource(R.drawable.man);
		}
		if("女".equals(Ssex)){
			userMessageSex.setBackgroundResource(R.drawable.woman);
		}
		
		account=(TextView)findViewById(R.id.accounttext);
		account.setText(Saccount);
		number=(TextView)findViewById(R.id.numbertext);
		number.setText(Snumber);
		email=(TextView)findViewById(R.id.emailtext);
		email.setText(Semail);
		card=(TextView)findViewById(R.id.cardtext);
		// Masking needs at least four characters; shorter or null values are shown unchanged. For
		// lengths 4 to 7 the kept ends overlap, e.g. "12345" becomes "1234******2345".
		if(Scard!=null && Scard.length()>=4){
			Scard=subStringCoad(Scard);
		}
		card.setText(Scard);
		name=(TextView)findViewById(R.id.nametext);
		name.setText(Sname);
		sex=(TextView)findViewById(R.id.sextext);
		sex.setText(Ssex);
		brithday=(TextView)findViewById(R.id.brithdaytext);
		if(Sbrithday!=null){
			Sbrithday=formatBirthday(Sbrithday);
		}
		brithday.setText(Sbrithday);
		area=(TextView)findViewById(R.id.regiontext);
		area.setText(Sarea);
		school=(TextView)findViewById(R.id.schooltext);
		school.setText(Sschool);
		depart=(TextView)findViewById(R.id.departtext);
		depart.setText(Sdepart);
		major=(TextView)findViewById(R.id.protext);
		major.setText(Smajor);
		cla=(TextView)findViewById(R.id.clatext);
		cla.setText(Scla);
		id=(TextView)findViewById(R.id.idtext);
		id.setText(Sid);
		
	}

	/**
	 * Parses yyyyMMdd and reprints it as yyyy-MM-dd, e.g. "19900315" becomes "1990-03-15". If
	 * parsing throws ParseException, the input string is returned unchanged.
	 */
	public String formatBirthday(String dateStr){		
		String formated=null;
		try{
			SimpleDateFormat formatSrc=new SimpleDateFormat("yyyyMMdd");
			Date date = formatSrc.parse(dateStr);
			SimpleDateFormat formatNew=new SimpleDateFormat("yyyy-MM-dd");
			formated=formatNew.format(date);
		} catch (ParseException e){
			formated=dateStr;
			e.printStackTrace();
		}
		return formated;
	}	
	//取前四后四
	public String subStringCoad(String subS){
		String enc="******";
		String up = subS.substring(0,4);
		String down = subS.substring(subS.length()-4, subS.length());
		String result = up + enc + down;
		return result;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and consumes the event. Every other key goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onClickEvent(View v) {
		// Only the back row's id is handled; clicks from other ids do nothing.
		switch (v.getId()) {
		case R.id.usermessage_back_layout:
			finish();
			break;

		}
	}

	
}
