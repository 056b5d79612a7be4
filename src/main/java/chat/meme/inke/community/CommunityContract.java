/*
 * Pairs a list presenter and a lifecycle-aware list view for a community feed of CmtyItem entries.
 * The presenter fetches data, joins the community, inserts moments and likes or unlikes feeds. The
 * view receives join results and paged data together with a member count.
 */
package chat.meme.inke.community;

import androidx.annotation.Nullable;

import chat.meme.inke.community.model.CmtyItem;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.moments.model.UserMoment;

import java.util.List;

public interface CommunityContract {
    interface Presenter extends BaseContract.IBaseListPresenter<CmtyItem> {
        void fetchData();

        void joinCommunity();

        void insertMoment(UserMoment moment);

        void unLike(long feedId, long userID, int status, long myUID);

        void like(long feedId, long userID, boolean isMeMe, int status, long myUID);

        /**
         * Maps a moment id to its position in the item list.
         */
        int positionOfMoment(long momentId);
    }

    interface IView extends BaseContract.BaseLifecycleListView<CmtyItem> {
        void onJoinSuccess();

        void onJoinFailed();

        /**
         * show data
         *
         * @param datas     datas
         * @param page      page showing
         * @param more      whether has more data
         * @param joinCount 群成员人数
         */
        void onBusinessSuccess(@Nullable List<CmtyItem> datas, int page, boolean more, int joinCount);
    }
}
