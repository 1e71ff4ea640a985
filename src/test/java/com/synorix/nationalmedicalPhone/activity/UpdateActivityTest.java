/*
 * Drives the update screen after a login. The test opens the screen, checks the version shown, and
 * asks for a check. It then reads the release notes from the popup that appears, taps install, and
 * verifies the install intent, the content URI with its read grant, the downloaded bytes and the
 * finished-download notification.
 */
package com.synorix.nationalmedicalPhone.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.AppDriver;
import com.synorix.nationalmedicalPhone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    /**
     * The driver is used to click views by id, wait for a screen to open and poll conditions until
     * they hold.
     */
    private final AppDriver app = new AppDriver();

    @Test
    public void findsTheNewerVersionDownloadsItAndOffersTheInstall() throws IOException {
        Application context = RuntimeEnvironment.getApplication();
        StartTest.logIn(app, "test", "123456");
        app.click(R.id.btn_update);
        UpdateActivity update = app.waitForScreen(UpdateActivity.class);
        assertEquals("版本:1.0", ((TextView) update.findViewById(R.id.updateversion)).getText().toString());
        app.click(R.id.udpate_check_layout);
        // The popup appears only after the check has answered, so the test polls rather than
        // asserting at once.
        assertTrue(app.waitFor(() -> shadowOf(context).getLatestPopupWindow() != null
                && shadowOf(context).getLatestPopupWindow().isShowing()));
        PopupWindow offer = shadowOf(context).getLatestPopupWindow();
        assertTrue(AppDriver.texts(offer.getContentView()).startsWith("1. 新增在线考试入口\n2. 修复若干问题"));

        offer.getContentView().findViewById(R.id.tvInstall).performClick();
        // The install activity starts only once the download has finished, so the test polls for
        // it.
        assertTrue(app.waitFor(() -> shadowOf(context).peekNextStartedActivity() != null));
        Intent install = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // a file:// link would throw on Android 7 and later; the installer gets a readable content link
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file behind the content URI's path must match, byte for byte, the placeholder
        // package under stubs/server/data.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/update-placeholder.apk").toPath()),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The finished-download text is expected on the notification with id 1.
        Notification done = shadowOf(notifications).getNotification(1);
        assertEquals("下载完成,点击安装", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
