/*
 * Holds one audio clip's id, label, path and begin and end times, both as text and in
 * milliseconds. convertClipTimes turns the text times into msBegin and msEnd through parseTime,
 * and describe builds a one-line debug string from the fields.
 */
package app.reader;

public class AudioClip {
	public String id = new String();
	public String label = new String();
	public String path = new String();
	public String clipBegin = new String();
	public String clipEnd = new String();
	public int msBegin = 0;
	public int msEnd = 0;
	
	public AudioClip(){
		
	}
	
	/**
	 * Plain seconds such as "2.5" give 2500. Hours:minutes:seconds such as "0:01:02.5" give 2500
	 * plus 60000, which is 62500. The int cast drops any fraction of a millisecond, and malformed
	 * text throws NumberFormatException.
	 */
	private int parseTime(String string){
		int msResult = 0;
		
		if(string.indexOf(":") == -1){
			msResult = (int)(Float.parseFloat(string)*1000);
		}
		else {
			String substrings[] = string.split(":");
			int hour = Integer.parseInt(substrings[0]);
			int minute = Integer.parseInt(substrings[1]);
			msResult = (int)(Float.parseFloat(substrings[2])*1000);
			msResult += (hour*60*60 + minute*60)*1000;
		}
		
		return msResult;
	}
	
	public String describe(){
		String string = new String();
		string += "Audio id:"+id+"   path:"+path+"   clipBegin:"+clipBegin+"   clipEnd:"+clipEnd+"   msBegin"+msBegin+"   msEnd"+msEnd;
		return string;
				
	}

	/**
	 * Must run after clipBegin and clipEnd are set. A trailing "s" is stripped first, so "1.5s"
	 * becomes "1.5" and then msBegin 1500.
	 */
	public void convertClipTimes() {
		if(clipBegin.endsWith("s") == true){
			clipBegin = clipBegin.substring(0,clipBegin.length()-1);
		}
		if(clipEnd.endsWith("s") == true){
			clipEnd = clipEnd.substring(0,clipEnd.length()-1);
		}
		msBegin = parseTime(clipBegin);
		msEnd = parseTime(clipEnd);
	}	

}
