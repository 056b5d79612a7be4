/*
 * Hosts a tabbed list of YouTube video categories in a dialog. On view creation it sizes the root,
 * wires the close and search clicks, and asks YoutubeRequestModel for categories. When the model's
 * categories LiveData delivers a list, handleCategories hides the spinner and buildTabs maps
 * category titles to ids. buildTabs then builds one YTListFragment per fixed name and sets up the
 * tab indicator and the ViewPager. Close and search clicks leave the fragment as EventBus events,
 * and the app bar's collapse offset toggles the search button when search is enabled in
 * PreferenceStore2.
 */
package chat.meme.inke.live.youtube.ui;

import app.youtube.CloseDialogEvent;
import app.youtube.VideoIdHolder;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import app.home.tabs.GradientTextView;
import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import chat.meme.inke.live.youtube.viewmodel.YoutubeRequestModel;

import com.chika.live.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.api.services.youtube.model.VideoCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.greenrobot.eventbus.EventBus;

import logging.Logger2;

import toast.ToastUtils;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public class YoutubeListFragment extends Fragment implements View.OnClickListener {

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private ProgressBar progressBar;
    private View rootView;
    private ImageView closeButton;
    private AppBarLayout appBar;
    private View tabView;
    private ImageView searchButton;
    private View searchFrame;

    private FragmentStatePagerAdapter pagerAdapter;
    private YoutubeRequestModel requestModel;

    /**
     * Pages in tab order. The indicator adapter and the pager adapter share this list, so both
     * read the same entries, and buildTabs refills it in place.
     */
    private List<YTListFragment> fragments = new ArrayList<>();

    private Handler handler = new Handler();

    private HashMap<String, String> categoryCache = new HashMap<>();

    // category titles in tab order
    private String[] categoryNames = {"Film & Animation", "Music", "Sports", "News & Politics", "Gaming", "Entertainment", "Comedy"};
    /**
     * First id seen for each category title; the map is kept across buildTabs calls.
     */
    private HashMap<String, String> categoryIdsByName = new HashMap<>();

    /**
     * The search button appears only when the preference is on and the app bar has scrolled far
     * enough that the tab row is within 2dp of the top. Example: with tabView at y = 300 px and
     * 2dp = 6 px, the button shows from an offset of -294 and hides again above that.
     */
    private AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

            if (!PreferenceStore2.getInstance().getBoolean("isYoutubeSearchEnabled")) {
                return;
            }

            // The offset is zero or negative as the bar collapses, so its absolute value is
            // compared with the tab row's position.
            if (Math.abs(i) >= tabView.getY() - DisplayUtil.dpToPx(2)) {
                searchButton.setVisibility(View.VISIBLE);
            } else {
                if (searchButton.getVisibility() == View.VISIBLE) {
                    searchButton.setVisibility(View.GONE);
                }
            }
        }
    };

    public YoutubeListFragment() {
    }

    /**
     * The root height is 0.6551724 times the screen's long side, rounded. Example: a 1920 px long
     * side gives 1257.93, so 1258 px. The cast needs rootView's layout params to be
     * FrameLayout.LayoutParams.
     */
    private void resizeHeader() {
        int height = DisplayUtil.getLongSide();
        int listHeight = Math.round((0.6551724F * height));

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)rootView.getLayoutParams();
        layoutParams.height = Math.round(listHeight);
        rootView.setLayoutParams(layoutParams);
    }

    /**
     * Builds a scrolling tab bar. Adjust mode off lets the titles scroll from a 16dp left margin,
     * and each title is a bold 16sp GradientTextView that turns from #999999 to #333333 when
     * selected. Tapping a title moves the pager, and ViewPagerHelper.bind keeps the indicator in
     * step with the pager's scrolling.
     */
    private void setupIndicator(List<YTListFragment> fragments) {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(false);
        commonNavigator.setLeftMargin(DisplayUtil.dpToPx(16));
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return (fragments == null ? 0 : fragments.size());
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                BadgePagerTitleView badgePagerTittleView = new BadgePagerTitleView(context);
                GradientTextView task1Title = new GradientTextView(context);
                // index matches both the fragments list and the pager position, since both
                // adapters read the same list.
                task1Title.setText(fragments.get(index).getTitle());

                task1Title.setPadding(0);
                task1Title.setTextSize(16.0F);
                task1Title.setMinScale(1.0F);
                task1Title.setBold(true);
                task1Title.setNormalColor(Color.parseColor("#999999"));
                task1Title.setSelectedColor(Color.parseColor("#333333"));
                task1Title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                badgePagerTittleView.setInnerPagerTitleView(task1Title);
                badgePagerTittleView.setAutoCancelBadge(false);
                return badgePagerTittleView;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Underline under the selected tab: 27dp wide, 2dp high, with a 1.5dp corner
                // radius, in color_ff1e76.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setColors(YoutubeListFragment.this.getResources().getColor(R.color.color_ff1e76));
                int height = DisplayUtil.dpToPxWithContext(YoutubeListFragment.this.getContext(), 2);
                indicator.setRoundRadius(DisplayUtil.dpToPxWithContext(YoutubeListFragment.this.getContext(), 1.5f));
                indicator.setLineHeight(height);
                indicator.setLineWidth(DisplayUtil.dpToPxWithContext(YoutubeListFragment.this.getContext(), 27));
                return indicator;
            }
        });

        // Must run after onViewCreated has set viewPager, since bind hooks the indicator to it.
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void setupPager() {
        // Under this behaviour only the visible page reaches RESUMED; the other pages stop at
        // STARTED.
        pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Returns null when there are no pages; getCount is then 0, so the pager has no
                // position to ask for.
                if (fragments == null || fragments.isEmpty()) return null;
                return (Fragment) fragments.get(position);
            }

            @Override
            public int getCount() {
                if (fragments == null) return 0;
                return fragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return ((YTListFragment) getItem(position)).getTitle();
            }

            // No page state is saved, so a restored pager starts its pages fresh.
            @Nullable
            @Override
            public Parcelable saveState() {
                return null;
            }
        };

        // An offscreen limit equal to the page count keeps every category page alive once it is
        // created; with 7 names the limit is 7.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);

        // Last saved tab from PreferenceStore2. Negative values become 0, and ViewPager clamps
        // values past the last page.
        int tabSelect = PreferenceStore2.getInstance().getInt("tab_select");
        if (tabSelect < 0) tabSelect = 0;

        viewPager.setCurrentItem(tabSelect);
    }

    /**
     * The list arrives untyped from the LiveData and is passed on as VideoCategory items.
     */
    private void handleCategories(List categories) {
        showLoading(false);
        buildTabs(categories);
    }

    /**
     * Tabs always follow categoryNames order, not the response order. A name absent from the
     * response gives its tab a null id. Each call replaces the contents of fragments.
     */
    public void buildTabs(List<VideoCategory> categories) {

        // A null list leaves the current tabs as they are; handleCategories has already hidden the
        // spinner.
        if (categories == null) return;

        for (VideoCategory category :categories) {
            Logger2.debug("categoryName:" + category.getSnippet().getTitle() + ",categorydId:" + category.getId() );
            // A title already in the map keeps its first id. If a response lists Music with id a
            // and then b, the Music tab uses a, also on later calls.
            if(!categoryIdsByName.containsKey(category.getSnippet().getTitle())) {
                categoryIdsByName.put(category.getSnippet().getTitle(), category.getId());
            }
        }

        fragments.clear();
        for (int i = 0; i < categoryNames.length; i++)  {

            String name = categoryNames[i];
            String categoryName = name;
            // Two long names are shortened for the tab title; the map lookup still uses the full
            // name.
            if("Film & Animation".equals(categoryName)){
                categoryName = "Film";
            }
            else if("News & Politics".equals(categoryName)){
                categoryName = "News";
            }
            // i is both the tab index and the third argument to YTListFragment.newInstance.
            fragments.add(YTListFragment.newInstance(categoryIdsByName.get(name),categoryName,i));
        }

        // The indicator and pager are rebuilt on every call, so each new category list resets them
        // and reapplies the saved tab selection.
        setupIndicator(fragments);
        setupPager();
    }

    /**
     * Shows the spinner and starts the load; the result comes back through the categories observer
     * set in onCreate, which hides the spinner. Only an exception thrown synchronously by
     * loadVideoCategories reaches the catch, which hides the spinner and shows a toast.
     */
    public void requestCategories() {

        try {
            showLoading(true);
            requestModel.loadVideoCategories();
        } catch (Exception e) {
            showLoading(false);
            // display toast
            new ToastUtils(getActivity(), getString(R.string.load_config_failed)).show();
        }
    }

    @Override
    public void onClick(View v) {
        // The close and search views only post events on the default EventBus, and its subscribers
        // decide what happens. The search button and the search frame post the same VideoIdHolder.
        switch (v.getId()) {
            case R.id.yt_dialog_close: {
                EventBus.getDefault().post(new CloseDialogEvent());
                break;
            }
            case R.id.yt_search_frame_container:
            case R.id.yt_dialog_title_search: {
                EventBus.getDefault().post(new VideoIdHolder("fragment_search_page"));
                break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final YoutubeListFragment fragment = this;
        // The model is scoped to this fragment. The observer is tied to the fragment's lifecycle,
        // so list updates arrive only while the fragment is at least started.
        requestModel = new ViewModelProvider(this).get(YoutubeRequestModel.class);

        requestModel.categories.observe(this, list -> fragment.handleCategories(list));
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.youtube_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.yt_dialog_vppager);
        magicIndicator = view.findViewById(R.id.yt_dialog_indicator);
        progressBar = view.findViewById(R.id.yt_progress);
        rootView = view.findViewById(R.id.yt_dialog_root);

        closeButton = view.findViewById(R.id.yt_dialog_close);
        closeButton.setOnClickListener(this);

        searchButton = view.findViewById(R.id.yt_dialog_title_search);
        searchButton.setOnClickListener(this);

        searchFrame = view.findViewById(R.id.yt_search_frame_container);
        searchFrame.setOnClickListener(this);

        // The search frame shows only when the preference is on; offsetListener gates the app-bar
        // search button the same way.
        if (PreferenceStore2.getInstance().getBoolean("isYoutubeSearchEnabled")) {
            searchFrame.setVisibility(View.VISIBLE);
        } else {
            searchFrame.setVisibility(View.GONE);
        }

        tabView = view.findViewById(R.id.yt_dialog_tab);

        appBar = view.findViewById(R.id.yt_list_dialog_appbar);
        appBar.addOnOffsetChangedListener(offsetListener);

        // Views are looked up before resizeHeader and requestCategories, since both use them.
        // requestCategories goes last because its result drives the indicator and pager found
        // above.
        resizeHeader();

        requestCategories();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public static YoutubeListFragment newInstance() {
        return new YoutubeListFragment();
    }

    /**
     * Needs progressBar, which onViewCreated sets.
     */
    private void showLoading(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
