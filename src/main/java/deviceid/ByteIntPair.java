package deviceid;

/**
 * An immutable pair of a byte kind and an int value.
 */
public final class ByteIntPair {

    public final byte kind;

    public final int value;

    /**
     * Default pair with kind 0 and value 0.
     */
    public ByteIntPair() {
        this((byte) 0, 0);
    }

    public ByteIntPair(byte kind, int value) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Copies kind and value from the record's fields.
     */
    public ByteIntPair(ByteIntRecord e) {
        this(e.kind, e.value);
    }
}
