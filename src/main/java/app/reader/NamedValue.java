/*
 * Mutable holder for a single string value, which stays null until assigned.
 */
package app.reader;

public class NamedValue {
	public String value;
	
	public NamedValue(){
		
	}

}
