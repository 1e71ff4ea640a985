/*
 * Drives the app's start-up, login, registration and guest flows end to end through AppDriver. The
 * screen that opens first depends on the User rows in the local database, reached through
 * FinalUtil.getFinalDb, and on the server's replies. A test that needs a second launch builds a
 * new AppDriver, and that start reads the User rows the earlier one saved. storeUser seeds a row
 * directly with a chosen token and outDate. logIn is shared with other test classes as their way
 * into MainActivity. Dialog and toast checks read Robolectric's record of the latest dialog or
 * toast.
 */
package com.synorix.nationalmedicalPhone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.synorix.nationalmedicalPhone.AppDriver;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.application.MyApplication;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * JUnit creates a new instance for every test method, so each test gets its own driver for its
     * first launch.
     */
    private final AppDriver app = new AppDriver();

    /**
     * The Robolectric application, used as the context for the database and for system services.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Saves a User that has only a token and an outDate, the two values these start-up tests vary.
     * Callers format the date as yyyyMMdd.
     */
    public static void storeUser(String token, String outDate) {
        User user = new User();
        user.setToken(token);
        user.setOutDate(outDate);
        FinalUtil.getFinalDb(context()).save(user);
    }

    /**
     * Static and public so other test classes reach the main screen the same way. It runs on the
     * caller's driver, so that driver's state carries on from MainActivity.
     */
    public static MainActivity logIn(AppDriver app, String account, String password) {
        app.start();
        app.waitForScreen(LoginActivity.class);
        app.type(R.id.et_login_phone_email_input, account);
        app.type(R.id.et_login_password_input, password);
        app.click(R.id.tv_login);
        return app.waitForScreen(MainActivity.class);
    }

    @Test
    public void firstStartWithNoStoredUserOpensLogin() {
        app.start();
        app.waitForScreen(LoginActivity.class);
    }

    @Test
    public void logInOpensMainAndTheNextStartSkipsLogin() {
        logIn(app, "test", "123456");
        // The login must leave exactly one stored User with both a token and an outDate, which the
        // next start reads.
        List<User> users = FinalUtil.getFinalDb(context()).findAll(User.class);
        assertEquals(1, users.size());
        assertNotNull(users.get(0).getToken());
        assertNotNull(users.get(0).getOutDate());

        // A second driver simulates relaunching the app; with that stored user it must go straight
        // to MainActivity.
        AppDriver again = new AppDriver();
        again.start();
        again.waitForScreen(MainActivity.class);
    }

    @Test
    public void wrongPasswordShowsTheServersReason() {
        app.start();
        app.waitForScreen(LoginActivity.class);
        app.type(R.id.et_login_phone_email_input, "test");
        app.type(R.id.et_login_password_input, "wrong-password");
        app.click(R.id.tv_login);
        // A progress dialog is the latest alert while the request runs. Once something else
        // replaces it, the message must be the server's error text and the login screen must still
        // be current.
        assertTrue(app.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户名或密码错误", shadowOf(dialog).getMessage().toString());
        assertTrue(app.current() instanceof LoginActivity);
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        app.start();
        LoginActivity login = app.waitForScreen(LoginActivity.class);
        app.click(R.id.tv_login);
        // Each empty field is refused with its own toast, and the username is checked before the
        // password.
        assertEquals(login.getString(R.string.username_cannot_null), ShadowToast.getTextOfLatestToast());
        app.type(R.id.et_login_phone_email_input, "test");
        app.click(R.id.tv_login);
        assertEquals(login.getString(R.string.password_cannot_null), ShadowToast.getTextOfLatestToast());
        // Lets pending work run before the checks that follow, which require that the screen is
        // still login and that no alert was ever shown.
        app.settle();
        assertTrue(app.current() instanceof LoginActivity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsGoesToLogin() {
        // Stores an unknown token with an outDate 10 days ahead (86400000 ms per day), so the date
        // itself is not expired when the start sends the user to login.
        storeUser("no-such-token", new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + 86400000L * 10)));
        app.start();
        app.waitForScreen(LoginActivity.class);
    }

    @Test
    public void offlineStartChecksTheOutDate() {
        logIn(app, "test", "123456");
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the device look offline for every start that
        // follows in this test.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppDriver offline = new AppDriver();
        offline.start();
        // Offline, the outDate saved by the real login above is accepted and MainActivity opens.
        offline.waitForScreen(MainActivity.class);

        FinalUtil.getFinalDb(context()).deleteAll(User.class);
        // Replaces the user with one whose outDate is 40 days ahead. An offline start with that
        // date must open login instead.
        storeUser("offline-token", new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + 86400000L * 40)));
        AppDriver tooFar = new AppDriver();
        tooFar.start();
        tooFar.waitForScreen(LoginActivity.class);
    }

    @Test
    public void aNewerVersionIsOfferedOnTheMainScreen() {
        // On student, the update offer appears on the second start, after the stored user has
        // skipped login.
        logIn(app, "student", "123456");
        AppDriver again = new AppDriver();
        again.start();
        MainActivity main = again.waitForScreen(MainActivity.class);
        // Waits for an alert that exists and is not the progress dialog. It must carry the update
        // title and a message that begins with 1.1.
        assertTrue(again.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
        assertEquals(main.getString(R.string.update_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("1.1"));
    }

    @Test
    public void registerANewAccountThenLogIn() {
        app.start();
        app.waitForScreen(LoginActivity.class);
        app.click(R.id.tv_login_register);
        app.waitForScreen(RegisterActivity.class);
        app.type(R.id.et_register_email, "new@mail.example");
        app.type(R.id.et_register_password, "abc12345");
        app.type(R.id.et_register_password_confirm, "abc12345");
        app.click(R.id.btn_register);
        // Registration reports success as a toast and then returns to the login screen, where the
        // new credentials must work.
        assertTrue(app.waitFor(() -> "注册成功，请登录".equals(ShadowToast.getTextOfLatestToast())));
        LoginActivity login = app.waitForScreen(LoginActivity.class);
        app.type(R.id.et_login_phone_email_input, "new@mail.example");
        app.type(R.id.et_login_password_input, "abc12345");
        app.click(R.id.tv_login);
        app.waitForScreen(MainActivity.class);
    }

    @Test
    public void closingLoginGoesThroughSplashPrivacyAndGuide() {
        app.start();
        app.waitForScreen(LoginActivity.class);
        app.click(R.id.btnClose);
        SplashActivity splash = app.waitForScreen(SplashActivity.class);
        // Grants the permissions listed in the splash activity's own permissions field, so the
        // splash can go on to show the privacy dialog.
        shadowOf((android.app.Application) context()).grantPermissions(splash.permissions);
        android.app.Dialog privacy = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // Accepting privacy opens the guide. Scrolling to the last page and clicking it finishes
        // the guide.
        privacy.findViewById(R.id.button).performClick();
        GuideActivity guide = app.waitForScreen(GuideActivity.class);
        int last = guide.pageViews.size() - 1;
        ((android.support.v4.view.ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(last);
        guide.pageViews.get(last).performClick();
        app.waitForScreen(MainActivity.class);
        // The flow signs in as a guest. The one stored User has guest set to the string "true" and
        // holds the token that MyApplication's current user has.
        User visitor = FinalUtil.getFinalDb(context()).findAll(User.class).get(0);
        assertEquals("true", visitor.getGuest());
        assertEquals(MyApplication.getUser().getToken(), visitor.getToken());
    }

    @Test
    public void lookAroundLogsInAsTheDevicesVisitor() {
        app.start();
        app.waitForScreen(LoginActivity.class);
        app.click(R.id.tv_login_look_around);
        android.app.Dialog guest = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The first look-around dialog is closed through its phone-login choice. The second time,
        // its guest choice logs in and stores a guest user.
        guest.findViewById(R.id.tv_guest_phone_login).performClick();
        assertTrue(!guest.isShowing());
        app.click(R.id.tv_login_look_around);
        guest.findViewById(R.id.tv_guest_login).performClick();
        app.waitForScreen(MainActivity.class);
        assertEquals("true", FinalUtil.getFinalDb(context()).findAll(User.class).get(0).getGuest());
    }
}
