/*
 * Binds the activity_live_news layout. inflate builds the view tree and passes its root to bind.
 * bind finds each required child by id in a fixed order and only then calls the private
 * constructor, so a returned binding has every field set. The first missing child ends bind with a
 * NullPointerException naming its id, and a view of another class fails at its cast.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import ui.view.ViewFinder;

public final class ActivityLiveNewsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView btnGoLive;

  /**
   * bind fills this with the root view itself rather than by an id lookup, so it is the same
   * object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView ivEmptyCat;

  @NonNull
  public final Barrier liveNewsBarrier;

  @NonNull
  public final ConstraintLayout llLiveNewsEmpty;

  @NonNull
  public final RecyclerView rvLiveFeed;

  /**
   * Typed as plain View, so bind applies no cast and any view class at this id is accepted.
   */
  @NonNull
  public final View spaceView;

  @NonNull
  public final SmartRefreshLayout swipeRefreshLiveFeed;

  @NonNull
  public final TextView tvEmptyTip;

  /**
   * Private, so bindings come only from bind. Three parameters are ConstraintLayout, so the
   * compiler will not catch them if they are passed in the wrong order.
   */
  private ActivityLiveNewsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView btnGoLive, @NonNull ConstraintLayout container,
      @NonNull ImageView ivEmptyCat, @NonNull Barrier liveNewsBarrier,
      @NonNull ConstraintLayout llLiveNewsEmpty, @NonNull RecyclerView rvLiveFeed,
      @NonNull View spaceView, @NonNull SmartRefreshLayout swipeRefreshLiveFeed,
      @NonNull TextView tvEmptyTip) {
    this.rootView = rootView;
    this.btnGoLive = btnGoLive;
    this.container = container;
    this.ivEmptyCat = ivEmptyCat;
    this.liveNewsBarrier = liveNewsBarrier;
    this.llLiveNewsEmpty = llLiveNewsEmpty;
    this.rvLiveFeed = rvLiveFeed;
    this.spaceView = spaceView;
    this.swipeRefreshLiveFeed = swipeRefreshLiveFeed;
    this.tvEmptyTip = tvEmptyTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root, not the parent. A given
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_live_news, parent, false);
    // parent must be non-null here, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveNewsBinding bind(@NonNull View rootView) {
    // id holds the view id looked up last, so a missing view can be reported by name
    int id;
    missingId: {
      id = R.id.btn_go_live;
      AppCompatTextView btnGoLive = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.btn_go_live);
      if (btnGoLive == null) {
        break missingId;
      }

      // Casts the root in place with no lookup. A root of another class throws ClassCastException,
      // though only after btn_go_live is found.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.iv_empty_cat;
      ImageView ivEmptyCat = (ImageView) ViewFinder.findChildById(rootView, R.id.iv_empty_cat);
      if (ivEmptyCat == null) {
        break missingId;
      }

      id = R.id.liveNewsBarrier;
      Barrier liveNewsBarrier = (Barrier) ViewFinder.findChildById(rootView, R.id.liveNewsBarrier);
      if (liveNewsBarrier == null) {
        break missingId;
      }

      id = R.id.ll_live_news_empty;
      ConstraintLayout llLiveNewsEmpty = (ConstraintLayout) ViewFinder.findChildById(rootView, R.id.ll_live_news_empty);
      if (llLiveNewsEmpty == null) {
        break missingId;
      }

      // Example: if rv_live_feed is absent, four lookups succeed first, id becomes
      // R.id.rv_live_feed, and its lookup returns null. The break then carries that id to the
      // error, and the last three views go unsearched.
      id = R.id.rv_live_feed;
      RecyclerView rvLiveFeed = (RecyclerView) ViewFinder.findChildById(rootView, R.id.rv_live_feed);
      if (rvLiveFeed == null) {
        break missingId;
      }

      id = R.id.space_view;
      View spaceView = ViewFinder.findChildById(rootView, R.id.space_view);
      if (spaceView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_live_feed;
      SmartRefreshLayout swipeRefreshLiveFeed = (SmartRefreshLayout) ViewFinder.findChildById(rootView, R.id.swipe_refresh_live_feed);
      if (swipeRefreshLiveFeed == null) {
        break missingId;
      }

      id = R.id.tv_empty_tip;
      TextView tvEmptyTip = (TextView) ViewFinder.findChildById(rootView, R.id.tv_empty_tip);
      if (tvEmptyTip == null) {
        break missingId;
      }

      return new ActivityLiveNewsBinding((ConstraintLayout) rootView, btnGoLive, container,
          ivEmptyCat, liveNewsBarrier, llLiveNewsEmpty, rvLiveFeed, spaceView, swipeRefreshLiveFeed,
          tvEmptyTip);
    }
    // getResourceName gives a name of the form package:id/entry, so the message names the view.
    // Only the first missing view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
