package chat.meme.inke.rtm;

/**
 * 全站消息
 */

public interface GlobalBroadcast {

}
