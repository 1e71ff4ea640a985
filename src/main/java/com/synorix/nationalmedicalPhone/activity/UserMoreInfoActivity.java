/*
 * Lets the current user edit extra profile details and sends them to the server as one PATCH
 * request. onCreate reads the permission JSON and the institute id from the intent, builds the
 * Cookie and api-version headers, binds the views, loads the code-to-label dictionary, and then
 * shows the stored values as hints or picker labels. Tapping one of four picker rows loads a JSON
 * asset into a shared wheel, and pickerType decides which label a pick writes to. On submit, only
 * non-empty fields are collected and picker labels are mapped back to codes. A JSON reply closes
 * the screen with result 202.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.log.AppLog;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.gson.Gson;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.application.MyApplication;
import com.synorix.nationalmedicalPhone.bean.Document;
import com.synorix.nationalmedicalPhone.bean.User;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import cache.CacheManager;

import app.common.DesCipher;
import app.common.ProcessUtil;

import com.zhy.http.okhttp.OkHttpUtils;

import com.zhy.http.okhttp.callback.StringCallback;

public class UserMoreInfoActivity extends Activity implements View.OnClickListener {

    /**
     * Parallel lists rebuilt by populateDictionary: entry i of documents is the parsed item whose
     * name is entry i of dictionaryNames, and dictionaryNames is what the wheel displays.
     */
    private List<Document> documents = new ArrayList<>();
    private List<String> dictionaryNames = new ArrayList<>();
    private ImageButton backButton;
    private EditText edit_qq, edit_address, edit_wechat, edit_graduationcollege, edit_graduationmajor
            , edit_occupation, edit_graduationYear;
    private TextView degreeText, degreeTypeText, diplomaText, ethnicityText;
    private RelativeLayout ethnicityLayout, degreeLayout, diplomaLayout, degreeTypeLayout;
    private Button submitButton, cancelButton, confirmButton;
    private String permissionJson,instituteId;
    /**
     * Replaced in onCreate by ProcessUtil.loadDictionaryMap(). It turns stored codes into labels
     * for display and, through ProcessUtil.getCode, turns labels back into codes on submit.
     */
    private Map<String, String> dictionaryMap = new HashMap<>();
    private WheelPicker wheelPicker;
    /**
     * Stays 0 until a picker row is tapped; setPickedText ignores any value outside 1 to 4, so a
     * pick made then changes no label.
     */
    private int pickerType = 0; // 1 ethnicity , 2 degree  3 degreeType ,4 diploma
    /**
     * Set to false each time a new list is loaded and to true once the wheel reports a selection;
     * the confirm button uses it to apply the first entry when the user never scrolled.
     */
    private boolean  itemSelected = false;
    private User user;
    private LinearLayout  wheelLayout;
    private ProgressDialog progressDialog;
    /**
     * Filled once in onCreate, so the PATCH carries the cookie that was cached when the screen
     * opened.
     */
    private Map<String, String> headers = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_more);
        permissionJson = getIntent().getStringExtra("data");
        instituteId = getIntent().getStringExtra("id");
        user = MyApplication.getCurrentUser();
        headers.put("Cookie", CacheManager.getInstance().getCookie());
        headers.put("api-version","3");
        // Views must be bound before applyFieldHints runs, because it writes hints and labels into
        // them and attaches click listeners.
        initViews();
        // Loaded before applyFieldHints because the stored codes for the four picker fields are
        // displayed through this map.
        dictionaryMap = ProcessUtil.loadDictionaryMap();

        applyFieldHints();

        progressDialog = new ProgressDialog(this);

    }

    private void initViews() {

        submitButton = (Button) findViewById(R.id.bt_sumbit);
        submitButton.setOnClickListener(this);
        edit_wechat = (EditText) findViewById(R.id.edit_wechat);
        edit_occupation = (EditText) findViewById(R.id.edit_occupation);
        edit_graduationYear = (EditText) findViewById(R.id.edit_graduationYear);
        edit_graduationcollege = (EditText) findViewById(R.id.edit_graduationcollege);
        edit_graduationmajor = (EditText) findViewById(R.id.edit_graduationmajor);
        edit_qq = (EditText) findViewById(R.id.edit_qq);
        edit_wechat = (EditText) findViewById(R.id.edit_wechat);
        edit_address = (EditText) findViewById(R.id.edit_address);

        ethnicityLayout = (RelativeLayout) findViewById(R.id.ethnicityCode_layout);
        degreeLayout = (RelativeLayout) findViewById(R.id.degreeCode_layout);
        diplomaLayout = (RelativeLayout) findViewById(R.id.diplomaCode_layout);
        degreeTypeLayout = (RelativeLayout) findViewById(R.id.degreeCodeType_layout);
        ethnicityText = (TextView) findViewById(R.id.text_ethnicityCode);
        degreeText = (TextView) findViewById(R.id.text_degreeCode);
        degreeTypeText = (TextView) findViewById(R.id.text_degreeCodeType);
        diplomaText = (TextView) findViewById(R.id.text_diplomaCode);

        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);
        wheelLayout =(LinearLayout) findViewById(R.id.whell_layout);
        cancelButton = (Button)findViewById(R.id.bt_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = (Button)findViewById(R.id.bt_sumbit1);
        confirmButton.setOnClickListener(this);

        wheelPicker =(WheelPicker)findViewById(R.id.main_wheel_center);
        // Each selection writes straight to the label chosen by pickerType, so that label already
        // changes while scrolling, before confirm or cancel is pressed.
        wheelPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker wheelPicker, Object o, int i) {
                itemSelected = true;
                setPickedText(String.valueOf(o));
            }
        });
    }

    /**
     * Parses an asset JSON of the form data.items[] into documents and dictionaryNames, and opens
     * the wheel on those names when at least one item was read. Empty or null input returns at
     * once and leaves the previous lists and wheel untouched.
     */
    private void populateDictionary(String data) {

        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            // Both lists are cleared first so they never mix items from two assets; if parsing
            // then fails, they may hold only the items read before the error, and the wheel is not
            // shown.
            documents.clear();
            dictionaryNames.clear();

            AppLog.e("e-------" + data);

            JSONObject jsonObject = new JSONObject(data);
            JSONObject json2 = jsonObject.getJSONObject("data");
            JSONArray jsonArray = json2.getJSONArray("items");
            // Walks the array from last to first, so the wheel lists items in reverse asset order:
            // for items A, B, C it shows C, B, A, and index 0 is C.
            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                Document document = new Document();
                document.setDictionaryCode(jsonArray.getJSONObject(i).getString("dictionaryCode"));
                document.setDictionaryId(jsonArray.getJSONObject(i).getInt("dictionaryId"));
                document.setParentDictionaryCode(jsonArray.getJSONObject(i).getString("parentDictionaryCode"));
                document.setDictionaryName(jsonArray.getJSONObject(i).getString("dictionaryName"));
                documents.add(document);
                dictionaryNames.add(jsonArray.getJSONObject(i).getString("dictionaryName"));
            }
        } catch (Exception e) {
            AppLog.e("e-------" + e.getMessage());
            return;
        }

        // Resetting itemSelected here makes confirm-without-scrolling apply the new list's first
        // entry rather than depend on an earlier pick.
        if (documents.size() > 0 && dictionaryNames.size() > 0){
            wheelLayout.setVisibility(View.VISIBLE);
            wheelPicker.setVisibility(View.VISIBLE);
            itemSelected = false;
            wheelPicker.setData(dictionaryNames);
        }


    }

    /**
     * Fills the form from the current user, then applies the permission JSON. Text fields only get
     * hints, never text, so an untouched field stays empty and is left out on submit. Every "null"
     * substring is removed from each value first, so a value of exactly "null" becomes empty and
     * is skipped.
     */
    private void applyFieldHints() {
        if (!TextUtils.isEmpty(user.getArea()) && !TextUtils.isEmpty(user.getArea().replace("null", ""))) {
            edit_occupation.setHint(user.getArea().replace("null", ""));
        }
        if (!TextUtils.isEmpty(user.getUnit()) && !TextUtils.isEmpty(user.getUnit().replace("null", ""))) {
            edit_wechat.setHint(user.getUnit().replace("null", ""));
        }
        if (!TextUtils.isEmpty(user.getQq()) && !TextUtils.isEmpty(user.getQq().replace("null", ""))) {
            edit_qq.setHint(user.getQq().replace("null", ""));
        }
        if (!TextUtils.isEmpty(user.getCollege()) && !TextUtils.isEmpty(user.getCollege().replace("null", ""))) {
            edit_graduationcollege.setHint(user.getCollege().replace("null", ""));
        }
        if (!TextUtils.isEmpty(user.getDepartment()) && !TextUtils.isEmpty(user.getDepartment().replace("null", ""))) {
            edit_graduationYear.setHint(user.getDepartment().replace("null", ""));
        }
        if (!TextUtils.isEmpty(user.getMajor()) && !TextUtils.isEmpty(user.getMajor().replace("null", ""))) {
            edit_graduationmajor.setHint(user.getMajor().replace("null", ""));
        }
        if (!TextUtils.isEmpty(user.getAddress()) && !TextUtils.isEmpty(user.getAddress().replace("null", ""))) {
            edit_address.setHint(user.getAddress().replace("null", ""));
        }

        // The four picker labels show the stored code translated through dictionaryMap, so they
        // read as names; submitChanges later turns them back into codes.
        if (!TextUtils.isEmpty(user.getCity()) && !TextUtils.isEmpty(user.getCity().replace("null", "")))
            ethnicityText.setText(dictionaryMap.get(user.getCity().replace("null", "")));

        if (!TextUtils.isEmpty(user.getDeleted()) && !TextUtils.isEmpty(user.getDeleted().replace("null", "")))
            degreeTypeText.setText(dictionaryMap.get(user.getDeleted().replace("null", "")));

        if (!TextUtils.isEmpty(user.getClassNo()) && !TextUtils.isEmpty(user.getClassNo().replace("null", "")))
            degreeText.setText(dictionaryMap.get(user.getClassNo().replace("null", "")));

        if (!TextUtils.isEmpty(user.getStudentNo()) && !TextUtils.isEmpty(user.getStudentNo().replace("null", ""))) {
            diplomaText.setText(dictionaryMap.get(user.getStudentNo().replace("null", "")));
        }

        // With no permission data, every picker row is clickable and every text field stays
        // editable.
        if (TextUtils.isEmpty(permissionJson) || TextUtils.isEmpty(permissionJson.replace("null", ""))) {
            ethnicityLayout.setOnClickListener(this);
            degreeLayout.setOnClickListener(this);
            diplomaLayout.setOnClickListener(this);
            degreeTypeLayout.setOnClickListener(this);
        } else {
            try {
                // Runs after the hints above, so a denied field's hint is overwritten with the
                // no-permission text. Text fields are disabled when their flag is false, while
                // picker rows get a click listener only when their flag is true. getBoolean throws
                // on a missing or non-boolean key, and the empty catch stops there, leaving every
                // later flag unapplied.
                JSONObject permission = new JSONObject(permissionJson);
                if (!permission.getBoolean("occupation")) {
                    edit_occupation.setEnabled(false);
                    edit_occupation.setHint(getString(R.string.user_info_more_no_permission));
                }
                if (!permission.getBoolean("qq")) {
                    edit_qq.setEnabled(false);
                    edit_qq.setHint(getString(R.string.user_info_more_no_permission));
                }
                if (!permission.getBoolean("wechat")) {
                    edit_wechat.setEnabled(false);
                    edit_wechat.setHint(getString(R.string.user_info_more_no_permission));
                }
                if (!permission.getBoolean("address")) {
                    edit_address.setEnabled(false);
                    edit_address.setHint(getString(R.string.user_info_more_no_permission));
                }
                if (!permission.getBoolean("graduationYear")) {
                    edit_graduationYear.setEnabled(false);
                    edit_graduationYear.setHint(getString(R.string.user_info_more_no_permission));
                }
                if (!permission.getBoolean("graduationCollege")) {
                    edit_graduationcollege.setEnabled(false);
                    edit_graduationcollege.setHint(getString(R.string.user_info_more_no_permission));
                }
                if (!permission.getBoolean("graduationMajor")) {
                    edit_graduationmajor.setEnabled(false);
                    edit_graduationmajor.setHint(getString(R.string.user_info_more_no_permission));
                }

                if (permission.getBoolean("ethnicityCode")) {
                    ethnicityLayout.setOnClickListener(this);
                }

                if (permission.getBoolean("diplomaCode")) {
                    diplomaLayout.setOnClickListener(this);
                }

                if (permission.getBoolean("degreeTypeCode")) {
                    degreeTypeLayout.setOnClickListener(this);
                }

                if (permission.getBoolean("degreeCode")) {
                    degreeLayout.setOnClickListener(this);
                }

            } catch (Exception e) {

            }
        }
    }


    /**
     * Writes a picked name to the label selected by pickerType; 0 or any other value matches no
     * case and writes nothing.
     */
    private void setPickedText(String str) {
        switch (pickerType) {
            case 1:
                ethnicityText.setText(str);
                break;
            case 2:
                degreeText.setText(str);
                break;
            case 3:
                degreeTypeText.setText(str);
                break;
            case 4:
                diplomaText.setText(str);
                break;
        }
    }

    /**
     * Builds a JSON body from the non-empty fields and sends it as a PATCH to the user's record,
     * under the given institute or under the main one when no id was passed.
     */
    private void submitChanges() {


        String apiUrl;

        // No institute id from the intent selects the main path; either way the record is
        // addressed by user.getCaId().
        if (TextUtils.isEmpty(instituteId)){
            apiUrl =  "https://api.medical-app.example/uums-api/api/institute/main/human/"+ user.getCaId() ;
        }else {
            apiUrl =  "https://api.medical-app.example/uums-api/api/institute/"+instituteId+"/human/"+ user.getCaId() ;
        }

        MediaType type = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> params = new HashMap<>();
        // qq, wechat and address pass through DesCipher.encrypt before being added; the other text
        // fields are sent as typed.
        if (!TextUtils.isEmpty(edit_qq.getText().toString())) {
            String qq = DesCipher.encrypt(edit_qq.getText().toString());
            params.put("qq", qq);
        }

        if (!TextUtils.isEmpty(edit_occupation.getText().toString())) {
            params.put("occupation", edit_occupation.getText().toString()+"");
        }

        if (!TextUtils.isEmpty(edit_wechat.getText().toString())) {
            String wechat = DesCipher.encrypt(edit_wechat.getText().toString());
            params.put("wechat", wechat);
        }

        if (!TextUtils.isEmpty(edit_graduationcollege.getText().toString())) {
            params.put("graduationCollege", edit_graduationcollege.getText().toString()+"");
        }

        if (!TextUtils.isEmpty(edit_graduationmajor.getText().toString())) {
            params.put("graduationMajor", edit_graduationmajor.getText().toString()+"");
        }

        if (!TextUtils.isEmpty(edit_graduationYear.getText().toString())) {
            params.put("graduationYear", edit_graduationYear.getText().toString()+"");
        }
        if (!TextUtils.isEmpty(edit_address.getText().toString())) {
            String address = DesCipher.encrypt(edit_address.getText().toString());
            params.put("address", address);
        }
        // Picker labels hold display names, so each one is mapped back to its code with
        // ProcessUtil.getCode and dictionaryMap before sending.
        if (!TextUtils.isEmpty(ethnicityText.getText().toString())) {
            params.put("ethnicityCode", ProcessUtil.getCode(dictionaryMap, ethnicityText.getText().toString()));
        }
        if (!TextUtils.isEmpty(diplomaText.getText().toString())) {
            params.put("diplomaCode", ProcessUtil.getCode(dictionaryMap, diplomaText.getText().toString()));
        }
        if (!TextUtils.isEmpty(degreeText.getText().toString())) {
            params.put("degreeCode", ProcessUtil.getCode(dictionaryMap, degreeText.getText().toString()));
        }
        if (!TextUtils.isEmpty(degreeTypeText.getText().toString())) {
            params.put("degreeTypeCode", ProcessUtil.getCode(dictionaryMap, degreeTypeText.getText().toString()));
        }

        AppLog.e(new Gson().toJson(params));
        String jsonParams = new Gson().toJson(params);

        // "{}" means no field was filled in
        if (jsonParams.indexOf("}") == 1){
            Toast.makeText(this, "您还没修改任何信息", Toast.LENGTH_LONG).show();
            return;
        }
        // The progress dialog is shown only once a request will really be sent, and both callbacks
        // dismiss it.
        progressDialog.show();

        RequestBody body = RequestBody.create(type, jsonParams);

        OkHttpUtils.patch().url(apiUrl).headers(headers).requestBody(body).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AppLog.e(e.getMessage());
                        if (progressDialog != null)
                            progressDialog.dismiss();

                        // The error message is parsed as JSON and its detail field is shown. A
                        // message that is not JSON or lacks detail falls into the catch and shows
                        // the generic failure toast, while an empty message shows no toast at all.
                        try {
                            if (!TextUtils.isEmpty(e.getMessage())) {
                                JSONObject json = new JSONObject(e.getMessage());
                                Toast.makeText(UserMoreInfoActivity.this, json.getString("detail"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e1) {
                            Toast.makeText(UserMoreInfoActivity.this, "修改用户信息失败", Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        AppLog.e(response);

                        if (progressDialog != null)
                            progressDialog.dismiss();

                        // A reply that does not start with "{" is reported as a cookie problem and
                        // the screen stays open; any JSON reply counts as success.
                        if (!response.startsWith("{")){
                            Toast.makeText(UserMoreInfoActivity.this, "用户Cookie异常,请退出重新登录", Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(UserMoreInfoActivity.this, "修改成功", Toast.LENGTH_LONG).show();
                            // Returns result code 202 to the activity that started this one before
                            // closing.
                            setResult(202);
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            // Each picker row sets pickerType before loading its asset, so later wheel selections
            // land in the matching label.
            case R.id.degreeCodeType_layout:
                pickerType = 3;
                String json3 = ProcessUtil.readAsset("degree_type.json",this);
                populateDictionary(json3);
                break;
            case R.id.diplomaCode_layout:
                pickerType = 4;
                String json4 = ProcessUtil.readAsset("education.json",this);
                populateDictionary(json4);
                break;
            case R.id.degreeCode_layout:
                pickerType = 2;
                String json2 = ProcessUtil.readAsset("degree.json",this);
                populateDictionary(json2);
                break;
            case R.id.ethnicityCode_layout:
                pickerType = 1;
                String json1 = ProcessUtil.readAsset("nation.json",this);
                populateDictionary(json1);
                break;
            case R.id.bt_sumbit:
                submitChanges();
                break;
            case R.id.bt_sumbit1:
                // If the wheel has fired no selection since the list was loaded, the first shown
                // entry is applied, which is the last item of the asset.
                if (!itemSelected){
                    setPickedText(wheelPicker.getData().get(0).toString());
                }
                wheelLayout.setVisibility(View.GONE);
                break;
            case R.id.bt_cancel:
                // Cancel only hides the wheel; a label already changed by scrolling keeps its new
                // text.
                wheelLayout.setVisibility(View.GONE);
                break;
        }
    }

}
