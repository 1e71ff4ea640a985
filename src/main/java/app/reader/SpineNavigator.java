/*
 * Plays media-overlay audio: items holds MediaOverlayItem entries, each with a page index and an
 * audio clip bounded by msBegin and msEnd, and index points at the one being played. startPlayback
 * picks the first item on the listener's current page, or the nearest earlier page, and playIndex,
 * playNext and playPrevious move through the list, reporting onSegmentEnd and onSegmentStart to
 * the listener. As the AudioPlayer reports progress, onProgress finds the item whose clip spans
 * the offset and switches current, and onFinished advances to the next item. startPlayback,
 * playIndex, playNext, playPrevious and onFinished return early without a listener.
 */
package app.reader;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

public class SpineNavigator implements PlaybackListener {
	public ArrayList items;
	public int index;
	public MediaOverlayCallback listener;
	public Context context;
	public AudioPlayer player;
	public MediaOverlayItem current;
	/**
	 * Set by playItem to the last item sharing the playing clip's path; exceedsLastParallel
	 * compares progress against its end.
	 */
	public MediaOverlayItem pendingItem;
	/**
	 * Set by startPlayback and cleared by clearItems; onProgress ignores progress while it is
	 * false.
	 */
	public boolean started = false;
	public boolean paused = false;
	
	public SpineNavigator(Context context)
	{
		this.context = context;
		player = new AudioPlayer(context);		
		player.setListener(this);
		items = new ArrayList();
	}
	
	// Finds the first item on the given page, searching earlier pages if none is there.
	private int findItemIndexAtOrBefore(int spineIndex) {
		int i, j;
			
		// With item pages [0, 0, 2], spineIndex 1 finds nothing on page 1 and returns 0 from page
		// 0, while spineIndex 3 returns 2; with no match at all, 0 is returned.
		for (i = spineIndex; i >= 0; i--) {
			for (j = 0; j < items.size(); j++) {						
				MediaOverlayItem moItem = (MediaOverlayItem)items.get(j);
				if (moItem.pageIndex == i) {
					return j;
				}
			}				
		}				
		return 0;
	}

	@Override
	public void onProgress(int offset) {
		if (!isStarted())
			return;
		if (isPlaying())
			return;
		// If pendingItem's clip ends at 5000 ms and progress reports 5200, the current item is
		// finished and the next one is played before the lookup below.
		if (exceedsLastParallel(offset)) {
			Log.w("EPub", "exceedLastParallel detected");
			current.finish();
			playNext();
		}
		// Offsets between clips on the same path match no item, so current stays as it is.
		MediaOverlayItem moItem = findItemAt(current.clip.path, offset);
		if (moItem == null)
			return;
		if (moItem.isSame(current))
			return;
		if (current != null) {								
			listener.onSegmentEnd(current);
		}				
		current = moItem;
		index = moItem.itemIndex;

		if (moItem != null) {
			listener.onSegmentStart(current);
		}
	}

	public MediaOverlayItem getItem(int index) {
		return (MediaOverlayItem) items.get(index);
	}

	/**
	 * Searches from the end and ignores case, so it returns the last item using that path;
	 * findItemAt instead compares case-sensitively and returns the first match.
	 */
	public MediaOverlayItem findItemByPath(String path) {
		MediaOverlayItem moItem = null;
		for (int i = items.size() - 1; i >= 0; i--) {
			moItem = (MediaOverlayItem) items.get(i);
			if(moItem.clip.path.equalsIgnoreCase(path))
				return moItem;
		}
		moItem = null;
		return moItem;
	}

	public MediaOverlayItem findItemAt(String path, int offset) {
		int i;
		for (i = 0; i < items.size(); i++) {
			MediaOverlayItem item = (MediaOverlayItem)items.get(i);
			AudioClip clip;
			if(item.clip.path.equals(path))
			{
				clip = item.clip;
				// Both bounds are exclusive: for a clip of 1000 to 2000 ms, offset 1500 matches
				// but 1000 and 2000 do not.
				if(offset > clip.msBegin && clip.msEnd > offset)
				{
					return item;
				}								
			}			
		}
		return null;
	}

	public boolean hasListener() {
		if (listener != null)
			return true;
		else
			return false;
	}

	@Override
	public void onFinished() {
		if(!hasListener())
			return;		
		playNext();		
	}

	public void startPlayback() {
		if(!hasListener())
			return;
		started = true;   		
   		listener.onOverlayItems(items);
   		// The full item list is reported before playing, then playback starts from the item found
   		// for the listener's page index.
   		index = findItemIndexAtOrBefore(listener.getPageIndexForMediaOverlay());
   		playIndex(index);
	}

	public void playItem(MediaOverlayItem item) {
		if(player == null)			
			return;
		
		current = item;
		Uri getAudio = Uri.parse(item.clip.path);
		// With several items in one audio file this is the last of them, so exceedsLastParallel
		// waits for the end of that file's final clip.
		pendingItem = findItemByPath(item.clip.path);		
		// A failed play is ignored and onSegmentStart is still reported for the item.
		try{
			player.play(getAudio, item.clip.msBegin , item.clip.msEnd );
		}catch(Exception e)
		{
			//cannot play
		}	
		listener.onSegmentStart(item);
	}


	public void setListener(MediaOverlayCallback callback) {
		listener = callback;
	}

	/**
	 * The player's playEnabled is kept opposite to paused.
	 */
	public void setPaused(boolean flag) {
		paused = flag;
		player.playEnabled = !paused;
	}

	public void playNext() {
		if(player!=null)
			player.pause();
		if (!hasListener())
			return;
		
		// At the last item, onOverlayStop is reported instead, with no onSegmentEnd for the final
		// segment.
		if (index < items.size() - 1) {
			listener.onSegmentEnd(current);
			index++;
			playIndex(index);
		} else {
			listener.onOverlayStop();
		}
	}
		
	public void playIndex(int index) {
		if(player!=null)
			player.pause();
		
		if (!hasListener())
			return;
		// An empty list or an index past the end only re-sends the items through onOverlayItems;
		// index and current stay unchanged.
		if ((items.size() == 0) || (index > items.size() - 1)) {
			listener.onOverlayItems(items);
			return;
		}
		this.index = index;
		MediaOverlayItem moItem = (MediaOverlayItem)items.get(index);
		playItem(moItem);			
	}
	
	public void playPrevious() {
		if(player!=null)
			player.pause();
		
		if (!hasListener())
			return;
		// At index 0 nothing happens beyond the pause.
		if (index != 0) {
			listener.onSegmentEnd(current);
			index--;
			playIndex(index);
		}
	}

	public boolean exceedsLastParallel(int from) {
		// No items counts as exceeded; without a pendingItem nothing does.
		if (items == null || items.size() == 0)
			return true;
		else {
			if (pendingItem != null) {				
				return pendingItem.clip.msEnd < from; 
			} else {
				return false;
			} 			
		}
	}
	
	public int getItemCount()
	{
		return items.size();
	}
	
	public boolean isStarted()
	{
		return started;
	}
	
	public void releasePlayer()
	{
		player.stop();
	}
	
	/**
	 * Pauses with forcePaused set and keeps the player for reuse, where release stops it instead;
	 * both clear the items and started.
	 */
	public void reset()
	{
		pausePlayer();
		clearItems();
	}
	
	public void pausePlayer()
	{
		player.forcePaused = true;
		player.pause();
	}
	
	public void clearItems()
	{
		started = false;
		items.clear();
	}

	public void release()
	{
		player.stop();
		clearItems();
	}
	
	public boolean isPlaying() {
		return player.isPaused();
	}		
}
