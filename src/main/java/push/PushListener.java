/*
 * Implements every method of the gated RTM push service interface with an empty body, so a
 * subclass overrides only the pushes it handles and the rest are dropped without notice. Each
 * method may declare TException, but none throws.
 */
package push;

import com.facebook.thrift.TException;
import com.obterex.rtmGatedPushService;

import java.util.List;
import java.util.Map;

/**
 * RTM push receiver that ignores every push; subclasses override the pushes they handle.
 */
public class PushListener implements rtmGatedPushService.Iface {

    @Override
    public void bye() throws TException {
    }

    @Override
    public void user_status(Map<Long, Boolean> info) throws TException {
    }

    @Override
    public void kickout() throws TException {
    }

    /**
     * Sender, type, body, sequence and timestamp repeat in the group, broadcast and multi-receiver
     * message pushes below; overriding one of these does not cover the others.
     */
    @Override
    public void push_msg(long senderUid, byte msgType, String msgBody, long msgSeq, int timestamp) throws TException {
    }

    @Override
    public void push_group_msg(long groupID, long senderUid, byte msgType, String msgBody, long msgSeq, int timestamp) throws TException {
    }

    @Override
    public void push_broadcast_msg(long senderUid, byte msgType, String msgBody, long msgSeq, int timestamp) throws TException {
    }

    /**
     * Notes mirror the message pushes (single, receiver list, group and broadcast), and each must
     * be overridden separately.
     */
    @Override
    public void push_note(byte noteType, long senderUid, String noteContent, int timestamp) throws TException {
    }

    @Override
    public void push_notes(List<Long> receiverList, byte noteType, long senderUid, String noteContent, int timestamp) throws TException {
    }

    @Override
    public void push_group_note(byte noteType, long groupID, long senderUid, String noteContent, int timestamp) throws TException {
    }

    @Override
    public void push_broadcast_note(long senderUid, byte noteType, String noteContent, int timestamp) throws TException {
    }

    @Override
    public void msg_receipt(long syncKey, long msgSeq, byte clientState) throws TException {
    }

    @Override
    public void push_msgs(List<Long> receiverList, long senderUid, byte msgType, String msgBody, long msgSeq, int timestamp) throws TException {
    }
}
