/*
 * Walks the help screen's three entries. Each opens HelpGuideActivity, whose guideImage background
 * must come from the drawable paired with that entry. Tapping the image returns to HelpActivity,
 * so the loop can click the next entry.
 */
package com.synorix.nationalmedicalPhone.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.synorix.nationalmedicalPhone.AppDriver;
import com.synorix.nationalmedicalPhone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    private final AppDriver app = new AppDriver();

    @Test
    public void helpOpensItsPages() {
        StartTest.logIn(app, "test", "123456");
        app.click(R.id.btn_help);
        app.waitForScreen(HelpActivity.class);
        // Each pair is {entry view id, expected drawable id}. Every round must end back on
        // HelpActivity, or the next entry's click finds no view.
        int[][] pages = {{R.id.applayout, R.drawable.help_app}, {R.id.teachlayout, R.drawable.read_help},
                {R.id.pdflayout, R.drawable.help_pdf}};
        for (int[] page : pages) {
            app.click(page[0]);
            HelpGuideActivity guide = app.waitForScreen(HelpGuideActivity.class);
            ImageView image = guide.findViewById(R.id.guideImage);
            assertEquals(page[1], shadowOf(image.getBackground()).getCreatedFromResId());
            app.click(R.id.guideImage);
            app.waitForScreen(HelpActivity.class);
        }
    }
}
