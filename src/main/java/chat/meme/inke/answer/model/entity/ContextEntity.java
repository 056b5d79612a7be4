/*
 * Wraps a contentInfos list whose ContextInfoEntity elements read the same six keys as
 * ContentInfoDto, but keep them private behind getters and setters and are not Serializable.
 * Callers take the list straight from getContentInfos, which returns null when the key is absent
 * and otherwise the list Gson built.
 */
package chat.meme.inke.answer.model.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ContextEntity {

    @SerializedName("contentInfos")
    private List<ContextInfoEntity> contentInfos;

    public List<ContextInfoEntity> getContentInfos() {
        return contentInfos;
    }

    public void setContentInfos(List<ContextInfoEntity> contentInfos) {
        this.contentInfos = contentInfos;
    }

    /**
     * The sContentId accessors are named getsContentId and setsContentId, not getSContentId, so
     * code that expects bean-style names will not find them.
     */
    @Keep
    public static class ContextInfoEntity {
        /**
         * begin and end stay 0 when their keys are absent, which callers cannot tell apart from a
         * real zero.
         */
        @SerializedName("begin")
        private long begin;

        @SerializedName("bonus")
        private String bonus;

        @SerializedName("end")
        private long end;

        @SerializedName("sContentId")
        private String  sContentId;

        @SerializedName("isSub")
        private int isSub;

        @SerializedName("status")
        private int status;

        public long getBegin() {
            return begin;
        }

        public String getBonus() {
            return bonus;
        }

        public long getEnd() {
            return end;
        }

        public int getIsSub() {
            return isSub;
        }

        public int getStatus() {
            return status;
        }

        public String getsContentId() {
            return sContentId;
        }

        public void setBegin(long begin) {
            this.begin = begin;
        }

        public void setBonus(String bonus) {
            this.bonus = bonus;
        }

        public void setEnd(long end) {
            this.end = end;
        }

        public void setIsSub(int isSub) {
            this.isSub = isSub;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setsContentId(String sContentId) {
            this.sContentId = sContentId;
        }
    }
}
