/*
 * Tests the notices on the main screen's fourth tab and on the message screens. The list comes
 * newest first in pages of ten and supports pull-to-refresh and a footer that loads more; opening
 * a notice stores it locally; offline, the tab falls back to the stored notices. Helpers log in,
 * take FindFragment out of main_container and read the MessageBean items out of the XListView
 * adapter. Touch events are sent straight to the list to act out the user's pull.
 */
package com.synorix.nationalmedicalPhone.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.AppDriver;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.activity.MainActivity;
import com.synorix.nationalmedicalPhone.activity.MessageActivity;
import com.synorix.nationalmedicalPhone.activity.MessageDetailActivity;
import com.synorix.nationalmedicalPhone.activity.StartTest;
import com.synorix.nationalmedicalPhone.bean.MessageBean;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;
import com.synorix.nationalmedicalPhone.view.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The notices tab (fourth tab of the main screen) against the stand-in server's twelve notices. */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    private final AppDriver app = new AppDriver();

    /** Logs in and opens the notices tab; returns its list once the first page is in. */
    private static XListView openNotices(AppDriver app) {
        MainActivity main = StartTest.logIn(app, "test", "123456");
        app.click(R.id.tab_find);
        // The fragment is read from main_container right after the tab click, so the click must
        // already have put FindFragment there; otherwise the cast fails.
        XListView list = findFragment(main).getView().findViewById(R.id.lvBooks);
        assertTrue(app.waitFor(() -> notices(list).size() == 10));
        return list;
    }

    private static FindFragment findFragment(MainActivity main) {
        return (FindFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    public static List<MessageBean> notices(XListView list) {
        List<MessageBean> shown = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The adapter also holds rows that are not notices, such as the footer, and only
            // MessageBean items are kept. This shifts indexes: adapter position 2 opens the second
            // notice (内科学) in aNoticeOpens.
            if (adapter.getItem(i) instanceof MessageBean) {
                shown.add((MessageBean) adapter.getItem(i));
            }
        }
        return shown;
    }

    private static List<String> titles(XListView list) {
        List<String> titles = new ArrayList<>();
        for (MessageBean m : notices(list)) {
            titles.add(m.getTitle());
        }
        return titles;
    }

    private void pullDown(XListView list) {
        // All events share one timestamp. They form a downward drag from y 10 to 460 in 50-pixel
        // steps, then a release; the refresh test expects this pull to start a refresh.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 60; y <= 460; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 460, 0));
    }

    @Test
    public void listsTheNoticesNewestFirstRefreshesAndLoadsMore() {
        XListView list = openNotices(app);
        List<String> first = titles(list);
        assertEquals("新书上架：外科手术图谱", first.get(0));
        assertEquals("新书上架：内科学", first.get(1));
        TextView day = list.getAdapter().getView(1, null, list).findViewById(R.id.day);
        assertEquals("2024-04-05", day.getText().toString());
        for (int i = 1; i < 10; i++) {
            // The release dates parse as longs and must strictly decrease down the first page.
            assertTrue(Long.parseLong(notices(list).get(i - 1).getReleaseDate()) > Long.parseLong(notices(list).get(i).getReleaseDate()));
        }

        pullDown(list);
        // The refresh shows a dialog at once and hides it when it is done. The titles come back
        // unchanged because nothing changed on the server.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(app.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(first, titles(list));

        // The last adapter row is the footer. Clicking its first child loads the remaining two
        // notices, after which the footer reads 已加载全部.
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertTrue(AppDriver.texts(footer).contains("查看更多"));
        footer.getChildAt(0).performClick();
        assertTrue(app.waitFor(() -> notices(list).size() == 12));
        assertEquals(first, titles(list).subList(0, 10));
        assertEquals(List.of("云书架同步说明", "阅读器使用提示"), titles(list).subList(10, 12));
        assertTrue(AppDriver.texts(footer).contains("已加载全部"));
    }

    @Test
    public void aNoticeOpensItsDetailAndIsStoredAsRead() {
        XListView list = openNotices(app);
        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(2, null, list);
        list.performItemClick(row, 2, adapter.getItemId(2));
        MessageDetailActivity detail = app.waitForScreen(MessageDetailActivity.class);
        String shown = AppDriver.texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("新书上架：内科学") && shown.contains("内科学电子教材已上架，欢迎购买。"));
        assertTrue(shown, shown.contains("2024-03-01 08:00"));
        // The opened notice is stored in the local database under messageid 3 with readsign "0". A
        // single matching row shows it was stored once, not twice.
        List<MessageBean> stored = FinalUtil.getFinalDb(detail).findAllByWhere(MessageBean.class, "messageid='3'");
        assertEquals(1, stored.size());
        assertEquals("0", stored.get(0).getReadsign());
    }

    @Test
    public void offlineTheTabShowsTheStoredNoticesWithoutAStuckLoadingDialog() {
        MainActivity main = StartTest.logIn(app, "test", "123456");
        // While still online, one notice is opened from the message screen so that exactly that
        // notice is stored locally. Both screens are then closed to get back to the main screen.
        app.click(R.id.btn_message);
        XListView online = app.waitForScreen(MessageActivity.class).findViewById(R.id.lvBooks);
        assertTrue(app.waitFor(() -> notices(online).size() == 10));
        online.performItemClick(online.getAdapter().getView(1, null, online), 1, 0);
        app.waitForScreen(MessageDetailActivity.class).finish();
        app.current().finish();
        app.waitForScreen(MainActivity.class);

        // With no active network info, the app treats the device as offline.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.click(R.id.tab_find);
        XListView list = findFragment(main).getView().findViewById(R.id.lvBooks);
        // Offline, the tab shows only the one stored notice with no loading dialog left showing. A
        // pull then shows 网络连接失败！ instead of refreshing.
        assertEquals("新书上架：外科手术图谱", titles(list).get(0));
        assertEquals(1, notices(list).size());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        pullDown(list);
        assertEquals("网络连接失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
