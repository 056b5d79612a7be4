/*
 * Fragment that shows one noble tier's privilege intro: a user block with avatar, nickname,
 * last-month value and a progress bar toward keeping or reaching the tier, plus an animated medal,
 * a ViewPager of privilege cards and a horizontal RecyclerView indicator whose items scale around
 * the screen center. Noble values arrive through the arguments Bundle (newInstance,
 * updatePrivilege) or through setNobleInfo, and user values through setUserInfo. Both sets are
 * written to the saved state and read back in onViewCreated before the views are bound and filled.
 * The pager and the indicator drive each other, and the pagerTouched, indicatorDriving and
 * jumpMode flags decide which side leads. The medal animation waits until the view is built, the
 * page is visible and BodyResourceManager has a config for the level.
 */
package chat.meme.inke.nobility.privilege;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.noble.NobleInfo;
import app.view3.ViewUtils;

import chat.meme.inke.app_body_resource.BodyResourceManager;
import chat.meme.inke.foundation.LinearLayoutManagerWrapper;
import chat.meme.inke.nobility.privacy.NoblePrivacyActivity;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DrawableUtils;
import chat.meme.inke.utils.LocaleHelper;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fenvonor.meme.common.image.ImageLoader;

import app.util2.DisplayUtil;

import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import listener.DownloadListener;
import com.facebook.drawee.controller.BaseControllerListener;
import toast.ToastUtils;

import java.util.ArrayList;
import java.util.Map;

