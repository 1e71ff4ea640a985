/*
 * Calls onPlaybackCompleted on the AudioPlayer's listener when playback ends; that listener must
 * be non-null by then.
 */
package app.reader;

import android.media.MediaPlayer;

public class MediaEndListener implements MediaPlayer.OnCompletionListener {
    public final AudioPlayer reader;

    public MediaEndListener(AudioPlayer audioPlayer) {
        this.reader = audioPlayer;
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        this.reader.listener.onPlaybackCompleted();
    }
}
