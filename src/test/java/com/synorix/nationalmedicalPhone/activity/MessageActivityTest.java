package com.synorix.nationalmedicalPhone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.synorix.nationalmedicalPhone.AppDriver;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.fragment.FindFragmentTest;
import com.synorix.nationalmedicalPhone.view.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The messages screen (main screen's btn_message): the server's notices, read marks kept in afinal. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    private final AppDriver app = new AppDriver();

    private XListView openMessages() {
        app.click(R.id.btn_message);
        XListView list = app.waitForScreen(MessageActivity.class).findViewById(R.id.lvBooks);
        assertTrue(app.waitFor(() -> FindFragmentTest.notices(list).size() == 10));
        return list;
    }

    private static int dayColor(XListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.day)).getCurrentTextColor();
    }

    @Test
    public void aNoticeOpensItsDetailAndStaysReadWhenTheListIsOpenedAgain() {
        MainActivity main = StartTest.logIn(app, "test", "123456");
        XListView list = openMessages();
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
        assertTrue(read != dayColor(again, 1));
    }
}
