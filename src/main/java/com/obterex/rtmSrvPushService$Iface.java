/*
 * Synchronous contract for the push operations: kickout, user_status, msg_receipt, message pushes
 * to one uid, a uid set or a group, drop, and note pushes in the same shapes. Each method returns
 * nothing and declares TException, so failures surface only as exceptions.
 */
package com.obterex;

import com.facebook.thrift.TException;

import java.util.Map;
import java.util.Set;

public interface rtmSrvPushService$Iface {

  public void kickout(int app_id, long uid, String reason) throws TException;

  public void user_status(int app_id, Map<Long, Map<Long, Boolean>> uids) throws TException;

  public void msg_receipt(int app_id, long uid, long msg_id, long mtime, byte mtype) throws TException;

  public void push_msg(int app_id, long uid, long msg_id, byte msg_type, String content, long mtime, int duration, String nickname) throws TException;

  public void push_msgs(int app_id, Set<Long> uids, long msg_id, byte msg_type, String content, long mtime, int duration, String nickname) throws TException;

  public void push_broadcast_msg(int app_id, Set<Long> uids, long msg_id, byte msg_type, String content, long mtime, int duration, String nickname) throws TException;

  public void push_group_broadcast_msg(int app_id, long gid, long msg_id, byte msg_type, String content, long mtime, int duration, String nickname) throws TException;

  /**
   * Takes both a uids set and a gid, while push_group_broadcast_msg takes only gid.
   */
  public void push_group_msg(int app_id, Set<Long> uids, long gid, long msg_id, byte msg_type, String content, long mtime, int duration, String nickname) throws TException;

  public void drop(int app_id, long uid) throws TException;

  public void push_note(int app_id, long uid, byte note_type, long extra1, String extra2, int duration) throws TException;

  /**
   * extra1 comes before note_type here, the reverse of push_note, so callers passing values by
   * position must follow each signature separately.
   */
  public void push_notes(int app_id, Set<Long> uids, long extra1, byte note_type, String extra2, int duration) throws TException;

  public void push_broadcast_note(int app_id, Set<Long> uids, long extra1, byte note_type, String extra2, int duration) throws TException;

  public void push_group_note(int app_id, Set<Long> uids, byte note_type, long gid, long extra1, String extra2, int duration) throws TException;

}
