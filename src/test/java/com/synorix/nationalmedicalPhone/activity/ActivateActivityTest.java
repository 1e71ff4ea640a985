/*
 * Opens the activation screen from the user screen of a logged-in account and checks how it
 * answers. openActivation walks login, user screen and activation row, and waits until the captcha
 * image has loaded. captcha reads the token of the first User row in the local FinalDb and asks
 * BookServer which code belongs to it, so the tests can type a code matching the image. The tests
 * then check the server's refusal of a code, the local checks on empty fields, a wrong captcha,
 * and that the user screen still shows the not-activated state afterwards.
 */
package com.synorix.nationalmedicalPhone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.AppDriver;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BookServer;

/** Activation from the profile: the stand-in server refuses every code, as a licence check must. */
@RunWith(RobolectricTestRunner.class)
public class ActivateActivityTest {

    private final AppDriver app = new AppDriver();

    private ActivateActivity openActivation() {
        StartTest.logIn(app, "test", "123456");
        app.click(R.id.btn_user);
        UserActivity user = app.waitForScreen(UserActivity.class);
        TextView state = user.findViewById(R.id.active_state);
        // The state text is filled in after the screen opens, so it is waited for rather than read
        // at once.
        assertTrue(app.waitFor(() -> "未激活".equals(state.getText().toString())));
        app.click(R.id.rlJiHuoMa);
        ActivateActivity activate = app.waitForScreen(ActivateActivity.class);
        ImageView captcha = activate.findViewById(R.id.ivYanZhengMa);
        // The captcha image loads after the screen opens; typing a code before it is there would
        // match nothing.
        assertTrue(app.waitFor(() -> captcha.getDrawable() != null));
        return activate;
    }

    private String captcha() {
        return BookServer.captchaFor(FinalUtil.getFinalDb(app.current()).findAll(User.class).get(0).getToken());
    }

    @Test
    public void theCaptchaIsShownAndACodeIsRefusedWithTheServersMessage() {
        ActivateActivity activate = openActivation();
        app.type(R.id.etInputJiHuoMa, "MED-2024-0001");
        app.type(R.id.etInputYanZhengMa, captcha());
        app.click(R.id.btnJiHuo);
        // This toast follows the server's answer, so it is waited for; after the refusal the
        // activation screen must still be the one in front.
        assertTrue(app.waitFor(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast())));
        assertSame(activate, app.current());
        app.click(R.id.ivBack);
        UserActivity user = app.waitForScreen(UserActivity.class);
        assertEquals("未激活", ((TextView) user.findViewById(R.id.active_state)).getText().toString());
    }

    @Test
    public void emptyFieldsAndAWrongCaptchaAreRefused() {
        openActivation();
        app.click(R.id.btnJiHuo);
        // Asserted without waiting: the empty-field toasts appear on the click itself, before any
        // request is made.
        assertEquals("请输入激活码", ShadowToast.getTextOfLatestToast());
        app.type(R.id.etInputJiHuoMa, "MED-2024-0001");
        app.click(R.id.btnJiHuo);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        String shown = captcha();
        // Picks a code certain to differ from the shown one: 0000, unless that is the shown code,
        // then 1111.
        app.type(R.id.etInputYanZhengMa, shown.equals("0000") ? "1111" : "0000");
        app.click(R.id.btnJiHuo);
        assertTrue(app.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // After a wrong captcha, the code BookServer gives for the same token must be a new one.
        assertTrue(app.waitFor(() -> captcha() != null && !captcha().equals(shown)));
    }
}
