/*
 * Keeps distinct objects by equals in an open-addressed table with linear probing, where a slot is
 * hash(hashCode) & mask, so capacity must stay a power of two. add walks from the home slot to a
 * match or an empty slot, and doubles the table once size reaches three quarters of capacity. A
 * null argument throws NullPointerException from hashCode. backwardShiftRemove acts on a slot the
 * caller already located, and pulls later chain entries back so no probe chain keeps a gap.
 */
package app.collections;

import com.google.android.play.core.appupdate.c_2;

public final class ObjectHashSet<T> {

    public int   size;
    public int   mask;
    public int threshold;
    public T[]   table;

    public ObjectHashSet() {
        int capacity = c_2.x(16);
        this.mask      = capacity - 1;
        this.threshold = (int) (capacity * 0.75f);
        //noinspection unchecked
        this.table     = (T[]) new Object[capacity];
    }

    public boolean add(T obj) {
        T[] table = this.table;
        int mask  = this.mask;

        int pos = hash(obj.hashCode()) & mask;
        T key = table[pos];

        if (key != null) {
            if (key.equals(obj)) {
                return false;
            }
            while (true) {
                pos = (pos + 1) & mask;
                key = table[pos];
                if (key == null)
                    break;
                else if (key.equals(obj)) {
                    return false;
                }
            }
        }

        table[pos] = obj;
        int value = this.size + 1;
        this.size = value;
        // With capacity 16 the threshold is 12, so the twelfth add grows the table to 32 with
        // threshold 24.
        if (value >= this.threshold) {
            T[]   oldTable    = this.table;
            int oldCapacity = oldTable.length;
            int newCapacity = oldCapacity * 2;
            int newMask     = newCapacity - 1;
            @SuppressWarnings("unchecked")
            T[] newTable = (T[]) new Object[newCapacity];

            // Scans the old table downward from its end and moves exactly size entries, so the
            // null-skipping loop never runs below index zero.
            while (value-- > 0) {
                do {
                    oldCapacity--;
                } while (oldTable[oldCapacity] == null);

                pos = hash(oldTable[oldCapacity].hashCode()) & newMask;

                T key2 = newTable[pos];
                if (key2 != null) {
                    do {
                        pos = (pos + 1) & newMask;
                    } while (newTable[pos] != null);
                }
                newTable[pos] = oldTable[oldCapacity];
            }

            this.mask      = newMask;
            this.threshold = (int) (newCapacity * 0.75f);
            this.table     = newTable;
            return true;
        }
        return true;
    }

    /**
     * Clears the slot at {@code pos} and shifts following entries of the probe chain back into it.
     */
    public boolean backwardShiftRemove(int pos, T[] table, int mask) {
        size--;
        while (true) {
            int slot = pos + 1;
            while (true) {
                slot &= mask;
                T obj = table[slot];
                if (obj == null) {
                    table[pos] = null;
                    return  true;
                }

                int home = hash(obj.hashCode()) & mask;
                // Moves the entry only if its home is outside the cyclic range after pos up to
                // slot. With mask 7, pos 6 and wrapped slot 1, home 5 moves while home 7 stays.
                if (pos <= slot ? pos >= home || home > slot : pos >= home && home > slot) {
                    table[pos] = obj;
                    pos = slot;
                    break;
                }
                slot++;
            }
        }
    }

    public static int hash(int h) {
        h *= -1640531527;
        return h ^ (h >>> 16);
    }
}