public class PrivilegeIntroFragment extends Fragment implements View.OnClickListener,
    BodyResourceManager.ResultListener, PrivilegeContract.IView {

  private static final String TAG = PrivilegeIntroFragment.class.getSimpleName();

  /**
   * The user fields from avatarUrl to pointsGap are set only by setUserInfo or by restoreUserInfo
   * from saved state, because newInstance and updatePrivilege never put them in the arguments.
   */
  private String avatarUrl;
  private String nickName;
  /**
   * Written by setUserInfo, setNobleInfo and restoreNobleState alike, so whichever runs last
   * decides the level used by updateValues, the medal config lookup and the lock state.
   */
  private int nobleLevel;
  private boolean highestLevel;
  private double lastMonthValue;
  private double currentValue;
  private double needValue;
  private double pointsGap;
  /**
   * Set in onViewCreated so that setUserVisibleHint does not call updateValues a second time for
   * the same view.
   */
  private boolean dataShown;

  /**
   * A value of -1 means no noble data has arrived yet, and onConfigInit will not start the medal
   * animation while it stays -1.
   */
  private int nobleIndex = -1;
  private int nobleId = -1;
  private boolean introMode;

  private int userLevel;
  private int becomeLevel;
  private long keepAmount;  //保级所需数值
  private long upAmount; //升级所需数值

  private int[] privilegeIds;
  private ArrayList<NobleInfo.NobleItem> privilegeList;
  private ArrayList<NobleInfo.NobleItem> ownedPrivileges;

  private SimpleDraweeView medalView;
  private View medalLoadingView;
  private SimpleDraweeView medalLoopView;
  private TextView titleView;
  private ViewPager cardPager;
  private PrivilegeCardTransformer cardTransformer;
  private RecyclerView indicatorList;
  private LinearLayoutManagerWrapper indicatorLayoutManager;
  private boolean pagerTouched;      // pager 是否被用户手指触摸过
  private boolean indicatorDriving;  // 是否由指示器驱动 pager 切换
  private int itemSize;              // indicator item 的尺寸
  private int itemSpacing;           // item 之间的间距
  private int maxScrollDistance;     // 单次最大滚动距离
  private int centerX;               // 居中位置 x 坐标
  private float scaleFactor = 1f;    // 缩放系数
  private int edgePadding;           // 边缘 padding 值

  // 视图控件
  private View privacyView;
  private TextView lockView;
  private SimpleDraweeView portraitView;
  private TextView nickView;
  private TextView creditView;
  private TextView maxIntroView;
  private ProgressBar progressBar;
  private TextView rightTextView;
  private TextView centerTextView;
  private View thumbView;
  private ImageView maxImageView;
  private View progressSpaceView;

  // 状态标记
  private boolean viewCreated;
  /**
   * Ensures the pre animation plays at most once per fragment instance; later calls to
   * playMedalAnimation go straight to the loop animation.
   */
  private boolean preAnimShown;
  /**
   * True when the upgrade progress in updateValues reaches 100 or more, and only on the upgrade
   * branch; the lock click handler reads it to decide whether to show its toast.
   */
  private boolean progressComplete;
  private boolean jumpMode;            // 动画出自 indicator 点击跳转
  private int medal;

  /**
   * Binds the medal and title views and then rebuilds the pager and the indicator. Both of those
   * depend on ownedPrivileges and nobleIndex, so loadOwnedPrivileges must run first.
   */
  private void bindMedalViews(@NonNull View parent) {
    medalView = (SimpleDraweeView) parent.findViewById(R.id.noble_detail_large_medal);
    medalLoopView = (SimpleDraweeView) parent.findViewById(R.id.noble_detail_large_medal_loop);
    medalLoadingView = parent.findViewById(R.id.noble_detail_medal_loading);
    titleView = (TextView) parent.findViewById(R.id.noble_privilege_title_tv);
    setupPager(parent);
    setupIndicator(parent);
  }

  /**
   * Builds a fresh card adapter from ownedPrivileges, opened at nobleIndex, and attaches the
   * transformer and the touch listener that marks the pager as the side in control.
   */
  private void setupPager(@NonNull View parent) {
    cardPager = (ViewPager) parent.findViewById(R.id.noble_detail_vp);
    PrivilegeCardPagerAdapter adapter = new PrivilegeCardPagerAdapter(getContext(), ownedPrivileges);
    adapter.setPosition(nobleIndex);
    cardPager.setAdapter(adapter);
    // The offscreen limit equals the card count, so every card stays attached as a pager child and
    // the loop in scrollPagerBy can transform each one. The limit is skipped when ownedPrivileges
    // failed to load and is null.
    if (ownedPrivileges != null) {
      cardPager.setOffscreenPageLimit(ownedPrivileges.size());
    }
    cardTransformer = new PrivilegeCardTransformer();
    cardPager.setPageTransformer(false, cardTransformer);
    // ACTION_DOWN on the pager hands control to the pager, so its page-scroll callbacks move the
    // indicator. Returning false leaves the event to the pager's own dragging.
    cardPager.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          pagerTouched = true;
          indicatorDriving = false;
          jumpMode = false;
        }
        return false;
      }
    });
    // Clearing the listeners first matters because updatePrivilege can run this setup again on the
    // same ViewPager; without it the page-change listeners would pile up and each drag would
    // scroll the indicator several times.
    cardPager.clearOnPageChangeListeners();
    addPagerChangeListener();
  }

  /**
   * Finds the info views, gives the privacy button and the progress track their rounded
   * backgrounds, and routes the privacy and lock clicks to onClick.
   */
  private void bindInfoViews(@NonNull View parent) {
    privacyView = parent.findViewById(R.id.item_nobility_privacy_tv);
    float radius = DisplayUtil.dpToPxWithMetrics(10f, getResources().getDisplayMetrics());
    privacyView.setBackground(DrawableUtils.createRoundRectDrawable(0x744B4338, radius, radius, radius, radius));
    privacyView.setOnClickListener(this);

    lockView = (TextView) parent.findViewById(R.id.noble_detail_lock_tv);
    lockView.setOnClickListener(this);

    portraitView = (SimpleDraweeView) parent.findViewById(R.id.noble_detail_portrait);
    nickView = (TextView) parent.findViewById(R.id.noble_detail_nick);
    creditView = (TextView) parent.findViewById(R.id.noble_detail_credit);
    maxIntroView = (TextView) parent.findViewById(R.id.noble_detail_max_intro);
    View progressBg = parent.findViewById(R.id.noble_detail_progress_bg);
    float progressRadius = DisplayUtil.dpToPxWithContext(getContext(), 5f);
    progressBg.setBackground(DrawableUtils.createRoundRectDrawable(0xFF2E2E37, progressRadius, progressRadius, progressRadius, progressRadius));
    progressBar = (ProgressBar) parent.findViewById(R.id.noble_detail_progress);
    rightTextView = (TextView) parent.findViewById(R.id.noble_detail_right_tv);
    centerTextView = (TextView) parent.findViewById(R.id.noble_detail_center_tv);
    thumbView = parent.findViewById(R.id.noble_detail_thumb);
    maxImageView = (ImageView) parent.findViewById(R.id.noble_detail_max);
    progressSpaceView = parent.findViewById(R.id.noble_detail_pb_space_center);
  }

  /**
   * Sets up the indicator. This method may run again on the same RecyclerView, so it first clears
   * the fling listener, the scroll listeners and the decorations, then adds a snap helper, an
   * adapter, touch handling, sizes, a decoration and a scroll listener.
   */
  private void setupIndicator(@NonNull View parent) {
    indicatorList = (RecyclerView) parent.findViewById(R.id.noble_detail_indicator);
    indicatorLayoutManager = new LinearLayoutManagerWrapper(getContext(), RecyclerView.HORIZONTAL, false);
    indicatorList.setLayoutManager(indicatorLayoutManager);
    indicatorList.setHasFixedSize(true);
    indicatorList.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING);
    // attachToRecyclerView throws an IllegalStateException when an OnFlingListener is already set,
    // so the listener from an earlier call must be removed before a new snap helper is attached.
    indicatorList.setOnFlingListener(null);
    indicatorList.clearOnScrollListeners();
    while (indicatorList.getItemDecorationCount() > 0) {
      indicatorList.removeItemDecorationAt(0);
    }

    // The snap helper centers one item per fling. It uses its own smooth scroller so the snap
    // distance and the speed can be set here.
    new PagerSnapHelper() {
      @Nullable
      @Override protected RecyclerView.SmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
          return null;
        }
        return new LinearSmoothScroller(indicatorList.getContext()) {
          @Override
          protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
            if (indicatorList == null) return;
            // The scroller moves by the snap distance to the target. The time comes from the
            // larger axis distance through the deceleration curve, and a time of zero means there
            // is nothing to animate.
            int[] snapDistances = calculateDistanceToFinalSnap(layoutManager, targetView);
            int dx = snapDistances[0];
            int dy = snapDistances[1];
            int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
            if (time > 0) {
              action.update(dx, dy, time, mDecelerateInterpolator);
            }
          }

          // Returns milliseconds per pixel. At 480 dpi this is 200/480 ≈ 0.417 ms per pixel.
          @Override
          protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return 200f / displayMetrics.densityDpi;
          }
        };
      }
    }.attachToRecyclerView(indicatorList);

    // A click on an indicator item starts an animated jump of the pager. pagerTouched is cleared
    // so the pager's scroll callbacks do not also move the indicator, and scrollIndicatorTo
    // centers the clicked item.
    PrivilegeIndicatorAdapter adapter = new PrivilegeIndicatorAdapter(ownedPrivileges, nobleIndex,
        new PrivilegeIndicatorAdapter.OnIndicatorInteractionListener() {
          @Override public void onClickIndicator(int position) {
            pagerTouched = false;
            jumpMode = true;
            indicatorDriving = false;
            if (cardPager != null) {
              cardPager.setCurrentItem(position, true);
            }
            scrollIndicatorTo(position);
          }

          // A press on an item view marks the indicator as the driver, the same as a press on the
          // list itself below.
          @Override public void onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
              indicatorDriving = true;
            }
          }
        });
    indicatorList.setAdapter(adapter);
    // Touch on the list hands control to the indicator, so its onScrolled moves the pager.
    // Returning false keeps the RecyclerView's normal scrolling.
    indicatorList.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          pagerTouched = false;
          indicatorDriving = true;
        }
        return false;
      }
    });

    // Sizes must be computed before the decoration and the scroll listener are added, because both
    // read edgePadding, itemSize and scaleFactor.
    computeSizes();
    addIndicatorDecoration(adapter);
    addIndicatorScrollListener();
  }

  /**
   * Info views are bound before the medal and pager views. updatePrivilege calls this again to
   * rebuild everything against new data.
   */
  private void bindViews(@NonNull View parent) {
    bindInfoViews(parent);
    bindMedalViews(parent);
  }

  /**
   * Loads the one-shot medal animation into medalView. When it stops, the listener switches to the
   * looping default_anim from the same config.
   */
  private void playPreAnimation(String url, final Map<String, String> subConfig) {
    ImageLoader.with(medalView).shape(0)
        .listener(new BaseControllerListener<ImageInfo>() {
          @Override
          public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            setMedalLoadingVisible(false);
          }

          @Override
          public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
            super.onFinalImageSet(id, imageInfo, anim);
            setMedalLoadingVisible(false);
            // The loop view is hidden while the pre animation plays, and playLoopAnimation shows
            // it again.
            ViewUtils.setVisibilityAll(View.INVISIBLE, medalLoopView);
            if (anim instanceof AnimatedDrawable2) {
              AnimatedDrawable2 animatedDrawable2 = (AnimatedDrawable2) anim;
              // getLoopCount is used as the multiplier. With a loop count of 1 and 30 frames, the
              // check in onAnimationFrame is frameNumber ≥ 29, so the drawable stops on its last
              // frame. A loop count of 0 skips the check entirely.
              final int frameCount = animatedDrawable2.getLoopCount();
              animatedDrawable2.setAnimationListener(new BaseAnimationListener() {
                boolean finished = false;

                @Override
                public void onAnimationFrame(AnimatedDrawable2 aniDrawable, int frameNumber) {
                  super.onAnimationFrame(aniDrawable, frameNumber);
                  if (frameCount != 0 && frameNumber * frameCount >= aniDrawable.getFrameCount() * frameCount - 1) {
                    aniDrawable.stop();
                  }
                }

                @Override
                public void onAnimationStop(AnimatedDrawable2 aniDrawable) {
                  super.onAnimationStop(aniDrawable);
                  // onAnimationStop can fire more than once, for example after the explicit
                  // stop(). The finished flag makes sure the loop animation is started only once.
                  if (finished) return;
                  finished = true;
                  if (subConfig != null) {
                    String defaultAnim = subConfig.get("default_anim");
                    if (defaultAnim != null) {
                      playLoopAnimation(defaultAnim);
                    }
                  }
                }
              });
            }
          }
        })
        .load(url);
  }

  /**
   * Derives the indicator geometry from the screen's short side. At density 3 on a 1080 px short
   * side: itemSize 192, itemSpacing 54, maxScrollDistance 300, centerX 540, edgePadding 540 − 96 −
   * 54 = 390, and scaleFactor (1080 − 294) / 300 = 2.62.
   */
  private void computeSizes() {
    itemSize = DisplayUtil.dpToPxWithContext(getContext(), 64f);
    itemSpacing = DisplayUtil.dpToPxWithContext(getContext(), 18f);
    maxScrollDistance = itemSize + itemSpacing * 2;
    centerX = DisplayUtil.getShortSide() / 2;
    // The padding is the centered item's left edge (centerX − itemSize/2) minus one spacing. The
    // decoration applies it before the first item and after the last, so the end items can reach
    // the center.
    edgePadding = centerX - itemSize / 2 - itemSpacing;
    // scaleFactor is the ratio between the pager's usable width (the short side less 49 dp on each
    // side) and one indicator step. It converts pager and indicator scroll amounts into each
    // other.
    scaleFactor = (DisplayUtil.getShortSide() - DisplayUtil.dpToPxWithContext(getContext(), 49f) * 2) / (itemSize + itemSpacing * 2f);
  }

  /**
   * The arguments Bundle carries only the noble values. User values must be set separately with
   * setUserInfo.
   */
  public static PrivilegeIntroFragment newInstance(int nobleIndex, int nobleId, int userLevel,
      int becomeLevel, int accountNobilityLevel, int[] privilegeIds,
      ArrayList<NobleInfo.NobleItem> privilegeInfos, long keepAmount, long upAmount) {
    Bundle args = new Bundle();
    putNobleArgs(nobleIndex, nobleId, userLevel, becomeLevel, accountNobilityLevel, privilegeIds,
        privilegeInfos, keepAmount, upAmount, args);
    PrivilegeIntroFragment fragment = new PrivilegeIntroFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Replaces the noble values of a page that already exists (the detail screen reuses its tabs);
   * a page whose view is built shows them at once.
   */
  public void updatePrivilege(int nobleIndex, int nobleId, int userLevel,
      int becomeLevel, int accountNobilityLevel, int[] privilegeIds,
      ArrayList<NobleInfo.NobleItem> privilegeInfos, long keepAmount, long upAmount) {
    // The values are merged into the existing arguments so a recreated fragment starts from the
    // new data. They are also copied into the fields, and when a view already exists the owned
    // list, pager and indicator are rebuilt and the values redrawn.
    Bundle args = getArguments() != null ? getArguments() : new Bundle();
    putNobleArgs(nobleIndex, nobleId, userLevel, becomeLevel, accountNobilityLevel, privilegeIds,
        privilegeInfos, keepAmount, upAmount, args);
    restoreNobleState(args);
    if (getView() != null) {
      loadOwnedPrivileges();
      bindViews(getView());
      updateValues(avatarUrl, nickName, lastMonthValue, currentValue);
    }
  }

  /**
   * Saved-state keys for the user block; restoreUserInfo reads back the same keys.
   */
  private static void putUserInfo(String avatarUrl, String nickName, int nobleLevel,
      boolean isHighestLevel, double lastMonthValue, double currentValue, double needValue,
      double pointsGap, Bundle bundle) {
    bundle.putString("avatar", avatarUrl);
    bundle.putString("nickName", nickName);
    bundle.putInt("nobleLevel", nobleLevel);
    bundle.putBoolean("isHighestLevel", isHighestLevel);
    bundle.putDouble("lastMonthValue", lastMonthValue);
    bundle.putDouble("currentValue", currentValue);
    bundle.putDouble("needValue", needValue);
    bundle.putDouble("pointsGap", pointsGap);
  }

  /**
   * Writes the noble values under the keys that restoreNobleState reads. accountNobilityLevel is
   * stored as noble_level and becomes the nobleLevel field.
   */
  private static void putNobleArgs(int nobleIndex, int nobleId, int userLevel,
      int becomeLevel, int accountNobilityLevel, int[] privilegeIds,
      ArrayList<NobleInfo.NobleItem> privilegeInfos, long keepAmount, long upAmount,
      Bundle args) {
    args.putInt("noble_index", nobleIndex);
    args.putInt("noble_id", nobleId);
    args.putInt("noble_level", accountNobilityLevel);
    args.putInt("noble_user_level", userLevel);
    args.putInt("noble_become_level", becomeLevel);
    args.putLong("keep_amount", keepAmount);
    args.putLong("up_amount", upAmount);
    args.putIntArray("privilege_ids", privilegeIds);
    args.putParcelableArrayList("privilege_list", privilegeInfos);
  }

  /**
   * A null bundle leaves every user field unchanged.
   */
  private void restoreUserInfo(Bundle bundle) {
    if (bundle == null) {
      return;
    }
    avatarUrl = bundle.getString("avatar");
    nickName = bundle.getString("nickName");
    nobleLevel = bundle.getInt("nobleLevel");
    highestLevel = bundle.getBoolean("isHighestLevel");
    lastMonthValue = bundle.getDouble("lastMonthValue");
    currentValue = bundle.getDouble("currentValue");
    needValue = bundle.getDouble("needValue");
    pointsGap = bundle.getDouble("pointsGap");
  }

  /**
   * intro_mode and noble_medal are never written by putNobleArgs, so they fall back to false and
   * -1. Missing noble_index and noble_id read as 0, not -1.
   */
  private void restoreNobleState(Bundle state) {
    if (state != null) {
      introMode = state.getBoolean("intro_mode", false);
      nobleIndex = state.getInt("noble_index");
      nobleId = state.getInt("noble_id");
      nobleLevel = state.getInt("noble_level");
      medal = state.getInt("noble_medal", -1);
      userLevel = state.getInt("noble_user_level", 0);
      becomeLevel = state.getInt("noble_become_level", 0);
      keepAmount = state.getLong("keep_amount", 0);
      upAmount = state.getLong("up_amount", 0);
      privilegeIds = state.getIntArray("privilege_ids");
      privilegeList = state.getParcelableArrayList("privilege_list");
    }
  }

  /**
   * Asks a new presenter to derive the owned privileges from privilegeIds and privilegeList. Any
   * exception is printed and leaves ownedPrivileges at its previous value, which is null the first
   * time.
   */
  private void loadOwnedPrivileges() {
    try {
      PrivilegePresenter presenter = new PrivilegePresenter(this);
      presenter.processData(privilegeIds, privilegeList);
      ownedPrivileges = presenter.getOwnedPrivileges();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Fills the user block. The progress compares currentValue with upAmount when the user is below
   * this tier, or with keepAmount when the user is at or above it.
   */
  private void updateValues(String avatarUrl,
      String nickName1,
      double lastMonthValue,
      double currentValue) {
    int needNum;
    String textProgress;
    if (userLevel < nobleLevel) {
      // Percent of the target, truncated. For example, 4500 / 6000 × 100 = 75. A zero amount makes
      // the double division give Infinity, which the cast turns into Integer.MAX_VALUE, or NaN
      // when currentValue is also zero, which casts to 0.
      needNum = (int) ((currentValue / upAmount) * 100);
      progressComplete = needNum >= 100;
      // updateProgress runs before the texts are set because it decides whether centerTextView is
      // visible, and the text below is written only to a visible view.
      updateProgress(needNum);
      // On level 3 past 100 %, the label shows the current value under the current-month string
      // instead of the target amount.
      if (nobleLevel == 3 && needNum > 100) {
        textProgress = formatValue(currentValue);
        maxIntroView.setText(R.string.current_month);
      } else {
        textProgress = formatValue(upAmount);
        maxIntroView.setText(R.string.noble_xydata_up);
      }
    } else {
      // At or above the tier, progressComplete stays false, so clicking the lock never shows the
      // toast.
      progressComplete = false;
      needNum = (int) ((currentValue / keepAmount) * 100);
      updateProgress(needNum);
      if (nobleLevel == 3 && needNum > 100) {
        textProgress = formatValue(currentValue);
        maxIntroView.setText(R.string.current_month);
      } else {
        textProgress = formatValue(keepAmount);
        maxIntroView.setText(R.string.noble_xydata_keep);
      }
    }
    // Each view is null-checked because updateValues can run from setUserVisibleHint or
    // updatePrivilege as well as from onViewCreated.
    if (creditView != null) {
      creditView.setText(getString(R.string.last_month) + ":" + formatValue(lastMonthValue));
    }
    if (rightTextView != null && rightTextView.getVisibility() == View.VISIBLE) {
      rightTextView.setText(textProgress);
    }
    if (centerTextView != null && centerTextView.getVisibility() == View.VISIBLE) {
      centerTextView.setText(formatValue(currentValue));
    }
    if (nickView != null) {
      nickView.setText(nickName1);
    }
    if (portraitView != null) {
      ImageLoader.with(portraitView).placeholder(R.drawable.default_head).load(avatarUrl);
    }
    // The privacy entry appears only when both the user level and this page's level are at least
    // 3.
    if (privacyView != null) {
      privacyView.setVisibility(userLevel >= 3 && nobleLevel >= 3 ? View.VISIBLE : View.GONE);
    }
    // The lock reads unlocked when userLevel ≥ nobleLevel. The locked state is drawn at half alpha
    // with the lock icon.
    if (lockView != null) {
      boolean unlocked = userLevel >= nobleLevel;
      lockView.setText(unlocked ? R.string.new_noble_page_3 : R.string.new_noble_page_2);
      int drawable = unlocked ? R.drawable.ic_noble_unlock_16dp : R.drawable.ic_noble_lock_16dp;
      lockView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, 0, 0, 0);
      lockView.setAlpha(unlocked ? 1 : 0.5f);
    }
  }

  /**
   * Chooses between the pre animation and the loop animation for nobleLevel. A missing config
   * registers this fragment with BodyResourceManager, whose onConfigInit callback calls back into
   * this method.
   */
  private void playMedalAnimation() {
    Map<String, String> subConfig =
        BodyResourceManager.getInstance() .getSubConfig(nobleLevel);
    if (subConfig == null) {
      Log.w(TAG, "processMedal: no medal url");
      BodyResourceManager.getInstance().addListener(this);
      return;
    }
    String preAnim = subConfig.get("pre_anim");
    // The pre animation plays only if the config has one and it has not yet been shown; a
    // medalView that is already visible stops a second start.
    if (!TextUtils.isEmpty(preAnim) && !preAnimShown) {
      if (medalView != null && medalView.getVisibility() == View.VISIBLE) {
        Log.d(TAG, "processMedal: pre animation view already shown");
        return;
      }
      preAnimShown = true;
      setMedalLoadingVisible(true);
      ViewUtils.setVisibilityAll(View.VISIBLE, medalView);
      playPreAnimation(preAnim, subConfig);
    } else {
      // A loop view that is already visible means the medal is already showing, so nothing is
      // reloaded.
      if (medalLoopView != null && medalLoopView.getVisibility() == View.VISIBLE) {
        Log.d(TAG, "processMedal: loop animation already shown");
        return;
      }
      setMedalLoadingVisible(true);
      String loopAnim = subConfig.get("default_anim");
      if (loopAnim != null) {
        playLoopAnimation(loopAnim);
      }
    }
  }

  /**
   * Scales a partly centered item from 1.0 down to 0.84 as its overhang dis grows to one item
   * width. For example, dis 48 with itemSize 192 gives ratio 0.25 and scale 0.84 + 0.16 × 0.75 =
   * 0.96.
   */
  private void scaleItem(int position, View child, int itemSize, int dis, boolean isLeft) {
      float scaleRatio = (float) dis / ((float) itemSize);
      float ratio;
      if (scaleRatio > 1) ratio = 1F;
      else ratio = scaleRatio;
      float scale = 0.16f * (1 - ratio) + 0.84f;
      child.setScaleX(scale);
      child.setScaleY(scale);
  }

  /**
   * Scales each visible item against the center window from centerX − itemSize/2 to centerX +
   * itemSize/2 (444 to 636 in the sizing example). Items wholly outside get 0.84, items
   * overlapping an edge are scaled by their overhang, and items fully inside get 1.
   */
  private void scaleVisibleItems(@NonNull RecyclerView recyclerView) {
      if (recyclerView.getWidth() <= 0) return;
      int left = centerX - itemSize / 2;
      int right = centerX + itemSize / 2;
      int firstItem = indicatorLayoutManager.findFirstVisibleItemPosition();
      int lastItem = indicatorLayoutManager.findLastVisibleItemPosition();
      for (int i = firstItem; i <= lastItem; i++) {
          View child = indicatorLayoutManager.findViewByPosition(i);
          if (child == null) continue;
          int itemLeft = child.getLeft();
          int itemRight = child.getRight();

          // An item that only touches the window edge counts as outside.
          if (itemRight <= left) {
              float scale = 0.84f;
              child.setScaleX(scale);
              child.setScaleY(scale);
          } else if (itemLeft >= right) {
              float scale = 0.84f;
              child.setScaleX(scale);
              child.setScaleY(scale);
          } else if (itemLeft < left) {
              scaleItem(i, child, itemSize, left - itemLeft, true);
          } else if (itemRight > right) {
              scaleItem(i, child, itemSize, itemRight - right, false);
          } else {
              child.setScaleX(1);
              child.setScaleY(1);
          }
      }
  }

  /**
   * Toggles the spinner shown over the medal while an animation image loads.
   */
  private void setMedalLoadingVisible(boolean visible) {
    if (medalLoadingView != null) {
      medalLoadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Applies a percentage to the bar. At 100 or more the thumb and the center label are hidden and
   * the max icon and target label go to full alpha. It returns early when the fragment has no
   * context or view.
   */
  private void updateProgress(int progress) {
    Context context = getContext();
    View parent = getView();
    if (context == null || parent == null) {
      return;
    }
    if (progressBar != null) {
      progressBar.setProgress(progress);
    }
    boolean v = progress >= 100;
    if (thumbView != null) {
      thumbView.setVisibility(v ? View.GONE : View.VISIBLE);
    }
    if (centerTextView != null) {
      centerTextView.setVisibility(v ? View.GONE : View.VISIBLE);
    }
    if (maxImageView != null) {
      maxImageView.setAlpha(v ? 1.0f : 0.4f);
    }
    if (rightTextView != null) {
      rightTextView.setAlpha(v ? 1.0f : 0.45f);
    }
    // The space view's horizontal bias follows the progress, for example 75 → 0.75, which moves
    // the constrained thumb and label along the bar.
    if (progressSpaceView != null) {
      ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) progressSpaceView.getLayoutParams();
      params.horizontalBias = progress / (float) 100;
      progressSpaceView.setLayoutParams(params);
    }
  }

  /**
   * Only the noble arguments are read here; the saved user values are restored later in
   * onViewCreated.
   */
  @Override
  public void onCreate(@Nullable Bundle state) {
    super.onCreate(state);
    Bundle args = getArguments();
    restoreNobleState(args);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull final LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle state) {
    View rootView = null;
    int lay_id = R.layout.fragment_noble_privilege_intro_new;
    rootView = inflater.inflate(lay_id, container, false);
    return rootView;
  }

  /**
   * Resets viewCreated so visibility changes do not touch views that no longer exist, and stops
   * config callbacks from reaching this fragment.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    viewCreated = false;
    BodyResourceManager.getInstance().removeListener(this);
  }

  /**
   * Saves both the user and the noble values. onViewCreated reads them back on recreation, because
   * setUserInfo and setNobleInfo data is not kept in the arguments.
   */
  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    try {
      putUserInfo(avatarUrl, nickName, nobleLevel, highestLevel, lastMonthValue, currentValue, needValue, pointsGap, outState);
      putNobleArgs(nobleIndex, nobleId, userLevel, becomeLevel, nobleLevel, privilegeIds, privilegeList, keepAmount, upAmount, outState);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The order matters: saved state is restored over the arguments, the owned list is derived, the
   * views are bound against it, values are filled, and only then is the medal started for a
   * visible page.
   */
  @Override
  public void onViewCreated(@NonNull View parent, @Nullable Bundle state) {
    super.onViewCreated(parent, state);
    // restoreNobleState runs after restoreUserInfo, so nobleLevel ends as the saved noble_level.
    if (state != null) {
      restoreUserInfo(state);
      restoreNobleState(state);
    }

    loadOwnedPrivileges();

    bindViews(parent);

    // Shows the owned count over the total. For example, 5 privilege ids out of 12 items reads "…
    // 5/12".
    if (titleView != null && privilegeList != null && privilegeIds != null) {
      titleView.setText(getString(R.string.noble_page_privileges) + " " + privilegeIds.length + "/" + privilegeList.size());
    }

    try {
      // dataShown is set before the call, so a failed updateValues is not retried by
      // setUserVisibleHint.
      dataShown = true;
      updateValues(avatarUrl, nickName, lastMonthValue, currentValue);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // With the view built, later setUserVisibleHint and onConfigInit calls are allowed to start
    // the medal.
    viewCreated = true;
    if (getUserVisibleHint()) {
      playMedalAnimation();
    }
  }

  /**
   * Callback from BodyResourceManager once config has arrived. It retries the medal only for a
   * visible page that has its view and noble data.
   */
  @Override
  public void onConfigInit(DownloadListener task) {
    if (getView() != null && getUserVisibleHint() && viewCreated
        && nobleIndex != -1) {
      playMedalAnimation();
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.item_nobility_privacy_tv:
        NoblePrivacyActivity.start(getActivity());
        break;
      // The lock toast shows only when the user is below this tier and the upgrade progress has
      // reached 100 %.
      case R.id.noble_detail_lock_tv:
        if (userLevel >= nobleLevel) {
          break;
        }
        if (getContext() == null) {
          break;
        }
        if (!progressComplete) {
          break;
        }
        ToastUtils.makeText(getContext(), R.string.new_noble_page_1).show();
        break;
      default:
        break;
    }
  }

  /**
   * Visibility can change before the view exists. In that case onViewCreated starts the medal
   * itself, so only a visible page with a built view acts here.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser && viewCreated) {
      try {
        // Fills the values only when onViewCreated did not already do it.
        if (!dataShown) {
          updateValues(avatarUrl, nickName, lastMonthValue, currentValue);
          dataShown = true;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      playMedalAnimation();
    }
  }

  /**
   * Shows the loop view and loads the looping medal into it. Once its image is set, the
   * pre-animation view is hidden and the spinner is removed.
   */
  void playLoopAnimation(String url) {
    if (medalLoopView == null) {
      return;
    }
    ViewUtils.setVisibilityAll(View.VISIBLE, medalLoopView);
    ImageLoader.with(medalLoopView).shape(0)
        .listener(new BaseControllerListener<ImageInfo>() {
          @Override
          public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            setMedalLoadingVisible(false);
          }

          @Override
          public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
            super.onFinalImageSet(id, imageInfo, anim);
            ViewUtils.setVisibilityAll(View.INVISIBLE, medalView);
            setMedalLoadingVisible(false);
          }
        })
        .load(url);
  }


  /**
   * Only stores the values. They appear the next time updateValues runs, for example in
   * onViewCreated or updatePrivilege.
   */
  public void setUserInfo(String avatarUrl,
      String nickName,
      int nobleLevelCustom,
      boolean isHighestLevel,
      double lastMonthValue,
      double currentValue,
      double needValue,
      double pointsGap) {
    this.avatarUrl = avatarUrl;
    this.nickName = nickName;
    this.nobleLevel = nobleLevelCustom;
    this.highestLevel = isHighestLevel;
    this.lastMonthValue = lastMonthValue;
    this.currentValue = currentValue;
    this.needValue = needValue;
    this.pointsGap = pointsGap;

  }

  /**
   * Same values as updatePrivilege, but only the fields change. The arguments and the views are
   * left untouched, and the medal marker and intro flag are reset.
   */
  public void setNobleInfo(int nobleIndex, int nobleId, int userLevel, int becomeLevel,
      int accountNobilityLevel, int[] privilegeIds,
      ArrayList<NobleInfo.NobleItem> privilegeInfos, long keepAmount, long upAmount) {
    this.nobleLevel = accountNobilityLevel;
    this.nobleIndex = nobleIndex;
    this.nobleId = nobleId;
    introMode = false;
    medal = -1;
    this.userLevel = userLevel;
    this.becomeLevel = becomeLevel;
    this.privilegeIds = privilegeIds;
    this.privilegeList = privilegeInfos;
    this.keepAmount = keepAmount;
    this.upAmount = upAmount;

  }

  /**
   * 同步 indicator 到当前 pager 位置
   */
  void syncIndicatorToPager() {
    // Centers the indicator on the pager's current page after a pager drag ends, correcting any
    // drift from the step-by-step scrolling in onPageScrolled.
    if (indicatorLayoutManager == null) return;
    if (cardPager == null || indicatorList == null) return;
    int currentItem = cardPager.getCurrentItem();
    scrollIndicatorTo(currentItem);
  }

  /**
   * 将 indicator 定位到指定 position，使其处于屏幕中心
   */
  void scrollIndicatorTo(int position) {
    // An item that is not laid out is jumped to with an offset. An item on screen is
    // smooth-scrolled until its left edge sits at centerX − itemSize/2; for example, a left edge
    // of 744 against 444 scrolls by 300.
    if (indicatorLayoutManager == null) return;
    if (cardPager == null) return;
    if (indicatorList == null) return;
    View childView = indicatorLayoutManager.findViewByPosition(position);
    // The jump is skipped while the sizes are still zero, meaning computeSizes has not run.
    if (childView == null) {
      if (centerX != 0 && itemSize != 0 && itemSpacing != 0) {
        indicatorLayoutManager.scrollToPositionWithOffset(position,
            centerX - itemSize / 2 - itemSpacing);
      }
      return;
    }
    int childLeft = childView.getLeft();
    int targetLeft = centerX - itemSize / 2;
    int dx = childLeft - targetLeft;
    // Offsets under 5 px are set directly with the offset jump instead of a smooth scroll.
    if (Math.abs(dx) >= 5) {
      indicatorList.smoothScrollBy(dx, 0);
    } else if (centerX != 0 && itemSize != 0 && itemSpacing != 0) {
      indicatorLayoutManager.scrollToPositionWithOffset(position,
          centerX - itemSize / 2 - itemSpacing);
    }
  }

  /**
   * pager 滚动指定像素时，同步更新 transformer 以保持动画同步
   */
  void scrollPagerBy(int pxX) {
    // Moves the pager by raw pixels while the indicator is being dragged, then applies the card
    // transformer to each non-decor page so the cards keep their transformed look during this
    // manual scroll.
    if (cardPager == null) return;
    if (cardTransformer == null) return;
    cardPager.scrollBy(pxX, 0);
    int scrollX = cardPager.getScrollX();
    for (int i = 0, count = cardPager.getChildCount(); i < count; i++) {
      final View child = cardPager.getChildAt(i);
      final ViewPager.LayoutParams lp = (ViewPager.LayoutParams) child.getLayoutParams();
      if (lp.isDecor) continue;
      // Position relative to the scroll in page widths. For example, a child at left 900 with
      // scrollX 450 and page width 900 gets 0.5.
      final float transformPos = (float) (child.getLeft() - scrollX) / getPageWidth();
      cardTransformer.transformPage(child, transformPos);
    }
  }

  /**
   * Usable page width, excluding the pager's horizontal padding.
   */
  int getPageWidth() {
    return cardPager.getMeasuredWidth() - cardPager.getPaddingLeft() - cardPager.getPaddingRight();
  }

  /**
   * Values are truncated to long before formatting. Chinese and Japanese locales use the resource
   * unit string, and the others use K and M suffixes.
   */
  String formatValue(double data) {
    if (LocaleHelper.isChineseLocale() || LocaleHelper.isJapaneseLocale()) {
      return CommonUtils.formatCountWithUnit((long) data, "0.#", getString(R.string.noble_wan));
    } else {
      return CommonUtils.formatCount((long) data, "0.#", "0.##", "K", "M");
    }
  }

  public int getNobleId() {
    return nobleId;
  }

  @Override public boolean isIntroMode() {
    return PrivilegeViewUtils.isLoading(this);
  }

  @Override public void onSuccess(String message) {
  }

  /**
   * Hides the loading state through PrivilegeViewUtils once the presenter reports success.
   */
  @Override public void onSuccess() {
    PrivilegeViewUtils.hideLoading(this);
  }

  @Override public void onFailed(String message) {

  }

  /**
   * The decoration gives the first item a left inset and the last item a right inset of
   * edgePadding, so both ends can scroll to the center. It also re-applies the center-based
   * scaling on every draw.
   */
  private void addIndicatorDecoration(PrivilegeIndicatorAdapter adapter) {
    indicatorList.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
          outRect.left = edgePadding;
        } else if (position == adapter.getItemCount() - 1) {
          outRect.right = edgePadding;
        } else {
          outRect.left = 0;
          outRect.right = 0;
        }
        // Each item starts at the minimum scale when it is laid out, and onDraw then raises items
        // near the center.
        view.setScaleX(0.84f);
        view.setScaleY(0.84f);
      }

      // Scaling is redone on every draw so it follows each scroll frame. Any exception from it is
      // swallowed so drawing continues.
      @Override
      public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        try {
          scaleVisibleItems(parent);
        } catch (Exception ignored) {
        }
      }
    });
  }

  /**
   * The scroll listener links the indicator back to the pager: drag pixels scroll the pager while
   * the indicator leads, and on idle the pager settles on the item under the center.
   */
  private void addIndicatorScrollListener() {
    indicatorList.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          // The item under the list's horizontal center, sampled at half an item's height, is
          // taken as the selection.
          View view = recyclerView.findChildViewUnder(recyclerView.getWidth() / 2f, itemSize / 2f);
          if (view != null) {
            int pos = recyclerView.getChildAdapterPosition(view);
            if (pos != RecyclerView.NO_POSITION) {
              cardPager.setCurrentItem(pos, true);
            }
          }
          indicatorDriving = false;
        }
      }

      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // While the indicator leads, each pixel moved scrolls the pager by scaleFactor pixels. For
        // example, dx 100 × 2.62 gives 262 px.
        if (indicatorDriving) {
          scrollPagerBy((int) (dx * scaleFactor));
        }
      }
    });
  }

  /**
   * Pager callbacks move the indicator only while pagerTouched is set. Callbacks that come from
   * indicator clicks or indicator drags do not feed back into the indicator.
   */
  private void addPagerChangeListener() {
    cardPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      // These fields track one pager gesture: the last offset and page, the page the gesture began
      // on, whether the indicator moved, and the pixels scrolled since the page last changed.
      private float lastOffset = -1f;
      int lastPosition = -1;
      int firstPosition = -1;
      private boolean scrolled;
      private final float threshold = 5.0f;
      private int totalScrolled;

      @Override
      public void onPageScrollStateChanged(int state) {
        // When a pager drag settles, the gesture trackers are reset, and if the indicator was
        // moved it is re-centered on the final page.
        if (state == ViewPager.SCROLL_STATE_IDLE && pagerTouched) {
          lastOffset = -1f;
          lastPosition = -1;
          firstPosition = -1;
          pagerTouched = false;
          jumpMode = false;
          totalScrolled = 0;
          if (scrolled) {
            syncIndicatorToPager();
            scrolled = false;
          }
        }
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pagerTouched) {
          // The first callback of a gesture only records the offset, so the first delta is
          // measured from a real baseline.
          if (lastOffset <= -1f) {
            lastOffset = positionOffset;
            return;
          }
          if (lastPosition == -1) lastPosition = position;
          if (firstPosition == -1) firstPosition = position;
          float velocity = 1;
          // When the page index changes, the offset jumps (for example from 0.98 back to 0.02).
          // Resetting the baseline here gives a zero delta for that callback instead of a large
          // backward step.
          if (lastPosition != position) {
            lastOffset = positionOffset;
            totalScrolled = 0;
            lastPosition = position;
          }
          // A gesture two or more pages away from its start raises velocity to 2.5. It only
          // matters in the jumpMode factor below.
          if (firstPosition != position) {
            if (Math.abs(firstPosition - position) >= 2) velocity = 2.5f;
          }
          float delta = (positionOffset - lastOffset);
          // Indicator pixels for this offset change. Normally one step is itemSize + itemSpacing ×
          // scaleFactor; in the sizing example, 192 + 54 × 2.62 ≈ 333, so a delta of 0.1 moves 33
          // px.
          int distance = (int) ((itemSize + itemSpacing * ((jumpMode) ? 5f * velocity : scaleFactor)) * delta);
          // Per-page movement is capped at maxScrollDistance. For example, with 280 already
          // scrolled and a step of 33, only 20 more pixels are applied.
          if (Math.abs(totalScrolled + distance) > maxScrollDistance) {
            int remain = maxScrollDistance - Math.abs(totalScrolled);
            distance = remain * (distance >= 0 ? 1 : -1);
          }
          totalScrolled += distance;
          indicatorList.scrollBy(distance, 0);
          lastOffset = positionOffset;
          scrolled = true;
        }
      }

      // Each selection sends an analytics event with this page's noble id and the selected card
      // position.
      @Override
      public void onPageSelected(int position) {
        AnalyticsTracker.trackBasicEvent("noble_type_click", 0L, 0L, String.valueOf(getNobleId()), "", 0L, String.valueOf(position));
      }
    });
  }
}
