/*
 * Hosts a game settings panel with a record tab, an audio tab and any extra child fragments a
 * subclass returns from getExtraFragments. newInstance packs the game id, the record fragment's
 * class name and its arguments into the fragment arguments. onCreate reads them back, onCreateView
 * inflates the layout for that game, and onViewCreated adds every child fragment to one container
 * with only the record fragment visible. After that, tab clicks go through switchTab, which shows
 * one child, hides the rest and recolours the tabs. setCustodyInfo and setCornerSquared only take
 * effect if called before the view is created.
 */
package chat.meme.inke.game.cocos_game.bet_common.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.game.resources.GameResources;

import chat.meme.inke.game.custody.CustodyLimitModel;
import chat.meme.inke.view.CornerFrameLayout;

import com.chika.live.R;

import app.util2.DisplayUtil;

import java.util.Collection;
import java.util.List;

public class BetSettingRootFragment extends Fragment implements View.OnClickListener {
    protected CornerFrameLayout mRootView;

    /**
     * 0 until onViewCreated sets it to 1; 1 means record and 2 means audio, and any other value is
     * a key into getExtraFragments.
     */
    protected int mSelectedTab = 0;
    protected boolean mCornerSquare = false;

    /**
     * Custody values are kept here until onViewCreated hands them to the audio fragment; later
     * changes are not forwarded.
     */
    private boolean mCustodyEnabled;
    private int mCustodyServiceLevel;
    private List<CustodyLimitModel> mCustodyLimits;
    private int mGameId;
    /**
     * A fully qualified class name that onViewCreated passes to Fragment.instantiate, with
     * mRecordBundle as that fragment's arguments.
     */
    private String mRecordFragmentClass;
    private Bundle mRecordBundle;
    /**
     * Stays null when no class name was given, and onViewCreated then returns before any child
     * fragment is added.
     */
    private Fragment mRecordFragment;
    private BetGameAudioSettingFragment mAudioFragment;

    protected View mRecordTabView;
    protected View mAudioTabView;

    /**
     * Only adds hide operations to the caller's transaction and does not commit it; does nothing
     * when the subclass supplies no map.
     */
    private void hideCachedFragments(FragmentTransaction fragmentTransaction){
        ArrayMap<Integer, Fragment> map = getExtraFragments();
        if (map == null){
            return;
        }
        Collection<Fragment> coll = map.values();
        if (coll != null && coll.size() > 0){
            for (Fragment fragment : coll){
                if (fragment != null){
                    fragmentTransaction.hide(fragment);
                }
            }
        }
    }

