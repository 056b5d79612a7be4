/*
 * Queues gift messages and replays them one at a time to a weakly held consumer, 200 ms apart, on
 * the base class's worker thread. Combo gifts from the same sender and gift id collapse into one
 * pending entry, whose number keeps the highest count seen. When the consumer has been collected,
 * the cache marks itself stopped and delivers nothing more.
 */
package chat.meme.inke.cache;

import chat.meme.inke.rtm.GiftSendMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GiftReactionMessageCache extends AsyncQueueCache<GiftSendMessage, List<GiftSendMessage>> {

    private WeakReference<MessageConsumer> consumer;

    private List<GiftSendMessage> pending = new ArrayList<>();
    private List<GiftSendMessage> ready = new ArrayList<>();


    public GiftReactionMessageCache(MessageConsumer consumer) {
        this.consumer = new WeakReference<>(consumer);
    }


    @Override
    public int getWaitMillis() {
        return 3000;
    }

    @Override
    public void consume(List<GiftSendMessage> messages) {
        MessageConsumer c = consumer.get();
        if (c == null) {
            // The consumer is gone, so no batch can be delivered; the worker loop ends on its next
            // check.
            markStopped();
            return;
        }
        for (GiftSendMessage x : messages) {
            if (stopped) break;
            c.processMessages(x);
            try {
                TimeUnit.MILLISECONDS.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Clearing the list lets poll reuse it as the empty pending buffer after the next swap.
        messages.clear();
    }

    @Override
    public List<GiftSendMessage> poll() {
        // Double buffer: the lists are swapped so that offer writes into the emptied list while
        // consume drains the other.
        if (pending.size() > 0) {
            List<GiftSendMessage> tmp = ready;
            ready = pending;
            pending = tmp;
        }
        return ready.isEmpty() ? null : ready;
    }

    @Override
    public void offer(GiftSendMessage giftSendMessage) {
        // New messages are dropped once pending holds more than 100 entries.
        if (pending.size() > 100) return; // 数量太多了
        // 记录组合中最后一个
        if (giftSendMessage.getGiftItem().isCombo() && giftSendMessage.getNumber() != 1) {
            // For a combo message whose number is not 1, search backwards for the newest pending
            // entry with the same sender and gift id.
            GiftSendMessage last = null;
            for (int i = pending.size() - 1; i >= 0; i--) {
                GiftSendMessage m = pending.get(i);
                if (m.getSenderUid() == giftSendMessage.getSenderUid() && m.getGiftId() == giftSendMessage.getGiftId()) {
                    last = m;
                    break;
                }
            }
            // Example: pending holds sender A, gift 7, number 3. An incoming number of 5 raises
            // that entry to 5. An incoming 2 is appended as a separate entry instead.
            if (last != null && last.getNumber() < giftSendMessage.getNumber()) {
                last.setNumber(giftSendMessage.getNumber());
            } else {
                pending.add(giftSendMessage);
            }
        } else {
            pending.add(giftSendMessage);
        }
    }

    /**
     * Messages without a gift item are ignored, because offer calls getGiftItem().isCombo().
     */
    public void submit(GiftSendMessage message) {
        if (message != null && message.getGiftItem() != null) {
            enqueue(message);
        }
    }

    public interface MessageConsumer {
        void processMessages(GiftSendMessage message);
    }
}
