/*
 * Holds three strings, each starting as a new empty string rather than null.
 */
package app.reader;

public class TextTriple {
	public String first = new String();
	public String second = new String();
	public String third = new String();
}
