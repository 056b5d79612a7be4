/*
 * Shows a user's medals in a two-column grid. onInitialize builds the adapter and presenter and
 * reads the user id. initView then sets up the list and asks the presenter for the medals, and the
 * presenter's callback hands them to the adapter.
 */
package chat.meme.inke.profile.pretty.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.BaseListFragment;
import chat.meme.inke.cynedor.ui.HotItemGridDecoration;
import chat.meme.inke.profile.pretty.model.MedalResponseData;
import chat.meme.inke.profile.pretty.presenter.IMedalPresenter;
import chat.meme.inke.profile.pretty.presenter.MedalPresenter;

import com.chika.live.R;

import java.util.List;

import app.util2.DisplayUtil;

public class MedalListFragment extends BaseListFragment {

    private MedalListAdapter adapter;
    private IMedalPresenter presenter;
    private long userId;

    @Override
    protected void onInitialize(BaseFragment.PageState state, @Nullable Bundle savedInstanceState) {
        adapter = new MedalListAdapter();
        presenter = new MedalPresenter(getLifecycle());
        // getLong returns 0 when the "uid" key is absent, but getArguments() must be non-null or
        // this line throws.
        userId = getArguments().getLong("uid");
    }

    @Override
    protected void initView() {
        // Uses the adapter, presenter and userId set in onInitialize, so that method has to run
        // first.
        setDefaultNavigation();
        setTitleText3(R.string.badgewall);
        // The 8dp cell spacing and 16dp margin are converted to pixels for the decoration, which
        // also gets the same column count as the layout manager.
        final int spaceSize = DisplayUtil.dpToPx(8.0F);
        int numOfColumn = 2;
        final int messageMargin = DisplayUtil.dpToPx(16.0F);
        HotItemGridDecoration decoration = new HotItemGridDecoration(spaceSize, numOfColumn, messageMargin);
        decoration.setSkipFirst(true);
        getRecyclerView().setLayoutManager(new GridLayoutManager(getContext(), numOfColumn));
        getRecyclerView().addItemDecoration(decoration);
        getRecyclerView().setAdapter(adapter);

        if (presenter != null) {
            presenter.setViewCallBack(new IMedalPresenter.IViewCallBack() {
                @Override
                public void onCallBackMedalList(List<MedalResponseData> medals) {
                    // A null or empty result is ignored, so the grid keeps whatever it showed
                    // before.
                    if (medals != null && !medals.isEmpty()) {
                        int totalCount = medals.size();
                        adapter.setMedals(medals, totalCount);
                    }
                }
            });
            presenter.doGetMedalList(userId);
        }
    }

    @Override
    protected void onShow() {

    }

}
