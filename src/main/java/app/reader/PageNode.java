/*
 * A plain holder that pairs an item, an id, an overlay pair and item metadata.
 */
package app.reader;

public class PageNode {
	public NamedValue item;
	public String id;
	public StringPair2 overlay;
	public ItemMeta meta;
}
