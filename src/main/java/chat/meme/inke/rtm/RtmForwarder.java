package chat.meme.inke.rtm;

import com.facebook.thrift.TException;
import com.obterex.rtmGatedPushService;

import java.util.List;
import java.util.Map;

import push.PushListener;

/**
 * Runs the base PushListener behaviour for every call, then forwards the same arguments to an
 * optional delegate. With no delegate set, only the base behaviour runs.
 */
public class RtmForwarder extends PushListener {

    protected rtmGatedPushService.Iface delegate;

    /**
     * Passing null stops forwarding.
     */
    public void setDelegate(rtmGatedPushService.Iface delegate) {
        this.delegate = delegate;
    }

    @Override
    public void bye() throws TException {
        // The base call comes first. If it throws TException, the delegate is not called; every
        // method below keeps this order.
        super.bye();
        if (delegate != null) {
            delegate.bye();
        }
    }

    @Override
    public void msg_receipt(long l, long l1, byte b) throws TException {
        super.msg_receipt(l, l1, b);
        if (delegate != null) {
            delegate.msg_receipt(l, l1, b);
        }
    }

    @Override
    public void kickout() throws TException {
        super.kickout();
        if (delegate != null) {
            delegate.kickout();
        }
    }

    @Override
    public void push_broadcast_msg(long l, byte b, String s, long l1, int i) throws TException {
        super.push_broadcast_msg(l, b, s, l1, i);
        if (delegate != null) {
            delegate.push_broadcast_msg(l, b, s, l1, i);
        }
    }

    @Override
    public void push_broadcast_note(long l, byte b, String s, int i) throws TException {
        super.push_broadcast_note(l, b, s, i);
        if (delegate != null) {
            delegate.push_broadcast_note(l, b, s, i);
        }
    }

    @Override
    public void push_group_msg(long l, long l1, byte b, String s, long l2, int i) throws TException {
        super.push_group_msg(l, l1, b, s, l2, i);
        if (delegate != null) {
            delegate.push_group_msg(l, l1, b, s, l2, i);
        }
    }

    @Override
    public void push_group_note(byte b, long l, long l1, String s, int i) throws TException {
        super.push_group_note(b, l, l1, s, i);
        if (delegate != null) {
            delegate.push_group_note(b, l, l1, s, i);
        }
    }

    @Override
    public void push_msg(long l, byte b, String s, long l1, int i) throws TException {
        super.push_msg(l, b, s, l1, i);
        if (delegate != null) {
            delegate.push_msg(l, b, s, l1, i);
        }
    }

    @Override
    public void push_msgs(List<Long> list, long l, byte b, String s, long l1, int i) throws TException {
        super.push_msgs(list, l, b, s, l1, i);
        if (delegate != null) {
            delegate.push_msgs(list, l, b, s, l1, i);
        }
    }

    @Override
    public void push_note(byte b, long l, String s, int i) throws TException {
        super.push_note(b, l, s, i);
        if (delegate != null) {
            delegate.push_note(b, l, s, i);
        }
    }

    @Override
    public void push_notes(List<Long> list, byte b, long l, String s, int i) throws TException {
        super.push_notes(list, b, l, s, i);
        if (delegate != null) {
            delegate.push_notes(list, b, l, s, i);
        }
    }

    @Override
    public void user_status(Map<Long, Boolean> map) throws TException {
        super.user_status(map);
        if (delegate != null) {
            delegate.user_status(map);
        }
    }
}
