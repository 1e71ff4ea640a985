/*
 * Logs the start, error and end of each text-to-speech utterance through the SpeechPlayer. When an
 * utterance finishes, it calls playSegment with the player's currentSegment so playback continues.
 */
package app.reader;

import android.speech.tts.UtteranceProgressListener;

public class SpeechProgressListener extends UtteranceProgressListener { 
   public final SpeechPlayer speechHost;
   
   public SpeechProgressListener(SpeechPlayer speechHost) {
      this.speechHost = speechHost;
   }

   @Override
   public void onStart(String utteranceId) {
      speechHost.logDebug("utterance Start: " + utteranceId);
   }
   
   @Override
   public void onError(String utteranceId) {
      // An error is only logged and does not call playSegment.
      speechHost.logDebug("utterance Error: " + utteranceId);
   }
   
   @Override
   public void onDone(String utteranceId) {
      speechHost.logDebug("utterance End: " + utteranceId);
      speechHost.playSegment(speechHost.currentSegment);
   }   
}
