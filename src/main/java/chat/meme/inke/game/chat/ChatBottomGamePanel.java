/*
 * Shows a paged grid of games under a chat. It loads the game list through InteractionPresenter,
 * unless one was given to setGameMoreList before the view was created. It splits the list into
 * pages of eight and shows each page as a ChatInteractionGameFragment in a ViewPager. A dot
 * indicator bound to the pager appears only when there are two or more pages. Each page gets the
 * oppUid from the newInstance arguments and the current click listener, so setClickListener must
 * come before the list is applied.
 */
package chat.meme.inke.game.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.infrastructure.wiget.indicator.ScaleCircleNavigator;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.FragmentStateAdapter;
import chat.meme.inke.game.home.InteractionPresenter;
import chat.meme.inke.home.game.model.HomeGameMoreListRes;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import app.util2.DisplayUtil;
import ui.indicator.IndicatorPagerBinder;

public class ChatBottomGamePanel extends Fragment implements BaseContract.BaseLifecycleView<HomeGameMoreListRes> {

    @BindView(R.id.cocos_game_view_pager)
    ViewPager cocosViewPager;

    @BindView(R.id.cocos_game_indicator)
    MagicIndicator cocosIndicator;

    private FragmentStateAdapter adapter;
    private InteractionPresenter presenter;
    private ScaleCircleNavigator navigator;
    private HomeGameMoreListRes gameMoreList;
    private OnTorreNorClickListener clickListener;
    private long oppUid;

    /**
     * Use this factory: onViewCreated reads oppUid from the arguments, and a fragment built with
     * the bare constructor has none.
     */
    public static ChatBottomGamePanel newInstance(long oppUid) {
        ChatBottomGamePanel fragment = new ChatBottomGamePanel();
        Bundle args = new Bundle();
        args.putLong("oppUid", oppUid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds one dot per page, with radii from 3dp to 3dp plus one pixel and 3dp spacing; tapping
     * a dot jumps to that page. Does nothing while the fragment is detached.
     */
    private void setupIndicator(int count) {
        if (getContext() == null) return;
        int thirdDp = DisplayUtil.dpToPx(3.0F);
        navigator = new ScaleCircleNavigator(getContext());
        navigator.setCircleCount(count);
        navigator.setMinRadius(thirdDp);
        navigator.setMaxRadius(thirdDp + 1);
        navigator.setCircleSpacing(thirdDp);
        navigator.setNormalCircleColor(getContext().getResources().getColor(R.color.color_ededed));
        navigator.setSelectedCircleColor(getContext().getResources().getColor(R.color.color_ff1e76));
        navigator.setCircleClickListener(this::selectPage);

        cocosIndicator.setNavigator(navigator);
        cocosIndicator.setVisibility(View.VISIBLE);
        IndicatorPagerBinder.bindPager(cocosIndicator, cocosViewPager);
    }

    @Override
    public void onBusinessSuccess(HomeGameMoreListRes response) {

        // Null or empty responses are ignored, leaving any earlier pages in place.
        if (response == null || response.list.isEmpty()) return;
        adapter = new FragmentStateAdapter(getChildFragmentManager());

        // split the games into pages of 8
        List gameList = partition(response.list, 8);
        // partition returns null only for a null list or a zero page size, and neither can happen
        // after the check above.
        if (gameList == null) return;
        // Example: 19 games give pages of 8, 8 and 3, so three fragments and a three-dot
        // indicator.
        for (int i = 0; i < gameList.size(); i++) {
            if (gameList.get(i) == null)
                continue;
            ChatInteractionGameFragment gameFragment = ChatInteractionGameFragment.newInstance(oppUid);
            gameFragment.setClickListener(clickListener);
            gameFragment.setGameList((List) gameList.get(i));
            adapter.addFragment(gameFragment, "");
        }
        // A single page gets no indicator.
        if (adapter.getCount() > 1) {
            setupIndicator(adapter.getCount());
        } else {
            cocosIndicator.setVisibility(View.GONE);
        }
        // A new adapter is installed on every call, replacing any earlier pages.
        cocosViewPager.setAdapter(adapter);
    }

    /**
     * Splits list into consecutive subList views of pNumber items, with the last holding the
     * remainder. Returns null for a null list or a pNumber of 0. The views are backed by list, so
     * a later structural change to list invalidates them.
     */
    public <T> List<List<T>> partition(List<T> list, final int pNumber) {
        if (list == null) {
            return null;
        }
        if (pNumber == 0) {
            return null;
        }

        List<List<T>> result = new ArrayList();
        int size = list.size();
        // Example: size 19 and pNumber 8 give number 2 full pages (0-8 and 8-16) and rest 3, so
        // the tail is 16-19.
        int rest = size % pNumber;
        int number = size / pNumber;
        for (int i = 0; i < number; i++) {
            result.add(list.subList(i * pNumber, (i + 1) * pNumber));
        }
        if (rest > 0) {
            result.add(list.subList(size - rest, size));
        }
        return result;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_bottom_game, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is dropped with the view, so pages in a recreated view get none unless
        // setClickListener is called again.
        clickListener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        oppUid = getArguments().getLong("oppUid");

        // A preloaded list skips the request; otherwise the presenter's reply comes back through
        // onBusinessSuccess.
        if (gameMoreList == null) {
            presenter = new InteractionPresenter(this);
            presenter.loadGameMoreList(5, 2, 0, 100);
        } else {
            onBusinessSuccess(gameMoreList);
        }
    }

    /**
     * On failure the panel stays empty.
     */
    @Override
    public void onBusinessFailed(String msg) {
        // no op
    }

    private void selectPage(int index) {
        // false switches pages without the scroll animation.
        cocosViewPager.setCurrentItem(index, false);
    }


    /**
     * Only takes effect if called before onViewCreated; later calls are not shown until the view
     * is recreated.
     */
    public void setGameMoreList(HomeGameMoreListRes gameMoreList) {
        this.gameMoreList = gameMoreList;
    }

    public void setClickListener(OnTorreNorClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
