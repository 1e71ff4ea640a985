/*
 * Mutable holder for two strings; both stay null until assigned.
 */
package app.reader;

public class StringPair2 {

    public String first;
    public String second;
}
