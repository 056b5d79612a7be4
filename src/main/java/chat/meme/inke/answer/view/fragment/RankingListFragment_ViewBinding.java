/*
 * Assigns each view field of RankingListFragment from an inflated layout and clears the fields
 * again. The constructor looks up every id in source and stores the view in the matching field.
 * unbind nulls the same fields and drops the target, and it can succeed only once per instance.
 */
package chat.meme.inke.answer.view.fragment;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import chat.meme.inke.view.FollowAnimView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class RankingListFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  private RankingListFragment target;

  /**
   * Must run on the UI thread with a source view that contains every listed id.
   */
  @UiThread
  public RankingListFragment_ViewBinding(RankingListFragment target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing from source or the view has another type. The quoted
    // string names the field in that error.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.common_swipe_refresh_view, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.common_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.rankingTop1Layout = Utils.findRequiredViewAsType(source, R.id.ranking_top1_layout, "field 'rankingTop1Layout'", ConstraintLayout.class);
    target.rankingTop1Head = Utils.findRequiredViewAsType(source, R.id.ranking_top1_head, "field 'rankingTop1Head'", MeMeDraweeView.class);
    target.rankingTop1Name = Utils.findRequiredViewAsType(source, R.id.ranking_top1_name, "field 'rankingTop1Name'", AppCompatTextView.class);
    target.rankingTop1Number = Utils.findRequiredViewAsType(source, R.id.ranking_top1_win_number, "field 'rankingTop1Number'", AppCompatTextView.class);
    target.rankingTop1Attention = Utils.findRequiredViewAsType(source, R.id.ranking_top1_follow, "field 'rankingTop1Attention'", FollowAnimView.class);
    target.rankingTop2Layout = Utils.findRequiredViewAsType(source, R.id.ranking_top2_layout, "field 'rankingTop2Layout'", ConstraintLayout.class);
    target.rankingTop2Head = Utils.findRequiredViewAsType(source, R.id.ranking_top2_head, "field 'rankingTop2Head'", MeMeDraweeView.class);
    target.rankingTop2Name = Utils.findRequiredViewAsType(source, R.id.ranking_top2_name, "field 'rankingTop2Name'", AppCompatTextView.class);
    target.rankingTop2Number = Utils.findRequiredViewAsType(source, R.id.ranking_top2_win_number, "field 'rankingTop2Number'", AppCompatTextView.class);
    target.rankingTop2Attention = Utils.findRequiredViewAsType(source, R.id.ranking_top2_follow, "field 'rankingTop2Attention'", FollowAnimView.class);
    target.rankingTop3Layout = Utils.findRequiredViewAsType(source, R.id.ranking_top3_layout, "field 'rankingTop3Layout'", ConstraintLayout.class);
    target.rankingTop3Head = Utils.findRequiredViewAsType(source, R.id.ranking_top3_head, "field 'rankingTop3Head'", MeMeDraweeView.class);
    target.rankingTop3Name = Utils.findRequiredViewAsType(source, R.id.ranking_top3_name, "field 'rankingTop3Name'", AppCompatTextView.class);
    target.rankingTop3Number = Utils.findRequiredViewAsType(source, R.id.ranking_top3_win_number, "field 'rankingTop3Number'", AppCompatTextView.class);
    target.rankingTop3Attention = Utils.findRequiredViewAsType(source, R.id.ranking_top3_follow, "field 'rankingTop3Attention'", FollowAnimView.class);
    target.myRankingNumber = Utils.findRequiredViewAsType(source, R.id.my_ranking_number, "field 'myRankingNumber'", AppCompatTextView.class);
    target.myRankingHead = Utils.findRequiredViewAsType(source, R.id.my_ranking_head, "field 'myRankingHead'", MeMeDraweeView.class);
    target.myRankingName = Utils.findRequiredViewAsType(source, R.id.my_ranking_name, "field 'myRankingName'", AppCompatTextView.class);
    target.myRankingWin = Utils.findRequiredViewAsType(source, R.id.my_ranking_win, "field 'myRankingWin'", AppCompatTextView.class);
    // After this line every bound field of target is non-null.
    target.progress = Utils.findRequiredViewAsType(source, R.id.dialog_loading_progress, "field 'progress'", ProgressBar.class);
  }

  /**
   * Subclasses that override this must call it.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field is cleared before the views are, so a second
    // unbind throws instead of running again.
    RankingListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views after its layout is gone. Any later
    // use of a field sees null.
    target.refreshLayout = null;
    target.recyclerView = null;
    target.rankingTop1Layout = null;
    target.rankingTop1Head = null;
    target.rankingTop1Name = null;
    target.rankingTop1Number = null;
    target.rankingTop1Attention = null;
    target.rankingTop2Layout = null;
    target.rankingTop2Head = null;
    target.rankingTop2Name = null;
    target.rankingTop2Number = null;
    target.rankingTop2Attention = null;
    target.rankingTop3Layout = null;
    target.rankingTop3Head = null;
    target.rankingTop3Name = null;
    target.rankingTop3Number = null;
    target.rankingTop3Attention = null;
    target.myRankingNumber = null;
    target.myRankingHead = null;
    target.myRankingName = null;
    target.myRankingWin = null;
    target.progress = null;
  }
}
