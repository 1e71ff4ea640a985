/*
 * Holds a single untyped ArrayList in the public field items, created empty by the constructor.
 */
package app.reader;

import java.util.ArrayList;

public class ItemList{
	public ArrayList items;
	public ItemList()
	{
		items = new ArrayList();
	}
}
