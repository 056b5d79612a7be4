/*
 * Bounded single-producer, single-consumer queue over the power-of-two ring from
 * BaseCircularQueue. offer fills slots in index order and returns false when the slot it needs
 * still holds an unpolled element. poll empties slots in the same order and nulls each one, so a
 * slot's null or non-null state tells each side whether it may proceed. The two atomic counters
 * give size and isEmpty without locking.
 */
package queue;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SpscArrayQueue<E> extends BaseCircularQueue<E> {

    // 获取 JVM 参数jctools.spsc.max.lookahead.step 指定大小， 否则默认4096
    private final static Integer maxLookaheadStep =  Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);

    final AtomicLong producerIndex;
    final AtomicLong consumerIndex;

    // 每次前窥缓冲区容量
    final int lookAheadStep;

    // 前窥读索引
    protected long lookAheadLimit;

    /**
     * lookAheadStep uses the capacity argument, not the rounded ring size: capacity 10 gives a
     * 16-slot ring and a step of 2.
     */
    public SpscArrayQueue(int capacity) {
        super(capacity);
        this.producerIndex = new AtomicLong();
        this.consumerIndex = new AtomicLong();
        // 赋予 lookAheadStep 缓冲区容量  = min( capacity/4 , maxLookaheadStep )
        lookAheadStep    = Math.min(capacity/4,maxLookaheadStep);
    }

    @Override
    public boolean offer(E e) {
        if (null == e) {
            throw new NullPointerException("Null is not a valid element");
        }

        final AtomicReferenceArray<E> buffer = this.buffer;
        final int mask = this.mask;

        final long index = producerIndex.get();

        int offset = maskIndex(index, mask);

        // 判断当前索引是否大于可读索引  (可读区域 = 下一次索引 - 当前索引  > lookAheadStep )
        if (index >= lookAheadLimit) {
            // 再把下一次索引 +lookAheadStep ,验证是否有位置空间。
            final long lookAheadIndex = index + lookAheadStep;
            // Example with mask 7 and step 2: at index 6 the probe reads slot 8 & 7 = 0. Once the
            // consumer has emptied slot 0, slots 6 and 7 are free as well, since slots are freed
            // in order.
            if (null == readElement(buffer,  maskIndex(lookAheadIndex, mask))) {// LoadLoad
                // 如果有就把当前  lookAheadLimit 修改为下一次索引的位置
                lookAheadLimit = lookAheadIndex;
            } else {
                // 如果没有空间就退出
                if (null != readElement(buffer, offset)) {
                    return false;
                }
            }
        }

        // 写入元素。
        writeElement(buffer, offset, e);
        // 保存生产索引
        soProducerIndex(index + 1L); // ordered store -> atomic and ordered for size()
        return true;
    }

    /**
     * Returns null when the slot at the consumer index is empty. The slot is nulled before the
     * consumer index advances, which makes it available to the producer's probes.
     */
    @Override
    public E poll() {
        long index = consumerIndex.get();
        final int offset = indexFor(index);
        final AtomicReferenceArray<E> buffer = this.buffer;
        final E e = readElement(buffer, offset);
        if (null == e) {
            return null;
        }

        writeElement(buffer, offset, null);
        soConsumerIndex(index + 1L); // ordered store -> atomic and ordered for size()
        return e;
    }

    @Override
    public int size() {
        long after = lvConsumerIndex();
        while(true) {
            final long before = after;
            final long currentProducerIndex = lvProducerIndex();
            after = lvConsumerIndex();
            if (before == after) {
                return (int) (currentProducerIndex - after);
            }
        }
    }

    private long lvConsumerIndex() {
        return consumerIndex.get();
    }

    private long lvProducerIndex() {
        return producerIndex.get();
    }

    private void soConsumerIndex(long newValue) {
        consumerIndex.lazySet(newValue);
    }

    private void soProducerIndex(long newValue) {
        producerIndex.lazySet(newValue);
    }

    @Override
    public boolean isEmpty() {
        return lvProducerIndex() == lvConsumerIndex();
    }

    /**
     * Reads without removing; returns null when the queue is empty.
     */
    @Override
    public E peek() {
        return elementAt(indexFor(consumerIndex.get()));
    }
}
