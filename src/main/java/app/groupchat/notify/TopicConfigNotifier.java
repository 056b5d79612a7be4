/*
 * A single static helper that accepts an ITopicListener and a config kind and returns without
 * reading either, so no config request starts here.
 */
package app.groupchat.notify;

import chat.meme.inke.bean.request.FetchConfigRequest;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatTopicListener;

/**
 * ITopicListener 默认方法的空实现
 */
public final class TopicConfigNotifier {

    public static void requestConfig(IGroupChatTopicListener.ITopicListener listener,
                                     FetchConfigRequest.ConfigKind configKind) {
    }
}
