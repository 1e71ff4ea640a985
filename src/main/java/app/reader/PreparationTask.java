/*
 * Runnable that calls prepare and then load on the target book. If prepare throws, load is skipped
 * and the exception is printed.
 */
package app.reader;

public class PreparationTask implements Runnable {
	public final Book2 target;
	
	public PreparationTask(Book2 target){
		this.target = target;
	}

	@Override
	public void run() {
		try{
			target.prepare();
			target.load();
		}
		catch(Exception e){
			e.printStackTrace();
		}			
	}	
	
}
