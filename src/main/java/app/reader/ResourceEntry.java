/*
 * A plain holder for a named input stream together with an offset and a size.
 */
package app.reader;

import java.io.InputStream;

public class ResourceEntry {
	public String name;
	public InputStream stream;
	public long offset;
	public long size;
}
