/*
 * Builds the profile tab. It inflates a cached layout, fills the header from the current user held
 * by MyApplication, and adds a fixed list of menu rows whose clicks all go through one listener.
 * onCreateView must run before onActivityCreated, because populateUser writes into the views that
 * bindViews looks up. A user whose guest field is "true" sets the guest flag; after that every
 * menu row, the settings icon and the header button lead to logout, which wipes the session and
 * opens the login screen. Avatar and name changes made elsewhere arrive as UserUpdateEvent through
 * EventBus while the fragment is registered, between onActivityCreated and onDestroy.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.activity.BookStoreActivity;
import com.synorix.nationalmedicalPhone.activity.FindPasswordActivity;
import com.synorix.nationalmedicalPhone.activity.GuideActivity;
import com.synorix.nationalmedicalPhone.activity.LoginActivity;
import com.synorix.nationalmedicalPhone.activity.PayPointActivity;
import com.synorix.nationalmedicalPhone.activity.RechargeRecordActivity;
import com.synorix.nationalmedicalPhone.activity.SettingActivity;
import com.synorix.nationalmedicalPhone.activity.UserInfoActivity;
import com.synorix.nationalmedicalPhone.activity.WebActivity;
import com.synorix.nationalmedicalPhone.application.MyApplication;
import com.synorix.nationalmedicalPhone.bean.User;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import cache.CacheManager;
import app.database.AppDatabase;
import effect.BlurBitmapTransformation;
import event.UserUpdateEvent;
import transform.BorderTransformation;
import app.common.BookServiceApi;
import app.common.MenuItemFactory;

import app.log.AppLog;

@SuppressLint("ValidFragment")
public class MeFragment extends BaseWebFragment {
    public LinearLayout contentLayout;
    public RelativeLayout userLayout;
    public TextView nameText, phoneText, logoutText;
    public ImageView avatarImage, settingIcon, backgroundImage;
    public View rootView;
    /**
     * Current user, read from MyApplication in populateUser. It is null when nobody is signed in,
     * and then the header keeps its layout defaults.
     */
    public User user;
    /**
     * True only after populateUser sees a user whose guest field is "true". The click handlers
     * read it to send guests to logout instead of the screen they asked for.
     */
    public boolean guest = false;
    /**
     * Set once the menu rows have been added, so a later populateUser call on the same cached
     * rootView does not append a second copy.
     */
    private boolean menuBuilt = false;

    /**
     * Shared by every menu row. Each case first checks the guest flag. The web-page cases also
     * check user for null, because they read its token for the address.
     */
    public View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag must hold the row's string resource id as text, such as the id of
            // R.string.me_video. A tag that does not parse as an int throws NumberFormatException,
            // and an id with no matching case is ignored.
            switch (Integer.parseInt(view.getTag().toString())) {
                case R.string.me_bookstore:
                    if (guest) {
                        logout();
                    } else
                        startActivity(new Intent(getActivity(), BookStoreActivity.class));
                    break;
                case R.string.me_new_information:
                    if (guest) {
                        logout();
                    } else {
                        Intent index = new Intent(getActivity(), GuideActivity.class);
                        index.putExtra("code", 1);
                        startActivity(index);
                    }
                    break;
                case R.string.me_read_point:
                    if (guest) {
                        logout();
                    } else
                        startActivity(new Intent(getActivity(), PayPointActivity.class));
                    break;
                case R.string.me_customs_bag:
                    if (guest || user == null) {
                        logout();
                    } else {
                        // The token is appended as-is at the end of the query, so the page
                        // receives it exactly as it is stored on the user.
                        String url = "https://wap.medlib.example/yishixueyuan/owncustomer.html?token="
                                + user.getToken();
                        openUrl(url);
                    }
                    break;
                case R.string.me_video:
                    if (guest || user == null) {
                        logout();
                    } else {
                        String url = "https://surgery.medlib.example/cst-phone/ui/list.html?type=2&token="
                                + user.getToken();
                        openUrl(url);
                    }
                    break;
                case R.string.me_test_pager:
                    if (guest || user == null) {
                        logout();
                    } else {
                        // Here the token follows a '#', so it ends up in the fragment part of the
                        // address rather than in the query.
                        String url = "https://exam.vendor.example/pc/student/student.html?platform=ebook&gettedparpers=1#&token="
                                + user.getToken();
                        openUrl(url);
                    }
                    break;
                case R.string.me_book:
                    if (guest || user == null) {
                        logout();
                    } else {
                        String url = "https://wap.medlib.example/yishixueyuan/ownbooks.html?token="
                                + user.getToken();
                        openUrl(url);
                    }
                    break;
                case R.string.me_recharge_consumption_record:
                    if (guest) {
                        logout();
                    } else
                        startActivity(new Intent(getActivity(), RechargeRecordActivity.class));
                    break;
                case R.string.me_written_of:
                    if (guest) {
                        logout();
                    } else {
                        Intent indexi = new Intent(getActivity(), FindPasswordActivity.class);
                        indexi.putExtra("code", 2);
                        startActivity(indexi);
                    }
                    break;
                case R.string.me_setting: {
                    if (guest) {
                        logout();
                    } else
                        startActivity(new Intent(getActivity(), SettingActivity.class));
                    break;
                }
            }
        }
    };


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 注册eventbus
        populateUser();
        // The guard stops a second onActivityCreated on the same instance from registering twice,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_me, container, false);
        }

        // Runs on every call, so the fields always point into rootView even when that view was
        // reused.
        bindViews();
        return rootView;
    }

    /**
     * Looks up the header views and the menu container and wires the header button. The casts
     * assume the element types declared in the layout.
     */
    private void bindViews() {
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content);
        userLayout = (RelativeLayout) rootView.findViewById(R.id.user_layout);
        nameText = (TextView) rootView.findViewById(R.id.txtName);
        phoneText = (TextView) rootView.findViewById(R.id.txtPhone);
        logoutText = (TextView) rootView.findViewById(R.id.login_out);
        avatarImage = (ImageView) rootView.findViewById(R.id.icon);
        settingIcon = (ImageView) rootView.findViewById(R.id.setting_icon);
        backgroundImage = (ImageView) rootView.findViewById(R.id.user_bg);
        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A signed-in non-guest sees a confirmation dialog first. A guest, an empty guest
                // field or no user at all goes straight to logout; for a guest this button acts as
                // sign-in, because populateUser changed its label.
                if (user != null && !TextUtils.isEmpty(user.getGuest()) && !TextUtils.equals("true", user.getGuest())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("确定退出登录");
                    // The negative button carries the confirm label and runs logout. The positive
                    // button has no listener and only dismisses the dialog.
                    builder.setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    logout();
                                }
                            });
                    builder.setPositiveButton("取消", null);
                    builder.create();
                    builder.show();
                } else {
                    logout();
                }
            }
        });
    }

    /**
     * Fills the header from the current user, then adds the menu rows once. With a null user the
     * header stays unchanged and guest stays false, but the menu is still built.
     */
    private void populateUser() {
        user = MyApplication.getCurrentUser();
        if (user != null) {

            // getGuest must not return null here, or this line throws. "true" marks a guest and
            // any other value a signed-in account.
            if (!user.getGuest().equals("true")) {
                userLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), UserInfoActivity.class));
                    }
                });
                // An empty name and the literal text "null" both fall back to the default label.
                // For example, a name of "null" shows the default label, not the word.
                if (!TextUtils.isEmpty(user.getName())) {
                    if ("null".equals(user.getName())) {
                        nameText.setText("书包用户");
                    } else {
                        nameText.setText(user.getName());
                    }
                } else {
                    nameText.setText("书包用户");
                }
                phoneText.setText(user.getCellphone());
                guest = false;
                // The same portrait URL feeds two Glide requests. One loads a bordered avatar and
                // shows a fallback icon on error; the other loads a blurred, center-cropped header
                // background and shows its placeholder while loading.
                Glide.with(getActivity()).load(user.getPortrait())
                        .placeholder(R.mipmap.my_icon)//设置在加载过程中的展位图片
                        .error(R.mipmap.my_icon)
                        .transform(new BorderTransformation(getActivity(), 2, Color.parseColor("#ffffff")))
                        .into(avatarImage);

                Glide.with(getActivity()).load(user.getPortrait())
                        .placeholder(R.mipmap.us_bg)//设置在加载过程中的展位图片
                        .bitmapTransform(new BlurBitmapTransformation(getActivity(), 15),
                                new CenterCrop(getActivity()))
                        .into(backgroundImage);
            } else {
                guest = true;
                logoutText.setText("立即登录");
            }
            // Set for guests and accounts alike. The guest flag is read at click time, so a later
            // change to it takes effect without wiring the listener again.
            settingIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (guest) {
                        logout();
                    } else {
                        startActivity(new Intent(getActivity(), SettingActivity.class));
                    }
                }
            });
        }
        if (menuBuilt) {
            return;
        }
        // Rows alternate with dividers, starting and ending with one. menuClickListener relies on
        // each row's tag holding the string id passed here.
        menuBuilt = true;
        contentLayout.addView(MenuItemFactory.createDivider());
        contentLayout.addView(MenuItemFactory.createItem(R.mipmap.shubao, R.string.me_bookstore, menuClickListener));
        contentLayout.addView(MenuItemFactory.createDivider());
        // The read-point row is the only one built with a tip text under its label.
        contentLayout.addView(MenuItemFactory.createTipItem(R.mipmap.yuedian, R.string.me_read_point, R.string.me_pay_tips, menuClickListener));
        contentLayout.addView(MenuItemFactory.createDivider());
        contentLayout.addView(MenuItemFactory.createItem(R.mipmap.tongguanbao, R.string.me_customs_bag, menuClickListener));
        contentLayout.addView(MenuItemFactory.createDivider());
        contentLayout.addView(MenuItemFactory.createItem(R.mipmap.shipin, R.string.me_video, menuClickListener));
        contentLayout.addView(MenuItemFactory.createDivider());
        contentLayout.addView(MenuItemFactory.createItem(R.mipmap.kaoshi, R.string.me_test_pager, menuClickListener));
        contentLayout.addView(MenuItemFactory.createDivider());
        contentLayout.addView(MenuItemFactory.createItem(R.mipmap.chongzhi, R.string.me_recharge_consumption_record, menuClickListener));
        contentLayout.addView(MenuItemFactory.createDivider());
        contentLayout.addView(MenuItemFactory.createItem(R.mipmap.xinban, R.string.me_new_information, menuClickListener));
        contentLayout.addView(MenuItemFactory.createDivider());
    }

    /**
     * Every web menu item opens through WebActivity, which receives the full address in the "url"
     * extra.
     */
    private void openUrl(String url) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Clears the session in this order: push binding, in-memory user, stored user rows, then the
     * persistent cache. Only after that does the login screen start and this activity finish. It
     * is also the guest path to sign-in, so a guest's tap on any protected row ends here.
     */
    private void logout() {
        BookServiceApi.unbindPushUser(activity);
        MyApplication.setUser(null);
        AppDatabase.getInstance().getUserDao().deleteAll();
        // 删除持久化缓存
        CacheManager.getInstance().clear();
        // 新建登录窗口
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // 在栈中清除原先的窗口
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Delivered on the main thread because it touches views. The event content is tested twice,
     * independently: content containing "http" reloads both images from it, and content containing
     * "name" sets the name label from event.getName(). Content with neither substring changes
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserUpdateEvent event) {
        String url = event.getContent();
        AppLog.e("url-----" + url);
        if (url.contains("http")) {
            Glide.with(getActivity()).load(url)
                    .placeholder(R.mipmap.my_icon)//设置在加载过程中的展位图片
                    .error(R.mipmap.my_icon)
                    .transform(new BorderTransformation(getActivity(), 2, Color.parseColor("#ffffff")))
                    .into(avatarImage);

            Glide.with(getActivity()).load(url)
                    .placeholder(R.mipmap.us_bg)//设置在加载过程中的展位图片
                    .bitmapTransform(new BlurBitmapTransformation(getActivity(), 15),
                            new CenterCrop(getActivity()))
                    .into(backgroundImage);
        }
        if (url.contains("name")) {
            nameText.setText(event.getName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated, so events stop once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
