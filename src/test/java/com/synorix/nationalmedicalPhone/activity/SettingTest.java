/*
 * Exercises the rows of the settings screen by launching SettingActivity and tapping a row found
 * by its tag. The rows covered are feedback, version info with its agreement page, password change
 * and cache clearing. Feedback and password changes go through BookServer after a login, and their
 * toasts and screen changes are the outcome. Local form checks are expected to stop before any
 * request, which shows in the progress dialog never appearing. The cache test plants a file under
 * the app's xwalkcore directory and checks that clearing removes it.
 */
package com.synorix.nationalmedicalPhone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.synorix.nationalmedicalPhone.AppDriver;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.BookServer;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * JUnit creates a new instance for each test, so every test starts with a fresh driver.
     */
    private final AppDriver app = new AppDriver();

    /** Opens the settings screen and, from it, the screen of one row. */
    private <T extends Activity> T openSettingsAnd(int row, Class<T> screen) {
        app.launch(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        // Rows are found by a tag equal to their title's string resource id, so a row with no such
        // tag throws here as null.
        app.waitForScreen(SettingActivity.class).findViewById(R.id.set_content).findViewWithTag(row).performClick();
        // Returns the awaited screen typed by the class passed in, so callers can use its fields
        // directly.
        return app.waitForScreen(screen);
    }

    /**
     * Depth-first search that checks the view itself before its children, returns the first
     * WebView in child order, and returns null when there is none.
     */
    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void feedbackIsSentAndKeptAndAnEmptyOneRefused() {
        StartTest.logIn(app, "test", "123456");
        openSettingsAnd(R.string.setting_feedback, FeedbackActivity.class);
        app.type(R.id.feed_title, "标题");
        app.click(R.id.tv_change);
        // A title alone is refused before any request, which is why this toast is read without
        // waiting.
        assertEquals("标题或内容不能为空", ShadowToast.getTextOfLatestToast());
        // The size is taken only after the refusal, so the +1 below counts exactly the one
        // accepted submission.
        int before = BookServer.feedback().size();
        app.type(R.id.feed_content, "阅读器很好用");
        app.click(R.id.tv_change);
        assertTrue(app.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        app.waitForScreen(SettingActivity.class);
        assertEquals(before + 1, BookServer.feedback().size());
        // The server keeps each submission as the user's caId, title and content separated by
        // tabs.
        assertEquals(MyApplication.getUser().getCaId() + "\t标题\t阅读器很好用",
                BookServer.feedback().get(before));
    }

    @Test
    public void versionPageOpensTheAgreementPage() throws Exception {
        StartTest.logIn(app, "test", "123456");
        VersionInfoActivity version = openSettingsAnd(R.string.setting_versioninfo, VersionInfoActivity.class);
        assertTrue(AppDriver.texts(version.getWindow().getDecorView()).contains("版本："));
        app.click(R.id.layout2);
        NavigationWebActivity page = app.waitForScreen(NavigationWebActivity.class);
        // The agreement page is opened inside the WebView that webViewIn finds in the screen's
        // view tree.
        String url = shadowOf(webViewIn(page.getWindow().getDecorView())).getLastLoadedUrl();
        assertEquals("https://mall.portal.example/upload/agreehtml/agreement.html", url);
        // Fetches the same URL on its own to check that it serves the agreement page.
        assertTrue(BookStoreTest.fetch(url).contains("用户协议"));
    }

    @Test
    public void passwordChangeRefusesAWrongOldPassword() {
        // A fresh account is used, so changing its password leaves the shared test account as it
        // was.
        PayPointTest.logInNewAccount(app, "abc12345");
        openSettingsAnd(R.string.setting_password, ChangePwdActivity.class);
        app.type(R.id.password_input_old, "wrong-old");
        app.type(R.id.password_input_new, "xyz98765");
        app.type(R.id.password_input_new_again, "xyz98765");
        app.click(R.id.tv_change);
        assertTrue(app.waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(app.current() instanceof ChangePwdActivity);

        // Only the old password is retyped, since the two new fields keep their earlier values.
        app.type(R.id.password_input_old, "abc12345");
        app.click(R.id.tv_change);
        assertTrue(app.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        app.waitForScreen(SettingActivity.class);
    }

    @Test
    public void passwordFormRulesStopBeforeAnyRequest() {
        StartTest.logIn(app, "test", "123456");
        ChangePwdActivity screen = openSettingsAnd(R.string.setting_password, ChangePwdActivity.class);
        app.type(R.id.password_input_old, "123456");
        app.click(R.id.tv_change);
        // An empty new password is refused first.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        app.type(R.id.password_input_new, "123456");
        app.type(R.id.password_input_new_again, "123456");
        app.click(R.id.tv_change);
        // New fields of "123456", the same as the old one, give the password_cannot_tips message.
        assertEquals(screen.getString(R.string.password_cannot_tips), ShadowToast.getTextOfLatestToast());
        app.type(R.id.password_input_new, "abc12345");
        app.click(R.id.tv_change);
        // A new password that differs from its confirmation gives the mismatch message.
        assertEquals("新密码必须一致", ShadowToast.getTextOfLatestToast());
        // The progress dialog never showing confirms that none of the three checks reached the
        // server.
        assertFalse(screen.progressDialog.isShowing());
        assertTrue(app.current() instanceof ChangePwdActivity);
    }

    /** Only the page cache exists: it is deleted and the user told so. */
    @Test
    public void clearingTheCacheDeletesTheCacheThatExists() throws Exception {
        app.launch(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        SettingActivity settings = app.waitForScreen(SettingActivity.class);
        // The file is created inside the app's private xwalkcore directory, where the clearing
        // step is expected to look.
        File cached = new File(settings.getDir("xwalkcore", Context.MODE_PRIVATE), "Default/Cache/page");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        settings.findViewById(R.id.set_content).findViewWithTag(R.string.setting_clear_cache).performClick();
        assertTrue(app.waitFor(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast())));
        // The toast alone is not enough, so the planted file must also be gone.
        assertFalse(cached.exists());
    }
}
