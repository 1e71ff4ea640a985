/*
 * Mutable pair of two strings, both null until set.
 */
package app.reader;

public class StringPair {
	public String first;
	public String second;
	
	public StringPair(){
		
	}
}
