/*
 * Declares the gated push service's calls twice: Iface with blocking void methods, and AsyncIface
 * with the same calls plus an AsyncMethodCallback last. Every method of both throws TException.
 * Processor only declares ProcessFunction, the shape of a handler that runs one incoming call.
 * Message calls carry a sender uid, a byte type, a string body, a long sequence and an int
 * timestamp; note calls carry a byte note type, a sender uid, a string content and an int
 * timestamp.
 */
package com.obterex;

import com.facebook.thrift.TException;
import com.facebook.thrift.async.AsyncMethodCallback;
import java.util.List;
import java.util.Map;
import protocol.TProtocol;
import server.ServerContext;

/**
 * The gated push service: its push calls (Iface), their async form (AsyncIface) and the
 * processor's function type.
 */
public class rtmGatedPushService {

/**
 * Every method returns void, so a caller hears of a failure only through TException.
 */
public interface Iface {

    public void bye() throws TException;

    public void user_status(Map<Long,Boolean> info) throws TException;

    public void kickout() throws TException;

    public void push_msg(long senderUid, byte msgType, String msgBody, long msgSeq, int timestamp) throws TException;

    public void push_group_msg(long groupID, long senderUid, byte msgType, String msgBody, long msgSeq, int timestamp) throws TException;

    public void push_broadcast_msg(long senderUid, byte msgType, String msgBody, long msgSeq, int timestamp) throws TException;

    /**
     * Parameter order differs between note calls: push_note and push_notes put noteType before
     * senderUid, push_broadcast_note puts senderUid first, and push_group_note puts noteType
     * before groupID.
     */
    public void push_note(byte noteType, long senderUid, String noteContent, int timestamp) throws TException;

    public void push_notes(List<Long> receiverList, byte noteType, long senderUid, String noteContent, int timestamp) throws TException;

    public void push_group_note(byte noteType, long groupID, long senderUid, String noteContent, int timestamp) throws TException;

    public void push_broadcast_note(long senderUid, byte noteType, String noteContent, int timestamp) throws TException;

    public void msg_receipt(long syncKey, long msgSeq, byte clientState) throws TException;

    /**
     * Unlike push_msg, this takes a list of receiver uids ahead of the usual message fields.
     */
    public void push_msgs(List<Long> receiverList, long senderUid, byte msgType, String msgBody, long msgSeq, int timestamp) throws TException;

  }

/**
 * Each method takes the same arguments as its Iface twin followed by resultHandler, through which
 * the outcome arrives instead of a return.
 */
public interface AsyncIface {

    public void bye(AsyncMethodCallback resultHandler) throws TException;

    public void user_status(Map<Long,Boolean> info, AsyncMethodCallback resultHandler) throws TException;

    public void kickout(AsyncMethodCallback resultHandler) throws TException;

    public void push_msg(long senderUid, byte msgType, String msgBody, long msgSeq, int timestamp, AsyncMethodCallback resultHandler) throws TException;

    public void push_group_msg(long groupID, long senderUid, byte msgType, String msgBody, long msgSeq, int timestamp, AsyncMethodCallback resultHandler) throws TException;

    public void push_broadcast_msg(long senderUid, byte msgType, String msgBody, long msgSeq, int timestamp, AsyncMethodCallback resultHandler) throws TException;

    public void push_note(byte noteType, long senderUid, String noteContent, int timestamp, AsyncMethodCallback resultHandler) throws TException;

    public void push_notes(List<Long> receiverList, byte noteType, long senderUid, String noteContent, int timestamp, AsyncMethodCallback resultHandler) throws TException;

    public void push_group_note(byte noteType, long groupID, long senderUid, String noteContent, int timestamp, AsyncMethodCallback resultHandler) throws TException;

    public void push_broadcast_note(long senderUid, byte noteType, String noteContent, int timestamp, AsyncMethodCallback resultHandler) throws TException;

    public void msg_receipt(long syncKey, long msgSeq, byte clientState, AsyncMethodCallback resultHandler) throws TException;

    public void push_msgs(List<Long> receiverList, long senderUid, byte msgType, String msgBody, long msgSeq, int timestamp, AsyncMethodCallback resultHandler) throws TException;

  }

public static class Processor {
/**
 * seqid identifies the call being processed; iprot and oprot are the protocols it is read from and
 * answered on.
 */
public interface ProcessFunction {
      public void process(int seqid, TProtocol iprot, TProtocol oprot,
          ServerContext context) throws TException;

    }
}
}
