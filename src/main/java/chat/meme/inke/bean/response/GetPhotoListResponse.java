/*
 * Page of a photo album listing. The `data` key unpacks into PhotoAlbumDataList, which holds the
 * photo list, a total count, a next value and an end flag. Callers reach it through getmData().
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.JavaBaseResponse;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetPhotoListResponse extends JavaBaseResponse {
    public static class PhotoAlbumDataList implements Serializable {
        /**
         * Defaults apply when the JSON omits a key: next stays -1, end stays true and list stays
         * empty. A response with no such keys therefore reads as an empty page marked ended.
         */
        @Expose
        @SerializedName("next")
        private long nextPid = -1;

        @Expose
        @SerializedName("total")
        public int totalNum;

        @Expose
        @SerializedName("end")
        private boolean isEnd = true;

        @Expose
        @SerializedName("list")
        public List<PhotoAlbumInfo> list = new ArrayList<>();

        public List<PhotoAlbumInfo> getList() {
            return list;
        }

        public long getNextPid() {
            return nextPid;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public boolean isEnd() {
            return isEnd;
        }

        /**
         * The setters change state after parsing; nothing here keeps isEnd, nextPid, totalNum and
         * list consistent with one another.
         */
        public void setEnd(boolean end) {
            isEnd = end;
        }

        public void setList(List<PhotoAlbumInfo> list) {
            this.list = list;
        }

        public void setNextPid(long nextPid) {
            this.nextPid = nextPid;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    @Expose
    @SerializedName("data")
    private PhotoAlbumDataList mData;

    public PhotoAlbumDataList getmData() {
        return mData;
    }

    public void setmData(PhotoAlbumDataList mData) {
        this.mData = mData;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
