/*
 * Asynchronous twin of rtmSrvPushService$Iface: each method takes the same arguments in the same
 * order, plus an AsyncMethodCallback as the last parameter, and declares TException. The
 * operations address users by app_id plus one uid, a set of uids, or a group id gid. user_status
 * takes a map from a long key to a map of long to Boolean. Message pushes carry msg_id, msg_type,
 * content, mtime, duration and nickname, and note pushes carry note_type, extra1, extra2 and
 * duration.
 */
package com.obterex;

import com.facebook.thrift.TException;
import com.facebook.thrift.async.AsyncMethodCallback;

import java.util.Map;
import java.util.Set;

public interface rtmSrvPushService$AsyncIface {

  public void kickout(int app_id, long uid, String reason, AsyncMethodCallback callback) throws TException;

  public void user_status(int app_id, Map<Long, Map<Long, Boolean>> uids, AsyncMethodCallback callback) throws TException;

  public void msg_receipt(int app_id, long uid, long msg_id, long mtime, byte mtype, AsyncMethodCallback callback) throws TException;

  public void push_msg(int app_id, long uid, long msg_id, byte msg_type, String content, long mtime, int duration, String nickname, AsyncMethodCallback callback) throws TException;

  public void push_msgs(int app_id, Set<Long> uids, long msg_id, byte msg_type, String content, long mtime, int duration, String nickname, AsyncMethodCallback callback) throws TException;

  public void push_broadcast_msg(int app_id, Set<Long> uids, long msg_id, byte msg_type, String content, long mtime, int duration, String nickname, AsyncMethodCallback callback) throws TException;

  public void push_group_broadcast_msg(int app_id, long gid, long msg_id, byte msg_type, String content, long mtime, int duration, String nickname, AsyncMethodCallback callback) throws TException;

  public void push_group_msg(int app_id, Set<Long> uids, long gid, long msg_id, byte msg_type, String content, long mtime, int duration, String nickname, AsyncMethodCallback callback) throws TException;

  public void drop(int app_id, long uid, AsyncMethodCallback callback) throws TException;

  public void push_note(int app_id, long uid, byte note_type, long extra1, String extra2, int duration, AsyncMethodCallback callback) throws TException;

  /**
   * Unlike push_note, extra1 comes before note_type here, so a caller passing values by position
   * must not copy push_note's argument order.
   */
  public void push_notes(int app_id, Set<Long> uids, long extra1, byte note_type, String extra2, int duration, AsyncMethodCallback callback) throws TException;

  public void push_broadcast_note(int app_id, Set<Long> uids, long extra1, byte note_type, String extra2, int duration, AsyncMethodCallback callback) throws TException;

  /**
   * Here note_type comes before gid and extra1, and a uids set is passed alongside gid.
   */
  public void push_group_note(int app_id, Set<Long> uids, byte note_type, long gid, long extra1, String extra2, int duration, AsyncMethodCallback callback) throws TException;

}
