/*
 * Ordered list of Highlight pages. getPage and removePage take a zero-based position and throw
 * IndexOutOfBoundsException when it is out of range.
 */
package app.reader;

import java.util.ArrayList;

public class PageList {
	public ArrayList items;
	
	public PageList(){
		items = new ArrayList();
	}

	public void addPage(Highlight page){
		items.add(page);
	}
	
	public Highlight getPage(int i){
		return (Highlight)items.get(i);
	}

	public int getPageCount(){
		return items.size();
	}
	
	public void clearPages(){
		items.clear();
	}

	public void removePage(int i){
		items.remove(i);
	}	
}
