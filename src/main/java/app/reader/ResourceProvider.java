/*
 * Looks up resources by two strings, giving an input stream, a modification time, existence and a
 * size.
 */
package app.reader;

import java.io.InputStream;

public interface ResourceProvider {
	public InputStream openStream(String attr0, String name);
	public long getLastModified(String attr0, String name);
	public boolean exists(String attr0, String name);
	public long getSize(String attr0, String name);
}
