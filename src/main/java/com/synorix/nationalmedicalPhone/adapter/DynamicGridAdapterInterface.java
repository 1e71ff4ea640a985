/*
 * Grid adapter contract for drag reordering: movable positions, moving items, column count.
 */
package com.synorix.nationalmedicalPhone.adapter;

public interface DynamicGridAdapterInterface {
	boolean canReorder(int position);
	void reorderItems(int originalPosition, int newPosition);
	int getColumnCount();
}
