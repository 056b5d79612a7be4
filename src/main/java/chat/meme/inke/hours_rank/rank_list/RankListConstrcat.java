/*
 * Contract between the rank-list view and its presenter: the presenter loads and owns the list,
 * while the view supplies rank time and type and receives the results.
 */
package chat.meme.inke.hours_rank.rank_list;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public interface RankListConstrcat {

  interface IRankListPresenter<T> {
    void requestRankList();

    ArrayList<T> getBaseRankList();

    void updateAnchorId(long anchorId);
  }

  interface IRankListView<T> {

    void onBusinessFailed(String message);

    void onBusinessSuccess();

    void onTimeUpdate(long second);

    void onCurrentUserInfo(@Nullable T t);

    int getRankTime();

    int getRankType();
  }
}
