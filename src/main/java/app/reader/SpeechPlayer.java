/*
 * Reads text aloud one sentence at a time. loadText splits the text into MediaOverlayItem segments
 * whose offsets are shifted by a paragraph offset. Each segment is synthesized by TextToSpeech
 * into a wav file under basePath, and existing files are played with MediaPlayer. The start and
 * end of each segment, and the end of the overlay, are reported to a MediaOverlayCallback
 * controller, which must be set before playback does anything. index, playing, paused and
 * mediaPlayer are shared by the play, pause and resume methods, and the listeners created here are
 * all given this player.
 */
package app.reader;

import android.content.Context;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

public class SpeechPlayer implements PlaybackListener{
	public Context context;
	public MediaPlayer mediaPlayer;
	public TextToSpeech tts;
	public ArrayList segments;
	/**
	 * Position in segments of the segment now playing.
	 */
	public int index;
	
	public String text;
	public Locale locale = Locale.US;
	public boolean paused = false;
	public boolean playing = false;
	public String basePath;
	public float volume = 1.0f;
	
	public int pageIndex;
	public int sectionIndex;
	/**
	 * Added to each segment's character offsets; it stays -1 until loadText sets it.
	 */
	public int paragraphOffset=-1;
	public MediaOverlayCallback controller;
    /**
     * The last segment passed to playSegment, or null if playSegment got null.
     */
    public MediaOverlayItem currentSegment;
	
	public float speechRate = 1.0f;

	/**
	 * Replaces the US default locale with the one in the context's configuration. The TextToSpeech
	 * engine starts up asynchronously and reports to TtsInitListener.
	 */
	public SpeechPlayer(Context context, String path){
		this.context = context;
		basePath = path;
		segments = new ArrayList();
    	locale = context.getResources().getConfiguration().locale;
		tts = new TextToSpeech(context, new TtsInitListener(this));
	}
	
	/**
	 * Deletes every file directly inside basePath; it does not go into subdirectories.
	 */
	private void deleteCachedFiles(){
		final File dir = new File(basePath);
		if (dir.isDirectory()){
			String[] files = dir.list();
			for (int i = 0; i < files.length; i++){ 
				new File(dir, files[i]).delete();       
			}       
		}      
	}
	
	/**
	 * Clears the text and segments and deletes all cached audio files under basePath.
	 */
	private void reset(){
		text = "";
		segments.clear();
		deleteCachedFiles();
	}
	
    /**
     * Walks the text once. Each sentence break, or the last character, closes a segment that runs
     * from start through i, and line breaks and tabs become spaces. For example, with
     * paragraphOffset 100 and a break at i=5 from start 0, textSpan.start is 101 and textSpan.end
     * is 105. The segment's id and file name are both built from these two offsets.
     */
    private void splitText()
    {
    	if(text == null || text.isEmpty()){
    		return;
    	}

        if(segments != null)
        {
            segments.clear();
        }

        int start = 0;

        String textSegment;
        for(int i = 0; i < text.length(); i++)
        {
            if ((isSentenceBreak(text,i)) || (i == text.length() -1 ))
            {
                textSegment = text.substring(start, i + 1);
                                
                textSegment = textSegment.replace("\r", " ");
                textSegment = textSegment.replace("\n", " ");
                textSegment = textSegment.replace("\t", " ");
                if(textSegment.isEmpty()){
                	continue;
                }

                MediaOverlayItem item = new MediaOverlayItem();

                item.textSpan.text = textSegment;
                item.textSpan.start = start+1+paragraphOffset;
                item.textSpan.end = i+paragraphOffset;
                item.id = item.audioFileName = buildAudioFileName(item.textSpan.start, item.textSpan.end);
                segments.add(item);
                start = i+1;
            }
        }
        Log.w("EPub","processText finished");
    }
    
    /**
     * Combines page, section and the two offsets. Page 2, section 0 and offsets 101 and 105 give
     * "vc2-0-101-105.wav", so the same sentence on the same page maps to the same cached file.
     */
    private String buildAudioFileName(int sentenceStartOffset, int sentenceEndOffset)
    {
        String fileName = String.format("vc%d-%d-%d-%d.%s",pageIndex,sectionIndex,sentenceStartOffset,sentenceEndOffset,"wav");
        return fileName;
    }
    
