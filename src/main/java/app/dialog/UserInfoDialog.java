/*
 * Collects a name, a gender and the text from user_edit_card in a dialog built on BaseDialog, with
 * the layout1 row shown only when showExtraFields is true. The name field's hint and the gender
 * radio buttons are prefilled from MyApplication.getUser(), which must be non-null. Submitting
 * dismisses first, then passes both text fields and the gender code to the listener.
 */
package app.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.application.MyApplication;
import com.synorix.nationalmedicalPhone.bean.User;

/**
 * 登录----信息提交弹窗
 */
public class UserInfoDialog extends BaseDialog {
    public UserSubmitListener listener;//确定按钮监听事件
    /**
     * Holds 1_Gender or 2_Gender, or stays null if no radio button is ever checked, and is passed
     * to the listener as it stands.
     */
    public String gender;//性别
    public boolean showExtraFields = false;
    public UserInfoDialog(Activity context, boolean showExtraFields) {
        super(context);
        this.showExtraFields = showExtraFields;
        setContentView(R.layout.dialog_user);
        // showExtraFields is assigned before initViews runs, since initViews reads it to show or
        // hide layout1.
        initViews();
    }

    private void initViews() {
        User user = MyApplication.getUser();
        EditText titleEdit = findViewById(R.id.user_edit_title);
        EditText cardEdit = findViewById(R.id.user_edit_card);
        LinearLayout layout = findViewById(R.id.layout1);
        if (showExtraFields) {
            layout.setVisibility(View.VISIBLE);
        }else {
            layout.setVisibility(View.GONE);
        }
        // The stored name is only a hint, so an untouched field submits an empty string rather
        // than that name.
        titleEdit.setHint(user.getName());
        RadioGroup radioGroup = findViewById(R.id.radio);
        RadioButton rb_man = findViewById(R.id.radio_man);
        RadioButton rb_women = findViewById(R.id.radio_women);
        Button close_dialog = findViewById(R.id.bt_cancel);
        Button sumbit_dialog = findViewById(R.id.bt_sumbit);
        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sumbit_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null){
                    listener.onSubmit(titleEdit.getText().toString(), gender,cardEdit.getText().toString());
                }
            }
        });
        //性别
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId){
                    case  R.id.radio_man:
                        gender = "1_Gender";
                        break;
                    case  R.id.radio_women:
                        gender = "2_Gender";
                        break;
                }
            }
        });
        // The prefill runs after the change listener is attached, so checking a button here also
        // sets gender; an empty or unknown code leaves it null.
        String genderCode = user.getGenderCode();
        if (!TextUtils.isEmpty(genderCode)) {
            if(genderCode.equals("1_Gender")){
                rb_man.setChecked(true);
            }else if(genderCode.equals("2_Gender")){
                rb_women.setChecked(true);
            }
        }
    }

    public interface UserSubmitListener {
        void onSubmit(String name,String gender,String idCard);//弹窗提交回调方法
    }

    public void setListener(UserSubmitListener listener) {
        this.listener = listener;
    }
}
