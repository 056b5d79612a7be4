/*
 * Shows a user's medals in two swipeable tabs, one for the user's own medals and one for streamer
 * medals, and displays their rule text in a dialog. onCreateView creates the presenter before
 * building the pager, because the child pages are built from the presenter's list objects.
 * onViewCreated shows the spinner and starts the request. onBusinessSuccess then sets the total
 * count, passes the lists to both child pages through the refresher callbacks, hides the spinner
 * and picks the starting tab from performLevel. The rule arrives separately through onRuleGot and
 * is kept so the dialog can show it whenever it is opened.
 */
package chat.meme.inke.achievement.medal;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.profile.usertab.UserTabFragmentAdapter;
import chat.meme.inke.view.indicator.MeMeMagicIndicator;

import com.chika.live.R;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import model.MedalInfo;

import app.util2.DisplayUtil;

public class AchievementMedalFragment extends Fragment implements AchievementMedalContract.IDetailView, AchievementMedalActivity.AchievementMedalShowDialog {


    MeMeMagicIndicator floatTabIndicator;
    TextView achievementNumView;
    AppBarLayout appBarLayout;
    UserTabFragmentAdapter pagerAdapter;
    AchievementMedalAnchorFragment anchorFragment;
    AchievementMedalMySelfFragment mySelfFragment;
    MeMeMagicIndicator bottomTabIndicator;
    ViewPager viewPager;
    private long userId;
    private int collapseOffset;
    private int totalScrollRange;
    private AchievementMedalContract.IPresenter presenter;
    private RefreshMySelfFragmentByDatas mySelfRefresher;
    private RefreshAnchorFragmentByDatas anchorRefresher;
    private ArrayList fragments;
    /**
     * Defaults to 2 and is replaced by the "type" argument in onCreate; it is forwarded to both
     * child pages.
     */
    private int medalType = 2;
    private String ruleText;
    private TextView ruleTextView;
    private int performLevel;
    private ContentLoadingProgressBar loadingView;


