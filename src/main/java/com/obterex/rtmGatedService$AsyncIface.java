/*
 * Callback form of the gateway calls, layered on the infos, status and tune calls of
 * ObterexService$AsyncIface. Each method returns void, takes the same arguments as its counterpart
 * in rtmGatedService$Iface, and ends with an AsyncMethodCallback whose onComplete receives an
 * AsyncResponse and whose onError receives an Exception. Only TException is declared, so no
 * rtmGatedException can be thrown directly from these methods.
 */
package com.obterex;

import model.BaseMessager;
import model.GroupHistoryRequest;
import model.PipManager;
import model.P2PHistoryRequest;

import com.facebook.thrift.TException;
import com.facebook.thrift.async.AsyncMethodCallback;

import java.util.List;
import java.util.Map;

public interface rtmGatedService$AsyncIface extends ObterexService$AsyncIface {

    /**
     * The blocking auth returns a boolean; here that outcome comes back through resultHandler
     * instead.
     */
    public void auth(int appId, long userId, String token, String deviceId, Map<String,String> info, AsyncMethodCallback resultHandler) throws TException;

    public void p(AsyncMethodCallback resultHandler) throws TException;

    public void bye(AsyncMethodCallback resultHandler) throws TException;

    public void add_variable(Map<String,String> info, AsyncMethodCallback resultHandler) throws TException;

    /**
     * senderUid comes before recverUid here, but send_msgs below takes the recipient list first.
     */
    public void send_msg(long senderUid, long recverUid, byte msgType, String msgBody, AsyncMethodCallback resultHandler) throws TException;

    /**
     * Argument order differs from send_msg: recipient list first, then senderUid.
     */
    public void send_msgs(List<Long> recverUid, long senderUid, byte msgType, String msgBody, AsyncMethodCallback resultHandler) throws TException;

    public void send_note(long recverUid, byte noteType, String noteBody, AsyncMethodCallback resultHandler) throws TException;

    public void send_notes(List<Long> userIds, byte noteType, String noteBody, AsyncMethodCallback resultHandler) throws TException;

    public void send_group_note(long groupId, byte noteType, String noteBody, AsyncMethodCallback resultHandler) throws TException;

    public void send_group_msg(long senderUid, long groupId, byte msgType, String msgBody, AsyncMethodCallback resultHandler) throws TException;

    public void send_broadcast_group_msg(long senderUid, long groupId, byte msgType, String msgBody, AsyncMethodCallback resultHandler) throws TException;

    public void create_group(long ownerId, String name, AsyncMethodCallback resultHandler) throws TException;

    public void join_group(long uid, AsyncMethodCallback resultHandler) throws TException;

    public void delete_group(long groupId, AsyncMethodCallback resultHandler) throws TException;

    /**
     * Takes a BaseMessager, as get_p2p_history_msg does; the _new variants take dedicated request
     * types instead.
     */
    public void get_history_msg(BaseMessager _msg, AsyncMethodCallback resultHandler) throws TException;

    public void get_group_history_msg_new(GroupHistoryRequest _msg, AsyncMethodCallback resultHandler) throws TException;

    public void get_history_msg_new(PipManager pipManager, AsyncMethodCallback resultHandler) throws TException;

    public void get_p2p_history_msg(BaseMessager _msg, AsyncMethodCallback resultHandler) throws TException;

    public void get_p2p_history_msg_new(P2PHistoryRequest _msg, AsyncMethodCallback resultHandler) throws TException;

    /**
     * conversations is an untyped List<Object>, so element types are not checked at compile time.
     */
    public void friend_changed(byte conversations_type, List<Object> conversations, AsyncMethodCallback resultHandler) throws TException;

    public void group_changed(byte conversations_type, long uid, List<Long> datas, AsyncMethodCallback resultHandler) throws TException;

    public void check_offline_msg(AsyncMethodCallback resultHandler) throws TException;

    /**
     * Takes a list of user ids, while get_group_online_users takes a single group id.
     */
    public void get_online_users(List<Long> userIds, AsyncMethodCallback resultHandler) throws TException;

    public void get_group_online_users(long groupId, AsyncMethodCallback resultHandler) throws TException;

  }
