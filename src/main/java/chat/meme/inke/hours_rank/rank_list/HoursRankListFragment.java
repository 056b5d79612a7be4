/*
 * Shows one hourly rank list: a pinned row for the signed-in user, a RecyclerView of ranked users,
 * a loading bar and an empty image. The constructor builds a RankListPresenter on the fragment
 * itself. onCreate reads the rank type and anchor id from the arguments. onViewCreated binds the
 * views, builds a RankListAdapter over the presenter's own list and starts the first request. The
 * presenter fills that shared list and calls back onCurrentUserInfo, onTimeUpdate, and then
 * onBusinessSuccess or onBusinessFailed, which refresh the adapter and toggle the empty image.
 * Hot-time state comes from the parent fragment when it implements IHoursRankView.
 */
package chat.meme.inke.hours_rank.rank_list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.hours_rank.HoursRankContract;
import chat.meme.inke.ranks.view.ContributionActivity;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.ui.DividerDecoration;

import app.util2.DisplayUtil;
import rankmodel.RankUser;
import app.stats.StatPeriod;

public class HoursRankListFragment extends Fragment implements RankListConstrcat.IRankListView<RankUser> {

  private View emptyView;

  private TextView indexView, nameView, earningsView;
  private SimpleDraweeView avatarView;
  private View currentUserView;
  private ContentLoadingProgressBar loadingView;
  private RecyclerView rankList;
  private RankListAdapter adapter;
  private TextView totalEarningsView;


  private HoursRankContract.IHoursRankView hoursRankView;


  /**
   * Rank period sent with each request; setRankTime keeps it at 0 or -1, and the presenter reports
   * the countdown only when it is 0.
   */
  private int rankTime = 0;
  /**
   * Default rank type, also used as the fallback in onCreate when the argument is missing.
   */
  private int rankType = 2;
  /**
   * Created in the constructor so it already exists when onCreate hands it the anchor id.
   */
  private final RankListConstrcat.IRankListPresenter<RankUser> presenter;
  /**
   * Read only when arguments exist; with a missing key it becomes -1.
   */
  private long anchorId;

  public HoursRankListFragment() {
    presenter = new RankListPresenter(this);
  }

  private void hideLoading() {
    if (loadingView != null) {
      loadingView.hide();
    }
  }

  private void initCurrentUserViews(@NonNull View rootView) {
    indexView = rootView.findViewById(R.id.item_hour_rank_index);
    avatarView = rootView.findViewById(R.id.item_hour_rank_iv);
    nameView = rootView.findViewById(R.id.item_hour_rank_name);
    earningsView = rootView.findViewById(R.id.item_hour_rank_earnings);
    earningsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    // The current-user row shows the total-earnings block, which RankViewHolder hides for list
    // rows that use the same view ids.
    rootView.findViewById(R.id.item_hour_rank_total_earnings_root).setVisibility(View.VISIBLE);
    totalEarningsView = rootView.findViewById(R.id.item_hour_rank_total_earnings);

  }

  private void setupRecyclerView(View rootView) {
    // currentUserView must already be found in onViewCreated before this runs.
    currentUserView.setBackground(getResources().getDrawable(R.drawable.bg_corner_8dp_bcc2));
    rankList = rootView.findViewById(R.id.hours_rank_list);
    // The adapter keeps the presenter's list object itself, so rows change only after
    // notifyDataSetChanged in onBusinessSuccess.
    adapter = new RankListAdapter(getContext(), presenter.getBaseRankList(), hoursRankView);
    // Must come after the adapter is built, because syncHotTime writes hot-time state into it.
    syncHotTime();

    rankList.setLayoutManager(new LinearLayoutManager(getContext()));
    rankList.setAdapter(adapter);
    rankList.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener());

