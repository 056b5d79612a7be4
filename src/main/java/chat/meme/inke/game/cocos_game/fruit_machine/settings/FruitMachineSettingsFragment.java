/*
 * Shows a settings panel with two tabs, rules and audio, and each tab is a child fragment.
 * onViewCreated either reuses the children that the FragmentManager finds under the tags "rule"
 * and "audio" or adds both into one container. selectTab then shows one child, hides the other and
 * moves the nav highlight. The close button forwards to the parent fragment when that parent
 * implements SettingsCloseCallback.
 */
package chat.meme.inke.game.cocos_game.fruit_machine.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.game.cocos_game.bet_common.setting.BaseAudioSettingFragment;

import com.chika.live.R;

public class FruitMachineSettingsFragment extends Fragment implements View.OnClickListener {

    private View ruleNavButton;
    private View audioNavButton;
    /**
     * Tab in view: 1 for rules and 2 for audio. It stays 0 until onViewCreated sets it.
     */
    private int currentTab;

    private FruitMachineRuleFragment ruleFragment;
    private FruitMachineAudioSettingFragment audioFragment;

    /**
     * Any value other than 1 selects audio. Both child fragment fields must already be set.
     * commitAllowingStateLoss lets the switch run after state is saved, and the switch may then be
     * lost on restore.
     */
    private void selectTab(int tab) {
        Fragment target;
        Fragment oldFrag;
        if (tab == 1) {
            target = ruleFragment;
            oldFrag = audioFragment;
            // Both nav buttons use the same highlight drawable, and clearing the other button's
            // background marks the active tab.
            ruleNavButton.setBackgroundResource(R.drawable.sgj_bar_rule);
            audioNavButton.setBackground(null);
        } else {
            target = audioFragment;
            oldFrag = ruleFragment;
            audioNavButton.setBackgroundResource(R.drawable.sgj_bar_rule);
            ruleNavButton.setBackground(null);
        }
        currentTab = tab;
        getChildFragmentManager().beginTransaction().show(target).hide(oldFrag).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.fm_settings_close:
                // If the parent does not implement SettingsCloseCallback, tapping close does
                // nothing.
                final Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof SettingsCloseCallback) {
                    ((SettingsCloseCallback) parentFragment).onSettingsClose();
                }
                break;
            case R.id.fm_settings_nav_rule:
                // A tap on the tab already shown is ignored, so no redundant transaction runs.
                if (currentTab != 1) {
                    selectTab(1);
                }
                break;
            case R.id.fm_settings_nav_audio:
                if (currentTab != 2) {
                    selectTab(2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.fm_settings_close).setOnClickListener(this);
        ruleNavButton = view.findViewById(R.id.fm_settings_nav_rule);
        audioNavButton = view.findViewById(R.id.fm_settings_nav_audio);
        ruleNavButton.setOnClickListener(this);
        audioNavButton.setOnClickListener(this);
        // After re-creation the FragmentManager restores the children, so looking them up by tag
        // first avoids adding a duplicate pair.
        ruleFragment = (FruitMachineRuleFragment) getChildFragmentManager().findFragmentByTag("rule");
        audioFragment = (FruitMachineAudioSettingFragment) getChildFragmentManager().findFragmentByTag("audio");
        if (ruleFragment != null && audioFragment != null) {
            // A hidden audio fragment means the rules tab was showing. selectTab also reapplies
            // the highlight on the newly inflated buttons, and the return skips the add below.
            selectTab(audioFragment.isHidden() ? 1 : 2);
            return;
        }
        ruleFragment = new FruitMachineRuleFragment();
        audioFragment = new FruitMachineAudioSettingFragment();
        // Adds both children to the same container in one transaction, with rules visible and
        // audio hidden, so later tab switches only toggle visibility.
        getChildFragmentManager().beginTransaction().add(R.id.fm_settings_content_root, ruleFragment, "rule")
                .add(R.id.fm_settings_content_root, audioFragment, "audio")
                .show(ruleFragment).hide(audioFragment).commitAllowingStateLoss();
        // Set directly because the transaction above already chose the visible child.
        currentTab = 1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fruit_machine_settings, container, false);
    }

    /**
     * Supplies its own layout, turns background music on by default and returns the two key
     * strings the base class asks for.
     */
    public static class FruitMachineAudioSettingFragment extends BaseAudioSettingFragment {

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.game_fruit_machine_audio_setting, container, false);
        }

        @Override
        protected boolean isBgmDefaultOn() {
            return true;
        }

        @Override
        public String getBgmKey() {
            return "fm_game_bgm";
        }

        @Override
        public String getAudioEffectKey() {
            return "fm_game_audio_effect";
        }
    }


    public static class FruitMachineRuleFragment extends Fragment {

        private RecyclerView ruleList;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Relies on a non-null container. That holds because the fragment is added into
            // fm_settings_content_root.
            ruleList = new RecyclerView(container.getContext());
            return ruleList;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Two columns, so RuleAdapter's seven entries fill four rows and the last row holds
            // one item.
            ruleList.setLayoutManager(new GridLayoutManager(getContext(), 2));
            ruleList.setAdapter(new RuleAdapter());
        }
    }

    /**
     * Implemented by the parent fragment so it is told when the close button is tapped.
     */
    public interface SettingsCloseCallback {
        void onSettingsClose();
    }
}
