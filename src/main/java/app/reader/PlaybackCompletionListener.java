/*
 * Calls onPlaybackCompleted on the AudioPlayer's listener when the MediaPlayer finishes, exactly
 * as MediaEndListener does.
 */
package app.reader;

import android.media.MediaPlayer;

public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final AudioPlayer reader;

    public PlaybackCompletionListener(AudioPlayer audioPlayer) {
        this.reader = audioPlayer;
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        this.reader.listener.onPlaybackCompleted();
    }
}
