/*
 * Shows and edits the signed-in account's profile. onCreate binds the cached user, then
 * fetchUserInfo reloads the account from the server, decrypts selected fields, stores the result
 * and rebinds the views. One bottom panel (wheelLayout) hosts either the list picker or the date
 * picker, and pickerMode records which list is loaded so that selection and the confirm button
 * update the right view. bindUser parses the user's institutions, and bindInstitution applies the
 * selected institution's permission flags to the email, birthday and ID fields. submitUserInfo
 * sends only non-empty edits as a JSON PATCH, while an avatar goes from camera or gallery through
 * compression and a multipart upload, and the result comes back to the main thread through the
 * handler.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.application.MyApplication;
import com.synorix.nationalmedicalPhone.bean.Institution;
import com.synorix.nationalmedicalPhone.bean.User;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import image.AvatarTransformation;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.DateHelper;
import app.common.ProcessUtil;
import util.PrefsUtil;
import app.common.DesCipher;

import app.log.AppLog;

import app.database.AppDatabase;

import event.UserInfoEvent;

import cache.CacheManager;

import dialog.ChooserDialog;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * SimpleDateFormat is built here without a locale, so the lint warning for that is silenced for
 * the whole class.
 */
@SuppressLint("SimpleDateFormat")
public class UserInfoActivity extends Activity implements OnClickListener
{
	/**
	 * The panel shared by the list picker and the date picker; opening a picker makes it visible,
	 * and both the confirm and the cancel button hide it.
	 */
	private LinearLayout wheelLayout;
	/**
	 * Filled in step with instutitionNames, so index i in one list matches index i in the other;
	 * bindUser clears and refills both together, and institutionIndex indexes both.
	 */
	private List<Institution> instutitions = new ArrayList<Institution>();
	private List<String> instutitionNames = new ArrayList<String>();
	private ImageButton iBack;
	
	private TextView mechanismText;
	
	private ImageView userIcon;
	
	
	private EditText nameEdit;
	
	private TextView sexText;
	
	private TextView phoneText;
	
	private EditText cardEdit;
	
	private RelativeLayout userLayout;
	
	private RelativeLayout mechanismLayout;
	private RelativeLayout phoneLayout;
	private RelativeLayout sexLayout;
	
	private WheelPicker wheelPicker;
	
	
	private TextView departmentText;
	private RelativeLayout birthdayLayout;
	
	private EditText emailEdit;
	
	private TextView technicalText;
	private EditText teacherEdit;
	private RelativeLayout technicalLayout;
	private LinearLayout showLayout;
	
	private TextView birthdayText;
	private WheelDatePicker datePicker;
	
	private Button submitButton;
	
	private Button cancelButton;
	
	private Button submitInfoButton;
	
	
	
	private RelativeLayout moreLayout;
	
	/**
	 * Set by the list picker's selection, reset to 0 when the institution picker opens, restored
	 * per account from PrefsUtil in bindUser and saved there on confirm.
	 */
	private int institutionIndex;
	
	/**
	 * List shown by the wheel picker: 100 institutions, 105 technical titles, 106 genders.
	 */
	private int pickerMode=100;
	
	/**
	 * Keeps the object read in onCreate; fetchUserInfo stores a new User in MyApplication but does
	 * not reassign this field, so only its caId, id, token and account are relied on afterwards.
	 */
	private User currentUser;
	
