/*
 * Serializable top message holding an optional article and a separate image URL; the article
 * carries its own image URL too. The getters return an empty string when article is null.
 */
package chat.meme.inke.im.mdouleImpl;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SuperTopMessage implements BaseSuperMessage {
    public Article article;
    public String imageURL;
    @Keep
    public static class Article implements Serializable {
        public int rankSize;
        public String seqId;
        public String title;
        public String content;
        public String imageURL;
    }

    /**
     * Returns the article's content, which may itself be null if the article lacks it.
     */
    public String getContent() {
        if (article == null) {
            return "";
        }
        return article.content;
    }

    public String getTitle() {
        if (article == null) {
            return "";
        }
        return article.title;
    }
}
