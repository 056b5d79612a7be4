/*
 * Adds a rules tab to the shared bet settings root. Ids 1 and 2 select the record and audio tabs
 * from BetSettingRootFragment, and id 3 is a TeenPattiRuleFragment supplied through
 * getExtraFragments. onViewCreated registers the rule fragment and its nav view before calling
 * super, and onClick switches to tab 3 when the rule nav is tapped.
 */
package chat.meme.inke.game.cocos_game.teen_patti.setting;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import chat.meme.inke.game.cocos_game.bet_common.setting.BetSettingRootFragment;

import com.chika.live.R;

public class TeenPattiSettingRootFragment extends BetSettingRootFragment {

    protected View ruleNavView;


    /**
     * Keyed by tab id; it holds the rule fragment under 3 and is filled before super.onViewCreated
     * runs.
     */
    private final ArrayMap<Integer, Fragment> fragments = new ArrayMap<>();

    /**
     * Returns the base type but builds this class, so its tab overrides apply; game_id,
     * record_class and record_args are stored for the base fragment.
     */
    public static BetSettingRootFragment newInstance(int gameId, String recordFragmentClass, Bundle recordArgs) {
        TeenPattiSettingRootFragment fragment = new TeenPattiSettingRootFragment();
        Bundle args = new Bundle();
        args.putInt("game_id", gameId);
        args.putString("record_class", recordFragmentClass);
        args.putBundle("record_args", recordArgs);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void updateNavBackground(int checkId) {
        // Any id other than 1 or 2, including 3, selects the rule nav.
        if (checkId == 1) {
            mRecordTabView.setSelected(true);
            mAudioTabView.setSelected(false);
            ruleNavView.setSelected(false);
        } else if (checkId == 2) {
            mAudioTabView.setSelected(true);
            mRecordTabView.setSelected(false);
            ruleNavView.setSelected(false);
        } else {
            mAudioTabView.setSelected(false);
            mRecordTabView.setSelected(false);
            ruleNavView.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base handler runs first, and the mSelectedTab check skips switchTab when the rules
        // tab is already showing.
        if (v.getId() == R.id.teen_patti_setting_nav_rule && mSelectedTab != 3) {
            switchTab(3);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Built before super.onViewCreated, so getExtraFragments already holds it when the base
        // setup runs.
        TeenPattiRuleFragment rule = new TeenPattiRuleFragment();
        // mCornerSquare, a field of the base class, is passed in as the landscape flag.
        rule.setLandscape(mCornerSquare);
        fragments.put(3, rule);
        ruleNavView = view.findViewById(R.id.teen_patti_setting_nav_rule);
        ruleNavView.setOnClickListener(this);
        super.onViewCreated(view, savedInstanceState);
        // After the base setup, the record tab starts selected and the audio tab does not; the
        // rule nav is left in its current state.
        mRecordTabView.setSelected(true);
        mAudioTabView.setSelected(false);
    }

    @Override
    protected ArrayMap<Integer, Fragment> getExtraFragments() {
        return fragments;
    }
}