	/**
	 * Fixed image path in external storage; a result for request code 200 compresses and uploads
	 * whatever is at this path.
	 */
	private File cameraFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + "camera_photos.jpg");
	
	/**
	 * Sent with every OkHttpUtils request; uploadPortrait builds its own request and copies only
	 * the Cookie entry.
	 */
	private Map<String, String> headers = new HashMap<String, String>();
	
	private String picturePath;
	
	private ChooserDialog avatarDialog;
	
	private ProgressDialog progressDialog;

	/**
	 * Order matters: bindUser and submitUserInfo compare sexText against these two values to map
	 * 1_Gender and 2_Gender, and confirming the gender picker without a selection takes index 0.
	 */
	private String [] genders={"\u7537","\u5973"};
	
	/**
	 * Left null unless the user's roles value is "true", and while null a click on the
	 * technical-title row does nothing.
	 */
	private List<String> technicalNames;
	
	/**
	 * Stays null until a date is picked, so a birthday shown from the server is never sent back by
	 * submitUserInfo.
	 */
	private Date birthday;
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_userinfo);
		
		// Must be non-null here, because its caId is read at once to build the request URL.
		currentUser=MyApplication.getUser();
		
		headers.put("Cookie", CacheManager.getInstance().getCookie());
        headers.put("api-version", "3");
        headers.put("X-Requested-With", "XMLHttpRequest");
		
		// initViews has to run before bindUser, which writes into the views. The cached user fills
		// the screen at once, and fetchUserInfo(1) then replaces it with fresh server data.
		initViews();
		bindUser(currentUser);
		fetchUserInfo(1);
		// Created after the fetch starts but used only by submitUserInfo, which shows it before
		// its request and dismisses it in both callbacks.
		progressDialog=new ProgressDialog(UserInfoActivity.this);
	}
	
	
	/**
	 * Loads the account from the server and stores it; a positive value also rebinds the views.
	 */
	private void fetchUserInfo(final int what){
		 // The account is addressed by the current user's caId, and the StringCallback below
		 // handles both outcomes.
		 OkHttpUtils.get().headers(headers).url("https://api.example/uums-api/api/account/app/" + currentUser.getCaId()).build().execute(new StringCallback() {
			
			@Override
			public void onError(Call call, Exception e, int id) {
				AppLog.e("response------" + e.getMessage());
                try {
                	// The error message is parsed as JSON and its "detail" value is shown; an
                	// empty message shows nothing, and any parse failure is swallowed.
                	if(!TextUtils.isEmpty(e.getMessage())) {
            			JSONObject object = new JSONObject(e.getMessage());
            			Toast.makeText(UserInfoActivity.this,object.getString("detail"),Toast.LENGTH_SHORT).show();
            		}
                	
                } catch (Exception e1) {

                }
			}
			
			@Override
			public void onResponse(String response, int id) {
				AppLog.e("response------" + response);
				
				// A body not starting with "{" gets a long toast and an early return, so nothing
				// is stored or rebound.
				if (!response.startsWith("{")) {
                    Toast.makeText(UserInfoActivity.this, "\u7528\u6237Cookie\u5f02\u5e38,\u8bf7\u9000\u51fa\u91cd\u65b0\u767b\u5f55", Toast.LENGTH_LONG).show();
                    return;
                }
				
				try {
					
					// Every getString and getJSONArray call below throws if its key is missing,
					// which jumps to the catch: a single absent key means nothing is saved and the
					// views are not refreshed.
					JSONObject object2=new JSONObject(response);
					
					
					User user = new User();
					// The response does not supply id, token or account, so these are copied from
					// currentUser; every other field comes from the response.
					user.setId(currentUser.getId());
					user.setToken(currentUser.getToken());
					user.setAccount(currentUser.getAccount());
					// Only cellphone, name, qq, address, email, identificationNumber and wechat go
					// through DesCipher.decrypt; the other values are stored exactly as returned.
					user.setCellphone(DesCipher.decrypt(object2.getString("cellphone")));
					user.setCaId(object2.getString("id"));
					user.setGuest("false");
					user.setGenderCode(object2.getString("genderCode"));
					user.setPortrait(object2.getString("portrait"));
					user.setName(DesCipher.decrypt(object2.getString("name")));
					user.setQq(DesCipher.decrypt(object2.getString("qq")));
					user.setAddress(DesCipher.decrypt(object2.getString("address")));
					user.setEmail(DesCipher.decrypt(object2.getString("email")));
					user.setMajor(object2.getString("graduationMajor"));
					user.setArea(object2.getString("occupation"));
					user.setCollege(object2.getString("graduationCollege"));
					user.setStudentNo(object2.getString("diplomaCode"));
					user.setIdNo(object2.getString("identificationTypeCode"));
					user.setCity(object2.getString("ethnicityCode"));
					user.setIdentificationNumber(DesCipher.decrypt(object2.getString("identificationNumber")));
					user.setClassNo(object2.getString("degreeCode"));
					user.setDeleted(object2.getString("degreeTypeCode"));					
					user.setDepartment(object2.getString("graduationYear"));
					// Server keys land in User fields with other names, and bindUser reads them
					// back from those fields: birthday goes into nickName, isTeacher into roles,
					// specialityTitleCode into comments, lengthOfTeaching into phone, and the
					// instiutetes array into instituteNumber as JSON text.
					user.setNickName(object2.getString("birthday"));
					user.setUnit(DesCipher.decrypt(object2.getString("wechat")));
					user.setInstituteNumber(object2.getJSONArray("instiutetes").toString());
					user.setRoles(object2.getString("isTeacher"));
					user.setComments(object2.getString("specialityTitleCode"));
					user.setPhone(object2.getString("lengthOfTeaching"));
					
					// Persists the new user and also makes it the in-memory user, which later
					// screens and onActivityResult read through MyApplication.getUser.
					AppDatabase.getInstance().getUserDao().insertOrReplace(user);
                    MyApplication.setUser(user);
                    MyApplication.getUser();
					
					// submitUserInfo passes 0, so after a successful save the stored user is
					// refreshed but the screen is left as the user edited it.
					if(what>0){
						bindUser(user);
					}
					
					
				} catch (Exception e2) {
					AppLog.e(e2.getMessage());
				}
				
				
				
			}
		});
	}
	
	
	/**
	 * Looks up views and wires the listeners that are always active. mechanismLayout and
	 * birthdayLayout get their click listener later, in bindUser and bindInstitution, and only
	 * under their conditions.
	 */
	private void initViews()
	{
		userIcon = (ImageView) findViewById(R.id.user_icon);
		iBack = (ImageButton) findViewById(R.id.ib_back);
		iBack.setOnClickListener(this);
		mechanismText = (TextView) findViewById(R.id.user_mechanism_text);
		nameEdit = (EditText) findViewById(R.id.user_name_text);
		sexText = (TextView) findViewById(R.id.user_sex_text);
		phoneText = (TextView) findViewById(R.id.user_phone_text);
		cardEdit = (EditText) findViewById(R.id.user_card_text);
		userLayout = (RelativeLayout) findViewById(R.id.user_layout);
		userLayout.setOnClickListener(this);
		wheelPicker = (WheelPicker) findViewById(R.id.main_wheel_center);
		mechanismLayout=(RelativeLayout) findViewById(R.id.mechanism_layout);
		wheelPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener()
		{
			
			
			@Override
			public void onItemSelected(WheelPicker wheelPicker, Object data, int position)
			{
				// The same listener serves every list, so pickerMode decides which view receives
				// the selected value. For institutions the position is also kept, to be applied
				// when the confirm button is pressed.
				if(pickerMode==105){
					technicalText.setText(String.valueOf(data));
				}
				if(pickerMode==106){
					sexText.setText(String.valueOf(data));
				}
				if(pickerMode==100){
					institutionIndex=position;
					mechanismText.setText(String.valueOf(data));
				}	
			}
		});
		phoneLayout=(RelativeLayout) findViewById(R.id.phone_layout);
		sexLayout=(RelativeLayout) findViewById(R.id.sex_layout);
		phoneLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		
		wheelLayout=(LinearLayout) findViewById(R.id.whell_layout);
		cancelButton=(Button) findViewById(R.id.bt_cancel);
		submitButton=(Button) findViewById(R.id.bt_sumbit);
		submitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		moreLayout=(RelativeLayout) findViewById(R.id.more_layout);
		moreLayout.setOnClickListener(this);
		
		birthdayText=(TextView) findViewById(R.id.text_birthday);
		datePicker=(WheelDatePicker) findViewById(R.id.main_wheel_date);
		// Starts the date picker on today's date; Calendar.MONTH counts from 0, so 1 is added
		// before it is passed to setMonth.
		Calendar calendar=Calendar.getInstance();
		int year=calendar.get(Calendar.YEAR);
		int month=calendar.get(Calendar.MONTH)+1;
		int day=calendar.get(Calendar.DATE);
		
		datePicker.setYear(year);
		datePicker.setMonth(month);
		datePicker.setSelectedDay(day);
		
		
		datePicker.setOnDateSelectedListener(new WheelDatePicker.OnDateSelectedListener() {
			
			@Override
			public void onDateSelected(WheelDatePicker picker, Date date) {
				// Keeps the picked Date for submitUserInfo and shows it through df in yyyy-MM-dd
				// form.
				birthday=date;
				String data=df.format(date);
				birthdayText.setText(data);
			}
		});
		
		emailEdit=(EditText) findViewById(R.id.edit_email);
		teacherEdit=(EditText) findViewById(R.id.edit_teacher);
		
		technicalLayout=(RelativeLayout) findViewById(R.id.user_technical_layout);
		technicalLayout.setOnClickListener(this);
		technicalText=(TextView) findViewById(R.id.user_technical_text);
		
		birthdayLayout=(RelativeLayout) findViewById(R.id.birthday_layout);
		
		departmentText= (TextView) findViewById(R.id.user_department_text);
		technicalText=(TextView) findViewById(R.id.user_technical_text);
		
		showLayout=(LinearLayout) findViewById(R.id.user_show_layout);
		
		submitInfoButton=(Button) findViewById(R.id.bt_sumbit1);
		submitInfoButton.setOnClickListener(this);
	}
	
	/**
	 * Name, teaching length, email and ID are put in as hints, not text, so the EditTexts stay
	 * empty until the user types and submitUserInfo sends only what was typed.
	 */
	private void bindUser(User user){
		 Glide.with(UserInfoActivity.this).load(user.getPortrait())
         .placeholder(R.mipmap.my_icon)
         .error(R.mipmap.my_icon)
         .transform(new AvatarTransformation(UserInfoActivity.this)).into(userIcon);
		 // The literal text "null" counts as missing here, just like an empty value.
		 if(!TextUtils.isEmpty(user.getName())&&!TextUtils.equals("null", user.getName())){
			 nameEdit.setHint(user.getName());
		 }else{
			nameEdit.setHint("\u8bf7\u8f93\u5165\u540d\u5b57");
		 }
		 
		 phoneText.setText(user.getCellphone());
		 
		 String genderCode=user.getGenderCode();
		 
		 // A gender code other than 1_Gender or 2_Gender leaves sexText unchanged.
		 if(!TextUtils.isEmpty(genderCode)){
			 if(genderCode.equals("1_Gender")){
				 sexText.setText("\u7537");
			 }else if(genderCode.equals("2_Gender")){
				 sexText.setText("\u5973");
			 }
		 }
		 // the server sends the birthday as milliseconds in this field
		 if(!TextUtils.isEmpty(user.getNickName())&&!TextUtils.isEmpty(user.getNickName().replace("null", ""))){
			 Date date = new Date(Long.parseLong(user.getNickName().replace("null", "")));
             SimpleDateFormat format = new SimpleDateFormat(DateHelper.datePattern);
             birthdayText.setText(format.format(date));
		 }
		 
		 // roles "true" shows the teacher section and loads the technical-title names from the
		 // values of ProcessUtil's map; any other non-empty value hides it, and an empty value
		 // leaves its visibility unchanged.
		 if(!TextUtils.isEmpty(user.getRoles())){
			 if(TextUtils.equals(user.getRoles(), "true")){
				 showLayout.setVisibility(View.VISIBLE);
					 Map<String, String> technicals = ProcessUtil.getTechnicalTitles();
					 Collection<String> collection = technicals.values();
					 technicalNames = new ArrayList<String>(collection);
				
			 }else{
				 showLayout.setVisibility(View.GONE);
			 }
		 }
		 
		 if(!TextUtils.isEmpty(user.getPhone())&&!TextUtils.equals(user.getPhone(),"null")){
			 teacherEdit.setHint(user.getPhone());
		 }
		 
		 if(!TextUtils.isEmpty(user.getComments())){
			 // comments holds a title code, which the map turns into a display name; a code
			 // missing from the map sets null text.
			 technicalText.setText((CharSequence) ProcessUtil.getTechnicalTitles().get(user.getComments()));
		 }
		 
		 
		 String string=user.getInstituteNumber();
		 AppLog.e(string);
		 // instituteNumber holds JSON array text. If parsing fails partway, the entries already
		 // added stay in both lists, and the failure itself is ignored.
		 if(!TextUtils.isEmpty(string)){
			 
			instutitions.clear();
 			instutitionNames.clear();
			try {
				JSONArray jsonArray=new JSONArray(string);
				for (int i = 0; i < jsonArray.length(); i++) {
					Institution institution=new Institution();
					institution.setInstituteId(jsonArray.getJSONObject(i).getString("instituteId"));
					institution.setInstituteName(jsonArray.getJSONObject(i).getString("instituteName"));
					institution.setAuthorAtion(jsonArray.getJSONObject(i).getString("authoration"));
					institution.setDepartment(jsonArray.getJSONObject(i).getString("department"));
					instutitions.add(institution);
					instutitionNames.add(jsonArray.getJSONObject(i).getString("instituteName"));
				}
			} catch (Exception e) {
				
			}
				if(instutitions.size()>0){
					// The saved index is stored per caId and defaults to 0. For example, a saved
					// index of 2 with two institutions fails 2 <= 1, so no institution or
					// permissions are bound and institutionIndex keeps its earlier value.
					int sIndex=PrefsUtil.getInt(user.getCaId(), 0);
					if(sIndex <= instutitions.size()-1){
						institutionIndex=sIndex;
						mechanismText.setText(instutitions.get(sIndex).getInstituteName());
						bindInstitution(instutitions.get(sIndex).getAuthorAtion(), user);
					}
					
	 				// The institution picker can only be opened when there is a real choice,
	 				// meaning at least two entries.
	 				if(instutitions.size()>=2){
						mechanismLayout.setOnClickListener(this);
	 			    }
	 			}
			
			}
	}
	
	/**
	 * The department is taken from instutitions at institutionIndex, not from a parameter, so the
	 * index must be valid before this is called. permission is JSON text with boolean flags named
	 * email, birthday and identificationNumber.
	 */
	private void bindInstitution(String permission, User user){
		
		// Strips the literal text "null" so that a missing department shows as blank.
		departmentText.setText(instutitions.get(institutionIndex).getDepartment().replace("null", ""));
		
        if(!TextUtils.isEmpty(permission) && !TextUtils.equals("null", permission)){
			try {
				
				// getBoolean throws when a flag is absent, and the catch then skips every flag not
				// yet applied.
				JSONObject jsonObject=new JSONObject(permission);
				// A false email flag disables the field and shows the no-permission hint;
				// otherwise the stored email, if any, becomes the hint.
				if(!jsonObject.getBoolean("email")){
					emailEdit.setEnabled(false);
					emailEdit.setHint(getString(R.string.user_info_more_no_permission));
				}else if(!TextUtils.isEmpty(user.getEmail()) && !TextUtils.isEmpty(user.getEmail().replace("null", ""))){
					emailEdit.setHint(user.getEmail());
				}
				
				// The birthday row only opens the date picker when the flag allows it; the
				// listener is never removed once attached, even if another institution is chosen
				// later.
				if(jsonObject.getBoolean("birthday")){
					birthdayLayout.setOnClickListener(this);
				}
				
				if(jsonObject.getBoolean("identificationNumber")){
					if(!TextUtils.isEmpty(user.getIdentificationNumber()) && !TextUtils.equals("null", user.getIdentificationNumber())){
						cardEdit.setHint(user.getIdentificationNumber());
					}
				}else{
					cardEdit.setEnabled(false);
					cardEdit.setHint(getString(R.string.user_info_more_no_permission));
				}
				
			} catch (Exception e) {
			}
		}else{
			// Without permission data all three fields are editable, and the birthday row is
			// clickable.
			birthdayLayout.setOnClickListener(this);
			emailEdit.setEnabled(true);
			cardEdit.setEnabled(true);
			
			
			if(!TextUtils.isEmpty(user.getEmail()) && !TextUtils.isEmpty(user.getEmail().replace("null", ""))){
				emailEdit.setHint(user.getEmail());
			}
			
			if(!TextUtils.isEmpty(user.getIdentificationNumber()) && !TextUtils.equals("null", user.getIdentificationNumber())){
				cardEdit.setHint(user.getIdentificationNumber());
			}
		}
        
        
	}
	
	
	private void showAvatarDialog() {
        // Position 0 opens the camera and position 1 the gallery; the picked image comes back
        // through onActivityResult.
        avatarDialog = new ChooserDialog(UserInfoActivity.this, new ChooserDialog.ChooserListener() {
            @Override
            public void onChoose(int position) {
                switch (position) {
                    case 0:
                    	ProcessUtil.openCamera(UserInfoActivity.this);
                        break;
                    case 1:
                    	ProcessUtil.openGallery(UserInfoActivity.this);
                        break;
                    default:
                        break;
                }
            }
        }, true);

        avatarDialog.show();
        avatarDialog.setCanceledOnTouchOutside(true);
    }
	
	
	private void submitUserInfo(){
		
		String string;
		
		// Without institutions the change goes to the main-institution path; otherwise it goes to
		// the selected institution's id.
		if(instutitions.size()==0){
			string= "https://api.example/uums-api/api/institute/main/human/"+currentUser.getCaId();
		}else{
			string= "https://api.example/uums-api/api/institute/"+instutitions.get(institutionIndex).getInstituteId()+"/human/"+currentUser.getCaId();
		}
		
		MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
		
		Map<String, String> jsonParams = new HashMap<String, String>();
		
		// Each field is sent only when non-empty, so a field cannot be cleared by submitting an
		// empty value. ID number, name and email are encrypted, gender is mapped back to its code,
		// and teaching length is sent as typed.
		if(!TextUtils.isEmpty(cardEdit.getText().toString())){
			jsonParams.put("identificationNumber", DesCipher.encrypt(cardEdit.getText().toString()));
		}
		if(!TextUtils.isEmpty(nameEdit.getText().toString())){
			jsonParams.put("name", DesCipher.encrypt(nameEdit.getText().toString()));
		}
		if(!TextUtils.isEmpty(sexText.getText().toString())){
			if(sexText.getText().equals("\u7537")){
				jsonParams.put("genderCode","1_Gender");
			}else if(sexText.getText().equals("\u5973")){
				jsonParams.put("genderCode","2_Gender");
			}
		}
		if(!TextUtils.isEmpty(emailEdit.getText().toString())){
			jsonParams.put("email",DesCipher.encrypt(emailEdit.getText().toString()));
		}
		if(!TextUtils.isEmpty(teacherEdit.getText().toString())){
			jsonParams.put("lengthOfTeaching",teacherEdit.getText().toString());
		}
		
		if(birthday!=null){
			// Formats the birthday with DateHelper.isoMillisPattern, unlike the yyyy-MM-dd pattern
			// used for display.
			SimpleDateFormat format = new SimpleDateFormat(DateHelper.isoMillisPattern);
			jsonParams.put("birthday", format.format(birthday));
		}
		
		if(!TextUtils.isEmpty(technicalText.getText().toString())){
			// getKey looks up the code whose display name matches the shown title, the reverse of
			// the lookup in bindUser.
			jsonParams.put("specialityTitleCode",ProcessUtil.getKey(ProcessUtil.getTechnicalTitles(), technicalText.getText().toString()));
		}
		
		AppLog.e(new Gson().toJson(jsonParams));
		String body=new Gson().toJson(jsonParams);
		
		// an empty JSON object means nothing was changed
		if(body.indexOf("}")==1){
			Toast.makeText(this, "\u60a8\u8fd8\u6ca1\u4fee\u6539\u4efb\u4f55\u4fe1\u606f", Toast.LENGTH_LONG).show();
			return;
		}
		// Shown only after the empty check, so the early return never leaves the dialog open.
		progressDialog.show();
		
		RequestBody requestBody = RequestBody.create(mediaType, body);
		
		OkHttpUtils.patch().url(string).headers(headers).requestBody(requestBody).build().execute(new StringCallback() {
			
			@Override
			public void onError(Call call, Exception e, int id) {
				AppLog.e(e.getMessage());
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				try {
				if(!TextUtils.isEmpty(e.getMessage())) {
					JSONObject object = new JSONObject(e.getMessage());
					Toast.makeText(UserInfoActivity.this,object.getString("detail"),Toast.LENGTH_SHORT).show();
				}
				} catch (Exception e2) {
					// Reached when the error message is not JSON or has no detail, so a generic
					// toast is shown instead.
					Toast.makeText(UserInfoActivity.this, "\u4fee\u6539\u7528\u6237\u4fe1\u606f\u5931\u8d25", Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onResponse(String response, int id) {
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				AppLog.e(response);
				
				if (!response.startsWith("{")) {
                    Toast.makeText(UserInfoActivity.this, "\u7528\u6237Cookie\u5f02\u5e38,\u8bf7\u9000\u51fa\u91cd\u65b0\u767b\u5f55", Toast.LENGTH_LONG).show();
                    return;
                }
				Toast.makeText(UserInfoActivity.this, "\u4fee\u6539\u6210\u529f", Toast.LENGTH_LONG).show();
				
				// A new name is broadcast through EventBus so other screens can update.
				// fetchUserInfo(0) then refreshes the stored user without rebinding this screen.
				if(!TextUtils.isEmpty(nameEdit.getText().toString())){
					 EventBus.getDefault().post(new UserInfoEvent("name",nameEdit.getText().toString()));
				}
				fetchUserInfo(0);
				
			}
		});
	}
	
	
	
	
	
	/**
	 * Sends the compressed image as a multipart "file" part on a separate OkHttpClient with only
	 * the Cookie header. OkHttp calls back on a background thread, so both callbacks report to the
	 * main thread through handler: what 0 carries the new portrait URL and what 1 means failure.
	 */
	private void uploadPortrait(File file) {
        MediaType mediaType = MediaType.parse("application/octet-stream");

        RequestBody fileBody = RequestBody.create(mediaType, file);

        MultipartBody requestBody = new MultipartBody.Builder().setType(MediaType.parse("multipart/form-data")).addFormDataPart("file", file.getName(), fileBody)
                .build();

        Request request = new Request.Builder().post(requestBody).addHeader("Cookie", headers.get("Cookie"))
                .url("https://api.example/uums-api/api/account/app/" + currentUser.getCaId()).build();

        OkHttpClient client = new OkHttpClient();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The field is read once into a local because onDestroy sets it to null; a null
                // value means the activity is gone and the response is dropped.
                final Handler target = handler;
                if (target == null) {
                    return;
                }

                // A non-200 status, or a body without a "portrait" key, reports failure as what 1.
                if (response.code() == 200) {
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        String portrait = object.getString("portrait");

                        target.obtainMessage(0, portrait).sendToTarget();
                    } catch (Exception e) {
                        AppLog.e(e.getMessage());
                        target.obtainMessage(1).sendToTarget();
                    }
                } else {
                    target.obtainMessage(1).sendToTarget();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
            	// runs off the main thread, so the toast is shown through the handler
            	if (handler != null) {
            		handler.obtainMessage(1).sendToTarget();
            	}
            }
        });

    }
	
	/**
	 * Created during field setup on the main thread, so its messages run on the main thread, where
	 * views can be touched. Case 0 loads the new avatar and posts a UserInfoEvent; case 1 shows
	 * the failure toast.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String portrait=(String) msg.obj;
				Glide.with(UserInfoActivity.this).load(portrait).placeholder(R.mipmap.my_icon)
				.error(R.mipmap.my_icon)
				.transform(new AvatarTransformation(UserInfoActivity.this)).into(userIcon);
				EventBus.getDefault().post(new UserInfoEvent(portrait));
				break;

			case 1:
				Toast.makeText(UserInfoActivity.this, "\u4fee\u6539\u5934\u50cf\u5931\u8d25", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	
	
	private void compressImage(File file) {
		// Luban skips compressing files under 100 KB and writes its output to getPortraitDir. The
		// filter leaves out empty paths and GIFs, success triggers the upload, and errors are only
		// logged, so the user sees no message.
		Luban.with(this).load(file).ignoreBy(100).setTargetDir(getPortraitDir())
                .setFocusAlpha(false).filter(new CompressionPredicate() {
		        @Override
		        public boolean apply(String path) {
		            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
		        }
		    }).setCompressListener(new OnCompressListener() {
		        @Override
		        public void onStart() {
		        }

		        @Override
		        public void onSuccess(File file) {
		        	AppLog.e(file.getAbsolutePath());
		        	uploadPortrait(file);
		        }

		        @Override
		        public void onError(Throwable e) {
		        	AppLog.e("e-----"+e.getMessage());
		        }
		    }).launch();
    }
	
	private String getPortraitDir() {
        // The mkdirs result is ignored, and the same path is returned whether the directory was
        // created, already existed or could not be made.
        String path = Environment.getExternalStorageDirectory() + "/medapp/image/";

        if (new File(path).mkdirs()) {
        }

        return path;
    }
	
	
	@Override
    public void onDestroy() {
        super.onDestroy();

        // Drops pending messages and sets the field to null, so a late upload callback finds null
        // and stops instead of updating a destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
	

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// The camera result carries no data to read; the photo is taken from the fixed cameraFile
		// path.
		if (requestCode == 200 && resultCode == RESULT_OK)
        {
            compressImage(cameraFile);
        }
		
		if (requestCode == 100 && resultCode == RESULT_OK && data != null)
        {
            Uri uri = data.getData();

            String[] proj = {MediaStore.Images.Media.DATA};

            // Resolves the gallery URI to a file path through the DATA column, falling back to
            // uri.getPath() when there is no cursor, no row or no such column.
            final Cursor cursor = getContentResolver().query(uri, proj, null, null, null);

            if (cursor != null)
            {
                boolean hasRow = cursor.moveToFirst();

                int column_index = cursor.getColumnIndex(proj[0]);

                picturePath = hasRow && column_index >= 0 ? cursor.getString(column_index) : uri.getPath();

                cursor.close();
            }
            else
            {
                picturePath = uri.getPath();
            }

            final File file = new File(picturePath);

            compressImage(file);
        }
		
		// Result 201 from the phone screen means the phone was changed there, so the number is
		// re-read from MyApplication's user.
		if(requestCode==101 && resultCode==201){
			phoneText.setText(MyApplication.getUser().getCellphone());
		}
		
		
		// Result 202 from the more-info screen triggers a full reload that also rebinds this
		// screen.
		if(requestCode==102 && resultCode==202){
			fetchUserInfo(1);
		}
		
	}

	@Override
	public void onClick(View v)
	{
		// Every clickable row and button of this screen goes through this one dispatcher; the rows
		// for institution and birthday only arrive here once bindUser or bindInstitution has
		// attached them.
		switch (v.getId())
		{
			case R.id.ib_back:
				finish();
				break;
			case R.id.user_layout:
				showAvatarDialog();
				break;
			case R.id.phone_layout:
				Intent intent=new Intent(this, FindPasswordActivity.class);
				// The phone row opens FindPasswordActivity with code 1, and the result is handled
				// under request code 101.
				intent.putExtra("code", 1);
				startActivityForResult(intent, 101);
				break;
			case R.id.sex_layout:
				// Loads the two gender values and shows only the list picker.
				pickerMode=106;
				List<String> sexData=Arrays.asList(genders);
				wheelPicker.setData(sexData);
				wheelLayout.setVisibility(View.VISIBLE);
				wheelPicker.setVisibility(View.VISIBLE);
				datePicker.setVisibility(View.GONE);
				break;
			case R.id.mechanism_layout:
				// Opening resets the selection to 0, so confirming without scrolling chooses the
				// first institution. The names are loaded only when there are at least two.
				institutionIndex=0;
				pickerMode=100;
				if(instutitions.size()>=2 && instutitionNames.size()>0){
					wheelPicker.setData(instutitionNames);
				}
				wheelLayout.setVisibility(View.VISIBLE);
				wheelPicker.setVisibility(View.VISIBLE);
				datePicker.setVisibility(View.GONE);
				break;
			case R.id.bt_sumbit:
				// pickerMode is not changed by the birthday row, so confirming the date picker
				// repeats the last list mode; with the default of 100 this branch also runs. It
				// rebinds permissions for the chosen institution and saves the index under the
				// account's caId.
				if(pickerMode==100){
		           if(instutitions.size()>=2 && institutionIndex <= instutitions.size()-1){
		        	   bindInstitution(instutitions.get(institutionIndex).getAuthorAtion(), MyApplication.getUser());
				   }
				   PrefsUtil.putInt(currentUser.getCaId(), institutionIndex);
				}
				// The selection listener fires only when the wheel moves, so confirming an
				// untouched picker with empty text takes the first item.
				if(pickerMode==105 && TextUtils.isEmpty(technicalText.getText().toString())){
					technicalText.setText(wheelPicker.getData().get(0).toString());
				}
				if(pickerMode==106 && TextUtils.isEmpty(sexText.getText().toString())){
					sexText.setText(wheelPicker.getData().get(0).toString());
				}
				
				wheelLayout.setVisibility(View.GONE);
				break;
			case R.id.bt_cancel:
				wheelLayout.setVisibility(View.GONE);
				break;
			case R.id.more_layout:
				Intent intent2=new Intent(this, UserMoreInfoActivity.class);
				
				// Passes the selected institution's permission JSON and id only when the index is
				// valid; otherwise the more-info screen opens without them.
				if(instutitions.size()>0 && institutionIndex <= instutitions.size()-1){
					intent2.putExtra("data", instutitions.get(institutionIndex).getAuthorAtion());
					intent2.putExtra("id", instutitions.get(institutionIndex).getInstituteId());
				}
				
				startActivityForResult(intent2, 102);
				break;
			case R.id.birthday_layout:
				// Shows the date picker in the shared panel without changing pickerMode.
				wheelLayout.setVisibility(View.VISIBLE);
				wheelPicker.setVisibility(View.GONE);
				datePicker.setVisibility(View.VISIBLE);
				break;
			case R.id.user_technical_layout:
				// Does nothing unless bindUser loaded technical titles, which happens only for a
				// roles value of "true".
				if(technicalNames!=null && technicalNames.size()>0){
					pickerMode=105;
					wheelPicker.setData(technicalNames);
					wheelLayout.setVisibility(View.VISIBLE);
					wheelPicker.setVisibility(View.VISIBLE);
					datePicker.setVisibility(View.GONE);
				}
				break;
			case R.id.bt_sumbit1:
				submitUserInfo();
				break;
				
		}
	}
}
