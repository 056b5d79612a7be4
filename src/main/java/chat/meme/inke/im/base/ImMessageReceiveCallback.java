/*
 * Receives batches of gift messages to save and play, and starts a record from a given start time.
 */
package chat.meme.inke.im.base;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * IM消息接收接口
 */
public interface ImMessageReceiveCallback {
  void saveAndPlayGiftMsg(List<IMMessage> msgList);
  void initRecord(long startTime);
}
