/*
 * Wraps one final string; the no-argument constructor stores an empty string.
 */
package deviceid;

public final class NameHolder {

    public final String value;

    public NameHolder() {
        this("");
    }

    public NameHolder(String value) {
        this.value = value;
    }
}
