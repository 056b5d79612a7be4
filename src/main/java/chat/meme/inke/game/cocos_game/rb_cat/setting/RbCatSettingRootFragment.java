/*
 * Portrait settings root for the RB cat game, with a record tab and an audio tab. newInstance
 * packs the game id, the record fragment's class name and its args into the arguments. The record
 * tab starts selected, and updateNavBackground keeps exactly one of the two tabs selected. The
 * close button hands control back to the parent by calling onExitSetting when the parent is an
 * RbCatFragment.
 */
package chat.meme.inke.game.cocos_game.rb_cat.setting;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import chat.meme.inke.game.cocos_game.bet_common.setting.BetSettingRootFragment;
import chat.meme.inke.game.cocos_game.rb_cat.RbCatFragment;

import com.chika.live.R;

public class RbCatSettingRootFragment extends BetSettingRootFragment {

    private ImageView closeButton;

    /**
     * Returned by getExtraFragments; nothing in this class ever puts an entry in it.
     */
    private final ArrayMap<Integer, Fragment> tabFragments = new ArrayMap<>();

    /**
     * Static, so subclasses must declare their own newInstance to create their own type; the keys
     * match those the landscape subclass writes.
     */
    public static BetSettingRootFragment newInstance(int gameId, String recordFragment, Bundle recodArgs) {
        Fragment fragment = new RbCatSettingRootFragment();
        Bundle args = new Bundle();
        args.putInt("game_id", gameId);
        args.putString("record_class", recordFragment);
        args.putBundle("record_args", recodArgs);
        fragment.setArguments(args);
        return (BetSettingRootFragment) fragment;
    }

    @Override
    protected void updateNavBackground(int position) {
        // Position 1 selects the record tab; every other position selects the audio tab.
        if (position == 1) {
            mRecordTabView.setSelected(true);
            mAudioTabView.setSelected(false);
        } else {
            mAudioTabView.setSelected(true);
            mRecordTabView.setSelected(false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecordTabView.setSelected(true);
        mAudioTabView.setSelected(false);
        closeButton = (ImageView) view.findViewById(R.id.rb_cat_close_btn);
        // Only when the layout has this view does the panel get a close button; the parent check
        // keeps the cast from failing under another host.
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getParentFragment() instanceof RbCatFragment) {
                        ((RbCatFragment) getParentFragment()).onExitSetting();
                    }
                }
            });
        }
    }

    @Override
    protected ArrayMap<Integer, Fragment> getExtraFragments() {
        return tabFragments;
    }

}
