/*
 * Empty class with a no-argument constructor and no state.
 */
package app.reader;

public class Placeholder {
	public Placeholder(){
		
	}
	
}
