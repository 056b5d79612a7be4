/*
 * Home game page response. It holds interaction, game, recommended, relax and banner lists along
 * with paging and limit details. Only suggestList carries @Expose and a JSON key, recList; Gson
 * maps the other public fields by their names. It implements Parcelable through CREATOR and a
 * protected parcel constructor, but writeToParcel and that constructor handle no fields.
 */
package chat.meme.inke.home.game.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import chat.meme.inke.home.banner.BannerBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

@Keep
public class HomeGameBean implements Parcelable {

    /**
     * Tells whether the interaction list has more entries to load.
     */
    @Keep
    public static class HasMoreInfo {
        public boolean interactionList;
    }

    /**
     * Per-section count limits read from the response.
     */
    @Keep
    public static class IndexLimitInfo {
        public int listLimit;
        public int playLimit;
        public int relaxLimit;
        public int recLimit;
    }

    public List<InteractionListInfo> interactionList;
    /**
    * game list
    * */
    public List<GameInfoBean> list;

    public List<GameRecommendInfo> gameRecommendList;
    private HashMap<Integer, GameRecommendInfo> gameRecommendMap;

    /**
     * 推荐
     */
    @Expose
    @SerializedName("recList")
    public List<GameInfoBean> suggestList;

    public HasMoreInfo hasMore;
    public IndexLimitInfo indexLimit;
    /**
     * Relax list,放松中列表
     */
    public List<GameInfoBean> relaxList;

    public List<BannerBean> banners;

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected HomeGameBean(Parcel in) {
    }

    public static final Creator<HomeGameBean> CREATOR = new Creator<HomeGameBean>() {
        @Override
        public HomeGameBean createFromParcel(Parcel source) {
            return new HomeGameBean(source);
        }

        @Override
        public HomeGameBean[] newArray(int size) {
            return new HomeGameBean[size];
        }
    };
}
