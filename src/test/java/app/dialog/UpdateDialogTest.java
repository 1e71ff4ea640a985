/*
 * Robolectric tests of UpdateDialog. The first logs in, runs the update check through
 * BookServiceApi, and waits for the Result delivered to a main-looper Handler. It then checks the
 * release notes, the visible cancel button, and that install dismisses the dialog and opens the
 * APK address with ACTION_VIEW. The second builds a forced Update by hand and checks that only
 * installing is possible, and that the dialog then stays open with its install button disabled.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.AppDriver;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.activity.MainActivity;
import com.synorix.nationalmedicalPhone.activity.StartTest;
import com.synorix.nationalmedicalPhone.application.MyApplication;
import com.synorix.nationalmedicalPhone.bean.Result;
import com.synorix.nationalmedicalPhone.bean.Update;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common.AppUtils;
import app.common.BookServiceApi;

/** The other version's app update dialog, fed by its update check (BookServiceApi.checkUpdate). */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    private final AppDriver app = new AppDriver();

    @Test
    public void theUpdateCheckOffersTheNewVersionAndInstallOpensItsAddress() {
        MainActivity main = StartTest.logIn(app, "test", "123456");
        // A one-element array, because the lambda can only capture an effectively final variable
        // yet must store the answer.
        Result[] answer = new Result[1];
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            answer[0] = (Result) msg.obj;
            return true;
        });
        BookServiceApi.checkUpdate(MyApplication.getUser(), AppUtils.getVersionName(main), handler, "update");
        // The answer arrives later through the main looper, so the test waits for the handler
        // instead of reading it right after the call.
        assertTrue(app.waitFor(() -> answer[0] != null));
        Update update = (Update) answer[0].getData();

        UpdateDialog dialog = new UpdateDialog(main, update);
        dialog.show();
        assertTrue(((TextView) dialog.findViewById(R.id.tvHint)).getText().toString().startsWith("1. 新增在线考试入口"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvCancel).getVisibility());
        // For a non-forced update, install closes the dialog and hands the address to a viewer.
        dialog.findViewById(R.id.tvInstall).performClick();
        assertFalse(dialog.isShowing());
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://service.example/EBook/apk/nationalmedical_v1.1.apk", open.getDataString());
    }

    @Test
    public void aForcedUpdateCanOnlyBeInstalled() {
        MainActivity main = StartTest.logIn(app, "test", "123456");
        Update update = new Update();
        // The "force" action hides cancel and makes back do nothing.
        update.setAction("force");
        update.setPath("http://service.example/EBook/apk/nationalmedical_v1.1.apk");
        UpdateDialog dialog = new UpdateDialog(main, update);
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.tvCancel).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tvInstall).performClick();
        // The trailing space is part of the expected label.
        assertEquals("正在更新 ", ((TextView) dialog.findViewById(R.id.tvInstall)).getText().toString());
        assertFalse(dialog.findViewById(R.id.tvInstall).isClickable());
        assertTrue(dialog.isShowing());
    }
}
