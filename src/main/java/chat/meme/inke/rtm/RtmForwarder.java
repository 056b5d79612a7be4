/*
 * Relays every push callback to an optional rtmGatedPushService.Iface after the PushListener base
 * class has handled it. Each override calls super first and then, if a delegate is set, calls the
 * same method on the delegate with the identical arguments, so lists and maps reach both as the
 * same objects. With no delegate only the base handling runs. setDelegate can swap or clear the
 * target at any time, and each callback uses whatever target is set when it reaches its null
 * check.
 */
package chat.meme.inke.rtm;

import com.facebook.thrift.TException;
import com.obterex.rtmGatedPushService;

import java.util.List;
import java.util.Map;

import push.PushListener;

public class RtmForwarder extends PushListener {

    /**
     * Target of the forwarded calls; null turns forwarding off without affecting the base
     * handling.
     */
    protected rtmGatedPushService.Iface delegate;

    public void setDelegate(rtmGatedPushService.Iface delegate) {
        this.delegate = delegate;
    }

    @Override
    public void bye() throws TException {
        // Base handling runs first; if it throws TException, the delegate is not called and the
        // exception propagates to the caller.
        super.bye();
        if (delegate != null) {
            delegate.bye();
        }
    }

    @Override
    public void msg_receipt(long syncKey, long msgSeq, byte clientState) throws TException {
        super.msg_receipt(syncKey, msgSeq, clientState);
        if (delegate != null) {
            // A TException from the delegate also propagates to the caller, after the base
            // handling has already completed.
            delegate.msg_receipt(syncKey, msgSeq, clientState);
        }
    }

    @Override
    public void kickout() throws TException {
        super.kickout();
        if (delegate != null) {
            // kickout follows the same order as the other callbacks: base class first, delegate
            // second.
            delegate.kickout();
        }
    }

    @Override
    public void push_broadcast_msg(long senderUid, byte msgType, String msgBody, long msgSeq, int timestamp) throws TException {
        super.push_broadcast_msg(senderUid, msgType, msgBody, msgSeq, timestamp);
        if (delegate != null) {
            // Every broadcast, group and direct push below uses the same super-then-delegate
            // order, and the delegate receives the parameters in the order its interface declares
            // them.
            delegate.push_broadcast_msg(senderUid, msgType, msgBody, msgSeq, timestamp);
        }
    }

    @Override
    public void push_broadcast_note(long senderUid, byte noteType, String noteContent, int timestamp) throws TException {
        super.push_broadcast_note(senderUid, noteType, noteContent, timestamp);
        if (delegate != null) {
            delegate.push_broadcast_note(senderUid, noteType, noteContent, timestamp);
        }
    }

    @Override
    public void push_group_msg(long groupID, long senderUid, byte msgType, String msgBody, long msgSeq, int timestamp) throws TException {
        super.push_group_msg(groupID, senderUid, msgType, msgBody, msgSeq, timestamp);
        if (delegate != null) {
            delegate.push_group_msg(groupID, senderUid, msgType, msgBody, msgSeq, timestamp);
        }
    }

    @Override
    public void push_group_note(byte noteType, long groupID, long senderUid, String noteContent, int timestamp) throws TException {
        super.push_group_note(noteType, groupID, senderUid, noteContent, timestamp);
        if (delegate != null) {
            delegate.push_group_note(noteType, groupID, senderUid, noteContent, timestamp);
        }
    }

    @Override
    public void push_msg(long senderUid, byte msgType, String msgBody, long msgSeq, int timestamp) throws TException {
        super.push_msg(senderUid, msgType, msgBody, msgSeq, timestamp);
        if (delegate != null) {
            delegate.push_msg(senderUid, msgType, msgBody, msgSeq, timestamp);
        }
    }

    @Override
    public void push_msgs(List<Long> receiverList, long senderUid, byte msgType, String msgBody, long msgSeq, int timestamp) throws TException {
        super.push_msgs(receiverList, senderUid, msgType, msgBody, msgSeq, timestamp);
        if (delegate != null) {
            // receiverList is passed on as the same reference, so any change the base class makes
            // to it is visible to the delegate.
            delegate.push_msgs(receiverList, senderUid, msgType, msgBody, msgSeq, timestamp);
        }
    }

    @Override
    public void push_note(byte noteType, long senderUid, String noteContent, int timestamp) throws TException {
        super.push_note(noteType, senderUid, noteContent, timestamp);
        if (delegate != null) {
            delegate.push_note(noteType, senderUid, noteContent, timestamp);
        }
    }

    @Override
    public void push_notes(List<Long> receiverList, byte noteType, long senderUid, String noteContent, int timestamp) throws TException {
        super.push_notes(receiverList, noteType, senderUid, noteContent, timestamp);
        if (delegate != null) {
            delegate.push_notes(receiverList, noteType, senderUid, noteContent, timestamp);
        }
    }

    @Override
    public void user_status(Map<Long, Boolean> map) throws TException {
        super.user_status(map);
        if (delegate != null) {
            // The same map instance reaches both the base class and the delegate.
            delegate.user_status(map);
        }
    }
}
