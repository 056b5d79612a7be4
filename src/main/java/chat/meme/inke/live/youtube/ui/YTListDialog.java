/*
 * Shows a dialog that hosts two child pages, a normal video list and a search page, stacked in one
 * container and switched by showing one and hiding the other. Both are created and added in
 * onCreate, or looked up by tag after a state restore, and onViewCreated sizes the container and
 * shows the list page. The dialog is subscribed to the default EventBus from onCreate until
 * onDestroyView. A VideoIdHolder event switches to the page whose tag it carries, and a
 * CloseDialogEvent dismisses the dialog.
 */
package chat.meme.inke.live.youtube.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util2.DisplayUtil;
import app.youtube.CloseDialogEvent;
import app.youtube.VideoIdHolder;

import chat.meme.inke.live.youtube.search.YTSearchFragment;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.NoNavigationBarDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YTListDialog extends NoNavigationBarDialogFragment {

    private YoutubeListFragment listFragment;
    private YTSearchFragment searchFragment;
    private View rootView;
    /**
     * Set only by the one-argument constructor and used by show3 to reach the activity's fragment
     * manager.
     */
    private FragmentActivity activity;

    public YTListDialog() {

    }

    public YTListDialog(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.youtube_list_dialog, container, /*attachToRoot=*/false);
    }

    private void adjustHeight() {
        // The container height is the screen's longer side times this factor; a 1920-pixel long
        // side gives round(1257.93) = 1258 pixels.
        float downScary = 0.6551724F;

        int height = Math.round(DisplayUtil.getLongSide() * downScary);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        params.height = Math.round(height);
        rootView.setLayoutParams(params);
    }

    public void show3() {
        showSafely(activity.getSupportFragmentManager(), "YOUTUBE_LIVE_DIALOG");
    }

    /**
     * Accepts only the two page tags. If the tag has no fragment yet, or is neither tag, it
     * returns before anything is shown or hidden. Showing one page hides the other when that one
     * exists.
     */
    public void showPage(String pageName) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment toShow = fm.findFragmentByTag(pageName);
        Fragment toHide = null;
        if (toShow == null) {
            return;
        }
        switch (pageName) {
            case "fragment_normal_list":
                toHide = fm.findFragmentByTag("fragment_search_page");
                break;
            case "fragment_search_page":
                toHide = fm.findFragmentByTag("fragment_normal_list");
                break;
            default:
                return;
        }
        transaction.show(toShow);
        if (toHide != null) {
            transaction.hide(toHide);
        }
        // Runs the transaction at once, so the page is switched on return, and still runs when
        // state has already been saved.
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guards against registering this instance twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // After a restore the child fragment manager has already recreated both pages, so they are
        // found by tag rather than added again, which would stack duplicates.
        if (savedInstanceState != null) {
            listFragment = (YoutubeListFragment) getChildFragmentManager().findFragmentByTag("fragment_normal_list");
            searchFragment = (YTSearchFragment) getChildFragmentManager().findFragmentByTag("fragment_search_page");
            return;
        }
        listFragment = YoutubeListFragment.newInstance();
        searchFragment = YTSearchFragment.newInstance();
        // Both pages start visible in the same container; onViewCreated then hides the search page
        // through showPage.
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.yt_dialog_root, listFragment, "fragment_normal_list")
                .add(R.id.yt_dialog_root, searchFragment, "fragment_search_page")
                .commitNowAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view.findViewById(R.id.yt_dialog_root);
        adjustHeight();
        showPage("fragment_normal_list");

    }

    /**
     * The event's videoId is used as a page tag; any value other than the two tags is ignored by
     * showPage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchPage(VideoIdHolder videoIdHolder) {
        if (videoIdHolder != null) {

            showPage(videoIdHolder.videoId);
        }
    }

    /**
     * Dismisses even after state has been saved, when a plain dismiss would throw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeDialog(CloseDialogEvent event) {
        dismissAllowingStateLoss();
    }

}
