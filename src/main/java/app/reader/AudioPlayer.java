/*
 * Plays segments of an audio source through a single Android MediaPlayer and keeps the playback
 * state in public fields. play creates the player on first use, replaces it when a different Uri
 * arrives, records the segment bounds, seeks only when the segment does not continue the previous
 * one, and then starts playback. The constructor starts a Timer that runs a ProgressTimerTask
 * every 100 ms after a 200 ms delay. stop cancels that timer and releases the player, so the next
 * play builds a new player and restarts the timer.
 */
package app.reader;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import java.io.IOException;
import java.util.Timer;

public class AudioPlayer {
	public MediaPlayer player;
	public PlaybackListener listener;
	public Context context;

	public Uri sourceUri;
	public int startPosition=0;
	public int endPosition=0;
	public int currentPosition=0;
	public int duration=0;
	public boolean paused=true;
	public boolean completed=false;
	/**
	 * Holds the end of the last segment that was played, or -1 right after a player is created. A
	 * following segment that starts exactly there plays on without a seek.
	 */
	public int lastSeekPosition = -1;
	public int pausedPosition;

	public Handler progressHandler;
	public Handler stopHandler;
	public Timer timer;

	/**
	 * Each call creates a new Timer, so an existing one has to be cancelled or null first, which
	 * is why play checks for null before calling this.
	 */
	private void startTimer(){
		timer = new Timer(); 
		ProgressTimerTask task = new ProgressTimerTask(this); 
		timer.schedule(task, 200L, 100L);
	}

	private void stopTimer(){
		if(timer!=null) {
			timer.cancel();
		}
		timer=null;
	}

	public AudioPlayer(Context ct) {
		context = ct;
		stopHandler = new PlayerStopHandler(this);
		progressHandler = new ReaderMessageHandler(this);

		startTimer();
	}

	/**
	 * Example: play(uri, 5000, 8000) seeks to 5000 and sets duration to 3000. A following
	 * play(uri, 8000, 12000) finds lastSeekPosition at 8000 and starts without seeking.
	 */
	public void play(Uri uri, int start, int end) {
		if(player==null){

			player = MediaPlayer.create(context, uri);
			if(player==null){
				return;
			}
			lastSeekPosition = -1;
			player.setOnCompletionListener(new PlaybackCompletionListener(this));

			try {
				player.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			sourceUri = uri;
		}

		// Right after the player is created above, sourceUri already equals uri, so this block
		// runs only when an existing player is handed a different source.
		if(!sourceUri.equals(uri)){
			player.release();
			player = null;


			player = MediaPlayer.create(context, uri);
			if(player==null){
				return;
			}
			lastSeekPosition = -1;

			player.setOnCompletionListener(new MediaEndListener(this));
			try {
				player.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
			}
			sourceUri = uri;
		}

		paused = false;

		startPosition = start;
		endPosition = end;
		duration = endPosition - startPosition;

		if(timer==null){
			startTimer();
		}

		// Seek only when the new segment does not continue from the previous one
		if(lastSeekPosition!=startPosition ){
			player.seekTo(startPosition);
		}

		player.start();

		lastSeekPosition = endPosition;
	}





	public void pause() {
		if(player!=null)
			player.pause();

		paused = true;
		// Keeps the last progress value seen before pausing.
		pausedPosition = currentPosition;
	}

	public void resume() {
		player.start();
		paused = false;
	}

	public void stop() {
		paused = true;

		stopTimer();

		if(player!=null)
		{
			player.stop();
			player.reset();
			player.release();
			player = null;
		}

	}

	public boolean isPaused() {
		return paused;
	}

	public void setListener(PlaybackListener listener) {
		this.listener = listener;
	}

	public static MediaPlayer get(AudioPlayer player){
		return player.player;
	}
}
