package app.collections;

/**
 * An append-only list made of linked arrays; a full chunk stores the next chunk in its last slot.
 */
public class ChunkedList<T> {

    public final Object[] head;

    public Object[] tail;
    public int tailIndex;

    /**
     * Each chunk holds chunkSize entries plus one extra slot for the link to the next chunk.
     */
    public ChunkedList(int chunkSize) {
        this.head = new Object[chunkSize + 1];
        this.tail = this.head;
    }

    public void add(T obj) {
        // Once the link slot is reached, the full chunk links to a fresh chunk of the same length
        // through that slot.
        if (this.tailIndex == this.head.length - 1) {
            Object[] tmp = this.tail;
            this.tail = new Object[this.head.length];
            tmp[this.tailIndex] = this.tail;
            this.tailIndex = 0;
        }

        this.tail[this.tailIndex++] = obj;
    }
}
