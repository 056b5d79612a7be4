/*
 * Adapts BaseRankPresenter to a rank view that also shows the current user, and exposes the row
 * count and beans through the IPresenter getters.
 */
package chat.meme.inke.party.rank.presenter;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import chat.meme.inke.party.rank.constant.RankContract;

import java.util.List;

import app.rank.master.MasterRankUser;

public class RankPresenter extends BaseRankPresenter implements RankContract.IPresenter<MasterRankUser> {
    private final RankContract.IRankView<MasterRankUser> rankView;

    public RankPresenter(RankContract.IRankView<MasterRankUser> rankView, Lifecycle lifecycle) {
        super(rankView, lifecycle, 99);
        this.rankView = rankView;
    }

    @Override
    protected void notifyBusinessSuccess(List<MasterRankUser> dataSet) {
        totalCount = this.dataSet.size();
        // Sends null instead of the rows, so the view reads them through getBaseDataSet;
        // totalCount comes from the shared dataSet field.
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
    protected void notifyCurrentUser(@Nullable MasterRankUser currentUser) {
        // Receives the user from the response, or null after a failed load.
        rankView.onCurrentUser(currentUser);
    }

    @Override
    protected void notifyBusinessFailed() {
        rankView.onBusinessFailed(null);
    }
}
