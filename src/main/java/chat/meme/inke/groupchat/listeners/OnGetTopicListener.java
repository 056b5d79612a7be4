/*
 * Receives a fetched topic and cover show or hide requests, and answers whether the topic is
 * clickable.
 */
package chat.meme.inke.groupchat.listeners;

import chat.meme.inke.groupchat.model.TopicBean;

public interface OnGetTopicListener {
    void onGetTopic(TopicBean topic);
    void changeCover(boolean isShow, int type);

    boolean isCanClickTopic();

}
