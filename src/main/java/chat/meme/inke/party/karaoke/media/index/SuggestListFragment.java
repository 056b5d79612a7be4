/*
 * A tab of suggested songs that loads only once it is both visible to the user and has a view.
 * viewReady and dataLoaded track those conditions. The first time both hold, loadData requests a
 * non-refresh page; after that, becoming visible again or a SongListChangedEvent on the bus
 * requests a refreshed list. Both flags reset in onDestroyView, so a recreated view loads from
 * scratch. suggestType and searchType come from the arguments set by newInstance and go with every
 * request.
 */
package chat.meme.inke.party.karaoke.media.index;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.party.karaoke.media.common.BaseMusicListFragment;
import chat.meme.inke.party.karaoke.media.common.IContract;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import model.SongListChangedEvent;

public class SuggestListFragment extends BaseMusicListFragment<IContract.IMediaListPresenter> {

    private int suggestType;
    private int searchType;

    private boolean viewReady = false;
    private boolean dataLoaded = false;

    /**
     * Visibility can be set before the view exists, so loading waits until both conditions hold,
     * whichever comes last.
     */
    private void loadIfReady() {
        if (!getUserVisibleHint() || !viewReady) {
            return;
        }
        if (dataLoaded) {
            // Once loaded, becoming visible again refreshes the list from offset 0.
            presenter.getMusicList(true, null, suggestType,searchType);
        } else {
            dataLoaded = true;
            loadData();
        }
    }

    public static SuggestListFragment newInstance(int suggestType, int searchType) {
        Bundle bundle = new Bundle();
        bundle.putInt("SuggestType", suggestType);
        bundle.putInt("SuggestSearchType", searchType);
        SuggestListFragment fragment = new SuggestListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Both types default to 0 when the fragment was created without newInstance's
            // arguments.
            suggestType = bundle.getInt("SuggestType", 0);
            searchType = bundle.getInt("SuggestSearchType", 0);
        }
    }

    @Override
    protected IContract.IMediaListPresenter createPresenter() {
        return new MediaListPresenter(this);
    }

    @Override
    protected void loadData() {
        presenter.getMusicList(false, null, suggestType,searchType);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Guarded because the view can be recreated for the same fragment; onDestroyView undoes
        // the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        viewReady = true;
        loadIfReady();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        dataLoaded = false;
        viewReady = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfReady();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteEvent(SongListChangedEvent event) {
        // Ignored while hidden or without a view, and refreshes only after the first load.
        if (!getUserVisibleHint() || !viewReady) {
            return;
        }
        if (dataLoaded) {
            presenter.getMusicList(true, null, suggestType,searchType);
        }
    }
}
