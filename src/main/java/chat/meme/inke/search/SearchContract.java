/*
 * View side of the search screen. Besides the list-view callbacks for SearchResult data, it
 * receives heart-beat and recommend suggestion lists, where null means there is nothing to show.
 */
package chat.meme.inke.search;

import chat.meme.inke.bean.response.RecommendFollowersResponse;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.pk2.heart.model.WelnoRaRsp;

import java.util.List;

public interface SearchContract {

    interface IView extends BaseContract.BaseLifecycleListView<SearchResult> {
        void onGotHeartBeat(List<WelnoRaRsp.WelnoRaListData> welnoRaListData);
        void onGotRecommend(List<RecommendFollowersResponse.RecommendFollowersData> recommendFollowersDatas);
    }

}
