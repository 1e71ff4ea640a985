/*
 * Array-backed list of Objects whose capacity is set when it is built. add, insert and addAll
 * place elements at count or shift them right, and remove shifts them left. get checks the index
 * against count, not the array length. clear only resets count, so old references stay in the
 * array until they are overwritten.
 */
package app.reader;

// Fixed-capacity list; going past the capacity throws IndexOutOfBoundsException.
public class ObjectList {

    public final PageRenderer3 owner;
    public Object[] items;
    /**
     * Number of live slots; slots at index count and above hold no live items.
     */
    public int count;
    public int capacity;

    public ObjectList(PageRenderer3 owner, int capacity) {
        this.owner = owner;
        this.capacity = capacity;
        this.items = new Object[capacity];
    }

    public Object get(int index) {
        if (index >= 0 && index < this.count) {
            return this.items[index];
        }
        throw new IndexOutOfBoundsException();
    }

    public void clear() {
        this.count = 0;
    }

    public void insert(int index, Object o) {
        int i = this.count;
        // index may equal count, which appends. With count 3 and capacity 5, indexes 0 to 3 are
        // allowed, and a full list rejects every index.
        if (index < 0 || index > i || i >= this.capacity) {
            throw new IndexOutOfBoundsException();
        }
        // Copying runs from the end down, so each element moves once and none is overwritten
        // before it is copied; inserting x at 1 in [a,b,c] gives [a,x,b,c].
        for (int i2 = i; i2 > index; i2--) {
            Object[] objArr = this.items;
            objArr[i2] = objArr[i2 - 1];
        }
        this.items[index] = o;
        this.count++;
    }

    public void addAll(ObjectList list) {
        // The whole batch is checked first, so a list that would overflow adds none of its items
        // instead of some of them.
        if (this.count + list.size() > this.capacity) {
            throw new IndexOutOfBoundsException();
        }
        for (int i = 0; i < list.size(); i++) {
            Object[] objArr = this.items;
            int i2 = this.count;
            this.count = i2 + 1;
            objArr[i2] = list.get(i);
        }
    }

    public void add(Object o) {
        int i = this.count;
        if (i >= this.capacity) {
            throw new IndexOutOfBoundsException();
        }
        Object[] objArr = this.items;
        this.count = i + 1;
        objArr[i] = o;
    }

    public int size() {
        return this.count;
    }

    public Object remove(int index) {
        if (index >= 0 && index < this.count) {
            Object o = this.items[index];
            while (true) {
                int i = this.count;
                // Each later element moves one slot left, and count drops once index reaches the
                // last live slot; removing 0 from [a,b,c] returns a and leaves [b,c].
                if (index >= i - 1) {
                    this.count = i - 1;
                    return o;
                }
                Object[] objArr = this.items;
                objArr[index] = objArr[index + 1];
                index++;
            }
        } else {
            throw new IndexOutOfBoundsException();
        }
    }
}
