/*
 * A Handler that calls onStop on the AudioPlayer's listener for every message it receives,
 * whatever the message holds.
 */
package app.reader;

import android.os.Handler;
import android.os.Message;

public class PlayerStopHandler extends Handler {
	public final AudioPlayer player;
	
	public PlayerStopHandler(AudioPlayer player){
		this.player = player;
	}
	
	@Override
	public void handleMessage(Message msg) {
		player.listener.onStop();
	}

}
