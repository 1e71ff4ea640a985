/*
 * A mutable holder for two strings, both null until assigned.
 */
package app.reader;

public class TextPair {
    public String first;
    public String second;

    public TextPair() {
    }
}
