package com.torlera.android.common.wheelview;

/**
 * A range of wheel items: count items from first on.
 */
public class ItemsRange {

    private int first;

    private int count;

    /**
     * An empty range, which contains no item.
     */
    public ItemsRange() {
        this(0, 0);
    }

    public ItemsRange(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public int getFirst() {
        return first;
    }

    public int getLast() {
        return first + count - 1;
    }

    public int getCount() {
        return count;
    }

    public boolean contains(int index) {
        return index >= getFirst() && index <= getLast();
    }
}
