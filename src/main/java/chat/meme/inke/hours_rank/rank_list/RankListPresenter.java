/*
 * Loads one rank list from the network and keeps it in a list shared with the view's adapter. Each
 * request reads the anchor id and the view's current rank time and type, runs on the io scheduler
 * and delivers on the main thread. On success the list contents are replaced and the view
 * callbacks fire.
 */
package chat.meme.inke.hours_rank.rank_list;

import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;

import java.util.ArrayList;

import rankmodel.RankListResponse;
import rankmodel.RankUser;

public class RankListPresenter implements RankListConstrcat.IRankListPresenter<RankUser> {

  private final RankListConstrcat.IRankListView<RankUser> view;
  private final ArrayList<RankUser> rankList;

  private long anchorId;

  public RankListPresenter(RankListConstrcat.IRankListView<RankUser> view) {
    this.view = view;
    rankList = new ArrayList<>();
  }

  @Override
  public void requestRankList() {
    ConfigClient.getInstance()
        .hoursRank(
            anchorId,
            view.getRankTime(),
            view.getRankType())
        .subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new ResponseSubscriber<RankListResponse>() {
          @Override
          public void onResponseSucceed(RankListResponse entity) {
            // Cleared before reading the response, so a null body or a null list still ends with
            // an empty list and a success callback.
            rankList.clear();

            if (entity != null) {
              long seconds = entity.getRemainingSeconds();
              // Negative remaining time is clamped to 0 before it reaches the view.
              if (seconds < 0) seconds = 0;
              if (view.getRankTime() == 0) {
                view.onTimeUpdate(seconds);
              }
              view.onCurrentUserInfo(entity.getCurrentUser());
              ArrayList<RankUser> userList = entity.getRankList();
              if (userList != null) {
                rankList.addAll(userList);
              }
            }
            // Called last, after the list is filled, so the view's refresh sees the new rows.
            view.onBusinessSuccess();
          }

          @Override
          public void onResponseFailed(int i, String s) {
            super.onResponseFailed(i, s);
            view.onBusinessFailed(s);
          }
        });
  }

  @Override
  public ArrayList<RankUser> getBaseRankList() {
    return rankList;
  }

  @Override
  public void updateAnchorId(long anchorId) {
    this.anchorId = anchorId;
  }
}
