/*
 * Response for the suggested-caster request. Each SuggestAnchorFeed is a StreamFeed plus label
 * fields read from JSON. It implements WithWrapper by returning itself as data and delegating the
 * other methods to WithWrapperHelper.
 */
package chat.meme.inke.live.suggest;

import androidx.annotation.Keep;

import app.wrapper.util.WithWrapperHelper;

import chat.meme.inke.bean.response.StreamFeed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class SuggestMoreAnchor {
    public List<SuggestAnchorFeed> liveRoomMoreList;

    @Keep
    public static class SuggestAnchorFeed extends StreamFeed implements WithWrapper<SuggestAnchorFeed>{

        /**
         * The JSON key "label" is read into feedType.
         */
        @Expose
        @SerializedName("label")
        public String feedType;

        @Expose
        @SerializedName("labelDesc")
        public String labelDesc;

        /**
         * Transient, so Gson neither reads nor writes it.
         */
        public transient boolean hasFollow;

        @Override
        public SuggestAnchorFeed getData() {
            return this;
        }

        @Override
        public boolean isLabel() {
            return WithWrapperHelper.isWrapperEmpty(this);
        }

        @Override
        public String getLabel() {
            return WithWrapperHelper.unwrapString(this);
        }

        @Override
        public boolean isEmpty(int type) {
            return WithWrapperHelper.hasFlag(this, type);
        }
    }
}
