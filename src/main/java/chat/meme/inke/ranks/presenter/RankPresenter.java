/*
 * Shows a rank list whose first three rows become a separate header. After each load the view gets
 * the top three entries and the first avatar, and those rows are removed from dataSet so the list
 * holds only the rest. The current user and failures are forwarded to the rank view.
 */
package chat.meme.inke.ranks.presenter;

import androidx.annotation.Nullable;

import chat.meme.inke.ranks.RankContract;
import chat.meme.inke.ranks.model.IRankUser;
import chat.meme.inke.ranks.model.RankUserEntry;

import java.util.List;

public class RankPresenter extends BaseRankPresenter implements RankContract.IPresenter<IRankUser> {


    private final RankContract.IRankView<IRankUser> rankView;

    public RankPresenter(RankContract.IRankView<IRankUser> rankView) {
        // Pages are requested 99 rows at a time.
        super(rankView, 99);
        this.rankView = rankView;
    }

    @Override
    protected void onDataLoaded(List<IRankUser> targetDataSet) {
        try {
            totalCount = dataSet.size();
            List<IRankUser> subList;
            if (totalCount >= 3) {
                subList = dataSet.subList(0, 3);
            } else {
                subList = dataSet.subList(0, totalCount);
            }
            int size = subList.size();
            // Copied into an array because subList is a view of dataSet and stops being valid once
            // rows are removed below.
            RankUserEntry[] topUsers = new RankUserEntry[size];
            for (int i = 0; i < size; i++) {
                topUsers[i] = (RankUserEntry) subList.get(i);
            }
            rankView.onTop3Got(topUsers);
            if (size > 0) {
                IRankUser topUser = subList.get(0);
                if (topUser != null) {
                    rankView.onFirstAvatarChanged(topUser.getAvatar());
                }
            }
            for (int i = 0; i < size; i++) {
                dataSet.remove(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passes null rather than a list after the header rows are removed.
        rankView.onBusinessSuccess(null);
    }

    @Override
    public long getBeans() {
        return beans;
    }

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    @Override
    protected void onUserUpdated(@Nullable IRankUser user) {
        // Receives null on failure and from getNormalRankList.
        rankView.onCurrentUser(user);
    }

    @Override
    protected void onLoadFailed() {
        rankView.onBusinessFailed(null);
    }
}
