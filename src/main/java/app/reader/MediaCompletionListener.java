/*
 * Advances playback when a MediaPlayer clip ends. If the player is ready, it reports the current
 * segment to the controller, clears that segment's playing flag, then calls playNext.
 */
package app.reader;

import android.media.MediaPlayer;

public class MediaCompletionListener implements MediaPlayer.OnCompletionListener
{
  public final SpeechPlayer player;
  
  public MediaCompletionListener(SpeechPlayer player)
  {
    this.player = player;
  }
  
  @Override
  public void onCompletion(MediaPlayer mediaPlayer)
  {
    if (!this.player.isReady())
      return;
    this.player.controller.onSegmentFinished(this.player.currentSegment);
    this.player.currentSegment.playing = false;
    this.player.playNext();
  }
}
