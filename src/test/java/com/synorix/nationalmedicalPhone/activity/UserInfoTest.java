/*
 * Tests the user info screen and its more-info screen on the student account, both launched
 * directly by intent after a login. openProfile treats the loaded name appearing as the name
 * field's hint as the sign that loading has finished. The tests cover saving a name, the card
 * field locked by the institute, the wheel pickers, and avatar compression and upload. The
 * uploaded URL is observed through an EventBus subscriber. A phone change is confirmed with the
 * SMS code that BookServer recorded.
 */
package com.synorix.nationalmedicalPhone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.synorix.nationalmedicalPhone.AppDriver;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.application.MyApplication;

import event.UserInfoEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import server.BookServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    private final AppDriver app = new AppDriver();

    private UserInfoActivity openProfile() {
        StartTest.logIn(app, "student", "123456");
        app.launch(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
        UserInfoActivity screen = app.waitForScreen(UserInfoActivity.class);
        EditText name = screen.findViewById(R.id.user_name_text);
        // The loaded name is put into the field's hint, not its text.
        assertTrue(app.waitFor(() -> "李四".contentEquals(name.getHint())));
        return screen;
    }

    private void saveName(String name) {
        // Resetting toasts first keeps an earlier success toast from satisfying this save's wait.
        ShadowToast.reset();
        app.type(R.id.user_name_text, name);
        app.click(R.id.bt_sumbit1);
        assertTrue(app.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        // Also waits until the application's current user carries the new name.
        assertTrue(app.waitFor(() -> name.equals(MyApplication.getUser().getName())));
    }

    @Test
    public void profileLoadsWithTheInstitutesLockAndSavesAnEncodedName() {
        UserInfoActivity screen = openProfile();
        assertEquals("13800000002", ((TextView) screen.findViewById(R.id.user_phone_text)).getText().toString());
        assertEquals("女", ((TextView) screen.findViewById(R.id.user_sex_text)).getText().toString());
        EditText card = screen.findViewById(R.id.user_card_text);
        // The card field is disabled, and its hint says the user has no permission to change it.
        assertFalse(card.isEnabled());
        assertEquals("无修改权限", card.getHint().toString());
        saveName("王五");
        // Saving the original name last leaves student as the other tests expect to find it.
        saveName("李四");
    }

    /** From the profile, the more-info screen with its ethnicity picker open. */
    private UserMoreInfoActivity openEthnicityPicker() {
        openProfile();
        app.click(R.id.more_layout);
        UserMoreInfoActivity more = app.waitForScreen(UserMoreInfoActivity.class);
        app.click(R.id.ethnicityCode_layout);
        return more;
    }

    @Test
    public void pickerOffersTheAssetsEntriesAndTheChoiceIsSaved() {
        UserMoreInfoActivity more = openEthnicityPicker();
        WheelPicker wheel = more.findViewById(R.id.main_wheel_center);
        // The picker is filled with 10 entries from the app's assets, and the first three are
        // checked by name.
        assertEquals(10, wheel.getData().size());
        assertEquals(Arrays.asList("汉族", "蒙古族", "回族"), wheel.getData().subList(0, 3));
        // Confirming without scrolling takes the first entry. Saving then shows the success toast
        // and finishes the screen.
        app.click(R.id.bt_sumbit1);
        assertEquals("汉族", ((TextView) more.findViewById(R.id.text_ethnicityCode)).getText().toString());
        app.click(R.id.bt_sumbit);
        assertTrue(app.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(app.waitFor(() -> more.isFinishing()));

        app.launch(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
        // Reopening the profile reloads the user. The saved choice must come back as "1_Nation"
        // through getCity.
        assertTrue(app.waitFor(() -> "1_Nation".equals(MyApplication.getUser().getCity())));
    }

    /** After a choice scrolled to in one picker, another picker confirmed as it opened takes its first entry. */
    @Test
    public void aPickerConfirmedUnscrolledTakesItsFirstEntry() {
        UserMoreInfoActivity more = openEthnicityPicker();
        WheelPicker wheel = more.findViewById(R.id.main_wheel_center);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A tap near the bottom edge of the wheel selects an entry other than the first one.
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, wheel.getWidth() / 2f, wheel.getHeight() - 1, 0));
        }
        app.click(R.id.bt_sumbit1);
        assertFalse("汉族".equals(((TextView) more.findViewById(R.id.text_ethnicityCode)).getText().toString()));
        // The degree picker reuses the same wheel with its own data. Confirming it at once must
        // give that data's first entry, not the position scrolled to earlier.
        app.click(R.id.degreeCode_layout);
        app.click(R.id.bt_sumbit1);
        assertEquals(wheel.getData().get(0), ((TextView) more.findViewById(R.id.text_degreeCode)).getText().toString());
    }

    @Test
    public void avatarIsCompressedAndUploaded() throws Exception {
        UserInfoActivity screen = openProfile();
        File photo = new File(Environment.getExternalStorageDirectory(), "big.jpg");
        // A 2560x1920 image with a random colour at every 8th pixel of every 8th row. The fixed
        // seed 1 makes each run write the same file, and the noise keeps the JPEG above 100 KB.
        Bitmap big = Bitmap.createBitmap(2560, 1920, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int y = 0; y < big.getHeight(); y += 8) {
            for (int x = 0; x < big.getWidth(); x += 8) {
                big.setPixel(x, y, random.nextInt());
            }
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            big.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        assertTrue(photo.length() > 100 * 1024);

        Portraits portraits = new Portraits();
        EventBus.getDefault().register(portraits);
        // Choosing the album option and then returning a pick result that carries the file's Uri
        // starts compression and upload.
        app.click(R.id.user_layout);
        Dialog chooser = ShadowDialog.getLatestDialog();
        clickText(chooser.getWindow().getDecorView(), "从相册选择");
        // The album request is rebuilt here only to be passed back with the result. The file
        // itself is identified by the result data's Uri.
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The uploaded image's URL arrives as a UserInfoEvent. The subscriber is unregistered once
        // the first URL has been collected.
        assertTrue(app.waitFor(() -> !portraits.urls.isEmpty()));
        EventBus.getDefault().unregister(portraits);
        String portrait = portraits.urls.get(0);
        try (InputStream in = new URL(portrait).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            // The upload is half the original size in each dimension: 2560x1920 becomes 1280x960.
            assertEquals(1280, uploaded.getWidth());
            assertEquals(960, uploaded.getHeight());
        }
    }

    /**
     * EventBus subscriber that collects the content of each UserInfoEvent. The test reads the list
     * once waitFor sees it non-empty.
     */
    public static class Portraits {
        final List<String> urls = new ArrayList<>();

        @Subscribe
        public void on(UserInfoEvent event) {
            urls.add(event.getContent());
        }
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals the given text, clicks
     * it and returns performClick's result. It returns false when nothing matches, and a click
     * that returns false lets the search go on to later siblings.
     */
    private static boolean clickText(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aChangedPhoneIsStoredPlain() {
        // Uses a newly registered account from PayPointTest's helper, so the phone change does not
        // touch the seeded users.
        PayPointTest.logInNewAccount(app, "abc12345");
        app.launch(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
        app.waitForScreen(UserInfoActivity.class);
        app.click(R.id.phone_layout);
        app.waitForScreen(FindPasswordActivity.class);
        // "139" plus the last eight digits of nanoTime, zero-padded, so the number differs between
        // runs. A remainder of 12345 gives 13900012345.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
        app.type(R.id.et_find_password_phone_input, phone);
        app.click(R.id.btn_find_password_get_verification);
        // Waits until BookServer has recorded an SMS code for this number, then types that code.
        assertTrue(app.waitFor(() -> BookServer.lastSmsCode(phone) != null));
        app.type(R.id.et_find_password_verification_input, BookServer.lastSmsCode(phone));
        app.click(R.id.btn_next);
        assertTrue(app.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        // After the success toast, the application's user holds the number exactly as typed, and
        // the info screen it returns to shows it.
        assertEquals(phone, MyApplication.getUser().getCellphone());
        app.waitForScreen(UserInfoActivity.class);
        assertEquals(phone, ((TextView) app.current().findViewById(R.id.user_phone_text)).getText().toString());
    }
}
