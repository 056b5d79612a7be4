/*
 * Hosts a tabbed pager of ChartFragment rankings for the signed-in user, with the tab set chosen
 * by the integer type given to newInstance. onCreate fixes the tabs from that type. onViewCreated
 * either restores the child pages saved by onSaveInstanceState or builds fresh ones, then wires up
 * the indicator, the pager and an analytics listener. The type lives in a field rather than in
 * fragment arguments, so it survives recreation only through the "extra_type" entry in saved
 * state.
 */
package chat.meme.inke.ranks.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.foundation.FragmentAdapter;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.view.indicator.MeMeContributionIndicator;

import com.chika.live.R;

import app.stats.StatPeriod;

public class ContributionFragment extends BaseFragment {

	@BindView(R.id.contribution_indicator)
	@NonNull
	MeMeContributionIndicator mIndicator;

	@BindView(R.id.chart_viewpager)
	@NonNull
	public ViewPager viewPager;
	/**
	 * 0 and any other value not checked below keep the daily, weekly and monthly tabs; 4 switches
	 * to this week and last week, and 5 changes the data type passed to each page.
	 */
	private int fragmentType = 0;
	private FragmentAdapter adapter = null;
	private StatPeriod[] tabTypes = new StatPeriod[]{
			StatPeriod.TYPE_DAILY,
			StatPeriod.TYPE_WEEKLY,
			StatPeriod.TYPE_MONTHLY
	};

	public static ContributionFragment newInstance(int fragmentType) {
		ContributionFragment fragment = new ContributionFragment();
		fragment.fragmentType = fragmentType;
		return fragment;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_contribution;
	}

	@Override
	protected void onInitialize(PageState pageState, @Nullable Bundle savedInstanceState) {
		// Only a positive saved type replaces the field, matching onSaveInstanceState, which
		// writes the key only for types above 0.
		if (savedInstanceState != null) {
			int type = savedInstanceState.getInt("extra_type");
			if (type > 0) {
				fragmentType = type;
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			fragmentType = savedInstanceState.getInt("extra_type", fragmentType);
		}
		if (fragmentType == 4) {
			tabTypes = new StatPeriod[]{
					StatPeriod.TYPE_THIS_WEEK,
					StatPeriod.TYPE_LAST_WEEK
			};
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		if (fragmentType > 0) outState.putInt("extra_type", fragmentType);
		// Each child page is stored under its index as the key, along with a count that
		// onViewCreated reads back. Before the view exists, adapter is null; the exception is
		// caught and only the type is saved.
		try {
			FragmentManager fm = getChildFragmentManager();
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				fm.putFragment(outState, String.valueOf(i), adapter.getItem(i));
			}
			outState.putInt("save_fragment_count", count);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		adapter = new FragmentAdapter(getChildFragmentManager());

		if (savedInstanceState != null) {
			try {
				int count = savedInstanceState.getInt("save_fragment_count", 0);
				for (int i = 0; i < count; i++) {
					// Restored pages keep their own titles; if a lookup throws, the pages added so
					// far stay, and fresh pages are built below only when none were restored.
					ChartFragment f = (ChartFragment) getChildFragmentManager().getFragment(savedInstanceState, String.valueOf(i));
					adapter.addFragment(f, f.getTitle());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (adapter.getCount() == 0) {
			long uid = PersonalInfoHandler.getUserInfo().getUid();
			for (StatPeriod type : tabTypes) {
				// A type that matches no branch leaves the tab title null.
				String tab = null;
				if (type == StatPeriod.TYPE_DAILY) {
					tab = getString(R.string.day_top);
				} else if (type == StatPeriod.TYPE_WEEKLY) {
					tab = getString(R.string.week_top);
				} else if (type == StatPeriod.TYPE_MONTHLY) {
					tab = getString(R.string.month_top);
				} else if (type == StatPeriod.TYPE_FREE_COIN) {
					tab = getString(R.string.banner_free_coin);
				} else if (type == StatPeriod.TYPE_LIVE_CONTRIBUTOR) {
					tab = getString(R.string.title_live_rank);
				} else if (type == StatPeriod.TYPE_THIS_WEEK) {
					tab = getString(R.string.list_week);
				} else if (type == StatPeriod.TYPE_LAST_WEEK) {
					tab = getString(R.string.list_lastweek);
				}

				int dataType = 1;
				if (fragmentType == 5) {
					dataType = 2;
				}

				// For example, type 5 with TYPE_DAILY calls newInstance(day_top title, TYPE_DAILY,
				// uid, 2, 5, 2).
				ChartFragment fragment = ChartFragment.newInstance(tab, type, uid, 2, fragmentType, dataType);
				adapter.addFragment(fragment, tab);
			}
		}

		mIndicator.setupWithViewPager(viewPager);
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				try {
					AnalyticsTracker.trackBasicEvent("app_hotlist_click", 0L, 0L, ((ChartFragment) adapter.getItem(i)).getStatKey(), "", 0L, "");
				} catch (Throwable t) {

				}
			}
		});
	}

	@Override
	protected void onShow() {
	}

	@Override
	protected void initView() {

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (adapter != null) {
			try {
				// Passes the visibility on to the page currently shown; this is skipped until
				// onViewCreated has created the adapter.
				adapter.getItem(viewPager.getCurrentItem()).setUserVisibleHint(isVisibleToUser);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
