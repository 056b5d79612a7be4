/*
 * Wires the Live tab's top-bar views and tab pager into a MainFeedFragment: the constructor finds
 * each view in the source by id, casts it into the fragment's field and gives the three buttons
 * click listeners that forward to the fragment's handlers. unbind() undoes this once: it nulls the
 * fragment's fields, removes the listeners and drops every reference it held, so the fragment and
 * its views can be released.
 */
package chat.meme.inke.home.main;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds the Live tab's top bar (live news, leaderboard and search buttons) and its tab pager.
 */
public class MainFeedFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; null once unbind() has run, which is how a second unbind is detected.
   */
  private MainFeedFragment target;

  /**
   * The three clickable views are kept here only so that unbind() can remove their listeners after
   * the fragment's own fields have been nulled.
   */
  private View feedLiveButtonView;
  private View giftChartView;
  private View searchButtonView;

  @UiThread
  public MainFeedFragment_ViewBinding(final MainFeedFragment target, View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequiredView throws when the id is absent from the layout; the
    // description string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.search_button, "field 'searchIv' and method 'onSearchButtonClicked'");
    target.searchIv = Utils.castView(view, R.id.search_button, "field 'searchIv'", SimpleDraweeView.class);
    searchButtonView = view;
    // The debouncing listener ignores further clicks until the main thread has run a post queued
    // after the first one, so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.gift_chart, "field 'giftChartButton' and method 'onGiftChartClicked'");
    target.giftChartButton = Utils.castView(view, R.id.gift_chart, "field 'giftChartButton'", SimpleDraweeView.class);
    giftChartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGiftChartClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.feed_live_button, "field 'feedLiveIv' and method 'onFeedLiveButtonClicked'");
    target.feedLiveIv = Utils.castView(view, R.id.feed_live_button, "field 'feedLiveIv'", SimpleDraweeView.class);
    feedLiveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFeedLiveButtonClicked();
      }
    });
    // The red dot needs no cast: the field takes it as a plain View.
    target.newFeedLiveRedView = Utils.findRequiredView(source, R.id.red_new_feed_live, "field 'newFeedLiveRedView'");
    target.hideMagicIndicator = Utils.findRequiredViewAsType(source, R.id.second_hide_magic_indicator, "field 'hideMagicIndicator'", LinearLayout.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.live_cast_viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFeedFragment target = this.target;
    // A second unbind() fails here instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchIv = null;
    target.giftChartButton = null;
    target.feedLiveIv = null;
    target.newFeedLiveRedView = null;
    target.hideMagicIndicator = null;
    target.magicIndicator = null;
    target.viewPager = null;

    // Removing the listeners also drops the anonymous listeners' references to the fragment.
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
    giftChartView.setOnClickListener(null);
    giftChartView = null;
    feedLiveButtonView.setOnClickListener(null);
    feedLiveButtonView = null;
  }
}
