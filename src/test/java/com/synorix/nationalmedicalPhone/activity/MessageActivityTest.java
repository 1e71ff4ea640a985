/*
 * Opens the messages list from the main screen and checks two things. A notice opened once keeps
 * its read colour after the list is built again, and paging past the server's last notice leaves
 * the full list without the empty hint. openMessages waits for the first 10 notices, so every test
 * starts from one loaded page, and FindFragmentTest.notices reads the list's items.
 */
package com.synorix.nationalmedicalPhone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.AppDriver;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.fragment.FindFragmentTest;
import com.synorix.nationalmedicalPhone.view.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The messages screen (main screen's btn_message): the server's notices, read marks kept in afinal. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    private final AppDriver app = new AppDriver();

    private XListView openMessages() {
        app.click(R.id.btn_message);
        XListView list = app.waitForScreen(MessageActivity.class).findViewById(R.id.lvBooks);
        // The first page holds 10 notices; waiting for that count ensures the positions used below
        // exist.
        assertTrue(app.waitFor(() -> FindFragmentTest.notices(list).size() == 10));
        return list;
    }

    private static int dayColor(XListView list, int position) {
        // The day label's text colour marks read state: black_half for a notice already opened.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.day)).getCurrentTextColor();
    }

    @Test
    public void aNoticeOpensItsDetailAndStaysReadWhenTheListIsOpenedAgain() {
        MainActivity main = StartTest.logIn(app, "test", "123456");
        XListView list = openMessages();
        // Adapter position 2 shows notice index 1, as the title check below confirms, so list
        // positions run one ahead of notice indexes.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        MessageDetailActivity detail = app.waitForScreen(MessageDetailActivity.class);
        assertEquals("新书上架：内科学", ((TextView) detail.findViewById(R.id.tvMessageTitle)).getText().toString());
        app.click(R.id.btnBack);
        app.waitForScreen(MessageActivity.class).onBackPressed();
        app.waitForScreen(MainActivity.class);

        XListView again = openMessages();
        int read = main.getResources().getColor(R.color.black_half);
        assertEquals("新书上架：内科学", FindFragmentTest.notices(again).get(1).getTitle());
        assertEquals(read, dayColor(again, 2));
        // Position 1, a notice never opened, must keep a colour other than the read one.
        assertTrue(read != dayColor(again, 1));
    }

    /** The server holds 12 notices: the second page brings the last 2, the third none. */
    @Test
    public void loadingMoreAfterTheLastNoticeKeepsTheListWithoutTheEmptyHint() {
        StartTest.logIn(app, "test", "123456");
        XListView list = openMessages();
        MessageActivity messages = app.waitForScreen(MessageActivity.class);
        // The first load brings notices 11 and 12, and the second brings none. Each round waits
        // for the latest dialog to be hidden before the next load.
        for (int load = 0; load < 2; load++) {
            messages.onLoadMore();
            assertTrue(app.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        }
        assertEquals(12, FindFragmentTest.notices(list).size());
        // An empty load must not show message_none while 12 notices are listed.
        assertEquals(View.GONE, messages.findViewById(R.id.message_none).getVisibility());
    }
}
