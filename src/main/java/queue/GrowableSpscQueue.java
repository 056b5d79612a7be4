/*
 * Unbounded single-producer, single-consumer queue built from same-sized AtomicReferenceArray
 * buffers chained together. The producer thread calls offer and alone uses producerBuffer,
 * producerMask and producerLimit. The consumer calls poll or peek and alone uses consumerBuffer
 * and consumerMask; the two threads share only the atomic indices and the slots. When the producer
 * would overrun unread slots, it moves to a new buffer and links it from the old one, and
 * jumpMarker tells the consumer to follow the link. Bulk, removal and iteration methods throw
 * UnsupportedOperationException.
 */
package queue;

import java.util.Collection;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

import rx.internal.util.unsafe.Pow2;

public final class GrowableSpscQueue<T> implements Queue<T> {

    /**
     * Upper bound for lookAheadStep, read once from this system property; it is 4096 when the
     * property is unset.
     */
    final static int maxLookaheadStep= Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);

    // Marks a slot whose element was written to the next linked buffer.
    private final static  Object jumpMarker = new Object();

    /**
     * Count of elements offered and polled. Their difference is the size, and masking either one
     * gives a slot offset.
     */
    final AtomicLong producerIndex, consumerIndex;

    /**
     * How far ahead offer probes for a free slot before it raises producerLimit; set once from the
     * initial capacity.
     */
    protected int lookAheadStep;

    protected AtomicReferenceArray<Object> producerBuffer;
    protected int producerMask;

    protected AtomicReferenceArray<Object> consumerBuffer;
    protected int consumerMask;

    /**
     * Producer indices below this can be written without reading the buffer, because an earlier
     * probe found the slot at the limit free, and slots are freed in order.
     */
    protected long producerLimit;


    /**
     * Example: capacity 10 becomes max(8, 10) = 10, rounded up to 16, so mask is 15. The array has
     * 17 slots, with slot 16 holding the link to the next buffer; lookAheadStep is min(4, 4096) =
     * 4 and producerLimit starts at 14.
     */
    public GrowableSpscQueue(int capacity) {
        int p2capacity = Pow2.roundToPowerOfTwo(Math.max(8,capacity));

        int mask = p2capacity - 1;

        producerIndex = new AtomicLong();
        consumerIndex = new AtomicLong();

        AtomicReferenceArray<Object> ex = new AtomicReferenceArray<Object>(p2capacity + 1);

        producerBuffer = ex;
        producerMask = mask;
        setLookAheadStep(p2capacity);
        consumerBuffer = ex;
        consumerMask = mask;
        producerLimit = mask - 1; // we know it's all empty to start with
        soProducerIndex(0L);

    }

    /**
     * Switches the consumer to the linked buffer and reads the same index there without removing
     * it, so the next poll reads straight from the new buffer.
     */
    private T peekNextArray(AtomicReferenceArray<Object> curr, long currIndex, int currMask) {
        consumerBuffer = curr;
        return (T) lvElement(curr, calcIndex(currIndex, currMask));
    }

    /**
     * Switches the consumer to the linked buffer and takes the element that resize stored at the
     * same offset; the old buffer is dropped from consumerBuffer.
     */
    private T pollNextArray(AtomicReferenceArray<Object> curr, long currIndex, int currMask) {
        consumerBuffer = curr;
        int offset = calcIndex(currIndex, currMask);
        Object e = lvElement(curr, offset);
        if (e == null) {
            return null;
        }

        // ordered store -> atomic and ordered for size()
        soConsumerIndex(currIndex + 1);
        // Nulling the slot frees it for the producer's look-ahead probes, which treat null as
        // free.
        soElement(curr, offset, null);
        return (T) e;
    }

    /**
     * Called when the slots at index plus lookAheadStep and at index plus one are both still
     * unread. The new buffer has the same length, so producerMask stays valid. producerLimit moves
     * almost a full buffer ahead: pIndex 30 with mask 15 gives 44.
     */
    private void resize(AtomicReferenceArray<Object> q, long pIndex, int currIndex, T e, long mask) {
        int length = q.length();
        AtomicReferenceArray<Object> ex = new AtomicReferenceArray<Object>(length);
        producerBuffer = ex;
        producerLimit = pIndex + mask - 1;

        // ordered store -> atomic and ordered for size()
        soProducerIndex(pIndex + 1);

        soElement(ex, currIndex, e);
        linkNextArray(q, ex);
        // Written last: with these ordered stores, a consumer that reads the marker finds both the
        // link and the element already in place.
        soElement(q, currIndex, jumpMarker);
    }

    /**
     * currMask receives the caller's already-masked offset and is used as the write position. The
     * index is published before the element, and the method always returns true.
     */
    private boolean storeAndAdvance(AtomicReferenceArray<Object> curr, T e, long currIndex, int currMask) {
        // ordered store -> atomic and ordered for size()
        soProducerIndex(currIndex + 1);
        soElement(curr, currMask, e);
        return true;
    }

    /**
     * The fast path writes while the index is below producerLimit. Otherwise offer probes
     * lookAheadStep ahead; a free slot there raises the limit to nextIndex - 1 and the write goes
     * ahead. Failing that, a free slot at index plus one allows a write without changing the
     * limit. If both slots are taken, resize moves to a new buffer, so offer never returns false.
     */
    @Override
    public final boolean offer(T e) {
        // NPE check
        e.getClass();
        AtomicReferenceArray<Object> currProducerArray = producerBuffer;
        long producerIndex = lvProducerIndex();
        int producerMask = this.producerMask;
        int offset = calcIndex(producerIndex, producerMask);
        if (producerIndex < producerLimit) {
            return storeAndAdvance(currProducerArray, e, producerIndex, offset);
        }

        // Example with mask 15 and step 4: at index 14 the probe reads slot 18 & 15 = 2. If the
        // consumer has already freed that slot, producerLimit becomes 17.
        long nextIndex = producerIndex + lookAheadStep;
        if (null == lvElement(currProducerArray, calcIndex(nextIndex, producerMask))) {// LoadLoad
            producerLimit = nextIndex - 1;
            return storeAndAdvance(currProducerArray, e, producerIndex, offset);
        }
        if (null == lvElement(currProducerArray, calcIndex(1 + producerIndex, producerMask))) {
            // buffer is not full: store, but leave the look-ahead limit unchanged
            return storeAndAdvance(currProducerArray, e, producerIndex, offset);
        }

        resize(currProducerArray, producerIndex, offset, e, producerMask);
        return true;
    }

    /**
     * Returns the element at the consumer index without removing it, or null when the queue is
     * empty. On jumpMarker, it first moves to the linked buffer.
     */
    @Override
    public final T peek() {
        AtomicReferenceArray<Object> currConsumerArray = consumerBuffer;
        long consumerIndex = lvConsumerIndex();
        int consumerMask = this.consumerMask;
        int offset = calcIndex(consumerIndex, consumerMask);
        final Object e = lvElement(currConsumerArray, offset);
        if (e == jumpMarker) {
            AtomicReferenceArray<Object> nextBuffer = nextArray(currConsumerArray);
            return peekNextArray(nextBuffer, consumerIndex, consumerMask);
        }

        return (T) e;
    }

    /**
     * A real element is taken, and jumpMarker hands off to pollNextArray on the linked buffer.
     * Null means the producer has not published this slot yet.
     */
    @Override
    public final T poll() {
        AtomicReferenceArray<Object> currConsumerBuffer = consumerBuffer;
        final long consumerIndex = lvConsumerIndex();
        final int consumerMask = this.consumerMask;
        final int offset = calcIndex(consumerIndex, consumerMask);

        final Object e = lvElement(currConsumerBuffer, offset);
        boolean isNextBuffer = e == jumpMarker;
        if (e != null && !isNextBuffer) {
            // ordered store -> atomic and ordered for size()
            soConsumerIndex(consumerIndex + 1);
            soElement(currConsumerBuffer, offset, null);
            return (T) e;
        } else if (isNextBuffer) {
            return pollNextArray(nextArray(currConsumerBuffer), consumerIndex, consumerMask);
        }
        return null;
    }

    @Override
    public boolean remove(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int size() {
        /*
         * It is possible for a thread to be interrupted or reschedule between the read of the producer and
         * consumer indices, therefore protection is required to ensure size is within valid range. In the
         * event of concurrent polls/offers to this method the size is OVER estimated as we read consumer
         * index BEFORE the producer index.
         */
        long after = readConsumerIndex();
        while(true) {
            final long before = after;
            final long currentProducerIndex = readProducerIndex();
            after = readConsumerIndex();
            if (before == after) {
                // Example: producer index 20 and consumer index 17 give a size of 3.
                return (int) (currentProducerIndex - after);
            }
        }
    }

    @Override
    public Object[] toArray() {
        throw new UnsupportedOperationException();
    }

    @Override
    public T remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        throw new UnsupportedOperationException();
    }

    private void setLookAheadStep(int capacity) {
        // A quarter of the capacity, capped at maxLookaheadStep
        lookAheadStep = Math.min(capacity / 4, maxLookaheadStep);
    }

    private static int toIndex(int index) {
        return index;
    }

    /**
     * Keeps the low bits of the index; for example, index 35 with mask 15 gives slot 3.
     */
    private static int calcIndex(long index, int mask) {
        return toIndex((int) index & mask);
    }

    private long lvConsumerIndex() {
        return consumerIndex.get();
    }

    private long lvProducerIndex() {
        return producerIndex.get();
    }

    private long readConsumerIndex() {
        return consumerIndex.get();
    }

    private static <E> Object lvElement(AtomicReferenceArray<Object> buffer, int offset) {
        return buffer.get(offset);
    }

    /**
     * The link lives in the last array slot, one past the highest masked offset, so elements never
     * overwrite it.
     */
    private AtomicReferenceArray<Object> nextArray(AtomicReferenceArray<Object> buffer) {
        return (AtomicReferenceArray<Object>) lvElement(buffer, toIndex(buffer.length() - 1));
    }

    private long readProducerIndex() {
        return producerIndex.get();
    }

    private void soConsumerIndex(long value) {
        consumerIndex.lazySet(value);
    }

    private static <E> void soElement(AtomicReferenceArray<Object> buffer, int offset, Object e) {
        buffer.lazySet(offset, e);
    }

    private void linkNextArray(AtomicReferenceArray<Object> currentBuffer, AtomicReferenceArray<Object> nextBuffer) {
        soElement(currentBuffer, toIndex(currentBuffer.length() - 1), nextBuffer);
    }

    private void soProducerIndex(long value) {
        producerIndex.lazySet(value);
    }

    @Override
    public boolean add(T e) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        throw new UnsupportedOperationException();
    }

    /**
     * This works by polling, so it belongs on the consumer thread.
     */
    @Override
    public void clear() {
        //noinspection StatementWithEmptyBody
        while(poll() != null || !isEmpty());
    }

    @Override
    public boolean contains(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public T element() {
        throw new UnsupportedOperationException();
    }

    /**
     * Equal counters mean every offered element has been polled.
     */
    @Override
    public boolean isEmpty() {
        return readProducerIndex() == readConsumerIndex();
    }

    @Override
    public final Iterator<T> iterator() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

}
