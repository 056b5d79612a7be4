/*
 * Lists the current user's downloaded karaoke songs through MyMusicPresenter. When the view is
 * created, the presenter fetches the ids of songs already in the room's queue, which empties the
 * list and loads the first page; loadData then pages on. Deleting a row opens a confirmation
 * dialog, and when the presenter reports a finished task the fragment posts a MusicKey event.
 */
package chat.meme.inke.party.karaoke.media.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import chat.meme.inke.party.karaoke.media.common.BaseMusicListFragment;
import chat.meme.inke.party.karaoke.model.KaraokeVM;
import chat.meme.inke.party.store.OnBackListener;
import chat.meme.inke.view.dialog.ConfirmDialog;

import com.chika.live.R;

import music.MusicKey;

import org.greenrobot.eventbus.EventBus;

public class MyMusicFragment extends BaseMusicListFragment<MyMusicPresenter> implements ILocalMusicView {
    private KaraokeVM viewModel;
    /**
     * Must be set before the back icon is tapped, because onBackClicked calls it without a null
     * check.
     */
    private OnBackListener backListener;
    private TextView titleView;

    public void setBackListener(OnBackListener backListener) {
        this.backListener = backListener;
    }

    @Override
    protected void loadData() {
        // Each call asks for the page after the rows already shown; nothing happens if no
        // presenter exists yet.
        if (presenter != null) {
            presenter.loadNextPage();
        }
    }

    public void reloadSelected() {
        if (presenter != null) {
            presenter.loadSelectedIds();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);

        view.findViewById(R.id.icBackView).setOnClickListener(this::onBackClicked);

        titleView = view.findViewById(R.id.karaokeTitleView);
        titleView.setText(R.string.ktv_library_playlist);

        viewModel = new ViewModelProvider(getActivity()).get(KaraokeVM.class);
        // Joined ids are fetched first so the first page of records can be marked as joined when
        // it loads.
        presenter.loadSelectedIds();
        adapter.setOnDeleteListener(this::showRemoveConfirm);
    }

    private void onBackClicked(View view) {
        backListener.clickBackPress();
    }

    @NonNull
    @Override
    protected MyMusicPresenter createPresenter() {
        return new MyMusicPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_music, container, false);
    }

    /**
     * On confirmation only musicId is passed on; the presenter then removes the local files, the
     * database row and the server copy.
     */
    private void showRemoveConfirm(long musicId, long joinId, long source) {
        ConfirmDialog dialog = new ConfirmDialog(getContext(), false, null,
                getString(R.string.ktv_library_remove),
                getString(R.string.confirm),
                getString(R.string.cancel));
        dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onCancelClick() {
                ConfirmDialog.OnDialogClickListener.super.onCancelClick();
            }

            @Override
            public void onOkClick() {
                presenter.deleteLocalSong(musicId);
            }
        });
        dialog.show();
    }

    @Override
    public void onReload() {
        postReloadEvent();
    }

    private void postReloadEvent() {
        // Posted on the default EventBus; deleteLocalSong posts the same event type carrying the
        // deleted song's id.
        EventBus.getDefault().post(new MusicKey(-1L));
    }

    @Override
    protected void showEmptyRes(int resId) {
        // Ignores resId and always shows the no-songs text.
        super.showEmptyRes(R.string.ktv_library_nosong);
    }
}
