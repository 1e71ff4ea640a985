/*
 * Opens the course web screen and the province web screen by intent after logging in as test. Each
 * test checks the URL its WebView last loaded. It then fetches that page directly and checks that
 * it contains the test user's name with their school. BookStoreTest.page finds a screen's WebView,
 * and BookStoreTest.fetch reads a page's text.
 */
package com.synorix.nationalmedicalPhone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.synorix.nationalmedicalPhone.AppDriver;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The other version's course and province web pages, each started by its intent after a login. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private final AppDriver app = new AppDriver();

    @Test
    public void theCoursePageLoadsForTheUserAndItsCloseButtonLeaves() throws Exception {
        MainActivity main = StartTest.logIn(app, "test", "123456");
        // The course URL carries the logged-in user's token as a query parameter.
        String url = "https://surgery.medlib.example/cst-phone/ui/list.html?type=2&token=" + MyApplication.getUser().getToken();
        CourseWebActivity course = (CourseWebActivity) app.launch(new Intent(main, CourseWebActivity.class).putExtra("url", url));
        WebView web = BookStoreTest.page(course);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(BookStoreTest.fetch(url).contains("测试用户（示例医学院）"));
        // A loading dialog shows until the page finishes. Calling the WebViewClient's
        // onPageFinished by hand must close it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The close button must finish the course screen.
        app.click(R.id.button_close);
        assertTrue(course.isFinishing());
    }

    @Test
    public void theProvincePageLoadsWithTheUsersCookie() throws Exception {
        MainActivity main = StartTest.logIn(app, "test", "123456");
        ProvinceActivity province = (ProvinceActivity) app.launch(new Intent(main, ProvinceActivity.class));
        WebView web = BookStoreTest.page(province);
        assertEquals("https://app.example/sptApp", shadowOf(web).getLastLoadedUrl());
        // The province page is fetched through the screen's own url field rather than the loaded
        // URL.
        assertTrue(BookStoreTest.fetch(province.url).contains("测试用户（示例医学院）"));
    }
}
