/*
 * Data holder that pairs a topic key with its name and url, kept whole by code shrinking.
 */
package chat.meme.inke.groupchat.model;

import androidx.annotation.Keep;

@Keep
public class TopicBean {

    public String key;
    public TopicContentBean roomTopicInfo;

    @Keep
    public static class TopicContentBean {
        public String name;
        public String url;
    }

}
