/*
 * Abstract base whose subclasses supply a boolean through getResult.
 */
package app.reader;

public abstract class ResultTask {
    public abstract boolean getResult();
}
