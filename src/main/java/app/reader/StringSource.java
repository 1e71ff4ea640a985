/*
 * Supplies a label and an alternative label for an integer index.
 */
package app.reader;

public interface StringSource {
	String getLabel(int index);
	String getAltLabel(int index);
}
