package app.collection;

import java.util.HashMap;

/**
 * Map for small JSON replies to the web page.
 */
public class CompactMap<K, V> extends HashMap<K, V> {
}
