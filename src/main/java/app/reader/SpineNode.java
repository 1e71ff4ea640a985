/*
 * A plain holder with the same four fields as PageNode: item, id, overlay pair and metadata.
 */
package app.reader;

public class SpineNode {
	public NamedValue item;
	public String id;
	public StringPair2 overlay;
	public ItemMeta meta;
}
