/*
 * Abstract base for lazily loaded feed tabs that keeps the bottom of their divider decoration
 * clear of the navigator bar and system insets. observeWindowInsets reads the activity-scoped
 * WindowInsetVM, so tabs of the same activity share one insets value. It must run after the view
 * exists, because it observes with the view lifecycle owner. Subclasses supply a tab title and can
 * call refreshList to jump to the top and start a refresh.
 */
package chat.meme.inke.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.view.window_inset.WindowInsetVM;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.DividerDecoration;
import com.fenvonor.meme.common.ui.fragment.LazyFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import logging.Logger2;

import app.util2.DisplayUtil;

public abstract class FeedSubFragment extends LazyFragment {
    protected final DividerDecoration.ItemStyle dividerDecoration = new DividerDecoration.ItemStyle();
    protected Context context2;

    protected void observeWindowInsets() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Bottom spacing is this height plus the bottom inset, e.g. a 56px navigator and a 48px
        // inset give 104px.
        int navHeight = DisplayUtil.getDimensionSize(activity, R.dimen.navigator_height);
        WindowInsetVM vm = new ViewModelProvider(activity).get(WindowInsetVM.class);
        vm.insets.observe(getViewLifecycleOwner(), insets -> applyWindowInsets(navHeight, insets));
        // Applies an already known value right away; a NONE or missing value leaves the bottom
        // spacing unchanged.
        Insets value = vm.insets.getValue();
        if (!Insets.NONE.equals(value) && value != null) {
            dividerDecoration.setBottom(navHeight + value.bottom);
        }
    }

    public void refreshList(RecyclerView view, SmartRefreshLayout layout) {
        if (view != null) {
            // Scrolls to the first item before the refresh animation starts.
            view.getLayoutManager().scrollToPosition(0);
        }
        if (layout != null) {
            layout.autoRefresh();
        }
    }

    public abstract CharSequence getTitle();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            context2 = getContext();
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Runs on each insets change with the same navigator-height-plus-bottom-inset rule.
     */
    private void applyWindowInsets(int navHeight, Insets insets) {
        dividerDecoration.setBottom(navHeight + insets.bottom);
    }

}
