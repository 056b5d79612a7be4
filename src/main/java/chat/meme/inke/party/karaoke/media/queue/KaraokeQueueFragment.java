/*
 * Shows the room's karaoke queue, fetched in pages by KaraokeQueuePresenter. Creating the view
 * shows a loading bar and asks for a fresh first page, loadData asks for the next page, and the
 * bar is hidden when a result or failure arrives. The fragment is an EventBus subscriber until its
 * view is destroyed, and it scrolls to the top on each song-click event. Removing a row opens a
 * confirmation dialog that calls the presenter's deleteFromQueue with the row's join id.
 */
package chat.meme.inke.party.karaoke.media.queue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.party.karaoke.media.common.BaseMusicListFragment;
import chat.meme.inke.party.karaoke.media.common.IContract;
import chat.meme.inke.party.karaoke.media.model.IMusic;
import chat.meme.inke.party.store.OnBackListener;
import chat.meme.inke.view.dialog.ConfirmDialog;

import com.chika.live.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import events.KaraokeSongClickEvent;
public class KaraokeQueueFragment extends BaseMusicListFragment<IContract.IQueuePresenter> implements IKaraokeQueueView {
    /**
     * Set when the view is created and never cleared, so every later unhide refreshes the queue.
     */
    private boolean needsRefresh;

    private OnBackListener backListener;
    private TextView titleView;
    private ProgressBar loadingBar;

    public void setBackListener(OnBackListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public void onBusinessFailed(String msg) {
        super.onBusinessFailed(msg);
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean showsHeader() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and again in onViewCreated, because onDestroyView unregisters while the
        // fragment can live on and create a new view.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible triggers a full refresh from offset 0, not just the next page.
        if (!hidden && needsRefresh) {
            presenter.getKaraokeQueue(true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        view.findViewById(R.id.icBackView).setOnClickListener(this::onBackClicked);

        titleView = view.findViewById(R.id.karaokeTitleView);
        titleView.setText(R.string.ktv_play_selected);

        loadingBar = view.findViewById(R.id.loadingBar);
        // Hidden again by onBusinessSuccess or onBusinessFailed.
        loadingBar.setVisibility(View.VISIBLE);

        needsRefresh = true;
        adapter.setOnDeleteListener(this::showRemoveConfirm);
        presenter.getKaraokeQueue(true);
    }

    @Override
    public void scrollToTop() {
        // Skipped while the RecyclerView is computing layout, so a scroll request made during a
        // layout pass is dropped, not retried.
        if (recyclerView != null && !recyclerView.isComputingLayout()) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onBusinessSuccess(List<IMusic> musicList) {
        super.onBusinessSuccess(musicList);
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    private void onBackClicked(View view) {
        backListener.clickBackPress();
    }

    @Override
    protected void loadData() {
        // false asks for the page after the items already shown; the presenter ignores it while a
        // refresh is pending.
        presenter.getKaraokeQueue(false);
    }

    @Override
    public boolean enableRefreshQueue() {
        // Queue push messages reload the list only while this returns true.
        return getUserVisibleHint();
    }

    @Override
    protected void showEmptyRes(int resId) {
        // Ignores resId and uses its own empty-queue text.
        super.showEmptyRes(R.string.ktv_library_noperson);
    }

    @NonNull
    @Override
    protected IContract.IQueuePresenter createPresenter() {
        return new KaraokeQueuePresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the my-music layout, which supplies the back icon, title, loading bar and list
        // that are looked up here.
        return inflater.inflate(R.layout.fragment_my_music, container, false);
    }

    private void showRemoveConfirm(long songId, long joinId, long source) {
        ConfirmDialog dialog = new ConfirmDialog(getContext(), false, null,
                getString(R.string.ktv_library_remove),
                getString(R.string.confirm),
                getString(R.string.cancel));
        dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onOkClick() {
                // Removal uses joinId, with 1 when sing.isCast() holds and 2 otherwise; when sing
                // is null the confirmation does nothing.
                if (sing != null) {
                    presenter.deleteFromQueue(joinId, sing.isCast() ? 1 : 2);
                }
            }

            @Override
            public void onCancelClick() {
                ConfirmDialog.OnDialogClickListener.super.onCancelClick();
            }
        });
        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKaraokeSongClickEvent(KaraokeSongClickEvent event) {
        scrollToTop();
    }
}
