/*
 * Follows links from an opened book page into LinkActivity and the screens it leads to. Each test
 * uses ReadActivityTest.openBook to install and open book 10001, then calls tap with the URL the
 * page's link would produce, so the reader's WebViewClient opens the linked screen. Depending on
 * the link, that screen shows an HTML exhibit with its caption, a figure in a PhotoView, a video
 * in VideoActivity, or a two-question quiz whose answers are stored as ZUserQuestionAnswer rows in
 * FinalUtil's database. Several tests close the opened screen and tap again, to prove the reader
 * still handles the next link.
 */
package com.synorix.nationalmedicalPhone.activity;

import static com.synorix.nationalmedicalPhone.activity.ReadActivityTest.bundle;
import static com.synorix.nationalmedicalPhone.activity.ReadActivityTest.openBook;
import static com.synorix.nationalmedicalPhone.activity.ReadActivityTest.tap;
import static com.synorix.nationalmedicalPhone.activity.ReadActivityTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.AppDriver;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.ZUserQuestionAnswer;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;
import com.synorix.nationalmedicalPhone.view.photoview.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LinkActivityTest {

    private final AppDriver app = new AppDriver();

    /** The first child of the link area (R.id.llWVs): the linked page, image or quiz. */
    private static View shown(LinkActivity link) {
        // Returns null while the area has no child. Callers cast the result to the view type the
        // link should produce, so a wrong kind fails with ClassCastException.
        ViewGroup area = link.findViewById(R.id.llWVs);
        return area.getChildAt(0);
    }

    @Test
    public void aLinkOpensTheLinkedExhibitWithItsCaption() throws Exception {
        ReadActivity reader = openBook(app);
        // The page markup proves the link exists before its tap is faked. The tapped URL packs the
        // href and the data-caption id, separated by "//".
        assertTrue(ReadActivityTest.page(reader).contains("<a class=\"link\" href=\"levels.html\" data-caption=\"c1\">"));
        tap(webView(reader), "x-s9-rpc://linkhref_should_open//levels.html//c1");
        LinkActivity link = app.waitForScreen(LinkActivity.class);
        // The href is resolved against the page's folder ch01/p01 in the unpacked bundle. Caption
        // c1 loads caption.html from that same folder into wvDescription.
        assertEquals("file://" + bundle() + "/ch01/p01/levels.html", shadowOf((WebView) shown(link)).getLastLoadedUrl());
        File caption = new File(bundle(), "ch01/p01/caption.html");
        assertEquals("file://" + caption, shadowOf((WebView) link.findViewById(R.id.wvDescription)).getLastLoadedUrl());
        assertTrue(new String(Files.readAllBytes(caption.toPath()), StandardCharsets.UTF_8).contains("<p>图 1-1 人体的结构层次</p>"));
        // closing it lets the page open the next link, here a figure
        link.onBackPressed();
        assertEquals(reader, app.waitForScreen(ReadActivity.class));
        // The relative ../img/skeleton.png goes through the same route; a new LinkActivity
        // instance must open and show a bitmap 60 pixels wide.
        tap(webView(reader), "x-s9-rpc://linkhref_should_open//../img/skeleton.png//c2");
        LinkActivity figure = app.waitForScreen(LinkActivity.class);
        assertTrue(figure != link);
        PhotoView image = (PhotoView) shown(figure);
        assertEquals(60, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void anImageOfAQuizOpensFullScreen() throws Exception {
        ReadActivity reader = openBook(app);
        LinkActivity quiz = openQuiz(reader);
        // Question 1 is the second pager page. Clicking the first cell of its gvQuestion grid
        // opens ShowImageActivity with a bitmap 100 pixels high.
        AdapterView<?> grid = question(quiz, 1).findViewById(R.id.gvQuestion);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShowImageActivity image = app.waitForScreen(ShowImageActivity.class);
        ImageView photo = image.findViewById(R.id.iv_photo);
        assertEquals(100, ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void aVideoLinkOpensThePlayer() throws Exception {
        ReadActivity reader = openBook(app);
        assertTrue(ReadActivityTest.page(reader).contains("<a class=\"video\" href=\"media/intro.mp4\">"));
        // A video href arrives with ".video" appended after the path. The player must get the file
        // resolved in ch01/p01, and that file must exist on disk.
        tap(webView(reader), "x-s9-rpc://media/intro.mp4.video");
        VideoActivity player = app.waitForScreen(VideoActivity.class);
        // the player gets the linked file in the page's folder
        assertEquals(bundle() + "/ch01/p01/media/intro.mp4", shadowOf(player.videoView).getVideoPath());
        assertTrue(new File(shadowOf(player.videoView).getVideoPath()).isFile());
        // leaving the player lets the page open the next link
        player.onBackPressed();
        assertEquals(reader, app.waitForScreen(ReadActivity.class));
        tap(webView(reader), "x-s9-rpc://linkhref_should_open//levels.html//c1");
        app.waitForScreen(LinkActivity.class);
    }

    @Test
    public void quizAnswersAreKept() throws Exception {
        ReadActivity reader = openBook(app);
        LinkActivity quiz = openQuiz(reader);
        assertEquals("单选题 1", ((TextView) quiz.findViewById(R.id.tvTitle)).getText().toString());
        View first = question(quiz, 0);
        assertEquals("成人骨共有多少块？", ((TextView) first.findViewById(R.id.tvQuestion)).getText().toString());
        AdapterView<?> answers = first.findViewById(R.id.lvAnswers);
        // performItemClick with a null view picks answer index 1 by position. btnCheck then stores
        // one ZUserQuestionAnswer holding that index and the bundle id 10001.
        answers.performItemClick(null, 1, 1);
        first.findViewById(R.id.btnCheck).performClick();
        List<ZUserQuestionAnswer> kept = FinalUtil.getFinalDb(quiz).findAll(ZUserQuestionAnswer.class);
        assertEquals(1, kept.size());
        assertEquals(Integer.valueOf(1), kept.get(0).getZINDEXINMULTIANSWER());
        assertEquals("10001", kept.get(0).getZBUNDLE());
        // shown again when the quiz is opened again
        quiz.onBackPressed();
        assertEquals(reader, app.waitForScreen(ReadActivity.class));
        LinkActivity again = openQuiz(reader);
        // The reopened quiz reads the stored row back: answer 1 is drawn with its ivCorrect mark
        // visible, using the correct-answer drawable.
        AdapterView<?> restored = question(again, 0).findViewById(R.id.lvAnswers);
        View row = restored.getAdapter().getView(1, null, restored);
        assertEquals("B、206块", ((TextView) row.findViewById(R.id.tvAnswer)).getText().toString());
        View tick = row.findViewById(R.id.ivCorrect);
        assertEquals(View.VISIBLE, tick.getVisibility());
        assertEquals(R.drawable.icons_answer_correct, shadowOf(tick.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aWrongAnswerIsMarkedAndClearRemovesTheAnswers() throws Exception {
        ReadActivity reader = openBook(app);
        LinkActivity quiz = openQuiz(reader);
        View first = question(quiz, 0);
        AdapterView<?> answers = first.findViewById(R.id.lvAnswers);
        // Index 0 is a wrong choice, so after the check its row shows the incorrect drawable.
        // btnClear then deletes the stored answer and hides the mark.
        answers.performItemClick(null, 0, 0);
        first.findViewById(R.id.btnCheck).performClick();
        View cross = answers.getAdapter().getView(0, null, answers).findViewById(R.id.ivCorrect);
        assertEquals(R.drawable.icons_answer_incorrect, shadowOf(cross.getBackground()).getCreatedFromResId());
        assertEquals(1, FinalUtil.getFinalDb(quiz).findAll(ZUserQuestionAnswer.class).size());
        quiz.findViewById(R.id.btnClear).performClick();
        assertEquals(0, FinalUtil.getFinalDb(quiz).findAll(ZUserQuestionAnswer.class).size());
        assertEquals(View.GONE, answers.getAdapter().getView(0, null, answers).findViewById(R.id.ivCorrect).getVisibility());
    }

    /** Turns to the page with the exercise link and follows it, resolved against the page as the WebView does. */
    private LinkActivity openQuiz(ReadActivity reader) {
        // The exercise link is on the book's second page (ch01/p02); btnNext turns there unless
        // that page is already shown.
        if (!ReadActivityTest.page(reader).contains("exam01.quiz")) {
            app.click(R.id.btnNext);
        }
        assertTrue(ReadActivityTest.page(reader).contains("<a href=\"exam01.quiz_simulation_0h20m0s_30\">本章练习</a>"));
        tap(webView(reader), "file://" + bundle() + "/ch01/p02/exam01.quiz_simulation_0h20m0s_30");
        LinkActivity quiz = app.waitForScreen(LinkActivity.class);
        // Waiting for both question pages lets question() take positions 0 and 1 without a null
        // child.
        assertTrue(app.waitFor(() -> quiz.findViewById(R.id.viewPager) != null
                && ((ViewGroup) quiz.findViewById(R.id.viewPager)).getChildCount() == 2));
        return quiz;
    }

    /** A question's page in the quiz's pager. */
    private static View question(LinkActivity quiz, int position) {
        // Relies on child order matching question order, which holds once openQuiz has seen both
        // pages created; an index past the last child returns null.
        return ((ViewGroup) quiz.findViewById(R.id.viewPager)).getChildAt(position);
    }
}
