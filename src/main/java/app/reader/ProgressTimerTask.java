/*
 * Timer task that polls an AudioPlayer's shared fields. It does nothing while the player is paused
 * or has no media player.
 */
package app.reader;

import android.os.Message;

import java.util.TimerTask;

public class ProgressTimerTask extends TimerTask {
	public final AudioPlayer owner;
	
	public ProgressTimerTask(AudioPlayer owner){
		this.owner=owner;
	}
	
	@Override
	public void run() { 
		if(owner.paused) return;
		if(AudioPlayer.getPlayer(owner)==null)return;
		
		// Records the position, then pauses and signals stopHandler once playback runs past
		// startPosition plus duration. For example, start 5000 and duration 2000 stop after 7000.
		if(owner.completed==false){
			owner.currentPosition = AudioPlayer.getPlayer(owner).getCurrentPosition();
			if(owner.currentPosition-owner.startPosition>owner.duration){
				owner.pause();
				if(owner.listener!=null){
					Message msg = new Message();
					owner.stopHandler.sendMessage(msg);
				}
			}
			owner.pausedPosition = owner.currentPosition;
		}
		else{
			if(owner.listener!=null){
				Message msg = new Message();
				msg.arg1 = AudioPlayer.getPlayer(owner).getCurrentPosition();
				owner.progressHandler.sendMessage(msg);				
			}
		}
	}	
	
}
