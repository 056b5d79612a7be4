/*
 * Blocking form of the gateway calls, added to the infos, status and tune calls inherited from
 * ObterexService$Iface, with results returned directly. Every method declares TException, and all
 * but four also declare rtmGatedException, which carries an int code and a String reason; p,
 * send_note, send_notes and send_group_note declare only TException.
 */
package com.obterex;

import model.BaseMessager;
import model.BroadcastMessage2;
import model.BroadcastScrollBar;
import model.GroupHistoryRequest;
import model.P2PHistoryRequest;
import model.PipManager;
import model.PushData;

import com.facebook.thrift.TException;

import java.util.List;
import java.util.Map;

public interface rtmGatedService$Iface extends ObterexService$Iface {

    public boolean auth(int appId, long userId, String token, String deviceId, Map<String,String> info) throws rtmGatedException, TException;

    public void p() throws TException;

    public void bye() throws rtmGatedException, TException;

    public void add_variable(Map<String,String> info) throws rtmGatedException, TException;

    /**
     * send_msg, send_msgs and send_group_msg return an int, while send_broadcast_group_msg returns
     * nothing.
     */
    public int send_msg(long senderUid, long recverUid, byte msgType, String msgBody) throws rtmGatedException, TException;

    /**
     * Recipient list comes first, then senderUid, unlike send_msg.
     */
    public int send_msgs(List<Long> recverUid, long senderUid, byte msgType, String msgBody) throws rtmGatedException, TException;

    public void send_note(long recverUid, byte noteType, String noteBody) throws TException;

    public void send_notes(List<Long> userIds, byte noteType, String noteBody) throws TException;

    public void send_group_note(long groupId, byte noteType, String noteBody) throws TException;

    public int send_group_msg(long senderUid, long groupId, byte msgType, String msgBody) throws rtmGatedException, TException;

    public void send_broadcast_group_msg(long senderUid, long groupId, byte msgType, String msgBody) throws rtmGatedException, TException;

    /**
     * create_group and join_group both return a long; delete_group returns nothing.
     */
    public long create_group(long ownerId, String name) throws rtmGatedException, TException;

    public long join_group(long uid) throws rtmGatedException, TException;

    public void delete_group(long groupId) throws rtmGatedException, TException;

    /**
     * get_history_msg, get_history_msg_new and get_p2p_history_msg return BroadcastMessage2, while
     * the group and p2p _new variants return PushData and BroadcastScrollBar.
     */
    public BroadcastMessage2 get_history_msg(BaseMessager _msg) throws rtmGatedException, TException;

    public PushData get_group_history_msg_new(GroupHistoryRequest _msg) throws rtmGatedException, TException;

    public BroadcastMessage2 get_history_msg_new(PipManager pipManager) throws rtmGatedException, TException;

    public BroadcastMessage2 get_p2p_history_msg(BaseMessager _msg) throws rtmGatedException, TException;

    public BroadcastScrollBar get_p2p_history_msg_new(P2PHistoryRequest _msg) throws rtmGatedException, TException;

    public void friend_changed(byte conversations_type, List<Object> conversations) throws rtmGatedException, TException;

    public void group_changed(byte conversations_type, long uid, List<Long> datas) throws rtmGatedException, TException;

    /**
     * Results come back as an untyped List<Object>, so callers cast the elements to use them.
     */
    public List<Object> check_offline_msg() throws rtmGatedException, TException;

    public List<Long> get_online_users(List<Long> userIds) throws rtmGatedException, TException;

    public List<Long> get_group_online_users(long groupId) throws rtmGatedException, TException;

  }
