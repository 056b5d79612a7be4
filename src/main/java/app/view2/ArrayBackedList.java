/*
 * A fixed-size, read-only List view over a caller's array; it keeps the array reference rather
 * than a copy, so later writes to that array show through get and contains.
 */
package app.view2;

import java.util.AbstractList;
import java.util.RandomAccess;

final class ArrayBackedList<T> extends java.util.AbstractList<T> implements RandomAccess {
    private final T[] items;
    ArrayBackedList(T[] itemsArr) {
        this.items = itemsArr;
    }

    @Override
    public boolean contains(Object o) {
        for (T current : this.items) {
            if (current == o) {
                return true;
            }
        }
        return false;
    }

    @Override
    public T get(int i) {
        return this.items[i];
    }

    @Override
    public int size() {
        return this.items.length;
    }
}
