package com.obterex;

import com.facebook.thrift.TException;

import java.util.List;
import java.util.Map;

/**
 * Push calls with no return values. None of them declares rtmGatedException, only TException.
 */
public interface rtmGatedPushService$Iface {

    public void bye() throws TException;

    public void user_status(Map<Long,Boolean> info) throws TException;

    public void kickout() throws TException;

    /**
     * push_msg, push_group_msg and push_broadcast_msg share the order sender, type, body, seq,
     * timestamp. The group form puts groupID first.
     */
    public void push_msg(long senderUid, byte msgType, String msgBody, long msgSeq, int timestamp) throws TException;

    public void push_group_msg(long groupID, long senderUid, byte msgType, String msgBody, long msgSeq, int timestamp) throws TException;

    public void push_broadcast_msg(long senderUid, byte msgType, String msgBody, long msgSeq, int timestamp) throws TException;

    public void push_note(byte noteType, long senderUid, String noteContent, int timestamp) throws TException;

    public void push_notes(List<Long> receiverList, byte noteType, long senderUid, String noteContent, int timestamp) throws TException;

    public void push_group_note(byte noteType, long groupID, long senderUid, String noteContent, int timestamp) throws TException;

    /**
     * Argument order differs from push_note: senderUid comes before noteType here.
     */
    public void push_broadcast_note(long senderUid, byte noteType, String noteContent, int timestamp) throws TException;

    public void msg_receipt(long syncKey, long msgSeq, byte clientState) throws TException;

    public void push_msgs(List<Long> receiverList, long senderUid, byte msgType, String msgBody, long msgSeq, int timestamp) throws TException;

  }
