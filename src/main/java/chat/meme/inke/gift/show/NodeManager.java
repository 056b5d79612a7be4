/*
 * Holds the single lock-guarded queue of gift animation nodes. Producers call add or addNode on
 * the UI thread, the player takes the head with peekHead and moves on with advance, and reset
 * drops everything. The queue runs through each node's previous link, while a node's next links
 * form a sub-chain that plays right after it, before the rest of the queue. Taking the head with
 * peekHead sets headLocked, which makes later head insertions land just behind the playing node
 * instead of in front of it. After each accepted enqueue, the registered watcher is told a node
 * has joined if it reports itself available.
 */
package chat.meme.inke.gift.show;

import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 保证单例，保证线程同步，保证线程安全
 */
public class NodeManager {

    /**
     * Created by double-checked locking in getInstance.
     */
    private static NodeManager instance;
    private ChainNodeWatcher watcher;

    /**
     * 与{@link #tail}都需要线程安全地操作
     */
    private volatile ChainNode<NodeExtension> head;
    private volatile ChainNode<NodeExtension> tail;
    private boolean ignoreAdds;

    /**
     * true when {@link #peekHead()} returns a head, and becomes false when {@link #reset()} is called.
     */
    private volatile boolean headLocked = false;

    private final ReentrantLock lock = new ReentrantLock();

    /**
     * 构造方法
     */
    private NodeManager() {
    }

    /**
     * enqueueTail passes the queue's tail as node and the new entry as tail. This walks from the
     * old tail along previous links and attaches the new entry after the last one; a null old tail
     * attaches nothing.
     */
    private void appendNode(ChainNode<NodeExtension> node, ChainNode<NodeExtension> tail) {
        if (node == null) return;
        if (node.previous != null) {
            appendNode(node.previous, tail);
        } else {
            //node为尾部==tail，添加到后面
            node.previous = tail;
        }
    }

    /**
     * Follows next links to the last node of the chain; a null argument returns null.
     */
    private ChainNode<NodeExtension> findLastNext(ChainNode<NodeExtension> node) {
        if (null == node) {
            return null;
        }
        for (; node.next != null; ) {
            final ChainNode<NodeExtension> next = node.next;
            if (next == null) {
                return node;
            }
            node = next;
        }
        return node;
    }

    /**
     * Follows previous links and returns the last node reached, which is where more of the queue
     * can be attached behind a node's own chain.
     */
    private ChainNode<NodeExtension> findFirstPrevious(ChainNode<NodeExtension> node) {
        if (null == node) {
            return null;
        }
        for (; node.previous != null; ) {
            final ChainNode<NodeExtension> previous = node.previous;
            if (previous == null) {
                return node;
            }
            node = previous;
        }
        return node;
    }

    /**
     * 单例
     */
    public static NodeManager getInstance() {
        // The unsynchronised first check skips the lock once the instance exists.
        if (instance == null) {
            synchronized (NodeManager.class) {
                if (instance == null) {
                    instance = new NodeManager();
                }
            }
        }
        return instance;
    }

    private void insertAsHead(ChainNode<NodeExtension> newNode) {
        if (newNode == null) return;
        // The old head is captured first because the unlocked branch overwrites this.head.
        final ChainNode<NodeExtension> head = this.head;
        final ChainNode<NodeExtension> theFirstPreviousOfNewNode = findFirstPrevious(newNode);
        // When unlocked, the new node and its previous chain go in front of the old head. When
        // locked, they are spliced in after the playing head: with A playing and B queued,
        // inserting C plays A, any next chain of A, then C, then B.
        if (!headLocked) {
            this.head = newNode;
            theFirstPreviousOfNewNode.previous = head;
        } else {
            // 这里注意findFirstPrevious(newNode)要完成head.previous和this.head的连接
            theFirstPreviousOfNewNode.previous = head.previous;
            this.head.previous = newNode;
        }
    }

    /**
     * Sets this.tail from the given node by following its previous links to the last one, then
     * that node's next links to their end. For example, adding B to a queue holding only A leaves
     * B as the tail.
     */
    private void updateTail(ChainNode<NodeExtension> tail) {
        ChainNode<NodeExtension> parent = null;
        for (; tail.previous != null; ) {
            final ChainNode<NodeExtension> previous = tail.previous;
            if (previous == null) {
                // 设置若tail的previous==null，则parent=tail
                parent = tail;
                break;
            }
            // 走完全程
            tail = previous;
        }
        if (parent == null) {
            // 设置若tail的next==null，则this.tail=tail
            final ChainNode<NodeExtension> theLastNext = findLastNext(tail);
            if (theLastNext != null) {
                this.tail = theLastNext;
            } else {
                this.tail = tail;
            }
        } else {
            this.tail = parent;
        }
    }

    private void enqueueTail(ChainNode<NodeExtension> node) {
        // The new node is linked behind the old tail's previous chain before the tail is
        // recomputed from the new node.
        appendNode(tail, node);
        updateTail(node);
    }

