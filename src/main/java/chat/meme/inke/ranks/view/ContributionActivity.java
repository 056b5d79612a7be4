/*
 * Shows a contribution ranking for one user id as a swipeable set of ChartFragment pages, one page
 * per requested StatPeriod tab. Callers build the launching Intent with the static factory
 * methods. These carry the uid, the starting tab index, an optional tab list, and a background
 * given either as an image URL or as a drawable resource. onCreate reads those extras, or the
 * saved Bundle on recreation, fills the fragments list and hands it to the inner pager adapter,
 * which reads the same list for its count, pages and titles. removeFragment edits that shared
 * list, and onSaveInstanceState writes back the uid, the current page and the background.
 */
package chat.meme.inke.ranks.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.stats.StatPeriod;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.foundation.WorkaroundFragmentStatePagerAdapter;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.view.indicator.MeMeContributionIndicator;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import logging.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContributionActivity extends BaseActivity {

	@BindView(R.id.bg_activity_back)
	ImageView backTransIv;
	@BindView(R.id.title_tv)
	TextView titleTv;

	@BindView(R.id.chart_viewpager)
	ViewPager viewPager;
	@BindView(R.id.bg_activity_contribution)
	MeMeDraweeView background;
	/**
	 * Each factory method sets only one of these two background sources; a resource id of 0 means
	 * no resource background.
	 */
	private String backgroundUrl;
	private int backgroundResId;

	/**
	 * User whose ranking is shown; a value of 0 or below makes onCreate finish the screen and
	 * return early.
	 */
	private long contributionUid;

	private static final String EXTRA_WHICH_LIST = "extra_which_item";
	private static final String EXTRA_UID = "extra_uid";
	private static final String EXTRA_BACKGROUND_URL = "extra_bg_url";
	private static final String EXTRA_BACKGROUND__RES_ID = "extra_bg_resource_id";
	private static final String EXTRA_TABS = "extra_tabs";

	@BindView(R.id.contribution_indicator)
	MeMeContributionIndicator contributionIndicator;
	/**
	 * Backing list shared with ChartFragmentPagerAdapter; its order is the tab order, and
	 * removeFragment changes it in place.
	 */
	private List<ChartFragment> fragments = new ArrayList<>();
	private ChartFragmentPagerAdapter pagerAdapter = null;

	/**
	 * A missing uid calls finish but does not stop onCreate, which then finds contributionUid
	 * still at 0 and returns through its <= 0 check; a stored -1 takes the same path.
	 */
	private void readUidFromIntent(Intent intent) {
		if (intent.hasExtra(EXTRA_UID)) {
			contributionUid = intent.getLongExtra(EXTRA_UID, -1);
		} else {
			this.finish();
		}
	}

	// Offsets the title bar by the top inset
	private static WindowInsetsCompat applyWindowInsets(View titlebar, View rootView, WindowInsetsCompat insets) {
		((ViewGroup.MarginLayoutParams) titlebar.getLayoutParams()).topMargin = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
		// Returning the insets unconsumed lets child views still receive them after the title bar
		// margin is set.
		return insets;
	}

	public static Intent createIntent(Context context, long uid, int whichItem, String bgUrl) {
		return new Intent(context, ContributionActivity.class).putExtra(EXTRA_UID, uid)
				.putExtra(EXTRA_WHICH_LIST, whichItem)
				.putExtra(EXTRA_BACKGROUND_URL, bgUrl);
	}

	/**
	 * Tabs travel as their string values, which onCreate turns back with StatPeriod.fromValue; an
	 * empty array makes onCreate fall back to the four default tabs.
	 */
	public static Intent createIntentWithTabsAndResId(Context context, long uid, StatPeriod[] tabs, int whichItem, int bgResId) {
		ArrayList<String> typeStringList = new ArrayList<>();
		for (int i = 0; i < tabs.length; i++) {
			typeStringList.add(tabs[i].getValue());
		}
		return new Intent(context, ContributionActivity.class)
				.putStringArrayListExtra(EXTRA_TABS, typeStringList)
				.putExtra(EXTRA_UID, uid)
				.putExtra(EXTRA_WHICH_LIST, whichItem)
				.putExtra(EXTRA_BACKGROUND__RES_ID, bgResId);
	}

	/**
	 * Same as createIntentWithTabsAndResId, except that the background is a URL, which onCreate
	 * loads blurred.
	 */
	public static Intent createIntentWithTabsAndUrl(Context context, long uid, StatPeriod[] tabs, int whichItem, String bgUrl) {
		ArrayList<String> typeStringList = new ArrayList<>();
		for (int i = 0; i < tabs.length; i++) {
			typeStringList.add(tabs[i].getValue());
		}
		return new Intent(context, ContributionActivity.class)
				.putStringArrayListExtra(EXTRA_TABS, typeStringList)
				.putExtra(EXTRA_UID, uid)
				.putExtra(EXTRA_WHICH_LIST, whichItem)
				.putExtra(EXTRA_BACKGROUND_URL, bgUrl);
	}

	/**
	 * If back handling throws, the trace is printed and the activity is finished directly, so the
	 * button still closes the screen.
	 */
	@OnClick(2131298673)
	public void clickBack() {
		try {
			onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Content draws under the system bars, which is why the insets listener above pushes the
		// title bar down by the top bar height.
		WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
		setContentView(R.layout.activity_contribution);
		ButterKnife.bind(this);
		View titlebar = findViewById(R.id.titlebar);
		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.contribution_root), (v, insets) -> applyWindowInsets(titlebar, v, insets));
		setCompatMode(false);
		getWindow().setBackgroundDrawable(null);
		titleTv.setText(getString(R.string.contri_chart));

		int whichList = 0;
		// On first launch every value comes from the Intent; on recreation the uid, tab index and
		// URL come from the saved Bundle, while the resource id is still read from the Intent.
		if (savedInstanceState == null) {
			readUidFromIntent(getIntent());
			// Without this extra the pager opens at index 2, which with the default tabs is
			// TYPE_30_DAYS.
			whichList = getIntent().getIntExtra(EXTRA_WHICH_LIST, 2);
			backgroundUrl = getIntent().getStringExtra(EXTRA_BACKGROUND_URL);
			backgroundResId = getIntent().getIntExtra(EXTRA_BACKGROUND__RES_ID, 0);
		} else {
			contributionUid = savedInstanceState.getLong(EXTRA_UID);
			whichList = savedInstanceState.getInt(EXTRA_WHICH_LIST);
			backgroundUrl = savedInstanceState.getString(EXTRA_BACKGROUND_URL);
			backgroundResId = getIntent().getIntExtra(EXTRA_BACKGROUND__RES_ID, 0);
		}

		if (contributionUid <= 0) {
			finish();
			return;
		}

		// The URL image is blurred with radius 10 and given a translucent black placeholder.
		if (!TextUtils.isEmpty(backgroundUrl)) {
			ImageLoader.with(background)
					.placeholder(new ColorDrawable(getResources().getColor(R.color.black_20)))
					.blur(10)
					.loadResource(R.drawable.bg_alertview_alert)
					.load(backgroundUrl);
		}

		// A resource background also hides backTransIv; if both a URL and a resource id are
		// present, both loads go to the same view.
		if (backgroundResId != 0) {
			ImageLoader.with(background)
					.blur(10)
					.loadResource(backgroundResId);
			backTransIv.setVisibility(View.GONE);
		}

		StatPeriod[] tabs = null;
		Intent intent = getIntent();
		// If reading or converting the list throws, the error is logged and tabs stays null, so
		// the defaults below are used.
		if (intent != null && intent.hasExtra(EXTRA_TABS)) {
			try {
				ArrayList<String> typeStringList = intent.getStringArrayListExtra(EXTRA_TABS);
				StatPeriod[] parsedTabs = new StatPeriod[typeStringList.size()];
				for (int i = 0; i < typeStringList.size(); i++) {
					parsedTabs[i] = StatPeriod.fromValue(typeStringList.get(i));
				}
				tabs = parsedTabs;
			} catch (Exception e) {
				Logger2.error(e);
			}
		}

		// add default tabs
		if (tabs == null || tabs.length == 0) {
			tabs = new StatPeriod[]{StatPeriod.TYPE_DAILY, StatPeriod.TYPE_WEEKLY, StatPeriod.TYPE_30_DAYS, StatPeriod.TYPE_TOTAL};
		}

		// Each known StatPeriod maps to a title and a stat key for ChartFragment, and only
		// TYPE_FREE_COIN passes 2 as the fifth argument. Any other value, such as TYPE_MONTHLY,
		// adds no page, so fragments can be shorter than tabs.
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == StatPeriod.TYPE_DAILY) {
				fragments.add(ChartFragment.newInstanceWithCity(getString(R.string.chart_daily), StatPeriod.TYPE_DAILY, contributionUid, "daily", 1, 2));
			} else if (tabs[i] == StatPeriod.TYPE_WEEKLY) {
				fragments.add(ChartFragment.newInstanceWithCity(getString(R.string.chart_weekly), StatPeriod.TYPE_WEEKLY, contributionUid, "weekly", 1, 2));
			} else if (tabs[i] == StatPeriod.TYPE_TOTAL) {
				fragments.add(ChartFragment.newInstanceWithCity(getString(R.string.chart_total), StatPeriod.TYPE_TOTAL, contributionUid, "total", 1, 2));
			} else if (tabs[i] == StatPeriod.TYPE_30_DAYS) {
				fragments.add(ChartFragment.newInstanceWithCity(getString(R.string.leaderboard_days30), StatPeriod.TYPE_30_DAYS, contributionUid, "period", 1, 2));
			} else if (tabs[i] == StatPeriod.TYPE_FREE_COIN) {
				fragments.add(ChartFragment.newInstanceWithCity(getString(R.string.banner_free_coin), StatPeriod.TYPE_FREE_COIN, contributionUid, "free_coin", 2, 2));
			} else if (tabs[i] == StatPeriod.TYPE_LIVE_CONTRIBUTOR) {
				fragments.add(ChartFragment.newInstanceWithCity(getString(R.string.title_live_rank), StatPeriod.TYPE_LIVE_CONTRIBUTOR, contributionUid, "stream", 1, 2));
			}
		}

		pagerAdapter = new ChartFragmentPagerAdapter(getSupportFragmentManager());
		contributionIndicator.setupWithViewPager(viewPager);
		viewPager.setAdapter(pagerAdapter);
		// Keeps up to three pages alive on each side of the current one, so with the four default
		// tabs no page is destroyed while swiping.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int i) {
				try {
					// The selected page's stat key goes with the tab-click event, and any
					// Throwable is swallowed so analytics cannot interrupt paging.
					AnalyticsTracker.trackBasicEvent("app_hotlist_click", 0L, 0L, fragments.get(i).getStatKey(), "", 0L, "");
				} catch (Throwable t) {

				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		// Resets an out-of-range index: for example, whichList 2 with only two pages built opens
		// page 0.
		if (whichList >= fragments.size()) {
			whichList = 0;
		}

		viewPager.setCurrentItem(whichList);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(EXTRA_UID, contributionUid);
		// Saves the page the user is on, not the launch index, so recreation reopens the current
		// tab.
		outState.putInt(EXTRA_WHICH_LIST, viewPager.getCurrentItem());
		outState.putString(EXTRA_BACKGROUND_URL, backgroundUrl);
		outState.putInt(EXTRA_BACKGROUND__RES_ID, backgroundResId);
	}

	/**
	 * Matches by identity rather than equals, removes only the first match and then refreshes the
	 * pager; a fragment not in the list changes nothing.
	 */
	public void removeFragment(ChartFragment fragment) {
		if (fragments != null && fragment != null) {
			Iterator<ChartFragment> iterator = fragments.iterator();
			while (iterator.hasNext()) {
				ChartFragment f = iterator.next();
				if (f == fragment) {
					iterator.remove();
					if (pagerAdapter != null) {
						pagerAdapter.notifyDataSetChanged();
					}
					break;
				}
			}
		}
	}

	public class ChartFragmentPagerAdapter extends WorkaroundFragmentStatePagerAdapter {

		public ChartFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes ViewPager treat every page as changed on
			// notifyDataSetChanged. Pages are then rebuilt from the current list after
			// removeFragment, instead of a removed fragment staying at its old index.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			if (fragments == null) {
				return 0;
			}
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Hands out the prebuilt instances from fragments rather than creating new ones per
			// position.
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if (fragments == null) {
				return "";
			}
			return fragments.get(position).getTitle();
		}
	}
}
