/*
 * Shows a user's level screen as a pager with a user-level page and, when the fetched profile
 * allows it, a broadcaster-level page. onCreate reads the uid and starting page from the intent,
 * builds the user page, then requests the user's lite info. Only when that reply or an error
 * arrives does it hand the info to every page and attach the adapter. Each page, when it builds
 * its view, creates a presenter that reads the shared info and pushes level numbers, progress
 * percent and a description back through the LevelUI interface the fragment implements.
 */
package chat.meme.inke.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import logging.Logger2;
import app.util2.DisplayUtil;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.view.LevelBigView;
import chat.meme.inke.view.indicator.MeMeMagicIndicator;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

public class UserLevelActivity extends BaseActivity {

  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.meme_indicator) MeMeMagicIndicator meMeMagicIndicator;
  @BindView(R.id.view_page) ViewPager viewPager;
  @BindView(R.id.top_horizontal_line) View topHorizontalLine;

  /**
   * Starts as an empty UserInfo so the error path still has an object to give the pages; the
   * success path replaces it with the server reply.
   */
  private UserLiteInfo userInfo;

  /**
   * Pages in pager order: index 0 is the user page, and the broadcaster page is appended at index
   * 1 only after a successful reply that allows it.
   */
  private List<BaseLevelFragment> fragments;
  private long uid;
  /**
   * Starting page index read from the intent: 0 for the user page, 1 for the broadcaster page.
   */
  private int type = 0;
  private String name;

  /**
   * Opens on the user-level page; type_level 4 selects the own-level title in onCreate.
   */
  public static Intent createUserLevelIntent(Context context, long uid) {
    Intent intent = new Intent(context, UserLevelActivity.class);
    intent.putExtra("uid", uid);
    intent.putExtra("type", 0);
    intent.putExtra("type_level", 4);
    return intent;
  }

  /**
   * Like createUserLevelIntent, but starts on the broadcaster page (type 1) if that page gets
   * created.
   */
  public static Intent createBroadcasterLevelIntent(Context context, long uid) {
    Intent intent = new Intent(context, UserLevelActivity.class);
    intent.putExtra("uid", uid);
    intent.putExtra("type", 1);
    intent.putExtra("type_level", 4);
    return intent;
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_level);
    ButterKnife.bind(this);
    // The defaults match the factory extras, so a missing intent gives uid 0, the user page and
    // the own-level title.
    int type_level = 4;
    if (getIntent() != null) {
      uid = getIntent().getLongExtra("uid", 0);
      type = getIntent().getIntExtra("type", 0);
      name = getIntent().getStringExtra("name");
      type_level = getIntent().getIntExtra("type_level", 4);
    }
    // Any type_level other than 4 shows the other-person title formatted with the name extra,
    // which is null when not supplied.
    String title = type_level == 4 ? getString(R.string.my_level) : getString(R.string.other_level, name);
    setupToolbar(toolbar, title);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });
    userInfo = new UserInfo();
    fragments = new ArrayList<>();
    fragments.add(createUserLevelFragment(getResources().getString(R.string.user_level)));
    // The adapter is built now but attached only in the request callbacks, so the pager stays
    // empty until the reply or the error arrives.
    final UserLevelPageAdapter adapter = new UserLevelPageAdapter(getSupportFragmentManager());
    meMeMagicIndicator.setIndicatorColor(Color.WHITE);
    meMeMagicIndicator.setNormalColor(getResources().getColor(R.color.text_color_secondary));
    meMeMagicIndicator.setSelectedColor(Color.WHITE);
    meMeMagicIndicator.setupWithViewPager(viewPager);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      // Tracks which tab was chosen and matches the system navigation bar colour to the page:
      // position 0 is the user page, any other position the broadcaster page. A failure here is
      // logged instead of propagating out of the page change.
      @Override public void onPageSelected(int position) {
        try {
          if (position == 0) {
            AnalyticsTracker.trackBasicEvent("level_page", 0L, 0L, "user", "", 0L, "");
            DisplayUtil.setNavigationBarColor(getWindow(), getResources().getColor(R.color.background_color_container));
          } else {
            AnalyticsTracker.trackBasicEvent("level_page", 0L, 0L, "streamer", "", 0L, "");
            DisplayUtil.setNavigationBarColor(getWindow(), Color.WHITE);
          }
        } catch (Exception e) {
          Logger2.error(e);
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
    // The request is tied to ON_DESTROY, so a reply that arrives after the activity is destroyed is
    // not delivered.
    UserInfoParams params = new UserInfoParams(uid);
    // The request runs on the io scheduler and its callbacks run on the main thread, which the
    // view changes inside them need.
    FpnnClient.getUserLiteInfo(this, LifecycleStage.ON_DESTROY, rx.schedulers.Schedulers.io(), rx.android.schedulers.AndroidSchedulers.mainThread(), params,
        new SimpleSubscriber<ObjectReturn<UserLiteInfo>>(null) {
          @Override
          public void onNext(ObjectReturn<UserLiteInfo> baseReturn) {
            super.onNext(baseReturn);
            userInfo = baseReturn.getReturnObject(UserLiteInfo.class);
            // Without the broadcaster UI only one page exists, so type is forced to 0 and the tab
            // strip and its divider line are hidden.
            if (userInfo.showBroadcastLevelUI()) {
              fragments.add(createBroadcasterLevelFragment(getResources().getString(R.string.broadcast_level)));
            } else {
              type = 0;
              meMeMagicIndicator.setVisibility(View.GONE);
              topHorizontalLine.setVisibility(View.GONE);
            }
            // Info is pushed into every page before the adapter is attached, so each page already
            // holds it when its view is built.
            adapter.updateLevelInfo(userInfo);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(type);
          }

          @Override
          public void onError(Throwable e) {
            // On failure the pages get the empty placeholder info and only the user page exists; a
            // type of 1 is then beyond the last page, and ViewPager clamps the current item to
            // page 0.
            super.onError(e);
            adapter.updateLevelInfo(userInfo);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(type);
          }
        });
  }

  /**
   * The title becomes the tab label through getPageTitle.
   */
  public BroadcasterLevelFragment createBroadcasterLevelFragment(String title) {
    BroadcasterLevelFragment broadcasterLevelFragment = new BroadcasterLevelFragment();
    broadcasterLevelFragment.setTitle(title);
    return broadcasterLevelFragment;
  }

  public UserLevelFragment createUserLevelFragment(String title) {
    UserLevelFragment userLevelFragment = new UserLevelFragment();
    userLevelFragment.setTitle(title);
    return userLevelFragment;
  }

  public class UserLevelPageAdapter extends FragmentPagerAdapter {

    UserLevelPageAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override public Fragment getItem(int position) {
      return fragments.get(position);
    }

    @Override public int getCount() {
      return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return fragments.get(position).getTitle();
    }

    // Forces the pager to recreate its pages when the adapter is refreshed
    @Override
    public int getItemPosition(Object object) {
      return POSITION_NONE;
    }

    /**
     * Only stores the reference in each page. A page reads it when initView builds the presenter,
     * so calling this after a page's view exists does not redraw that page.
     */
    public void updateLevelInfo(UserLiteInfo userLiteInfo) {
      for (BaseLevelFragment fragment : fragments) {
        if (fragment != null) {
          fragment.setLevelInfo(userLiteInfo);
        }
      }
    }
  }

  /**
   * Common level page: holds the five views that both page layouts provide and implements LevelUI
   * by writing straight into them. info comes from the adapter and title from the activity's
   * factory methods.
   */
  public static abstract class BaseLevelFragment extends BaseFragment implements LevelUI {

    @BindView(R.id.level_big_view) LevelBigView levelBigView;
    @BindView(R.id.level_current) TextView currentLevelView;
    @BindView(R.id.level_next) TextView nextLevelView;
    @BindView(R.id.level_progress) ProgressBar levelProgressView;
    @BindView(R.id.level_des) TextView levelDesView;

    protected UserLiteInfo info;
    private String title;

    @Override public void setTitle(String title) {
      this.title = title;
    }

    public void setLevelInfo(UserLiteInfo info) {
      this.info = info;
    }

    @Override
    public void bindLevelBigView(UserLiteInfo info) {
      levelBigView.bindUserLevel(info);
    }

    @Override
    public String getTitle() {
      return title;
    }

    @Override public void setCurrentLevel(String currentLevel) {
      currentLevelView.setText(currentLevel);
    }

    @Override
    public void setLevelDes(String levelDes) {
      levelDesView.setText(levelDes);
    }

    @Override public void setLevelProgress(int progress) {
      levelProgressView.setProgress(progress);
    }

    @Override public void setNextLevel(String nextLevel) {
      nextLevelView.setText(nextLevel);
    }
  }

  /**
   * Broadcaster page: uses its own layout and PerformPresenter, which reads the perform fields,
   * and draws the big view as an anchor level instead of a user level.
   */
  public static class BroadcasterLevelFragment extends BaseLevelFragment {

    @BindView(R.id.arrows_two) View arrowsTwoView;

    private PerformPresenter performPresenter;

    @Override protected void onShow() {

    }

    @Override protected void onInitialize(PageState pageState, @Nullable Bundle savedInstanceState) {

    }

    @Override protected void initView() {
      performPresenter = new PerformPresenter(info, this);
      performPresenter.refresh();
      // A horizontal scale of -1 mirrors the arrow.
      arrowsTwoView.setScaleX(-1);
    }

    @Override protected int getLayoutRes() {
      return R.layout.fragment_broadcast_level;
    }

    @Override
    public void bindLevelBigView(UserLiteInfo info) {
      levelBigView.bindAnchorLevel(info);
    }
  }

  /**
   * Fills a page from the broadcasting figures in info: perform_level, perform_experiences and the
   * experience thresholds of the current and next perform levels.
   */
  public static class PerformPresenter extends BaseLevelPresenter {

    public PerformPresenter(UserLiteInfo info, LevelUI ui) {
      super(info, ui);
    }

    @Override
    public void refresh() {
      // A null info leaves every view untouched.
      if (info == null) {
        return;
      }
      ui.bindLevelBigView(info);
      ui.setCurrentLevel(ui.getString(R.string.level_value, info.perform_level));
      ui.setNextLevel(ui.getString(R.string.level_value, info.perform_level + 1));
      // Percent through the current level. The 1f makes the division floating-point before the
      // cast truncates; e.g. 150 exp, current threshold 100, next 300 gives
      // (150-100)*100/(300-100) = 25.
      int finalLevelProgress = (int) ((info.perform_experiences - info.performExpForCurrentLevel) * 100L * 1f / (info.performExpForNextLevel - info.performExpForCurrentLevel));
      ui.setLevelProgress(finalLevelProgress);
      // Shows total experience and what is still needed; with the numbers above, 150 and 300-150 =
      // 150.
      ui.setLevelDes(ui.getString(R.string.level_detail_numspecial, CommonUtils.formatLong(info.perform_experiences), CommonUtils.formatLong(info.performExpForNextLevel - info.perform_experiences)));
    }
  }

  /**
   * User page: builds a UserLevelPresenter from info when its view is created and sets a fixed
   * sub-description text.
   */
  public static class UserLevelFragment extends BaseLevelFragment {

    @BindView(R.id.des_text_three_sub) TextView mTextViewDescThreeSub;

    private BaseLevelPresenter presenter;

    @Override protected void onInitialize(PageState pageState, @Nullable Bundle savedInstanceState) {

    }

    @Override protected void initView() {
      presenter = new UserLevelPresenter(info, this);
      presenter.refresh();
      mTextViewDescThreeSub.setText(R.string.level_des_text_three_sub_bb);
    }

    @Override
    public int getLayoutRes() {
      return R.layout.fragment_user_level;
    }

    @Override protected void onShow() {

    }
  }

  /**
   * Same steps as PerformPresenter, but reads the user level, experience and thresholds.
   */
  public static class UserLevelPresenter extends BaseLevelPresenter {

    public UserLevelPresenter(UserLiteInfo info, LevelUI ui) {
      super(info, ui);
    }

    @Override
    public void refresh() {
      if (info == null) {
        return;
      }
      ui.bindLevelBigView(info);
      ui.setCurrentLevel(ui.getString(R.string.level_value, info.getLevel()));
      ui.setNextLevel(ui.getString(R.string.level_value, info.getLevel() + 1L));
      // getExpToNextLevel() is used here as the experience total where the next level starts, e.g.
      // exp 500, current threshold 400, next 800 gives 100*100/400 = 25.
      int finalLevelProgress = (int) ((info.getExp() - info.experiencesForCurrentLevel) * 100L * 1f / (info.getExpToNextLevel() - info.experiencesForCurrentLevel));
      ui.setLevelProgress(finalLevelProgress);
      ui.setLevelDes(ui.getString(R.string.level_detail_numspecial, CommonUtils.formatLong(info.getExp()), CommonUtils.formatLong(info.getExpToNextLevel() - info.getExp())));
    }
  }

  /**
   * Holds the info and the UI it writes to; each subclass decides in refresh which fields of info
   * to show.
   */
  public abstract static class BaseLevelPresenter {
    protected UserLiteInfo info;
    protected LevelUI ui;

    public BaseLevelPresenter(UserLiteInfo liteInfo, LevelUI levelUI) {
      info = liteInfo;
      ui = levelUI;
    }

    public abstract void refresh();
  }

  /**
   * getString matches the signature of Fragment.getString(int, Object...), so the fragments
   * satisfy it without extra code.
   */
  public interface LevelUI {

    void bindLevelBigView(UserLiteInfo info);

    void setCurrentLevel(String currentLevel);

    void setLevelDes(String levelDes);

    void setLevelProgress(int progress);

    void setNextLevel(String nextLevel);

    String getString(@StringRes int resId, Object... formatArgs);

    public String getTitle();
  }
}
