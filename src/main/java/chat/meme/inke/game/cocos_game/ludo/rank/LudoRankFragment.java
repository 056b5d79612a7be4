/*
 * Full-width dialog that pages between two LudoRankListFragment lists, type 1 and type 2, with a
 * circle indicator and a title that follows the selected page. onCreateDialog makes the window
 * immersive and sets its height; onCreateView inflates the layout, and onViewCreated wires up the
 * close button, the pager, its adapter and the indicator. The close button dismisses the dialog
 * with state loss allowed.
 */
package chat.meme.inke.game.cocos_game.ludo.rank;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import chat.meme.infrastructure.wiget.indicator.ScaleCircleNavigator;
import chat.meme.inke.foundation.FragmentAdapter;

import com.chika.live.R;

import app.util2.DisplayUtil;

import ui.indicator.IndicatorPagerBinder;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class LudoRankFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ludo_rank_close) {
            // Allowing state loss means a dismiss that comes after the host has saved its state
            // does not throw.
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        DisplayUtil.setWindowImmersive(dialog.getWindow());
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // The height is set to the screen's long side; the width is left to the theme returned
            // by getTheme.
            lp.height = DisplayUtil.getLongSide();
            dialog.getWindow().setAttributes(lp);
        }
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.ludo_rank_close).setOnClickListener(this);

        TextView title = view.findViewById(R.id.ludo_rank_title);
        ViewPager container = view.findViewById(R.id.ludo_rank_container_vp);
        MagicIndicator indicator = view.findViewById(R.id.ludo_rank_indicator);

        FragmentAdapter<Fragment> adapter
                = new FragmentAdapter<>(getChildFragmentManager());

        // Page order fixes the list type: page 0 shows type 1 and page 1 shows type 2.
        adapter.addFragment(LudoRankListFragment.newInstance(1), getString(R.string.game_ludo_toplist1));
        adapter.addFragment(LudoRankListFragment.newInstance(2), getString(R.string.game_ludo_toplist2));

        container.setAdapter(adapter);
        // A limit of 2 keeps both pages alive, so neither list is destroyed and reloaded while the
        // user swipes.
        container.setOffscreenPageLimit(2);
        container.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The title is replaced with the adapter's title for the newly selected page.
                title.setText(adapter.getPageTitle(position));
            }
        });

        ScaleCircleNavigator circleNavigator = new ScaleCircleNavigator(getContext());
        // One circle per page, so the count stays right if pages are added above.
        circleNavigator.setCircleCount(adapter.getCount());
        // Colors are ARGB: unselected circles are translucent white and the selected circle is
        // opaque white.
        circleNavigator.setNormalCircleColor(0x99ffffff);
        circleNavigator.setSelectedCircleColor(0xffffffff);
        // Tapping a circle moves the pager to that circle's index.
        circleNavigator.setCircleClickListener(container::setCurrentItem);
        indicator.setNavigator(circleNavigator);
        // Ties the indicator to the pager's scrolling so it follows swipes.
        IndicatorPagerBinder.bindPager(indicator, container);
    }

    @Override
    public int getTheme() {
        return R.style.Theme_Dialog_FullWidth;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ludo_rank, container, false);
    }
}
