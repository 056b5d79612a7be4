/*
 * Shows two gift banners for one moment: one for gifts the current user sends, received as
 * EventBus events, and one that cycles through the moment's gift records loaded by
 * OfflineGiftRecordPresenter. When loadHistory is set, onViewCreated starts loading, and the first
 * non-empty onBusinessSuccess starts a chain. showNextGift binds the record at index and plays the
 * in-animation. After animationDelay, remoteHideRunnable plays the out-animation and calls
 * showNextGift again. Every cycleDelay, cycleRunnable restarts from index 0 if the round has
 * finished, or otherwise sets replayPending so that showNextGift restarts once it runs past the
 * end. onDestroyView removes all posted runnables.
 */
package chat.meme.inke.moments.gift.gift_dock;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.LifecycleListHelper;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.INormalGift;
import chat.meme.inke.gift.db.GiftDesc;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.moments.gift.OfflineGiftRecordPresenter;
import chat.meme.inke.moments.gift.gift_dock.view.SimpleGiftDockView;
import chat.meme.inke.moments.gift.model.IOfflineGiftRecord;

import com.chika.live.R;

import gift.GiftPoolManager;
import gift.download.GiftUrls;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.gift.item.GiftItemEntry;

public class SimpleGiftDockFragment extends Fragment
    implements BaseContract.BaseLifecycleListView<IOfflineGiftRecord> {

  /**
   * Shows the current user's own sends; it is shown and hidden independently of remoteGiftDock.
   */
  private SimpleGiftDockView selfGiftDock;
  private SimpleGiftDockView remoteGiftDock;

  private OfflineGiftRecordPresenter presenter;

  /**
   * 动画循环显示的间隔
   */
  private static long cycleDelay = 15 * 1000L;
  /** 礼物进场动画结束后的展示时长 */
  private static long animationDelay = 1500L;

  private long momentId;
  private boolean loadHistory;

  /**
   * Set once by the first non-empty load, so later pages do not start a second display chain.
   */
  private boolean appeared;
  /**
   * Position in presenter.getBaseData() of the next record to show; showNextGift increments it
   * after each display.
   */
  private int index;

  /**
   * Set when the cycle timer fires before the round finishes; showNextGift consumes it at the end
   * of the list to start again from 0.
   */
  private boolean replayPending;

  /**
   * Marks the view INVISIBLE after the out-animation, so the next onSendGift sees it hidden and
   * plays the in-animation again.
   */
  private Animation.AnimationListener selfAnimEndListener = new AnimationEndAdapter() {
    @Override public void onAnimationEnd(Animation animation) {
      if (selfGiftDock != null) selfGiftDock.setVisibility(View.INVISIBLE);
    }
  };

  private Runnable selfHideRunnable = new Runnable() {
    @Override public void run() {
      if (!isAvailable()) return;
      Animation outAnimation = createGiftOutAnimation();
      startAnimation(selfGiftDock, outAnimation, selfAnimEndListener);
    }
  };

  private Runnable cycleRunnable = new Runnable() {
    @Override public void run() {
      if (!isAvailable()) return;
      // Returns without reposting itself, so the ticker stops here. showNextGift restarts it when
      // the pending replay begins.
      if (index < presenter.getBaseData().size()) {
        //本轮还未展示完，展示完后从头重播
        replayPending = true;
        return;
      }
      // The round is finished, so restart from the first record, dropping any pending timer or
      // hide step first so only one chain keeps advancing.
      index = 0;
      remoteGiftDock.removeCallbacks(this);
      remoteGiftDock.removeCallbacks(remoteHideRunnable);
      showNextGift();
      remoteGiftDock.postDelayed(this, cycleDelay);
    }
  };

  private Runnable remoteHideRunnable = new Runnable() {
    @Override public void run() {
      if (!isAvailable()) return;
      Animation outAnimation = createGiftOutAnimation();
      startAnimation(remoteGiftDock, outAnimation, new AnimationEndAdapter() {
        @Override public void onAnimationEnd(Animation animation) {
          // Chains the next record onto the end of the out-animation; this is how the list
          // advances one by one.
          showNextGift();
        }
      });
    }
  };

  /**
   * Arguments are read back in onCreate; without them momentId stays 0 and loadHistory false, so
   * nothing loads.
   */
  public static SimpleGiftDockFragment newInstance(long momentId, boolean loadHistory) {
    Bundle bundle = new Bundle();
    bundle.putLong("moment_id", momentId);
    bundle.putBoolean("load_history", loadHistory);
    SimpleGiftDockFragment fragment = new SimpleGiftDockFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    if (bundle != null) {
      momentId = bundle.getLong("moment_id");
      loadHistory = bundle.getBoolean("load_history");
    }
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Paired with the unregister in onDestroyView, so events arrive only while the dock views
    // exist.
    EventBus.getDefault().register(this);
    return inflater.inflate(R.layout.fragment_simple_gift_dock, container, false);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);

    // Stops the self animation and removes every runnable posted on either dock, so none fire
    // after the views are gone.
    Animation animation = selfGiftDock.getAnimation();
    if (animation != null) animation.cancel();
    selfGiftDock.removeCallbacks(selfHideRunnable);
    remoteGiftDock.removeCallbacks(cycleRunnable);
    remoteGiftDock.removeCallbacks(remoteHideRunnable);
  }

  /**
   * Posted runnables check this before touching views or loading animations after the fragment has
   * lost its context.
   */
  private boolean isAvailable() {
    return getContext() != null && !isDetached();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSendGift(GiftItemEntry entry) {
    if (getContext() == null) {
      return;
    }
    String nickName = PersonalInfoHandler.getUserInfo().getNickName();
    String picUrl = PersonalInfoHandler.getUserInfo().getPortraitUrl();
    String giftThumb = null;
    String giftTitle = getContext().getResources().getString(R.string.no_name_gift);
    int count = 0;
    INormalGift gift = entry.gift;
    if (gift != null) {
      giftTitle = gift.getTitle();
      giftThumb = GiftUrls.getMsgUrl(entry.gift);
      // A level above 1 takes precedence over the item count: level 3 with 10 items shows 3, level
      // 1 with 10 items shows 10.
      count = (entry.itemLevel > 1) ? entry.itemLevel : entry.itemCount;
    }
    // The user's own nickname and portrait are shown; with no gift, the title falls back to the
    // no_name_gift string and the count is 0.
    bindGiftView(entry.gift, nickName, picUrl, giftTitle, giftThumb, count, selfGiftDock);

    // Resets the hide timer, so repeated sends keep the banner up until animationDelay after the
    // last one.
    selfGiftDock.removeCallbacks(selfHideRunnable);
    if (selfGiftDock.getVisibility() != View.VISIBLE) {
      selfGiftDock.setVisibility(View.VISIBLE);

      Animation animation = createGiftInAnimation();
      startAnimation(selfGiftDock, animation, new AnimationEndAdapter() {
        @Override public void onAnimationEnd(Animation animation) {
          selfGiftDock.removeCallbacks(selfHideRunnable);
          selfGiftDock.postDelayed(selfHideRunnable, animationDelay);
        }
      });
    } else {
      // Already showing, so only the new content and a fresh hide timer are needed, with no second
      // in-animation.
      selfGiftDock.postDelayed(selfHideRunnable, animationDelay);
    }
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    selfGiftDock = (SimpleGiftDockView) view.findViewById(R.id.self_gift_dock);
    remoteGiftDock = (SimpleGiftDockView) view.findViewById(R.id.remote_gift_dock);
    presenter = new OfflineGiftRecordPresenter(this);

    if (loadHistory) {
      presenter.loadRecords(momentId);
    }
  }

  /**
   * Called for each loaded page; only the first non-empty one starts the chain and the cycle
   * timer.
   */
  @Override public void onBusinessSuccess(List<IOfflineGiftRecord> entries) {
    if (entries != null && entries.size() > 0) {
      //第一次开始轮播
      if (!appeared) {
        appeared = true;
        showNextGift();
        remoteGiftDock.postDelayed(cycleRunnable, cycleDelay);
      }
    } else {
      // An empty or null result hides the remote banner.
      remoteGiftDock.setVisibility(View.INVISIBLE);
    }
  }

  private void showNextGift() {
    List<IOfflineGiftRecord> records = presenter.getBaseData();
    // Three cases: records remain and are shown; the end is reached with a replay pending, so
    // index restarts at 0 and the cycle timer is reposted; or the end is reached with nothing
    // pending, so the chain stops until cycleRunnable restarts it.
    if (index < records.size()) {
      //还有未展示的记录
    } else if (replayPending) {
      replayPending = false;
      index = 0;
      remoteGiftDock.removeCallbacks(cycleRunnable);
      remoteGiftDock.postDelayed(cycleRunnable, cycleDelay);
    } else {
      return;
    }
    //快到末尾，需要分页拉取了
    if (index == records.size() - 1 && presenter.hasMore()) {
      presenter.loadRecords(momentId);
    }
    IOfflineGiftRecord record = records.get(index);
    bindRecord(record, remoteGiftDock);

    if (remoteGiftDock.getVisibility() != View.VISIBLE) {
      remoteGiftDock.setVisibility(View.VISIBLE);
    }
    Animation animation = createGiftInAnimation();
    startAnimation(remoteGiftDock, animation, new AnimationEndAdapter() {
      @Override public void onAnimationEnd(Animation animation) {
        // Keeps each record visible for animationDelay before remoteHideRunnable slides it out.
        remoteGiftDock.postDelayed(remoteHideRunnable, animationDelay);
      }
    });
    index++;
  }

  /**
   * A null animation means the context is gone; returning skips the listener, which ends the
   * chain.
   */
  private void startAnimation(View view, Animation animation, Animation.AnimationListener listener) {
    if (animation == null) {
      return;
    }
    view.clearAnimation();
    view.setAnimation(animation);
    // Keeps the end state of the animation, so an out-animation leaves the view at its final
    // transform until the next in-animation replaces it.
    animation.setFillAfter(true);
    animation.setAnimationListener(listener);
    animation.start();
  }

  private void bindRecord(IOfflineGiftRecord record, SimpleGiftDockView view) {
    if (record == null || view == null) {
      return;
    }
    // The gift is looked up in the local pool by id; a miss yields null, and bindGiftView then
    // shows the offline text built from the record's gift name.
    IGiftItem item = GiftPoolManager.getInstance().getGiftNoRefresh(record.getGiftId());
    bindGiftView(item, record.getNick(), record.getPortraitUrl(), record.getGiftName(), record.getGiftIcon(),
        record.getCount(), view);
  }

  private void bindGiftView(IGiftItem item, String nickName, String portraitUrl, String giftTitle, String giftThumb,
      int count, SimpleGiftDockView view) {
    if (view == null) {
      return;
    }
    view.setNickName(nickName);
    view.setPortraitUrl(portraitUrl);
    view.setGiftThumb(giftThumb);
    view.setGiftCount(count);

    // A known gift shows its desc action text, or the send_gift string when there is none; an
    // unknown gift shows gift_offline_video formatted with giftTitle.
    if (item != null) {
      GiftDesc desc = item.getDesc();
      String action = desc == null ? null : desc.getAction();
      view.setGiftDesc(TextUtils.isEmpty(action) ? getString(R.string.send_gift) : action);
    } else {
      view.setGiftDesc(getString(R.string.gift_offline_video, giftTitle));
    }
  }

  private Animation createGiftInAnimation() {
    Context context = getContext();
    if (context == null) {
      return null;
    }
    return AnimationUtils.loadAnimation(context, R.anim.gift_in);
  }

  private Animation createGiftOutAnimation() {
    Context context = getContext();
    if (context == null) {
      return null;
    }
    return AnimationUtils.loadAnimation(context, R.anim.gift_out);
  }

  @Override public void onBusinessFailed(String errMsg) {

  }

  @Override public int getItemOffset() {
    return LifecycleListHelper.getLifecycleItemCount(this);
  }

  /**
   * Leaves onAnimationEnd abstract, so listeners above implement only the end callback.
   */
  private abstract static class AnimationEndAdapter implements Animation.AnimationListener {

    @Override public void onAnimationStart(Animation animation) {

    }

    @Override public void onAnimationRepeat(Animation animation) {

    }
  }
}