    /**
     * Treats ; ! ? , : and the CJK full stop and comma as breaks.
     */
    private boolean isSentenceBreak(String sr, int pos)
    {
    	char w = sr.charAt(pos);

        switch (w) {
            case ';':
            case '!':
            case '?':
            case ',':
            case ':':
            case '。':
            case '、':
                return true;
            // A period in the first three characters always breaks. Later, a period right after
            // mr, dr, st or mrs, in any case, does not break, so "Mrs." stays inside its sentence.
            case '.':
            	if(pos<3)
            		return true;
            	
            	String precededString = sr.substring(pos-2, pos);
            	String precededStringOf3 = sr.substring(pos-3, pos);
            	if(precededString.equalsIgnoreCase("mr") || 
            			precededString.equalsIgnoreCase("dr") ||
            			precededString.equalsIgnoreCase("st") ||
            			precededStringOf3.equalsIgnoreCase("mrs")){
            		return false;
            	}
                return true;
        }
        return false;
    }	
    
    private String audioPath(String audioFileName){
    	String path = basePath+File.separator+audioFileName;
    	
    	return path;
    }
    
    /**
     * A directory with that name does not count as an existing file.
     */
    private boolean audioFileExists(String audioFileName){
    	String audioFilePath = basePath+File.separator+audioFileName;    	
    	File file = new File(audioFilePath);
    	return file.exists() && !file.isDirectory();
    }
	
	
	/**
	 * Stops and releases both the media player and the speech engine. An exception from either is
	 * printed.
	 */
	public void release(){
		try{
			if(mediaPlayer!=null){
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			
			if(tts != null){
				tts.stop();
				tts.shutdown();		
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
    /**
     * Restarts from the first segment and reports it to the controller. Without a controller
     * nothing changes. With no segments, playing is set but nothing plays.
     */
    public void startPlayback(){
    	if(isReady() == false){
    		return;
    	}

    	playing = true;
        paused = false;
        index = 0;
        
    	MediaOverlayItem segment = getSegment(index);
    	if (segment == null){
    		return;
    	}

    	playSegment(segment);
    	controller.onSegmentStart(segment);    	
    }
    
    /**
     * Works like startPlayback, but paused is set first, so playSegment only prepares a cached
     * file and resumePlayback starts it later.
     */
    public void startPlaybackPaused(){
    	if(isReady() == false){
    		return;
    	}

    	playing = true;
        paused = true;
        index = 0;
        
    	MediaOverlayItem segment = getSegment(index);
    	if (segment == null){
    		return;
    	}

    	playSegment(segment);
    	controller.onSegmentStart(segment);         
    }
    
    /**
     * Does nothing unless playing. It pauses the current audio, reports the end of the current
     * segment if it had started, and plays the next one. From the last segment it reports
     * onOverlayStop instead; for example, with 3 segments and index 2.
     */
    public void playNext(){
    	if (playing == false){
    		return;
    	}

    	if (mediaPlayer !=null){
    		mediaPlayer.pause();
    	}

    	if (isReady() == false){
    		return;
    	}    	

    	if (index < segments.size()-1){
    		if (currentSegment.started){
    			controller.onSegmentEnd(currentSegment);
    		}

    		index ++;
    		playSegmentAt(index);
    	}
    	else{ 
    		// end of page		
    		controller.onOverlayStop();
    	}
    } 
    
    /**
     * Steps back one segment and always reports the current segment's end first. At index 0 it
     * only pauses the audio.
     */
    public void playPrevious(){
    	if(playing == false){
    		return;
    	}
    	if (mediaPlayer != null){
    		mediaPlayer.pause();
    	}   

    	if (isReady() == false){
    		return;
    	}      	
    	
        if (index != 0){
            controller.onSegmentEnd(currentSegment);
            index --;
            playSegmentAt(index);
        }
    }    
    
	@Override
	public void onProgress(int percentage){
		
	}
    
	@Override
	public void onFinished(){
		
	}

	/**
	 * Marks the segment started and picks its page. A start offset at or before textStart, or at
	 * or past textStart plus textLength, goes to the next page. For example, with textStart 200
	 * and length 300, a start of 350 stays on the page and 500 gets pageIndex plus one. A cached
	 * file is played, or only prepared when paused. Otherwise the segment is synthesized.
	 */
	public void playSegment(MediaOverlayItem segment){
		currentSegment = segment;

		if (segment == null){
			return;
		}

		segment.pageIndex = -1;
		segment.started = true;

		PageInformation pageInformation = controller.getPageInformationForMediaOverlay();
		logDebug("playParallel "+segment.textSpan.text);
		if(segment.textSpan.start <= pageInformation.textStart || segment.textSpan.start >= pageInformation.textStart+pageInformation.textLength){
			segment.pageIndex = pageInformation.pageIndex+1;
		}
		else {
			segment.pageIndex = pageInformation.pageIndex;
		}        

		if(audioFileExists(segment.audioFileName)){
			controller.onSegmentStart(currentSegment);

			if(paused == false){
				playAudioFile(audioPath(segment.audioFileName));
				mediaPlayer.setOnCompletionListener(new MediaCompletionListener(this));
			} else{
				prepareMediaPlayer(audioPath(segment.audioFileName));
			}
		}
		else{
			synthesizeSegment(segment);
		}
	}
	
	public void setController(MediaOverlayCallback controller){
		this.controller = controller;
	}
	
	
    public void logDebug(String message){
    	if(AppConfig.isDebug())Log.w("EPub",message);
    }	

	/**
	 * Page, section and offset are set before reset and splitting, because splitText reads them
	 * for offsets and file names. Null or empty text leaves no segments.
	 */
	public void loadText(String text, int pageIndex, int mediaTextIndex,int paragraphOffset){
		this.pageIndex = pageIndex;
        this.sectionIndex = mediaTextIndex;
        this.paragraphOffset = paragraphOffset;
        
		reset();
		this.text = text;
		
		if(text == null || text.isEmpty()){
    		return;
    	}
		
		splitText();
	}

	public void setLocale(Locale locale){
		this.locale = locale;
	}
	
	public boolean isPlaying(){
		return playing;
	}

	public void setVolume(float volume){
		this.volume = volume;
	}

	/**
	 * Unlike getSegment, this throws IndexOutOfBoundsException when i is out of range.
	 */
	public void playSegmentAt(int i){
    	MediaOverlayItem segment = (MediaOverlayItem)segments.get(i);
    	playSegment(segment);
	}

    /**
     * Returns at once if the file already exists. The utterance id passed to the engine is the
     * segment's audio file name.
     */
    public void synthesizeSegment(MediaOverlayItem segment)
    {
    	if(audioFileExists(segment.audioFileName)){
    		return;
    	}

        try {
            String path = audioPath(segment.audioFileName);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, segment.audioFileName);
            tts.setOnUtteranceProgressListener(new SpeechProgressListener(this));
            tts.synthesizeToFile(segment.textSpan.text, params, path);
        } catch (Exception e){
        	e.printStackTrace();
        }

    }
	
	/**
	 * Releases any earlier player, then prepares synchronously and starts. A failure is printed,
	 * and mediaPlayer keeps whatever instance was created.
	 */
	public void playAudioFile(String path){
		if(mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		try{
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isPaused(){
		return paused;
	}

	public int getSegmentCount(){
		return segments.size();
	}

	/**
	 * Works like playAudioFile but stops after prepare, leaving the player ready for
	 * resumePlayback to start.
	 */
	public void prepareMediaPlayer(String path){
		if(mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		try{
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a one-off segment that is not added to segments. A random start from 0 to 999 makes
	 * the file name: a 10-character string with start 42 gets offsets 42 and 52. playSegment reads
	 * the controller, so it must be set first.
	 */
	public void speakText(String str){
		MediaOverlayItem segment = new MediaOverlayItem();
		segment.textSpan.text = str;
		Random random = new Random();

		int start = random.nextInt(1000);
		segment.textSpan.start = start;
		segment.textSpan.end = str.length()+start;

		segment.audioFileName = buildAudioFileName(segment.textSpan.start,segment.textSpan.end);
		this.playSegment(segment);
	}

	public boolean isReady(){
		return controller != null;
	}


	/**
	 * Returns null instead of throwing for an empty list or any index outside 0 to size-1.
	 */
	public MediaOverlayItem getSegment(int i){
		if(segments ==null || segments.size()==0 || i<0 || i>segments.size()-1){
			return null;
		}
    	return (MediaOverlayItem)segments.get(i);
	}

	public void setSpeechRate(float rate){
		speechRate = rate;
	}

	/**
	 * playing is cleared only when a media player exists.
	 */
	public void stopPlayback(){
		if(mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			playing = false;
		}
	}

	/**
	 * Sets paused even when there is no player, so a later playSegment prepares the file instead
	 * of starting it.
	 */
	public void pausePlayback(){
		if(mediaPlayer!=null){
			mediaPlayer.pause();
		}
		paused = true;
	}


	/**
	 * Only resumes after a pause. Without a player it only clears paused; otherwise it installs a
	 * different completion listener.
	 */
	public void resumePlayback(){
		if(paused == false){
			return;
		}
		paused = false;
		if(mediaPlayer == null){
			return;
		}
		mediaPlayer.setOnCompletionListener(new ResumeCompletionListener(this));
		mediaPlayer.start();
	}

}
