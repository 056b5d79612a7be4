/*
 * Plugin carrying a list of MePet like entries, reported with item type 800. Each MePetLike holds
 * a cover, portrait, nick name, dress ids and a like count, each with a getter and a setter.
 * setList replaces the whole list rather than merging into it.
 */
package chat.meme.inke.community.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class MePetRankPlugin extends BaseCmtyPlugin {

    /**
     * uid and likedCnt are boxed Integers, so unset values are null, and unboxing them into an int
     * throws NullPointerException.
     */
    @Keep
    public static class MePetLike {
        private String coverUrl;
        private Integer uid;
        private List<Integer> dressIds;
        private Integer likedCnt;
        private String nickName;
        private String portraitUrl;

        public String getCoverUrl() {
            return coverUrl;
        }

        public List<Integer> getDressIds() {
            return dressIds;
        }

        public Integer getLikedCnt() {
            return likedCnt;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPortraitUrl() {
            return portraitUrl;
        }

        public Integer getUid() {
            return uid;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public void setDressIds(List<Integer> dressIds) {
            this.dressIds = dressIds;
        }

        public void setLikedCnt(Integer likedCnt) {
            this.likedCnt = likedCnt;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPortraitUrl(String portraitUrl) {
            this.portraitUrl = portraitUrl;
        }

        public void setUid(Integer uid) {
            this.uid = uid;
        }

    }

    /**
     * Null until it is set, so readers of getList must handle null.
     */
    private List<MePetLike> list;

    @Override
    public int getItemType() {
        return 800;
    }

    public List<MePetLike> getList() {
        return list;
    }

    public void setList(List<MePetLike> list) {
        this.list = list;
    }
}