    /**
     * Recolors the two tab titles whenever a page is selected. The title at the selected index
     * gets true and the other gets false, and only pages 0 and 1 are handled.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                bottomTabIndicator.setTitleColors(true, 0, Color.parseColor("#ffffff"), Color.parseColor("#9affffff"));
                bottomTabIndicator.setTitleColors(false, 1, Color.parseColor("#ffffff"), Color.parseColor("#9affffff"));
            } else if (position == 1) {
                bottomTabIndicator.setTitleColors(false, 0, Color.parseColor("#ffffff"), Color.parseColor("#9affffff"));
                bottomTabIndicator.setTitleColors(true, 1, Color.parseColor("#ffffff"), Color.parseColor("#9affffff"));
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };


    private List<BaseFragment> createFragments() {
        // Only the exact SCREEN_ORIENTATION_LANDSCAPE request counts as landscape; sensor or
        // reverse landscape settings give false.
        boolean land = getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        fragments = new ArrayList<>();
        mySelfFragment = AchievementMedalMySelfFragment.newInstance(getResources().getString(R.string.userachievement), userId, medalType, land);
        anchorFragment = AchievementMedalAnchorFragment.newInstance(getResources().getString(R.string.streamerachievement), userId, medalType, land);
        // The children receive the presenter's own list objects, which the presenter clears and
        // refills in place on each successful load, so the presenter must exist before this runs.
        mySelfFragment.setMedals(presenter.getDataSet());
        anchorFragment.setMedals(presenter.getAnchorDataSet());
        // The two new pages are registered as refreshers here, so onBusinessSuccess can reach them
        // without looking up fragments.
        setMySelfRefresher(mySelfFragment);
        setAnchorRefresher(anchorFragment);
        fragments.add(mySelfFragment);
        fragments.add(anchorFragment);

        return fragments;
    }

    private void hideLoading() {
        if (loadingView != null)
            loadingView.hide();
    }

    /**
     * The "uid", "performLevel" and "type" keys must match the ones read back in onCreate.
     */
    public static AchievementMedalFragment newInstance(long uid, int performLevel, int type) {
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putInt("performLevel", performLevel);
        args.putInt("type", type);
        AchievementMedalFragment fragment = new AchievementMedalFragment();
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
     * The dialog is shown before the text is set, because ruleTextView is only assigned once the
     * layout is inflated. If the rule has not arrived yet, a later onRuleGot fills the same view.
     * Any exception, for example from a missing activity, is printed and the dialog is skipped.
     */
    private void showRuleDialog() {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.FullScreen_Dialog);
            dialog.setContentView(R.layout.dialog_common_rule);
            dialog.findViewById(R.id.common_rule_root).setBackgroundResource(R.drawable.bg_corner_12dp_414152_to_141420);
            dialog.findViewById(R.id.common_rule_dialog_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
            TextView ruleDialogTitle = dialog.findViewById(R.id.common_rule_dialog_title);
            ImageView closeView = dialog.findViewById(R.id.common_rule_dialog_close);
            closeView.setImageResource(R.drawable.ac_pop_btn_close_white);
            ruleDialogTitle.setTextColor(Color.parseColor("#ffffff"));
            ruleTextView = dialog.findViewById(R.id.common_rule_tv);
            ruleTextView.setTextColor(Color.parseColor("#ffffff"));
            dialog.show();
            setRuleText(getRuleText());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRuleText(String ruleText) {
        // Null or empty rule text leaves the view's current text unchanged, and nothing happens
        // before the dialog has been opened.
        if (ruleTextView != null && !TextUtils.isEmpty(ruleText)) {
            ruleTextView.setText(ruleText);
        }
    }


    public void setupViewPager() {
        // createFragments also assigns both refreshers and the child fragment fields as a side
        // effect.
        pagerAdapter = new UserTabFragmentAdapter(getChildFragmentManager(), createFragments());
        bottomTabIndicator.setIndicatorColor(getResources().getColor(R.color.color_fdffff));
        bottomTabIndicator.setTitleStyle(false, 0, 14, 0.67f);
        bottomTabIndicator.setCommonNavigatorAdjustMode(true);
        bottomTabIndicator.setupWithViewPager(viewPager);
        floatTabIndicator.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive, so each can receive refreshByDatas even while it is
        // off screen.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (context instanceof AchievementMedalCommunication) {
            } else if (getParentFragment() != null) {
                if (getParentFragment() instanceof AchievementMedalCommunication) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBusinessSuccess(ArrayList<MedalInfo> dataSet, ArrayList<MedalInfo> anchorDataSet, int totalCount) {
        if (achievementNumView != null) {
            // The count is turned into a string because setText with an int argument would treat
            // it as a string resource id.
            achievementNumView.setText("" + totalCount);
        }
        if (mySelfRefresher != null) {
            mySelfRefresher.refreshByDatas(dataSet, anchorDataSet, totalCount);
        }
        if (anchorRefresher != null) {
            anchorRefresher.refreshByDatas(dataSet, anchorDataSet, totalCount);
        }
        hideLoading();
        // A performLevel of 10 or more opens the streamer tab at index 1, for example 12 selects
        // page 1, while 9 stays on page 0.
        if (performLevel >= 10) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arg = getArguments();
        if (arg != null) {
            userId = arg.getLong("uid");
            performLevel = arg.getInt("performLevel");
            // The fallback of 2 matches the field's default when the argument is absent.
            medalType = arg.getInt("type", 2);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_achievement_medal_detail, container, false);
        floatTabIndicator = (MeMeMagicIndicator) view.findViewById(R.id.bottom_tab_indicator_float);
        appBarLayout = view.findViewById(R.id.appbar);
        bottomTabIndicator = view.findViewById(R.id.bottom_tab_indicator);
        viewPager = view.findViewById(R.id.achievement_bottom_tab_pager);
        achievementNumView = view.findViewById(R.id.achivment_num);
        loadingView = view.findViewById(R.id.content_loading_view);
        // This must come before setupViewPager, because createFragments reads the presenter's
        // lists.
        presenter = new AchievementMedalPresenter(this);
        setupViewPager();
        setupAppBarListener();
        // These set the initial colors for page 0 because the page listener does not fire for the
        // page that is shown first.
        bottomTabIndicator.setTitleColors(true, 0, Color.parseColor("#ffffff"), Color.parseColor("#9affffff"));
        bottomTabIndicator.setTitleColors(false, 1, Color.parseColor("#ffffff"), Color.parseColor("#9affffff"));


        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            // Detaches the listener added in setupViewPager so the pager no longer calls back into
            // this fragment.
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
    }

    @Override
    public void onRuleGot(String ruleText) {
        // The rule is stored so a dialog opened later can still show it through getRuleText.
        this.ruleText = ruleText;
        setRuleText(ruleText);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showLoading();
        // Always requests type 2, in which the presenter copies both server lists unchanged rather
        // than picking top medals.
        presenter.getMedal(userId, 2);
    }


    private void setupAppBarListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Computed only while collapseOffset is 0, so normally it is computed once.
                // Example: with a 600px scroll range at density 3, it is 600 - 216 - 144 = 240. If
                // the result is 0, it is computed again on the next offset change.
                if (collapseOffset == 0) {
                    totalScrollRange = AchievementMedalFragment.this.appBarLayout.getTotalScrollRange();
                    collapseOffset = totalScrollRange - DisplayUtil.dpToPx(72F) - DisplayUtil.dpToPx(48F);
                }
            }
        });
    }


    public String getRuleText() {
        return ruleText;
    }

    public void setAnchorRefresher(RefreshAnchorFragmentByDatas anchorRefresher) {
        this.anchorRefresher = anchorRefresher;
    }

    public void setMySelfRefresher(RefreshMySelfFragmentByDatas mySelfRefresher) {
        this.mySelfRefresher = mySelfRefresher;
    }

    public interface AchievementMedalCommunication {
    }

    /**
     * Called by onBusinessSuccess with the full result, so each page decides which of the two
     * lists and the count it uses.
     */
    public interface RefreshMySelfFragmentByDatas {
        void refreshByDatas(ArrayList<MedalInfo> dataSet, ArrayList<MedalInfo> anchorDataSet, int totalCount);
    }

    public interface RefreshAnchorFragmentByDatas {
        void refreshByDatas(ArrayList<MedalInfo> dataSet, ArrayList<MedalInfo> anchorDataSet, int totalCount);
    }

    @Override
    public void onBusinessFailed(String message) {
        // Only hides the spinner; the pages keep whatever lists they already had.
        hideLoading();
    }

    @Override
    public void showRuleMedalDialog() {
        showRuleDialog();
    }
}