    /**
     * The keys written here are the ones onCreate reads back, so renaming one side breaks the
     * other.
     */
    public static BetSettingRootFragment newInstance(int gameId, String recordFragmentClass, Bundle recordBundle){
        BetSettingRootFragment fragment = new BetSettingRootFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("game_id", gameId);
        bundle.putString("record_class", recordFragmentClass);
        bundle.putBundle("record_args", recordBundle);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The selected tab gets the game's background drawable and the other tab is cleared; any tab
     * other than 1 or 2 (for example an extra tab 3) leaves both tabs plain.
     */
    protected void updateNavBackground(int selectedTab){
        int drawableRes = GameResources.getInstance().getBackgroundDrawable(mGameId);
        if (selectedTab == 1){
            mRecordTabView.setBackgroundResource(drawableRes);
            mAudioTabView.setBackground(null);
        }else if (selectedTab == 2){
            mAudioTabView.setBackgroundResource(drawableRes);
            mRecordTabView.setBackground(null);
        }else{
            mAudioTabView.setBackground(null);
            mRecordTabView.setBackground(null);
        }
    }

    /**
     * Builds a single transaction: tabs 1 and 2 show their own fragment and hide the other one
     * plus every extra; any other tab shows the extra stored under that key and hides both
     * built-in fragments.
     */
    protected void switchTab(int selectedTab){
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (selectedTab == 1){
            fragmentTransaction.show(mRecordFragment).hide(mAudioFragment);
            hideCachedFragments(fragmentTransaction);
        }else if (selectedTab == 2){
            fragmentTransaction.show(mAudioFragment).hide(mRecordFragment);
            hideCachedFragments(fragmentTransaction);
        }else{
            // 其他 tab 对应 getExtraFragments() 中以 tab 为 key 的 fragment
            ArrayMap<Integer, Fragment> map = getExtraFragments();
            if (map != null){
                fragmentTransaction.show(map.get(selectedTab));
            }
            fragmentTransaction.hide(mAudioFragment).hide(mRecordFragment);
        }

        updateNavBackground(selectedTab);

        // The selected tab is recorded before the commit so that onClick can skip repeat clicks at
        // once.
        mSelectedTab = selectedTab;
        // commitAllowingStateLoss lets the switch go through even after the host has saved its
        // state, at the cost of the change not being restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void setCustodyInfo(boolean custodyEnabled, int custodyServiceLevel, List<CustodyLimitModel> limits){
        this.mCustodyEnabled = custodyEnabled;
        this.mCustodyServiceLevel = custodyServiceLevel;
        this.mCustodyLimits = limits;
    }

    /**
     * Clicks on the tab that is already selected are ignored, so no empty transaction is built;
     * clicks on any other view do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.rb_cat_setting_nav_record){
            if (mSelectedTab != 1) {
                switchTab(1);
            }
        }else if(id == R.id.rb_cat_setting_nav_audio)  {
            if (mSelectedTab != 2) {
                switchTab(2);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments the game id stays 0 and the record class stays null, so no child
        // fragments are added later.
        if (args != null){
            mGameId = args.getInt("game_id");
            mRecordFragmentClass = args.getString("record_class");
            mRecordBundle = args.getBundle("record_args");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view == null){
            return;
        }
        // The 8dp radius is converted to pixels; the first two radii are 0 when squared, and the
        // last two are always 0.
        int defaultRadius = DisplayUtil.dpToPxWithContext(getContext(), 8.0F);
        // mRootView was assigned in onCreateView, which runs before this method.
        mRootView.setCornerRadii(mCornerSquare ? 0 : defaultRadius, mCornerSquare ? 0 : defaultRadius, 0, 0);

        mRecordTabView = view.findViewById(R.id.rb_cat_setting_nav_record);
        mAudioTabView = view.findViewById(R.id.rb_cat_setting_nav_audio);
        mRecordTabView.setOnClickListener(this);
        mAudioTabView.setOnClickListener(this);

        if (!TextUtils.isEmpty(mRecordFragmentClass)){
            mRecordFragment = Fragment.instantiate(getContext(), mRecordFragmentClass, mRecordBundle);
        }
        if (mRecordFragment == null){
            return;
        }

        mAudioFragment = createAudioFragment();
        // This is the only point where the custody values reach the audio fragment.
        mAudioFragment.setAmountState(mCustodyEnabled, mCustodyServiceLevel, mCustodyLimits);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // Both fragments share the content container and are tagged "record" and "audio"; the
        // record fragment starts out visible.
        fragmentTransaction.add(R.id.rb_cat_setting_content, mRecordFragment, "record");
        fragmentTransaction.add(R.id.rb_cat_setting_content, mAudioFragment, "audio");

        fragmentTransaction.show(mRecordFragment).hide(mAudioFragment);

        // Extras go into the same container without tags and start hidden.
        ArrayMap<Integer, Fragment> map = getExtraFragments();
        if (map != null) {
            Collection<Fragment> coll = map.values();
            if (coll != null && coll.size() > 0){
                for (Fragment fragment : coll){
                    if (fragment != null){
                        fragmentTransaction.add(R.id.rb_cat_setting_content, fragment);
                        fragmentTransaction.hide(fragment);
                    }
                }
            }
        }

        fragmentTransaction.commitAllowingStateLoss();

        // Set to 1 to match the visible record fragment; updateNavBackground is not called here.
        mSelectedTab = 1;
    }

    /**
     * Subclass hook whose keys are the tab numbers given to switchTab; keys 1 and 2 are never
     * looked up, because switchTab handles those tabs first.
     */
    protected ArrayMap<Integer, Fragment> getExtraFragments(){
        return null;
    }

    protected int getGameId(){
        return mGameId;
    }

    protected BetGameAudioSettingFragment createAudioFragment(){
        return BetGameAudioSettingFragment.newInstance(mGameId);
    }

    /**
     * Read only in onViewCreated, so it must be set before the view is created.
     */
    public void setCornerSquared(boolean square){
        mCornerSquare = square;
    }

    @Nullable
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is chosen by the game id from onCreate; its root view must be a
        // CornerFrameLayout or the cast fails.
        mRootView = (CornerFrameLayout) inflater.inflate(GameResources.getInstance().getRootLayout(mGameId), container, false);
        return mRootView;
    }
}
