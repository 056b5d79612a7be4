/*
 * Gson-mapped payload of a super message. Each annotated field takes the JSON key named in its
 * SerializedName. The getters read the nested article and return "" when the article is missing.
 */
package app.user.info;

import android.text.TextUtils;

import chat.meme.inke.im.mdouleImpl.BaseSuperMessage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SuperMessagePayload implements BaseSuperMessage {

    /**
     * Nested article object. Either field is null when its key is absent from the JSON.
     */
    public static class Article implements Serializable {

        @Expose
        @SerializedName("content")
        public String content;

        @Expose
        @SerializedName("title")
        public String title;

    }

    @Expose
    @SerializedName("timestamp")
    public long timestamp;

    @Expose
    @SerializedName("subType")
    public int subType;

    @Expose
    @SerializedName("msgType")
    public int msgType;

    @Expose
    @SerializedName("imageHeight")
    public float imageHeight;

    @Expose
    @SerializedName("imageWidth")
    public float imageWidth;

    /**
     * Filled from the key imageURL; the field name itself differs.
     */
    @Expose
    @SerializedName("imageURL")
    public String imageUrl;

    @Expose
    @SerializedName("linkUrl")
    public String linkUrl;

    @Expose
    @SerializedName("article")
    public Article article;

    /**
     * Boxed so that a missing key stays null instead of becoming 0.
     */
    @Expose
    @SerializedName("prizeSended")
    public Integer prizeSended;

    @Expose
    @SerializedName("lastTime")
    public long lastTime;


    /**
     * Returns "" only when the article is missing. An article without a title still yields null.
     */
    public String getArticleTitle() {
        if (article == null) {
            return "";
        } else {
            return article.title;
        }
    }

    // True only for a message with an image whose article has neither title nor content.
    public boolean isEmptyArticle() {
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        } else if (article != null && TextUtils.isEmpty(article.title) && TextUtils.isEmpty(article.content)) {
            return true;
        }
        return false;
    }

    /**
     * As with the title, a present article with no content returns null, not "".
     */
    public String getContent() {
        if (article == null) {
            return "";
        } else {
            return article.content;
        }
    }
}
