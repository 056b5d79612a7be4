/*
 * Fixed-capacity ring base for queues. The requested capacity is rounded up to a power of two, so
 * an index becomes a slot through a bit mask. Slots are read with a volatile get and written with
 * lazySet. Subclasses supply offer, poll and peek; iteration is not supported.
 */
package queue;

import java.util.AbstractQueue;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

import rx.internal.util.unsafe.Pow2;

abstract class BaseCircularQueue<E> extends AbstractQueue<E> {
    protected final int mask;

    protected final AtomicReferenceArray<E> buffer;

    public BaseCircularQueue(int capacity) {
        final int actualCapacity = Pow2.roundToPowerOfTwo(capacity);
        this.mask = actualCapacity - 1;
        buffer = new AtomicReferenceArray<>(actualCapacity);

    }

    /**
     * Example: capacity 5 rounds up to 8, giving mask 7, so index 13 maps to slot 5.
     */
    protected final int indexFor(long index) {
        return mask & (int)  index;
    }

    protected final int maskIndex(long index,final int mask) {
        return mask & (int)  index;
    }

    protected final E elementAt(int index) {
        return readElement(buffer, index);
    }

    /**
     * Depends on the subclass's poll: it keeps polling until poll yields null and isEmpty is true.
     */
    @Override
    public void clear() {
        //noinspection StatementWithEmptyBody
        while (poll() != null || !isEmpty())
            ;
    }

    protected final E readElement(AtomicReferenceArray<E> buffer,int index) {
        return buffer.get(index);
    }

    protected final void writeElement(AtomicReferenceArray<E> buffer,int index, E e) {
        buffer.lazySet(index, e);
    }

    @Override
    public Iterator<E> iterator() {
        throw new UnsupportedOperationException();
    }
}
