/*
 * Shows the current user's contribution rankings as four swipeable tabs: daily, weekly, 30 days
 * and total. onCreate builds the titles and one list fragment per period in the same order. The
 * inner adapter serves both by position, so the two must stay aligned. The pager opens on the
 * 30-day tab.
 */
package chat.meme.inke.p2pchat.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.stats.StatPeriod;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.foundation.WorkaroundFragmentStatePagerAdapter;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.indicator.MeMeMagicIndicator;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

public class P2PAuthenticationContributionActivity extends BaseActivity {
  @BindView(R.id.toolbar)
  Toolbar toolbar;

  @BindView(R.id.contribution_indicator)
  MeMeMagicIndicator contributionIndicator;

  @BindView(R.id.chart_viewpager)
  ViewPager viewPager;

  /**
   * Tab titles; entry i labels contributionFragments entry i.
   */
  private String[] titles;
  /**
   * Filled once in onCreate and served directly by the adapter.
   */
  private List<P2PContributionListFragment> contributionFragments = new ArrayList<>();
  private ChartFragmentPagerAdapter pagerAdapter = null;

  public static void start(Context context){
    Intent intent = new Intent(context, P2PAuthenticationContributionActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_p2p_contribution);
    ButterKnife.bind(this);
    setupToolbar(toolbar, getString(R.string.Accompany_me_List));
    titles = new String[]{

        getString(R.string.day_top),
        getString(R.string.week_top),
        getString(R.string.leaderboard_days30),
        getString(R.string.total_top)
    };
    contributionFragments.add(P2PContributionListFragment.newInstance(StatPeriod.TYPE_DAILY, UserManager.getUid()));
    contributionFragments.add(P2PContributionListFragment.newInstance(StatPeriod.TYPE_WEEKLY, UserManager.getUid()));
    contributionFragments.add(P2PContributionListFragment.newInstance(StatPeriod.TYPE_30_DAYS, UserManager.getUid()));
    contributionFragments.add(P2PContributionListFragment.newInstance(StatPeriod.TYPE_TOTAL, UserManager.getUid()));
    pagerAdapter = new ChartFragmentPagerAdapter(getSupportFragmentManager());
    contributionIndicator.setupWithViewPager(viewPager);
    //viewpager indicator
    contributionIndicator.setIndicatorColor(Color.WHITE);
    contributionIndicator.setSelectedColor(Color.WHITE);
    contributionIndicator.setNormalColor(getResources().getColor(R.color.tcs));
    viewPager.setAdapter(pagerAdapter);
    // A limit of 3 keeps all four pages alive alongside whichever page is current.
    viewPager.setOffscreenPageLimit(3);
    // Index 2 is the 30-day tab.
    viewPager.setCurrentItem(2);
  }

  /**
   * Adapter over the activity's prepared lists; getCount returns 0 and getPageTitle an empty
   * string if those are null.
   */
  public class ChartFragmentPagerAdapter extends WorkaroundFragmentStatePagerAdapter {

    public ChartFragmentPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      return contributionFragments == null ? 0 : contributionFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return titles == null ? "" : titles[position];
    }

    @Override
    public Fragment getItem(int position) {
      // Returns the instance made in onCreate rather than creating a new one.
      return contributionFragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
      // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged and
      // rebuild it.
      return POSITION_NONE;
    }
  }
}
