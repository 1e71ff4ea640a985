// Stand-in for a renamed insertion-ordered map (java.util.LinkedHashMap).
package collection;

import java.util.LinkedHashMap;

public class OrderedMap<K, V> extends LinkedHashMap<K, V> {
}
