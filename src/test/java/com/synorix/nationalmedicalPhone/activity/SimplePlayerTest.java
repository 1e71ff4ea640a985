/*
 * Logs in and then launches SimplePlayer with a video id, a title and a trial time of 30 as intent
 * extras. It checks the video URI built from the id, the title shown, and a speed change made
 * through the speed dialog. Seeking just below and then at the trial limit shows that the player
 * finishes only at the limit, with a toast telling the user to buy.
 */
package com.synorix.nationalmedicalPhone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import com.synorix.nationalmedicalPhone.AppDriver;
import com.synorix.nationalmedicalPhone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

/** The other version's video player, started by its intent with a CC video id after a login. */
@RunWith(RobolectricTestRunner.class)
public class SimplePlayerTest {

    private final AppDriver app = new AppDriver();

    @Test
    public void aTrialVideoPlaysFromTheVideoApiChangesSpeedAndStopsAtTheTrialLimit() {
        MainActivity main = StartTest.logIn(app, "test", "123456");
        SimplePlayer player = (SimplePlayer) app.launch(new Intent(main, SimplePlayer.class)
                .putExtra("url", "A1B2C3D4").putExtra("title", "手术示范").putExtra("time", 30));
        // The VideoView is the player view's first child, and its Robolectric shadow reports
        // playback state and the URI.
        VideoView video = (VideoView) player.videoPlayer.getChildAt(0);
        ShadowVideoView screen = shadowOf(video);
        assertTrue(app.waitFor(() -> screen.getCurrentVideoState() == ShadowVideoView.START));
        assertEquals("http://p.bokecc.com/video/A1B2C3D4.mp4", screen.getVideoURIString());
        assertEquals("手术示范", player.videoPlayer.getTitleTextView().getText().toString());

        player.videoPlayer.speedView.performClick();
        // Picks the 1.5 option in the dialog that the speed button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_one_point_five).performClick();
        assertEquals(1.5f, player.videoPlayer.getSpeed(), 0f);
        assertEquals("1.5X", player.videoPlayer.speedView.getText().toString());

        video.seekTo(29_000);
        // At 29,000 ms, still under the 30-second trial, a second of main-looper time passes and
        // the player must not finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(player.isFinishing());
        // 30,000 ms equals the time extra of 30 in milliseconds, and reaching it must finish the
        // activity.
        video.seekTo(30_000);
        assertTrue(app.waitFor(player::isFinishing));
        assertEquals("试看已结束,请购买后观看", ShadowToast.getTextOfLatestToast());
    }
}
