/*
 * Logs in as the seeded test user, opens the exam screen from the main screen's btn_exam, and
 * checks that the URL its WebView loads carries "type=mobile&token=". That URL is then fetched
 * with UserActivityTest.fetch, and the returned page must contain the candidate label and the
 * school name.
 */
package com.synorix.nationalmedicalPhone.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.synorix.nationalmedicalPhone.AppDriver;
import com.synorix.nationalmedicalPhone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ExamActivityTest {

    private final AppDriver app = new AppDriver();

    @Test
    public void theExamScreenLogsInAndLoadsTheExamPageWithItsToken() throws IOException {
        StartTest.logIn(app, "test", "123456");
        app.click(R.id.btn_exam);
        ExamActivity exam = app.waitForScreen(ExamActivity.class);
        WebView web = exam.findViewById(R.id.mWebView);
        // String.valueOf turns a null URL, seen before the first load, into "null", so the
        // condition is simply false until a URL with the query is loaded.
        assertTrue(app.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("type=mobile&token=")));
        String page = new String(UserActivityTest.fetch(shadowOf(web).getLastLoadedUrl()), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("考生：") && page.contains("示例医学院"));
    }
}
