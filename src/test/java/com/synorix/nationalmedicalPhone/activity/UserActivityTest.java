/*
 * Exercises the profile screen and its edit screens against the server. Each test checks what the
 * screens show and what the server returns for the user afterwards. The helpers call the server
 * directly over HTTP. fetch reads the raw bytes, serve adds the service path and decodes the reply
 * as UTF-8, and field pulls one tag's text out of the XML. Edit screens report back through
 * activity results, and resultTo hands those results to the profile. The @After method logs in
 * again to undo the password, contact and nickname changes.
 */
package com.synorix.nationalmedicalPhone.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.AppDriver;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The profile (main screen's btn_user) and its edit screens, on the student account (the user info after a login on test). */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    /**
     * The password that the password tests switch to. The cleanup tries it first so it can undo
     * that change.
     */
    private static final String NEW_PASSWORD = "abc12345";

    private final AppDriver app = new AppDriver();

    /** The stand-in server's reply to one call, made as the app makes it. */
    static byte[] fetch(String url) throws IOException {
        // Reads the whole body in one call, and try-with-resources closes the stream even when
        // reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    static String serve(String call) throws IOException {
        return new String(fetch("http://service.example/EBook/service/" + call), StandardCharsets.UTF_8);
    }

    /**
     * Returns the text of the first occurrence of the tag, or "" if the opening tag is absent. For
     * "<token>ab</token>" and tag token: from is 0, the value starts at 0+5+2=7, the closing tag
     * is at 9, so the result is "ab".
     */
    static String field(String xml, String tag) {
        int from = xml.indexOf("<" + tag + ">");
        return from < 0 ? "" : xml.substring(from + tag.length() + 2, xml.indexOf("</" + tag + ">"));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String serverField(String tag) throws IOException {
        // Fetches user info with the first stored User's token, so the server's copy can be
        // compared with what the screen shows.
        return field(serve("user/info?uuid=" + FinalUtil.getFinalDb(app.current()).findAll(User.class).get(0).getToken()), tag);
    }

    /** The server keeps its state across tests: the student's record and test's nickname go back as seeded. */
    @After
    public void restoreTheStudent() throws IOException {
        // If a test left student on NEW_PASSWORD, this login returns a token and the password goes
        // back to 123456. Otherwise the token is empty and that step is skipped.
        String token = field(serve("user/login?username=student&password=" + NEW_PASSWORD), "token");
        if (!token.isEmpty()) {
            serve("user/modifyPwd?oldpwd=" + NEW_PASSWORD + "&newpwd=123456&uuid=" + token);
        }
        // With student on 123456 again, the phone, email and nickname are reset. Nicknames are
        // URL-encoded because they are not ASCII.
        token = field(serve("user/login?username=student&password=123456"), "token");
        serve("user/modifyPhone?phone=13800000002&uuid=" + token);
        serve("user/modifyEmail?email=student@mail.example&uuid=" + token);
        serve("user/modifyNickname?nickname=" + URLEncoder.encode("小李", "UTF-8") + "&uuid=" + token);
        // The test account's nickname is reset as well, because
        // afterALoginTheProfileShowsTheServersUserInfo changes it.
        token = field(serve("user/login?username=test&password=123456"), "token");
        serve("user/modifyNickname?nickname=" + URLEncoder.encode("测试用户", "UTF-8") + "&uuid=" + token);
    }

    private UserActivity openProfile() {
        StartTest.logIn(app, "student", "123456");
        app.click(R.id.btn_user);
        UserActivity user = app.waitForScreen(UserActivity.class);
        // Waits until the latest dialog, the profile's loading dialog, has closed, so the fields
        // are filled before a test reads them.
        assertTrue(app.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        return user;
    }

    /** The system's part: a finished edit screen's result goes back to the profile that started it. */
    private UserActivity resultTo(Activity edit) {
        UserActivity user = app.waitForScreen(UserActivity.class);
        // Passes the edit screen's starting intent, result code and result data to the profile, as
        // the system would when the edit screen finishes.
        shadowOf(user).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        return user;
    }

    @Test
    public void profileShowsTheServersActivationStateAndTheStoredFields() {
        UserActivity user = openProfile();
        // For student, the server reports the account as expired, and the profile shows that
        // state.
        assertEquals("已过期", text(user, R.id.active_state));
        app.click(R.id.user_message_layout);
        UserMessageActivity info = app.waitForScreen(UserMessageActivity.class);
        assertEquals("student", text(info, R.id.accounttext));
        assertEquals("李四", text(info, R.id.nametext));
    }

    @Test
    public void afterALoginTheProfileShowsTheServersUserInfo() {
        StartTest.logIn(app, "test", "123456");
        // User info arrives after the login completes, so the test waits until the stored User has
        // a nickname before it opens the profile.
        assertTrue(app.waitFor(() -> FinalUtil.getFinalDb(app.current()).findAll(User.class).get(0).getNickName() != null));
        app.click(R.id.btn_user);
        UserActivity user = app.waitForScreen(UserActivity.class);
        assertEquals("测试用户", text(user, R.id.user_nickname));
        assertEquals("13800000001", text(user, R.id.phone));
        assertEquals("test@mail.example", text(user, R.id.email));
        app.click(R.id.user_message_layout);
        assertEquals("示例医学院", text(app.waitForScreen(UserMessageActivity.class), R.id.schooltext));
        // Backs out of the detail screen, changes the nickname, then leaves the profile. Reopening
        // it from MainActivity must show the new name.
        app.current().onBackPressed();
        app.click(R.id.user_nick_layout);
        app.waitForScreen(ModifyNickNameActivity.class);
        app.type(R.id.newnick, "张同学");
        app.click(R.id.savenick);
        app.waitForScreen(UserActivity.class);
        app.click(R.id.ivBack);
        app.waitForScreen(MainActivity.class);
        app.click(R.id.btn_user);
        assertEquals("张同学", text(app.waitForScreen(UserActivity.class), R.id.user_nickname));
    }

    /** From the profile, saves a new nickname; the profile it returns to. */
    private UserActivity changeNicknameTo(String nickname) {
        openProfile();
        app.click(R.id.user_nick_layout);
        ModifyNickNameActivity nick = app.waitForScreen(ModifyNickNameActivity.class);
        app.type(R.id.newnick, nickname);
        app.click(R.id.savenick);
        return resultTo(nick);
    }

    @Test
    public void changeTheNickname() throws IOException {
        UserActivity user = changeNicknameTo("李同学");
        // The new name must appear in both nickname views on the profile and in the server's
        // record.
        assertEquals("李同学", text(user, R.id.user_nickname));
        assertEquals("李同学", text(user, R.id.head_nickname));
        assertEquals("李同学", serverField("nickName"));
    }

    @Test
    public void changeThePhoneAWrongNumberIsRefused() throws IOException {
        openProfile();
        app.click(R.id.user_number_layout);
        ModifyNumberActivity number = app.waitForScreen(ModifyNumberActivity.class);
        // A seven-digit number is refused locally with a toast and the edit screen stays open. The
        // eleven-digit number after it is saved.
        app.type(R.id.newnumber, "1234567");
        app.click(R.id.savenumber);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertSame(number, app.current());
        app.type(R.id.newnumber, "13912345678");
        app.click(R.id.savenumber);
        UserActivity user = resultTo(number);
        assertEquals("13912345678", text(user, R.id.phone));
        assertEquals("13912345678", serverField("phone"));
    }

    @Test
    public void changeTheEmailAWrongOrTakenAddressIsRefused() throws IOException {
        openProfile();
        app.click(R.id.user_email_layout);
        ModifyEmailActivity email = app.waitForScreen(ModifyEmailActivity.class);
        app.type(R.id.newemail, "li4.mail.example");
        app.click(R.id.saveemail);
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
        assertSame(email, app.current());
        // An address the test account already uses passes the local format check but is refused by
        // the server. That refusal arrives asynchronously, hence the wait for the toast.
        app.type(R.id.newemail, "test@mail.example");
        app.click(R.id.saveemail);
        assertTrue(app.waitFor(() -> "邮箱格式不正确或已被使用".equals(ShadowToast.getTextOfLatestToast())));
        assertSame(email, app.current());
        app.type(R.id.newemail, "li4@mail.example");
        app.click(R.id.saveemail);
        UserActivity user = resultTo(email);
        assertEquals("li4@mail.example", text(user, R.id.email));
        assertEquals("li4@mail.example", serverField("email"));
    }

    @Test
    public void changeThePasswordThenTheLoginScreen() {
        openProfile();
        app.click(R.id.user_password_layout);
        app.waitForScreen(ModifyPwdActivity.class);
        app.type(R.id.etOldPwd, "123456");
        app.type(R.id.newpwd, NEW_PASSWORD);
        app.type(R.id.surepwd, NEW_PASSWORD);
        app.click(R.id.savepwd);
        // A password change ends the session. The app returns to login, shows the success toast
        // and clears the stored token, and then the new password logs in.
        LoginActivity login = app.waitForScreen(LoginActivity.class);
        assertEquals(login.getString(R.string.pwd_success), ShadowToast.getTextOfLatestToast());
        List<User> users = FinalUtil.getFinalDb(login).findAll(User.class);
        assertEquals(null, users.get(0).getToken());
        app.type(R.id.et_login_phone_email_input, "student");
        app.type(R.id.et_login_password_input, NEW_PASSWORD);
        app.click(R.id.tv_login);
        app.waitForScreen(MainActivity.class);
    }

    @Test
    public void passwordRulesAndAWrongOldPassword() {
        openProfile();
        app.click(R.id.user_password_layout);
        ModifyPwdActivity pwd = app.waitForScreen(ModifyPwdActivity.class);
        // Each row holds the old password, the new one, the confirmation and the expected toast.
        // The three cases are a mismatch, a password that is too short, and a new password equal
        // to the old one.
        String[][] refused = {{"123456", NEW_PASSWORD, "abc12346", "两次密码输入不一致"},
                {"123456", "abc", "abc", "密码位数不正确或有特殊字符"}, {"123456", "123456", "123456", "新旧密码不能相同，请重新输入"}};
        for (String[] r : refused) {
            app.type(R.id.etOldPwd, r[0]);
            app.type(R.id.newpwd, r[1]);
            app.type(R.id.surepwd, r[2]);
            app.click(R.id.savepwd);
            assertEquals(r[3], ShadowToast.getTextOfLatestToast());
        }
        // The new passwords here are valid but the old one is wrong. The failure toast arrives
        // asynchronously, and the screen must stay open.
        app.type(R.id.etOldPwd, "654321");
        app.type(R.id.newpwd, NEW_PASSWORD);
        app.type(R.id.surepwd, NEW_PASSWORD);
        app.click(R.id.savepwd);
        assertTrue(app.waitFor(() -> pwd.getString(R.string.pwd_failed).equals(ShadowToast.getTextOfLatestToast())));
        assertSame(pwd, app.current());
    }

    /** A nickname changed just before is kept when the new photo is stored. */
    @Test
    public void uploadAnAvatarPicture() throws IOException {
        UserActivity user = changeNicknameTo("李同学");
        app.click(R.id.user_head);
        // The click starts a chooser. Its inner intent carries, under "output", the Uri where the
        // picked image must be written.
        Intent pick = shadowOf(user).getNextStartedActivityForResult().intent;
        Uri output = pick.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra("output");
        // Writes a 200x200 JPEG to that path as the chosen picture, and keeps its bytes to compare
        // with what the server stores.
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        byte[] sent = java.nio.file.Files.readAllBytes(new File(output.getPath()).toPath());
        // Returning RESULT_OK for the pick request starts the upload.
        shadowOf(user).receiveResult(pick, Activity.RESULT_OK, null);
        assertTrue(app.waitFor(() -> user.getString(R.string.head_success).equals(ShadowToast.getTextOfLatestToast())));
        String photo = FinalUtil.getFinalDb(user).findAll(User.class).get(0).getPhoto();
        // The stored photo path is relative to the server. Fetching it must return exactly the
        // bytes written, and the local file must be gone afterwards.
        assertTrue(photo, photo.startsWith("upload/photo/"));
        assertEquals("李同学", FinalUtil.getFinalDb(user).findAll(User.class).get(0).getNickName());
        assertArrayEquals(sent, fetch("http://service.example/EBook/" + photo));
        assertTrue(!new File(output.getPath()).exists());
    }
}