    /**
     * 将新的礼物插入到动画播放队列中
     *
     * @param node   礼物
     * @param header true表示newNode要插入到链表head的位置
     */
    @UiThread
    public void addNode(ChainNode<NodeExtension> node, boolean header) {
        // Dropped adds are only logged, and the watcher is not notified.
        if (ignoreAdds) {
            Log.w("NodeManager", "addNode: ignore is true.");
            return;
        }
        try {
            lock.lock();
            // In an empty queue the node becomes head regardless of header; enqueueTail then finds
            // no old tail to link and only sets the tail.
            if (head == null) {
                this.head = node;
                enqueueTail(node);
            } else {
                if (header) {
                    insertAsHead(node);
                } else {
                    enqueueTail(node);
                }
            }
            logEnqueue(node, header);
        } finally {
            lock.unlock();
        }
        // 唤起观察者开始播放
        if (watcher == null) {
            KibanaLogBuilder.create("gift-anim-seq")
                    .addRootInfo("sub-flow", "node-watchers")
                    .addDetailInfo("flow-result", "watchers empty")
                    .addDetailInfo("node-dump", node == null ? null : node.toDebugJson())
                    .send();
        } else if (watcher.isAvailable()) {
            watcher.onNodeJoin();
        } else {
            KibanaLogBuilder.create("gift-anim-seq")
                    .addRootInfo("sub-flow", "node-watchers")
                    .addDetailInfo("flow-result", watcher.toString())
                    .addDetailInfo("result-msg", "watcher unavailable")
                    .addDetailInfo("node-dump", node == null ? null : node.toDebugJson())
                    .send();
        }
    }

    public void reset() {
        try {
            lock.lock();
            // This clears headLocked. advance clears it only when the queue empties.
            headLocked = false;
            // Only the two ends are dropped; the nodes keep their own links.
            head = null;
            tail = null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 返回链表{@link #head}的节点
     */
    ChainNode<NodeExtension> peekHead() {
        try {
            lock.lock();
            // The lock is set only when a head exists, so peeking an empty queue leaves head
            // insertions unaffected.
            if (head != null) {
                headLocked = true;
            }
            return head;
        } finally {
            lock.unlock();
        }
    }

    @Deprecated
    public NodeExtension currentExtension() {
        final ChainNode<NodeExtension> current = head;
        // Returns an extension only after peekHead has taken the head.
        if (headLocked && current != null) {
            return current.extension;
        }
        return null;
    }

    /**
     * 清除一个礼物，并跳到下一个礼物
     *
     * @return 返回下一个礼物
     */
    @Nullable
    public ChainNode<NodeExtension> advance() {
        ChainNode<NodeExtension> newHead;
        try {
            Log.w("NodeManager", "next(): head == start ");
            lock.lock();
            if (head == null) {
                logDequeue(null);
                return null;
            }
            // The head's next chain plays first, and the rest of the queue, head.previous, is
            // attached after the last previous node of that chain. With no next chain, the queue
            // simply moves to head.previous. For example, A with next A2 and B queued makes A2 the
            // head, with A2.previous leading to B.
            newHead = head.next;
            if (newHead != null) {
                // 这里注意findFirstPrevious(head.next)要完成head.previous和head.next的连接
                final ChainNode<NodeExtension> theFirstPreviousOfNext = findFirstPrevious(newHead);
                (theFirstPreviousOfNext == null ? newHead : theFirstPreviousOfNext).previous = head.previous;
            } else {
                newHead = head.previous;
            }
            // 此时的newHead变成head
            head = newHead;
            Log.w("NodeManager", "next(): head == null");
            if (null == head) {
                tail = null;
                headLocked = false;
            }
            logDequeue(newHead);
        } finally {
            lock.unlock();
        }
        // Returned after unlocking: the node now at the head, or null when the queue is exhausted.
        return newHead;
    }

    public void registerWatcher(ChainNodeWatcher watcher) {
        // Only one watcher is held; registering replaces any earlier one.
        this.watcher = watcher;
        KibanaLogBuilder.create("gift-anim-seq")
                .addRootInfo("sub-flow", "register-watchers")
                .addDetailInfo("flow-result", watcher == null ? "null" : watcher.toString())
                .send();
    }

    private void logEnqueue(ChainNode<NodeExtension> node, boolean header) {
        KibanaLogBuilder.create("gift-anim-seq")
                .addRootInfo("sub-flow", "node-enqueue")
                .addDetailInfo("header-node", header)
                .addDetailInfo("node-dump", node == null ? null : node.toDebugJson())
                .send();
    }

    private void logDequeue(ChainNode<NodeExtension> node) {
        KibanaLogBuilder.create("gift-anim-seq")
                .addRootInfo("sub-flow", "node-dequeue")
                .addDetailInfo("node-dump", node == null ? null : node.toDebugJson())
                .send();
    }

    /**
     * 礼物添加到播放队列中的地方，ui线程
     *
     * @see #addNode(ChainNode, boolean)
     */
    @UiThread
    public void add(ChainNode<NodeExtension> node) {
        addNode(node, false);
    }

    /** A gift node has been taken from the head for showing and not yet reset. */
    public boolean isPlaying() {
        return headLocked && head != null;
    }

    public boolean isEmpty() {
        return head == null;
    }

    public void unregisterWatcher() {
        watcher = null;
    }

    public interface NodeMatcher<T extends NodeExtension> {
        boolean isMatch(T extension);

        ChainNode<NodeExtension> matchLastNode(ChainNode<NodeExtension> node);
    }

    /**
     * isAvailable gates onNodeJoin, which addNode calls after every accepted enqueue.
     */
    interface ChainNodeWatcher {
        boolean isAvailable();

        void onNodeJoin();
    }
}