    // no divider above the first item
    final DividerDecoration divider =
        DividerDecoration.newBuilder(getContext())
            .setLeftPaddingDp(16)
            .setColor(getResources().getColor(R.color.background_color_component_2))
            .setSizeDp(1)
            .setExclusionFilter(
                new DividerDecoration.ExclusionFilter() {

                  @Override
                  public boolean isExcluded(int position, View parent) {
                    // Position 0 is the combined top-three row.
                    return position == 0;
                  }
                })
            .setDrawLastDivider(true)
            .setDrawFirstDivider(false)
            .build();
    rankList.addItemDecoration(divider);
  }

  /**
   * Stores the rank type and host id in the arguments under the keys that onCreate reads back.
   */
  public static HoursRankListFragment newInstance(int rankType, long hostId) {
    Bundle args = new Bundle();
    args.putInt("rank_type", rankType);
    args.putLong("anchor_id", hostId);
    HoursRankListFragment fragment = new HoursRankListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  private void showLoading() {
    if (loadingView != null) {
      loadingView.setVisibility(View.VISIBLE);
      loadingView.show();
    }
  }

  /**
   * 展示当前用户排名信息
   *
   * @param index 排序
   * @param avatar 头像
   * @param name 名字
   * @param currentEarnings 本场收益
   * @param totalEarnings 总收益
   */
  private void showCurrentUser(
      String index, String avatar, String name, long currentEarnings, long totalEarnings) {
    indexView.setText(index);
    int px = DisplayUtil.dpToPx(34);
    ImageLoader.with(avatarView).resize(px, px).load(avatar);
    nameView.setText(name);
    earningsView.setText(CommonUtils.formatLong(currentEarnings));
    totalEarningsView.setText(CommonUtils.formatLong(totalEarnings));
  }

  /**
   * 切换时间
   */
  public void setRankTime(int rankTime) {
    // Only 0 and -1 pass through, and any other value becomes 0: 5 gives 0, while -1 stays -1. The
    // parameter is rewritten before it is stored.
    rankTime = rankTime != 0 && rankTime != -1 ? 0 : rankTime;
    this.rankTime = rankTime;
    // Reloads at once with the new period; the loading bar stays until onBusinessSuccess or
    // onBusinessFailed.
    showLoading();
    loadRankList();
  }

  @Override
  public void onCurrentUserInfo(@Nullable RankUser user) {
    if (user != null) {
      currentUserView.setVisibility(View.VISIBLE);
      int index = user.getRank();
      // A rank of 0 is shown as 100+, and any other rank as its number.
      showCurrentUser(
          index == 0 ? "100+" : String.valueOf(index),
          user.getAvatar(),
          user.getName(),
          user.getEarnings(),
          user.getTotalEarnings());
      // The listener is replaced on every update, so it captures the latest user's uid and avatar.
      // Exceptions from building or starting the activity are only printed.
      totalEarningsView.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              try {
                Intent intent = ContributionActivity.createIntentWithTabsAndUrl(getActivity(),
                    user.getUid(),
                        new StatPeriod[] {
                                StatPeriod.TYPE_LIVE_CONTRIBUTOR,
                                StatPeriod.TYPE_30_DAYS,
                                StatPeriod.TYPE_TOTAL
                        }, 0, user.getAvatar());
                startActivity(intent);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });
    } else {
      currentUserView.setVisibility(View.GONE);
    }
  }

  public void syncHotTime() {
    if (null != hoursRankView) {
      // Passes notify false, so the rows pick up the hot-time flag and top-N label at the next
      // full refresh, such as after a load.
      adapter.updateHotTime(hoursRankView.isHotTime(), hoursRankView.getTopN(), false);
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Only a parent implementing IHoursRankView is used. Otherwise hoursRankView stays null, and
    // hot-time sync, the countdown and decor-row clicks are all skipped.
    Fragment fragment = getParentFragment();
    if (fragment instanceof HoursRankContract.IHoursRankView) {
      hoursRankView = (HoursRankContract.IHoursRankView) fragment;
    }
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_hours_rank_list, container, false);
  }

  @Override
  public void onBusinessFailed(String message) {
    hideLoading();
    // A failed load keeps the previous rows, since the presenter clears the list only on success;
    // the empty image shows only when the list is empty.
    emptyView.setVisibility(presenter.getBaseRankList().size() == 0 ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onBusinessSuccess() {
    hideLoading();
    // Needed because the presenter changed the shared list in place.
    adapter.notifyDataSetChanged();
    emptyView.setVisibility(presenter.getBaseRankList().size() == 0 ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle arg = getArguments();
    if (arg != null) {
      rankType = arg.getInt("rank_type", 2);
      anchorId = arg.getLong("anchor_id", -1);
      // Must run before the first loadRankList in onViewCreated, or the request goes out with the
      // presenter's default anchor id of 0.
      presenter.updateAnchorId(anchorId);
    }
  }

  @Override
  public void onTimeUpdate(long second) {
    if (hoursRankView != null) {
      // The presenter passes seconds and the value is converted to milliseconds, so 90 becomes
      // 90000.
      hoursRankView.onAdjustTimer(second * 1000);
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    currentUserView = view.findViewById(R.id.hours_rank_current);
    loadingView = view.findViewById(R.id.loading_view);
    emptyView = view.findViewById(R.id.hours_rank_empty_iv);
    // These run after the lookups above, because setupRecyclerView styles currentUserView.
    initCurrentUserViews(view);
    setupRecyclerView(view);
    showLoading();
    loadRankList();

  }

  /**
   * Results come back on the main thread through the IRankListView callbacks.
   */
  public void loadRankList() {
    presenter.requestRankList();
  }

  @Override
  public int getRankTime() {
    return rankTime;
  }

  @Override
  public int getRankType() {
    return rankType;
  }

  public void setHotTime(boolean hotTime, final String topN) {
    // Requires the view to exist, since the adapter is made in setupRecyclerView. Notify true
    // redraws the rows, adding or removing the decor row.
    adapter.updateHotTime(hotTime, topN, true);
  }
}
