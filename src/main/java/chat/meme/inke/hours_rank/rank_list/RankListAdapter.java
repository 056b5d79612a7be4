/*
 * Lays out the shared rank list as rows: the first three users in one top-three row, an optional
 * decor row during hot time, then one row per remaining user. getItemCount works out the row count
 * and caches the list size and decor count. getItemViewType and onBindViewHolder use those cached
 * values to map positions back to list indices. Decor clicks are forwarded to the hot-time
 * callback.
 */
package chat.meme.inke.hours_rank.rank_list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.infrastructure.ui.rv.EmptyHolder;
import chat.meme.inke.hours_rank.HoursRankContract;

import com.chika.live.R;

import java.util.ArrayList;

import rankmodel.RankUser;

public class RankListAdapter extends RecyclerView.Adapter implements RankViewDecorHolder.OnDecorClick {
  private final ArrayList<RankUser> rankList;
  private final Context context;
  private final LayoutInflater inflater;
  private final HoursRankContract.HotTimeInterface hotTimeCallback;
  private boolean hotTime;
  private String topNLabel;
  /**
   * Set by getItemCount and read by getItemViewType and onBindViewHolder, so they reflect the last
   * count taken.
   */
  private int listSize;
  private int decorCount;

  public RankListAdapter(
      Context context, ArrayList<RankUser> list, final HoursRankContract.HotTimeInterface hotTimeCallback) {
    this.rankList = list;
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.hotTimeCallback = hotTimeCallback;
  }

  private void bindTop3(@NonNull RankViewHolderTop3 viewHolder) {
    int size = rankList.size();
    // With fewer than three users, only as many slots as exist are bound.
    viewHolder.bind(size >= 3 ? takeTopUsers(3) : takeTopUsers(size));
  }

  @NonNull
  private RankUser[] takeTopUsers(int count) {
    RankUser[] userList = new RankUser[count];
    for (int i = 0; i < count; i++) {
      userList[i] = rankList.get(i);
    }
    return userList;
  }

  /**
   * Stores the state only; with notify false, the decor row appears or disappears at the next full
   * refresh.
   */
  void updateHotTime(boolean hotTime, String topN, boolean notify) {
    this.hotTime = hotTime;
    this.topNLabel = topN;
    if (notify) {
      notifyDataSetChanged();
    }
  }

  // the first three users share one row; a decor row is added during hot time
  @Override
  public int getItemCount() {
    if (null != rankList) {
      listSize = rankList.size();
      decorCount = hotTime ? 1 : 0;
      if (listSize > 3) {
        // Example: 10 users in hot time give 10 - 2 + 1 = 9 rows, made of the top-three row, the
        // decor row and seven single rows.
        return listSize - 2 + decorCount;
      }
      if (listSize > 0) {
        // One to three users all fit in the top-three row.
        return 1 + decorCount;
      }
      // An empty list still shows the decor row during hot time.
      return decorCount;
    } else {
      return 0;
    }
  }

  // 1: top three, 2: single rank row, 3: decor row
  @Override
  public int getItemViewType(int position) {
    if (listSize > 0) {
      if(position==0){
        return 1;
      }else if(position==1&&decorCount>0){
        return 3;
      }
    }else {
      if(decorCount>0){
        return 3;
      }
    }

    return 2;

  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    int viewType = holder.getItemViewType();
    if (viewType == 1) {
      bindTop3((RankViewHolderTop3) holder);
    } else if (viewType == 2) {
      // Maps a single row back to the list. Without decor, position 1 gives index 3; with decor,
      // position 2 gives index 3, the fourth user.
      bindRank((RankViewHolder) holder, rankList.get(position + 2 - decorCount));
    } else if (viewType == 3) {
      ((RankViewDecorHolder) holder).bindRedBagMessage(topNLabel);
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    if (viewType == 1)
    return new RankViewHolderTop3(
        inflater.inflate(R.layout.item_hour_rank_top3, parent, false));
      else if (viewType==2){
        return new RankViewHolder(inflater.inflate(R.layout.item_hour_rank, parent, false));
    } else if (viewType == 3) {
      return new RankViewDecorHolder(
          inflater.inflate(R.layout.item_hour_rank_decor, parent, false), this);
    } else {
      return new EmptyHolder(new View(context));
    }
  }

  @Override
  public void onDecorClick() {
    if (hotTimeCallback != null) {
      hotTimeCallback.onCheckHelping();
    }
  }

  private void bindRank(@NonNull RankViewHolder viewHolder, RankUser entity) {
    viewHolder.bind(entity);
  }
}
